/* Stand-in for the framework's engine component: only constructed by the town menu screen. */
package ralrarex.android.engine.core;

public class Component {
}
