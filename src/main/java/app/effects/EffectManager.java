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

   /**
    * Every Effect made stays in pool, so the pool only grows to the peak number active at once. A
    * free one is found by linear scan.
    */
   public final Effect spawn(ralrarex.android.h.a_2 sprite, int kind, float x, float y, ralrarex.android.h.f stimer, Object payload) {
      Effect ret = null;

      // reuse a pooled effect that is not active
      int i;
      for(i = 0; i < this.pool.b; ++i) {
         ret = (Effect)this.pool.c[i];
         if(!this.effects.b(ret)) {
            break;
         }

         ret = null;
      }

      if(ret == null) {
         ralrarex.android.i.e pool = this.pool;
         ret = new Effect();
         pool.a(ret);
      }

      ret.reset(sprite, kind, x, y, stimer, payload);
      this.effects.a(ret);
      return ret;
   }

   public final void removeFor(ralrarex.android.h.a_2 spr) {
      // Walks backwards so removal by index skips nothing. Removed effects stay in pool for reuse.
      for(int i = this.effects.b - 1; i >= 0; --i) {
         if(((Effect)this.effects.c[i]).sprite == spr) {
            this.effects.a(i);
         }
      }

   }
}
