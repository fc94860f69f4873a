/* Stand-in for the framework's view: a rectangle of the surface with a scale, drawn by its layer. */
package ralrarex.android.h;

import ralrarex.android.ui.Graphics;

public class a_2 {
    private int scale = 100;
    private int x;
    private int y;
    private int width;
    private int height;
    public boolean visible = true;

    /** Scale in percent. */
    public int h() {
        return scale;
    }

    public int i() {
        return x;
    }

    public int j() {
        return y;
    }

    public void d(int percent) {
        scale = percent;
    }

    public int k() {
        return width;
    }

    public int l() {
        return height;
    }

    public void f(int w, int h) {
        width = w;
        height = h;
    }

    public void e(int h) {
        height = h;
    }

    public void e(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** Whether the view shows anything. */
    public boolean d() {
        return visible && width > 0 && height > 0;
    }

    /** Draws the view's content; the layer calls it. */
    public void draw(Graphics g) {
    }

    /** Draws over every view's content; the layer calls it. */
    public void drawOver(Graphics g) {
    }

    /** A touch on the surface (action 0 down, 1 up, 5 click, 8 drag); true if the view took it. */
    public boolean touch(int action, int x, int y) {
        return false;
    }
}
