/* Stand-in for the framework's screen manager: the offscreen surface that the frames are drawn
 * into, the view layers, the key state of each frame and the touches waiting for it. */
package ralrarex.android.ui;

import java.util.ArrayList;
import java.util.Vector;

import android.graphics.Bitmap;
import android.view.View;

public final class UiManager {
    private static UiManager instance;
    private static int displayWidth;
    private int displayHeight;
    private int screenWidth;
    private int screenHeight;
    private Bitmap surface;
    private Graphics graphics;
    private final Vector<ralrarex.android.h.e> layers = new Vector<ralrarex.android.h.e>();
    private final ArrayList<int[]> touches = new ArrayList<int[]>();
    private View view;
    private boolean overlapped;
    private int held;
    private int posted;
    private int down;
    private int previous;
    private int holdFrames;
    int triggered;
    int repeated;
    /** The message dialog shown over the screen, if any. */
    public g dialog;
    /** Draws the forms where no layer does. */
    public ralrarex.android.a.b_2 runner;
    /** Set by m(), cleared by its second call. */
    public static boolean signal;
    /** Set by o(): the update of the app was asked for. */
    public static boolean updateRequested;

    private UiManager() {
    }

    public static synchronized UiManager getInstance() {
        if (instance == null) {
            instance = new UiManager();
        }
        return instance;
    }

    /** Makes the surface for a display of this size, shown by the view. */
    public synchronized void setSurface(View view, int width, int height) {
        this.view = view;
        displayWidth = width;
        displayHeight = height;
        screenWidth = width;
        screenHeight = height;
        surface = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        graphics = new Graphics(surface);
        h();
    }

    public Bitmap getSurface() {
        return surface;
    }

    /** Size of the screen the forms draw on: the display, or the view that draws them. */
    public int getWidth() {
        return screenWidth;
    }

    public int getHeight() {
        return screenHeight;
    }

    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public static int r() {
        return displayWidth;
    }

    public int s() {
        return displayHeight;
    }

    /** Height kept free below the views; none here. */
    public int t() {
        return 0;
    }

    public boolean u() {
        return true;
    }

    public void w() {
    }

    public boolean x() {
        return true;
    }

    /** Whether the views overlap (the side view is drawn over the main view). */
    public boolean p() {
        return overlapped;
    }

    public void a(boolean overlap) {
        overlapped = overlap;
    }

    public void a(ralrarex.android.h.e layer) {
        layers.add(layer);
    }

    /** Lays the layers out for the surface. */
    public void h() {
        for (ralrarex.android.h.e layer : layers) {
            layer.b();
        }
    }

    /** Shows the surface. */
    public void i() {
        if (view != null) {
            view.postInvalidate();
        }
    }

    /** Forgets the keys held and posted. */
    public synchronized void reset() {
        held = posted = down = previous = triggered = repeated = 0;
    }

    /** The keys held now. */
    public int k() {
        return held | down;
    }

    public static void m() {
        signal = !signal;
    }

    public static void o() {
        updateRequested = true;
    }

    /** A key press for the next frame. */
    public synchronized void post(int mask) {
        posted |= mask;
    }

    public synchronized void keyDown(int mask) {
        held |= mask;
        down |= mask;
    }

    public synchronized void keyUp(int mask) {
        held &= ~mask;
    }

    public synchronized void touch(int action, int x, int y) {
        touches.add(new int[] {action, x, y});
    }

    /** Takes the keys and touches for this frame. A press is triggered once; a held key repeats
     * from its eighth frame on, every second frame. */
    public void beginFrame() {
        int[][] pending;
        synchronized (this) {
            int now = held | down | posted;
            triggered = now & ~previous | down | posted;
            holdFrames = now == previous ? holdFrames + 1 : 0;
            repeated = triggered | (holdFrames >= 8 && holdFrames % 2 == 0 ? now : 0);
            previous = held;
            down = posted = 0;
            pending = touches.toArray(new int[0][]);
            touches.clear();
        }
        for (int[] t : pending) {
            for (ralrarex.android.h.e layer : layers) {
                layer.touch(t[0], t[1], t[2]);
            }
        }
    }

    /** Draws the frame into the surface and shows it. */
    public synchronized void render() {
        if (graphics == null) {
            return;
        }
        surface.eraseColor(0xff000000);
        graphics.resetState();
        graphics.clearClip();
        graphics.setTranslate(0, 0);
        if (layers.isEmpty() && runner != null) {
            runner.drawForms(graphics);
        }
        for (ralrarex.android.h.e layer : layers) {
            layer.c(graphics);
            layer.d(graphics);
        }
        if (dialog != null) {
            graphics.resetState();
            graphics.setTranslate(0, 0);
            graphics.setColor(255, 255, 255);
            graphics.fillRect(8, displayHeight / 3, displayWidth - 16, 60);
            graphics.setColor(0, 0, 0);
            graphics.drawString(dialog.title, 14, displayHeight / 3 + 6);
            graphics.drawString(dialog.text, 14, displayHeight / 3 + 30);
        }
        i();
    }
}
