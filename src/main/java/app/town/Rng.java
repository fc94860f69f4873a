/*
 * getWidth and getHeight hand back whatever the IApplication instance returns from l() and m().
 */
package app.town;

import ralrarex.android.ui.IApplication;

/**
 * The device's display size in pixels.
 */
public final class Rng {
    private Rng() {
    }

    public static int getWidth() {
        return IApplication.getInstance().l();
    }

    public static int getHeight() {
        return IApplication.getInstance().m();
    }
}
