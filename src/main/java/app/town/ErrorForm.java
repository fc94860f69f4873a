/*
 * Prints the exception's stack trace into a text buffer, splits it into lines, and draws them in
 * white on an opaque dark blue screen.
 */
package app.town;

import java.io.PrintWriter;
import java.io.StringWriter;

import ralrarex.android.ui.Graphics;

/**
 * Shows a captured exception: its class, message and stack, one line a row.
 */
public final class ErrorForm extends BaseForm {
    final String[] lines;

    public ErrorForm(Exception error) {
        super(0);
        StringWriter text = new StringWriter();
        // With a null error the buffer stays empty, so lines holds one empty string.
        if (error != null) {
            error.printStackTrace(new PrintWriter(text));
        }
        lines = text.toString().split("\n");
    }

    @Override
    public boolean isOpaque() {
        return true;
    }

    @Override
    public void advanceFrame(Graphics g) {
        g.setColor(0, 0, 96);
        g.fillRect(0, 0, GameView.getScreenWidth(), GameView.getScreenHeight());
        g.setColor(255, 255, 255);
        for (int i = 0; i < lines.length; i++) {
            // Trimming drops the stack frames' leading tabs; rows start at y 2, 13 pixels apart.
            g.drawString(lines[i].trim(), 2, 2 + i * 13);
        }
    }
}
