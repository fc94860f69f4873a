package app.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.town.GameRun;
import app.town.GameState;
import ralrarex.android.event.Widget;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h470dp")
public class EffectsOverlayTest {
    @After
    public void tearDown() {
        GameRun.stop();
    }

    /** A new town's build list, opened from the side menu's entry 建设, its first-time hint closed. */
    private static void buildList() {
        GameRun.newTown();
        GameRun.side(0, -1);
        GameRun.passTimeUntil("the build list", () -> GameState.screenMode == 1);
        GameRun.pause(150);
    }

    /** An arrow tapped on the build list turns the tab and spawns an effect that moves its way,
     * with one on the new tab; they last 8 frames of 50 ms and are reused for the next tap; a
     * resized main view loses its effects. */
    @Test
    public void arrowTapSpawnsEffectsThatAgeOutAndArePooled() {
        buildList();
        assertEquals(0, GameState.tabIndex);
        EffectManager effects = EffectManager.getInstance();
        Widget left = EffectsOverlay.mainView.findWidget(18, 16);
        GameRun.tap(left.x + 8, left.y + 8);
        assertEquals(2, GameState.tabIndex);
        assertEquals(2, effects.effects.b);
        Effect arrow = (Effect) effects.effects.c[0];
        Effect tab = (Effect) effects.effects.c[1];
        assertEquals(0, arrow.kind);
        assertEquals(-10f, arrow.vx, 0f);
        assertEquals(1, tab.kind);
        assertSame(EffectsOverlay.mainView, arrow.sprite);
        GameRun.until("the effects to end", () -> effects.effects.b == 0);
        assertFalse(System.currentTimeMillis() - arrow.startTime < 400);

        Widget right = EffectsOverlay.mainView.findWidget(18, 18);
        GameRun.tap(right.x + 8, right.y + 8);
        assertEquals(0, GameState.tabIndex);
        assertSame(arrow, effects.effects.c[0]);
        assertEquals(10f, arrow.vx, 0f);
        GameRun.display("w320dp-h340dp");
        assertTrue(System.currentTimeMillis() - arrow.startTime < 400);
        assertEquals(0, effects.effects.b);
    }
}
