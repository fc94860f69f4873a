package app.town;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.effects.EffectsOverlay;
import dialog.NameInput;
import ralrarex.android.event.Widget;
import ralrarex.android.ui.IApplication;

/** Events and the year: the quit confirm, event box, news, tax and chart, ending, new game. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h470dp")
public class EventsTest {
    private static final int CONFIRM = KeyEvent.KEYCODE_DPAD_CENTER;

    @After
    public void tearDown() {
        GameRun.stop();
        NameInput.entered = null;
        GameState.founderGenders[0] = 0;
        GameState.founderLook = 0;
        GameState.founderNames = new String[] {"太郎", "花子"};
        GameState.domainName = "新藩";
        GameState.highScores[0] = 0;
        GameState.highScoreNames[0] = "";
        GameState.mapBestPoints[0] = 0;
        GameState.mapTrophies[0] = 0;
    }

    /** The next week of the town's clock is the given one. */
    private static void weekBefore(int week) {
        GameState.elapsedWeeks = week - 1;
        GameState.weekTimer = GameState.WEEK_FRAMES - 1;
    }

    /** Presses the key and waits until it has had its effect. */
    private static void press(int key, String what, BooleanSupplier done) {
        GameRun.press(key);
        GameRun.until(what, done);
    }

    private static void tapWidget(int type, int id) {
        GameRun.pause(150);
        Widget area = EffectsOverlay.mainView.findWidget(type, id);
        GameRun.tap(area.x + area.width / 2, area.y + area.height / 2);
    }

    /** Confirms the message box's pages as each is shown, until it closes. */
    private static void closeMessage() {
        for (int page = 0; page < 20 && GameState.screenMode == 25; page++) {
            GameRun.until("the page shown", () -> GameState.textProgress >= 17 || GameState.screenMode != 25);
            GameRun.press(CONFIRM);
        }
    }

    /** Opens the system menu (side menu entry 5) and confirms its row. */
    private static void systemRow(int row) {
        GameState.mainMenuCursor = 5;
        GameState.lastCursor[5] = row;
        press(CONFIRM, "the side menu", () -> GameState.mainMenuOpen == 1);
        press(CONFIRM, "the system menu", () -> GameState.screenMode == 6);
        press(CONFIRM, "the notice box", () -> GameState.screenMode == 15);
    }

    @Test
    public void quitConfirmIsAnswered() {
        GameRun.newTown();
        GameState.choiceIndex = 0;
        systemRow(4);
        assertEquals(150, GameState.messageId);
        press(KeyEvent.KEYCODE_DPAD_RIGHT, "取消", () -> GameState.choiceIndex == 1);
        press(CONFIRM, "the town", () -> GameState.screenMode == 0);
        assertFalse(IApplication.getInstance().isFinishing());
        systemRow(4);
        tapWidget(3, 0xD0000);
        GameRun.until("the end of the game", () -> IApplication.getInstance().isFinishing());
    }

    @Test
    public void summerNewsTurnsItsPagesAndStartsTheSummerEvent() {
        GameRun.newTown();
        weekBefore(12);
        GameRun.until("the news", () -> GameState.screenMode == 35);
        assertEquals(1, GameState.eventType);
        assertEquals(7, GameState.newsCount);
        press(KeyEvent.KEYCODE_DPAD_RIGHT, "the second page", () -> GameState.newsPage == 1);
        tapWidget(18, 16);
        GameRun.until("the first page", () -> GameState.newsPage == 0);
        press(CONFIRM, "the second page again", () -> GameState.newsPage == 1);
        GameRun.tap(120, 120);
        GameRun.until("the summer event", () -> GameState.screenMode == 25);
        assertEquals("夏之间能力提升", GameState.messageLines[0]);
        assertEquals(0, GameState.eventType);
    }

    @Test
    public void annualTaxPaysItsIncomeThenShowsTheFifteenYearsChart() {
        GameRun.newTown();
        GameRun.settle();
        weekBefore(48);
        GameRun.until("the annual tax", () -> GameState.screenMode == 29);
        assertEquals(1, GameState.listCount);
        assertEquals(2, GameState.listItems[0]);
        assertTrue(GameState.taxIncome > 0);
        long money = GameState.money;
        press(KeyEvent.KEYCODE_BACK, "the tax message", () -> GameState.screenMode == 25);
        assertEquals(money + GameState.taxIncome, GameState.money);
        closeMessage();
        GameRun.until("the yearly chart", () -> GameState.screenMode == 32);
        assertEquals(GameState.totalYield, GameState.yieldHistory[0]);
        assertEquals(0, GameState.yieldHistory[1]);
        press(KeyEvent.KEYCODE_DPAD_RIGHT, "the fifteenth year", () -> GameState.cursorColumn == 14);
        tapWidget(25, 0xF0000 | 3);
        GameRun.until("the fourth year", () -> GameState.cursorColumn == 3);
        press(KeyEvent.KEYCODE_BACK, "the town", () -> GameState.screenMode == 0);
    }

    @Test
    public void endingAfterFifteenYearsScoresKeepsTheHighScoreAndGivesATrophy() {
        GameRun.newTown();
        GameState.highScores[0] = 0;
        GameState.mapBestPoints[0] = 0;
        GameState.mapTrophies[0] = 0;
        weekBefore(15 * 48);
        GameRun.until("the ending", () -> GameState.screenMode == 30);
        assertEquals(GameState.money, GameState.finalFunds);
        assertEquals(GameState.residentCount, GameState.scoreValues[1]);
        GameRun.until("the first page shown", () -> GameState.awaitingConfirm == 1);
        press(CONFIRM, "the second page", () -> GameState.subState == 1);
        GameRun.until("the second page shown", () -> GameState.awaitingConfirm == 1);
        GameRun.tap(120, 120);
        GameRun.until("the closing message", () -> GameState.screenMode == 25);
        assertEquals(1, GameState.gameCleared);
        assertEquals(GameState.completionPoints, GameState.highScores[0]);
        assertEquals(GameState.domainName, GameState.highScoreNames[0]);
        assertEquals(GameState.completionPoints, GameState.mapBestPoints[0]);
        assertEquals(1, GameState.mapTrophies[0]);
    }

    /** From the title: 从头开始 opens the new-game setup. */
    private static void setup() {
        GameRun.start();
        GameRun.until("the title menu", () -> GameRun.top() instanceof CityMenuScreen
                && ((CityMenuScreen) GameRun.top()).formType == 12);
        GameRun.pause(150);
        GameState.cursorRow = 0;
        press(KeyEvent.KEYCODE_DPAD_DOWN, "从头开始", () -> GameState.cursorRow == 1);
        press(CONFIRM, "the new-game setup", () -> GameState.screenMode == 31);
        GameRun.pause(150);
    }

    @Test
    public void newGameTakesMapNamesTypeAndFaceThenStartsTheTown() {
        setup();
        // back leaves the setup for the title menu
        press(KeyEvent.KEYCODE_BACK, "the title menu again", () -> ((CityMenuScreen) GameRun.top()).formType == 12);
        GameRun.pause(150);
        for (int i = 0; i < 3 && GameState.cursorRow != 1; i++) {
            GameRun.press(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        press(CONFIRM, "the new-game setup", () -> GameState.screenMode == 31);
        GameRun.pause(150);
        tapWidget(11, 0x20002);
        GameRun.until("the third map", () -> GameState.cursorRow == 2);
        tapWidget(11, 0x20002);
        GameRun.until("the founder setup", () -> GameState.subState == 1);
        NameInput.entered = "东藩";
        press(CONFIRM, "the town's name", () -> "东藩".equals(GameState.domainName));
        press(KeyEvent.KEYCODE_DPAD_DOWN, "row 1", () -> GameState.cursorRow == 1);
        press(KeyEvent.KEYCODE_DPAD_DOWN, "row 2", () -> GameState.cursorRow == 2);
        press(KeyEvent.KEYCODE_DPAD_RIGHT, "the other type", () -> GameState.founderGenders[0] == 1);
        press(KeyEvent.KEYCODE_DPAD_UP, "row 1", () -> GameState.cursorRow == 1);
        NameInput.entered = "阿花";
        press(CONFIRM, "the founder's name", () -> "阿花".equals(GameState.founderNames[1]));
        press(KeyEvent.KEYCODE_DPAD_DOWN, "row 2", () -> GameState.cursorRow == 2);
        press(KeyEvent.KEYCODE_DPAD_DOWN, "row 3", () -> GameState.cursorRow == 3);
        tapWidget(23, 0x20003);
        GameRun.until("the next face", () -> GameState.founderLook == 1);
        tapWidget(2, 0x20004);
        tapWidget(2, 0x20004);
        GameRun.until("the town", () -> GameRun.bottom() == app.layout.SaveManager.getInstance().session);
        assertEquals(2, GameState.selectedMap);
        assertEquals("阿花", GameState.personNames[0]);
        assertEquals(GameState.faceIds[1][1], GameState.faceType[0]);
        assertEquals(1, GameState.bodyType[0]);
        assertEquals(0, GameState.elapsedWeeks);
        assertEquals(1, TitleForm.selectedMode);
        assertEquals(9, ((CityMenuScreen) GameRun.top()).formType);
        assertEquals(0, GameState.screenMode);
    }
}
