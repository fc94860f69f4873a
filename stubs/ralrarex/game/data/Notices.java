/* Stand-in for the framework's notices. */
package ralrarex.game.data;

public enum Notices {
    BLOCKED
}
