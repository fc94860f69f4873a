/* Stand-in for the framework's name entry dialog: show() waits until a launcher or test sets the
 * entered text (or cancels), and returns it. */
package dialog;

import ralrarex.android.ui.KeyInput;

public class NameInput {
    /** The text the user enters next; a launcher or test sets it. */
    public static volatile String entered;
    /** True cancels the entry. */
    public static volatile boolean cancelled;
    public final String title;
    public final String initial;
    private final int maxLength;

    public NameInput(String title, String initial, int maxLength) {
        this.title = title;
        this.initial = initial;
        this.maxLength = maxLength;
    }

    /** Blocks until a name is entered (cut to the maximum length) or the entry is cancelled (null);
     * an empty entry gives no name (null) either. */
    public String show(KeyInput input) {
        try {
            while (entered == null && !cancelled) {
                Thread.sleep(10);
            }
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            return null;
        }
        String text = cancelled ? null : entered;
        entered = null;
        cancelled = false;
        if (text == null || text.isEmpty()) {
            return null;
        }
        return text.length() <= maxLength ? text : text.substring(0, maxLength);
    }
}
