/* Stand-in for the framework's hit test. */
package ralrarex.android.collision;

public final class CollisionUtils {
    private CollisionUtils() {
    }

    public static boolean hitTest(int px, int py, int x, int y, int w, int h) {
        return px >= x && py >= y && px < x + w && py < y + h;
    }
}
