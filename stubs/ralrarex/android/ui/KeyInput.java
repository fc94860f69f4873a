/* Stand-in for the framework's key input: this frame's keys, as UiManager took them. */
package ralrarex.android.ui;

public class KeyInput {
    private boolean enabled = true;
    /** The notice last shown. */
    public static ralrarex.game.data.Notices notice;

    /** True in the frame a key is pressed. */
    public boolean isTriggered(int mask) {
        return enabled && (UiManager.getInstance().triggered & mask) != 0;
    }

    /** True in the frame a key is pressed, then repeatedly while it is held. */
    public boolean isRepeated(int mask) {
        return enabled && (UiManager.getInstance().repeated & mask) != 0;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static void showNotice(ralrarex.game.data.Notices which) {
        notice = which;
    }
}
