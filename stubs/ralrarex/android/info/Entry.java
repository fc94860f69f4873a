/* Stand-in for the framework's info entry: only constructed by the town menu screen. */
package ralrarex.android.info;

public class Entry {
}
