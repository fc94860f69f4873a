package app.town;

import static app.town.GameRun.BACK;
import static app.town.GameRun.DOWN;
import static app.town.GameRun.OK;
import static app.town.GameRun.RIGHT;
import static app.town.GameRun.UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.effects.EffectsOverlay;
import ralrarex.android.event.Widget;

/** The town grows with its clock: newcomers move in, the town level rises, travelers arrive,
 * triggered events run, notices show, the ending comes after a jump past it (issue 14). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h470dp")
public class GrowthTest {
    private static final int DETAIL = KeyEvent.KEYCODE_MENU;

    @After
    public void tearDown() {
        GameRun.stop();
    }

    /** Builds from the town a lot of the category (1 the house 民家, 2 the shop 商店, 8 the inn
     * 茶屋): 建设, the build list's tab 1, the cell of the category, then confirm on the first free
     * land cell right of the view's middle; the new lot. */
    private static int lot(int category) {
        press(OK, "the side menu", () -> GameState.mainMenuOpen == 1);
        while (GameState.mainMenuCursor != 0) {
            int at = GameState.mainMenuCursor;
            press(UP, "the entry above", () -> GameState.mainMenuCursor != at);
        }
        press(OK, "the build list", () -> GameState.screenMode == 1 || GameState.screenMode == 25);
        passTimeUntil("the build list", () -> GameState.screenMode == 1);
        tap(3, 0x50000 | 1, "the tab", () -> GameState.tabIndex == 1);
        int cell = 0;
        while (GameState.buildingCategory[GameState.listItems[cell]] != category) {
            cell++;
        }
        // the first tap on a cell takes it, the next starts its placing; a message may come first
        while (GameState.placing == 0) {
            passTimeUntil("the build list", () -> GameState.screenMode == 1);
            tap(11, 0x20000 | cell, "the tap taken", () -> true);
        }
        passTimeUntil("the placing", () -> GameState.screenMode == 0 && GameState.placing == 1);
        long money = GameState.money;
        while (GameState.tileKinds[GameState.placeX][GameState.placeY] != 1) {
            int x = GameState.placeX;
            press(RIGHT, "the next cell", () -> GameState.placeX != x);
        }
        press(OK, "the building built", () -> GameState.placing == 0);
        assertTrue(GameState.money < money);
        return GameState.buildingCount - 1;
    }

    /** Taps the area of the type and id that the build list drew last, unless a message is over
     * it, and waits for its effect. */
    private static void tap(int type, int id, String what, BooleanSupplier done) {
        GameRun.pause(150);
        Widget area = EffectsOverlay.mainView.findWidget(type, id);
        if (area != null && GameState.screenMode == 1) {
            GameRun.tap(area.x + area.width / 2, area.y + area.height / 2);
        }
        GameRun.until(what, done);
    }

    /** Presses the key and waits until it has had its effect. */
    private static void press(int key, String what, BooleanSupplier done) {
        GameRun.press(key);
        GameRun.until(what, done);
    }

    /** Confirms the page of the event box once it is shown, and waits for what follows. */
    private static void confirmBox(String what, BooleanSupplier done) {
        GameRun.until("the page shown", () -> GameState.textProgress >= 17 && GameState.overlayMode != 9);
        press(OK, what, done);
    }

    /** Lets the town's time pass, closing its event boxes and news as they come, until the
     * condition holds. */
    private static void passTimeUntil(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            if (GameState.screenMode == 25 && GameState.textProgress >= 17 && GameState.overlayMode != 9
                    || GameState.screenMode == 35) {
                GameRun.press(OK);
            } else {
                GameRun.until("a frame", () -> true);
                GameRun.pause(50);
            }
        }
    }

    /** A debuggable build's town with the debug window open. */
    private static void debugTown() {
        GameRun.newTown();
        press(DETAIL, "the debug window", () -> GameState.screenMode == 99);
    }

    /** Opens the debug window from the town and confirms the row of the page (cheat index on row 6). */
    private static void debugRow(int page, int row, int cheat) {
        if (GameState.screenMode != 99) {
            press(DETAIL, "the debug window", () -> GameState.screenMode == 99);
        }
        while (GameState.debugWindowPage * 11 + GameState.cursorRow != page * 11 + row) {
            int at = GameState.debugWindowPage * 11 + GameState.cursorRow;
            press(at < page * 11 + row ? DOWN : UP, "the next row",
                    () -> GameState.debugWindowPage * 11 + GameState.cursorRow != at);
        }
        while (row == 6 && GameState.debugCheatIndex != cheat) {
            int at = GameState.debugCheatIndex;
            press(RIGHT, "the next cheat", () -> GameState.debugCheatIndex != at);
        }
        press(OK, "the row's action", () -> GameState.screenMode != 99);
    }

    @Test
    public void newcomerMovesIntoAHomeWithRoomAndPaysFourTimesItsYield() {
        GameRun.newTown();
        int home = lot(1);
        // the first person who does not live in the town yet (the founder in a town of nobody)
        int newcomer = 0;
        for (int r = 0; r < GameState.residentCount; r++) {
            newcomer = GameState.residentPersons[r] == newcomer ? newcomer + 1 : newcomer;
        }
        passTimeUntil("the move-in", () -> GameState.screenMode == 25 && GameState.dialogAction == 1);
        long money = GameState.money;
        int resident = GameState.selectedResident;
        assertEquals(newcomer, GameState.residentPersons[resident]);
        assertEquals(home, GameState.residentHome[resident]);
        assertEquals(GameState.faceType[newcomer], GameState.residentLooks[resident]);
        assertEquals(GameState.bodyType[newcomer], GameState.residentPalette(resident));
        confirmBox("the notice", () -> GameState.overlayMode == 9);
        assertEquals(money + GameState.getBuildingYield(home) * 4, GameState.money);
        assertTrue(GameState.popupText, GameState.popupText.contains(GameState.personNames[newcomer] + "入住了"));
        assertEquals(1, GameState.tutorialShown[2]);
        // the first move-in's explanation follows, a page each confirm, then the town
        confirmBox("the second page", () -> GameState.messagePage == 1);
        passTimeUntil("the town", () -> GameState.screenMode == 0);
    }

    @Test
    public void noticeShowsForItsTimeAndHoldsTheMenusTillConfirmOrBack() {
        GameRun.newTown();
        // the travelers of the list lodge at the one free inn, then none is left
        lot(8);
        debugRow(1, 1, 0);
        press(OK, "the town", () -> GameState.screenMode == 0);
        assertEquals(0, GameState.overlayMode);
        // confirm closes the notice and opens no side menu, back closes it, or its time runs out
        for (int close : new int[] {OK, BACK, 0}) {
            debugRow(1, 1, 0);
            press(OK, "the notice", () -> GameState.overlayMode == 9);
            assertEquals("没有空的宿舍", GameState.popupText);
            if (close != 0) {
                press(close, "the notice closed", () -> GameState.overlayMode == 0);
                assertEquals(0, GameState.mainMenuOpen);
            } else {
                GameRun.until("its time up", () -> GameState.overlayMode == 0);
            }
        }
    }

    @Test
    public void debugTownGrowthRunsItsEventBoxThenRaisesTheLevel() {
        debugTown();
        debugRow(0, 6, 4);
        GameRun.until("the event box", () -> GameState.screenMode == 25);
        assertEquals("城下町规模上升!!", GameState.messageLines[0]);
        assertEquals(8, GameState.pendingEvent);
        confirmBox("the level box", () -> GameState.dialogAction == 2);
        assertEquals(0, GameState.pendingEvent);
        assertEquals(8, GameState.playingEffects[0]);
        assertEquals(2, GameState.townLevel);
        assertEquals(GameState.domainName + "成为了「村落」!!", GameState.messageLines[0]);
        confirmBox("the level message", () -> GameState.dialogAction == 0);
        assertEquals("恭喜恭喜啊!!", GameState.messageLines[0]);
        assertEquals(-1, GameState.playingEffects[0]);
        confirmBox("the town", () -> GameState.screenMode == 0);
    }

    @Test
    public void townGrowsWhenItsYieldPassesTheNextLevelsMark() {
        GameRun.newTown();
        lot(2);
        for (int i = 0; i < 10 && GameState.totalYield < GameState.townLevelMarks[0]; i++) {
            debugRow(0, 6, 6);
        }
        passTimeUntil("the event box", () -> GameState.screenMode == 25);
        assertEquals("城下町规模上升!!", GameState.messageLines[0]);
        confirmBox("the level box", () -> GameState.dialogAction == 2);
        assertEquals(2, GameState.townLevel);
    }

    @Test
    public void earthquakeRunsItsEventBoxAndStartsOnClose() {
        debugTown();
        debugRow(0, 8, 0);
        GameRun.until("the event box", () -> GameState.screenMode == 25);
        assertEquals("地震发生了!!", GameState.messageLines[0]);
        assertEquals(3, GameState.pendingEvent);
        confirmBox("the town", () -> GameState.screenMode == 0);
        assertEquals(0, GameState.pendingEvent);
        assertEquals(3, GameState.currentEvent);
        assertEquals(3, GameState.playingEffects[0]);
    }

    @Test
    public void travelersArriveLodgeAtTheInnGreetAndCanBeTracked() {
        GameRun.newTown();
        int inn = lot(8);
        passTimeUntil("the travelers", () -> GameState.screenMode == 25 && GameState.dialogAction == 3);
        int visitor = GameState.currentTraveler;
        assertEquals(0, visitor);
        assertEquals(1, GameState.visitorVisits[visitor]);
        assertEquals(2 * GameState.MEMBER_WALLET, GameState.visitorWallets[visitor]);
        assertEquals(GameState.VISIT_PROGRESS, GameState.visitorProgress[visitor]);
        int leader = GameState.residentCount - 2;
        assertEquals(inn, GameState.residentHome[leader]);
        assertEquals(10, GameState.residentPersons[leader]);
        confirmBox("the greeting", () -> GameState.screenMode == 14);
        assertEquals("利兵卫", GameState.speakerName);
        assertEquals(8, GameState.messageMode);
        passTimeUntil("the town", () -> {
            if (GameState.screenMode == 14) {
                GameRun.press(OK);
            }
            return GameState.screenMode == 0;
        });

        // the register (经济, 旅客名簿) follows the party's leader
        press(OK, "the side menu", () -> GameState.mainMenuOpen == 1);
        while (GameState.mainMenuCursor != 2) {
            int at = GameState.mainMenuCursor;
            press(DOWN, "the next entry", () -> GameState.mainMenuCursor != at);
        }
        press(OK, "the economy menu", () -> GameState.screenMode == 19);
        while (GameState.cursorRow != 1) {
            int at = GameState.cursorRow;
            press(DOWN, "the next row", () -> GameState.cursorRow != at);
        }
        press(OK, "the register", () -> GameState.screenMode == 33 || GameState.screenMode == 25);
        passTimeUntil("the register", () -> GameState.screenMode == 33);
        while (GameState.listItems[GameState.cursorColumn] != visitor) {
            int at = GameState.cursorColumn;
            press(RIGHT, "the next page", () -> GameState.cursorColumn != at);
        }
        press(OK, "the tracking", () -> GameState.screenMode == 0);
        assertEquals(leader, GameState.trackedPerson);
        assertEquals("利兵卫先生追迹开始", GameState.popupText);
    }

    @Test
    public void endingComesAfterAJumpPastTheFifteenthYear() {
        debugTown();
        debugRow(1, 3, 0);
        assertTrue(GameState.elapsedWeeks < 15 * 48);
        debugRow(1, 3, 0);
        assertTrue(GameState.elapsedWeeks > 15 * 48 + 1);
        passTimeUntil("the ending", () -> GameState.screenMode == 30);
    }
}
