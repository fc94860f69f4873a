/*
 * Paces frames for one shared loop: d() sleeps out the rest of each frame, measures its length,
 * publishes a once-a-second frame count to GameState, runs a mode countdown, counts frames and
 * requests periodic garbage collection before calling the base class. c() records the top form's
 * kind and the frame start, and e() records the tick time. The target rate is stored one higher
 * than the value reported.
 */
package app.town;

import app.layout.SaveManager;

public final class FrameLoop extends ralrarex.android.a.b_2 {
    private static FrameLoop instance = null;
    private long frameStart = System.currentTimeMillis();
    /**
     * 1 calls UiManager.m once and switches to 2; 2 counts countdownMs down by each frame's length
     * and calls m again when it reaches zero, returning to 0.
     */
    private int mode;
    /**
     * Stored as the reported rate plus one: 24 here is read back as 23 by getTargetFps.
     */
    private int targetFps = 24;
    private int fps = 1;
    /**
     * Starts at 0, so the first frame closes a window at once and sets the rate from a count of 1.
     */
    private long fpsWindowStart;
    private int renderMode = -1;
    private int pendingMode = -1;
    private int framesThisSecond;
    private int countdownMs;
    public int frameCount;
    private long frameMs;
    public long deltaMs;
    protected long lastFrameStart;
    protected long lastTick;
    public int gcCounter;
    private boolean paused;

    protected FrameLoop() {
    }

    public static FrameLoop getInstance() {
        if (instance == null) {
            instance = new FrameLoop();
        }
        return instance;
    }

    public final void setTargetFps(int value) {
        // setTargetFps(20) stores 21, which d() leaves unchanged.
        targetFps = value + 1;
    }

    @Override
    public final void b() {
        super.b();
    }

    @Override
    protected final void c() {
        super.c();
        renderMode = getTopForm().getKind();
        lastFrameStart = System.currentTimeMillis();
    }

    @Override
    protected final void d() {
        SaveManager.getInstance();
        // The frame length uses the rate read before the pin below, so a rate of 24 gives 1000 /
        // 24 = 41 ms for this frame, and later frames use 1000 / 21 = 47 ms.
        int frameRate = targetFps;
        getTopForm();
        // the target rate is pinned to 20 frames per second
        if (20 != targetFps - 1)
            targetFps = 21;
        long elapsed = System.currentTimeMillis() - frameStart;
        int frameTime = 1000 / frameRate;
        // Pausing ends the wait early.
        while (elapsed < frameTime && !paused) {
            try {
                Thread.sleep(frameTime - elapsed);
            } catch (Exception ex) {
            }
            elapsed = System.currentTimeMillis() - frameStart;
            // clock went backwards: restart the frame
            if (elapsed < 0L) {
                frameStart = System.currentTimeMillis();
                elapsed = frameTime;
            }
        }
        deltaMs = System.currentTimeMillis() - frameStart;
        frameStart = System.currentTimeMillis();
        // Keeps the stored frame length at 1 ms or more.
        if (elapsed == 0L)
            elapsed = 1L;
        frameMs = (int) elapsed;
        framesThisSecond++;
        if (System.currentTimeMillis() - fpsWindowStart >= 1000L) {
            fps = framesThisSecond;
            if (fps <= 0)
                fps = 1;
            // Each frame runs one update and draws once: the debug strip's two rates.
            GameState.drawRate = fps;
            GameState.actionRate = fps;
            framesThisSecond = 0;
            fpsWindowStart = System.currentTimeMillis();
        }
        int currentMode = mode;
        if (currentMode == 1) {
            ralrarex.android.ui.UiManager.m();
            mode = 2;
        } else if (currentMode == 2) {
            // With countdownMs at 100 and 50 ms frames, the second frame reaches 0 and fires.
            countdownMs = (int) (countdownMs - elapsed);
            if (countdownMs <= 0) {
                ralrarex.android.ui.UiManager.m();
                mode = 0;
                countdownMs = 0;
            }
        }
        // The modulo keeps frameCount below Integer.MAX_VALUE, so the increment never overflows.
        frameCount = (frameCount + 1) % Integer.MAX_VALUE;
        gcCounter++;
        // At 20 frames per second, a collection is requested about once a minute.
        if (gcCounter >= 1200) {
            gcCounter = 0;
            System.gc();
        }
        super.d();
    }

    @Override
    protected final void e() {
        super.e();
        lastTick = System.currentTimeMillis();
    }

    public final int getTargetFps() {
        return targetFps - 1;
    }

    public final boolean isPaused() {
        return paused;
    }
}
