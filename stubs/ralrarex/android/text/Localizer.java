/* Stand-in for the framework's localizer: the texts stay as written (Chinese layout). */
package ralrarex.android.text;

public final class Localizer {
    private Localizer() {
    }

    public static String localize(String text) {
        return text;
    }

    /** Whether the texts are translated from the original language. */
    public static boolean isLocalized() {
        return true;
    }

    /** Whether the compact (CJK) text layout is used. */
    public static boolean isCompact() {
        return true;
    }
}
