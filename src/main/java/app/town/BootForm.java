/*
 * Shows the boot screen and prepares the game on a worker thread before handing control to the
 * engine. initialize does first-run setup, loads the loading-screen pack, sets state 0 and starts
 * a thread that runs run(). run() moves through state 0 (the boot counter), state 3 (a network
 * request) and state 2 (loading every asset pack while counting loaded against total). It ends in
 * state 5, or in state 4 with error and errorMessage set when a step fails. update polls state to
 * show errors, check the response or start the engine, and advanceFrame paints the splash,
 * progress bar and status text from the fields the worker writes.
 */
package app.town;

import java.io.IOException;
import java.util.Random;

import app.layout.SaveManager;
import ralrarex.android.text.Localizer;
import ralrarex.android.ui.Graphics;
import ralrarex.android.ui.UiManager;
import ralrarex.android.ui.s;
import ralrarex.android.util.StringUtil;

public final class BootForm extends BaseForm implements Runnable {
    /**
     * Set to 5400 just before the authentication request in run(); nothing else in this class
     * reads it.
     */
    public static int timeLimit = 0;
    /**
     * One row for each state from 0 to 6; each pair indexes SaveManager.buttonLabels for the two
     * command labels that setState applies.
     */
    private static final int[][] stepTable = {
        {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}, {0, 0}
    };
    private SaveManager saveData;
    private UiManager screen;
    private FrameLoop frameLoop;
    /**
     * Cycles from 0 to 15 in update and drives the ellipsis after the status text; setState resets
     * it to 0.
     */
    private int animFrame;
    private int tick;
    private int subStep;
    /**
     * Denominator of the progress bar; starting at 1 keeps loaded * 72 / total from dividing by
     * zero before run() sets the real step count.
     */
    private int total = 1;
    /**
     * Number of loading steps finished so far; it reaches total when state 2 completes.
     */
    private int loaded;
    /**
     * Reply from the authentication request, or null when state 3 did not run this boot; update
     * reads its second line in state 5.
     */
    private byte[] response;
    /**
     * Message screen for state 4; once it is set, update stops creating screens and only waits for
     * the key press.
     */
    private CityMenuScreen errorScreen;
    private String errorMessage;
    private Thread worker;
    private Exception error;
    private s dataPack;
    /**
     * 0 starting, 2 loading assets, 3 authenticating, 4 failed, 5 finished loading, 6 showing the
     * update notice; advanceFrame also has text for 1.
     */
    private int state;
    /**
     * Read as blinkTimer / 6 % 2, so the character sprites shift by one pixel every six counts.
     */
    int blinkTimer = 0;

    public BootForm() {
        super(0);
    }

    private void setState(int newState) {
        // newState must lie in 0 to 6, the rows of stepTable, or this lookup throws.
        int[] pair = stepTable[newState];
        setCommandLabels(SaveManager.buttonLabels[pair[0]],
              SaveManager.buttonLabels[pair[1]]);
        this.state = newState;
        // Restarts the ellipsis so a new status text begins with no dots.
        animFrame = 0;
    }

    @Override
    public final void advanceFrame(Graphics graphics) {
        super.advanceFrame(graphics);
        // Paints the whole screen in the darker colour and then the top half in the lighter one,
        // before centring on a 240 by 240 area; on a 480 by 800 screen the translation is (120,
        // 280).
        graphics.clearClip();
        graphics.setColor(11, 179, 255);
        graphics.fillRect(0.0f, 0.0f, GameView.getScreenWidth(), GameView.getScreenHeight());
        graphics.setColor(250, 254, 255);
        graphics.fillRect(0.0f, 0.0f, GameView.getScreenWidth(), GameView.getScreenHeight() / 2);
        graphics.setTranslate((GameView.getScreenWidth() - 240) / 2, (GameView.getScreenHeight() - 240) / 2);
        // animated ellipsis after the status text
        String dots = "";
        // With animFrame at 13 the loop runs for i = 4, 8 and 12, giving three dots; at 4 or below
        // there are none.
        for (int i = 4; i < animFrame; i += 4)
            dots = dots + ".";
        // Eight 34-pixel columns, each drawn in three 128-pixel rows, with every odd column raised
        // 32 pixels to stagger the backdrop.
        for (int i = 0; i < 8; i++) {
            graphics.drawRegion(GameState.loadingImage, i * 34 + 0, 0 - i % 2 * 32 - 36, 0, 0, 34, 128);
            graphics.drawRegion(GameState.loadingImage, i * 34 + 0, 128 - i % 2 * 32 - 36, 0, 0, 34, 128);
            graphics.drawRegion(GameState.loadingImage, i * 34 + 0, 256 - i % 2 * 32 - 36, 0, 0, 34, 128);
        }
        graphics.drawRegion(GameState.loadingImage, 44.0F, 117.0F, 34, 0, 151, 52);
        graphics.drawRegion(GameState.loadingImage, 90.0F, 63.0F, 125, 52, 60, 55);
        graphics.drawRegion(GameState.loadingImage, 97.0F, 223.0F, 125, 108, 50, 9);
        // These pieces bob by one pixel with blinkTimer; the piece drawn at y 86 moves the
        // opposite way because it uses 1 minus the same bit.
        graphics.drawRegion(GameState.loadingImage, 49.0F, blinkTimer / 6 % 2 + 76, 34, 52, 55, 37);
        graphics.drawRegion(GameState.loadingImage, 49.0F, 113.0F, 34, 89, 55, 6);
        graphics.drawRegion(GameState.loadingImage, 103.0F, 1 - blinkTimer / 6 % 2 + 86, 34, 95, 42, 29);
        graphics.drawRegion(GameState.loadingImage, 103.0F, 115.0F, 34, 124, 42, 4);
        graphics.drawRegion(GameState.loadingImage, 140.0F, blinkTimer / 6 % 2 + 94, 77, 103, 21, 18);
        graphics.drawRegion(GameState.loadingImage, 140.0F, 112.0F, 77, 121, 21, 7);
        graphics.drawRegion(GameState.loadingImage, 158.0F, blinkTimer / 6 % 2 + 98, 90, 74, 20, 21);
        // This extra piece is drawn only when GameState.bootSpriteFlag is exactly 1.
        if (GameState.bootSpriteFlag == 1) {
            graphics.drawRegion(GameState.loadingImage, 162.0F, blinkTimer / 6 % 2 + 91, 90, 53, 15, 19);
        }
        graphics.drawRegion(GameState.loadingImage, 176.0F, blinkTimer / 6 % 2 + 94, 99, 103, 18, 18);
        graphics.drawRegion(GameState.loadingImage, 176.0F, 112.0F, 99, 121, 18, 7);
        // progress bar, drawn as five shaded lines
        graphics.setColor(234, 63, 60);
        // Each line is loaded * 72 / total pixels wide, so a full bar is 72 pixels; with 100 of
        // 300 steps done it is 24 pixels.
        graphics.fillRect(76.0F, 152.0F, loaded * 72 / total, 1.0F);
        graphics.setColor(235, 82, 80);
        graphics.fillRect(76.0F, 153.0F, loaded * 72 / total, 1.0F);
        graphics.setColor(235, 110, 107);
        graphics.fillRect(76.0F, 154.0F, loaded * 72 / total, 1.0F);
        graphics.setColor(237, 139, 138);
        graphics.fillRect(76.0F, 155.0F, loaded * 72 / total, 1.0F);
        graphics.setColor(64, 40, 50);
        graphics.fillRect(76.0F, 156.0F, loaded * 72 / total, 1.0F);
        // State 0 shows the bar with no text; each status text is drawn dark one pixel higher and
        // then light, which leaves a dark edge above the letters.
        if (state != 0) {
            if (state == 1) {
                graphics.setColor(20, 60, 120);
                graphics.drawString(localize("ﾃﾞｰﾀ取得中") + dots, 76.0F, 131.0F);
                graphics.setColor(240, 240, 240);
                graphics.drawString(localize("ﾃﾞｰﾀ取得中") + dots, 76.0F, 132.0F);
            } else if (state == 2) {
                graphics.setColor(20, 60, 120);
                graphics.drawString(localize("启动游戏中") + dots, 76.0F, 131.0F);
                graphics.setColor(240, 240, 240);
                graphics.drawString(localize("启动游戏中") + dots, 76.0F, 132.0F);
            } else if (state == 3) {
                graphics.setColor(20, 60, 120);
                graphics.drawString(localize("認証中") + dots, 76.0F, 131.0F);
                graphics.setColor(240, 240, 240);
                graphics.drawString(localize("認証中") + dots, 76.0F, 132.0F);
            }
        }
    }

    @Override
    public final boolean initialize() throws IOException {
        super.initialize();
        // The singletons and GameState must be ready before the first-run check below, which reads
        // and writes save data.
        saveData = SaveManager.getInstance();
        screen = UiManager.getInstance();
        frameLoop = FrameLoop.getInstance();
        GameState.random = new Random();
        GameState.init();
        screen.reset();
        // When no system data can be loaded this counts as a first launch: the loader runs, a
        // fresh save state is built and written out.
        if (!(saveData.loadSystemData())) {
            ralrarex.android.c.e.b();
            ralrarex.android.c.e loader = null;
            try {
                System.out.println("初回起動時の初期化");
                loader = ralrarex.android.c.e.c(0);
                loader.c();
                loader.c();
                loader.c();
                loader.c();
                loader.c();
            } finally {
                // Releases the loader even when one of the calls above throws; the exception still
                // reaches the caller of initialize.
                if (loader != null) ralrarex.android.c.e.f();
            }
            saveData.initSaveState();
            // Stores 0 when Localizer reports a localized build and 1 otherwise.
            saveData.saveState.values[13] = Localizer.isLocalized() ? 0 : 1;
            saveData.saveSystemData();
        }
        screen.h();
        screen.i();
        dataPack = new s();
        dataPack.a(ralrarex.android.c.h.b("load.dat"));
        // The loading image must be set before advanceFrame runs, because every draw call there
        // uses it.
        GameState.loadingImage = dataPack.images[0];
        tick = 0;
        subStep = 0;
        // The worker checks for state 0 on entry, so the state and the cleared results must be in
        // place before the thread starts.
        setState(0);
        errorMessage = null;
        response = null;
        worker = new Thread(this);
        worker.start();
        return true;
    }

    @Override
    public final boolean update() throws IOException, InterruptedException {
        boolean keepGoing = true;
        // Keeps animFrame in 0 to 15 for the ellipsis in advanceFrame.
        animFrame = (animFrame + 1) % 16;
        if (state == 4) {
            // Once the message screen exists, each frame only refreshes and waits for key bit
            // 2048, then replaces the screen with an ErrorForm holding the caught exception.
            if (errorScreen != null) {
                frameLoop.refresh();
                if ((screen.k() & 2048) != 0) {
                    frameLoop.a(null, new ErrorForm(error));
                }
            } else if (saveData.comPack != null) {
                errorScreen = CityMenuScreen.createMessage(errorMessage);
                keepGoing = frameLoop.a(null, errorScreen);
            } else {
                ralrarex.android.ui.g message = new ralrarex.android.ui.g(0, "ｴﾗｰ");
                message.a(errorMessage);
                message.a();
                frameLoop.refresh();
                if ((screen.k() & 2048) != 0) {
                    frameLoop.a(null, new ErrorForm(error));
                }
            }
        } else if (state == 6) {
            // Only refreshes the frame loop so the update notice stays up; the value read here is
            // not used further.
            String text = ralrarex.a.a.a_2.l;
            UiManager.o();
            keepGoing = frameLoop.refresh();
        } else {
            if (state == 5) {
                // A null response means no authentication ran this boot, so the engine starts at
                // once.
                if (response == null) {
                    frameLoop.start(saveData.engine);
                } else if (Integer.parseInt(StringUtil.split(new String(response), "\n")[1]) > 100) {
                    saveData.saveState.values[4] = 1;
                    saveData.saveSystemData();
                    frameLoop.a(null, CityMenuScreen.createMessage("ｱﾌﾟﾘのﾊﾞｰｼﾞｮﾝｱｯﾌﾟを行います"));
                    setState(6);
                } else {
                    frameLoop.start(saveData.engine);
                }
            }
            // Every state except 4 and 6 pauses 50 ms per call while the worker runs.
            Thread.sleep(50L);
        }
        return keepGoing;
    }

    @Override
    public final boolean isOpaque() {
        return super.isOpaque();
    }

    @Override
    public final boolean handleBack() {
        super.handleBack();
        if (dataPack != null) {
            dataPack.a();
        }
        dataPack = null;
        if (GameState.loadingImage != null) {
            GameState.loadingImage.f();
        }
        GameState.loadingImage = null;
        return true;
    }

    @Override
    public final void run() {
        // Declared outside the try so its value survives the loop near the end.
        int menuIndex = 0;
        // Resets the progress bar before any step is counted.
        total = 1;
        loaded = 0;
        try {
            System.out.println("run()_000");
            if (state == 0) {
                try {
                    // values[0] is raised to at least 100 and written out before the boot counter
                    // is touched.
                    if (saveData.saveState.values[0] < 100) {
                        saveData.saveState.values[0] = 100;
                        saveData.saveSystemData();
                    }
                    // values[4] counts launches until the next authentication: from 1 it drops to
                    // 0 and state 3 follows; from 5 it drops to 4 and loading starts directly.
                    saveData.saveState.values[4]--;
                    saveData.saveSystemData();
                    if (saveData.saveState.values[4] <= 0) {
                        setState(3);
                    } else {
                        setState(2);
                    }
                } catch (Exception ex) {
                    error = ex;
                    errorMessage = "読み込みに失敗しました。";
                    setState(4);
                    return;
                }
            }
            System.out.println("run()_010");
            if (state == 3) {
                timeLimit = 5400;
                try {
                    response = SaveManager.requestData("-1", "0");
                    // After a successful request the counter is set to 8, so the next seven
                    // launches skip the request and the eighth, where it falls to 0, makes it
                    // again.
                    saveData.saveState.values[4] = 8;
                    saveData.saveSystemData();
                    setState(2);
                } catch (Exception ex) {
                    error = ex;
                    // The message comes from SaveManager.getNetworkError rather than a fixed text.
                    errorMessage = SaveManager.getNetworkError();
                    setState(4);
                    return;
                }
            }
            if (state == 2) {
                try {
                    // The progress scale is the number of loading steps counted below.
                    total = 209 + SaveManager.tabs.length + SaveManager.menuIds.length;
                    loaded = 0;
                    // The 209 fixed steps are 3 for com and comtouch, 86 bill, 3 bird, 64 body, 15
                    // body_op, 1 event, 3 face, 9 map, 19 other, 2 season, 2 title and 2 for
                    // LineupForm. Each pack is handled in the same order: a() is called on any
                    // pack left from an earlier boot, a new pack is created and loaded, and its
                    // images are copied into GameState.
                    if (saveData.comPack != null) {
                        saveData.comPack.a();
                    }
                    saveData.comPack = new s();
                    saveData.comPack.a(ralrarex.android.c.h.b("com.dat"));
                    GameState.comImage88 = saveData.comPack.images[88];
                    GameState.comImage89 = saveData.comPack.images[89];
                    GameState.comImage100 = saveData.comPack.images[100];
                    loaded++;
                    if (saveData.comTouchPack != null) {
                        saveData.comTouchPack.a();
                    }
                    saveData.comTouchPack = new s();
                    saveData.comTouchPack.a(ralrarex.android.c.h.b("comtouch.dat"));
                    GameState.comTouchImage = saveData.comTouchPack.images[61];
                    loaded++;
                    // This second increment counts a step with no load of its own, which keeps the
                    // count at 209.
                    loaded++;
                    if (saveData.billPack != null) {
                        saveData.billPack.a();
                    }
                    saveData.billPack = new s();
                    saveData.billPack.a(ralrarex.android.c.h.b("bill.dat"));
                    for (int i = 0; i < 86; i++) {
                        GameState.billImages[i] = saveData.billPack.images[i];
                        loaded++;
                    }
                    if (saveData.birdPack != null) {
                        saveData.birdPack.a();
                    }
                    saveData.birdPack = new s();
                    saveData.birdPack.a(ralrarex.android.c.h.b("bird.dat"));
                    for (int i = 0; i < 3; i++) {
                        GameState.birdImages[i] = saveData.birdPack.images[i];
                        loaded++;
                    }
                    if (saveData.bodyPack != null) {
                        saveData.bodyPack.a();
                    }
                    saveData.bodyPack = new s();
                    saveData.bodyPack.a(ralrarex.android.c.h.b("body.dat"));
                    for (int i = 0; i < 64; i++) {
                        GameState.bodyImages[i] = saveData.bodyPack.images[i];
                        loaded++;
                    }
                    if (saveData.bodyOptionPack != null) {
                        saveData.bodyOptionPack.a();
                    }
                    saveData.bodyOptionPack = new s();
                    saveData.bodyOptionPack.a(ralrarex.android.c.h.b("body_op.dat"));
                    for (int i = 0; i < 15; i++) {
                        GameState.bodyOptionImages[i] = saveData.bodyOptionPack.images[i];
                        loaded++;
                    }
                    if (saveData.eventPack != null) {
                        saveData.eventPack.a();
                    }
                    saveData.eventPack = new s();
                    saveData.eventPack.a(ralrarex.android.c.h.b("event.dat"));
                    GameState.titleImages[2] = saveData.eventPack.images[2];
                    loaded++;
                    if (saveData.facePack != null) {
                        saveData.facePack.a();
                    }
                    saveData.facePack = new s();
                    saveData.facePack.a(ralrarex.android.c.h.b("face.dat"));
                    GameState.faceImages[0] = saveData.facePack.images[0];
                    loaded++;
                    GameState.faceImages[1] = saveData.facePack.images[1];
                    loaded++;
                    GameState.faceImages[2] = saveData.facePack.images[2];
                    loaded++;
                    if (saveData.mapPack != null) {
                        saveData.mapPack.a();
                    }
                    saveData.mapPack = new s();
                    saveData.mapPack.a(ralrarex.android.c.h.b("map.dat"));
                    GameState.mapImage0 = saveData.mapPack.images[0];
                    loaded++;
                    GameState.mapImage3 = saveData.mapPack.images[3];
                    loaded++;
                    GameState.mapImage5 = saveData.mapPack.images[5];
                    loaded++;
                    for (int i = 0; i < 6; i++) {
                        // mapImages takes pack images 6 to 11.
                        GameState.mapImages[i] = saveData.mapPack.images[i + 6];
                        loaded++;
                    }
                    if (saveData.otherPack != null) {
                        saveData.otherPack.a();
                    }
                    saveData.otherPack = new s();
                    saveData.otherPack.a(ralrarex.android.c.h.b("other.dat"));
                    GameState.otherImage0 = saveData.otherPack.images[0];
                    loaded++;
                    GameState.otherImage1 = saveData.otherPack.images[1];
                    loaded++;
                    GameState.otherImage2 = saveData.otherPack.images[2];
                    loaded++;
                    GameState.otherImage3 = saveData.otherPack.images[3];
                    loaded++;
                    for (int i = 0; i < 3; i++) {
                        // otherImages takes pack images 4 to 6.
                        GameState.otherImages[i] = saveData.otherPack.images[i + 4];
                        loaded++;
                    }
                    GameState.otherImage8 = saveData.otherPack.images[8];
                    loaded++;
                    GameState.otherImage12 = saveData.otherPack.images[12];
                    loaded++;
                    GameState.otherImage13 = saveData.otherPack.images[13];
                    loaded++;
                    GameState.otherImage14 = saveData.otherPack.images[14];
                    loaded++;
                    GameState.otherImage15 = saveData.otherPack.images[15];
                    loaded++;
                    GameState.otherImage16 = saveData.otherPack.images[16];
                    loaded++;
                    GameState.otherImage17 = saveData.otherPack.images[17];
                    loaded++;
                    GameState.otherImage18 = saveData.otherPack.images[18];
                    loaded++;
                    GameState.otherImage19 = saveData.otherPack.images[19];
                    loaded++;
                    GameState.otherImage20 = saveData.otherPack.images[20];
                    loaded++;
                    GameState.otherImage21 = saveData.otherPack.images[21];
                    loaded++;
                    GameState.otherImage26 = saveData.otherPack.images[26];
                    loaded++;
                    if (saveData.seasonPack != null) {
                        saveData.seasonPack.a();
                    }
                    saveData.seasonPack = new s();
                    saveData.seasonPack.a(ralrarex.android.c.h.b("season.dat"));
                    GameState.seasonImage4 = saveData.seasonPack.images[4];
                    loaded++;
                    GameState.seasonImage0 = saveData.seasonPack.images[0];
                    loaded++;
                    if (saveData.titlePack != null) {
                        saveData.titlePack.a();
                    }
                    saveData.titlePack = new s();
                    saveData.titlePack.a(ralrarex.android.c.h.b("title.dat"));
                    GameState.titleImages[0] = saveData.titlePack.images[0];
                    loaded++;
                    GameState.titleImages[1] = saveData.titlePack.images[1];
                    loaded++;
                    LineupForm.loadAssets();
                    loaded++;
                    loaded++;
                    if (saveData.menuPack != null) {
                        saveData.menuPack.a();
                    }
                    saveData.menuPack = null;
                    saveData.menuPack = new s();
                    // The menu pack is loaded from SaveManager.recordNames[1][4] rather than from
                    // a named file.
                    saveData.menuPack.a(SaveManager.recordNames[1][4]);
                    for (int i = 0; i < SaveManager.tabs.length; i++) {
                        // Every entry listed in tabs gets d() then a(0), and every entry in
                        // menuIds gets a(1); each one adds one progress step.
                        saveData.menuPack.c[SaveManager.tabs[i]].d();
                        saveData.menuPack.c[SaveManager.tabs[i]].a(0);
                        loaded++;
                    }
                    for (; menuIndex < SaveManager.menuIds.length; menuIndex++) {
                        saveData.menuPack.c[SaveManager.menuIds[menuIndex]].a(1);
                        loaded++;
                    }
                    if (saveData.saveState.values[4] <= 0) {
                        setState(3);
                    }
                } catch (Exception ex) {
                    error = ex;
                    errorMessage = "読み込みに失敗しました。";
                    try{
                        // A failure in clearSlot is ignored so that the first exception and its
                        // message are the ones reported.
                        saveData.clearSlot();
                    } catch (Exception ex2) {}
                    setState(4);
                    return;
                }
            }
            System.out.println("run()_020");
            System.out.println("run()_030");
            // Reached only when no branch above returned, so state 5 tells update that loading
            // succeeded.
            setState(5);
        } finally {
            // Cleared on every exit, including the early returns into state 4.
            worker = null;
        }
    }

    @Override
    public final String toString() {
        // Shows the current state number, for example "BootForm:2" while assets load.
        return "BootForm:" + state;
    }
}
