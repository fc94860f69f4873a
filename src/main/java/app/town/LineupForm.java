package app.town;

import app.layout.SaveManager;

/**
 * The town's line-up of images: takes the sheets the town's screens draw from out of the packs
 * that the boot has loaded.
 */
public final class LineupForm {
    private LineupForm() {
    }

    public static void loadAssets() {
        ralrarex.android.ui.r[] com = SaveManager.getInstance().bgImages.images;
        GameState.popupImage = com[1];
        GameState.iconImage = com[2];
        GameState.sideMenuImage = com[3];
        GameState.panelImage = com[4];
        GameState.uiImage = com[5];
        GameState.numberImage = com[6];
        for (int i = 0; i < GameState.terrainImages.length; i++) {
            GameState.terrainImages[i] = com[7 + i];
        }
        GameState.natureImage = com[10];
        GameState.largeImage = com[11];
        GameState.extraImages[13] = com[12];
        GameState.extraImages[30] = com[13];
        for (int i = 0; i < GameState.unitImages.length; i++) {
            GameState.unitImages[i] = com[40 + i];
        }
    }
}
