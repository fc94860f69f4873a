/* Stand-in for the framework's text box: text wrapped into an area, '|' starting a new line. */
package ralrarex.android.ui;

public final class TextBox {
    private TextBox() {
    }

    /** Draws the text in the colour from (x, y), wrapped at width w, lines 16 apart, while they
     * fit in height h. */
    public static void drawWrapped(Graphics g, String text, float x, float y, float w, float h, int color) {
        g.setColor(color);
        Font font = g.getFont();
        float lineY = y;
        for (String part : text.split("\\|", -1)) {
            int start = 0;
            do {
                int end = start + 1;
                while (end < part.length() && font.stringWidth(part.substring(start, end + 1)) <= w) {
                    end++;
                }
                end = Math.min(end, part.length());
                if (lineY + 16 > y + h) {
                    return;
                }
                g.drawString(part.substring(start, end), x, lineY);
                lineY += 16;
                start = end;
            } while (start < part.length());
        }
    }
}
