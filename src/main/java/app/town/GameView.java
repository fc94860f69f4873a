package app.town;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import app.effects.EffectsOverlay;
import ralrarex.android.ui.UiManager;

/**
 * The game's Android view: shows the frames that UiManager draws, and hands it the keys (as key
 * masks) and the touches.
 */
public final class GameView extends View {
    /** Android key codes and the key masks they stand for. */
    static final int[][] KEYS = {
        {KeyEvent.KEYCODE_DPAD_LEFT, 65536}, {KeyEvent.KEYCODE_DPAD_UP, 131072},
        {KeyEvent.KEYCODE_DPAD_RIGHT, 262144}, {KeyEvent.KEYCODE_DPAD_DOWN, 524288},
        {KeyEvent.KEYCODE_DPAD_CENTER, 1048576}, {KeyEvent.KEYCODE_ENTER, 1048576},
        {KeyEvent.KEYCODE_MENU, 2097152}, {KeyEvent.KEYCODE_BACK, 4194304},
        {KeyEvent.KEYCODE_0, 2048}};
    private float lastX;
    private float lastY;
    private boolean moved;

    public GameView(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /** Width of the game's screen, the main view, in its own pixels. */
    public static int getScreenWidth() {
        return EffectsOverlay.mainView.getScreenWidth();
    }

    public static int getScreenHeight() {
        return EffectsOverlay.mainView.getScreenHeight();
    }

    static int mask(int keyCode) {
        for (int[] key : KEYS) {
            if (key[0] == keyCode) {
                return key[1];
            }
        }
        return 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int mask = mask(keyCode);
        if (mask != 0) {
            UiManager.getInstance().keyDown(mask);
        }
        return mask != 0 || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        int mask = mask(keyCode);
        if (mask != 0) {
            UiManager.getInstance().keyUp(mask);
        }
        return mask != 0 || super.onKeyUp(keyCode, event);
    }

    /** Down is action 0, a move of two pixels or more a drag (8), then a click (5) if the touch did
     * not move, and up (1). */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        UiManager ui = UiManager.getInstance();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                ui.touch(0, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - lastX) >= 2 || Math.abs(event.getY() - lastY) >= 2) {
                    moved = true;
                    ui.touch(8, x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    ui.touch(5, x, y);
                }
                ui.touch(1, x, y);
                break;
            default:
                return false;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        android.graphics.Bitmap surface = UiManager.getInstance().getSurface();
        if (surface != null) {
            canvas.drawBitmap(surface, 0, 0, null);
        }
    }
}
