package app.town;

import app.effects.DrawHelper;

/**
 * What the screen's touch input is doing.
 */
final class ScreenInfo {
    private ScreenInfo() {
    }

    /** Whether a touch is held down on a touch area of this type (17: the minimap). */
    static boolean isActive(int type) {
        return DrawHelper.getInstance().isHeld(type);
    }
}
