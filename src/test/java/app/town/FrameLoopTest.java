/*
 * Starts the game, lets it warm up for half a second, then counts FrameLoop frames over two
 * seconds against the 20 per second target.
 */
package app.town;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameLoopTest {
    @After
    public void tearDown() {
        GameRun.stop();
    }

    @Test
    public void pacesTwentyFramesASecond() {
        GameRun.start();
        FrameLoop loop = FrameLoop.getInstance();
        GameRun.pause(500);
        int first = loop.frameCount;
        GameRun.pause(2000);
        int frames = loop.frameCount - first;
        // Twenty a second gives 40 frames; the range allows for timing jitter.
        assertTrue("frames in 2 s: " + frames, frames >= 34 && frames <= 44);
        assertEquals(20, loop.getTargetFps());
    }
}
