/* Stand-in for the framework's image: an Android Bitmap. */
package ralrarex.android.ui;

import android.graphics.Bitmap;

public class r {
    public Bitmap bitmap;
    /** Drawing mode set by a(int): 0 as drawn, 1 smoothed. */
    public int mode;

    public r(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** A blank image that can be drawn into. */
    public r(int width, int height) {
        this(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }

    /** Releases the pixels. */
    public void f() {
        bitmap = null;
    }

    /** Makes a released image drawable again (blank). */
    public void d() {
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
    }

    public void a(int mode) {
        this.mode = mode;
    }

    public Graphics getGraphics() {
        return new Graphics(bitmap);
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}
