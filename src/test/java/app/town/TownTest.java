/*
 * Checks on Robolectric that saving from the system menu writes slot0.sav in the app's files
 * folder, that continue on the title loads it back, and that delete removes the file, after which
 * continue stays on the title menu.
 */
package app.town;

import static app.town.GameRun.DOWN;
import static app.town.GameRun.OK;
import static app.town.GameRun.UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.layout.SaveManager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h470dp")
public class TownTest {
    @After
    public void tearDown() {
        GameRun.stop();
    }

    private static void title() {
        GameRun.start();
        GameRun.until("the title menu", () -> GameRun.top() instanceof CityMenuScreen
                && ((CityMenuScreen) GameRun.top()).formType == 12);
        // Also checks that the title form lies at the bottom of the stack.
        assertTrue(GameRun.bottom() instanceof TitleForm);
        GameRun.pause(150);
    }

    @Test
    public void savedTownContinuesAndDeleteRemovesIt() {
        GameRun.newTown();
        File slot = new File(RuntimeEnvironment.getApplication().getFilesDir(), "slot0.sav");
        // A distinctive amount, so that a loaded town can be told apart from a new one.
        GameState.money = 4321;
        GameRun.side(5, 0);
        GameRun.until("the saved notice", () -> GameState.screenMode == 15);
        assertEquals(51, GameState.messageId);
        assertTrue(slot.exists());
        GameRun.tap(120, 120);
        GameRun.until("the town", () -> GameState.screenMode == 0);
        // Zeroed before the stop, so the 4321 checked after continuing can only come from the save
        // file.
        GameState.money = 0;
        GameRun.stop();

        title();
        GameRun.press(OK);
        GameRun.until("the saved town", () -> GameRun.bottom() == SaveManager.getInstance().session);
        assertEquals(4321, GameState.money);
        // Continue is mode 0, on the first row.
        assertEquals(0, TitleForm.selectedMode);
        GameRun.stop();

        title();
        // UP from the first row reaches delete, mode 2. Its OK removes the file at once.
        GameRun.press(UP);
        GameRun.press(OK);
        assertFalse(slot.exists());
        assertEquals(2, TitleForm.selectedMode);
        // with no save, continue stays on the title
        GameRun.press(DOWN);
        GameRun.press(OK);
        assertEquals(12, ((CityMenuScreen) GameRun.top()).formType);
    }
}
