/*
 * Robolectric tests, on a 320 by 470 dp display, that start a new town through GameRun and drive
 * the side menu, build list, lab menu, research list and confirm by keys and taps, reading the
 * results from GameState's static fields. The helpers wrap a GameRun action with a wait on a
 * condition. The screens are told apart by GameState.screenMode, with the values the waits name: 0
 * town, 1 build list, 17 lab menu, 3 research list, 26 research confirm, 34 build-item detail, 25
 * message and 16 minimap. Tests may set GameState fields directly before acting, to reach cases
 * such as too little money.
 */
package app.town;

import static org.junit.Assert.assertArrayEquals;
import static app.town.GameRun.BACK;
import static app.town.GameRun.DOWN;
import static app.town.GameRun.OK;
import static app.town.GameRun.press;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Side menu, build list, 研究所 menu, research list and confirm. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h470dp")
public class BuildMenuTest {
    @After
    public void tearDown() {
        // Stops the run after each test, so the next one starts its own with GameRun.newTown.
        GameRun.stop();
    }

    /** Taps the touch area of the type and id drawn last, then waits. */
    private static void tap(int type, int id, String what, BooleanSupplier done) {
        // The area is matched by the touch-area type and id drawn in the last frame, so the screen
        // must already show it.
        GameRun.tapArea(type, id);
        GameRun.until(what, done);
    }

    /** From the town: the side menu's entry, by the keys, and its screen, hints closed. */
    private static void side(int entry, int screen) {
        GameRun.side(entry, -1);
        GameRun.passTimeUntil("screen " + screen, () -> GameState.screenMode == screen);
    }

    /** Reads a message to its end and closes it. */
    private static void closeMessage() {
        // Waits, with time passing, until screenMode leaves 25, the message screen.
        GameRun.passTimeUntil("the message closed", () -> GameState.screenMode != 25);
    }

    @Test
    public void sideMenuEntriesOpenTheirScreensAndClearTheirBadge() {
        GameRun.newTown();
        // The badge on entry 2 is raised by hand, so the test can see the economy menu clear it.
        GameState.menuAlerts[2] = 1;
        side(0, 1);
        press(BACK, "the town", () -> GameState.screenMode == 0);
        side(1, 17);
        // The lab menu (17) opens with the side menu still open beside it.
        assertEquals(1, GameState.mainMenuOpen);
        press(BACK, "the town", () -> GameState.mainMenuOpen == 0);
        press(OK, "the side menu", () -> GameState.mainMenuOpen == 1);
        // The first tap on the 经济 entry only moves the cursor there, and the badge stays at 1.
        tap(8, 0xC0002, "the cursor on 经济", () -> GameState.mainMenuCursor == 2);
        assertEquals(1, GameState.menuAlerts[2]);
        // A second tap on the same entry opens the economy menu (19), and only then is the badge
        // cleared.
        tap(8, 0xC0002, "the economy menu", () -> GameState.screenMode == 19);
        assertEquals(0, GameState.menuAlerts[2]);
        press(BACK, "the side menu", () -> GameState.screenMode == 0);
        side(3, 8);
        press(BACK, "the side menu", () -> GameState.screenMode == 0);
        side(5, 6);
        press(BACK, "the side menu", () -> GameState.screenMode == 0);
        press(KeyEvent.KEYCODE_DPAD_UP, "地图", () -> GameState.mainMenuCursor == 4);
        // OK on 地图 opens the minimap, screen 16.
        press(OK, "the minimap", () -> GameState.screenMode == 16);
    }

    @Test
    public void buildListChangesTabsShowsTheDetailAndStartsPlacing() {
        GameRun.newTown();
        side(0, 1);
        // A new town's first build tab lists 3 items.
        assertEquals(3, GameState.listCount);
        // The cursor is moved off column 0 and row 0 first, so that the tab change can be seen to
        // reset the row and the page to 0.
        press(KeyEvent.KEYCODE_DPAD_RIGHT, "the right column", () -> GameState.cursorColumn == 1);
        press(DOWN, "the second row", () -> GameState.cursorRow == 1);
        tap(3, 0x50002, "the third tab", () -> GameState.tabIndex == 2);
        assertEquals(0, GameState.pageIndex);
        assertEquals(0, GameState.cursorRow);
        // This is the same arrow widget that EffectsOverlayTest finds with findWidget(18, 18), and
        // here it turns tab 2 back to 0.
        tap(18, 18, "the first tab", () -> GameState.tabIndex == 0);
        tap(11, 0x20001, "the second cell", () -> GameState.cursorColumn == 1);
        // The menu key opens the detail for the cell under the cursor, which is column 1, building
        // 1.
        press(KeyEvent.KEYCODE_MENU, "the build-item detail", () -> GameState.screenMode == 34);
        assertEquals(1, GameState.selectedBuilding);
        press(BACK, "the build list", () -> GameState.screenMode == 1);
        // Tapping the first cell from column 1 must both move the cursor to column 0 and leave
        // scrollOffset at 1.
        tap(11, 0x20000, "the first cell", () -> GameState.cursorColumn == 0 && GameState.scrollOffset == 1);
        // A tap on the cell already under the cursor starts placing, rather than just moving the
        // cursor.
        tap(11, 0x20000, "placing", () -> GameState.placing == 1);
        assertEquals(120, GameState.placingKind);
        assertEquals(GameState.mapWidth / 2, GameState.placeX);
        // Starting to place spends nothing: the money is still the new town's 5000.
        assertEquals(5000, GameState.money);
    }

    @Test
    public void researchListOrdersConfirmsAndCompletesAResearch() {
        GameRun.newTown();
        // With facilities 1 and 7 set to state 2, the research list reads 1, 4, 7.
        GameState.facilityStates[1] = 2;
        GameState.facilityStates[7] = 2;
        side(1, 17);
        // the lab menu opens beside the side menu, which closes for the list
        assertEquals(1, GameState.mainMenuOpen);
        tap(11, 0x20000, "the research list", () -> GameState.screenMode == 3);
        // Opening the research list closes the side menu.
        assertEquals(0, GameState.mainMenuOpen);
        assertArrayEquals(new int[] {1, 4, 7}, Arrays.copyOf(GameState.listItems, GameState.listCount));
        tap(11, 0x20001, "the cursor on 寺院", () -> GameState.cursorRow == 1);
        // As in the side menu, the first tap on 寺院 moves the cursor and the second opens the
        // confirm for item 4.
        tap(11, 0x20001, "the research confirm", () -> GameState.screenMode == 26);
        assertEquals(4, GameState.selectedBuilding);
        // The same confirm is then reached again by the keys, from the list.
        press(BACK, "the research list", () -> GameState.screenMode == 3);
        press(DOWN, "寺院", () -> GameState.cursorRow == 1);
        press(OK, "the research confirm", () -> GameState.screenMode == 26);
        press(OK, "the town", () -> GameState.screenMode == 0);
        // Confirming takes 2000, leaving 3000 of 5000, and spends the points in materialPoints[0]
        // down to 0.
        assertEquals(5000 - 2000, GameState.money);
        assertEquals(0, GameState.materialPoints[0]);
        // the town's clock moves the research on; the research under way comes first
        GameRun.until("the research moving on", () -> GameState.researchProgress[4] > 1);
        side(1, 17);
        press(OK, "the research list", () -> GameState.screenMode == 3);
        // The research under way, 4, now comes before 1 and 7.
        assertArrayEquals(new int[] {4, 1, 7}, Arrays.copyOf(GameState.listItems, GameState.listCount));
        press(BACK, "the town", () -> GameState.screenMode == 0);
        // When a research is done, its facility state becomes 3, its progress goes back to 0, and
        // the badge on menu entry 0 is raised.
        GameRun.until("the research done", () -> GameState.facilityStates[4] == 3);
        assertEquals(0, GameState.researchProgress[4]);
        assertEquals(1, GameState.menuAlerts[0]);
    }

    @Test
    public void tooLittleMoneyOrPointsOrNothingToResearchStartsNothing() {
        GameRun.newTown();
        // Five is set as the money, which is too little for anything on the build list.
        GameState.money = 5;
        side(0, 1);
        // With so little money, OK leaves the build list and shows a message, which is then
        // closed.
        press(OK, "the town", () -> GameState.screenMode != 1);
        closeMessage();
        // Off the road, the road's start is fixed and then its end finds too little money.
        press(KeyEvent.KEYCODE_DPAD_RIGHT, "the cursor moved", () -> GameState.tileKinds[GameState.cursorCellX][GameState.cursorCellY] == 1);
        press(OK, "the road's start", () -> GameState.placeStep == 1);
        press(OK, "the notice", () -> GameState.overlayMode == 9);
        // The notice reads 资金不足, "insufficient funds".
        assertEquals("资金不足", GameState.popupText);
        GameRun.until("the notice gone", () -> GameState.overlayMode != 9);
        press(BACK, "the placing stopped", () -> GameState.placing == 0);
        GameState.money = 5000;
        // With the material points at 0, a research is refused even though there is money.
        GameState.materialPoints[0] = 0;
        side(1, 17);
        press(OK, "the research list", () -> GameState.screenMode == 3);
        press(OK, "the warning", () -> GameState.messageTimer > 0);
        // The warning is shown on the list itself: screenMode stays 3, nothing is started and no
        // money is taken.
        assertEquals(0, GameState.messageType);
        assertEquals(3, GameState.screenMode);
        assertEquals(0, GameState.researchProgress[4]);
        assertEquals(5000, GameState.money);
        // with nothing left to research the lab says so
        press(BACK, "the town", () -> GameState.screenMode == 0);
        // State 3 is what a finished research leaves (see the check after the research completes),
        // so the lab has nothing left to offer.
        GameState.facilityStates[4] = 3;
        side(1, 17);
        // Instead of the list, OK now opens a message, screen 25.
        press(OK, "the notice", () -> GameState.screenMode == 25);
        closeMessage();
        // Closing that message returns to the town.
        assertEquals(0, GameState.screenMode);
    }
}
