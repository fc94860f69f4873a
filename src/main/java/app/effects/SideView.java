package app.effects;

import java.io.IOException;

import ralrarex.android.ui.Graphics;
import ralrarex.android.ui.UiManager;

/**
 * The view around the main view. Below it, unless in state 2, it shows the key pad whose buttons
 * system.dat lays out; a button held down holds its key.
 */
public final class SideView extends ralrarex.android.h.a_2 {
    /** Per button: key mask, x, y, width, height in a 240 by 160 pad. */
    static int[][] buttons = new int[0][];
    private int state;
    private int held;

    public static void load(ralrarex.android.i.g in) throws IOException {
        buttons = new int[in.readInt()][5];
        for (int[] button : buttons) {
            for (int i = 0; i < 5; i++) {
                button[i] = in.readInt();
            }
        }
    }

    public static SideView create() {
        return new SideView();
    }

    public int getState() {
        return state;
    }

    /** 0 full pad, 1 smaller pad, 2 no pad. */
    public void setState(int state) {
        this.state = state;
        visible = state != 2;
    }

    /** The 240 by 160 pad fitted into the room below the main view. */
    private float scale() {
        return Math.min(k() / 240f, (l() - padTop()) / 160f);
    }

    private int padTop() {
        DrawHelper main = EffectsOverlay.mainView;
        return main.j() + main.l();
    }

    private static String label(int mask) {
        switch (mask) {
            case 65536: return "←";
            case 131072: return "↑";
            case 262144: return "→";
            case 524288: return "↓";
            case 1048576: return "决定";
            case 2097152: return "详细";
            default: return "返回";
        }
    }

    @Override
    public void drawOver(Graphics g) {
        int top = padTop();
        float scale = scale();
        g.resetState();
        g.setTranslate(0, 0);
        g.setColor(40, 48, 64);
        g.fillRect(0, top, k(), l() - top);
        for (int[] b : buttons) {
            float x = i() + (k() - 240 * scale) / 2 + b[1] * scale;
            float y = top + b[2] * scale;
            g.setColor((held & b[0]) != 0 ? Graphics.rgb(255, 177, 159) : Graphics.rgb(200, 210, 230));
            g.fillRect(x, y, b[3] * scale, b[4] * scale);
            g.setColor(20, 20, 20);
            g.drawString(label(b[0]), x + b[3] * scale / 2, y + b[4] * scale / 2 - 6, 2);
        }
    }

    @Override
    public boolean touch(int action, int px, int py) {
        UiManager ui = UiManager.getInstance();
        if (action == 1 && held != 0) {
            ui.keyUp(held);
            held = 0;
            return true;
        }
        float scale = scale();
        int x = (int) ((px - i() - (k() - 240 * scale) / 2) / scale);
        int y = (int) ((py - padTop()) / scale);
        for (int[] b : buttons) {
            if (action == 0 && visible && x >= b[1] && y >= b[2] && x < b[1] + b[3] && y < b[2] + b[4]) {
                held = b[0];
                ui.keyDown(held);
                return true;
            }
        }
        return false;
    }
}
