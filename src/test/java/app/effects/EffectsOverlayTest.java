package app.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.layout.SaveManager;
import app.town.CityMenuScreen;
import app.town.FrameLoop;
import app.town.GameRun;
import app.town.GameState;
import ralrarex.android.event.InputEvent;
import ralrarex.android.event.Widget;
import ralrarex.android.touch.TouchParams;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h470dp")
public class EffectsOverlayTest {
    @After
    public void tearDown() {
        GameRun.stop();
    }

    private static void boot() {
        GameRun.start();
        GameRun.until("the engine", () -> FrameLoop.getInstance().getForm(0) == SaveManager.getInstance().engine);
    }

    private static void assertView(ralrarex.android.h.a_2 view, int x, int y, int w, int h) {
        assertEquals("x", x, view.i());
        assertEquals("y", y, view.j());
        assertEquals("width", w, view.k());
        assertEquals("height", h, view.l());
    }

    /** An arrow tapped on the build list turns the tab and spawns an effect that moves its way,
     * lasts 8 frames of 50 ms, and is reused for the next. */
    @Test
    public void arrowTapSpawnsEffectThatAgesOutAndIsPooled() {
        boot();
        CityMenuScreen screen = new CityMenuScreen();
        screen.formType = 9;
        FrameLoop.getInstance().a(null, screen);
        GameState.screenMode = 1;
        GameState.tabIndex = 0;
        Widget arrow = new Widget(18, 16, 40, 39, 16, 16, TouchParams.create());
        arrow.look = new Object[] {GameState.iconImage, new float[] {16, 16, 48, 0, 16, 16}};
        EffectManager effects = EffectManager.getInstance();

        screen.pulse(new InputEvent(arrow, 5, 45, 45, 0, 0));
        assertEquals(2, GameState.tabIndex);
        assertEquals(1, effects.effects.b);
        Effect first = (Effect) effects.effects.c[0];
        assertEquals(-10f, first.vx, 0f);
        assertEquals(0, first.kind);
        assertSame(EffectsOverlay.mainView, first.sprite);
        GameRun.until("the effect to end", () -> effects.effects.b == 0);
        assertFalse(System.currentTimeMillis() - first.startTime < 400);

        arrow.id = 18;
        screen.pulse(new InputEvent(arrow, 5, 45, 45, 0, 0));
        assertEquals(0, GameState.tabIndex);
        assertSame(first, effects.effects.c[0]);
        assertEquals(10f, first.vx, 0f);
    }

    /** Tall display: the key pad below (state 0); shorter: the smaller pad (state 1) and a resized
     * main view that loses its effects; square: no pad (state 2), the main view on the whole. */
    @Test
    public void layoutFollowsTheDisplay() {
        boot();
        assertEquals(0, EffectsOverlay.sideView.getState());
        assertView(EffectsOverlay.mainView, 40, 40, 240, 310);
        EffectsOverlay.mainView.createEffect(1, 10, 10, -1, null);

        GameRun.display("w320dp-h340dp");
        assertEquals(1, EffectsOverlay.sideView.getState());
        assertView(EffectsOverlay.mainView, 40, 0, 240, 273);
        assertEquals(0, EffectManager.getInstance().effects.b);

        GameRun.display("w240dp-h240dp");
        assertEquals(2, EffectsOverlay.sideView.getState());
        assertFalse(EffectsOverlay.sideView.visible);
        assertView(EffectsOverlay.mainView, 0, 0, 240, 240);
    }
}
