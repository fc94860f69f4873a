/*
 * Shares one lazily created manager that owns two ralrarex.android.i.e collections: effects, which
 * EffectsOverlay draws and steps, and a private pool that is passed each Effect that spawn
 * creates. spawn reuses pool entries before it allocates a new one, and removeFor passes the index
 * of each effect tied to a given sprite to effects.a.
 */
package app.effects;

public final class EffectManager {
   protected static EffectManager instance;
   public ralrarex.android.i.e effects;
   private ralrarex.android.i.e pool;

   private EffectManager() {
      this.effects = new ralrarex.android.i.e();
      this.pool = new ralrarex.android.i.e();
   }

   public static EffectManager getInstance() {
      EffectManager ret;
      if(instance != null) {
         ret = instance;
      } else {
         ret = new EffectManager();
         instance = ret;
      }

      return ret;
   }

   public final Effect spawn(ralrarex.android.h.a_2 sprite, int kind, float x, float y, ralrarex.android.h.f span, Object payload) {
      Effect effect = null;

      // reuse a pooled effect that is not active
      int i;
      // Takes the first pool entry for which effects.b returns false. If every entry fails that
      // check, effect stays null, and a new Effect is made and passed to pool.a.
      for(i = 0; i < this.pool.b; ++i) {
         effect = (Effect)this.pool.c[i];
         if(!this.effects.b(effect)) {
            break;
         }

         effect = null;
      }

      if(effect == null) {
         effect = new Effect();
         this.pool.a(effect);
      }

      // Reused and new effects both go through reset, so no field from an earlier run survives
      // apart from what reset overwrites.
      effect.reset(sprite, kind, x, y, span, payload);
      this.effects.a(effect);
      return effect;
   }

   public final void removeFor(ralrarex.android.h.a_2 sprite) {
      // Walks from the last index down, so if effects.a(i) shifts later entries, no unchecked
      // entry is skipped; sprites are matched by reference.
      for(int i = this.effects.b - 1; i >= 0; --i) {
         if(((Effect)this.effects.c[i]).sprite == sprite) {
            this.effects.a(i);
         }
      }

   }
}
