/* Stand-in for the framework's canvas: drawing over android.graphics.Canvas and Paint, with the
 * translation, clip, colour, alpha, matrix and flip state the forms set. */
package ralrarex.android.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class Graphics {
    private final Canvas canvas;
    private final Paint paint = new Paint();
    private int translateX;
    private int translateY;
    private RectF clip;
    private int alpha = 255;
    private int color = 0xff000000;
    private Matrix matrix = new Matrix();
    private boolean filter;
    private int flip;
    private Font font = FontCache.get("");
    private float viewX;
    private float viewY;
    private float viewScale = 1;
    private RectF viewClip;

    public Graphics(Bitmap bitmap) {
        canvas = new Canvas(bitmap);
    }

    /** Draws the following into a view: at (x, y), scaled, clipped to w by h. */
    public void setView(int x, int y, int w, int h, float scale) {
        viewX = x;
        viewY = y;
        viewScale = scale;
        viewClip = new RectF(x, y, x + w, y + h);
    }

    /** Draws the following onto the whole surface again. */
    public void clearView() {
        viewX = viewY = 0;
        viewScale = 1;
        viewClip = null;
    }

    public static int rgb(int r, int g, int b) {
        return 0xff000000 | (r & 255) << 16 | (g & 255) << 8 | b & 255;
    }

    public void resetState() {
        setColor(0, 0, 0);
        alpha = 255;
        matrix = new Matrix();
        filter = false;
        flip = 0;
        font = FontCache.get("");
    }

    public int getTranslateX() {
        return translateX;
    }

    public int getTranslateY() {
        return translateY;
    }

    public void setTranslate(int x, int y) {
        translateX = x;
        translateY = y;
    }

    public void setClip(float x, float y, float w, float h) {
        clip = new RectF(translateX + x, translateY + y, translateX + x + w, translateY + y + h);
    }

    public void clearClip() {
        clip = null;
    }

    public void setColor(int r, int g, int b) {
        setColor(rgb(r, g, b));
    }

    public void setColor(int rgb) {
        color = 0xff000000 | rgb;
    }

    /** Mode 1 draws translucent with the alpha a; mode 0 draws opaque. */
    public void setGradientColor(int mode, int a, int b) {
        alpha = mode == 1 ? a : 255;
    }

    public Matrix v() {
        return new Matrix(matrix);
    }

    public void a(Matrix m) {
        matrix = m == null ? new Matrix() : new Matrix(m);
    }

    public boolean r() {
        return filter;
    }

    public void a(boolean smooth) {
        filter = smooth;
    }

    /** 1 draws images mirrored left to right, 0 as they are. */
    public void b(int mode) {
        flip = mode;
    }

    public Font getFont() {
        return font;
    }

    private Paint fill() {
        paint.reset();
        paint.setColor(color);
        paint.setAlpha(alpha);
        paint.setFilterBitmap(filter);
        return paint;
    }

    private void begin() {
        canvas.save();
        if (viewClip != null) {
            canvas.clipRect(viewClip);
        }
        canvas.translate(viewX, viewY);
        canvas.scale(viewScale, viewScale);
        canvas.concat(matrix);
        if (clip != null) {
            canvas.clipRect(clip);
        }
    }

    public void fillRect(float x, float y, float w, float h) {
        begin();
        canvas.drawRect(translateX + x, translateY + y, translateX + x + w, translateY + y + h, fill());
        canvas.restore();
    }

    /** An outline; a width or height of 0 draws a line. */
    public void drawRect(float x, float y, float w, float h) {
        Paint p = fill();
        p.setStyle(Paint.Style.STROKE);
        begin();
        float left = translateX + x + 0.5f;
        float top = translateY + y + 0.5f;
        if (w == 0 || h == 0) {
            canvas.drawLine(left, top, left + w, top + h, p);
        } else {
            canvas.drawRect(left, top, left + w, top + h, p);
        }
        canvas.restore();
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        begin();
        canvas.drawLine(translateX + x1, translateY + y1, translateX + x2, translateY + y2, fill());
        canvas.restore();
    }

    public void drawRegion(r image, float x, float y, int sx, int sy, int w, int h) {
        drawScaledImage(image, x, y, w, h, sx, sy, w, h);
    }

    public void drawScaledImage(r image, float dx, float dy, float dw, float dh, int sx, int sy, int sw, int sh) {
        if (image == null || image.bitmap == null || dw <= 0 || dh <= 0) {
            return;
        }
        begin();
        float left = translateX + dx;
        float top = translateY + dy;
        if (flip == 1) {
            canvas.scale(-1, 1, left + dw / 2, top);
        }
        canvas.drawBitmap(image.bitmap, new Rect(sx, sy, sx + sw, sy + sh),
                new RectF(left, top, left + dw, top + dh), fill());
        canvas.restore();
    }

    public void drawString(String text, float x, float y) {
        drawString(font, text, x, y, 0);
    }

    /** Anchor 2 centres the text on x, 4 ends it at x; y is the top of the text. */
    public void drawString(String text, float x, float y, int anchor) {
        drawString(font, text, x, y, anchor);
    }

    public void drawString(Font f, String text, float x, float y) {
        drawString(f, text, x, y, 0);
    }

    public void drawString(Font f, String text, float x, float y, int anchor) {
        if (text == null) {
            return;
        }
        Paint p = fill();
        p.setTextSize(f.size);
        p.setAntiAlias(true);
        float width = p.measureText(text);
        float left = translateX + x + f.dx - (anchor == 2 ? width / 2 : anchor == 4 ? width : 0);
        begin();
        canvas.drawText(text, left, translateY + y + f.dy - p.ascent(), p);
        canvas.restore();
    }

    public void drawNumber(long value, float x, float y) {
        drawString(String.valueOf(value), x, y);
    }

    /** Drops the matrix set by a(Matrix): the following draws are not transformed. */
    public void resetTransform() {
        matrix = new Matrix();
    }

    /** Draws opaque again after setGradientColor(1, ...). */
    public void resetAlpha() {
        alpha = 255;
    }
}
