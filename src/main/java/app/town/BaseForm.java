package app.town;

import app.effects.DrawHelper;
import app.effects.EffectsOverlay;
import ralrarex.android.app.Form;
import ralrarex.android.text.Localizer;
import ralrarex.android.ui.FontCache;
import ralrarex.android.ui.Graphics;
import android.view.Display;
import app.layout.SaveManager;
import ralrarex.android.ui.IApplication;

/**
 * Base of the game's forms: the command labels, text filling and the main view that
 * holds the screen size, the touch areas and the effects.
 */
public class BaseForm extends Form {
    protected DrawHelper mainView;
    protected String leftLabel = "";
    protected String rightLabel = "";

    public BaseForm(int kind) {
        super(kind);
    }

    @Override
    public boolean initialize() throws java.io.IOException {
        mainView = EffectsOverlay.mainView;
        display = IApplication.getInstance().getWindowManager().getDefaultDisplay();
        return true;
    }

    /** Ids of the entries added to the form's menu, in order. */
    protected int[] entries = new int[0];

    public void addEntry(int id) {
        entries = java.util.Arrays.copyOf(entries, entries.length + 1);
        entries[entries.length - 1] = id;
    }

    /** Labels of the two command keys. */
    public void setCommandLabels(String left, String right) {
        leftLabel = left;
        rightLabel = right;
    }

    public String localize(String text) {
        return Localizer.localize(text);
    }

    /** Fills <0>, <1>, ... of the template with the tab-separated arguments. Where the template
     * writes the money unit after a place, an amount from formatCurrency goes in without its own. */
    public String localizeWithSuffix(String template, String tabArgs) {
        String text = localize(template);
        String[] args = tabArgs.split("\t", -1);
        String unit = usesRyoCurrency() ? "两" : "G";
        for (int i = 0; i < args.length; i++) {
            String arg = localize(args[i]);
            if (arg.endsWith(unit) && text.contains("<" + i + ">" + unit)) {
                arg = arg.substring(0, arg.length() - unit.length());
            }
            text = text.replace("<" + i + ">", arg);
        }
        return text;
    }

    public String localizeWithNumber(String template, int number) {
        return localizeWithSuffix(template, String.valueOf(number));
    }

    /** A count with its unit, such as 1200两. */
    public String formatCount(String unit, int count) {
        return count + localize(unit);
    }

    /** A vertical menu with its top left corner at (x, y), rows 26 pixels apart, the cursor row lit. */
    public void drawMenu(Graphics g, String[] labels, int x, int y, int cursor) {
        g.setColor(60, 40, 10);
        g.fillRect(x, y, 83, labels.length * 26 + 3);
        for (int i = 0; i < labels.length; i++) {
            g.setColor(i == cursor ? Graphics.rgb(255, 177, 159) : Graphics.rgb(247, 247, 247));
            g.fillRect(x + 2, y + 2 + i * 26, 79, 25);
            DrawHelper.addTouchArea(g, 11, x + 2, y + 2 + i * 26, 79, 25, 131072 | i);
            g.setColor(30, 30, 30);
            g.drawString(FontCache.get("11"), localize(labels[i]), x + 41, y + 8 + i * 26, 2);
        }
    }

    /** Whether money is counted in 两 (true here) rather than in G. */
    public boolean usesRyoCurrency() {
        return true;
    }

    /** An amount of money with separators and its unit, such as 1,200两. */
    public String formatCurrency(long amount) {
        return String.format("%,d", amount) + (usesRyoCurrency() ? "两" : "G");
    }

    /** The device's display; its orientation is what the fixed screen rotation setting keeps. */
    protected Display display;

    /** A setting: the system data's states[key >> 16]; def while there is no system data. */
    public int getValue(int key, int def) {
        SaveManager.SaveState state = SaveManager.getInstance().saveState;
        return state == null ? def : state.states[key >> 16];
    }

    /** Changes a setting; SaveManager.saveSettings keeps it. */
    public void setValue(int key, int value) {
        SaveManager.getInstance().saveState.states[key >> 16] = value;
    }

    /** The id of a touch area that sets the setting of the key to the value (-1 and up). */
    public int encodeValue(int key, int value) {
        return key | value & 0xFFFF;
    }

    /** A size with the 4 pixels of padding below a frame added. */
    public int paddedSize(int size) {
        return size + 4;
    }
}
