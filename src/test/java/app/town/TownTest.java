package app.town;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.effects.EffectsOverlay;
import app.layout.SaveManager;
import ralrarex.android.event.Widget;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h470dp")
public class TownTest {
    @After
    public void tearDown() {
        GameRun.stop();
    }

    private static CityMenuScreen title() {
        GameActivity app = GameRun.start();
        GameRun.until("the title menu", () -> GameRun.top() instanceof CityMenuScreen
                && ((CityMenuScreen) GameRun.top()).formType == 12);
        assertTrue(GameRun.bottom() instanceof TitleForm);
        GameRun.pause(150);
        return (CityMenuScreen) GameRun.top();
    }

    @Test
    public void newGameFromTitleStartsTheTownAndBackLeavesTheSetup() {
        title();
        GameRun.press(KeyEvent.KEYCODE_DPAD_DOWN);
        GameRun.press(KeyEvent.KEYCODE_DPAD_CENTER);
        GameRun.until("the new-game setup", () -> GameState.screenMode == 31);
        GameRun.pause(150);
        GameRun.press(KeyEvent.KEYCODE_BACK);
        GameRun.until("the title menu again", () -> ((CityMenuScreen) GameRun.top()).formType == 12);
        GameRun.stop();
        GameRun.newTown();
        assertEquals(1, TitleForm.selectedMode);
        assertEquals(9, ((CityMenuScreen) GameRun.top()).formType);
        assertEquals(0, GameState.screenMode);
    }

    @Test
    public void continueLoadsTheSavedTownAndDeleteRemovesIt() {
        GameActivity app = GameRun.start();
        GameRun.until("the title menu", () -> GameRun.top() instanceof CityMenuScreen);
        GameRun.pause(150);
        GameState.init();
        GameState.money = 4321;
        GameState.saveGame(0);
        GameState.money = 0;
        GameRun.press(KeyEvent.KEYCODE_DPAD_CENTER);
        GameRun.until("the saved town", () -> GameRun.bottom() == SaveManager.getInstance().session);
        assertEquals(4321, GameState.money);
        GameRun.stop();

        title();
        GameRun.press(KeyEvent.KEYCODE_DPAD_UP);
        GameRun.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(new File(app.getFilesDir(), "slot0.sav").exists());
        assertEquals(2, TitleForm.selectedMode);
        // with no save, continue stays on the title
        GameRun.press(KeyEvent.KEYCODE_DPAD_DOWN);
        GameRun.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(12, ((CityMenuScreen) GameRun.top()).formType);
    }

    @Test
    public void townOpensAndClosesTheSideMenu() {
        GameRun.newTown();
        GameState.mainMenuCursor = 0;
        assertEquals(0, GameState.mainMenuOpen);
        GameRun.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(1, GameState.mainMenuOpen);
        GameRun.press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(1, GameState.mainMenuCursor);
        GameRun.press(KeyEvent.KEYCODE_BACK);
        assertEquals(0, GameState.mainMenuOpen);
        assertEquals(0, GameState.screenMode);
    }

    @Test
    public void messageBoxAnswersByKeyAndByTap() {
        GameRun.newTown();
        CityMenuScreen box = CityMenuScreen.create("保存しますか", "是\t否");
        FrameLoop.getInstance().a(null, box);
        GameRun.pause(150);
        GameRun.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        GameRun.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(1, box.choice);
        assertFalse(GameRun.top() == box);

        CityMenuScreen tapped = CityMenuScreen.create("保存しますか", "是\t否");
        FrameLoop.getInstance().a(null, tapped);
        GameRun.pause(150);
        Widget yes = EffectsOverlay.mainView.findWidget(2, 131072);
        GameRun.tap(yes.x + 4, yes.y + 4);
        assertEquals(0, tapped.choice);
        assertFalse(GameRun.top() == tapped);
    }

    /** On the minimap (side menu entry 地图): a tap off the view box moves the target; a drag that
     * starts on it moves the target along. */
    @Test
    public void tapAndDragOnTheTownMoveTheTarget() {
        GameRun.newTown();
        GameState.mainMenuCursor = 0;
        GameRun.press(KeyEvent.KEYCODE_DPAD_CENTER);
        for (int i = 0; i < 4; i++) {
            GameRun.press(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        GameRun.press(KeyEvent.KEYCODE_DPAD_CENTER);
        GameRun.until("the minimap", () -> GameState.screenMode == 16);
        GameRun.pause(150);
        GameState.viewX = 0;
        GameState.viewY = 0;
        GameRun.pause(150);
        GameRun.tap(60, 200);
        assertEquals((60 - 118) * 7, GameState.mapCursorX);
        assertEquals((200 - 175 + 120 - 60) * 7, GameState.mapCursorY);
        int y = GameState.mapCursorY;
        GameRun.drag(130, 130, 0, 20);
        assertNotEquals(y, GameState.mapCursorY);
        assertEquals((130 - 118) * 7, GameState.mapCursorX);
    }
}
