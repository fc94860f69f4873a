package app.town;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ralrarex.android.ui.UiManager;

@RunWith(RobolectricTestRunner.class)
public class FrameLoopTest {
    @After
    public void tearDown() {
        GameRun.stop();
    }

    private static void set(String name, int value) throws Exception {
        Field field = FrameLoop.class.getDeclaredField(name);
        field.setAccessible(true);
        field.setInt(FrameLoop.getInstance(), value);
    }

    @Test
    public void pacesTwentyFramesASecondAndRunsTheCountdown() throws Exception {
        GameRun.start();
        FrameLoop loop = FrameLoop.getInstance();
        GameRun.pause(500);
        int first = loop.frameCount;
        GameRun.pause(2000);
        int frames = loop.frameCount - first;
        assertTrue("frames in 2 s: " + frames, frames >= 34 && frames <= 44);
        assertEquals(20, loop.getTargetFps());

        boolean before = UiManager.signal;
        set("countdownMs", 300);
        set("mode", 1);
        GameRun.until("mode 1", () -> UiManager.signal != before);
        GameRun.pause(100);
        assertTrue(UiManager.signal != before);
        GameRun.until("the countdown", () -> UiManager.signal == before);
        Field mode = FrameLoop.class.getDeclaredField("mode");
        mode.setAccessible(true);
        assertEquals(0, mode.getInt(loop));
        assertFalse(loop.isPaused());
    }
}
