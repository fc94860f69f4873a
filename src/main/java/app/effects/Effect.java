/*
 * Holds one short-lived visual effect: a position relative to a sprite, velocity and acceleration,
 * a start time, a kind and a payload. reset prepares an instance for reuse, and update moves it by
 * elapsed wall-clock time until it reports that the effect has finished.
 */
package app.effects;

public final class Effect {
   public float x;
   public float y;
   public float vx;
   public float vy;
   public float ax;
   public float ay;
   protected long lastUpdate;
   public long startTime;
   public long duration;
   public ralrarex.android.h.a_2 sprite;
   public int kind;
   public Object payload;

   public final void reset(ralrarex.android.h.a_2 sprite, int kind, float x, float y, ralrarex.android.h.f span, Object payload) {
      this.sprite = sprite;
      this.kind = kind;
      this.x = x;
      this.y = y;
      // Both timestamps start out equal, so the first update measures dt from the moment of reset.
      this.lastUpdate = this.startTime = System.currentTimeMillis();
      this.payload = payload;
      this.duration = 0L;
      if(span != null) {
         this.duration = span.b();
      }

      // Motion is cleared on every reset, so a reused Effect carries no velocity over from its
      // last run; any motion has to be set after reset returns.
      this.vy = this.vx = this.ay = this.ax = 0.0F;
   }

   // returns true once the effect has run for 8 frames of 50 ms
   public final boolean update() {
	   // The elapsed time is cast to int before the division, so 399 ms gives frame 7 and 400 ms
	   // gives frame 8.
	   int frame = (int)(System.currentTimeMillis() - this.startTime) / 50;
	   if(frame >= 8) {
		   return true;
	   }

      double vxold = this.vx;
      double vyold = this.vy;
      double dt = (System.currentTimeMillis() - this.lastUpdate) / 1000.0D;

      // Position moves by the velocity from before this step, and velocity then gains acceleration
      // times dt. For example, vx 10, ax -4 and dt 0.5 move x by 5 and leave vx at 8.
      this.x = (float)(this.x + this.vx * dt);
      this.y = (float)(this.y + this.vy * dt);
      this.vx = (float)(this.vx + this.ax * dt);
      this.vy = (float)(this.vy + this.ay * dt);
      // a velocity that changes sign stops
      if(vxold >= 0.0D && this.vx < 0.0D || this.vx >= 0.0D && vxold < 0.0D) {
         // For example, vx 2, ax -10 and dt 0.5 give -3, which becomes 0; a velocity that rises
         // from -3 to exactly 0 also takes this branch.
         this.vx = 0.0F;
      }
      if(vyold >= 0.0D && this.vy < 0.0D || this.vy >= 0.0D && vyold < 0.0D) {
         this.vy = 0.0F;
      }
      this.lastUpdate = System.currentTimeMillis();
      return false;
   }
}
