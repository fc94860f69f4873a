package app.town;

import static app.town.GameRun.BACK;
import static app.town.GameRun.DOWN;
import static app.town.GameRun.LEFT;
import static app.town.GameRun.OK;
import static app.town.GameRun.RIGHT;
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

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h470dp")
public class InfoScreensTest {
    @After
    public void tearDown() {
        GameRun.stop();
        SaveManager.getInstance().progress.flags[11] = 0;
    }

    /** 情报 -> 城下町: its 石高 breakdown and top ten residents; 収支情報: the ledger's periods. */
    @Test
    public void infoMenuOpensTheTownItsBreakdownTopTenAndTheLedger() {
        GameRun.newTown();
        GameRun.settle(1);
        GameRun.side(3, 1);
        assertEquals(13, GameState.screenMode);
        assertEquals(GameState.yieldParts[0] + GameState.yieldParts[1] + GameState.yieldParts[2]
                + GameState.yieldParts[3] + GameState.yieldParts[4], GameState.totalYield);
        GameRun.tapArea(3, 0x20000);
        assertEquals(2, GameState.townTab);
        GameRun.keys(BACK);
        assertEquals(0, GameState.townTab);
        GameRun.keys(DOWN);
        GameRun.keys(OK);
        assertEquals(12, GameState.screenMode);
        assertEquals(3, GameState.pageIndex);
        assertEquals(GameState.residentTopCount, GameState.listCount);
        assertEquals(GameState.residentTop[0], GameState.listItems[0]);
        GameRun.keys(BACK);
        assertEquals(13, GameState.screenMode);
        GameRun.keys(BACK);
        assertEquals(0, GameState.screenMode);

        GameRun.side(3, 3);
        assertEquals(23, GameState.screenMode);
        GameRun.keys(LEFT);
        assertEquals(2, GameState.cursorColumn);
        GameRun.keys(BACK);
        assertEquals(0, GameState.screenMode);
    }

    /** The resident list's entry (tapped) has no job change without a castle; its home,
     * tapped, shows its info, two pages; a building type lists its buildings, to which the view
     * goes, and whose info opens on a tap; back leaves both. */
    @Test
    public void listsOpenResidentAndBuildingInfoForTheChosenEntry() {
        GameRun.newTown();
        GameRun.settle(1);
        GameRun.side(3, 0);
        assertEquals(12, GameState.screenMode);
        assertEquals(0, GameState.pageIndex);
        GameRun.keys(RIGHT);
        assertEquals(1, GameState.tabIndex);
        int resident = GameState.listItems[0];
        GameRun.tapArea(11, 0x20000);
        GameRun.tapArea(11, 0x20000);
        assertEquals(12, GameState.screenMode);
        GameRun.keys(BACK);
        GameRun.tapLot(GameState.residentHome[resident]);
        assertEquals(10, GameState.screenMode);
        assertEquals(resident, GameState.selectedResident);
        GameRun.keys(DOWN, DOWN);
        assertEquals(1, GameState.scrollOffset);
        GameRun.keys(BACK);
        assertEquals(0, GameState.screenMode);

        GameRun.side(3, 2);
        assertEquals(1, GameState.pageIndex);
        int type = GameState.listItems[0];
        GameRun.keys(OK);
        assertEquals(2, GameState.pageIndex);
        assertEquals(type, GameState.selectedType);
        int lot = GameState.listItems[0];
        assertEquals(type, GameState.buildingTypes[lot]);
        GameRun.keys(OK);
        assertEquals(0, GameState.screenMode);
        GameRun.tapLot(lot);
        assertEquals(11, GameState.screenMode);
        assertEquals(lot, GameState.selectedLot);
        GameRun.keys(DOWN);
        assertEquals(1, GameState.scrollOffset);
        GameRun.keys(BACK);
        assertEquals(0, GameState.screenMode);
    }

    /** 地图: the picture is built when it first shows; back returns to the side menu; a tap off the
     * view's box moves the target, a drag that starts on the box moves the target along, and a tap
     * on the box goes to the map, the view on the target. */
    @Test
    public void minimapBuildsItsPictureOnceAndTheViewBoxLeadsToTheMap() {
        GameRun.newTown();
        assertEquals(0, GameState.minimapState);
        GameRun.side(4, -1);
        assertEquals(16, GameState.screenMode);
        GameRun.until("the minimap picture", () -> GameState.minimapState == 1);
        assertNotNull(GameState.minimapGraphics);
        GameRun.keys(BACK);
        assertEquals(0, GameState.screenMode);
        assertEquals(1, GameState.mainMenuOpen);
        GameRun.keys(OK);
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
        assertEquals((GameState.cursorCellX - GameState.cursorCellY) * 28 - main.getScreenWidth() / 2, GameState.viewX);
    }

    /** 系统 -> 游戏方法: 25 pages, turned by left, right and confirm, wrapping at both ends. */
    @Test
    public void helpTurnsItsTwentyFivePagesByKey() {
        GameRun.newTown();
        GameRun.side(5, 2);
        assertEquals(7, GameState.screenMode);
        assertEquals(0, GameState.helpPage);
        GameRun.keys(LEFT);
        assertEquals(24, GameState.helpPage);
        GameRun.keys(RIGHT);
        assertEquals(0, GameState.helpPage);
        GameRun.keys(OK, OK);
        assertEquals(2, GameState.helpPage);
        GameRun.keys(BACK);
        assertEquals(0, GameState.screenMode);
    }

    /** 系统 -> 设定变更: rows wrap, left and right wrap the values, a tap picks one, and leaving
     * saves them. */
    @Test
    public void settingsChangeValuesWithWrapAndSaveThemOnLeaving() throws Exception {
        GameRun.newTown();
        SaveManager save = SaveManager.getInstance();
        save.saveState.states[6] = 1;
        save.saveState.states[8] = 5;
        save.saveState.states[11] = 0;
        GameRun.side(5, 1);
        assertEquals(9, GameState.screenMode);
        GameRun.keys(GameRun.UP);
        GameRun.keys(RIGHT);
        assertEquals(-1, save.saveState.states[11]);
        GameRun.keys(DOWN, DOWN, DOWN);
        GameRun.keys(RIGHT);
        assertEquals(0, save.saveState.states[8]);
        GameRun.keys(LEFT);
        GameRun.keys(LEFT);
        assertEquals(4, save.saveState.states[8]);
        // The value 0 at the left end of its row.
        GameRun.pause(150);
        GameRun.tap(EffectsOverlay.mainView.findWidget(6, 0x60000).x + 4, EffectsOverlay.mainView.findWidget(6, 0x60000).y + 4);
        GameRun.frames(3);
        assertEquals(0, save.saveState.states[6]);
        GameRun.keys(BACK);
        assertEquals(0, GameState.screenMode);
        save.saveState.states[8] = 1;
        save.loadSystemData();
        assertEquals(4, save.saveState.states[8]);
        assertEquals(-1, save.saveState.states[11]);
        assertEquals(0, save.saveState.states[6]);
    }

    /** The speed row is locked until bought: left and right leave it; once paid they change it. */
    @Test
    public void theSpeedRowStaysLockedUntilItIsBought() {
        GameRun.newTown();
        SaveManager save = SaveManager.getInstance();
        save.progress.flags[11] = 0;
        save.saveState.states[7] = 0;
        GameRun.side(5, 1);
        GameRun.keys(DOWN);
        GameRun.keys(RIGHT);
        GameRun.keys(LEFT);
        assertEquals(0, save.saveState.states[7]);
        save.progress.flags[11] = 1;
        GameRun.keys(RIGHT);
        assertEquals(1, save.saveState.states[7]);
    }
}
