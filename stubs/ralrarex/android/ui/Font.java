/* Stand-in for the framework's font: a text size and a drawing offset. */
package ralrarex.android.ui;

import android.graphics.Paint;

public class Font {
    final int size;
    final int dx;
    final int dy;

    Font(int size, int dx, int dy) {
        this.size = size;
        this.dx = dx;
        this.dy = dy;
    }

    public int stringWidth(String text) {
        Paint paint = new Paint();
        paint.setTextSize(size);
        return (int) Math.ceil(paint.measureText(text));
    }
}
