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

/**
 * Owns mainView and sideView. b() lays them out, c() draws and ages EffectManager's effects, and
 * d() draws only while sideView is visible.
 */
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
         // reversed records which way app.l() compared with app.m() at start. The test's sense
         // flips with app.k().
         if(!app.k()) {
            instance.reversed = app.l() > app.m();
         } else {
            instance.reversed = app.l() < app.m();
         }

         UiManager.getInstance().a(instance);
         ralrarex.android.i.g inp = null;

         // inp is closed in finally whether a load succeeds or throws. If opening fails, inp stays
         // null and the views are still created.
         try {
            inp = new ralrarex.android.i.g(ralrarex.android.c.h.b("system.dat"));
            DrawHelper.load(inp);
            SideView.load(inp);
         } catch (Exception ex) {
            // a failed load is ignored
         } finally {
            if(inp != null) {
               inp.a();
            }

         }

         instance.a_3.add(mainView = DrawHelper.create());
         instance.a_3.add(sideView = SideView.create());
      }
   }

   @Override
   public final void b() {
      SaveManager man = SaveManager.getInstance();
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
      // Taken when the test that set reversed now gives the opposite strict result. Equal sww and
      // swh always take the else branch.
      if(!this.reversed && (!app.k() ? sww > swh : sww < swh) || this.reversed && (!app.k() ? sww < swh : sww > swh)) {
         dwh = dww;
      } else {
         sww = swh;
      }

      int ow = app.e();
      // With ow = 100, oh is 240 and sideView gets 100 * 240 / 320 = 75, about three quarters of
      // ow after truncation.
      int oh = ow * 240 / 100;
      mainView.d(ow);
      sideView.d(100 * oh / 320);
      // These sizes are taken before layout and compared at the end to find views whose size
      // changed.
      int ohw = mainView.k();
      int ohh = mainView.l();
      int osw = sideView.k();
      int osh = sideView.l();
      int w = mainView.h();
      int h = sideView.h();
      mainView.f(240 * w / 100, 240 * w / 100);
      sideView.f(mainView.k(), dwh);
      // Thresholds scale with h. For h = 100, dys = 160, oh (reused as a cap) = 90 and nys = 40.
      int dys = h * 160 / 100;
      oh = h * 90 / 100;
      int nys = h * 40 / 100;
      // The smaller sa is, the higher the state picked below. The saved states[14] applies only
      // when sa is at least dys, and falls back to 0 without a save.
      int sa = sww - mainView.l();
      int dy = sideView.getState();
      int dy1;
      if(sa < nys) {
         dy1 = 2;
      } else if(sa < dys) {
         dy1 = 1;
      } else if(man.saveState != null && man.saveState.states != null) {
         dy1 = man.saveState.states[14];
      } else {
         dy1 = 0;
      }

      if(dy1 != sideView.getState()) {
         sideView.setState(dy1);
      }

      // State 0 uses dys, state 1 uses sa less ui.t() capped at oh, and any other state uses 0.
      if(dy1 != 0) {
         if(dy1 == 1) {
            dy = sa - ui.t();
            if(dy >= oh) {
               dy = oh;
            }
         } else {
            dy = 0;
         }
      } else {
         dy = dys;
      }

      sideView.e(dy);
      boolean dxs;
      // dxs is forced true in state 2 and while the loop is paused. ui.a is called only when dxs
      // differs from ui.p().
      if(dy1 == 2) {
         dxs = true;
      } else {
         if(mainView.l() + dy + ui.t() > sww) {
            dxs = true;
         } else {
            dxs = false;
         }
      }

      if(loop.isPaused()) {
         dxs = true;
      }

      if(dxs != ui.p()) {
         ui.a(dxs);
      }

      int dx2 = UiManager.r();
      dwh = ui.s();
      if(dy1 == 2) {
         mainView.f(dx2, dwh);
         mainView.e(0, 0);
      } else {
         // Cap of 310% of w, e.g. 310 for w = 100. The cap is skipped when view.r() is 2.
         int max = w * 310 / 100;
         mainView.e(dwh - dy);
         if(view.getKind() != 2 && mainView.l() > max) {
            mainView.e(max);
         }

         mainView.e((dx2 - mainView.k()) / 2, dwh - (dy + mainView.l()));
      }

      sideView.f(dx2, dwh);
      sideView.e((dx2 - sideView.k()) / 2, 0);
      if(mainView.j() < 0) {
         mainView.e(mainView.i(), 0);
      }

      // effects anchored to a resized view are dropped
      if(osw != sideView.k() || osh != sideView.l()) {
         emgr.removeFor(sideView);
      }

      if(ohw != mainView.k() || ohh != mainView.l()) {
         emgr.removeFor(mainView);
      }

   }

   @Override
   public final void c(Graphics g) {
      UiManager ui = UiManager.getInstance();
      EffectManager mgr = EffectManager.getInstance();
      g.setColor(0, 0, 0);
      g.fillRect(0.0F, 0.0F, (float)ui.getWidth(), (float)ui.getHeight());
      super.c(g);

      int dx;
      int dxs;
      // An exception in one effect is swallowed and skips only that effect for this frame.
      for(dx = 0; dx < mgr.effects.b; ++dx) {
         try {
            Effect dx1 = (Effect)mgr.effects.c[dx];
            // e.g. sprite.h() of 150 gives mat 1.5, which scales every offset below.
            float mat = (float)dx1.sprite.h() / 100.0F;
            // Frame number at 50 ms per frame, as in Effect.update(). For example, 275 ms gives
            // frame 5.
            dxs = (int)(System.currentTimeMillis() - dx1.startTime) / 50;
            int old;
            if(dx1.kind == 0) {
               Object[] parts = (Object[])dx1.payload;
               r image = (r)parts[0];
               float[] rect = (float[])parts[1];
               // Starts at 160 and drops 18 per frame, so it is still 16 at frame 8.
               old = 160 - 18 * dxs;
               if(old > 0) {
                  // Grows 2.5 per frame times mat and shifts back by half of that, so the growth
                  // is even on both sides. Frame 4 at mat 1 grows 10 and shifts 5.
                  float grow = 2.5F * (float)dxs * mat;
                  float dx4 = (float)dx1.sprite.i() + dx1.x * mat - grow / 2.0F;
                  float dy3 = (float)dx1.sprite.j() + dx1.y * mat - grow / 2.0F;
                  float w2 = rect[0] * mat;
                  float h2 = rect[1] * mat;
                  g.setGradientColor(1, old, 255 - old);
                  g.drawScaledImage(image, dx4, dy3, w2 + grow, h2 + grow, (int)(rect[2] + 0.5F), (int)(rect[3] + 0.5F), (int)(rect[4] + 0.5F), (int)(rect[5] + 0.5F));
                  g.setGradientColor(0, 255, 0);
               }
            } else if(dx1.kind == 1) {
               SaveManager.getInstance();
               // Drops from 180 by 20 per frame, reaching 20 at frame 8. zoom adds 0.1 per frame
               // about (px + 22, py + 9).
               old = 180 - 20 * dxs;
               if(old > 0) {
                  // the canvas matrix and flag are restored after drawing
                  Matrix savedMatrix = g.v();
                  boolean savedFlag = g.r();
                  float zoom = 1.0F + (float)dxs * 0.1F;

                  try {
                     Matrix matrix = new Matrix();
                     dx1.sprite.i();
                     dx1.sprite.j();
                     dx1.sprite.i();
                     float baseX = dx1.x;
                     dx1.sprite.j();
                     float baseY = dx1.y;
                     int px = (int)dx1.x;
                     int py = (int)dx1.y;
                     matrix.postScale(mat, mat);
                     matrix.postTranslate((float)dx1.sprite.i(), (float)dx1.sprite.j());
                     matrix.postScale(zoom, zoom, dx1.sprite.i() + (int)((float)(px + 22) * mat), dx1.sprite.j() + (int)((float)(py + 9) * mat));
                     matrix.postScale(1.0F, 1.0F, (float)dx1.sprite.i(), (float)dx1.sprite.j());
                     matrix.postTranslate(0.0F, 0.0F * mat);
                     g.a(matrix);
                     g.setGradientColor(1, old, 255 - old);
                     g.a(true);
                     g.drawRegion(GameState.popupImage, px, py, 4, 67, 44, 19);
                     g.setGradientColor(0, 255, 0);
                  } finally {
                     g.a(savedFlag);
                     g.a(savedMatrix);
                  }
               }
            } else if(dx1.kind == 2) {
               SaveManager man = SaveManager.getInstance();
               // payload is an int[] whose index 2 selects the unit in the GameState arrays.
               int unit = ((int[])dx1.payload)[2];
               // Drops from 170 by 20 per frame, reaching 10 at frame 8. zoom starts at 1.5 and
               // adds 0.42 per frame.
               old = 170 - 20 * dxs;
               if(old > 0) {
                  Matrix savedMatrix = g.v();
                  boolean savedFlag = g.r();
                  float zoom = 1.5F + (float)dxs * 0.42F;

                  try {
                     GameState session = man.session;
                     float effectScale = (float)GameState.effectScalePercent / 100.0F;
                     Matrix matrix = new Matrix();
                     dx1.sprite.i();
                     dx1.sprite.j();
                     dx1.sprite.i();
                     float baseX = dx1.x;
                     dx1.sprite.j();
                     float baseY = dx1.y;
                     if(GameState.unitTypes[unit] == 7) {
                        dx1.sprite.i();
                        float unitBaseX = dx1.x;
                        dx1.sprite.j();
                        float unitBaseY = dx1.y;
                     }

                     // The zoom pivots on (ux, uy), and the draws below subtract the same offsets:
                     // 9 for type 7, otherwise 10 and 15.
                     int ux = (int)(dx1.x + 10.0F);
                     int uy = (int)(dx1.y + 15.0F);
                     if(GameState.unitTypes[unit] == 7) {
                        ux = -GameState.mapOffsetX + GameState.unitX[unit] + 9;
                        uy = -GameState.mapOffsetY + GameState.unitY[unit] - GameState.unitHeight[unit] + 9;
                     }

                     matrix.postScale(mat, mat);
                     matrix.postTranslate((float)dx1.sprite.i(), (float)dx1.sprite.j());
                     matrix.postScale(zoom, zoom, dx1.sprite.i() + (int)((float)ux * mat), dx1.sprite.j() + (int)((float)uy * mat));
                     matrix.postScale(effectScale, effectScale, (float)dx1.sprite.i(), (float)dx1.sprite.j());
                     matrix.postTranslate(0.0F, 0.0F * (1.0F - effectScale) * mat);
                     g.a(matrix);
                     g.setGradientColor(1, old, 255 - old);
                     g.a(true);
                     if(GameState.unitTypes[unit] == 7) {
                        int frameX = 0;
                        // The frame advances every 3 ticks through 0, 36, 0, 18.
                        if(GameState.frameCount / 3 % 4 == 0) {
                           frameX = 0;
                        } else if(GameState.frameCount / 3 % 4 == 1) {
                           frameX = 36;
                        } else if(GameState.frameCount / 3 % 4 == 2) {
                           frameX = 0;
                        } else if(GameState.frameCount / 3 % 4 == 3) {
                           frameX = 18;
                        }

                        // From frame 38 up, the source row is 57 - unitFrame, e.g. 40 gives 17.
                        if(GameState.unitFrame[unit] >= 38) {
                           g.b(1);
                           g.drawRegion(GameState.unitImages[GameState.unitImageIndex[GameState.unitIds[unit]]], ux - 9, uy - 9, frameX, 57 - GameState.unitFrame[unit], 18, 19);
                           g.b(0);
                        } else {
                           g.drawRegion(GameState.unitImages[GameState.unitImageIndex[GameState.unitIds[unit]]], ux - 9, uy - 9, frameX, GameState.unitFrame[unit], 18, 19);
                        }
                     } else {
                        byte body = GameState.unitBodies[GameState.unitIds[unit]];
                        int palette = GameState.unitPalette(GameState.unitIds[unit]);
                        short pose = GameState.unitPoses[GameState.unitIds[unit]];
                        byte[] flags = GameState.unitFlags;
                        short[] ids = GameState.unitIds;
                        GameState.drawUnit(g, ux - 10, uy - 15, body, palette, pose, GameState.unitFacings[GameState.unitIds[unit]]);
                     }

                     g.setGradientColor(0, 255, 0);
                  } finally {
                     g.a(savedFlag);
                     g.a(savedMatrix);
                  }
               }
            } else if(dx1.kind == 3) {
               SaveManager man = SaveManager.getInstance();
               int unit = ((int[])dx1.payload)[2];
               // Drops from 180 by 20 per frame. zoom adds only 0.05 per frame, about the same x +
               // 30, y + 15 that drawIcon subtracts.
               old = 180 - 20 * dxs;
               if(old > 0) {
                  Matrix savedMatrix = g.v();
                  boolean savedFlag = g.r();
                  float zoom = (float)dxs * 0.05F + 1.0F;

                  try {
                     GameState session = man.session;
                     float effectScale = (float)GameState.effectScalePercent / 100.0F;
                     Matrix matrix = new Matrix();
                     dx1.sprite.i();
                     dx1.sprite.j();
                     dx1.sprite.i();
                     float baseX = dx1.x;
                     dx1.sprite.j();
                     float baseY = dx1.y;
                     int ux = (int)(dx1.x + 30.0F);
                     int uy = (int)(dx1.y + 15.0F);
                     matrix.postScale(mat, mat);
                     matrix.postTranslate((float)dx1.sprite.i(), (float)dx1.sprite.j());
                     matrix.postScale(zoom, zoom, dx1.sprite.i() + (int)((float)ux * mat), dx1.sprite.j() + (int)((float)uy * mat));
                     matrix.postScale(effectScale, effectScale, (float)dx1.sprite.i(), (float)dx1.sprite.j());
                     matrix.postTranslate(0.0F, (1.0F - effectScale) * 0.0F * mat);
                     g.a(matrix);
                     g.setGradientColor(1, old, 255 - old);
                     g.a(true);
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
      for(dx = mgr.effects.b - 1; dx >= 0; --dx) {
         if(((Effect)mgr.effects.c[dx]).update()) {
            mgr.effects.a(dx);
         }
      }

   }

   @Override
   public final void d(Graphics g) {
      if(sideView.visible && (sideView.d() || mainView.d())) {
         super.d(g);
      }

   }
}
