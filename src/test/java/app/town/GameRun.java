package app.town;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.layout.SaveManager;
import ralrarex.android.app.Form;

/** Starts the program as Android does, and drives it with keys. */
public final class GameRun {
    static final int UP = KeyEvent.KEYCODE_DPAD_UP;
    static final int DOWN = KeyEvent.KEYCODE_DPAD_DOWN;
    static final int LEFT = KeyEvent.KEYCODE_DPAD_LEFT;
    static final int RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT;
    static final int OK = KeyEvent.KEYCODE_DPAD_CENTER;
    static final int BACK = KeyEvent.KEYCODE_BACK;
    private static ActivityController<GameActivity> controller;

    private GameRun() {
    }

    /** Starts the activity, the menus' remembered rows and tab at their first as in a new process. */
    public static GameActivity start() {
        java.util.Arrays.fill(GameState.lastCursor, 0);
        GameState.mainMenuCursor = 0;
        GameState.lastResidentTab = 0;
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        return controller.get();
    }

    public static void stop() {
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    /** Turns or resizes the display, as a configuration change. */
    public static void display(String qualifiers) {
        org.robolectric.RuntimeEnvironment.setQualifiers(qualifiers);
        controller.configurationChange();
    }

    public static Form bottom() {
        return FrameLoop.getInstance().getForm(0);
    }

    public static Form top() {
        return FrameLoop.getInstance().getTopForm();
    }

    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + "; top form " + top() + ", screen " + GameState.screenMode
                        + ", overlay " + GameState.overlayMode);
            }
            shadowOf(Looper.getMainLooper()).idle();
            pause(20);
        }
    }

    public static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException ex) {
            throw new AssertionError(ex);
        }
    }

    static GameView view() {
        return (GameView) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
    }

    public static void key(int action, int keyCode) {
        view().dispatchKeyEvent(new KeyEvent(action, keyCode));
    }

    private static void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        view().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        pause(60);
    }

    /** Taps the screen at the main view's point (x, y), then lets two frames run. */
    public static void tap(int x, int y) {
        app.effects.DrawHelper main = app.effects.EffectsOverlay.mainView;
        tapScreen(main.i() + x * main.h() / 100, main.j() + y * main.h() / 100);
    }

    public static void tapScreen(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        pause(60);
    }

    /** Presses at the main view's point (x, y), drags by (dx, dy) in steps of 4 and lets go. */
    public static void drag(int x, int y, int dx, int dy) {
        app.effects.DrawHelper main = app.effects.EffectsOverlay.mainView;
        dragScreen(main.i() + x * main.h() / 100, main.j() + y * main.h() / 100, dx, dy);
    }

    /** The same drag from the screen pixel (x, y). */
    public static void dragScreen(int x, int y, int dx, int dy) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 4; step++) {
            touch(MotionEvent.ACTION_MOVE, x + dx * step / 4, y + dy * step / 4);
        }
        touch(MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    /** From the title: 从头开始, the first map, the last setup row, start: the town. */
    public static void newTown() {
        start();
        until("the title menu", () -> top() instanceof CityMenuScreen
                && ((CityMenuScreen) top()).formType == 12);
        // a form forgets the keys pressed while it opens
        pause(150);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        until("the new-game setup", () -> GameState.screenMode == 31);
        pause(150);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        press(KeyEvent.KEYCODE_DPAD_UP);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        until("the town", () -> bottom() == SaveManager.getInstance().session
                && top() instanceof CityMenuScreen);
        pause(150);
    }

    /** Settles the new town of the first map as placing buildings and moving in would: four
     * residents (persons 0 to 3, jobs 0 to 3; 1 the craftsman) in two houses and a shop, and a
     * teahouse and a tree, lots 0 to 4, on land below and right of the crossroads, in the view. */
    public static void settle() {
        int[] types = {2, 2, 3, 7, 6};
        int[] levels = {1, 2, 1, 1, 1};
        int[] xs = {15, 18, 20, 17, 19};
        int[] ys = {16, 16, 19, 19, 16};
        int[] profits = {0, 0, 120, 80, -5};
        for (int lot = 0; lot < types.length; lot++) {
            GameState.addLot(types[lot], xs[lot], ys[lot]);
            GameState.lotLevels[lot] = levels[lot];
            GameState.buildingYields[lot] = GameState.getBuildingYield(lot);
            GameState.buildingProfits[lot] = profits[lot];
        }
        int[] homes = {0, 0, 1, 2};
        for (int i = 0; i < homes.length; i++) {
            GameState.residentStates[i] = 1;
            GameState.residentPersons[i] = i;
            GameState.residentHome[i] = GameState.personBuilding[i] = homes[i];
            GameState.residentJobs[i] = (byte) i;
            GameState.residentLooks[i] = (byte) GameState.faceType[i];
            GameState.jobLevels[i][i] = 1;
            GameState.jobExperience[i][i] = 1;
            GameState.residentMoney[i] = 40;
        }
        GameState.residentCount = homes.length;
        GameState.collectStats();
    }

    /** Lets count town frames run, so that a key or tap has been handled however slow they come. */
    public static void frames(int count) {
        int next = GameState.frameCount + count;
        until(count + " frames", () -> GameState.frameCount >= next);
    }

    /** Presses the keys, each once the town has handled the one before (three frames). */
    public static void keys(int... keys) {
        for (int key : keys) {
            press(key);
            frames(3);
        }
    }

    /** Presses and lets go of a key, then lets two frames run. */
    public static void press(int keyCode) {
        key(KeyEvent.ACTION_DOWN, keyCode);
        key(KeyEvent.ACTION_UP, keyCode);
        pause(120);
    }
}
