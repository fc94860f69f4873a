package app.town;

import android.content.res.Configuration;
import android.os.Bundle;

import app.effects.EffectsOverlay;
import ralrarex.android.ui.IApplication;
import ralrarex.android.ui.UiManager;

/**
 * The Activity Android starts: sets up the view and the frame loop, the effects overlay, and boots.
 */
public class GameActivity extends IApplication {
    private GameView view;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        // a debuggable build turns the debug mode on
        GameState.debugMode = (getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? 1 : 0;
        view = new GameView(this);
        setContentView(view);
        view.requestFocus();
        EffectsOverlay.init();
        // The boot form is on the stack before the first layout, which reads the bottom form.
        FrameLoop loop = FrameLoop.getInstance();
        loop.start(new BootForm());
        UiManager.getInstance().setSurface(view, l(), m());
        loop.b();
    }

    /** A turned display gets a new surface, and the views are laid out for it. */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        UiManager.getInstance().setSurface(view, l(), m());
    }

    @Override
    protected void onDestroy() {
        FrameLoop.getInstance().stop();
        super.onDestroy();
    }
}
