package app.town;

import static app.town.GameRun.OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.effects.EffectsOverlay;
import app.layout.SaveManager;
import ralrarex.android.event.Widget;
import ralrarex.android.ui.Font;
import ralrarex.android.ui.Graphics;
import ralrarex.android.ui.UiManager;

/** The layout, the windows and drags. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h470dp")
public class DisplayTest {
    @After
    public void tearDown() {
        GameRun.stop();
    }

    private static Widget area(int type, int id) {
        GameRun.pause(150);
        return EffectsOverlay.mainView.findWidget(type, id);
    }

    /** Taps the area (once to take the cursor, again to confirm) until the screen opens. */
    private static void choose(int type, int id, int screen) {
        for (int i = 0; i < 2 && GameState.screenMode != screen; i++) {
            Widget area = area(type, id);
            GameRun.tap(area.x + 4, area.y + 4);
            GameRun.frames(3);
        }
        assertEquals(screen, GameState.screenMode);
    }

    /** The side menu's entry, then the submenu's row. */
    private static void menu(int entry, int submenu, int row, int screen) {
        GameRun.press(OK);
        GameRun.frames(3);
        choose(8, 0xC0000 | entry, submenu);
        choose(11, 0x20000 | row, screen);
    }

    private static void assertView(int x, int y, int w, int h) {
        ralrarex.android.h.a_2 view = EffectsOverlay.mainView;
        assertEquals("x", x, view.i());
        assertEquals("y", y, view.j());
        assertEquals("width", w, view.k());
        assertEquals("height", h, view.l());
    }

    /** The key pad below a tall display (state 0), a smaller one below a shorter display (state 1),
     * none on a square one (state 2); the town (kind 2), laid out uncapped, stays across the changes
     * and has the same layout when the display is turned back. */
    @Test
    public void townKeepsItsPlaceAndLayoutAcrossDisplayChanges() {
        GameRun.newTown();
        Object town = GameRun.bottom();
        assertEquals(0, EffectsOverlay.sideView.getState());
        assertView(40, 0, 240, 350);
        GameRun.display("w320dp-h340dp");
        assertSame(town, GameRun.bottom());
        assertEquals(1, EffectsOverlay.sideView.getState());
        assertView(40, 0, 240, 273);
        GameRun.display("w240dp-h240dp");
        assertEquals(2, EffectsOverlay.sideView.getState());
        assertFalse(EffectsOverlay.sideView.visible);
        assertView(0, 0, 240, 240);
        GameRun.display("w320dp-h470dp");
        assertSame(town, GameRun.bottom());
        assertView(40, 0, 240, 350);
    }

    /** Records the window frames (outlines) and the top of each text. */
    private static final class Recorder extends Graphics {
        final List<float[]> outlines = new ArrayList<float[]>();
        final List<String> texts = new ArrayList<String>();
        final List<Float> tops = new ArrayList<Float>();

        Recorder() {
            super(Bitmap.createBitmap(240, 350, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawRect(float x, float y, float w, float h) {
            outlines.add(new float[] {x + getTranslateX(), y + getTranslateY(), w, h});
        }

        @Override
        public void drawString(Font f, String text, float x, float y, int anchor) {
            texts.add(text);
            tops.add(y + getTranslateY());
        }
    }

    /** The resident list's footer line (y 198, 12 pixels high) lies inside its 220 by 170 window,
     * below the title bar. */
    @Test
    public void listFooterLiesInsideItsWindow() {
        GameRun.newTown();
        GameRun.settle(1);
        menu(3, 8, 0, 12);
        // the footer is the first page's (the list keeps the page it was left on)
        if (GameState.tabIndex != 0) {
            GameRun.press(GameRun.LEFT);
            GameRun.frames(3);
        }
        Recorder g = new Recorder();
        synchronized (UiManager.getInstance()) {
            FrameLoop.getInstance().drawForms(g);
        }
        float[] window = null;
        for (float[] outline : g.outlines) {
            window = outline[2] == 220 && outline[3] == 170 ? outline : window;
        }
        float footer = g.tops.get(g.texts.indexOf("按决定移动到住宅"));
        assertTrue(footer > window[1] + 18);
        assertTrue(footer + 12 <= window[1] + window[3]);
    }

    /** A drag down the resident info's strip (two pages, one shown) turns to its second page. */
    @Test
    public void dragOnTheStripScrollsItsList() {
        GameRun.newTown();
        GameRun.settle(1);
        // The founder's home (lot 0), tapped: the founder's info.
        GameRun.tap((GameState.buildingX[0] - GameState.buildingY[0]) * 28 - GameState.viewX,
                (GameState.buildingX[0] + GameState.buildingY[0]) * 14 + 14 - GameState.viewY);
        GameRun.frames(3);
        assertEquals(10, GameState.screenMode);
        assertEquals(0, GameState.scrollOffset);
        Widget strip = area(12, 0x40000);
        GameRun.drag(strip.x + 1, strip.y + 2, 0, strip.height - 4);
        GameRun.frames(3);
        assertEquals(1, GameState.scrollOffset);
        GameRun.drag(strip.x + 1, strip.y + strip.height - 2, 0, 4 - strip.height);
        GameRun.frames(3);
        assertEquals(0, GameState.scrollOffset);
    }

    /** Settings: a drag along the BGM slider takes its row and sets the value at the place let go,
     * from 0 at the track's left end to 5 at its right end. */
    @Test
    public void dragOnTheSliderSetsItsValue() {
        GameRun.newTown();
        menu(5, 6, 1, 9);
        int[] states = SaveManager.getInstance().saveState.states;
        Widget slider = area(19, 0x80000);
        GameRun.drag(slider.x + 30, slider.y + 12, -40, 0);
        GameRun.frames(3);
        assertEquals(0, states[8]);
        GameRun.drag(slider.x + 10, slider.y + 12, slider.width + 20, 0);
        GameRun.frames(3);
        assertEquals(5, states[8]);
        GameRun.drag(slider.x + slider.width, slider.y + 12, -slider.width / 2, 0);
        GameRun.frames(3);
        assertEquals(2, states[8]);
    }
}
