/* Stand-in for the framework's constants. */
package ralrarex.a.a;

public final class a_2 {
    /** Where the app's update is offered. */
    public static String l = "market://details?id=app.town";

    private a_2() {
    }
}
