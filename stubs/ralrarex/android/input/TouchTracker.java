/* Stand-in for the framework's touch tracker. */
package ralrarex.android.input;

public class TouchTracker {
    public int state;

    public void reset() {
        state = 0;
    }
}
