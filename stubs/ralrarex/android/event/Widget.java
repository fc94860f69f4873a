/* Stand-in for the framework's touch area record: its type, id and place. */
package ralrarex.android.event;

public class Widget {
    public int type;
    public int id;
    public int x;
    public int y;
    public int width;
    public int height;
    public Object params;
    /** What the area shows, {image, {w, h, sx, sy, sw, sh}}, for an effect on it. */
    public Object[] look;

    public Widget(int type, int id, int x, int y, int width, int height, Object params) {
        this.type = type;
        this.id = id;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.params = params;
    }
}
