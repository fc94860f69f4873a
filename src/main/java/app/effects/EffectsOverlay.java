/*
 * Draws the effects layer over the app's two views and lays those views out. init builds the
 * single instance once, passes it to UiManager.a, feeds a stream over system.dat to
 * DrawHelper.load and SideView.load, and adds both views to a_3. b() sizes and places mainView and
 * sideView from the screen and scale values, picks a sideView state, and calls removeFor for any
 * view whose size changed. c() fills a black background, paints the children and then each effect
 * by its kind, and finally steps every effect; d() paints the children only under a visibility
 * check.
 */
package app.effects;

import android.graphics.Matrix;

import app.layout.SaveManager;
import app.town.FrameLoop;
import app.town.GameState;
import ralrarex.android.app.Form;
import ralrarex.android.ui.IApplication;
import ralrarex.android.ui.Graphics;
import ralrarex.android.ui.UiManager;
import ralrarex.android.ui.r;

public final class EffectsOverlay extends ralrarex.android.h.e {
   public static DrawHelper mainView;
   public static SideView sideView;
   protected static EffectsOverlay instance;
   protected boolean reversed;

   private EffectsOverlay() {
   }

   public static void init() {
      if (instance == null) {
         instance = new EffectsOverlay();
         IApplication app = IApplication.getInstance();
         // The comparison between l() and m() flips with k(); for example, k() false, l() 800 and
         // m() 480 give reversed true.
         if(!app.k()) {
            instance.reversed = app.l() > app.m();
         } else {
            instance.reversed = app.l() < app.m();
         }

         UiManager.getInstance().a(instance);
         ralrarex.android.i.g in = null;

         // in is closed in finally whether a load succeeds or throws. If opening fails, in stays
         // null and the views are still created.
         try {
            in = new ralrarex.android.i.g(ralrarex.android.c.h.b("system.dat"));
            // Both loads share one stream, DrawHelper first; if DrawHelper.load throws,
            // SideView.load is skipped.
            DrawHelper.load(in);
            SideView.load(in);
         } catch (Exception ex) {
            // a failed load is ignored
         } finally {
            if(in != null) {
               in.a();
            }

         }

         // b(), c() and d() dereference these statics, so init must have run before any of them.
         instance.a_3.add(mainView = DrawHelper.create());
         instance.a_3.add(sideView = SideView.create());
      }
   }

   @Override
   public final void b() {
      SaveManager saveManager = SaveManager.getInstance();
      UiManager ui = UiManager.getInstance();
      EffectManager emgr = EffectManager.getInstance();
      FrameLoop loop = FrameLoop.getInstance();
      Form view = loop.getForm(0);
      if(!ui.u()) {
         ui.t();
      }

      if(!ui.x()) {
         ui.w();
      }

      IApplication app = IApplication.getInstance();
      int sww = app.l();
      int swh = app.m();
      int dww = UiManager.r();
      int dwh = ui.s();
      // If the test holds, dwh takes dww and sww keeps l(); otherwise sww takes m(). For example,
      // k() false, reversed false and 800 by 480 keep sww at 800.
      if(!this.reversed && (!app.k() ? sww > swh : sww < swh) || this.reversed && (!app.k() ? sww < swh : sww > swh)) {
         dwh = dww;
      } else {
         sww = swh;
      }

      int scalePercent = app.e();
      // With scalePercent = 100, oh is 240 and sideView gets 100 * 240 / 320 = 75, about three quarters of
      // scalePercent after truncation.
      int oh = scalePercent * 240 / 100;
      mainView.d(scalePercent);
      sideView.d(100 * oh / 320);
      // Sizes are captured before any of the view calls below, so the checks at the end of b() can
      // tell whether k() or l() changed for either view.
      int oldMainWidth = mainView.k();
      int oldMainHeight = mainView.l();
      int oldSideWidth = sideView.k();
      int oldSideHeight = sideView.l();
      int mainScale = mainView.h();
      int sideScale = sideView.h();
      // With mainScale 100 both arguments are 240, and sideView then takes mainView.k() as its
      // first argument.
      mainView.f(240 * mainScale / 100, 240 * mainScale / 100);
      sideView.f(mainView.k(), dwh);
      // Thresholds scale with sideScale. For sideScale = 100, fullHeight = 160, oh (reused as a cap) = 90 and minHeight = 40.
      int fullHeight = sideScale * 160 / 100;
      oh = sideScale * 90 / 100;
      int minHeight = sideScale * 40 / 100;
      // The smaller room is, the higher the state picked below. The saved states[14] applies only
      // when room is at least fullHeight, and falls back to 0 without a save.
      int room = sww - mainView.l();
      int sideHeight;
      int sideState;
      // Example: sww 360 and mainView.l() 240 leave room 120, which is at least 40 but under 160,
      // so the state is 1; sww 480 leaves 240 and reads the saved state.
      if(room < minHeight) {
         sideState = 2;
      } else if(room < fullHeight) {
         sideState = 1;
      } else if(saveManager.saveState != null && saveManager.saveState.states != null) {
         sideState = saveManager.saveState.states[14];
      } else {
         sideState = 0;
      }

      // setState is called only on a change, not on every layout pass.
      if(sideState != sideView.getState()) {
         sideView.setState(sideState);
      }

      // State 0 uses fullHeight, state 1 uses room less ui.t() capped at oh, and any other state uses 0.
      if(sideState != 0) {
         if(sideState == 1) {
            // For example, room 120 with ui.t() of 20 gives 100, which is capped to 90.
            sideHeight = room - ui.t();
            if(sideHeight >= oh) {
               sideHeight = oh;
            }
         } else {
            sideHeight = 0;
         }
      } else {
         sideHeight = fullHeight;
      }

      sideView.e(sideHeight);
      boolean overlap;
      // overlap is forced true in state 2 and while the loop is paused. ui.a is called only when overlap
      // differs from ui.p().
      if(sideState == 2) {
         overlap = true;
      } else {
         // For example, 240 + 90 + 20 = 350 does not exceed an sww of 360, so overlap stays false.
         if(mainView.l() + sideHeight + ui.t() > sww) {
            overlap = true;
         } else {
            overlap = false;
         }
      }

      if(loop.isPaused()) {
         overlap = true;
      }

      if(overlap != ui.p()) {
         ui.a(overlap);
      }

      // Width and dwh are read again here, after the ui.a call above, instead of reusing the
      // earlier values.
      int displayWidth = UiManager.r();
      dwh = ui.s();
      if(sideState == 2) {
         mainView.f(displayWidth, dwh);
         // In state 2 mainView takes the full display size, and both position arguments are 0.
         mainView.e(0, 0);
      } else {
         // Cap of 310% of mainScale, e.g. 310 for mainScale = 100. The cap is skipped when view.getKind() is 2.
         int max = mainScale * 310 / 100;
         // mainView first gets whatever height is left above sideHeight and is only then capped,
         // so the cap applies to that result.
         mainView.e(dwh - sideHeight);
         if(view.getKind() != 2 && mainView.l() > max) {
            mainView.e(max);
         }

         // The first argument centres the width, e.g. (480 - 240) / 2 = 120; the second is dwh
         // less sideHeight and mainView.l().
         mainView.e((displayWidth - mainView.k()) / 2, dwh - (sideHeight + mainView.l()));
      }

      sideView.f(displayWidth, dwh);
      sideView.e((displayWidth - sideView.k()) / 2, 0);
      // A negative j() is replaced by 0 while i() is kept.
      if(mainView.j() < 0) {
         mainView.e(mainView.i(), 0);
      }

      // effects anchored to a resized view are dropped
      if(oldSideWidth != sideView.k() || oldSideHeight != sideView.l()) {
         emgr.removeFor(sideView);
      }

      if(oldMainWidth != mainView.k() || oldMainHeight != mainView.l()) {
         emgr.removeFor(mainView);
      }

   }

   @Override
   public final void c(Graphics g) {
      UiManager ui = UiManager.getInstance();
      EffectManager mgr = EffectManager.getInstance();
      g.setColor(0, 0, 0);
      // The black fill covers the whole UI area before super.c paints the children, so effects are
      // drawn on top of both.
      g.fillRect(0.0F, 0.0F, ui.getWidth(), ui.getHeight());
      super.c(g);

      int i;
      int frame;
      for(i = 0; i < mgr.effects.b; ++i) {
         // An exception while drawing one effect is caught per iteration, so only that effect is
         // skipped and the loop goes on.
         try {
            Effect effect = (Effect)mgr.effects.c[i];
            // e.g. sprite.h() of 150 gives scale 1.5, which scales every offset below.
            float scale = effect.sprite.h() / 100.0F;
            // This uses the same 50 ms frame count as Effect.update, so frames 0 through 7 reach
            // the drawing code.
            frame = (int)(System.currentTimeMillis() - effect.startTime) / 50;
            int alpha;
            if(effect.kind == 0) {
               Object[] parts = (Object[])effect.payload;
               r image = (r)parts[0];
               float[] rect = (float[])parts[1];
               // Alpha falls 18 per frame, from 160 to 34 at frame 7; at frame 2 the pair passed
               // is 124 and 131, and 0, 255, 0 is set afterwards.
               alpha = 160 - 18 * frame;
               if(alpha > 0) {
                  // Grows 2.5 per frame times scale and shifts back by half of that, so the growth
                  // is even on both sides. Frame 4 at scale 1 grows 10 and shifts 5.
                  float grow = 2.5F * frame * scale;
                  float left = effect.sprite.i() + effect.x * scale - grow / 2.0F;
                  float top = effect.sprite.j() + effect.y * scale - grow / 2.0F;
                  float width = rect[0] * scale;
                  float height = rect[1] * scale;
                  g.setGradientColor(1, alpha, 255 - alpha);
                  // The last four rect values are rounded to the nearest int by adding 0.5 before
                  // truncation, so 3.6 becomes 4.
                  g.drawScaledImage(image, left, top, width + grow, height + grow, (int)(rect[2] + 0.5F), (int)(rect[3] + 0.5F), (int)(rect[4] + 0.5F), (int)(rect[5] + 0.5F));
                  g.setGradientColor(0, 255, 0);
               }
            } else if(effect.kind == 1) {
               alpha = 180 - 20 * frame;
               if(alpha > 0) {
                  // the canvas matrix and flag are restored after drawing
                  Matrix savedMatrix = g.v();
                  boolean savedFlag = g.r();
                  // Zoom grows by 0.1 per frame, so frame 5 gives 1.5.
                  float zoom = 1.0F + frame * 0.1F;

                  try {
                     Matrix matrix = new Matrix();
                     int px = (int)effect.x;
                     int py = (int)effect.y;
                     matrix.postScale(scale, scale);
                     matrix.postTranslate(effect.sprite.i(), effect.sprite.j());
                     // The pivot offsets 22 and 9 are about half of the 44 and 19 passed to
                     // drawRegion, scaled and added to the sprite's i() and j().
                     matrix.postScale(zoom, zoom, effect.sprite.i() + (int)((px + 22) * scale), effect.sprite.j() + (int)((py + 9) * scale));
                     matrix.postScale(1.0F, 1.0F, effect.sprite.i(), effect.sprite.j());
                     matrix.postTranslate(0.0F, 0.0F * scale);
                     g.a(matrix);
                     g.setGradientColor(1, alpha, 255 - alpha);
                     g.a(true);
                     g.drawRegion(GameState.popupImage, px, py, 4, 67, 44, 19);
                     g.setGradientColor(0, 255, 0);
                  } finally {
                     g.a(savedFlag);
                     g.a(savedMatrix);
                  }
               }
            } else if(effect.kind == 2) {
               // The payload is an int array whose index 2 selects the unit in the GameState
               // arrays.
               int unit = ((int[])effect.payload)[2];
               alpha = 170 - 20 * frame;
               if(alpha > 0) {
                  Matrix savedMatrix = g.v();
                  boolean savedFlag = g.r();
                  // Zoom starts at 1.5 and grows 0.42 per frame, so frame 5 gives 3.6.
                  float zoom = 1.5F + frame * 0.42F;

                  try {
                     float effectScale = GameState.effectScalePercent / 100.0F;
                     Matrix matrix = new Matrix();
                     int ux = (int)(effect.x + 10.0F);
                     int uy = (int)(effect.y + 15.0F);
                     if(GameState.unitTypes[unit] == 7) {
                        // For unit type 7 the point comes from the map offset and the unit's own
                        // coordinates rather than from the effect, with 9 added to both.
                        ux = -GameState.mapOffsetX + GameState.unitX[unit] + 9;
                        uy = -GameState.mapOffsetY + GameState.unitY[unit] - GameState.unitHeight[unit] + 9;
                     }

                     matrix.postScale(scale, scale);
                     matrix.postTranslate(effect.sprite.i(), effect.sprite.j());
                     matrix.postScale(zoom, zoom, effect.sprite.i() + (int)(ux * scale), effect.sprite.j() + (int)(uy * scale));
                     // effectScale is applied last, about the sprite's i() and j(), after the
                     // per-frame zoom.
                     matrix.postScale(effectScale, effectScale, effect.sprite.i(), effect.sprite.j());
                     matrix.postTranslate(0.0F, 0.0F * (1.0F - effectScale) * scale);
                     g.a(matrix);
                     g.setGradientColor(1, alpha, 255 - alpha);
                     g.a(true);
                     if(GameState.unitTypes[unit] == 7) {
                        int frameX = 0;
                        // frameCount / 3 % 4 steps through 0, 36, 0, 18, each held for 3 counts;
                        // for example, frameCount 4 gives 1 and so 36.
                        if(GameState.frameCount / 3 % 4 == 0) {
                           frameX = 0;
                        } else if(GameState.frameCount / 3 % 4 == 1) {
                           frameX = 36;
                        } else if(GameState.frameCount / 3 % 4 == 2) {
                           frameX = 0;
                        } else if(GameState.frameCount / 3 % 4 == 3) {
                           frameX = 18;
                        }

                        // From unitFrame 38 upward, the source offset is 57 - unitFrame, e.g. 40
                        // gives 17, with g.b(1) set only around this one draw.
                        if(GameState.unitFrame[unit] >= 38) {
                           g.b(1);
                           // Drawing at ux - 9 and uy - 9 undoes the +9 added above, so a type 7
                           // unit lands at its map position.
                           g.drawRegion(GameState.unitImages[GameState.unitImageIndex[GameState.unitIds[unit]]], ux - 9, uy - 9, frameX, 57 - GameState.unitFrame[unit], 18, 19);
                           g.b(0);
                        } else {
                           g.drawRegion(GameState.unitImages[GameState.unitImageIndex[GameState.unitIds[unit]]], ux - 9, uy - 9, frameX, GameState.unitFrame[unit], 18, 19);
                        }
                     } else {
                        byte body = GameState.unitBodies[GameState.unitIds[unit]];
                        int palette = GameState.unitPalette(GameState.unitIds[unit]);
                        short pose = GameState.unitPoses[GameState.unitIds[unit]];
                        // The -10 and -15 undo the offsets added when ux and uy were set, so the
                        // unit is drawn at the effect's truncated x and y.
                        GameState.drawUnit(g, ux - 10, uy - 15, body, palette, pose, GameState.unitFacings[GameState.unitIds[unit]]);
                     }

                     g.setGradientColor(0, 255, 0);
                  } finally {
                     g.a(savedFlag);
                     g.a(savedMatrix);
                  }
               }
            } else if(effect.kind == 3) {
               int unit = ((int[])effect.payload)[2];
               alpha = 180 - 20 * frame;
               if(alpha > 0) {
                  Matrix savedMatrix = g.v();
                  boolean savedFlag = g.r();
                  // Zoom grows only 0.05 per frame here, so frame 7 gives 1.35.
                  float zoom = frame * 0.05F + 1.0F;

                  try {
                     float effectScale = GameState.effectScalePercent / 100.0F;
                     Matrix matrix = new Matrix();
                     int ux = (int)(effect.x + 30.0F);
                     int uy = (int)(effect.y + 15.0F);
                     matrix.postScale(scale, scale);
                     matrix.postTranslate(effect.sprite.i(), effect.sprite.j());
                     matrix.postScale(zoom, zoom, effect.sprite.i() + (int)(ux * scale), effect.sprite.j() + (int)(uy * scale));
                     matrix.postScale(effectScale, effectScale, effect.sprite.i(), effect.sprite.j());
                     matrix.postTranslate(0.0F, (1.0F - effectScale) * 0.0F * scale);
                     g.a(matrix);
                     g.setGradientColor(1, alpha, 255 - alpha);
                     g.a(true);
                     // The icon is drawn at the effect's truncated position, since the 30 and 15
                     // offsets only move the zoom pivot.
                     GameState.drawIcon(g, ux - 30, uy - 15, unit);
                     g.setGradientColor(0, 255, 0);
                  } finally {
                     g.a(savedFlag);
                     g.a(savedMatrix);
                  }
               }
            }
         } catch (Exception ex) {
         }
      }

      // finished effects are removed after drawing
      for(i = mgr.effects.b - 1; i >= 0; --i) {
         if(((Effect)mgr.effects.c[i]).update()) {
            mgr.effects.a(i);
         }
      }

   }

   @Override
   public final void d(Graphics g) {
      // Children are painted only when sideView is visible and at least one of the two views
      // returns true from d().
      if(sideView.visible && (sideView.d() || mainView.d())) {
         super.d(g);
      }

   }
}
