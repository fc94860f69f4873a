/*
 * Robolectric tests that run the boot through GameRun and check what it leaves in the SaveManager
 * singleton, GameState, the files directory and the forms on screen. They cover a first launch, a
 * second boot that asks a local VersionServer on port 18080 about the version, a boot with no
 * server to answer, and a boot whose pack record names a file that is not there. The singleton's
 * state outlives GameRun.stop and start, so the tests stop and restart the run to stand in for a
 * new launch.
 */
package app.town;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.layout.SaveManager;
import ralrarex.android.ui.Graphics;
import ralrarex.android.ui.UiManager;
import server.VersionServer;

@RunWith(RobolectricTestRunner.class)
public class BootFormTest {
    /**
     * Set only by the tests that need a server. It stays null in the others, so tearDown checks it
     * before stopping it.
     */
    private VersionServer server;

    @After
    public void tearDown() {
        GameRun.stop();
        if (server != null) {
            server.stop();
        }
        // recordNames is static, so the missing.dat name set by the failed-pack test would
        // otherwise carry over into every later test.
        SaveManager.recordNames[1][4] = "menu.dat";
    }

    /** Boots to the engine, then sets the boot counter to 1 so that the next boot asks the server. */
    private GameActivity bootTwice() throws Exception {
        GameRun.start();
        SaveManager save = SaveManager.getInstance();
        GameRun.until("the engine", () -> GameRun.bottom() == save.engine);
        GameRun.stop();
        // The counter is written to the save file here, so the second start reads 1 from disk
        // rather than from memory.
        save.saveState.values[4] = 1;
        save.saveSystemData();
        // as in a new process, where no pack is loaded yet
        save.comPack = null;
        // The returned activity is the second run, whose boot goes on to contact the server, or to
        // fail when none is running.
        return GameRun.start();
    }

    @Test
    public void firstLaunchMakesSystemDataLoadsPacksAndHandsOverToEngine() throws Exception {
        GameActivity app = GameRun.start();
        // a frame drawn before a boot's worker has begun its steps
        new BootForm().advanceFrame(new Graphics(Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888)));
        SaveManager save = SaveManager.getInstance();
        GameRun.until("the engine", () -> GameRun.bottom() == save.engine);
        assertTrue(new File(app.getFilesDir(), "slot0").isDirectory());
        assertTrue(new File(app.getFilesDir(), "system.sav").exists());
        // A first launch must leave 100 in slot 0 and 7 in the boot counter.
        assertEquals(100, save.saveState.values[0]);
        assertEquals(7, save.saveState.values[4]);
        assertNotNull(GameState.bodyImages[63]);
        assertNotNull(GameState.otherImage26);
        assertEquals(1, save.menuPack.c[SaveManager.menuIds[5]].mode);
        // A count above zero shows the frame loop ran while the boot worked.
        assertTrue(FrameLoop.getInstance().frameCount > 0);
    }

    /** The version-up notice sets the counter to 1 and is answered by a tap; the app started again
     * boots to the engine. */
    @Test
    public void versionAbove100ShowsVersionUpAndSetsCounterToOne() throws Exception {
        // The server answers with 101, one above the version the version-up path checks against.
        server = new VersionServer(18080, 101);
        bootTwice();
        GameRun.until("the version-up message", () -> GameRun.top() instanceof CityMenuScreen
                && ((CityMenuScreen) GameRun.top()).formType == 1);
        CityMenuScreen notice = (CityMenuScreen) GameRun.top();
        SaveManager save = SaveManager.getInstance();
        // The data is reloaded from the file, so the assertion checks what was saved and not only
        // the in-memory value.
        save.loadSystemData();
        assertEquals(1, save.saveState.values[4]);
        // its one button answers a tap anywhere
        GameRun.pause(150);
        GameRun.tap(120, 120);
        GameRun.until("the boot form after the notice", () -> GameRun.top() instanceof BootForm);
        assertEquals(0, notice.choice);
        // The old server is stopped before a new one binds the same port, 18080, this time
        // answering with 100.
        GameRun.stop();
        server.stop();
        server = new VersionServer(18080, 100);
        GameRun.start();
        GameRun.until("the engine", () -> GameRun.bottom() == save.engine);
    }

    @Test
    public void version100GoesOnToEngineAndCountsEightBoots() throws Exception {
        server = new VersionServer(18080, 100);
        bootTwice();
        SaveManager save = SaveManager.getInstance();
        GameRun.until("the engine", () -> GameRun.bottom() == save.engine);
        // Starting from a counter of 1, the boot that talks to a version-100 server leaves 8.
        assertEquals(8, save.saveState.values[4]);
    }

    @Test
    public void serverDownShowsNetworkErrorThenErrorForm() throws Exception {
        // No server is started here, so the boot's version request cannot connect.
        bootTwice();
        UiManager ui = UiManager.getInstance();
        GameRun.until("the network error", () -> ui.dialog != null);
        assertEquals(SaveManager.getNetworkError(), ui.dialog.text);
        // The check for an empty string keeps the equality above from passing on two blank
        // messages.
        assertFalse(ui.dialog.text.isEmpty());
        // The 0 key is held down while the error form is awaited, and released only after it
        // shows.
        GameRun.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0);
        GameRun.until("the error form", () -> GameRun.top() instanceof ErrorForm);
        GameRun.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0);
        assertTrue(((ErrorForm) GameRun.top()).lines[0].contains("Exception"));
    }

    @Test
    public void failedPackShowsMessageClearsSlotThenErrorForm() throws Exception {
        GameActivity app = GameRun.start();
        SaveManager save = SaveManager.getInstance();
        GameRun.until("the engine", () -> GameRun.bottom() == save.engine);
        GameRun.stop();
        // createNewFile returns true only when the file did not exist yet, so the assertion also
        // proves the first boot left no slot0.sav.
        File slot = new File(app.getFilesDir(), "slot0.sav");
        assertTrue(slot.createNewFile());
        // The pack record now names a file that does not exist, so loading that pack fails;
        // tearDown puts menu.dat back.
        SaveManager.recordNames[1][4] = "missing.dat";
        GameRun.start();
        GameRun.until("the failure message", () -> GameRun.top() instanceof CityMenuScreen
                && ((CityMenuScreen) GameRun.top()).formType == 1);
        // The failed boot deletes the slot file before the message shows.
        assertFalse(slot.exists());
        GameRun.press(KeyEvent.KEYCODE_DPAD_CENTER);
        GameRun.key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0);
        GameRun.until("the error form", () -> GameRun.top() instanceof ErrorForm);
        GameRun.key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0);
        // The lines are joined, because the missing file's name may appear on any line of the
        // error form.
        assertTrue(String.join("\n", ((ErrorForm) GameRun.top()).lines).contains("missing.dat"));
    }
}
