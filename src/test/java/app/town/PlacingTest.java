package app.town;

import static app.town.GameRun.BACK;
import static app.town.GameRun.DOWN;
import static app.town.GameRun.LEFT;
import static app.town.GameRun.OK;
import static app.town.GameRun.RIGHT;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.effects.DrawHelper;
import app.effects.EffectsOverlay;

/** Placing buildings and roads in the town, the castle and the job change, the view that the lists
 * move, and the lots that open their info. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h470dp")
public class PlacingTest {
    @After
    public void tearDown() {
        GameRun.stop();
    }

    /** Taps the middle of map cell (x, y) in the town. */
    private static void tapCell(int x, int y) {
        GameRun.tap((x - y) * 28 - GameState.viewX, (x + y) * 14 + 14 - GameState.viewY);
        GameRun.frames(6);
    }

    /** From the town: 建设, the tab, the cell (tapped until the placing starts or is refused). */
    private static void build(int tab, int cell) {
        GameRun.side(0, -1);
        GameRun.passTimeUntil("the build list", () -> GameState.screenMode == 1);
        GameRun.tapArea(3, 0x50000 | tab);
        for (int i = 0; i < 5 && GameState.screenMode == 1; i++) {
            GameRun.tapArea(11, 0x20000 | cell);
        }
        GameRun.passTimeUntil("the messages closed", () -> GameState.screenMode != 25);
    }

    @Test
    public void twoBuildingsArePlacedByDragAndKeysPaidAndListed() {
        GameRun.newTown();
        GameRun.settle(0);
        build(1, 0);
        assertEquals(1, GameState.placing);
        assertEquals(2, GameState.placingKind);
        // the middle of the view is on the road
        assertEquals(14, GameState.placeX);
        assertEquals(14, GameState.placeY);
        GameRun.keys(OK);
        assertEquals(1, GameState.placing);
        assertEquals("现在不可建设", GameState.popupText);
        GameRun.until("the notice gone", () -> GameState.overlayMode != 9);
        // a drag on the map moves the view, the building in its middle; one from the building moves it
        DrawHelper main = EffectsOverlay.mainView;
        GameRun.drag(main.getScreenWidth() / 2 - 60, main.getScreenHeight() / 2 + 60, -56, 0);
        GameRun.frames(6);
        assertEquals(15, GameState.placeX);
        assertEquals(13, GameState.placeY);
        GameRun.drag(main.getScreenWidth() / 2, main.getScreenHeight() / 2, 28, 14);
        GameRun.frames(6);
        assertEquals(16, GameState.placeX);
        assertEquals(13, GameState.placeY);
        GameRun.keys(OK);
        assertEquals(0, GameState.placing);
        assertEquals(4700, GameState.money);
        assertEquals(300, GameState.ledger[1][1][0]);
        assertEquals(6, GameState.buildingCount);
        assertEquals(2, GameState.buildingTypes[5]);
        assertEquals(3, GameState.tileKinds[16][13]);
        assertEquals(5, GameState.tileBuildings[16][13]);
        assertEquals(3, GameState.builtCounts[2]);
        assertEquals(5, GameState.slotBuildings[2][2]);

        // the teahouse: not on the house, then beside it
        build(1, 2);
        GameRun.keys(RIGHT, OK);
        assertEquals(1, GameState.placing);
        GameRun.until("the notice gone", () -> GameState.overlayMode != 9);
        GameRun.keys(LEFT, OK);
        assertEquals(0, GameState.placing);
        assertEquals(7, GameState.buildingTypes[6]);
        assertEquals(15, GameState.buildingX[6]);
        assertEquals(4300, GameState.money);

        // 情报 -> 建筑种类: shop, tree, teahouse; the teahouses; the new one: the view pans to it
        GameRun.side(3, 2);
        assertEquals(7, GameState.listItems[2]);
        GameRun.keys(DOWN, DOWN, OK);
        assertEquals(2, GameState.listCount);
        assertEquals(6, GameState.listItems[1]);
        GameRun.keys(DOWN, OK);
        assertEquals(0, GameState.screenMode);
        GameRun.until("the pan", () -> GameState.scrollPhase == 0);
        assertEquals((15 - 13) * 28 - main.getScreenWidth() / 2, GameState.viewX);
        assertEquals((15 + 13) * 14 + 14 - main.getScreenHeight() / 2, GameState.viewY);
        assertEquals(15, GameState.cursorCellX);
        assertEquals(6, GameState.selectedFacility);
    }

    @Test
    public void roadRunsFromItsTappedStartAlongTheDragOverLandOnlyAndBackCancels() {
        GameRun.newTown();
        build(0, 0);
        assertEquals(120, GameState.placingKind);
        tapCell(9, 13);
        assertEquals(1, GameState.placeStep);
        // to the road across: refused; three cells: laid
        GameRun.drag((9 - 13) * 28 - GameState.viewX, (9 + 13) * 14 + 14 - GameState.viewY, 140, 70);
        GameRun.frames(6);
        assertEquals(14, GameState.cursorCellX);
        GameRun.keys(OK);
        assertEquals(1, GameState.placing);
        assertEquals("现在不可建设", GameState.popupText);
        GameRun.until("the notice gone", () -> GameState.overlayMode != 9);
        GameRun.keys(LEFT, LEFT, LEFT, OK);
        assertEquals(0, GameState.placing);
        assertEquals(5000 - 30, GameState.money);
        assertEquals(30, GameState.ledger[0][1][0]);
        for (int x = 9; x <= 11; x++) {
            assertEquals(0, GameState.tileKinds[x][13]);
        }
        assertEquals(1, GameState.tileKinds[12][13]);

        build(0, 0);
        GameRun.keys(BACK);
        assertEquals(0, GameState.placing);
        GameRun.keys(OK);
        assertEquals(1, GameState.mainMenuOpen);
        assertEquals(5000 - 30, GameState.money);
    }

    /** Without a castle the resident list changes no job; once one is built (a second is too dear)
     * the list's job change gives the resident the new job for its cost, and the resident's thanks
     * close by taps. */
    @Test
    public void castleLetsTheResidentListChangeJobsAndASecondOneIsTooDear() {
        GameRun.newTown();
        GameRun.settle(1);
        GameRun.side(3, 0);
        // The resident list's second page.
        for (int i = 0; i < 3 && GameState.tabIndex != 1; i++) {
            GameRun.keys(RIGHT);
        }
        GameRun.keys(OK);
        assertEquals(12, GameState.screenMode);
        GameRun.keys(BACK);
        long money = GameState.money;
        build(2, 1);
        assertEquals(26, GameState.placingKind);
        GameRun.keys(RIGHT, OK);
        assertEquals(0, GameState.placing);
        assertEquals(1, GameState.builtCounts[26]);
        assertEquals(money - 3000, GameState.money);
        assertEquals(3000, GameState.ledger[2][1][0]);
        build(2, 1);
        GameRun.keys(RIGHT, OK);
        assertEquals(1, GameState.builtCounts[26]);
        assertEquals("资金不足", GameState.popupText);
        GameRun.until("the notice gone", () -> GameState.overlayMode == 0);
        GameRun.keys(BACK);

        GameRun.side(3, 0);
        assertEquals(1, GameState.tabIndex);
        int resident = GameState.listItems[0];
        GameRun.keys(OK);
        assertEquals(27, GameState.screenMode);
        GameRun.keys(DOWN, DOWN, OK);
        assertEquals(14, GameState.screenMode);
        assertEquals(2, GameState.residentJobs[resident]);
        assertEquals(1, GameState.jobExperience[GameState.residentPersons[resident]][2]);
        assertEquals(money - 3000 - GameState.jobCost[2], GameState.money);
        for (int i = 0; i < 20 && GameState.screenMode == 14; i++) {
            GameRun.tap(120, 120);
            GameRun.frames(3);
        }
        assertEquals(0, GameState.screenMode);
    }

    @Test
    public void tappedLotsOpenTheirInfo() {
        GameRun.newTown();
        GameRun.settle(1);
        // The house where the founder lives; the shop; land.
        tapCell(15, 16);
        assertEquals(10, GameState.screenMode);
        assertEquals(0, GameState.selectedResident);
        assertEquals(15 + 16 * GameState.MAX_MAP_SIZE, GameState.selectedCell);
        assertEquals(0, GameState.selectedFacility);
        GameRun.keys(BACK);
        tapCell(20, 19);
        assertEquals(11, GameState.screenMode);
        assertEquals(2, GameState.selectedLot);
        GameRun.keys(BACK);
        tapCell(16, 20);
        assertEquals(0, GameState.screenMode);
        assertEquals(-1, GameState.selectedFacility);
    }
}
