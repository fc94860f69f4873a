/* Stand-in for the framework's view layer: the views it lays out and draws. */
package ralrarex.android.h;

import java.util.Vector;

import ralrarex.android.ui.Graphics;

public class e {
    public final Vector<a_2> a_3 = new Vector<a_2>();

    /** Lays the views out. */
    public void b() {
    }

    /** Draws the views. */
    public void c(Graphics g) {
        for (a_2 view : a_3) {
            if (view.d()) {
                view.draw(g);
            }
        }
    }

    /** Draws over the views. */
    public void d(Graphics g) {
        for (a_2 view : a_3) {
            if (view.d()) {
                view.drawOver(g);
            }
        }
    }

    public void touch(int action, int x, int y) {
        for (a_2 view : a_3) {
            if (view.d() && view.touch(action, x, y)) {
                return;
            }
        }
    }
}
