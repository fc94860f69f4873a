/* Stand-in for the framework's data record: only constructed by the town menu screen. */
package ralrarex.android.engine.data;

public class Record {
}
