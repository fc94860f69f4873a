/* Stand-in for the framework's font cache: fonts from specs "size,dx,dy[,extra]", empty fields
 * taking the defaults (12 px, no offset). */
package ralrarex.android.ui;

import java.util.HashMap;

public final class FontCache {
    private static final HashMap<String, Font> fonts = new HashMap<String, Font>();

    private FontCache() {
    }

    public static synchronized Font get(String spec) {
        Font font = fonts.get(spec);
        if (font == null) {
            String[] parts = (spec + ",,,").split(",", -1);
            font = new Font(number(parts[0], 12), number(parts[1], 0), number(parts[2], 0));
            fonts.put(spec, font);
        }
        return font;
    }

    private static int number(String field, int def) {
        field = field.trim();
        return field.isEmpty() ? def : Integer.parseInt(field.startsWith("+") ? field.substring(1) : field);
    }
}
