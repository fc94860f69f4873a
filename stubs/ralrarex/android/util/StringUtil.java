/* Stand-in for the framework's string helpers. */
package ralrarex.android.util;

import java.util.ArrayList;

public final class StringUtil {
    private StringUtil() {
    }

    /** Splits at each separator, keeping empty pieces. */
    public static String[] split(String text, String separator) {
        ArrayList<String> parts = new ArrayList<String>();
        int start = 0;
        for (int at; (at = text.indexOf(separator, start)) >= 0; start = at + separator.length()) {
            parts.add(text.substring(start, at));
        }
        parts.add(text.substring(start));
        return parts.toArray(new String[0]);
    }

    /** Splits at each separator; keepEmpty false drops the empty pieces. */
    public static String[] split(String text, String separator, boolean keepEmpty) {
        ArrayList<String> parts = new ArrayList<String>();
        for (String part : split(text, separator)) {
            if (keepEmpty || !part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts.toArray(new String[0]);
    }
}
