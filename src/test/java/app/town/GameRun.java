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

    /** Starts the activity as in a new process: the menus' remembered rows and tab at their first,
     * no hint shown and nothing counted. */
    public static GameActivity start() {
        java.util.Arrays.fill(GameState.lastCursor, 0);
        java.util.Arrays.fill(GameState.tutorialShown, 0);
        java.util.Arrays.fill(GameState.counters, 0);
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

    /** Taps the middle of the touch area of the type and id that the screen drew last, then lets
     * frames run. */
    public static void tapArea(int type, int id) {
        pause(150);
        ralrarex.android.event.Widget area = app.effects.EffectsOverlay.mainView.findWidget(type, id);
        tap(area.x + area.width / 2, area.y + area.height / 2);
        frames(6);
    }

    /** Taps the middle of the lot's cell in the town, once the view stands still. */
    public static void tapLot(int lot) {
        until("the view still", () -> GameState.scrollMode == 0 || GameState.scrollPhase == 0);
        pause(150);
        tap((GameState.buildingX[lot] - GameState.buildingY[lot]) * 28 - GameState.viewX,
                (GameState.buildingX[lot] + GameState.buildingY[lot]) * 14 + 14 - GameState.viewY);
        frames(3);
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
        press(DOWN);
        press(OK);
        until("the new-game setup", () -> GameState.screenMode == 31);
        pause(150);
        press(OK);
        press(UP);
        press(OK);
        until("the town", () -> bottom() == SaveManager.getInstance().session
                && top() instanceof CityMenuScreen);
        pause(150);
    }

    /** Settles the new town of the first map: two houses, a shop, an inn and a tree, lots 0 to 4,
     * laid by addLot on land below and right of the crossroads, in the view; then lets the clock run
     * until as many residents have moved into the first house (persons 0, 1, ... with their own
     * jobs, 1 the craftsman), each but the first after a jump of eleven weeks to a month's turn. */
    public static void settle(int residents) {
        int[] types = {2, 2, 3, 7, 6};
        int[] xs = {15, 18, 20, 17, 19};
        int[] ys = {16, 16, 19, 19, 16};
        for (int lot = 0; lot < types.length; lot++) {
            GameState.addLot(types[lot], xs[lot], ys[lot]);
        }
        GameState.collectStats();
        for (int count = 1; count <= residents; count++) {
            int seated = count;
            if (count > 1) {
                debugRow(1, 2, 0);
            }
            passTimeUntil("resident " + count, () -> GameState.residentCount == seated && GameState.screenMode == 0
                    && GameState.overlayMode == 0);
        }
    }

    /** Builds from the town a lot of the category (1 the house 民家, 2 the shop 商店, 8 the inn
     * 旅客宿舍): 建设, the build list's tab 1, the cell of the category, then confirm on the first
     * free land cell right of the view's middle; the new lot. */
    public static int lot(int category) {
        side(0, -1);
        passTimeUntil("the build list", () -> GameState.screenMode == 1);
        tapList(3, 0x50000 | 1, "the tab", () -> GameState.tabIndex == 1);
        int cell = 0;
        while (GameState.buildingCategory[GameState.listItems[cell]] != category) {
            cell++;
        }
        // The first tap on a cell takes it, the next starts its placing; a message may come first.
        while (GameState.placing == 0) {
            passTimeUntil("the build list", () -> GameState.screenMode == 1);
            tapList(11, 0x20000 | cell, "the tap taken", () -> true);
        }
        passTimeUntil("the placing", () -> GameState.screenMode == 0 && GameState.placing == 1);
        long money = GameState.money;
        while (GameState.tileKinds[GameState.placeX][GameState.placeY] != 1) {
            int x = GameState.placeX;
            press(RIGHT, "the next cell", () -> GameState.placeX != x);
        }
        press(OK, "the building built", () -> GameState.placing == 0);
        org.junit.Assert.assertTrue(GameState.money < money);
        return GameState.buildingCount - 1;
    }

    /** Taps the area of the type and id that the build list drew last, unless a message is over
     * it, and waits for its effect. */
    private static void tapList(int type, int id, String what, BooleanSupplier done) {
        pause(150);
        ralrarex.android.event.Widget area = app.effects.EffectsOverlay.mainView.findWidget(type, id);
        if (area != null && GameState.screenMode == 1) {
            tap(area.x + area.width / 2, area.y + area.height / 2);
        }
        until(what, done);
    }

    /** From the town, once its boxes and notice have gone: the side menu's entry, then, unless row
     * is -1, the row of its menu, reached and confirmed by keys. */
    public static void side(int entry, int row) {
        passTimeUntil("the town", () -> GameState.screenMode == 0 && GameState.overlayMode == 0);
        if (GameState.mainMenuOpen == 0) {
            press(OK, "the side menu", () -> GameState.mainMenuOpen == 1);
        }
        while (GameState.mainMenuCursor != entry) {
            int at = GameState.mainMenuCursor;
            press(at < entry ? DOWN : UP, "the next entry", () -> GameState.mainMenuCursor != at);
        }
        keys(OK);
        while (row >= 0 && GameState.cursorRow != row) {
            int at = GameState.cursorRow;
            press(at < row ? DOWN : UP, "the next row", () -> GameState.cursorRow != at);
        }
        if (row >= 0) {
            keys(OK);
        }
    }

    /** Opens the debug window from the town and confirms the row of the page (cheat index on row 6). */
    public static void debugRow(int page, int row, int cheat) {
        if (GameState.screenMode != 99) {
            passTimeUntil("the town", () -> GameState.screenMode == 0 && GameState.overlayMode == 0);
            press(KeyEvent.KEYCODE_MENU, "the debug window", () -> GameState.screenMode == 99);
        }
        while (GameState.debugWindowPage * 11 + GameState.cursorRow != page * 11 + row) {
            int at = GameState.debugWindowPage * 11 + GameState.cursorRow;
            press(at < page * 11 + row ? DOWN : UP, "the next row",
                    () -> GameState.debugWindowPage * 11 + GameState.cursorRow != at);
        }
        while (row == 6 && GameState.debugCheatIndex != cheat) {
            int at = GameState.debugCheatIndex;
            press(RIGHT, "the next cheat", () -> GameState.debugCheatIndex != at);
        }
        press(OK, "the row's action", () -> GameState.screenMode != 99);
    }

    /** Confirms the page of the event box once it is shown, and waits for what follows. */
    public static void confirmBox(String what, BooleanSupplier done) {
        until("the page shown", () -> GameState.textProgress >= 17 && GameState.overlayMode != 9);
        press(OK, what, done);
    }

    /** Lets the town's time pass, closing its event boxes and news as they come, until the
     * condition holds. */
    public static void passTimeUntil(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 120000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            if (GameState.screenMode == 25 && GameState.textProgress >= 17 && GameState.overlayMode != 9
                    || GameState.screenMode == 35) {
                press(OK);
            } else {
                until("a frame", () -> true);
                pause(50);
            }
        }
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

    /** Presses the key and waits until it has had its effect. */
    public static void press(int key, String what, BooleanSupplier done) {
        press(key);
        until(what, done);
    }

    /** Presses and lets go of a key, then lets two frames run. */
    public static void press(int keyCode) {
        key(KeyEvent.ACTION_DOWN, keyCode);
        key(KeyEvent.ACTION_UP, keyCode);
        pause(120);
    }
}
