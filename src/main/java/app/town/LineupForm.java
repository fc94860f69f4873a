/*
 * Copies image sheets out of the common pack's image array, which SaveManager holds once the boot
 * has loaded it, into GameState's static image fields and arrays, so that the town's screens can
 * draw from them. The pack must be loaded first, because the method reads comPack directly and
 * does not check it.
 */
package app.town;

import app.layout.SaveManager;

/**
 * The town's line-up of images: takes the sheets the town's screens draw from out of the packs
 * that the boot has loaded.
 */
public final class LineupForm {
    private LineupForm() {
    }

    /**
     * Each target array must already be allocated, since only its slots are filled. The loops copy
     * runs whose length is the target array's own length: unitImages[2], for example, comes from
     * com[42], and rankingImages[0] from com[91].
     */
    public static void loadAssets() {
        // If comPack is null, this line throws a NullPointerException, so the method cannot run
        // before the packs are loaded.
        ralrarex.android.ui.r[] com = SaveManager.getInstance().comPack.images;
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
        // Only slots 13 and 30 of extraImages are set here, and any others keep their earlier
        // values.
        GameState.extraImages[13] = com[12];
        GameState.extraImages[30] = com[13];
        for (int i = 0; i < GameState.unitImages.length; i++) {
            GameState.unitImages[i] = com[40 + i];
        }
        for (int i = 0; i < GameState.backgroundImages.length; i++) {
            GameState.backgroundImages[i] = com[60 + i];
        }
        GameState.wallImages[0] = com[63];
        GameState.wallImages[1] = com[64];
        GameState.spriteImage = com[65];
        GameState.craftIconImage = com[66];
        GameState.effectImage = com[67];
        GameState.logoImages[0] = com[72];
        GameState.cursorImage = com[95];
        GameState.newsImage = com[90];
        for (int i = 0; i < GameState.rankingImages.length; i++) {
            GameState.rankingImages[i] = com[91 + i];
        }
        GameState.workshopImages[0] = com[80];
        GameState.balloonImage = com[81];
        GameState.materialIcons = com[82];
        for (int i = 0; i < GameState.eventImages.length; i++) {
            GameState.eventImages[i] = com[83 + i];
        }
    }
}
