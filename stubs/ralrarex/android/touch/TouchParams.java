/* Stand-in for the framework's touch-area options: a mode, margins that widen the area, the key a
 * tap sends, and for strips the {count, visible, baseId} of the list they scroll. */
package ralrarex.android.touch;

public class TouchParams {
    public int type;
    public int mode;
    public int left;
    public int right;
    public int top;
    public int bottom;
    public int key;
    public int[] values;

    public static TouchParams create() {
        return new TouchParams();
    }

    public static TouchParams ofType(int type) {
        TouchParams params = new TouchParams();
        params.type = type;
        return params;
    }

    public static TouchParams fromValues(int[] values) {
        TouchParams params = new TouchParams();
        params.values = values;
        return params;
    }

    public TouchParams withMode(int mode) {
        this.mode = mode;
        return this;
    }

    public TouchParams insets(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        return this;
    }

    public TouchParams link(int key) {
        this.key = key;
        return this;
    }

    /** For a slider: {x, y, width} of its track on the screen. */
    public int[] track;
    /** For a slider: where along its track (0 to its width) the finger last touched it. */
    public int position;

    /** A slider whose track starts at (x, y) on the screen and is width long. */
    public static TouchParams slider(int x, int y, int width) {
        TouchParams params = new TouchParams();
        params.track = new int[] {x, y, width};
        return params;
    }
}
