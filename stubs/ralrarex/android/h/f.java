/* Stand-in for the framework's time span. */
package ralrarex.android.h;

public class f {
    private final long millis;

    public f(long millis) {
        this.millis = millis;
    }

    public long b() {
        return millis;
    }
}
