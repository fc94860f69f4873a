/* Stand-in for the framework's touch event on a registered area. */
package ralrarex.android.event;

public class InputEvent {
    public Widget widget;
    /** 0 down, 1 up, 5 click, 8 drag. */
    public int action;
    public int x;
    public int y;
    public float dx;
    public float dy;

    public InputEvent(Widget widget, int action, int x, int y, float dx, float dy) {
        this.widget = widget;
        this.action = action;
        this.x = x;
        this.y = y;
        this.dx = dx;
        this.dy = dy;
    }
}
