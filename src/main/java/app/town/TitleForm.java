package app.town;

import java.io.IOException;

import ralrarex.android.ui.Graphics;

/**
 * The title: its picture, under the title menu (a CityMenuScreen of type 12) that it opens.
 */
public final class TitleForm extends BaseForm {
    /** The title menu's chosen entry (0 继续, 1 从头开始, 2 删除). */
    public static int selectedMode;

    public TitleForm() {
        super(1);
    }

    @Override
    public boolean initialize() throws IOException {
        super.initialize();
        GameState.cursorRow = 0;
        CityMenuScreen.open(12);
        return true;
    }

    @Override
    public boolean isOpaque() {
        return true;
    }

    @Override
    public void advanceFrame(Graphics g) {
        g.drawScaledImage(GameState.titleImages[0], 0, 0, GameView.getScreenWidth(), GameView.getScreenHeight(), 0, 0, 240, 240);
    }
}
