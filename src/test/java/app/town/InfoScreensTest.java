package app.town;

import static app.town.GameRun.BACK;
import static app.town.GameRun.DOWN;
import static app.town.GameRun.LEFT;
import static app.town.GameRun.OK;
import static app.town.GameRun.RIGHT;
import static app.town.GameRun.UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.effects.DrawHelper;
import app.effects.EffectsOverlay;
import app.layout.SaveManager;
import ralrarex.android.event.Widget;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h470dp")
public class InfoScreensTest {
    @After
    public void tearDown() {
        GameRun.stop();
        SaveManager.getInstance().progress.flags[11] = 0;
    }

    private static void press(int key, int times) {
        for (int i = 0; i < times; i++) {
            GameRun.press(key);
            GameRun.frames(3);
        }
    }

    /** A new town, the title menu's cursor on its first row. */
    private static void town() {
        GameState.cursorRow = 0;
        GameRun.newTown();
        GameRun.settle();
    }

    /** From the map: the side menu, its entry, and the submenu's first row. */
    private static void side(int entry) {
        GameState.mainMenuCursor = 0;
        GameState.lastCursor[entry] = 0;
        press(OK, 1);
        press(DOWN, entry);
        press(OK, 1);
    }

    private static void tapArea(int type, int id) {
        GameRun.pause(150);
        Widget area = EffectsOverlay.mainView.findWidget(type, id);
        GameRun.tap(area.x + 4, area.y + 4);
        GameRun.frames(3);
    }

    /** Taps the middle of the lot's cell in the town, once the view stands still. */
    private static void tapLot(int lot) {
        GameRun.until("the view still", () -> GameState.scrollMode == 0 || GameState.scrollPhase == 0);
        GameRun.pause(150);
        GameRun.tap((GameState.buildingX[lot] - GameState.buildingY[lot]) * 28 - GameState.viewX,
                (GameState.buildingX[lot] + GameState.buildingY[lot]) * 14 + 14 - GameState.viewY);
        GameRun.frames(3);
    }

    /** 情报 -> 城下町: its 石高 breakdown and top ten residents; 収支情報: the ledger's periods. */
    @Test
    public void infoMenuOpensTheTownItsBreakdownTopTenAndTheLedger() {
        town();
        side(3);
        assertEquals(8, GameState.screenMode);
        press(DOWN, 1);
        press(OK, 1);
        assertEquals(13, GameState.screenMode);
        assertEquals(GameState.yieldParts[0] + GameState.yieldParts[1] + GameState.yieldParts[2]
                + GameState.yieldParts[3] + GameState.yieldParts[4], GameState.totalYield);
        tapArea(3, 0x20000);
        assertEquals(2, GameState.townTab);
        press(BACK, 1);
        assertEquals(0, GameState.townTab);
        press(DOWN, 1);
        press(OK, 1);
        assertEquals(12, GameState.screenMode);
        assertEquals(3, GameState.pageIndex);
        assertEquals(GameState.residentTopCount, GameState.listCount);
        assertEquals(GameState.residentTop[0], GameState.listItems[0]);
        press(BACK, 1);
        assertEquals(13, GameState.screenMode);
        press(BACK, 1);
        assertEquals(0, GameState.screenMode);

        side(3);
        press(UP, 1);
        press(OK, 1);
        assertEquals(23, GameState.screenMode);
        press(LEFT, 1);
        assertEquals(2, GameState.cursorColumn);
        press(BACK, 1);
        assertEquals(0, GameState.screenMode);
    }

    /** The resident list's second entry (tapped) has no job change without a castle; its home,
     * tapped, shows its info, two pages; a building type lists its buildings, to which the view
     * goes, and whose info opens on a tap; back leaves both. */
    @Test
    public void listsOpenResidentAndBuildingInfoForTheChosenEntry() {
        town();
        side(3);
        press(OK, 1);
        assertEquals(12, GameState.screenMode);
        assertEquals(0, GameState.pageIndex);
        press(RIGHT, 1);
        assertEquals(1, GameState.tabIndex);
        int resident = GameState.listItems[1];
        tapArea(11, 0x20001);
        tapArea(11, 0x20001);
        assertEquals(12, GameState.screenMode);
        press(BACK, 1);
        tapLot(GameState.residentHome[resident]);
        assertEquals(10, GameState.screenMode);
        assertEquals(resident, GameState.selectedResident);
        press(DOWN, 2);
        assertEquals(1, GameState.scrollOffset);
        press(BACK, 1);
        assertEquals(0, GameState.screenMode);

        side(3);
        press(DOWN, 2);
        press(OK, 1);
        assertEquals(1, GameState.pageIndex);
        int type = GameState.listItems[0];
        press(OK, 1);
        assertEquals(2, GameState.pageIndex);
        assertEquals(type, GameState.selectedType);
        int lot = GameState.listItems[0];
        assertEquals(type, GameState.buildingTypes[lot]);
        press(OK, 1);
        assertEquals(0, GameState.screenMode);
        tapLot(lot);
        assertEquals(11, GameState.screenMode);
        assertEquals(lot, GameState.selectedLot);
        press(DOWN, 1);
        assertEquals(1, GameState.scrollOffset);
        press(BACK, 1);
        assertEquals(0, GameState.screenMode);
    }

    /** 地图: the picture is built when it first shows; back returns to the side menu; a tap off the
     * view's box moves the target, a drag that starts on the box moves the target along, and a tap
     * on the box goes to the map. */
    @Test
    public void minimapBuildsItsPictureOnceAndTheViewBoxLeadsToTheMap() {
        town();
        assertEquals(0, GameState.minimapState);
        side(4);
        assertEquals(16, GameState.screenMode);
        GameRun.until("the minimap picture", () -> GameState.minimapState == 1);
        assertNotNull(GameState.minimapGraphics);
        press(BACK, 1);
        assertEquals(0, GameState.screenMode);
        assertEquals(1, GameState.mainMenuOpen);
        press(OK, 1);
        assertEquals(16, GameState.screenMode);
        GameState.viewX = 0;
        GameState.viewY = 0;
        GameRun.pause(150);
        GameRun.tap(60, 200);
        GameRun.frames(3);
        assertEquals((60 - 118) * 7, GameState.mapCursorX);
        assertEquals((200 - 175 + 120 - 60) * 7, GameState.mapCursorY);
        int y = GameState.mapCursorY;
        GameRun.drag(130, 130, 0, 20);
        GameRun.frames(3);
        assertNotEquals(y, GameState.mapCursorY);
        assertEquals((130 - 118) * 7, GameState.mapCursorX);
        assertEquals(16, GameState.screenMode);
        DrawHelper main = EffectsOverlay.mainView;
        GameRun.tap(main.getScreenWidth() / 2 + 6, main.getScreenHeight() / 2 - 54);
        GameRun.frames(3);
        assertEquals(0, GameState.screenMode);
        assertEquals(0, GameState.mainMenuOpen);
    }

    /** 系统 -> 游戏方法: 25 pages, turned by left, right and confirm, wrapping at both ends. */
    @Test
    public void helpTurnsItsTwentyFivePagesByKey() {
        town();
        side(5);
        press(DOWN, 2);
        press(OK, 1);
        assertEquals(7, GameState.screenMode);
        assertEquals(0, GameState.helpPage);
        press(LEFT, 1);
        assertEquals(24, GameState.helpPage);
        press(RIGHT, 1);
        assertEquals(0, GameState.helpPage);
        press(OK, 2);
        assertEquals(2, GameState.helpPage);
        press(BACK, 1);
        assertEquals(0, GameState.screenMode);
    }

    /** 系统 -> 设定变更: rows wrap, left and right wrap the values, a tap picks one, and leaving
     * saves them. */
    @Test
    public void settingsChangeValuesWithWrapAndSaveThemOnLeaving() throws Exception {
        town();
        SaveManager save = SaveManager.getInstance();
        save.saveState.states[6] = 1;
        save.saveState.states[8] = 5;
        save.saveState.states[11] = 0;
        side(5);
        press(DOWN, 1);
        press(OK, 1);
        assertEquals(9, GameState.screenMode);
        press(UP, 1);
        press(RIGHT, 1);
        assertEquals(-1, save.saveState.states[11]);
        press(DOWN, 3);
        press(RIGHT, 1);
        assertEquals(0, save.saveState.states[8]);
        press(LEFT, 1);
        press(LEFT, 1);
        assertEquals(4, save.saveState.states[8]);
        tapArea(6, 0x60000);
        assertEquals(0, save.saveState.states[6]);
        press(BACK, 1);
        assertEquals(0, GameState.screenMode);
        save.saveState.states[8] = 1;
        save.loadSystemData();
        assertEquals(4, save.saveState.states[8]);
        assertEquals(-1, save.saveState.states[11]);
        assertEquals(0, save.saveState.states[6]);
    }

    /** 系统 -> 高分榜: the completion points and the best funds, this game's funds not recorded. */
    @Test
    public void highScoresShowTheTwoRecordsAsPages() {
        town();
        GameState.highScores[0] = 800;
        side(5);
        GameState.money = 20000;
        press(DOWN, 3);
        press(OK, 1);
        assertEquals(91, GameState.screenMode);
        assertEquals(0, GameState.highScores[1]);
        assertEquals(0, GameState.cursorColumn);
        press(RIGHT, 1);
        assertEquals(1, GameState.cursorColumn);
        press(LEFT, 1);
        assertEquals(0, GameState.cursorColumn);
        press(BACK, 1);
        assertEquals(0, GameState.screenMode);
    }

    /** The speed row is locked until bought: left and right leave it; once paid they change it. */
    @Test
    public void theSpeedRowStaysLockedUntilItIsBought() {
        town();
        SaveManager save = SaveManager.getInstance();
        save.progress.flags[11] = 0;
        save.saveState.states[7] = 0;
        side(5);
        press(DOWN, 1);
        press(OK, 1);
        press(DOWN, 1);
        press(RIGHT, 1);
        press(LEFT, 1);
        assertEquals(0, save.saveState.states[7]);
        save.progress.flags[11] = 1;
        press(RIGHT, 1);
        assertEquals(1, save.saveState.states[7]);
    }
}
