package app.town;

import static app.town.GameRun.BACK;
import static app.town.GameRun.DOWN;
import static app.town.GameRun.LEFT;
import static app.town.GameRun.OK;
import static app.town.GameRun.RIGHT;
import static app.town.GameRun.UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The debug build's overlay and debug menu (screens 96 to 99), opened with the detail key in the town. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h470dp")
public class DebugMenuTest {
    @After
    public void tearDown() {
        GameRun.stop();
        Arrays.fill(GameState.debugOptions, 0);
        Arrays.fill(GameState.eventSlots, 0);
        GameState.selectedEvent = -1;
    }

    /** The town of the debuggable build, with the debug window open at row 0 of page 0. */
    private static void openDebugWindow() {
        GameRun.newTown();
        GameRun.settle(0);
        assertEquals(1, GameState.debugMode);
        debugWindow();
        row(0, 0);
    }

    /** Opens the debug window from the town by the detail key, once the town has taken the key. */
    private static void debugWindow() {
        GameRun.press(KeyEvent.KEYCODE_MENU);
        GameRun.until("the debug window", () -> GameState.screenMode == 99);
    }

    /** Moves the debug window's cursor to the row of the page, by the up and down keys. */
    private static void row(int page, int row) {
        int steps = page * 11 + row - (GameState.debugWindowPage * 11 + GameState.cursorRow);
        for (int i = 0; i < Math.abs(steps); i++) {
            int at = GameState.debugWindowPage * 11 + GameState.cursorRow;
            GameRun.press(steps > 0 ? DOWN : UP, "the next row", () -> GameState.debugWindowPage * 11 + GameState.cursorRow != at);
        }
        assertEquals(page, GameState.debugWindowPage);
        assertEquals(row, GameState.cursorRow);
    }

    /** Waits for whole frames of the screen drawn through the overlay (lastMenuId is set after it). */
    private static void drawn(int screen) {
        for (int i = 0; i < 2; i++) {
            GameState.lastMenuId = -1;
            GameRun.until("screen " + screen + " drawn", () -> GameState.lastMenuId == screen);
        }
    }

    /** Rows 2 and 3 (描画系测定, 连接输出) switch their option on and off; rows 4 and 5 pick a BGM
     * (0..3) and a sound (0..11), 0 for none, wrapping, and confirm plays it, the window staying
     * open. */
    @Test
    public void optionRowsSwitchAndPickAndPlayTheBgmAndSound() {
        openDebugWindow();
        drawn(99);
        row(0, 2);
        GameRun.keys(RIGHT);
        assertEquals(1, GameState.debugOptions[1]);
        row(0, 3);
        GameRun.keys(RIGHT);
        assertEquals(1, GameState.debugOptions[2]);
        GameRun.keys(LEFT);
        assertEquals(0, GameState.debugOptions[2]);

        row(0, 4);
        GameRun.keys(LEFT);
        assertEquals(3, GameState.debugOptions[4]);
        GameRun.keys(RIGHT);
        assertEquals(0, GameState.debugOptions[4]);
        GameRun.keys(RIGHT, RIGHT, OK);
        assertEquals(3, GameState.eventSlots[0]);
        assertEquals(1, GameState.selectedEvent);
        assertEquals(99, GameState.screenMode);

        row(0, 5);
        GameRun.keys(LEFT);
        assertEquals(11, GameState.debugOptions[5]);
        GameRun.keys(OK);
        assertEquals(4, GameState.eventSlots[1]);
        GameRun.keys(RIGHT);
        assertEquals(0, GameState.debugOptions[5]);
        GameRun.keys(OK);
        assertEquals(0, GameState.eventSlots[1]);
        assertEquals(99, GameState.screenMode);

        // the town under the strip
        GameRun.keys(BACK);
        assertEquals(0, GameState.screenMode);
        drawn(0);
    }

    @Test
    public void debugMenuPagesActionsAndCheckWindows() {
        GameState.debugCheatIndex = 0;
        GameState.debugEventIndex = 1;
        GameState.debugFace = 0;
        GameState.eventFlag = 0;
        openDebugWindow();
        // rows wrap within page 0 going up, and run on to pages 1 and 2 going down
        GameRun.keys(UP);
        assertEquals(10, GameState.cursorRow);
        assertEquals(0, GameState.debugWindowPage);
        row(2, 10);
        GameRun.keys(DOWN);
        assertEquals(2, GameState.debugWindowPage);
        assertEquals(0, GameState.cursorRow);

        // cheat 资金增额 (left wraps to 8, right back to 0), then back to the town
        row(0, 6);
        GameRun.keys(LEFT);
        assertEquals(8, GameState.debugCheatIndex);
        GameRun.keys(RIGHT);
        long money = GameState.money;
        GameRun.keys(OK);
        assertEquals(money + 5000, GameState.money);
        assertEquals(0, GameState.screenMode);

        // time: eleven years on
        debugWindow();
        row(1, 3);
        int weeks = GameState.elapsedWeeks;
        int year = GameState.year;
        GameRun.keys(OK);
        assertEquals(weeks + 528, GameState.elapsedWeeks);
        assertEquals(year + 11, GameState.year);
        assertEquals(0, GameState.screenMode);

        // map flattened, then dumped run-length through debugPrint
        debugWindow();
        row(1, 6);
        GameRun.keys(OK);
        for (int x = 0; x < GameState.mapWidth; x++) {
            for (int y = 0; y < GameState.mapHeight; y++) {
                assertEquals(0, GameState.groundLayer[x][y]);
                assertEquals(0, GameState.tileHeights[x][y]);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            debugWindow();
            row(1, 7);
            GameRun.keys(OK);
        } finally {
            System.setOut(console);
        }
        assertTrue(out.toString(), out.toString().startsWith("28,28,0,784_"));
        assertTrue(out.toString(), out.toString().contains("SimKentiku("));

        // image check: face wraps, then paging through the packs past row 5
        debugWindow();
        row(0, 9);
        GameRun.keys(OK);
        assertEquals(98, GameState.screenMode);
        drawn(98);
        GameRun.keys(LEFT);
        assertEquals(125, GameState.debugFace);
        GameRun.keys(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN);
        assertEquals(2, GameState.debugImagePage);
        GameRun.keys(UP, UP);
        assertEquals(0, GameState.debugImagePage);
        assertEquals(5, GameState.cursorRow);
        GameRun.keys(BACK);
        assertEquals(0, GameState.screenMode);

        // resident check: the persons of the town, wrapping
        debugWindow();
        row(0, 10);
        GameRun.keys(OK);
        assertEquals(97, GameState.screenMode);
        drawn(97);
        GameRun.keys(LEFT);
        assertEquals(GameState.listCount - 1, GameState.cursorColumn);
        GameRun.keys(BACK);

        // traveller 武者修行 moves into the free inn (lot 3)
        debugWindow();
        row(1, 1);
        GameRun.keys(OK);
        assertEquals(96, GameState.screenMode);
        drawn(96);
        assertEquals(2, GameState.listCount);
        GameRun.keys(RIGHT);
        int residents = GameState.residentCount;
        GameRun.keys(OK);
        assertEquals(0, GameState.screenMode);
        assertEquals(residents + 1, GameState.residentCount);
        assertEquals(3, GameState.residentHome[residents]);
        assertEquals(12, GameState.residentPersons[residents]);

        // happy event (event row left from 悲伤 to 开心): the message box
        debugWindow();
        row(0, 7);
        GameRun.keys(LEFT);
        GameRun.keys(OK);
        assertEquals(25, GameState.screenMode);
        assertEquals(1, GameState.eventFlag);
    }
}
