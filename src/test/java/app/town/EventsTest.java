/*
 * Drives the running game through GameRun's key presses, taps and waits on static GameState
 * fields, covering the quit confirm, the summer news, the year's turn with its books, tax and
 * chart, and the new-game setup from the title. Screens change over frames, so most checks wait on
 * a condition with until or press rather than asserting right after input. The new-game test
 * rewrites static founder and domain data, which tearDown puts back so later tests in the same
 * process see the same starting values.
 */
package app.town;

import static app.town.GameRun.OK;
import static app.town.GameRun.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dialog.NameInput;
import ralrarex.android.ui.IApplication;

/** Events and the year: the quit confirm, news, the year's books, tax and chart, new game. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h470dp")
public class EventsTest {
    @After
    public void tearDown() {
        // Stopping the run first keeps the game loop from touching the fields reset below; they
        // are the ones the new-game test changes through the setup screen and NameInput.entered.
        GameRun.stop();
        NameInput.entered = null;
        GameState.founderGenders[0] = 0;
        GameState.founderLook = 0;
        GameState.founderNames = new String[] {"太郎", "花子"};
        GameState.domainName = "新藩";
    }

    /** Confirms the message box's pages as each is shown, until it closes. */
    private static void closeMessage() {
        // The cap of twenty pages ends the loop even if the box never closes; each page waits for
        // its text to reach progress 17, or for the box to close, before OK is sent.
        for (int page = 0; page < 20 && GameState.screenMode == 25; page++) {
            GameRun.until("the page shown", () -> GameState.textProgress >= 17 || GameState.screenMode != 25);
            GameRun.press(OK);
        }
    }

    /** Opens the system menu (side menu entry 5) and confirms its row. */
    private static void systemRow(int row) {
        GameRun.side(5, row);
        // Screen 15 is the box the system rows open, here the quit confirm.
        GameRun.until("the notice box", () -> GameState.screenMode == 15);
    }

    @Test
    public void quitConfirmIsAnswered() {
        GameRun.newTown();
        systemRow(4);
        assertEquals(150, GameState.messageId);
        // The choice is moved right until index 1, the answer that, confirmed, returns to the town
        // with the activity left running.
        while (GameState.choiceIndex != 1) {
            GameRun.keys(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        press(OK, "the town", () -> GameState.screenMode == 0);
        assertFalse(IApplication.getInstance().isFinishing());
        systemRow(4);
        // The second time, the tap on area 0xD0000 answers the other way, and the activity
        // finishes.
        GameRun.tapArea(3, 0xD0000);
        GameRun.until("the end of the game", () -> IApplication.getInstance().isFinishing());
    }

    @Test
    public void summerNewsTurnsItsPagesAndStartsTheSummerEvent() {
        GameRun.newTown();
        // One time jump from the debug window, the same eleven-week jump the year test uses,
        // brings the summer news on screen 35.
        GameRun.debugRow(1, 2, 0);
        GameRun.until("the news", () -> GameState.screenMode == 35);
        assertEquals(1, GameState.eventType);
        assertEquals(7, GameState.newsCount);
        // Right or OK turns the news forward and the tapped area 16 turns it back, each checked by
        // newsPage.
        press(KeyEvent.KEYCODE_DPAD_RIGHT, "the second page", () -> GameState.newsPage == 1);
        GameRun.tapArea(18, 16);
        GameRun.until("the first page", () -> GameState.newsPage == 0);
        press(OK, "the second page again", () -> GameState.newsPage == 1);
        // A tap on the second page closes the news; the summer event's message box follows and
        // eventType falls back to 0.
        GameRun.tap(120, 120);
        GameRun.until("the summer event", () -> GameState.screenMode == 25);
        assertEquals("夏之间能力提升", GameState.messageLines[0]);
        assertEquals(0, GameState.eventType);
    }

    /** The year's turn books the upkeep and the profits the shop and the inn made from their
     * customers, whose counts start afresh; the residents' tax is paid, then the fifteen years'
     * chart shows the year's 石高 and sales. */
    @Test
    public void yearTurnBooksTheProfitsPaysTheTaxThenShowsTheFifteenYearsChart() {
        GameRun.newTown();
        GameRun.settle(1);
        // Eleven weeks a jump, then a few weeks to the second year's turn.
        while (GameState.elapsedWeeks + 11 < 2 * 48 - 1) {
            GameRun.debugRow(1, 2, 0);
        }
        GameRun.passTimeUntil("the annual tax", () -> GameState.screenMode == 29);
        assertTrue(GameState.yearlySales[0] > 0);
        // The year's sales are booked in ledger[1][0][0], while the profit and the customer count
        // of lot 2 are back to zero.
        assertEquals(GameState.yearlySales[0], GameState.ledger[1][0][0]);
        assertEquals(15, GameState.ledger[1][1][0]);
        assertEquals(0, GameState.buildingProfits[2] + GameState.yearlyUsers[2]);
        assertEquals(1, GameState.listCount);
        assertEquals(2, GameState.listItems[0]);
        assertTrue(GameState.taxIncome > 0);
        long money = GameState.money;
        // Leaving the tax screen adds taxIncome to money before the message box shows the total.
        press(KeyEvent.KEYCODE_BACK, "the tax message", () -> GameState.screenMode == 25);
        assertEquals(money + GameState.taxIncome, GameState.money);
        assertEquals("合计 " + GameState.taxIncome + "两的年贡收入!!", GameState.messageLines[0]);
        closeMessage();
        GameRun.until("the yearly chart", () -> GameState.screenMode == 32);
        // The chart's first year holds the town's current total yield, the second still 0.
        assertEquals(GameState.totalYield, GameState.yieldHistory[0]);
        assertEquals(0, GameState.yieldHistory[1]);
        press(KeyEvent.KEYCODE_DPAD_RIGHT, "the fifteenth year", () -> GameState.cursorColumn == 14);
        // Tapping column area 3 of the chart moves the cursor straight to the fourth year.
        GameRun.tapArea(25, 0xF0000 | 3);
        GameRun.until("the fourth year", () -> GameState.cursorColumn == 3);
        press(KeyEvent.KEYCODE_BACK, "the town", () -> GameState.screenMode == 0);
    }

    /** From the title: 从头开始 opens the new-game setup. */
    private static void setup() {
        GameRun.start();
        GameRun.until("the title menu", () -> GameRun.top() instanceof CityMenuScreen
                && ((CityMenuScreen) GameRun.top()).formType == 12);
        GameRun.pause(150);
        press(KeyEvent.KEYCODE_DPAD_DOWN, "从头开始", () -> GameState.cursorRow == 1);
        press(OK, "the new-game setup", () -> GameState.screenMode == 31);
        GameRun.pause(150);
    }

    @Test
    public void newGameTakesMapNamesTypeAndFaceThenStartsTheTown() {
        setup();
        // back leaves the setup for the title menu
        press(KeyEvent.KEYCODE_BACK, "the title menu again", () -> ((CityMenuScreen) GameRun.top()).formType == 12);
        GameRun.pause(150);
        // The title menu may keep another row, so down is pressed at most three times until row 1
        // is reached.
        for (int i = 0; i < 3 && GameState.cursorRow != 1; i++) {
            GameRun.press(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        press(OK, "the new-game setup", () -> GameState.screenMode == 31);
        GameRun.pause(150);
        // The first tap on map row 2 takes the cursor, the second confirms it and moves the setup
        // to the founder step.
        GameRun.tapArea(11, 0x20002);
        GameRun.until("the third map", () -> GameState.cursorRow == 2);
        GameRun.tapArea(11, 0x20002);
        GameRun.until("the founder setup", () -> GameState.subState == 1);
        // The preset text answers the name dialog that OK opens, so no typing is needed.
        NameInput.entered = "东藩";
        press(OK, "the town's name", () -> "东藩".equals(GameState.domainName));
        press(KeyEvent.KEYCODE_DPAD_DOWN, "row 1", () -> GameState.cursorRow == 1);
        press(KeyEvent.KEYCODE_DPAD_DOWN, "row 2", () -> GameState.cursorRow == 2);
        press(KeyEvent.KEYCODE_DPAD_RIGHT, "the other type", () -> GameState.founderGenders[0] == 1);
        press(KeyEvent.KEYCODE_DPAD_UP, "row 1", () -> GameState.cursorRow == 1);
        // After the type switch the name entered lands in founderNames[1].
        NameInput.entered = "阿花";
        press(OK, "the founder's name", () -> "阿花".equals(GameState.founderNames[1]));
        press(KeyEvent.KEYCODE_DPAD_DOWN, "row 2", () -> GameState.cursorRow == 2);
        press(KeyEvent.KEYCODE_DPAD_DOWN, "row 3", () -> GameState.cursorRow == 3);
        GameRun.tapArea(23, 0x20003);
        GameRun.until("the next face", () -> GameState.founderLook == 1);
        // Two taps, one to take the cursor and one to confirm, start the town.
        GameRun.tapArea(2, 0x20004);
        GameRun.tapArea(2, 0x20004);
        GameRun.until("the town", () -> GameRun.bottom() == app.layout.SaveManager.getInstance().session);
        assertEquals(2, GameState.selectedMap);
        assertEquals("阿花", GameState.personNames[0]);
        // The face comes from faceIds for type 1 and look 1, as chosen above.
        assertEquals(GameState.faceIds[1][1], GameState.faceType[0]);
        assertEquals(1, GameState.bodyType[0]);
        assertEquals(0, GameState.elapsedWeeks);
        assertEquals(1, TitleForm.selectedMode);
        assertEquals(9, ((CityMenuScreen) GameRun.top()).formType);
        assertEquals(0, GameState.screenMode);
    }
}
