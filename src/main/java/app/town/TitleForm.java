package app.town;

/**
 * The title screen's state.
 */
public final class TitleForm {
    /** The title menu's chosen entry (0 继续, 1 从头开始, 2 删除). */
    public static int selectedMode;

    private TitleForm() {
    }
}
