package app.town;
import ralrarex.android.text.Localizer;
import ralrarex.android.touch.TouchParams;
import ralrarex.android.ui.FontCache;
import ralrarex.android.ui.Graphics;
import ralrarex.android.ui.KeyInput;
import app.effects.DrawHelper;
import app.layout.SaveManager;
import java.io.IOException;
import app.effects.Effect;
import ralrarex.android.collision.CollisionUtils;
import ralrarex.android.event.InputEvent;
import ralrarex.android.event.Widget;
import ralrarex.android.geom.Vector3;
import ralrarex.android.input.TouchTracker;
import ralrarex.android.ui.UiManager;
import ralrarex.android.util.StringUtil;
import ralrarex.game.data.Notices;
import ralrarex.android.engine.core.Component;
import ralrarex.android.ui.Font;
import dialog.NameInput;
import ralrarex.android.app.Form;
import ralrarex.android.ui.IApplication;
import ralrarex.android.ui.TextBox;

/**
 * 选项菜单画面
 *
 * Draws the town screen's overlay menus each frame from the shared static GameState: a side menu
 * that opens with an animation, a status bar with research and yield figures, a two-column build
 * grid with tabs and a scroll bar, a research list, and a system menu. GameState.mainMenuOpen and
 * GameState.screenMode choose which sections run. Each section draws in screen coordinates by
 * saving the canvas translation, zeroing it and restoring it afterwards. Touch areas are
 * registered through DrawHelper with IDs that carry a list index in their low bits. The side menu
 * runs first in the same call because it sets menuX and menuY, which place the system menu.
 *
 * Runs a town menu screen. initialize fetches the shared managers and, depending on formType,
 * shows buttons and entries or a saving message. pulse sends touch events through a shared press,
 * drag and click state machine. A press records in hotspotPressed whether it hit the hotspot and clears
 * dragMode, and later drag and click events read both flags to set GameState target coordinates or
 * post to the UI manager. When screenMode is 1, tab and arrow widgets instead rotate
 * GameState.tabIndex among three tabs.
 *
 * Draws one of eight modal dialogs on the town screen, chosen by GameState.screenMode: shop
 * research, job change, item use, annual tax income, the two-page ending score, new-game setup,
 * the yearly revenue chart and the traveler register. Nearly all data comes from static GameState
 * fields, and each dialog also registers its touch areas through DrawHelper.addTouchArea with codes
 * such as 0x20000 plus a row number. The job-change and tax dialogs share cachedCursor and cachedOffset
 * to follow the list scroll. Some branches briefly overwrite GameState arrays to build a preview,
 * and they restore the value before returning. Others set GameState.awaitingConfirm once their
 * animation has run far enough.
 *
 * Routes key input for a family of town sub-screens, chosen by the integer GameState.screenMode and
 * within some screens by GameState.subStep, craftMode or dialogAction. All state is kept in static
 * GameState fields, and the single input method only reads key states from input, moves cursors,
 * and on confirm changes money, materials, artifacts or residents before writing the next mode.
 * Screens hand off to each other through shared fields: the menu builds craftList or listItems,
 * mode 22 sends the player to mode 10 with craftMode 1, and mode 28 returns to 22. Each screen
 * reads cursorRow, cursorColumn, scrollOffset and animTimer, so the code resets them whenever it
 * switches mode.
 *
 * Turns one frame of key input into changes on the shared static GameState for the town's menus,
 * and always returns true. handleInput first refreshes the FrameLoop for the main menu and for
 * modes 1 and 16. It then takes exactly one path: a generic close for the modes not excluded, the
 * main menu while it is open in mode 0, or the overlay and per-mode handlers. Each handler edits
 * the cursor fields and list fields and moves between modes by writing GameState.screenMode, so the
 * screen reached next depends on those shared fields being left consistent. Settings edits go
 * through getValue/setValue and are saved by the SaveManager.
 *
 * Draws the town menu's sub-screens, choosing one each call from GameState.screenMode: the craft
 * level-up challenge (20), the town catalog (21), the craft list (22), the income and expense
 * ledger (23), the craft-making animation (24) and the event message box (25). The drawing reads
 * GameState and also writes some of it: phase changes, the tap-to-continue flag, balloon and
 * sparkle timers, and message reveal progress. Many branches are timelines keyed on
 * GameState.animTimer or frameCount, so what appears depends on the frame. Touch areas are
 * registered through DrawHelper in the same pass that draws them, so hit regions always match what
 * is on screen.
 *
 * Drives the town screen's modal menus: one private method reads key presses each call and changes
 * the shared static fields in GameState according to which menu GameState.screenMode selects. Each
 * branch handles one menu: scrolling a list, confirming end-of-game results, setting up a new
 * game, following a person on the map, paging event text, or moving a resident into a free
 * dormitory. Cursors, pages and offsets all live in GameState, so the drawing code and this input
 * code share them, and a branch closes its menu by writing a new screenMode. The key codes passed
 * to isRepeated and isTriggered are the bit masks that KeyInput uses.
 *
 * Draws one modal form of the town screen each frame, and formType picks what it shows: a message
 * box with a row of choice buttons (types 1, 2 and 7), a three-entry menu (type 12), or, for type
 * 9, a stack of screen layers followed by building info, news or high-score pages chosen by
 * GameState.screenMode. advanceFrame first works out a drawing origin from originX/originY, the
 * FORM_LAYOUT table and the screen size, then sets it on the canvas, and the finally block always
 * puts it back to zero. Most content reads shared static GameState fields (selectedBuilding,
 * scrollOffset, cursorRow, frameCount) that are set elsewhere, and drawStep records how far the
 * origin setup got. Nothing is drawn while the form is active, has a positive level, or sits
 * behind an unrelated form.
 *
 * Draws one of five menu screens, picked by GameState.screenMode: paged help text (7), the top menu
 * (8), settings (9), resident info (10) and building info (11). Nearly all data comes from static
 * GameState fields. Each pass also registers the matching touch areas on DrawHelper, so
 * tappable regions always line up with what was just drawn. cachedCursor and cachedOffset persist between
 * passes to track the selected row across page changes. Some branches write back into GameState
 * (selectedResident, streetCount, streetIds, pageCount), and later lines of the same pass read those
 * values.
 * 菜单界面：绘制游戏说明、设定、居民信息和建筑信息等面板。
 *
 * Draws a developer overlay for the town screen. It reads static fields of GameState and sends
 * draw calls to the passed Graphics object. drawDebugOverlay works in fixed layers. First comes a text
 * panel when debugMode is 1, then a counter strip when debugOptions[1] is 1, then one full window
 * picked by screenMode: 96 for travellers, 97 for residents, 98 for images, 99 for the debug menu.
 * The routine assigns no GameState field itself, so every index it reads, such as selectedCell,
 * focusObject, cursorColumn or debugImagePage, must already be in range when it runs.
 *
 * Handles key input for two debug scenes, and every edit goes straight into static GameState
 * fields. In scene 98, debugImagePage 0 moves a cursor over six value rows, and debugImagePage 1 to 7
 * form a chain of pages stepped by the 131072 and 524288 keys. In scene 99, three debugWindowPages each
 * hold cursor rows 0 to 10. On those rows 262144 and 65536 change the row's value with
 * wrap-around, 1048576 runs the row's action, and 4194304 leaves to scene 0. Actions include
 * cheats, event triggers, map regeneration and a run-length dump of the map through debugPrint.
 *
 * Draws the town-menu overlays chosen by GameState.screenMode. Modes 12 and 13 show paged
 * resident, building and yield lists inside a panel. Mode 14 is a typewriter-style dialog window,
 * 15 a notice or confirm box, 16 a full-screen isometric minimap with a legend, and 17 and 19
 * short menus passed to drawMenu. Nearly all data is read from static GameState fields; the screen
 * keeps only cursor and scroll caches plus the title and items set by setContent. Each list draw
 * also registers touch areas through DrawHelper, so taps map back to rows and buttons. Drawing is
 * not side-effect free: it advances dialog text progress and builds the minimap image the first
 * time it is shown.
 */
public final class CityMenuScreen extends BaseForm {
	/**
	 * Horizontal position handed to drawMenu for the system menu; reset to 0 at the start of every
	 * drawScreen and set to 88 only while the side menu is open.
	 */
	public int menuX = 0;
	/**
	 * Top edge for the system menu, derived from the selected side menu row; reset to 0 each frame
	 * and clamped in the screenMode 6 branch so the menu fits on screen.
	 */
	public int menuY = 0;
	/**
	 * Scroll offset that was in effect when touch IDs were last built; cell and row button IDs add
	 * it to the visible index, so it can lag GameState.pageIndex or scrollOffset by one frame.
	 */
	private int cachedOffset;
	private SaveManager saveManager;
	/**
	 * Absolute list index of the cursor recorded together with cachedOffset; the list branches
	 * compare it against the current cursor to decide when to refresh cachedOffset.
	 */
	private int cachedCursor;
	private KeyInput input;
	private int elapsedTicks;
	public boolean active;
	/**
	 * Chooses the setup branch in initialize, so it must be assigned before initialize runs.
	 */
	public int formType;
	public int choice = -1;
	// 选项名称
	/**
	 * Paired by index with optionLabels; entries 2 and 3 have empty label arrays, so those options
	 * carry no text choices in this table.
	 */
	protected static final String[] optionNames = { "画面", "速度", "BGM", "音效", "画面旋转" };
	// 各选项的可选值
	protected static final String[][] optionLabels = { { "描画优先", "速度优先" },
			{ "高速", "普通" }, new String[0], new String[0], { "自动", "固定" } };

	// 按下时是否点中了热点区域
	protected boolean hotspotPressed;
	private UiManager uiManager;
	private FrameLoop frameLoop;
	// 触屏按下标志
	protected boolean touchPressed;

	// 与选项一一对应的编号
	protected static final int[] optionKeys = {
		393216
		, 458752, 524288, 589824, 720896};

	protected TouchTracker touchTracker = new TouchTracker();

	protected Vector3 drawer = new Vector3();

	int dragState = 0;
	// 0:未拖动, 1:拖动中
	int dragMode = 0;

	/**
	 * Entries produced by setContent from tab-separated text.
	 */
	private String[] items;

	private String title;

	/**
	 * Reset to zero by setContent whenever new content is loaded.
	 */
	private int contentOffset;

	/**
	 * Reset to zero by setContent together with contentOffset.
	 */
	private int contentCursor;

	/**
	 * Two indexes into SaveManager.buttonLabels per formType, for the command labels that
	 * initialize shows; only formType 12 has labels (决定, 返回).
	 */
	static int[][] labelTable = { { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 },
			{ 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 1, 2 } };

	/** A town menu form (kind 4). */
	public CityMenuScreen() {
		super(4);
	}

	/**
	 * Runs once per frame and mutates shared state as it draws: it advances the openSteps
	 * animation counters, rebuilds the build list, counts down messageTimer and updates
	 * cachedOffset and cachedCursor, so calling it twice in one frame speeds up those animations.
	 */
	private void drawScreen(Graphics canvas) {
		canvas.resetState();
		canvas.clearClip();
		// The caller's translation is saved here and restored after the side menu, so later
		// sections that also zero it start from the same origin.
		int savedTranslateX = canvas.getTranslateX();
		int savedTranslateY = canvas.getTranslateY();
		canvas.setTranslate(0, 0);
		// Cleared every frame so the system menu falls back to the top-left corner whenever the
		// side menu is not open.
		menuX = 0;
		menuY = 0;
		// Side menu with its opening animation
		if (GameState.mainMenuOpen == 1) {
			String[] labels = { "建设", "行政", "经济", "情报", "地图", "系统" };
			// Opening animation: the step counts 1, 2, 3 and then stays at 3, so widths scaled by
			// openSteps/3 grow over three frames (83 px wide panel: 27, 55, 83).
			GameState.openSteps[0]++;
			if (GameState.openSteps[0] > 3) {
				GameState.openSteps[0] = 3;
			}
			canvas.drawScaledImage(GameState.sideMenuImage, 0.0F, 25.0F, 37.0F, mainView.getScreenHeight()
					- 25, 0, 0, 37, 235);
			// Input is turned off while the side menu's buttons are registered and is turned back
			// on further down only when loadedState.values[3] equals 1.
			input.setEnabled(false);
			DrawHelper.setDefaultArea(TouchParams.ofType(2));
			for (int i = 0; i < labels.length; i++) {
				// Rows are 26 px apart starting at y 28; the button ID ORs the row index into the
				// low bits of a fixed tag so the handler can recover which entry was touched.
				DrawHelper.addTouchArea(canvas, 8, 7, i * 26 + 28, 83, 27, 786432 | i);
				if (i == 0) {
					// The first, last and middle rows take slightly different source heights (24,
					// 22, 21) and a 1 px different source y, so the rounded top and bottom caps
					// come from the panel image. The selected row reads from 25 px lower in the
					// same image.
					canvas.drawScaledImage(GameState.panelImage, 7.0F, i * 26 + 29, (GameState.openSteps[0] + 0) * 83 / 3, 27.0F, 176, (i == GameState.mainMenuCursor ? 25 : 0) + 65, (GameState.openSteps[0] + 0) * 64 / 3, 24);
				} else if (i == labels.length - 1) {
					canvas.drawScaledImage(GameState.panelImage, 7.0F, i * 26 + 29, (GameState.openSteps[0] + 0) * 83 / 3, 27.0F, 176, (i == GameState.mainMenuCursor ? 25 : 0) + 67, (GameState.openSteps[0] + 0) * 64 / 3, 22);
				} else {
					canvas.drawScaledImage(GameState.panelImage, 7.0F, i * 26 + 29, (GameState.openSteps[0] + 0) * 83 / 3, 26.0F, 176, (i == GameState.mainMenuCursor ? 25 : 0) + 67, (GameState.openSteps[0] + 0) * 64 / 3, 21);
				}
				if (i > 0) {
					// A 1 px separator is drawn above every row except the first.
					canvas.drawScaledImage(GameState.panelImage, 7.0F, i * 26 + 28, (GameState.openSteps[0] + 0) * 83 / 3, 1.0F, 37, 89, (GameState.openSteps[0] + 0) * 64 / 3, 1);
				}
			}
			// These values are read by the screenMode 6 branch in this same call; menuY sits 1 px
			// above the selected row. For example, index 2 gives 2*26+28-1 = 79.
			menuX = 88;
			menuY = GameState.mainMenuCursor * 26 + 28 - 1;
			input.setEnabled(saveManager.loadedState.values[3] == 1);
			for (int i = 0; i < labels.length; i++) {
				canvas.drawScaledImage(GameState.uiImage, 13.0F, i * 26 + 33
						+ 1, 16.0F, 16.0F, i * 16, 54, 16, 16);
				if (GameState.mainMenuCursor == i) {
					canvas.setColor(242, 241, 239);
				} else {
					canvas.setColor(60, 40, 10);
				}
				canvas.drawString(FontCache.get("11,+14,,2"), labels[i],
						45.0F, i * 26 + 46 - 12 + 3);
				// A badge is shown for each entry whose menuAlerts flag is exactly 1.
				if (GameState.menuAlerts[i] == 1) {
					canvas.drawRegion(GameState.uiImage, 8.0F,
							i * 26 + 45 - 11, 73, 157, 19, 10);
				}
			}
		}
		canvas.setTranslate(savedTranslateX, savedTranslateY);
		// Research progress and the status bar
		if (GameState.screenMode == 0 && GameState.mainMenuOpen == 1 || GameState.screenMode == 8
				|| GameState.screenMode == 17 || GameState.screenMode == 19) {
			int translateX = canvas.getTranslateX();
			int translateY = canvas.getTranslateY();
			canvas.setTranslate(0, 0);
			int lastIndex = -1;
			// The scan keeps the highest facility index with positive progress, so when several
			// are being researched only the last one in the table is reported.
			for (int j = 0; j < GameState.buildingTypeCount; j++) {
				lastIndex = GameState.researchProgress[j] > 0 ? j : lastIndex;
			}
			// The strict comparison means a facility found at index 0 does not bring up the
			// research panel.
			if (lastIndex > 0) {
				int panelX = mainView.getScreenWidth() - 240 - mainView.getMarginX()
						+ 80;
				canvas.drawScaledImage(GameState.panelImage, panelX + 9, 60.0F, 151.0F, 20.0F, 0, 26, 240, 20);
				canvas.drawRegion(GameState.iconImage, panelX + 9 + 6, 63.0F, 39, 73, 15, 15);
				canvas.setColor(30, 30, 30);
				canvas.drawString(localizeWithSuffix("<0>研究",
						localize(GameState.facilityNames[lastIndex])), panelX + 9 + 28, 65.0F);
				// Percentage uses integer division. For example, progress 30 of duration 120 gives
				// 30*100/120 = 25%.
				canvas.drawString(GameState.researchProgress[lastIndex] * 100
						/ GameState.researchDuration + "%", panelX + 162 - 10, 65.0F, 4);
			}
			// The bar width is max(screenWidth, 2*margin+240) - 2*margin, so it is never narrower
			// than 240. For example, width 400 with margin 40 gives 320, and width 300 with margin
			// 40 gives 240. Its height grows with openSteps[0]: 7, 14, 21.
			canvas.drawScaledImage(GameState.panelImage, mainView.getMarginX(),
					mainView.getScreenHeight() - 21,
					SaveManager.max(mainView.getScreenWidth(), mainView.getMarginX()
							* 2 + 240)
							- mainView.getMarginX() * 2,
					(GameState.openSteps[0] + 0) * 21 / 3, 0, 25, 240,
					(GameState.openSteps[0] + 0) * 21 / 3);
			canvas.setColor(60, 100, 200);
			canvas.drawString("总石高", mainView.getMarginX() + 10,
					mainView.getScreenHeight() - 4 + 1 - 12);
			// The number is shifted 20 px further right unless Localizer.isCompact() reports the
			// compact layout.
			GameState.drawNumber(canvas, mainView.getMarginX()
					+ 10 + 48 + (Localizer.isCompact() ? 0 : 20),
					mainView.getScreenHeight() - 4 - 10, GameState.totalYield,
					0, 0, 3);
			canvas.setColor(60, 100, 200);
			canvas.drawString("全国排名", mainView.getScreenWidth()
					- mainView.getMarginX() - 100,
					mainView.getScreenHeight() - 4 + 1 - 12);
			// Ranks up to 100 are printed as a number; anything above shows a placeholder instead.
			if (GameState.rankings[0] <= 100) {
				canvas.drawString(localizeWithNumber("<0>位",
						GameState.rankings[0]), mainView.getScreenWidth()
						- mainView.getMarginX() - 10,
						mainView.getScreenHeight() - 4 + 1 - 12, 4);
			} else {
				canvas.drawString(localize("--位"),
						mainView.getScreenWidth()
								- mainView.getMarginX() - 10,
						mainView.getScreenHeight() - 4 + 1 - 12, 4);
			}
			if (GameState.screenMode == 0) {
				int panelX = mainView.getScreenWidth() - 240 - mainView.getMarginX()
						+ 78;
				int panelY = mainView.getScreenHeight() - 240 + 173;
				canvas.drawRegion(GameState.panelImage, panelX, panelY, 0, 110, 159, 43);
				// The four point counters form a 2x2 grid: j%2 picks the column 78 px apart and
				// j/2 the row 21 px apart. The icon source x steps 16 px per point type.
				for (int j = 0; j < 4; j++) {
					canvas.drawRegion(GameState.iconImage, panelX + 6 + j % 2 * 78,
							panelY + 4 + j / 2 * 21, j * 16, 17, 16, 15);
					canvas.setColor(51, 26, 89);
					canvas.drawString(FontCache.get("11,-1,+1"),
							GameState.materialNames[j],
							panelX + 25 + j % 2 * 78,
							panelY + 17 + j / 2 * 21 - 12);
					GameState.drawNumber(canvas, j
							% 2
							* 78
							+ (panelX + 74),
							panelY + 17 + j / 2
									* 21 - 10,
							GameState.materialPoints[j], 0, 1, 1);
				}
			}
			canvas.setTranslate(translateX, translateY);
		}
		if (GameState.mainMenuOpen == 1) {
			int translateX = canvas.getTranslateX();
			int translateY = canvas.getTranslateY();
			canvas.setTranslate(0, 0);
			if (GameState.screenMode == 0) {
				// frameCount/6%2 alternates between 0 and 1 every six frames, nudging the cursor
				// arrow 1 px to make it blink.
				canvas.drawRegion(GameState.uiImage, GameState.frameCount / 6 % 2 + 51 + 29,
						GameState.mainMenuCursor * 26 + 36, 66, 0, 16, 10);
			}
			canvas.setTranslate(translateX, translateY);
		}
		canvas.setColor(0, 255, 0);
		// Build list: a grid of two columns and three rows
		if (GameState.screenMode == 1) {
			// The build grid has its own opening counter, so it animates independently of the side
			// menu.
			GameState.openSteps[1]++;
			if (GameState.openSteps[1] > 3) {
				GameState.openSteps[1] = 3;
			}
			// The list is rebuilt from scratch every frame. It keeps facilities whose state is at
			// least 3 and whose category matches the current tab, in table order.
			GameState.listCount = 0;
			for (int i = 0; i < GameState.buildingTypeCount; i++) {
				if (GameState.facilityStates[i] >= 3
						&& GameState.facilityCategories[i] == GameState.tabIndex) {
					GameState.listItems[GameState.listCount++] = i;
				}
			}
			// maxScrollRow is the last top row the grid may show, with three rows of two visible.
			// For example, 9 items give (9-6)/2 + 9%2 = 2, and 8 items give 1 + 0 = 1. Six or
			// fewer items cannot scroll.
			GameState.maxScrollRow = 0;
			if (GameState.listCount > 6) {
				GameState.maxScrollRow = (GameState.listCount - 6) / 2 + GameState.listCount
						% 2;
			}
			for (int i = 0; i < 6; i++) {
				// Cell i maps to column i%2 and row i/2, so the cursor cell is
				// cursorRow*2+cursorColumn in visible-grid terms.
				if (i == GameState.cursorRow * 2 + GameState.cursorColumn) {
					canvas.setColor(Graphics.rgb(128, 232, 255));
				} else {
					canvas.setColor(Graphics.rgb(247, 247, 247));
				}
				canvas.setGradientColor(1, 180, 75);
				canvas.fillRect(i % 2 * 69 + 53, i / 2 * 52
						+ 52, (GameState.openSteps[1]
						+ 0) * 68 / 3, (GameState.openSteps[1]
						+ 0) * 51 / 3);
				canvas.setGradientColor(0, 255, 0);
				canvas.setColor(172, 177, 25);
				canvas.drawRect(i % 2 * 69 + 52,
						i / 2 * 52 + 51, (GameState.openSteps[1]
								+ 0) * 69 / 3,
						(GameState.openSteps[1] + 0) * 52 / 3);
				canvas.setColor(61, 78, 42);
				if (i / 2 < 2) {
					canvas.drawRect(i % 2 * 69 + 53, i / 2
							* 52 + 52, (GameState.openSteps[1]
							+ 0) * 67 / 3,
							(GameState.openSteps[1] + 0) * 50 / 3);
				} else {
					canvas.drawRect(i % 2 * 69 + 53, i / 2
							* 52 + 52, (GameState.openSteps[1]
							+ 0) * 67 / 3,
							(GameState.openSteps[1] + 0) * 51 / 3);
				}
				canvas.setColor(106, 135, 73);
				canvas.drawRect(i % 2 * 69 + 54, i / 2
						* 52 + 53, (GameState.openSteps[1]
						+ 0) * 65 / 3, (GameState.openSteps[1]
						+ 0) * 49 / 3);
				// Only cells backed by a list item get content. The item index is pageIndex*2+i,
				// while the button ID uses cachedOffset, which is refreshed further down in this
				// frame.
				if (GameState.listCount > GameState.pageIndex * 2 + i) {
					// Because + binds tighter than |, the ID is (cachedOffset*2+i) with the tag
					// bit ORed on.
					DrawHelper.addTouchArea(canvas, 11, i
							% 2 * 69 + 55 - 1, i / 2
							* 52 + 54 - 1, 66, 50, cachedOffset * 2
							+ i | 131072, TouchParams.ofType(16).insets(0, 0, 0, 0));
					// The clip keeps images and text from spilling out of the cell while it is
					// still growing during the opening animation.
					canvas.setClip(i % 2 * 69 + 55,
							i / 2 * 52 + 54,
							(GameState.openSteps[1] + 0)
									* 64 / 3,
							(GameState.openSteps[1] + 0)
									* 48 / 3);
					// Negative facility types other than the listed exceptions draw a fixed
					// picture or the name. The excepted negative types fall through to the kind 47
					// check or to drawBuilding like normal facilities.
					if (GameState.facilityTypes[GameState.listItems[GameState.pageIndex
							* 2 + i]] < 0
							&& GameState.facilityTypes[GameState.listItems[GameState.pageIndex * 2
									+ i]] != -5
							&& GameState.facilityTypes[GameState.listItems[GameState.pageIndex * 2
									+ i]] != -6
							&& GameState.facilityTypes[GameState.listItems[GameState.pageIndex * 2
									+ i]] != -8
							&& GameState.facilityTypes[GameState.listItems[GameState.pageIndex * 2
									+ i]] != -9
							&& GameState.facilityTypes[GameState.listItems[GameState.pageIndex * 2
									+ i]] != -15) {
						if (GameState.facilityTypes[GameState.listItems[GameState.pageIndex
								* 2 + i]] == -2) {
							canvas.drawRegion(GameState.terrainImages[0], i
									% 2 * 69 + 57, i / 2
									* 52 + 54 + 48 - 2
									- 30, 60,
									58, 60, 29);
						} else if (GameState.facilityTypes[GameState.listItems[GameState.pageIndex
								* 2 + i]] == -3) {
							canvas.drawRegion(GameState.terrainImages[1], i
									% 2 * 69 + 57, i / 2
									* 52 + 54 + 48 - 2
									- 30, 60,
									0, 60, 29);
						} else if (GameState.facilityTypes[GameState.listItems[GameState.pageIndex
								* 2 + i]] == -12) {
							// Sprite-table types are bottom-aligned: the sprite height is
							// subtracted from the cell's bottom line (y 54+48-2), so taller
							// sprites start higher.
							canvas.drawRegion(GameState.natureImage, i
									% 2
									* 69 + 57,
									i / 2 * 52 + 54
											+ 48 - 2
											- GameState.buildingHeights[GameState.listItems[GameState.pageIndex
													* 2 + i]],
									GameState.buildingSourcePositions[GameState.listItems[GameState.pageIndex
											* 2 + i]][0],
									GameState.buildingSourcePositions[GameState.listItems[GameState.pageIndex
											* 2 + i]][1],
									GameState.buildingWidths[GameState.listItems[GameState.pageIndex
											* 2 + i]],
									GameState.buildingHeights[GameState.listItems[GameState.pageIndex
											* 2 + i]]);
						} else if (GameState.facilityTypes[GameState.listItems[GameState.pageIndex
								* 2 + i]] == -13) {
							canvas.drawRegion(GameState.extraImages[13],
									i % 2 * 69 + 57,
									i / 2 * 52 + 54 + 48
											- 2
											- GameState.buildingHeights[GameState.listItems[GameState.pageIndex
													* 2 + i]],
									GameState.buildingSourcePositions[GameState.listItems[GameState.pageIndex
											* 2 + i]][0],
									GameState.buildingSourcePositions[GameState.listItems[GameState.pageIndex
											* 2 + i]][1],
									GameState.buildingWidths[GameState.listItems[GameState.pageIndex
											* 2 + i]],
									GameState.buildingHeights[GameState.listItems[GameState.pageIndex
											* 2 + i]]);
						} else if (GameState.facilityTypes[GameState.listItems[GameState.pageIndex
								* 2 + i]] == -14) {
							canvas.drawRegion(GameState.largeImage, i
									% 2
									* 69 + 57,
									i / 2 * 52 + 54
											+ 48 - 2
											- GameState.buildingHeights[GameState.listItems[GameState.pageIndex
													* 2 + i]],
									GameState.buildingSourcePositions[GameState.listItems[GameState.pageIndex
											* 2 + i]][0],
									GameState.buildingSourcePositions[GameState.listItems[GameState.pageIndex
											* 2 + i]][1],
									GameState.buildingWidths[GameState.listItems[GameState.pageIndex
											* 2 + i]],
									GameState.buildingHeights[GameState.listItems[GameState.pageIndex
											* 2 + i]]);
						} else if (GameState.facilityTypes[GameState.listItems[GameState.pageIndex
								* 2 + i]] == -18) {
							canvas.drawRegion(GameState.extraImages[30], i
									% 2 * 69 + 57, i / 2
									* 52
									+ 54 + 48 - 2 - 30
									- 8, 180, 0, 60,
									37);
						} else {
							canvas.setColor(21, 26, 59);
							canvas.drawString(GameState.facilityNames[GameState.listItems[GameState.pageIndex
									* 2 + i]],
									i % 2 * 69 + 56
											+ 6,
									i / 2 * 52 + 53
											+ 30 - 12);
						}
					} else if (GameState.buildingKinds[GameState.listItems[GameState.pageIndex
							* 2 + i]] == 47) {
						// Kind 47 is drawn with the facility stored at facilityLookup[24] instead
						// of its own entry, with an extra icon laid over it.
						GameState.drawBuilding(canvas, i
								% 2
								* 69
								+ 55
								+ 2
								- GameState.anchorX[GameState.facilityLookup[24]], i
								/ 2
								* 52
								+ 54
								+ 12 + 8 - GameState.anchorY[GameState.facilityLookup[24]],
								GameState.facilityLookup[24]);
						canvas.drawRegion(GameState.uiImage, i % 2 * 69 + 55 + 8, i / 2 * 52 + 54 + 12
								+ 15 + 3, 0, 70, 43, 21);
					} else {
						// Subtracting the facility's anchor places its reference point at a fixed
						// spot in the cell, whatever the sprite's size.
						GameState.drawBuilding(canvas, i
								% 2
								* 69
								+ 55
								+ 2
								- GameState.anchorX[GameState.listItems[GameState.pageIndex
										* 2 + i]], i
								/ 2
								* 52
								+ 54
								+ 12
								+ 8
								- GameState.anchorY[GameState.listItems[GameState.pageIndex
										* 2 + i]],
								GameState.listItems[GameState.pageIndex * 2 + i]);
					}
					// A negative price hides the cost line. Otherwise the shown cost is the price
					// minus the discount for the facility's kind, for example price 500 with
					// discount 100 shows 400.
					if (GameState.facilityPrices[GameState.listItems[GameState.pageIndex
							* 2 + i]] >= 0) {
						int cost = GameState.facilityPrices[GameState.listItems[GameState.pageIndex * 2
								+ i]]
								- GameState.kindDiscounts[GameState.buildingKinds[GameState.listItems[GameState.pageIndex
										* 2 + i]]];
						canvas.drawRegion(GameState.numberImage, i
								% 2 * 69 + 57 + 59
								- 4 - 20, i / 2
								* 52 + 54 + 5
								+ 34 - 2, 108,
								0, 9, 10);
						GameState.drawNumber(canvas, i % 2 * 69 + 57 + 59, i / 2
								* 52 + 54 + 5 + 34 - 2, cost, 0,
								1, 0);
					}
					// The badge appears only for rank 2 or higher when the kind has no discount.
					// frameCount/15%2 switches between two 23 px frames every 15 frames.
					if (GameState.facilityRanks[GameState.listItems[GameState.pageIndex
							* 2 + i]] >= 2
							&& GameState.kindDiscounts[GameState.buildingKinds[GameState.listItems[GameState.pageIndex
									* 2 + i]]] == 0) {
						canvas.drawRegion(GameState.uiImage, i
								% 2 * 69 + 56 + 2, i / 2
								* 52 + 29 + 26,
								GameState.frameCount / 15 % 2 * 23 + 0, 10,
								23, 12);
					}
					// The clip is cleared before the next cell so its own clip rectangle is not
					// intersected with this one.
					canvas.clearClip();
				} else {
					// Empty cells still register a plain touch area with the same ID scheme, so
					// touches on them reach the handler.
					DrawHelper.addTouchArea(canvas, 11, i
							% 2 * 69 + 55, i / 2
							* 52 + 54, 64, 48, cachedOffset * 2
							+ i | 131072, TouchParams.create().insets(0, 0, 0, 0));
				}
			}
			canvas.setColor(62, 83, 42);
			canvas.drawRect(49.0F, 51.0F,
					(GameState.openSteps[0] + 0) * 148 / 3,
					(GameState.openSteps[0] + 0) * 159 / 3);
			canvas.setColor(172, 177, 25);
			canvas.drawRect(51.0F, 31.0F, (GameState.openSteps[0]
					+ 0) * 144 / 3, (GameState.openSteps[0]
					+ 0) * 178 / 3 - 1);
			canvas.setColor(175, 139, 30);
			canvas.drawRect(50.0F, 30.0F, (GameState.openSteps[0]
					+ 0) * 146 / 3, (GameState.openSteps[0]
					+ 0) * 180 / 3 - 1);
			canvas.setColor(133, 103, 22);
			canvas.fillRect(50.0F, 30.0F, 1.0F,
					(GameState.openSteps[0] + 0) * 179 / 3);
			canvas.drawRegion(GameState.panelImage, 49.0F, 29.0F, 0, 65,
					149, 23);
			canvas.drawRegion(GameState.panelImage, 53.0F, 31.0F, 52, 67,
					44, 19);
			canvas.drawRegion(GameState.panelImage, 147.0F, 29.0F, 50, 65,
					51, 23);
			// The highlighted tab is drawn over the tab strip, offset 48 px per tab index.
			canvas.drawRegion(GameState.panelImage, GameState.tabIndex
					* 48 + 54 - 1, 31.0F, 4, 67, 44, 19);
			for (int i = 0; i < 3; i++) {
				// Tab buttons use their own tag with the tab index in the low bits.
				DrawHelper.addTouchArea(canvas, 3, i * 49
						+ 51, 30, 49, 20, 327680 | i,
						TouchParams.create().insets(2, 2, 30, 0));
			}
			canvas.setColor(61, 40, 10);
			if (GameState.tabIndex == 0) {
				canvas.setColor(242, 241, 239);
			}
			canvas.drawString(FontCache.get("11,,+1"),
					"环境", 63.0F, 34.0F);
			canvas.setColor(61, 40, 10);
			if (GameState.tabIndex == 1) {
				canvas.setColor(242, 241, 239);
			}
			canvas.drawString(FontCache.get("11,,+1"),
					"生活", 111.0F, 34.0F);
			canvas.setColor(61, 40, 10);
			if (GameState.tabIndex == 2) {
				canvas.setColor(242, 241, 239);
			}
			canvas.drawString(FontCache.get("11,,+1"),
					"设施", 159.0F, 34.0F);
			// elapsedTicks%20/5 cycles 0 to 3, so the left and right arrows bob outward by up to 3
			// px.
			DrawHelper.addArrowButton(canvas, 18, 49 - elapsedTicks
					% 20 / 5, 39, saveManager.comPack.images[0],
					3, 16, TouchParams.create().insets(20, 5,
							20, 5));
			DrawHelper.addArrowButton(canvas, 18, elapsedTicks % 20
					/ 5 + 196, 39, saveManager.comPack.images[0],
					1, 18, TouchParams.create().insets(5, 20,
							20, 5));
			int translateX = canvas.getTranslateX();
			int translateY = canvas.getTranslateY();
			canvas.setTranslate(0, 0);
			canvas.drawScaledImage(GameState.panelImage, mainView.getMarginX(),
					mainView.getScreenHeight() - 21,
					SaveManager.max(mainView.getScreenWidth(), mainView.getMarginX()
							* 2 + 240)
							- mainView.getMarginX() * 2,
					(GameState.openSteps[1] + 0) * 21 / 3, 0, 25, 240,
					(GameState.openSteps[1] + 0) * 21 / 3);
			canvas.setColor(51, 26, 89);
			// The info bar describes the item under the cursor, whose absolute index is
			// pageIndex*2 + cursorRow*2 + cursorColumn. Nothing is shown when the cursor is on an
			// empty cell.
			if (GameState.listCount > GameState.pageIndex * 2
					+ GameState.cursorRow * 2
					+ GameState.cursorColumn) {
				// Icon numbers 0 to 5 get a 15 px icon from column icon*15+131 and the name shifts
				// right to make room; larger values print the name alone.
				if (GameState.pointType[GameState.listItems[GameState.pageIndex
						* 2 + GameState.cursorRow * 2 + GameState.cursorColumn]] <= 5) {
					canvas.drawString(GameState.facilityNames[GameState.listItems[GameState.pageIndex * 2
							+ GameState.cursorRow
							* 2 + GameState.cursorColumn]],
							mainView.getMarginX() + 6 + 21, mainView.getScreenHeight()
									- 17 + 13 - 12);
					canvas.drawRegion(GameState.uiImage, mainView.getMarginX()
							+ 8, mainView.getScreenHeight() - 4 - 14
							+ 1,
							GameState.pointType[GameState.listItems[GameState.pageIndex * 2
									+ GameState.cursorRow * 2
									+ GameState.cursorColumn]]
									* 15 + 131, 70, 15, 15);
				} else {
					canvas.drawString(GameState.facilityNames[GameState.listItems[GameState.pageIndex * 2
							+ GameState.cursorRow
							* 2 + GameState.cursorColumn]],
							mainView.getMarginX() + 8 + 4, mainView.getScreenHeight()
									- 17 + 13 - 12);
				}
				// The cost is written only when getBuildCost returns a positive amount.
				if (GameState.getBuildCost(GameState.listItems[GameState.pageIndex * 2
						+ GameState.cursorRow * 2
						+ GameState.cursorColumn]) > 0) {
					canvas.drawString(formatCount("两",
							GameState.getBuildCost(GameState.listItems[GameState.pageIndex * 2
									+ GameState.cursorRow * 2
									+ GameState.cursorColumn])),
							mainView.getScreenWidth() - mainView.getMarginX()
									- 8 - 4, mainView.getScreenHeight()
									- 17 + 13 - 12, 4);
				}
			}
			canvas.setTranslate(translateX, translateY);
			// Scroll bar
			canvas.setColor(172, 177, 25);
			canvas.fillRect(191.0F, 52.0F, 5.0F, 157.0F);
			canvas.setColor(121, 78, 0);
			canvas.fillRect(191.0F, 52.0F, 4.0F, 157.0F);
			canvas.setColor(2, 4, 0);
			canvas.fillRect(194.0F, 52.0F, 1.0F, 157.0F);
			canvas.setColor(36, 18, 0);
			canvas.fillRect(191.0F, 53.0F, 3.0F, 1.0F);
			canvas.fillRect(192.0F, 53.0F, 1.0F, 155.0F);
			canvas.fillRect(191.0F, 207.0F, 3.0F, 1.0F);
			canvas.setColor(150, 71, 0);
			// The thumb divides the 155 px track into maxScrollRow+1 equal parts; the +1 also
			// avoids dividing by zero when nothing scrolls. For example, maxScrollRow 2 and
			// pageIndex 1 give a 51 px thumb at y 104.
			canvas.fillRect(191.0F, GameState.pageIndex * 155
					/ (GameState.maxScrollRow + 1) + 53, 3.0F,
					155 / (GameState.maxScrollRow + 1));
			canvas.setColor(211, 86, 0);
			canvas.fillRect(192.0F, GameState.pageIndex * 155
					/ (GameState.maxScrollRow + 1) + 53 + 1, 1.0F, 155
					/ (GameState.maxScrollRow + 1) - 2);
			// cachedOffset and cachedCursor are refreshed when the scroll row has changed, or when the
			// cursor row equals the row recorded in cachedCursor. Since the cell buttons above were built
			// from the old cachedOffset, a new scroll position shows up in their IDs on the next
			// frame.
			if (GameState.cursorRow == (cachedCursor - cachedOffset * 2)
					/ 2 || GameState.pageIndex != cachedOffset) {
				cachedOffset = GameState.pageIndex;
				cachedCursor = GameState.cursorRow * 2 + cachedOffset * 2
						+ GameState.cursorColumn;
			}
			DrawHelper.addTouchArea(canvas, 14, 191, 52, 5, 157, 262144,
					TouchParams.fromValues(
							new int[] {
									GameState.maxScrollRow + 3,
									3, 131072 }).withMode(2));
			// scrollOffset 0 puts the blinking cursor over the tabs, 45 px per tab. Any other value
			// puts it over the selected grid cell.
			if (GameState.scrollOffset == 0) {
				canvas.drawRegion(GameState.uiImage, GameState.tabIndex
						* 45 + 92 + GameState.frameCount / 5
						% 3, 37.0F, 66, 0, 16, 10);
			} else {
				canvas.drawRegion(GameState.uiImage, GameState.cursorColumn * 65 + 108
						+ GameState.frameCount / 5 % 3,
						GameState.cursorRow * 52 + 85, 66,
						0, 16, 10);
			}
		}
		// Research institute list
		if (GameState.screenMode == 3) {
			// The title shows the page as tabIndex+1 of 2.
			GameState.drawTitleWindow(canvas, 220, 170, 11,
					localize("研究所")
					+ " "
					+ (GameState.tabIndex + 1) + "/2");
			GameState.drawPanel(canvas, 17, 85, 219, 195);
			DrawHelper.addArrowButton(canvas, 24 - GameState.frameCount / 4 % 3, 53,
					saveManager.comPack.images[0], 3, 16);
			DrawHelper.addArrowButton(canvas, GameState.frameCount / 4 % 3 + 214, 53,
					saveManager.comPack.images[0], 1, 18);
			// Unlike the build grid, this list refreshes the cached offset only when the cursor or
			// scrollOffset has moved, and cachedCursor holds scrollOffset+cursorRow.
			if (GameState.cursorRow != cachedCursor - cachedOffset
					|| GameState.scrollOffset != cachedOffset) {
				cachedOffset = GameState.scrollOffset;
				cachedCursor = GameState.cursorRow + cachedOffset;
			}
			// This branch reads listItems and listCount as they already are and does not rebuild
			// them.
			DrawHelper.addTouchArea(canvas, 12, 220, 86, 3, 107, 262144,
					TouchParams.fromValues(
							new int[] {
									GameState.listCount,
									6, 131072 }).withMode(4));
			canvas.setColor(90, 50, 30);
			if (GameState.tabIndex == 0) {
				canvas.drawString(FontCache.get("11,-2,+1"),
						"可研究建筑", 28.0F, 70.0F);
				canvas.drawString(FontCache.get("11,-2,+1"),
						"費用", 212.0F, 70.0F, 4);
			} else {
				canvas.drawString(FontCache.get("11,-2,+1"),
						"必要点", 28.0F, 70.0F);
				for (int i = 0; i < 4; i++) {
					canvas.drawRegion(GameState.iconImage, i * 28
							+ 110, 69.0F, i * 16, 17, 16, 15);
				}
			}
			// Message that slides in after a failed research order
			if (GameState.messageTimer > 0) {
				// The timer is decremented while drawing, so the message lasts as many frames as
				// the timer started with.
				GameState.messageTimer--;
				canvas.setColor(255, 30, 30);
				canvas.setClip(0.0F, 196.0F, 240.0F, 15.0F);
				// The message slides up into the 15 px clip band: at timer 40 the offset is 15,
				// then 10 and 5, and it is clamped at 0 from 37 down. The text baseline ends at
				// 210+offset-12, moving from 213 to 198.
				int offsetY = 15 - (40 - GameState.messageTimer) * 5;
				if (offsetY < 0) {
					offsetY = 0;
				}
				// Checked first, so a facility already being researched shows that notice whatever
				// messageType holds.
				if (GameState.researchProgress[GameState.listItems[GameState.scrollOffset
						+ GameState.cursorRow]] > 0) {
					canvas.setColor(30, 30, 255);
					offsetY += 210;
					canvas.drawString("目前正在研究建筑", 120.0F,
							offsetY - 12, 2);
				} else if (GameState.messageType < 4) {
					// Types 0 to 3 name the missing point type through materialNames; 4 is missing
					// funds and 5 is research already under way.
					String message = localizeWithSuffix("<0>没有足够点数",
							GameState.materialNames[GameState.messageType]);
					offsetY += 210;
					canvas.drawString(message, 112.0F,
							offsetY - 12, 2);
				} else if (GameState.messageType == 4) {
					offsetY += 210;
					canvas.drawString("没有足够研究资金", 112.0F,
							offsetY - 12, 2);
				} else if (GameState.messageType == 5) {
					offsetY += 210;
					canvas.drawString("正在研究中", 112.0F,
							offsetY - 12, 2);
				}
				canvas.clearClip();
				canvas.drawRegion(GameState.iconImage, 192.0F,
						186.0F, 0, 59, 15, 27);
			} else if (GameState.tabIndex == 0) {
				if (GameState.scrollOffset + GameState.cursorRow < GameState.listCount) {
					int missingType = -1;
					// The funds check runs first and the point loop can overwrite it, so a point
					// shortage wins over a funds shortage. If several point types fall short, the
					// last one in order is kept.
					if (GameState.money < GameState.getResearchCost(
							GameState.listItems[GameState.scrollOffset
									+ GameState.cursorRow], 4)) {
						missingType = 4;
					}
					for (int j = 0; j < 4; j++) {
						if (GameState.materialPoints[j] < GameState.getResearchCost(
								GameState.listItems[GameState.scrollOffset
										+ GameState.cursorRow], j)) {
							missingType = j;
						}
					}
					if (GameState.researchProgress[GameState.listItems[GameState.scrollOffset
							+ GameState.cursorRow]] > 0) {
						canvas.setColor(30, 30, 255);
						canvas.drawString("現在正在研究",
								120.0F, 198.0F, 2);
					} else if (missingType >= 0 && missingType <= 3) {
						canvas.setColor(255, 30, 30);
						canvas.drawString("没有足够研究点数",
								120.0F, 198.0F, 2);
					} else if (missingType == 4) {
						canvas.setColor(255, 30, 30);
						canvas.drawString("没有足够研究資金",
								120.0F, 198.0F, 2);
					} else {
						canvas.setColor(30, 30, 30);
						canvas.drawString("決定研究中", 120.0F,
								198.0F, 2);
					}
				}
			} else {
				canvas.drawString(FontCache.get("11,-2,+1"),
						"总计", 28.0F, 198.0F);
				for (int i = 0; i < 4; i++) {
					GameState.drawNumber(canvas, i * 28 + 128
							- 2, 199, GameState.materialPoints[i], 0, 1);
				}
			}
			canvas.setColor(255, 177, 159);
			// Rows are 16 px apart from baseline 106, and the highlight bar starts 13 px above the
			// baseline.
			canvas.fillRect(24.0F, GameState.cursorRow * 16 + 106
					- 13, 189.0F, 14.0F);
			canvas.drawRegion(GameState.uiImage, 213 - GameState.frameCount
					/ 5 % 3, GameState.cursorRow * 16 + 106
					- 13 + 2, 66, 0, 16, 10);
			for (int i = 0; i < 6; i++) {
				if (GameState.scrollOffset + i < GameState.listCount) {
					// The ID is 131072 | (cachedOffset+i) because + binds tighter than |, so the
					// row's absolute index rides in the low bits.
					DrawHelper.addTouchArea(canvas, 11, 24, i
							* 16 + 106 - 13 - 1, 189,
							16, 131072 | cachedOffset + i,
							TouchParams.create()
									.insets(20, 20, 0, 0));
					// Here the funds check runs after the point loop and overwrites it, but only
					// the sign of missingType matters for the colour below.
					int missingType = -1;
					for (int k = 0; k < 4; k++) {
						if (GameState.materialPoints[k] < GameState.getResearchCost(
								GameState.listItems[GameState.scrollOffset
										+ i], k)) {
							missingType = k;
						}
					}
					if (GameState.money < GameState.getResearchCost(
							GameState.listItems[GameState.scrollOffset + i], 4)) {
						missingType = 4;
					}
					// Row colour: blue while under research, dark when every cost is covered, red
					// when any point type or funds falls short.
					if (GameState.researchProgress[GameState.listItems[GameState.scrollOffset + i]] > 0) {
						canvas.setColor(30, 30, 255);
					} else if (missingType < 0) {
						canvas.setColor(30, 30, 30);
					} else {
						canvas.setColor(255, 30, 30);
					}
					canvas.drawString(
							FontCache.get("11,-2,+1"),
							GameState.facilityNames[GameState.listItems[GameState.scrollOffset
									+ i]],
							28.0F, i * 16 + 106 - 12);
					if (GameState.tabIndex == 0) {
						if (GameState.researchProgress[GameState.listItems[GameState.scrollOffset + i]] > 0) {
							canvas.setColor(30, 30, 255);
						} else {
							canvas.setColor(30, 30, 30);
						}
						canvas.drawString(
								FontCache.get("11,,+1"),
								localizeWithNumber(
										"Lv.<0>",
										GameState.buildingLevels[GameState.listItems[GameState.scrollOffset
												+ i]]),
								120.0F,
								i * 16 + 106 - 12);
						if (GameState.researchProgress[GameState.listItems[GameState.scrollOffset + i]] > 0) {
							canvas.setColor(30, 30, 255);
							canvas.drawString(
									FontCache.get("11,,+1"),
									localizeWithNumber(
											"研究中 <0>%",
											GameState.researchProgress[GameState.listItems[GameState.scrollOffset
													+ i]]
													* 100
													/ GameState.researchDuration),
									210.0F, i * 16
											+ 106 - 12, 4);
						} else {
							canvas.setColor(30, 30, 30);
							canvas.drawString(
									FontCache.get("11,,+1"),
									formatCount(
											"两",
											GameState.getResearchCost(
													GameState.listItems[GameState.scrollOffset
															+ i], 4)),
									210.0F, i * 16
											+ 106 - 12, 4);
						}
					} else {
						for (int k = 0; k < 4; k++) {
							// Point types with no cost are left blank. Affordable costs use the
							// plain number style; unaffordable ones go through drawNumber with
							// style 2.
							if (GameState.getResearchCost(GameState.listItems[GameState.scrollOffset + i], k) > 0) {
								if (GameState.materialPoints[k] >= GameState
										.getResearchCost(GameState.listItems[GameState.scrollOffset
												+ i], k)) {
									GameState.drawNumber(
											canvas,
											k
													* 28
													+ 128
													- 2,
											i
													* 16
													+ 106
													- 11,
											GameState.getResearchCost(
													GameState.listItems[GameState.scrollOffset
															+ i],
													k),
											0, 1);
								} else {
									GameState.drawNumber(
											canvas,
											k
													* 28
													+ 128
													- 2,
											i
													* 16
													+ 106
													- 11,
											GameState.getResearchCost(
													GameState.listItems[GameState.scrollOffset
															+ i],
													k),
											0, 1, 2);
								}
							}
						}
					}
				}
			}
		}
		// System menu
		if (GameState.screenMode == 6) {
			String[] labels = { "保存", "设定变更", "游戏方法", "高分榜", "游戏结束" };
			// The menu height is entries*26+3, 133 px for five entries. If it would run off the
			// bottom it is moved up. For example, menuY 157 on a 240 px screen becomes 240-133 =
			// 107.
			if (menuY + (labels.length * 26 + 3) > mainView.getScreenHeight()) {
				menuY = mainView.getScreenHeight()
						- (labels.length * 26 + 3) + 0;
			}
			// menuX is 88 when the side menu drew this frame and 0 otherwise, so the menu sits
			// beside the side menu or at the left edge.
			drawMenu(canvas, labels, menuX, menuY,
					GameState.cursorRow);
		}
	}

	@Override
	public final boolean initialize() throws IOException {
		// 在父类方法中进行一般性的初始化
		super.initialize();

		saveManager = SaveManager.getInstance();
		uiManager = UiManager.getInstance();
		frameLoop = FrameLoop.getInstance();
		input = new KeyInput();
		uiManager.reset();

		elapsedTicks = 0;
		// Only 12 and 7 get extra setup. Case 12 takes two label indices from this form's
		// labelTable row and adds entries 7, 8 and 9, and any other value shows nothing extra.
		switch (formType) {
			case 12:
				setCommandLabels(SaveManager.buttonLabels[labelTable[formType][0]],
					SaveManager.buttonLabels[labelTable[formType][1]]);
				addEntry(7);
				addEntry(8);
				addEntry(9);
				break;
			case 7:
				setContent("保存游戏中", "");
				break;
		}

		return true;
	}

	/**
	 * One frame of the form. A message box (types 1, 2, and 7 once it shows buttons): left and
	 * right move between its buttons, and confirm or a tap on a button answers (choice) and closes
	 * it. The title menu (type 12): up and down move the cursor, and confirm or a tap on an entry
	 * continues the saved town, opens the new-game setup or deletes the save. The town (type 9):
	 * counts the town's frames, moves research on (GameState.advanceResearch) and the weeks
	 * (GameState.passTime) and a notice's time, hands the town with no menu over it to the town form
	 * (GameState.update: its cursor, pan and placing), opens the side menu on confirm, then runs
	 * handleInput and the handler that owns the screen it left as it was, so a key press acts once;
	 * while a notice (overlay 9) is up only handleInput runs.
	 */
	@Override
	public final boolean update() throws IOException {
		Widget tap = mainView.clicked;
		if (formType == 1 || formType == 2 || formType == 7 && messageMode == 2) {
			if (input.isRepeated(65536)) {
				cachedCursor = (cachedCursor + items.length - 1) % items.length;
			}
			if (input.isRepeated(262144)) {
				cachedCursor = (cachedCursor + 1) % items.length;
			}
			if (tap != null && tap.type == 2) {
				cachedCursor = tap.id & 0xffff;
			}
			if (input.isTriggered(1048576) || tap != null && tap.type == 2) {
				choice = cachedCursor;
				return false;
			}
		} else if (formType == 12) {
			if (input.isRepeated(131072)) {
				GameState.cursorRow = (GameState.cursorRow + 2) % 3;
			}
			if (input.isRepeated(524288)) {
				GameState.cursorRow = (GameState.cursorRow + 1) % 3;
			}
			if (tap != null && tap.type == 11) {
				GameState.cursorRow = tap.id & 0xffff;
			}
			if (input.isTriggered(1048576) || tap != null && tap.type == 11) {
				TitleForm.selectedMode = GameState.cursorRow;
				if (GameState.cursorRow == 0 && GameState.loadGame()) {
					frameLoop.start(saveManager.session);
				} else if (GameState.cursorRow == 1) {
					GameState.initMode(31);
					GameState.subState = 0;
					GameState.mainMenuOpen = 0;
					open(9);
				} else if (GameState.cursorRow == 2) {
					saveManager.clearSlot();
				}
			}
		} else if (formType == 9) {
			GameState.frameCount++;
			GameState.animTimer++;
			// Research moves on and the weeks pass only while the town itself is shown, with no menu
			// over it.
			if (GameState.screenMode == 0 && GameState.mainMenuOpen == 0) {
				GameState.advanceResearch();
				GameState.passTime();
			}
			// A notice (overlay 9) shows for its time, or until it is closed.
			if (GameState.overlayMode == 9 && (GameState.popupState == 0 || --GameState.popupTimer <= 0)) {
				GameState.overlayMode = 0;
			}
			int mode = GameState.screenMode;
			// The new-game setup over the title closes when it goes back to screen 0.
			if (mode == 0 && frameLoop.getForm(0) != saveManager.session) {
				return false;
			}
			// While a notice is up, the menus wait and the keys go to it.
			if (GameState.overlayMode == 9) {
				handleInput();
				return true;
			}
			// The town with no menu over it is the town form's; while a building is placed, it
			// takes every key.
			if (mode == 0 && GameState.mainMenuOpen == 0) {
				boolean placing = GameState.placing == 1;
				saveManager.session.update();
				if (placing) {
					return true;
				}
			}
			if (mode == 0 && GameState.mainMenuOpen == 0 && input.isTriggered(1048576)) {
				GameState.mainMenuOpen = 1;
				return true;
			}
			// In debug mode the detail key in the town opens the debug window (screen 99).
			if (mode == 0 && GameState.mainMenuOpen == 0 && GameState.debugMode == 1 && input.isTriggered(2097152)) {
				GameState.screenMode = 99;
			}
			if (tap != null) {
				touchSelect(tap);
			}
			handleInput();
			if (GameState.screenMode == mode) {
				if (mode >= 19 && mode <= 28) {
					handleSubScreenInput();
				} else if (mode >= 29 && mode <= 35 || mode == 91 || mode == 96 || mode == 97) {
					updateMenu();
				} else if (mode == 98 || mode == 99) {
					handleDebugMenuInput();
				} else if (mode == 14 || mode == 15) {
					handleMessageInput();
				}
			}
		}
		return true;
	}

	/**
	 * A tap on one of the town menus' areas that pulse left alone, as the keys would do it: a side
	 * menu entry (0xC0000 | entry) or a list row or grid cell (0x20000 | index) takes the cursor
	 * and confirms when it already had it (any area of the new-game setup's rows too); an arrow
	 * (16, 18) steps left or right; a button of the confirm prompt (0xD0000 | choice) or of the
	 * event box's choice (0xE0000 | choice) answers; a bar of the yearly chart picks its year; a
	 * button of a two-button prompt (0xF0000 | column) or the one button of screens 10, 11, 20
	 * and 24 (0x20000) answers.
	 */
	private void touchSelect(Widget tap) {
		UiManager keys = UiManager.getInstance();
		int index = tap.id & 0xffff;
		if ((tap.id & 0xffff0000) == 0xC0000) {
			if (GameState.mainMenuCursor == index) {
				keys.post(1048576);
			}
			GameState.mainMenuCursor = index;
		} else if ((tap.type == 11 || GameState.screenMode == 31 || GameState.screenMode == 13) && (tap.id & 0xffff0000) == 0x20000) {
			// The menus that drawMenu draws (6, 8, 17, 19) number their rows from 0, whatever the
			// scroll.
			boolean menu = GameState.screenMode == 6 || GameState.screenMode == 8 || GameState.screenMode == 17
					|| GameState.screenMode == 19;
			int row = GameState.screenMode == 1 ? (index - GameState.pageIndex * 2) / 2 : menu ? index : index - GameState.scrollOffset;
			int column = GameState.screenMode == 1 ? index % 2 : GameState.cursorColumn;
			// In the build list the cursor is on the grid only while scrollOffset is 1; at 0 it is on
			// the tabs.
			if (row == GameState.cursorRow && column == GameState.cursorColumn
					&& (GameState.screenMode != 1 || GameState.scrollOffset == 1)) {
				keys.post(1048576);
			}
			GameState.cursorRow = row;
			GameState.cursorColumn = column;
			if (GameState.screenMode == 1) {
				GameState.scrollOffset = 1;
			}
		} else if (GameState.screenMode == 9) {
			// In the settings a tap takes the row (the area's id, or the row its choice links to),
			// and a choice (type 6, encodeValue's key | value) stores its value.
			int link = ((TouchParams) tap.params).key;
			cachedCursor = ((tap.id & 0xffff0000) == 0x20000 ? tap.id : link) & 0xffff;
			if (tap.type == 6 && (tap.id & 0xffff0000) != 0x20000) {
				setValue(tap.id & 0xffff0000, (short) tap.id);
			}
			// A slider (type 19, the setting's key) takes the value at the touched place; its track is
			// shared evenly by the row's values.
			if (tap.type == 19) {
				TouchParams slider = (TouchParams) tap.params;
				setValue(tap.id, slider.position * optionCounts[cachedCursor] / (slider.track[2] + 1));
			}
		} else if (tap.type == 18) {
			keys.post(tap.id == 16 ? 65536 : 262144);
		} else if ((tap.id & 0xffff0000) == 0xD0000 || (tap.id & 0xffff0000) == 0xE0000) {
			if (GameState.screenMode == 15) {
				GameState.choiceIndex = index;
			} else {
				GameState.dialogChoice = index;
			}
			keys.post(1048576);
		} else if (tap.type == 25) {
			GameState.cursorColumn = index;
		} else if (tap.type == 3 && (tap.id & 0xffff0000) == 0xF0000) {
			// A button of a two-button prompt (0xF0000 | column) takes the column and answers.
			GameState.cursorColumn = index;
			keys.post(1048576);
		} else if (tap.id == 0x20000 && (GameState.screenMode == 10 || GameState.screenMode == 11 || GameState.screenMode == 20 || GameState.screenMode == 24)) {
			// This is the one confirm button of the resident and building info (使用工艺品), the
			// craft challenge and the making.
			keys.post(1048576);
		}
	}

	@Override
	public final boolean pulse(final InputEvent event) {
		boolean global = false;
		Widget source = event.widget;

		if (event.widget.type == 17) {
			// 处理触屏事件
			int action = event.action;
			int rawX = event.x;
			int rawY = event.y;
			float dx = event.dx;
			float dy = event.dy;
			// 将手机屏幕的坐标转换为以中心点为基准的坐标
			int realMidX = 120;
			int realMidY = 120;

			int touchX = event.x - mainView.getScreenWidth() / 2 + realMidX;
			int touchY = event.y - mainView.getScreenHeight() / 2 + realMidY;
			switch (action) {
				case 0:
					// 触屏按下
					dragState = 0;
					dragMode = 0;
					System.out.println("TYPE_DOWN " + touchX + "," + touchY);
					touchTracker.reset();
					drawer.set(0.0F, 0.0F, 0.0F);
					touchPressed = true;
					hotspotPressed = false;
					// 点到的才是热点
					int hotspotX = mainView.getScreenWidth() / 2 + GameState.mapHeight * 4
						- (GameState.mapWidth * 4 + GameState.mapHeight * 4) / 2 - 2 + GameState.viewX / 7;
					int hotspotY = mainView.getScreenHeight() / 2 - 60 + GameState.viewY / 7;
					// The hotspot box sits at hotspotX,hotspotY, shifted by the view offset divided by 7, and
					// is one seventh of the screen in each direction.
					if (CollisionUtils.hitTest(rawX, rawY, hotspotX, hotspotY, mainView.getScreenWidth() / 7, mainView
						.getScreenHeight() / 7)) {
						hotspotPressed = true;
					}
					break;
				// Clears the hotspot and drag flags so the next gesture starts from a fresh press.
				case 1:
					// 触屏抬起
					System.out.println("TYPE_UP " + touchX + "," + touchY + "    " + touchTracker.state + "  dx=" + dx + "," + dy);

					hotspotPressed = false;

					dragMode = 0;
					break;
				case 5: {
						System.out.println("TYPE_CLICK " + touchX + "," + touchY + " " + touchTracker.state + " dx=" + dx + ","
							+ dy);

						// 在拖动中的只能松手才触发
						if (dragMode != 0) {
							break;
						}

						// A click that began on the hotspot posts a UI message, and any other
						// click moves the target instead.
						if (hotspotPressed) {
							uiManager.post(1048576);
						} else {
							// Map coordinates are scaled up by 7. With mapWidth=mapHeight=10 the
							// offset is 40+120-40-2=118, so touchX 128 gives mapCursorX 70, and
							// touchY 70 gives mapCursorY 70.
							GameState.mapCursorX = (touchX - (GameState.mapHeight * 4 + realMidX
								- (GameState.mapWidth * 4 + GameState.mapHeight * 4) / 2 - 2)) * 7;
							GameState.mapCursorY = (touchY - 60) * 7;
						}
						break;
					}

				case 8:
					System.out.println("TYPE_GRID_DRAG " + touchX + "," + touchY + " " + dx + "," + dy);

					// Dragging only applies to presses that hit the hotspot. A move of 2 or more
					// on either axis sets dragMode, which stays set until the next press or
					// release.
					if (hotspotPressed) {
						// 移动量超过阈值才算开始拖动
						if (dx >= 2 || dx <= -2 || dy >= 2 || dy <= -2) {
							dragMode = 1;

						}
						if (dragMode == 1) {
							if (dx != 0 || dy != 0) {
								GameState.mapCursorX = (touchX - (GameState.mapHeight * 4 + realMidX
									- (GameState.mapWidth * 4 + GameState.mapHeight * 4) / 2 - 2)) * 7;
								GameState.mapCursorY = (touchY - 60) * 7;
							}
						}
					}
					break;
				case 12:
					System.out.println("TYPE_PINCH " + touchX + "," + touchY);
					break;
				default:
					break;
			}
		} else if (event.widget.type == 1) {
			// The town's own area: the town form takes the touch.
			global = saveManager.session.pulse(event);
		} else if (GameState.screenMode == 1) {
			// 键盘事件
			int step = 0;
			switch (source.type) {
				case 3: {
					// Tab widget ids keep 0x50000 in the high half and the tab index in the low
					// half, so step is the distance from the current tab to the chosen tab.
					if ((source.id & 0xffff0000) == 0x50000) {
						if (event.action == 1 || event.action == 2) {
							step = (source.id & 0xffff) - GameState.tabIndex;
						}

						global = false;
					} else {
						global = true;
					}
					break;
				}
				case 18: {
					if (event.action == 5) {
						// 确定按键后切屏
						Effect effect = mainView.createEffect(0, source.x, source.y, (source.id == 16) ? 2 : 3, source);
						// Id 16 goes back one tab, and any other arrow id goes forward.
						if (source.id == 16) {
							effect.vx = -10.0F;
							step = -1;
						} else {
							effect.vx = 10.0F;
							step = 1;
						}
						global = false;
					} else {
						global = true;
					}
					break;
				}
				default:
					global = true;

					break;
			}
			if (step != 0) {
				int oldTab = GameState.tabIndex;
				// 在三个页签之间循环切换
				GameState.tabIndex = (GameState.tabIndex + step + 3) % 3;
				GameState.cursorColumn = 0;
				GameState.cursorRow = 0;

				GameState.pageIndex = 0;

				cachedOffset = 0;
				cachedCursor = 0;
				// Plays an effect on the newly selected tab widget, and is skipped if that widget
				// is not found.
				source = mainView.findWidget(3, 0x50000 | GameState.tabIndex);
				if (source != null) {
					mainView.createEffect(1, source.x, source.y, -1, source);
				}
			}
		} else {
			global = true;
		}
		// True means the event was left for global handling. Touch events always return false.
		return global;
	}

	public static CityMenuScreen create(String title, String choices) {
		// Factory that marks the form with type 1 before passing the title and choices to
		// setContent.
		CityMenuScreen screen = new CityMenuScreen();
		screen.formType = 1;
		screen.setContent(title, choices);
		return screen;
	}

	/** Opens a CityMenuScreen of the form type over the top form. */
	static void open(int formType) {
		CityMenuScreen screen = new CityMenuScreen();
		screen.formType = formType;
		FrameLoop.getInstance().a(null, screen);
	}

	/** A message screen (formType 1) showing the text, as BootForm uses for errors and notices. */
	public static CityMenuScreen createMessage(String text) {
		return create(text, "");
	}

	private void setContent(String newTitle, String choices) {
		// setContent loads new content. It resets both content positions and the cached cursor
		// before storing the title, so drawing never uses positions from the previous content.
		contentCursor = 0;
		contentOffset = 0;
		cachedCursor = 0;
		title = newTitle;
		// Empty text is replaced by the acknowledge word before splitting on tabs, so items is
		// always built from non-empty text.
		items = StringUtil.split(
				(choices.length() != 0) ? choices
						: "了解", "\t", true);
	}

  /** Draws dialogs 26 to 33, picked by the current dialog id. */
  private void drawDialogs(Graphics canvas) {
    // The dialog branches below are separate ifs rather than else-ifs. Because screenMode holds a
    // single value, at most one of them draws.
    canvas.resetState();
    // Shop research confirmation
    if (GameState.screenMode == 26) {
      // The window frame and panel are drawn first so that the preview and text on the following
      // lines paint on top of them.
      GameState.drawTitleWindow(canvas, 214, 176, 11, "\u5e97\u94fa\u7814\u7a76");
      GameState.drawPanel(canvas, 20, 66, 220, 212);
      GameState.drawLotPreview(canvas, GameState.researchLot);
      canvas.setColor(30, 30, 30);
      canvas.drawString(localizeWithSuffix("<0>\u7684\u7814\u7a76\u5f00\u59cb",
          localize(GameState.facilityNames[GameState.selectedBuilding])), 120F, 160F, 2);
      canvas.setColor(60, 100, 200);
      canvas.drawString("\u7814\u7a76\u8d39\u7528", 60F, 176F);
      canvas.setColor(30, 30, 30);
      canvas.drawString(formatCurrency(GameState.getResearchCost(GameState.selectedBuilding, 4)),
          180F, 176F, 4);
      canvas.setColor(255, 177, 159);
      // cursorColumn is 0 or 1 here, so the highlight lands at x 70 or x 130, exactly over the two
      // buttons registered on the next lines with codes 0xF0000 and 0xF0001.
      canvas.fillRect(GameState.cursorColumn * 60 + 70, 191F, 40F, 14F);
      DrawHelper.addTouchArea(canvas, 3, 70, 191, 40, 14, 0xF0000);
      DrawHelper.addTouchArea(canvas, 3, 130, 191, 40, 14, 0xF0001);
      // The pointer sits just right of the highlighted button, at x 107 or 167. frameCount / 6 % 2
      // nudges it one pixel every six frames so that it bobs.
      canvas.drawRegion(GameState.uiImage,
          GameState.cursorColumn * 60 + 108 - 1 + GameState.frameCount / 6 % 2, 194F,
          66, 0, 16, 10);
      canvas.setColor(30, 30, 30);
      canvas.drawString("\u786e\u5b9a", 90F, 192F, 2);
      canvas.drawString("\u53d6\u6d88", 150F, 192F, 2);
    }
    // Job change
    if (GameState.screenMode == 27) {
      GameState.drawTitleWindow(canvas, 220, 170, 11,
          localizeWithSuffix("<0>\u5148\u751f",
              GameState.personNames[GameState.residentPersons[GameState.selectedResident]]));
      GameState.drawPanel(canvas, 17, 85, 106, 195);
      GameState.drawPanel(canvas, 112, 85, 223, 173);
      canvas.setColor(60, 100, 200);
      canvas.drawString("\u8f6c\u804c\u4e3a", 26F, 70F);
      canvas.drawString("\u8d39\u7528", 132F, 70F);
      // The resident's real job is kept here because the preview on the next lines overwrites
      // residentJobs in place.
      byte realJob = GameState.residentJobs[GameState.selectedResident];

      // Preview the resident with the highlighted job, then restore the real one
      if (GameState.scrollOffset + GameState.cursorRow < GameState.listCount) {
        GameState.residentJobs[GameState.selectedResident] =
            (byte) GameState.listItems[GameState.scrollOffset + GameState.cursorRow];
        canvas.setColor(30, 30, 30);
        canvas.drawString(GameState.jobDescriptions[
            GameState.listItems[GameState.scrollOffset + GameState.cursorRow]], 120F, 198F, 2);
      }
      GameState.drawCharacter(canvas, 196, 166, GameState.residentLooks[GameState.selectedResident],
          GameState.residentPalette(GameState.selectedResident),
          GameState.walkFrames[GameState.frameCount / 6 % 4] + 6);
      // Restoring the value is required: residentJobs is the stored job. Without this line, merely
      // moving the cursor would change the resident's job for good.
      GameState.residentJobs[GameState.selectedResident] = realJob;

      int i;
      // This loop draws the four stat icons, taken from iconImage columns i * 16, with rows 18 px
      // apart starting at y 94. Each row shows the stat under the real job at x 168.
      for (i = 0; i < 4; i++) {
        canvas.setColor(60, 100, 200);
        canvas.drawRegion(GameState.iconImage, 120F, i * 18 + 108 - 10 - 4, i * 16, 0, 16, 16);
        canvas.setColor(30, 30, 30);
        GameState.drawNumber(canvas, 168, i * 18 + 108 - 11,
            GameState.statOf(GameState.residentPersons[GameState.selectedResident], i), 0, 1);
      }
      if (GameState.scrollOffset + GameState.cursorRow < GameState.listCount) {
        canvas.setColor(30, 30, 30);
        canvas.drawString(formatCurrency(GameState.jobCost[
            GameState.listItems[GameState.scrollOffset + GameState.cursorRow]]),
            212F, 70F, 4);
        // For each stat, the value under the real job is read first, the highlighted job is
        // swapped in, and statOf is read again for the comparison. The real job is put back at the
        // end of each pass.
        for (i = 0; i < 4; i++) {
          canvas.setColor(60, 100, 200);
          canvas.drawRegion(GameState.iconImage, 120F, i * 18 + 108 - 10 - 4, i * 16, 0, 16, 16);
          canvas.setColor(30, 30, 30);
          GameState.drawNumber(canvas, 168, i * 18 + 108 - 11,
              GameState.statOf(GameState.residentPersons[GameState.selectedResident], i), 0, 1);
          int prevValue = GameState.statOf(GameState.residentPersons[GameState.selectedResident], i);
          byte savedJob = GameState.residentJobs[GameState.selectedResident];
          GameState.residentJobs[GameState.selectedResident] =
              (byte) GameState.listItems[GameState.scrollOffset + GameState.cursorRow];
          // Arrow up, down or level, compared with the current job
          if (prevValue < GameState.statOf(GameState.residentPersons[GameState.selectedResident], i)) {
            canvas.drawRegion(GameState.uiImage, 172F, i * 18 + 108 - 11, 46, 10, 10, 10);
            GameState.drawNumber(canvas, 212, i * 18 + 108 - 11,
                GameState.statOf(GameState.residentPersons[GameState.selectedResident], i), 0, 1, 1);
          } else if (prevValue > GameState.statOf(GameState.residentPersons[GameState.selectedResident], i)) {
            canvas.drawRegion(GameState.uiImage, 172F, i * 18 + 108 - 11, 56, 10, 10, 10);
            GameState.drawNumber(canvas, 212, i * 18 + 108 - 11,
                GameState.statOf(GameState.residentPersons[GameState.selectedResident], i), 0, 1, 2);
          } else {
            canvas.drawRegion(GameState.uiImage, 172F, i * 18 + 108 - 11, 66, 10, 10, 10);
            GameState.drawNumber(canvas, 212, i * 18 + 108 - 11,
                GameState.statOf(GameState.residentPersons[GameState.selectedResident], i), 0, 1);
          }
          // The job is restored inside the loop, so the next stat's prevValue is again read with
          // the real job.
          GameState.residentJobs[GameState.selectedResident] = savedJob;
        }
      }
      // The anchor is recomputed only when the cursor or the scroll offset has moved since the
      // last frame. On other frames cachedCursor and cachedOffset keep their values, and the button codes
      // stay stable.
      if (GameState.cursorRow != cachedCursor - cachedOffset || GameState.scrollOffset != cachedOffset) {
        cachedOffset = GameState.scrollOffset;
        cachedCursor = GameState.cursorRow + cachedOffset;
      }
      canvas.setColor(30, 30, 30);
      // There are five visible rows, each 19 px high, with the top edge at (i + 1) * 19 + 76: row
      // 0 starts at y 95 and row 4 at y 171.
      for (i = 0; i < 5; i++) {
        if (GameState.scrollOffset + i < GameState.listCount) {
          // The row whose list entry equals the resident's current job is framed in green one
          // pixel larger on each side, and the row fill then covers its middle.
          if (GameState.residentJobs[GameState.selectedResident] == GameState.listItems[GameState.scrollOffset + i]) {
            canvas.setColor(168, 255, 168);
            canvas.fillRect(23F, (i + 1) * 19 + 90 + 0 - 12 - 2 - 1, 76F, 18F);
          }
          canvas.setColor(255, 245, 255);
          canvas.fillRect(24F, (i + 1) * 19 + 90 + 0 - 12 - 2, 74F, 16F);
          // Touch code 0x20000 | (cachedOffset + i) carries the absolute list index, so a tap maps
          // to the same entry the cursor would reach.
          DrawHelper.addTouchArea(canvas, 11, 24, (i + 1) * 19 + 90 + 0 - 12 - 2, 74, 16,
              0x20000 | cachedOffset + i,
              TouchParams.ofType(16).insets(20, 20, 0, 0));
          if (GameState.cursorRow == i) {
            canvas.setColor(255, 177, 159);
            canvas.fillRect(24F, (i + 1) * 19 + 90 + 0 - 14, 74F, 16F);
          }
          canvas.setColor(60, 100, 200);
          canvas.drawString(GameState.jobNames[GameState.listItems[GameState.scrollOffset + i]], 26F, (i + 1) * 19 + 90 + 0 - 12);
          // A job level above zero draws a badge. Its digit sprite sits at source x level * 10 +
          // 131 and source y level / 5 * 12 + 20. Level 3 gives (161, 20) and level 7 gives (201,
          // 32). A level of zero draws a text marker in blue instead.
          if (GameState.jobLevels[GameState.residentPersons[GameState.selectedResident]][GameState.listItems[GameState.scrollOffset + i]] > 0) {
            canvas.setColor(30, 30, 30);
            canvas.drawRegion(GameState.uiImage, 72F, (i + 1) * 19 + 90 + 0 - 12 + 2, 77, 10, 13, 10);
            canvas.drawRegion(GameState.uiImage, 86F, (i + 1) * 19 + 90 + 0 - 12 + 1,
                GameState.jobLevels[GameState.residentPersons[GameState.selectedResident]][GameState.listItems[GameState.scrollOffset + i]] * 10 + 131,
                GameState.jobLevels[GameState.residentPersons[GameState.selectedResident]][GameState.listItems[GameState.scrollOffset + i]] / 5 * 12 + 20,
                10, 12);
          } else {
            canvas.setColor(30, 30, 255);
            canvas.drawString("\u521d", 90F, (i + 1) * 19 + 90 + 0 - 12, 4);
          }
        }
      }
      // The pointer sits at the right end of the cursor row and moves left by 0 to 2 px, changing
      // every five frames.
      canvas.drawRegion(GameState.uiImage, 96 - GameState.frameCount / 5 % 3,
          (GameState.cursorRow + 1) * 19 + 90 + 0 - 14 + 3, 66, 0, 16, 10);
      if (GameState.scrollOffset + GameState.cursorRow < GameState.listCount) {
        // Let w be spriteWidth[38] + spriteMargin[38] + 18. A frame w pixels wide is centred on x
        // 170 and built from two halves of a 72-px-wide source. The left half, w / 2 + 1 wide,
        // starts at source x 0. The right half, w / 2 wide, ends at source x 72. With width 20 and
        // margin 4, w is 42 and the frame spans x 149 to 191.
        canvas.drawRegion(GameState.uiImage,
            170 - (GameState.spriteWidth[38] + (GameState.spriteMargin[38] + 18)) / 2, 168F, 0, 23,
            (GameState.spriteWidth[38] + (GameState.spriteMargin[38] + 18)) / 2 + 1, 18);
        canvas.drawRegion(GameState.uiImage,
            (170 - (GameState.spriteWidth[38] + (GameState.spriteMargin[38] + 18)) / 2)
                + (GameState.spriteWidth[38] + (GameState.spriteMargin[38] + 18))
                - (GameState.spriteWidth[38] + (GameState.spriteMargin[38] + 18)) / 2,
            168F,
            72 - (GameState.spriteWidth[38] + (GameState.spriteMargin[38] + 18)) / 2, 23,
            (GameState.spriteWidth[38] + (GameState.spriteMargin[38] + 18)) / 2, 18);
        // Sprite 38 is placed 9 px inside the frame's left edge, then shifted by its own offsets,
        // so it stays inside the frame for any width.
        canvas.drawRegion(GameState.spriteImage,
            170 - (GameState.spriteWidth[38] + (GameState.spriteMargin[38] + 18)) / 2 + 9
                + GameState.spriteOffsetX[38],
            GameState.spriteOffsetY[38] + 172, GameState.spriteSrcX[38], GameState.spriteSrcY[38],
            GameState.spriteWidth[38], GameState.spriteHeight[38]);
      }
    }
    // Item used on a resident or a lot
    if (GameState.screenMode == 28) {
      // When both targets are set, the resident takes priority. The same resident-before-lot order
      // is used below for choosing the facility and the result text.
      if (GameState.itemTargetResident >= 0) {
        GameState.drawTitleWindow(canvas, 214, 176, 11,
            GameState.residentTitle(GameState.residentPersons[GameState.itemTargetResident]));
      } else if (GameState.itemTargetLot >= 0) {
        GameState.drawTitleWindow(canvas, 214, 176, 11,
            (localize(GameState.facilityNames[GameState.buildingTypes[GameState.itemTargetLot]]) + " ")
                + GameState.lotLevels[GameState.itemTargetLot]);
      }
      GameState.drawPanel(canvas, 20, 66, 220, 212);
      canvas.drawRegion(GameState.backgroundImages[0], 30F, 72F, 0, 0, 180, 80);
      canvas.drawRegion(GameState.wallImages[1], 77F, 74F, 60, 0, 25, 76);
      canvas.drawRegion(GameState.wallImages[1], 96F, 74F, 66, 0, 19, 76);
      canvas.drawRegion(GameState.wallImages[1], 115F, 74F, 66, 0, 19, 76);
      canvas.drawRegion(GameState.wallImages[1], 134F, 74F, 66, 0, 19, 76);
      canvas.drawRegion(GameState.wallImages[1], 138F, 74F, 66, 0, 25, 76);
      // The clip keeps the facility and the character inside the window opening, which is 76 by 69
      // px, so nothing spills over the wall pieces drawn above.
      canvas.setClip(82F, 77F, 76F, 69F);
      // When neither target is set, kind stays 0, and facility 0 is drawn.
      short kind = 0;
      if (GameState.itemTargetResident >= 0) {
        kind = GameState.buildingTypes[GameState.residentHome[GameState.itemTargetResident]];
      } else if (GameState.itemTargetLot >= 0) {
        kind = GameState.buildingTypes[GameState.itemTargetLot];
      }
      int offsetX = 0;
      int offsetY = 0;
      // The facility shape picks the drawing origin. Shape 1 draws at (105, 121), shape 2 at (75,
      // 121), shape 3 at (90, 121), and any other shape at (90, 116).
      if (GameState.spriteLayout[kind] == 1) {
        offsetX = 15;
        offsetY = 5;
      } else if (GameState.spriteLayout[kind] == 2) {
        offsetX = -15;
        offsetY = 5;
      } else if (GameState.spriteLayout[kind] == 3) {
        offsetY = 5;
      }
      offsetX += 90;
      offsetY += 116;
      GameState.drawBuilding(canvas, offsetX, offsetY, kind);
      if (GameState.itemTargetResident >= 0) {
        GameState.drawCharacter(canvas, 134, 116, GameState.residentLooks[GameState.itemTargetResident],
            GameState.residentPalette(GameState.itemTargetResident),
            GameState.walkFrames[GameState.frameCount / 6 % 4] + 3);
      }
      canvas.clearClip();
      // This clip covers the whole 180 by 80 scene, so the falling item and the sparkle are cut
      // off at the scene edge rather than at the window.
      canvas.setClip(30F, 72F, 180F, 80F);
      // Falling item offsets per animation step
      int[] fallOffsets = {3, 6, 9, 12, 15, 18, 21, 24, 27, 30, 33, 36, 39, 42,
          44, 46, 48, 50, 51, 52, 53};
      int frameIndex = GameState.animTimer;
      // The index is clamped to the last entry, 20. The item is drawn only while animTimer is
      // below 20, so while it is visible the index is at most 19 and the clamp has no effect.
      if (frameIndex >= fallOffsets.length - 1) {
        frameIndex = fallOffsets.length - 1;
      }
      if (GameState.animTimer < 20) {
        // The item's y runs from 60 to 114. Its icon comes from a sheet 14 icons wide with 16-px
        // cells: icon 30 sits at source (32, 32).
        canvas.drawRegion(GameState.craftIconImage, 113F, fallOffsets[frameIndex] + 57,
            GameState.craftIconIndex[GameState.selectedArtifact] % 14 * 16,
            GameState.craftIconIndex[GameState.selectedArtifact] / 14 * 16,
            16, 16);
      }
      // The effect call fires only on the frame where animTimer equals 20, the frame right after
      // the item's last drawn step.
      if (GameState.animTimer == 20) {
        GameState.playSound(1, 0);
      }
      // The sparkle runs for 28 steps, while animTimer is between 18 and 45, and its step number
      // is animTimer - 18.
      if (GameState.animTimer >= 18 && GameState.animTimer - 18 < 28) {
        GameState.drawSparkle(canvas, 120, GameState.animTimer - 18, 2);
      }
      canvas.clearClip();
      if (GameState.weather == 2) {
        GameState.drawVillager(canvas, 33, 118, 7, 0, GameState.frameCount);
        GameState.drawVillager(canvas, 53, 117, 5, 0, GameState.frameCount);
        GameState.drawVillager(canvas, 190, 118, 0, 0, GameState.frameCount);
        GameState.drawVillager(canvas, 170, 117, 2, 0, GameState.frameCount);
      } else if (GameState.weather == 3) {
        GameState.drawVillager(canvas, 33, 118, 7, 2, GameState.frameCount);
        GameState.drawVillager(canvas, 53, 117, 5, 2, GameState.frameCount);
        GameState.drawVillager(canvas, 190, 118, 0, 2, GameState.frameCount);
        GameState.drawVillager(canvas, 170, 117, 2, 2, GameState.frameCount);
      }
      // The usage line shows while animTimer is below 32, which overlaps the fall and the start
      // of the sparkle.
      if (GameState.animTimer - 18 < 14) {
        canvas.setColor(30, 30, 30);
        canvas.drawString(localizeWithSuffix("<0>\u4f7f\u7528",
            localize(GameState.artifactNames[GameState.selectedArtifact])), 120F, 176F, 2);
      }
      // Results appear after 50 frames. count gathers one result for money, one for each of the
      // four stats and one for revenue, but only for values that are nonzero.
      if (GameState.animTimer > 50) {
        int count = 0;
        if (GameState.priceGain != 0) {
          count = 1;
        }
        for (int k = 0; k < 4; k++) {
          if (GameState.statGains[k] != 0) {
            count++;
          }
        }
        if (GameState.yieldGain != 0) {
          count++;
        }
        int lines = 0;
        int lineY = 0;
        // The start line moves up as the result list grows so the block stays roughly centred. One
        // result draws at y 176. Three results start at 160 and step by 16 to 192. With no
        // results, a single fallback message is drawn at 176.
        if (count == 1) {
          lineY = 188;
        } else if (count == 2) {
          lineY = 180;
        } else if (count >= 3) {
          lineY = 172;
        } else {
          lineY = 188;
        }
        if (count == 0) {
          canvas.setColor(30, 30, 30);
          canvas.drawString("\u6ca1\u4ec0\u4e48\u7279\u522b\u7684\u6548\u679c\u2026", 120F,
              lineY - 12, 2);
        }

        // A resident target and a lot target use different wording for the money gain. The money
        // line, when drawn, always takes the first slot, lines = 0.
        if (GameState.itemTargetResident >= 0) {
          if (GameState.priceGain != 0) {
            canvas.setColor(30, 30, 255);
            canvas.drawString(
                localizeWithSuffix("\u94b1\u5305\u91cc\u589e\u52a0<0>\u4e24\u91d1\u94b1!!",
                    formatCurrency(GameState.priceGain)),
                120F, lineY + 0 - 12, 2);
            lines = 1;
          }
        } else if (GameState.itemTargetLot >= 0 && GameState.priceGain != 0) {
          canvas.setColor(30, 30, 255);
          canvas.drawString(
              localizeWithSuffix("\u6700\u5927\u5546\u54c1\u4ef7\u683c <0>\u63d0\u5347\u4e86!!",
                  formatCurrency(GameState.priceGain)),
              120F, lineY + 0 - 12, 2);
          lines = 1;
        }

        // Each nonzero stat gain takes the next 16-px slot after whatever was drawn before it. The
        // revenue line, if present, goes below all of them.
        for (int j = 0; j < 4; j++) {
          if (GameState.statGains[j] != 0) {
            canvas.setColor(30, 30, 255);
            canvas.drawString(
                localizeWithSuffix("<0>\u7684 <1>\u63d0\u5347\u4e86!!",
                    (localize(GameState.statNames[j]) + "\t") + GameState.statGains[j]),
                120F, lines * 16 + lineY - 12, 2);
            lines++;
          }
        }
        if (GameState.yieldGain != 0) {
          canvas.setColor(30, 30, 255);
          canvas.drawString(localizeWithNumber("\u77f3\u9ad8 <0>\u63d0\u5347\u4e86!!", GameState.yieldGain),
              120F, lines * 16 + lineY - 12, 2);
        }
        // The extra effect plays only for a resident target with at least one real result, and
        // only after 70 frames.
        if (GameState.itemTargetResident >= 0 && GameState.animTimer > 70 && count > 0) {
          GameState.drawEffect(canvas, 142, 92, 12);
        }
        // This flag is set again on every frame past 50. After that, the blinking marker on the
        // following lines shows, toggling every eight frames.
        GameState.awaitingConfirm = 1;
      }
      if (GameState.awaitingConfirm == 1 && GameState.frameCount / 8 % 2 == 0) {
        canvas.drawRegion(GameState.uiImage, 208F, 213F, 60, 0, 6, 3);
      }
      // Buttons registered while this dialog is drawn are flushed here.
      DrawHelper.addFullScreenTouch();
    }
    // Annual tax income
    if (GameState.screenMode == 29) {
      GameState.drawTitleWindow(canvas, 220, 170, 11, "\u5e74\u8d21\u53ce\u5165");
      GameState.drawPanel(canvas, 17, 85, 219, 195);
      // This is the same scroll resync as in the job-change dialog, so cachedOffset is current
      // before any row is drawn.
      if (GameState.cursorRow != cachedCursor - cachedOffset || GameState.scrollOffset != cachedOffset) {
        cachedOffset = GameState.scrollOffset;
        cachedCursor = GameState.cursorRow + cachedOffset;
      }
      // A vertical track registers with code 0x40000. The grid it is given holds listCount entries
      // with three visible rows.
      DrawHelper.addTouchArea(canvas, 12, 220, 85, 3, 110, 0x40000,
          TouchParams.fromValues(new int[] {GameState.listCount, 3, 0x20000}).withMode(4));
      canvas.setColor(60, 100, 200);
      canvas.drawString("\u4f4f\u5b85\u79cd\u7c7b", 28F, 70F);
      int total = 0;

      // Three rows are shown, each 32 px tall. The facility title sits at row * 32 + 94, and the
      // detail line sits 16 px below it.
      for (int row = 0; row < 3; row++) {
        if (GameState.scrollOffset + row < GameState.listCount) {
          int count = 0;

          int income = 0;
          // A resident counts toward a row when it is active, has a home, that home's facility has
          // category 1, and that facility is the row's listed facility.
          for (int slot = 0; slot < GameState.residentCount; slot++) {
            if (GameState.residentStates[slot] > 0 && GameState.residentHome[slot] >= 0
                && GameState.buildingCategory[GameState.buildingTypes[GameState.residentHome[slot]]] == 1
                && GameState.buildingTypes[GameState.residentHome[slot]]
                    == GameState.listItems[GameState.scrollOffset + row]) {
              // The percentage is applied and divided per resident, so each share is rounded down
              // on its own. Income 150 at a rate of 15 adds 22, not 22.5.
              income += GameState.residentIncome(slot)
                  * GameState.facilityRates[GameState.listItems[GameState.scrollOffset + row]][0]
                  / 100;
              // At most six portraits are drawn per row, 16 px apart from x 118. count keeps
              // climbing past six, so the totals still include the residents who are not drawn.
              if (count < 6) {
                canvas.setClip(0F, row * 2 * 16 + 106 - 15, 240F, 17F);
                GameState.drawCharacter(canvas, count * 16 + 118, row * 2 * 16 + 106 - 15,
                    GameState.residentLooks[slot], GameState.residentPalette(slot), 3);
                canvas.clearClip();
              }
              count++;
              // total counts only residents on the three visible rows. The money figure at the
              // bottom comes from GameState.taxIncome, not from these row sums.
              total++;
            }
          }
          canvas.setColor(60, 100, 200);
          canvas.drawString(FontCache.get("11,-2,+1"),
              "▼" + localize(GameState.facilityNames[GameState.listItems[GameState.scrollOffset + row]]),
              28F, row * 2 * 16 + 106 - 12);
          canvas.setColor(30, 30, 30);
          canvas.drawString(FontCache.get("11,,+1"),
              localizeWithNumber("石高的 <0>%",
                  GameState.facilityRates[GameState.listItems[GameState.scrollOffset + row]][0]),
              110F, (row * 2 + 1) * 16 + 106 - 12, 4);
          canvas.drawString(FontCache.get("11,,+1"), "=", 158F, (row * 2 + 1) * 16 + 106 - 12, 4);
          canvas.drawString(FontCache.get("11,,+1"),
              localizeWithSuffix("<0>\u4eba",
                  GameState.capacityLabels[GameState.facilityCapacityTypes[
                      GameState.listItems[GameState.scrollOffset + row]]]),
              140F, (row * 2 + 1) * 16 + 106 - 12, 4);
          canvas.drawString(FontCache.get("11,,+1"), formatCurrency(income), 212F,
              (row * 2 + 1) * 16 + 106 - 12, 4);
        }
      }
      canvas.setColor(30, 30, 30);
      canvas.drawString("\u53ce\u5165\u989d", 210F, 70F, 4);
      canvas.drawString(localizeWithNumber("\u5408\u8ba1 <0>\u4eba", total), 28F, 198F);
      canvas.drawString(formatCurrency(GameState.taxIncome), 212F, 198F, 4);
    }

    // Ending score, two pages
    if (GameState.screenMode == 30) {
      GameState.drawTitleWindow(canvas, 220, 170, 11, "\u7ed3\u5c40");
      GameState.drawPanel(canvas, 17, 85, 219, 195);
      DrawHelper.addTouchArea(canvas, 12, 220, 67, 3, 130, 0x100000,
          TouchParams.fromValues(new int[] {1, 1, 0}).withMode(2));
      // The reveal grows 3 px per frame and stops at 135 after 45 frames. Only when it stops does
      // the dialog accept confirmation through awaitingConfirm.
      int barWidth = GameState.animTimer * 3;
      if (barWidth >= 135) {
        barWidth = 135;
        GameState.awaitingConfirm = 1;
      }
      if (GameState.subState == 0) {
        canvas.setColor(60, 100, 200);
        canvas.drawString("\u901a\u5173\u70b9\u6570\u8ba1\u7b97\u4e4b1", 120F, 70F, 2);
        // The clip starts at y 92 and grows with barWidth, so the lines appear from top to bottom.
        // At full height it reaches y 227, which covers the subtotal row at 198.
        canvas.setClip(0F, 92F, 240F, barWidth);
        canvas.setColor(60, 100, 200);
        canvas.drawString(localize("\u6700\u7ec8\u8d44\u91d1") + " "
            + formatCurrency(GameState.finalFunds), 28F, 94F);
        canvas.drawString("\u5c45\u6c11\u6570", 28F, 126F);
        canvas.drawString("\u5efa\u7b51\u6570", 28F, 142F);
        canvas.drawString("\u5e97\u94fa\u5408\u8ba1\u7ea7\u522b", 28F, 158F);
        canvas.drawString("\u53d1\u73b0\u5c0f\u8857", 28F, 174F);
        canvas.drawString("\u5c0f\u8ba1", 28F, 198F);
        canvas.setColor(30, 30, 30);
        canvas.drawString("=", 146F, 110F, 4);
        canvas.drawString(localizeWithNumber("<0>\u4eba", GameState.scoreValues[1]) + " =", 146F, 126F, 4);
        canvas.drawString(localizeWithNumber("<0>\u79cd", GameState.scoreValues[2]) + " =", 146F, 142F, 4);
        canvas.drawString(GameState.scoreValues[3] + " =", 146F, 158F, 4);
        canvas.drawString(localizeWithNumber("<0>\u79cd", GameState.scoreValues[4]) + " =", 146F, 174F, 4);
        canvas.drawString(" " + GameState.formatNumber(GameState.scorePoints[0]) + "P", 212F, 110F, 4);
        canvas.drawString(" " + GameState.formatNumber(GameState.scorePoints[1]) + "P", 212F, 126F, 4);
        canvas.drawString(" " + GameState.formatNumber(GameState.scorePoints[2]) + "P", 212F, 142F, 4);
        canvas.drawString(" " + GameState.formatNumber(GameState.scorePoints[3]) + "P", 212F, 158F, 4);
        canvas.drawString(" " + GameState.formatNumber(GameState.scorePoints[4]) + "P", 212F, 174F, 4);
        // Page 0's subtotal is the sum of scorePoints 0 to 4, computed here. Page 1 instead shows
        // the separately kept completionPoints.
        canvas.drawString(GameState.formatNumber(GameState.scorePoints[0] + GameState.scorePoints[1]
            + GameState.scorePoints[2] + GameState.scorePoints[3] + GameState.scorePoints[4]) + "P",
            128F, 198F, 4);
        canvas.setColor(255, 177, 159);
        canvas.fillRect(166F, 197F, 46F, 14F);
        canvas.drawRegion(GameState.uiImage, GameState.frameCount / 6 % 2 + 210, 199F,
            66, 0, 16, 10);
        canvas.setColor(30, 30, 30);
        canvas.drawString("\u7ee7\u7eed >>", 168F, 198F);
      } else if (GameState.subState == 1) {
        canvas.setColor(60, 100, 200);
        canvas.drawString("\u901a\u5173\u70b9\u6570\u8ba1\u7b97\u4e4b2", 120F, 70F, 2);
        canvas.setClip(0F, 92F, 240F, barWidth);
        canvas.setColor(60, 100, 200);
        canvas.drawString("\u603b\u77f3\u9ad8", 28F, 94F);
        canvas.drawString("\u5c45\u6c11\u7684\u94b1\u5305", 28F, 126F);
        canvas.drawString("\u767d\u9a6c\u6570", 28F, 142F);
        canvas.drawString("\u5de5\u827a\u54c1", 28F, 158F);
        canvas.drawString("\u5230\u8bbf\u7684\u65c5\u884c\u8005", 28F, 174F);
        canvas.drawString("\u5408\u8ba1", 28F, 198F);
        canvas.setColor(30, 30, 30);
        canvas.drawString(localizeWithSuffix("<0>\u77f3",
            GameState.formatNumber(GameState.scoreValues[5])) + " =", 146F, 110F, 4);
        canvas.drawString(formatCurrency(GameState.scoreValues[6]) + " =", 146F, 126F, 4);
        canvas.drawString(localizeWithSuffix("<0>\u4f53",
            GameState.formatNumber(GameState.scoreValues[9])) + " =", 146F, 142F, 4);
        canvas.drawString(localizeWithNumber("<0>\u4e2a", GameState.scoreValues[7]) + " =", 146F, 158F, 4);
        canvas.drawString(localizeWithNumber("<0>\u7ec4", GameState.scoreValues[8]) + " =", 146F, 174F, 4);
        // Page 1 lists the scores in the order 5, 6, 9, 7, 8, matching its labels. The points
        // array is therefore not read in index order.
        canvas.drawString(" " + GameState.formatNumber(GameState.scorePoints[5]) + "P", 212F, 110F, 4);
        canvas.drawString(" " + GameState.formatNumber(GameState.scorePoints[6]) + "P", 212F, 126F, 4);
        canvas.drawString(" " + GameState.formatNumber(GameState.scorePoints[9]) + "P", 212F, 142F, 4);
        canvas.drawString(" " + GameState.formatNumber(GameState.scorePoints[7]) + "P", 212F, 158F, 4);
        canvas.drawString(" " + GameState.formatNumber(GameState.scorePoints[8]) + "P", 212F, 174F, 4);
        canvas.drawString(GameState.formatNumber(GameState.completionPoints) + "P", 128F, 198F, 4);
        canvas.setColor(255, 177, 159);
        canvas.fillRect(136F, 197F, 76F, 14F);
        canvas.drawRegion(GameState.uiImage, GameState.frameCount / 6 % 2 + 210, 199F,
            66, 0, 16, 10);
        canvas.setColor(30, 30, 30);
        canvas.drawString("\u60a8\u8f9b\u82e6\u4e86", 174F, 198F, 2);
      }
      // The clip is cleared after both pages, because either page leaves a partial clip set.
      canvas.clearClip();
      DrawHelper.addFullScreenTouch();
    }
    // New game: map selection, then town and founder setup
    if (GameState.screenMode == 31) {
      if (GameState.subState == 0) {
        GameState.drawTitleWindow(canvas, 214, 182, 11, "\u4ece\u5934\u5f00\u59cb");
      }
      if (GameState.subState == 1) {
        // On page 1, the title line shows a hint for the row under the cursor, with one hint for
        // each of rows 0 to 4.
        if (GameState.cursorRow == 0) {
          GameState.drawTitleWindow(canvas, 214, 182, 11, "\u53ef\u4e0a\u4e0b\u79fb\u52a8 \u6309\u51b3\u5b9a\u53d8\u66f4\u540d\u5b57");
        } else if (GameState.cursorRow == 1) {
          GameState.drawTitleWindow(canvas, 214, 182, 11, "\u6309\u51b3\u5b9a\u53d8\u66f4\u540d\u5b57");
        } else if (GameState.cursorRow == 2) {
          GameState.drawTitleWindow(canvas, 214, 182, 11, "\u6309\u5de6\u53f3\u53d8\u66f4\u6027\u522b");
        } else if (GameState.cursorRow == 3) {
          GameState.drawTitleWindow(canvas, 214, 182, 11, "\u6309\u5de6\u53f3\u53d8\u66f4\u5f62\u8c61");
        } else if (GameState.cursorRow == 4) {
          GameState.drawTitleWindow(canvas, 214, 182, 11, "\u6309\u51b3\u5b9a\u5f00\u59cb\u6e38\u620f");
        }
      }
      GameState.drawPanel(canvas, 20, 63, 220, 202);
      canvas.setColor(188, 157, 70);
      canvas.fillRect(30F, 83F, 180F, 53F);
      canvas.drawRegion(GameState.backgroundImages[2], 30F, 84F, 0, 20, 180, 51);
      // Each of the three map rows has its own hard-coded preview scene, clipped to the 178 by 49
      // picture area.
      if (GameState.subState == 0) {
        canvas.setClip(31F, 85F, 178F, 49F);
        if (GameState.cursorRow == 0) {
          GameState.drawVillager(canvas, 156, 100, 5, 2, 0);
          GameState.drawVillager(canvas, 180, 100, 0, 2, 0);
          GameState.drawCharacter(canvas, 40, 102, 53, 51, 3);
          GameState.drawCharacter(canvas, 54, 102, 29, 51, 302);
          GameState.drawCharacter(canvas, 100, 102, 11, 0, 300);
        } else if (GameState.cursorRow == 1) {
          GameState.drawCharacter(canvas, 40, 103, 39, 0, 190);
          GameState.drawVillager(canvas, 116, 101, 1, 2, 0);
          GameState.drawCharacter(canvas, 182, 102, 53, 51, 6);
          GameState.drawCharacter(canvas, 146, 102, 0, 0, 303);
          GameState.drawCharacter(canvas, 80, 102, 11, 0, 127);
        } else if (GameState.cursorRow == 2) {
          GameState.drawCharacter(canvas, 36, 102, 102, 0, 3);
          GameState.drawVillager(canvas, 63, 99, 0, 2, 0);
          GameState.drawCharacter(canvas, 90, 104, 80, 0, 276);
          GameState.drawCharacter(canvas, 150, 104, 116, 0, 301);
          GameState.drawCharacter(canvas, 168, 102, 106, 29, 6);
          GameState.drawCharacter(canvas, 186, 102, 112, 33, 6);
          GameState.drawCharacter(canvas, 204, 102, 53, 51, 6);
        }
        canvas.clearClip();
        canvas.setColor(60, 100, 200);
        canvas.drawString("\u5730\u56fe\u9009\u62e9", 44F, 68F);
        canvas.drawString("\u5b8c\u7ed3\u70b9\u6570", 208F, 68F, 4);
        canvas.setColor(255, 177, 159);
        // Map rows are 18 px apart, so the highlight's top edge is cursorRow * 18 + 144 and lines up
        // with the row text at cursorRow * 18 + 145.
        canvas.fillRect(30F, GameState.cursorRow * 18 + 161 - 13 - 4, 180F, 14F);
        canvas.drawRegion(GameState.uiImage, 209 - GameState.frameCount / 5 % 3,
            GameState.cursorRow * 18 + 161 - 13 + 2 - 4, 66, 0, 16, 10);
        for (int i = 0; i < 3; i++) {
          canvas.setColor(30, 30, 30);
          canvas.drawString((i + 1) + "." + localize(GameState.mapNames[i]),
              32F, i * 18 + 161 - 12 - 4);
          // A score of zero marks a map as unfinished, shown in red. Any other score shows a rank
          // icon from source x 129 - rank * 15 (rank 2 reads x 99) next to the points.
          if (GameState.mapBestPoints[i] == 0) {
            canvas.setColor(255, 30, 30);
            canvas.drawString("未完成 ", 208F, i * 18 + 161 - 12 - 4, 4);
          } else {
            canvas.drawRegion(GameState.iconImage, 122F,
                i * 18 + 161 - 15 + 1 - 4,
                129 - GameState.mapTrophies[i] * 15, 77, 15, 15);
            canvas.setColor(30, 30, 30);
            canvas.drawString(GameState.formatNumber(GameState.mapBestPoints[i]) + "P", 208F,
                i * 18 + 161 - 12 - 4, 4);
          }
          // Map row i registers touch code 0x20000 | i, matching the cursor row it selects.
          DrawHelper.addTouchArea(canvas, 11, 30, i * 18 + 161 - 13 - 4, 180, 14, 0x20000 | i,
              TouchParams.ofType(16).insets(20, 20, 1, 1));
        }
        canvas.setColor(60, 100, 200);
        // The description follows the highlighted map. cursorRow must stay within 0 to 2 here,
        // because it indexes mapDescriptions directly.
        canvas.drawString(GameState.mapDescriptions[GameState.cursorRow], 120F, 205F, 2);
      } else if (GameState.subState == 1) {
        canvas.setColor(60, 100, 200);
        canvas.drawString(FontCache.get("11,-27,+1"), "藩的名字", 56F, 68F);
        canvas.drawString(FontCache.get("11,-15,+1"), "第一居住者", 44F, 141F);
        canvas.drawString(FontCache.get("11,-27,+1"), "\u6027\u5225\u53d8\u66f4", 56F, 162F);
        canvas.drawString(FontCache.get("11,-27,+1"), "\u5f62\u8c61\u53d8\u66f4", 56F, 183F);
        GameState.drawEffect(canvas, 120, 83, 16);
        GameState.drawCharacter(canvas, 112, 104, GameState.faceType[0], GameState.founderGenders[0],
            GameState.walkFrames[GameState.frameCount / 6 % 4] + 3);
        canvas.setColor(255, 177, 159);
        // Setup rows 0 to 4 are not evenly spaced, so each cursor row has its own hard-coded
        // highlight and pointer position.
        if (GameState.cursorRow == 0) {
          canvas.fillRect(110F, 67F, 100F, 14F);
          canvas.drawRegion(GameState.uiImage, 209 - GameState.frameCount / 5 % 3, 69F,
              66, 0, 16, 10);
        } else if (GameState.cursorRow == 1) {
          canvas.fillRect(110F, 139F, 100F, 14F);
          canvas.drawRegion(GameState.uiImage, 209 - GameState.frameCount / 5 % 3, 141F,
              66, 0, 16, 10);
        } else if (GameState.cursorRow == 2) {
          canvas.fillRect(130F, 160F, 60F, 14F);
          canvas.drawRegion(GameState.uiImage, 209 - GameState.frameCount / 5 % 3, 162F,
              66, 0, 16, 10);
        } else if (GameState.cursorRow == 3) {
          canvas.fillRect(130F, 181F, 60F, 14F);
          canvas.drawRegion(GameState.uiImage, 209 - GameState.frameCount / 5 % 3, 183F,
              66, 0, 16, 10);
        } else if (GameState.cursorRow == 4) {
          canvas.fillRect(70F, 205F, 100F, 14F);
          canvas.drawRegion(GameState.uiImage, 169 - GameState.frameCount / 5 % 3, 207F,
              66, 0, 16, 10);
        }
        canvas.setColor(255, 177, 159);
        GameState.drawCursorBox(canvas, 110, 67, 100, 14, GameState.frameCount);
        GameState.drawCursorBox(canvas, 110, 139, 100, 14, GameState.frameCount);
        // Rows 0 to 4 register codes 0x20000 to 0x20004. Rows 2 and 3 also get a left arrow with
        // key code 65552 and a right arrow with 65554, both sharing the row's code. Their insets
        // widen the touch area outward.
        DrawHelper.addTouchArea(canvas, 3, 110, 64, 100, 14, 0x20000);
        DrawHelper.addTouchArea(canvas, 3, 110, 139, 100, 14, 0x20001);
        DrawHelper.addTouchArea(canvas, 3, 130, 160, 60, 14, 0x20002);
        // The two arrows move in opposite directions, 0 to 2 px every six frames, so they pulse
        // away from the value between them.
        DrawHelper.addTouchArea(canvas, 24, 121 - GameState.frameCount / 6 % 3, 163, 0, 8, 0x20002,
            TouchParams.create().link(65552).insets(45, 25, 15, 15));
        DrawHelper.addTouchArea(canvas, 23, GameState.frameCount / 6 % 3 + 193, 163, 0, 8, 0x20002,
            TouchParams.create().link(65554).insets(25, 45, 15, 15));
        DrawHelper.addTouchArea(canvas, 3, 130, 181, 60, 14, 0x20003);
        DrawHelper.addTouchArea(canvas, 24, 121 - GameState.frameCount / 6 % 3, 184, 0, 8, 0x20003,
            TouchParams.create().link(65552).insets(45, 25, 15, 15));
        DrawHelper.addTouchArea(canvas, 23, GameState.frameCount / 6 % 3 + 193, 184, 0, 8, 0x20003,
            TouchParams.create().link(65554).insets(25, 45, 15, 15));
        canvas.setColor(30, 30, 30);
        canvas.drawString(GameState.domainName, 160F, 68F, 2);
        // The founder's default name is looked up by the chosen gender, so switching gender also
        // switches the name shown.
        canvas.drawString(GameState.founderNames[GameState.founderGenders[0]], 160F, 140F, 2);
        if (GameState.founderGenders[0] == 0) {
          canvas.drawString("男性", 160F, 161F, 2);
        } else {
          canvas.drawString("女性", 160F, 161F, 2);
        }
        // The look index is zero-based, and the displayed number is one-based.
        canvas.drawString(localizeWithNumber("其他的 <0>", GameState.founderLook + 1), 160F, 182F, 2);
        canvas.setColor(30, 30, 30);
        canvas.drawString("开始游戏", 120F, 206F, 2);
        DrawHelper.addTouchArea(canvas, 2, 70, 205, 100, 14, 0x20004, TouchParams.create());
      }
    }
    // Yearly revenue chart: bars for revenue, line for shop sales
    if (GameState.screenMode == 32) {
      GameState.drawTitleWindow(canvas, 220, 170, 11,
          localizeWithSuffix("<0> 年间推移", GameState.domainName));
      GameState.drawPanel(canvas, 17, 85, 219, 195);
      // The arrow image comes from saveManager, so that field must be set before this dialog is
      // drawn.
      DrawHelper.addArrowButton(canvas, 20 - GameState.frameCount / 4 % 3, 53,
          saveManager.comPack.images[0], 3, 16);
      DrawHelper.addArrowButton(canvas, GameState.frameCount / 4 % 3 + 220, 53,
          saveManager.comPack.images[0], 1, 18);
      canvas.setColor(60, 100, 200);
      // The revenue number for the selected year shows only when it is positive. A zero year
      // leaves that spot empty.
      if (GameState.yieldHistory[GameState.cursorColumn] > 0) {
        GameState.drawNumber(canvas, 204, 72, GameState.yieldHistory[GameState.cursorColumn], 0, 1, 3);
      }

      // Both maxima start at 1, so the scaling divisions below never divide by zero, even when
      // every year is zero.
      int maxSales = 1;
      int maxYield = 1;
      for (int i = 0; i < GameState.yieldHistory.length; i++) {
        maxYield = maxYield < GameState.yieldHistory[i] ? GameState.yieldHistory[i] : maxYield;
        maxSales = maxSales < GameState.yearlySales[i] ? GameState.yearlySales[i] : maxSales;
      }
      canvas.setColor(159, 189, 255);
      // Horizontal guides run every 20 px from 100 to 180, marking quarters of the 80-px chart
      // height. Full lines and pale lines alternate.
      canvas.fillRect(38F, 100F, 163F, 1F);
      canvas.fillRect(38F, 140F, 163F, 1F);
      canvas.fillRect(38F, 180F, 163F, 1F);
      canvas.setColor(220, 235, 255);
      canvas.fillRect(38F, 120F, 163F, 1F);
      canvas.fillRect(38F, 160F, 163F, 1F);

      int i;
      // Year i is drawn at x 194 - i * 11, so index 0, the current year, is the rightmost bar.
      // Each bar also registers a touch code of 0x0F0000 | i.
      for (i = 0; i < GameState.yieldHistory.length; i++) {
        DrawHelper.addTouchArea(canvas, 25, 194 - i * 11, 100, 7, 80, 0x0F0000 | i,
            TouchParams.create().insets(2, 2, 15, 35));
        canvas.setColor(30, 255, 30);
        // A bar's height is its revenue scaled to the largest revenue over 80 px, rising from the
        // baseline at 180. Revenue 300 against a maximum of 600 gives a 40-px bar whose top is at
        // 140.
        int barHeight = GameState.yieldHistory[i] * 80 / maxYield;
        canvas.drawRegion(GameState.uiImage, 194 - i * 11, 180 - barHeight, 123, 10, 7,
            barHeight);
        // Sales dots are drawn only for years with sales, as a 3 by 3 blue square with a white
        // centre pixel, at 179 minus the scaled sales.
        if (GameState.yearlySales[i] > 0) {
          int salesHeight = GameState.yearlySales[i] * 80 / maxSales;

          canvas.setColor(30, 30, 255);
          canvas.fillRect(194 - i * 11 + 2, 179 - salesHeight, 3F, 3F);

          canvas.setColor(255, 255, 255);
          canvas.fillRect(194 - i * 11 + 2 + 1, 179 - salesHeight + 1, 1F, 1F);
        }
      }

      for (i = 0; i < GameState.yieldHistory.length; i++) {
        canvas.setColor(30, 64, 255);
        // A segment joins year i to year i + 1 only when the older year has sales. When year i has
        // none, its end drops to the baseline.
        if (i < GameState.yieldHistory.length - 1 && GameState.yearlySales[i + 1] != 0) {
          canvas.drawLine(194 - (i + 0) * 11 + 2 + 1,
              179 - GameState.yearlySales[i + 0] * 80 / maxSales + 1,
              194 - (i + 1) * 11 + 2 + 1,
              179 - GameState.yearlySales[i + 1] * 80 / maxSales + 1);
        }
      }

      // Markers above and below the chart follow the selected year's bar and bob every four and
      // five frames.
      canvas.drawRegion(GameState.uiImage, 195 - (GameState.cursorColumn + 0) * 11,
          84 - GameState.frameCount / 4 % 3, 131, 0, 10, 16);
      canvas.drawRegion(GameState.uiImage, (194 - (GameState.cursorColumn + 0) * 11) - 1,
          GameState.frameCount / 5 % 3 + 183, 82, 4, 8, 4);
      canvas.drawRegion(GameState.iconImage, 32F, 68F, 53, 58, 15, 15);
      canvas.setColor(30, 30, 30);
      canvas.fillRect(51F, 72F, 9F, 9F);
      canvas.drawRegion(GameState.uiImage, 52F, 73F, 123, 10, 7, 7);
      canvas.setColor(60, 100, 200);
      // Index 0 and index 1 have their own fixed labels. Older years pass cursorColumn into the
      // template.
      if (GameState.cursorColumn == 0) {
        canvas.drawString("现在的总石高", 68F, 70F);
      } else if (GameState.cursorColumn == 1) {
        canvas.drawString("去年的总石高", 68F, 70F);
      } else {
        canvas.drawString(localizeWithNumber("<0>年前的总石高", GameState.cursorColumn), 68F, 70F);
      }
      canvas.setColor(30, 30, 255);
      canvas.fillRect(52F, 204F, 3F, 3F);
      canvas.setColor(30, 30, 255);
      canvas.fillRect(60F, 204F, 3F, 3F);
      canvas.setColor(30, 30, 255);
      canvas.fillRect(53F, 205F, 7F, 1F);
      canvas.drawString("店铺营业额(折线)", 68F, 198F);
      canvas.setColor(30, 30, 30);
      // Years without sales show a placeholder, and its currency suffix depends on
      // usesRyoCurrency.
      if (GameState.yearlySales[GameState.cursorColumn] == 0) {
        if (usesRyoCurrency()) {
          canvas.drawString("--两", 208F, 198F, 4);
        } else {
          canvas.drawString("--G", 208F, 198F, 4);
        }
      } else {
        canvas.drawString(formatCurrency(GameState.yearlySales[GameState.cursorColumn]), 208F, 198F, 4);
      }
      GameState.drawVillager(canvas, 24, 178, 1, 2, 0);
    }
    // Traveler register
    if (GameState.screenMode == 33) {
      // cursorColumn is the register page, and listItems maps it to the visitor index used by every
      // lookup below.
      int index = GameState.listItems[GameState.cursorColumn];
      GameState.drawTitleWindow(canvas, 220, 170, 11,
          (localize("旅客名簿") + " ")
              + (GameState.cursorColumn + 1) + "/"
              + GameState.listCount);
      GameState.drawPanel(canvas, 17, 85, 223, 195);
      DrawHelper.addArrowButton(canvas, 24 - GameState.frameCount / 4 % 3, 53,
          saveManager.comPack.images[0], 3, 16);
      DrawHelper.addArrowButton(canvas, GameState.frameCount / 4 % 3 + 214, 53,
          saveManager.comPack.images[0], 1, 18);
      canvas.setColor(30, 30, 30);
      canvas.drawString(localizeWithNumber("访问  <0>回", GameState.visitorVisits[index]), 210F, 70F, 4);
      canvas.setColor(215, 187, 156);
      canvas.fillRect(29F, 94F, 87F, 55F);
      canvas.setClip(30F, 95F, 85F, 53F);
      canvas.drawRegion(GameState.backgroundImages[0], 30F, 95F, 34, 20, 85, 53);
      // Parties of four or more are packed 19 px apart instead of 22, so they fit in the 85-px
      // picture. Members are drawn leftward from x 84.
      int spacing = GameState.visitorPartySizes[index] >= 4 ? 19 : 22;
      for (int i = 0; i < GameState.visitorPartySizes[index]; i++) {
        // Each member's walk cycle is offset by i * 5 frames so the party does not step in unison.
        GameState.drawCharacter(canvas, 84 - i * spacing, 114,
            GameState.faceType[GameState.travelerPerson[GameState.travelerGroupMembers[index][i]]],
            GameState.bodyType[GameState.travelerPerson[GameState.travelerGroupMembers[index][i]]],
            GameState.walkFrames[(GameState.frameCount + i * 5) / 6 % 4] + 3);
      }
      canvas.clearClip();
      // Last resident who leads a traveling group of this visitor type
      int leaderSlot = -1;
      // The loop does not break, so when several residents qualify, the one with the highest slot
      // wins. A resident qualifies only as the first member of an active group that is traveling
      // for this visitor type.
      for (int j = 0; j < GameState.residentCount; j++) {
        if (GameState.residentStates[j] > 0 && GameState.residentGroups[j] >= 0
            && GameState.groupStates[GameState.residentGroups[j]] > 0
            && GameState.groupMembers[GameState.residentGroups[j]][0] == j
            && GameState.groupVisitorTypes[GameState.residentGroups[j]] == index) {
          leaderSlot = j;
        }
      }

      canvas.setColor(60, 100, 200);
      canvas.drawString(FontCache.get("11,-10,+1"), "钱包", 134F, 112F);
      canvas.drawString(FontCache.get("11,-10,+1"), "达成", 134F, 128F);
      // Visitors never seen yet show grey placeholders instead of their name and leader.
      if (GameState.visitorVisits[index] == 0) {
        canvas.setColor(100, 100, 100);
        canvas.drawString("？？？？？？？", 30F, 70F);
        canvas.setColor(100, 100, 100);
        canvas.drawString("？？？？", 172F, 96F, 2);
      } else {
        canvas.setColor(30, 30, 30);
        canvas.drawString(GameState.travelerGroupNames[index], 30F, 70F);
        canvas.setColor(30, 30, 30);
        canvas.drawString(GameState.personNames[GameState.travelerPerson[GameState.travelerGroupMembers[index][0]]],
            172F, 96F, 2);
      }
      canvas.setColor(30, 30, 30);
      canvas.drawString(FontCache.get("11,,+1"), formatCurrency(GameState.visitorWallets[index]),
          210F, 112F, 4);
      canvas.drawRegion(GameState.uiImage, 134F, 143F, 0, 42, 76, 6);
      if (GameState.visitorProgress[index] == 0) {
        canvas.drawString(FontCache.get("11,,+1"), "--%", 210F, 128F, 4);
      } else {
        // The progress bar is 76 px wide, and fillWidth holds its filled width in pixels. Progress 30 of
        // goal 60 fills 38 px, and the label beside it reads 50%.
        int fillWidth = GameState.visitorProgress[index] * 76 / GameState.visitorGoals[index];
        canvas.drawRegion(GameState.uiImage, 134F, 143F, 0, 48, fillWidth, 6);
        if (GameState.visitorProgress[index] >= GameState.visitorGoals[index]) {
          canvas.setColor(30, 30, 255);
        } else {
          canvas.setColor(30, 30, 30);
        }
        canvas.drawString(FontCache.get("11,,+1"),
            (GameState.visitorProgress[index] * 100 / GameState.visitorGoals[index]) + "%", 210F, 128F, 4);
      }

      // A 1-px end cap is drawn at x 210 on every page, closing the bar whatever its fill.
      canvas.drawRegion(GameState.uiImage, 210F, 143F, 0, 42, 1, 6);
      // wrapText fills wrappedLines, so it must run before the two reads below. Only the first two
      // wrapped lines are shown.
      GameState.wrapText(GameState.visitorDescriptions[index][0], 15, 2);
      canvas.drawString(GameState.wrappedLines[0], 30F, 159F);
      canvas.drawString(GameState.wrappedLines[1], 30F, 175F);
      // Only when a leading resident was found does the page play its effect, show the tracking
      // prompt and register a confirm key with type 2. Otherwise the page only shows a message.
      if (leaderSlot >= 0) {
        GameState.drawEffect(canvas, 92, 92, 59);
        canvas.setColor(30, 30, 255);
        canvas.drawString("按决定追迹旅行者", 120F, 198F, 2);
        DrawHelper.addKey(TouchParams.ofType(2));
      } else {
        canvas.setColor(60, 100, 200);
        canvas.drawString("在其他藩旅行中", 120F, 198F, 2);
      }
    }
  }

    ///////////////////////////////////////////////////
    // input
    ///////////////////////////////////////////////////
    private boolean handleSubScreenInput() {

        // 「菜单选择画面」处理
        if (GameState.screenMode == 19) {

            // 上下移动
            if (input.isRepeated(131072)) {
                // The menu has three rows, 0 to 2, and this key wraps the cursor from row 0 to row
                // 2.
                GameState.cursorRow--;
                if (GameState.cursorRow < 0) {
                    GameState.cursorRow = 2;
                }
            }

            // The opposite key wraps from row 2 back to 0. Both keys are checked in the same call,
            // so holding both leaves the row unchanged, for example 0 goes to 2 and then back to
            // 0.
            if (input.isRepeated(524288)) {
                GameState.cursorRow++;
                if (GameState.cursorRow > 2) {
                    GameState.cursorRow = 0;
                }
            }

            // 退出
            if (input.isTriggered(4194304) || input.isRepeated(65536)) {
                // Leaving the menu returns to mode 0 and sets focusedTarget to the same -999 value
                // that closing a dialog also writes.
                GameState.screenMode = 0;
                GameState.openSteps[0] = 0;
                GameState.focusedTarget = -999;
            }

            // 选择
            if (input.isTriggered(1048576) || input.isTriggered(262144)) {

                // openSteps[1] is cleared before the row branch, so every choice starts from 0
                // whatever the row.
                GameState.openSteps[1] = 0;
                if (GameState.cursorRow == 0) {
                    GameState.openSteps[1] = 0;
                    // Row 0 needs counters[10] to be nonzero; when it is zero only a message
                    // appears and the mode stays 19.
                    if (GameState.counters[10] == 0) {
                        GameState.showMessage("因为没有工匠工艺品还不能用…快点有工匠过来就好了!!", 0);
                    } else {
                        // The current mode is saved before the switch to mode 22, and the cursors
                        // and scrolling are reset so the artifact list opens at its top.
                        GameState.setReturnMode(GameState.screenMode);
                        GameState.cursorColumn = 0;
                        GameState.cursorRow = 0;
                        GameState.subStep = 0;
                        GameState.scrollOffset = 0;
                        GameState.craftMode = 0;
                        GameState.artifactListCount = 0;
                        // Collects, in ascending order, the indices of artifacts whose state is at
                        // least 2. For example, states {0,2,3,1} give craftList {1,2} with
                        // artifactListCount 2, and mode 22 scrolls over that count.
                        for (int i = 0; i < GameState.artifactCount; i++) {
                            if (GameState.artifactState[i] >= 2) {
                                GameState.craftList[GameState.artifactListCount++] = i;
                            }
                        }
                        // craftMode was set to 0 above, so mode 22 starts in its selection branch.
                        GameState.screenMode = 22;
                    }
                } else if (GameState.cursorRow == 1) {
                    // listItems is shared: here it holds traveler indices with state at least 2,
                    // while the guide row and the job screen fill it with other indices.
                    GameState.listCount = 0;
                    for (int i = 0; i < GameState.travelerCount; i++) {
                        if (GameState.travelerState[i] >= 2) {
                            GameState.listItems[GameState.listCount++] = i;
                        }
                    }
                    GameState.subStep = 0;
                    GameState.scrollOffset = 0;
                    GameState.cursorColumn = 0;
                    GameState.cursorRow = 0;
                    // bgmId is set to 0 before playBgm, so the same field holds the track that is
                    // playing now.
                    GameState.bgmId = 0;
                    GameState.playBgm(4, GameState.bgmId);
                    GameState.screenMode = 33;

                    // tutorialShown[7] makes this explanation appear once. The second sentence is
                    // added only while facilityBuilt[41] is 0, and the message returns to mode 33,
                    // not to the menu.
                    if (GameState.tutorialShown[7] == 0) {
                        GameState.tutorialShown[7] = 1;
                        String msg = localize("这里可以看到全国旅行组合提供的旅客情报。");
                        if (GameState.facilityBuilt[41] == 0) {
                            msg += localizeWithSuffix("/并且<0>还没有「旅客宿舍」，以后能有更多旅客来就好了。", GameState.domainName);
                        }
                        GameState.showMessage(msg, GameState.screenMode);
                    }

                } else if (GameState.cursorRow == 2) {
                    // Only entries whose guideUnlocked value is exactly 1 are listed.
                    GameState.listCount = 0;
                    for (int i = 0; i < GameState.guideCount; i++) {
                        if (GameState.guideUnlocked[i] == 1) {
                            GameState.listItems[GameState.listCount++] = i;
                        }
                    }
                    // With nothing to show, the mode stays 19. So mode 21 is only entered with
                    // listCount of at least 1, and its page wrap never divides an empty list.
                    if (GameState.listCount == 0) {
                        GameState.showMessage("没有可看的图鉴…", 0);
                    } else {
                        // Resets the page cursor to entry 0 of listItems and restarts the animation
                        // counter for the guide screen.
                        GameState.animTimer = 0;
                        GameState.cursorColumn = 0;
                        GameState.cursorRow = 0;
                        GameState.subStep = 0;
                        GameState.scrollOffset = 0;
                        GameState.screenMode = 21;
                    }
                }

            }

        } // 「工艺品制作界面」处理
        else if (GameState.screenMode == 20) {

            // subStep 0 is a two-choice prompt. cursorColumn % 2 keeps the column at 0 or 1, so
            // either key simply toggles it.
            if (GameState.subStep == 0) {

                if (input.isRepeated(262144) || input.isRepeated(65536)) {
                    GameState.cursorColumn++;
                    GameState.cursorColumn = GameState.cursorColumn % 2;
                }

                // 决定
                if (input.isTriggered(1048576)) {

                    // Choosing column 0 proposes 20 points of the selected material, capped at the
                    // points held. For example, 12 points give materialAmount 12. Column 1 leaves
                    // for mode 0.
                    if (GameState.cursorColumn == 0) {
                        GameState.materialAmount = 20;
                        if (GameState.materialAmount > GameState.materialPoints[GameState.selectedMaterial]) {
                            GameState.materialAmount = GameState.materialPoints[GameState.selectedMaterial];
                        }
                        GameState.subStep = 1;
                    } else {
                        GameState.screenMode = 0;
                    }
                }
            } else if (GameState.subStep == 1) {
                // The amount stays between 1 and the points held. Lowering it never goes below 1,
                // and raising it stops at materialPoints of selectedMaterial.
                if (input.isRepeated(262144)) {
                    GameState.materialAmount++;
                    if (GameState.materialAmount > GameState.materialPoints[GameState.selectedMaterial]) {
                        GameState.materialAmount = GameState.materialPoints[GameState.selectedMaterial];
                    }
                }
                if (input.isRepeated(65536)) {
                    GameState.materialAmount--;
                    if (GameState.materialAmount <= 0) {
                        GameState.materialAmount = 1;
                    }
                }
                // Cancel switches to mode 10, but the confirm check below still runs in the same
                // call if both keys fire together.
                if (input.isTriggered(4194304)) {
                    GameState.screenMode = 10;
                    GameState.initMode(10);
                }

                // 决定
                if (input.isTriggered(1048576)) {

                    // counters[13] counts craft attempts, and the value 1 is used below to force
                    // success on the very first attempt.
                    GameState.counters[13]++;
                    GameState.materialPoints[GameState.selectedMaterial] -= GameState.materialAmount;

                    // Success rate in percent from successRate: 20 or less gives 1, 80 or more
                    // gives 90, and anything between gives 20 plus skill. For example, skill 50
                    // gives 70 and skill 79 gives 99.
                    int skill = GameState.successRate;
                    int rate = 0;
                    if (skill <= 20) {
                        rate = 1;
                    } else {
                        if (skill >= 80) {
                            rate = 90;
                        } else {
                            rate = 20 + skill;
                        }
                    }

                    // Success needs the rate to be strictly greater than the roll. With rate = 70, a
                    // roll of 69 succeeds and a roll of 70 fails.
                    int roll = GameState.random(100);
                    GameState.debugPrint("判定用　实际成功率=" + rate + "% >随机判定数值" + roll);
                    if (rate > roll) {
                        GameState.craftResult = 1;
                    } else {
                        GameState.craftResult = 0;
                    }

                    GameState.failureScore = GameState.random(100);
                    // The overrides are applied in order and the later ones win. A skill of 20 or
                    // less forces failure, but the first attempt overrides that with success, and
                    // the streak rule below can only turn a failure into a success.
                    if (GameState.successRate <= 20) {
                        GameState.craftResult = 0;
                        GameState.debugPrint("绝对失败");
                    }
                    if (GameState.counters[13] == 1) {
                        GameState.craftResult = 1;
                    }

                    // counters[16] holds the current run of failures. After at least one earlier
                    // failure, a rate of 87 or more, meaning skill 67 or more, turns this failure
                    // into a success.
                    if (GameState.craftResult == 0) {
                        if ((GameState.counters[16] > 0) && (rate >= 87)) {
                            GameState.craftResult = 1;
                            GameState.debugPrint("补正成功");
                        }
                    }

                    // yieldBefore takes the yield before the level rises, so the popup can show the
                    // difference that the level-up makes.
                    int yieldBefore;
                    if (GameState.craftResult == 1) {
                        GameState.artifactState[GameState.selectedArtifact] = 3;

                        yieldBefore = GameState.getArtifactYield(GameState.selectedArtifact);
                        // Level is capped at 5 and each success adds 3 to craftUsesLeft, which
                        // mode 22 spends one point per effective use.
                        GameState.craftLevels[GameState.selectedArtifact]++;
                        if (GameState.craftLevels[GameState.selectedArtifact] >= 5) {
                            GameState.craftLevels[GameState.selectedArtifact] = 5;
                        }
                        GameState.craftUsesLeft[GameState.selectedArtifact] += 3;

                        // Counts every artifact with state at least 3. This includes the one just
                        // set to 3, so the first completion reports a total of at least 1.
                        int cnt = 0;
                        for (int i = 0; i < GameState.artifactCount; i++) {
                            if (GameState.artifactState[i] >= 3) {
                                cnt++;
                            }
                        }

                        // Level 1 means this is the first successful craft and shows the
                        // completion count. Later levels show the yield gain, with name and amount
                        // joined by a tab to fill <0> and <1>.
                        if (GameState.craftLevels[GameState.selectedArtifact] == 1) {
                            GameState.showPopup(0, 0, localizeWithNumber("工艺品完成!! 合计 <0>个", cnt));
                        } else {
                            GameState.showPopup(0, 0
                                    , localizeWithSuffix("<0>的石高 <1> 上升!!", localize(GameState.artifactNames[GameState.selectedArtifact]) + "\t"
                                    + (GameState.getArtifactYield(GameState.selectedArtifact) - yieldBefore))
                            );
                        }
                        // A success clears the failure run, so the streak rule needs a new failure
                        // before it can help again.
                        GameState.counters[16] = 0;

                    } else {
                        GameState.counters[16]++;
                    }
                    // This method has no branch for subStep 2, so the confirm key does nothing
                    // here until subStep becomes 3.
                    GameState.animTimer = 0;
                    GameState.subStep = 2;
                }
            } else if (GameState.subStep == 3) {
                // awaitingConfirm must be 1 before confirm counts. It is cleared at once, so the next
                // animation has to set it again.
                if (input.isTriggered(1048576)) {
                    if (GameState.awaitingConfirm == 1) {
                        GameState.awaitingConfirm = 0;
                        GameState.screenMode = 0;
                        // counters[14] makes the failure explanation appear once. The refund is
                        // paid on every failure at 5 per material point spent, for example 12
                        // points give 60.
                        if (GameState.craftResult == 0) {
                            if (GameState.counters[14] == 0) {
                                GameState.counters[14] = 1;
                                GameState.showMessage(localize(
                                        "很遗憾失败了…|不过「为了今后的研究」去批发店换了现金回来!!/过一段时间能力和研究点数更高的时候再来挑战吧!!"), GameState.screenMode);
                            }
                            int gold = GameState.materialAmount;
                            gold *= 5;
                            GameState.addMoney(gold, 4);
                            GameState.showPopup(0, 0, localizeWithSuffix("批发店 <0>两的价格出售", formatCurrency(gold)));
                        }
                    }
                }
            }
        } // 「图鉴表示界面」处理
        else if (GameState.screenMode == 21) {

            // 页面切换
            if (input.isRepeated(262144)) {
                // Guide pages wrap in both directions over listCount entries. With 4 entries,
                // moving right from 3 gives 0 and moving left from 0 gives 3.
                GameState.cursorColumn++;
                if (GameState.cursorColumn > GameState.listCount - 1) {
                    GameState.cursorColumn = 0;
                }
            }

            if (input.isRepeated(65536)) {
                GameState.cursorColumn--;
                if (GameState.cursorColumn < 0) {
                    GameState.cursorColumn = GameState.listCount - 1;
                }
            }

        } // 「工艺品选择」「工艺品使用」处理
        else if (GameState.screenMode == 22) {
            // Only the selection step has the two-column toggle; in the use step, craftMode 1,
            // these keys do nothing.
            if (GameState.craftMode == 0) {
                if (input.isRepeated(262144) || input.isRepeated(65536)) {
                    GameState.cursorColumn++;
                    GameState.cursorColumn = GameState.cursorColumn % 2;
                }
            }

            // 上下移动
            if (input.isRepeated(131072)) {
                // Six rows are visible, cursorRow 0 to 5, and scrollOffset is the first list entry
                // shown. Moving above row 0 scrolls up, and going past offset 0 wraps to the
                // bottom. For example, 10 entries give offset 4 and row 5, which is entry 9. With
                // fewer than 6 entries the offset clamps to 0 and row 5 may point past the list,
                // which the bound check at confirm catches.
                GameState.cursorRow--;
                if (GameState.cursorRow < 0) {
                    GameState.cursorRow = 0;
                    GameState.scrollOffset--;
                    if (GameState.scrollOffset < 0) {
                        GameState.cursorRow = 5;
                        GameState.scrollOffset = GameState.artifactListCount - 5 - 1;
                        if (GameState.scrollOffset < 0) {
                            GameState.scrollOffset = 0;
                        }
                    }
                }
            }

            // Moving below row 5 scrolls down, and going past the last offset, artifactListCount
            // minus 6, wraps to row 0 at offset 0. With 10 entries, offset 4 and row 5 wrap to the
            // top on the next step down. With 6 or fewer entries, any overflow wraps at once.
            if (input.isRepeated(524288)) {
                GameState.cursorRow++;
                if (GameState.cursorRow > 5) {
                    GameState.cursorRow = 5;
                    GameState.scrollOffset++;
                    if (GameState.scrollOffset > GameState.artifactListCount - 5 - 1) {
                        GameState.cursorRow = 0;
                        GameState.scrollOffset = 0;
                    }
                }
            }

            // 退出
            if (input.isTriggered(4194304)) {
                // In the use step, cancel returns to the resident screen, mode 10, or the building
                // screen, mode 11. The check follows whichever target index is not negative,
                // testing the resident first. If both are negative the mode does not change.
                if (GameState.craftMode == 1) {
                    GameState.craftMode = 0;
                    if (GameState.itemTargetResident >= 0) {
                        GameState.screenMode = 10;
                        GameState.initMode(10);
                    } else if (GameState.itemTargetLot >= 0) {
                        GameState.screenMode = 11;
                        GameState.initMode(11);
                    }
                } else {
                    GameState.screenMode = 0;
                }
            }

            // 决定
            if (input.isTriggered(1048576)) {

                // An empty row beyond the end of the list is ignored, so selectedArtifact is only
                // read from filled slots.
                if (GameState.scrollOffset + GameState.cursorRow < GameState.artifactListCount) {

                    GameState.selectedArtifact = GameState.craftList[GameState.scrollOffset + GameState.cursorRow];

                    /* 选择工艺品 */
                    if (GameState.craftMode == 0) {

                        // Level 5 is the cap that crafting enforces, so an artifact at level 5
                        // cannot be selected for crafting.
                        if (GameState.craftLevels[GameState.selectedArtifact] >= 5) {
                            GameState.showMessage(
                                    localizeWithSuffix("<0>到达最高等级。", localize(GameState.artifactNames[GameState.selectedArtifact]))
                                    , GameState.screenMode);
                        } else {
                            // Lists craftsmen as active residents with a home, whose home building
                            // type has buildingTypeFlag 1, and whose job is 1. The list goes into
                            // listItems for the next screen.
                            GameState.listCount = 0;
                            for (int i = 0; i < GameState.residentCount; i++) {
                                if (GameState.residentStates[i] > 0) {
                                    if (GameState.residentHome[i] >= 0) {
                                        if (GameState.buildingTypeFlag[GameState.buildingTypes[GameState.residentHome[i]]] == 1) {
                                            if (GameState.residentJobs[i] == 1) {
                                                GameState.listItems[GameState.listCount++] = i;
                                            }
                                        }
                                    }
                                }
                            }
                            if (GameState.listCount == 0) {
                                GameState.showMessage("工艺品只有工匠能做，不过城下町好象没有…让谁转职工匠试试吧。", GameState.screenMode);
                            } else {
                                // The material is found through artifactMaterial, and crafting
                                // needs at least one point of it, matching the 1-point minimum in
                                // mode 20.
                                if (GameState.materialPoints[GameState.artifactMaterial[GameState.selectedArtifact]] == 0) {
                                    GameState.showMessage(
                                            localizeWithSuffix("材料「<0>」没有点数…", localize(GameState.materialNames[GameState.artifactMaterial[GameState.selectedArtifact]]))
                                            , GameState.screenMode);
                                } else {
                                    // returnMode and craftMode 1 are set before the jump to mode
                                    // 10. When this screen is entered again with craftMode 1,
                                    // confirm runs the use branch below and not the selection
                                    // branch.
                                    GameState.setReturnMode(GameState.screenMode);
                                    GameState.cursorColumn = 0;
                                    GameState.cursorRow = 0;
                                    GameState.animTimer = 0;
                                    GameState.animStep = 0;
                                    GameState.subStep = 0;
                                    GameState.scrollOffset = 0;
                                    GameState.returnMode = GameState.screenMode;
                                    GameState.craftMode = 1;
                                    GameState.screenMode = 10;
                                }
                            }
                        }

                    } /* 使用 */
                    else if (GameState.craftMode == 1) {
                        // The checks run in order: money against getArtifactCost first, then
                        // craftUsesLeft. The empty-power message adds an upgrade hint only while
                        // the level is below 5.
                        if (GameState.money < GameState.getArtifactCost(GameState.selectedArtifact)) {
                            GameState.showMessage("资金不足…", GameState.screenMode);
                        } else {
                            if (GameState.craftUsesLeft[GameState.selectedArtifact] == 0) {
                                if (GameState.craftLevels[GameState.selectedArtifact] >= 5) {
                                    GameState.showMessage("工艺品中没有体力…", GameState.screenMode);
                                } else {
                                    GameState.showMessage("工艺品中没有体力…|菜单中「经济」选择升级会复活体力。", GameState.screenMode);
                                }
                            } else {

                                // The cost is charged before any effect is computed, so it is paid
                                // even when the use turns out to change nothing.
                                GameState.setReturnMode(GameState.screenMode);
                                GameState.addMoney(-GameState.getArtifactCost(GameState.selectedArtifact), 4);
                                GameState.cursorColumn = 0;
                                GameState.cursorRow = 0;
                                GameState.subStep = 0;
                                GameState.scrollOffset = 0;
                                GameState.craftMode = 0;
                                GameState.animTimer = 0;
                                GameState.bgmId = 0;
                                GameState.playBgm(4, GameState.bgmId);
                                GameState.priceGain = 0;
                                // The gain fields are cleared so that the result screen and the
                                // effect count below reflect only this use. This method never
                                // writes statGains, so here they stay 0.
                                for (int f = 0; f < 4; f++) {
                                    GameState.statGains[f] = 0;
                                }
                                GameState.yieldGain = 0;

                                //////////////////////////////////////////////////////
                                // 对居民使用
                                if (GameState.itemTargetResident >= 0) {
                                    GameState.debugPrint(GameState.artifactNames[GameState.selectedArtifact] + "人使用");
                                    // The price cap for a resident is 4 times artifactParams[8].
                                    // For example, a value of 25 gives a cap of 100, and a
                                    // resident at 50 is 50 short of it.
                                    int gap = 4 * GameState.artifactParams[GameState.selectedArtifact][8];
                                    GameState.debugPrint("价格提升标准 现在的居民" + GameState.residentMoney[GameState.itemTargetResident] + "两 工艺品的上限" + gap);
                                    if (GameState.residentMoney[GameState.itemTargetResident] < gap) {
                                        gap -= GameState.residentMoney[GameState.itemTargetResident];
                                        GameState.debugPrint("价格上升计算 现在的居民" + GameState.residentMoney[GameState.itemTargetResident] + "两 工艺品的上限" + (4 * GameState.artifactParams[GameState.selectedArtifact][8])
                                                + "两 距上限还有" + gap);
                                        int increase = 0;
                                        // The increase shrinks as the gap closes. A gap of 60 or
                                        // more adds 25 plus random(15), 30 to 59 adds 15 plus
                                        // random(10), and anything smaller adds 10 plus random(6).
                                        // A gap of 50 therefore adds 15 plus the roll.
                                        if (gap >= 60) {
                                            increase = 25 + GameState.random(15);
                                        } else if (gap >= 30) {
                                            increase = 15 + GameState.random(10);
                                        } else if (gap > 0) {
                                            increase = 10 + GameState.random(6);
                                        } else {
                                            increase = 0;
                                        }

                                        // priceGain is taken as the value after minus the value
                                        // before, so the result screen shows what was actually
                                        // added.
                                        int moneyBefore = GameState.residentMoney[GameState.itemTargetResident];
                                        GameState.residentMoney[GameState.itemTargetResident] += increase;
                                        GameState.priceGain = GameState.residentMoney[GameState.itemTargetResident] - moneyBefore;
                                    }

                                    // The yield cap for a resident's home is half the artifact's
                                    // yield. For example, an artifact yield of 300 gives 150, and
                                    // a home at 40 is 110 short, which falls in the top tier and
                                    // adds 25 plus random(15).
                                    int yieldCap = GameState.getArtifactYield(GameState.selectedArtifact) / 2;

                                    if (GameState.getBuildingYield(GameState.residentHome[GameState.itemTargetResident]) < yieldCap) {
                                        gap = -GameState.getBuildingYield(GameState.residentHome[GameState.itemTargetResident]);
                                        gap += yieldCap;
                                        GameState.debugPrint("石高上升计算 现在的建筑" + GameState.getBuildingYield(GameState.residentHome[GameState.itemTargetResident]) + " 工艺品的上限" + yieldCap + " 距上限还有" + gap);
                                        int increase = 0;
                                        if (gap >= 100) {
                                            increase = 25 + GameState.random(15);
                                        } else if (gap >= 50) {
                                            increase = 20 + GameState.random(10);
                                        } else if (gap >= 20) {
                                            increase = 10 + GameState.random(6);
                                        } else if (gap > 0) {
                                            increase = GameState.random(8);
                                        } else {
                                            increase = 0;
                                        }

                                        int yieldBefore = GameState.getBuildingYield(GameState.residentHome[GameState.itemTargetResident]);
                                        // The bonus is stored as a short and yieldGain is measured
                                        // by reading getBuildingYield again. So the reported gain
                                        // is whatever getBuildingYield reflects, not increase directly.
                                        GameState.buildingYieldBonus[GameState.residentHome[GameState.itemTargetResident]] += increase;
                                        GameState.yieldGain = GameState.getBuildingYield(GameState.residentHome[GameState.itemTargetResident]) - yieldBefore;
                                    }
                                } //////////////////////////////////////////////////////
                                // 对建筑物使用
                                else if (GameState.itemTargetLot >= 0) {
                                    GameState.debugPrint(GameState.artifactNames[GameState.selectedArtifact] + "建筑物使用");

                                    // ################################
                                    // 价格提升
                                    if (GameState.productPrice(0, GameState.itemTargetLot) < GameState.artifactParams[GameState.selectedArtifact][8]) {
                                        GameState.debugPrint("价格上升计算 现在的建筑" + GameState.productPrice(0, GameState.itemTargetLot) + "两 工艺品的上限" + GameState.artifactParams[GameState.selectedArtifact][8] + "两");
                                        int priceBefore = GameState.productPrice(0, GameState.itemTargetLot);
                                        GameState.buildingPriceBonus[GameState.itemTargetLot]++;
                                        GameState.priceGain = GameState.productPrice(0, GameState.itemTargetLot) - priceBefore;
                                    }

                                    // ################################
                                    // 石高上昇
                                    int yieldCap = GameState.getArtifactYield(GameState.selectedArtifact) * (GameState.artifactAffinity[GameState.selectedArtifact][GameState.shopCategory[GameState.buildingTypes[GameState.itemTargetLot]]] * 5) / 100;
                                    GameState.debugPrint("相性百分比提升 " + GameState.artifactAffinity[GameState.selectedArtifact][GameState.shopCategory[GameState.buildingTypes[GameState.itemTargetLot]]] * 5
                                            + " " + GameState.getBuildingYield(GameState.itemTargetLot) + " " + yieldCap);

                                    // The building's yield cap is the artifact yield scaled by the
                                    // affinity for the shop category, at 5 percent per affinity
                                    // point. For example, yield 400 and affinity 10 give 400 × 50
                                    // / 100 = 200, and a building at 80 is 120 short.
                                    if (GameState.getBuildingYield(GameState.itemTargetLot) < yieldCap) {
                                        int gap = -GameState.getBuildingYield(GameState.itemTargetLot);
                                        gap += yieldCap;
                                        GameState.debugPrint("石高上升计算 现在的建筑" + GameState.getBuildingYield(GameState.itemTargetLot) + " 工艺品的上限" + yieldCap + " 距上限还有" + gap);
                                        int increase = 0;

                                        // Tiers by remaining gap use affinity as the base. 500 or
                                        // more adds affinity×3 plus random(15), 300 or more adds
                                        // ×2 plus random(15), 100 or more adds ×2 plus random(10),
                                        // 50 or more adds ×1 plus random(8), and any smaller
                                        // positive gap adds affinity alone. A gap of 120 with
                                        // affinity 10 adds 20 plus the roll.
                                        if (gap >= 500) {
                                            increase = GameState.artifactAffinity[GameState.selectedArtifact][GameState.shopCategory[GameState.buildingTypes[GameState.itemTargetLot]]] * 3 + GameState.random(15);
                                        } else if (gap >= 300) {
                                            increase = GameState.artifactAffinity[GameState.selectedArtifact][GameState.shopCategory[GameState.buildingTypes[GameState.itemTargetLot]]] * 2 + GameState.random(15);
                                        } else if (gap >= 100) {
                                            increase = GameState.artifactAffinity[GameState.selectedArtifact][GameState.shopCategory[GameState.buildingTypes[GameState.itemTargetLot]]] * 2 + GameState.random(10);
                                        } else if (gap >= 50) {
                                            increase = GameState.artifactAffinity[GameState.selectedArtifact][GameState.shopCategory[GameState.buildingTypes[GameState.itemTargetLot]]] * 1 + GameState.random(8);
                                        } else if (gap > 0) {
                                            increase = GameState.artifactAffinity[GameState.selectedArtifact][GameState.shopCategory[GameState.buildingTypes[GameState.itemTargetLot]]] * 1;
                                        } else {
                                            increase = 0;
                                        }
                                        int yieldBefore = GameState.getBuildingYield(GameState.itemTargetLot);
                                        GameState.buildingYieldBonus[GameState.itemTargetLot] += increase;
                                        GameState.yieldGain = GameState.getBuildingYield(GameState.itemTargetLot) - yieldBefore;
                                        GameState.debugPrint("上升的数值 " + GameState.yieldGain);
                                    }
                                }

                                // gainCount counts how many kinds of gain are nonzero. Power is used
                                // up only when at least one is nonzero, although the money was
                                // charged either way.
                                int gainCount = 0;
                                if (GameState.priceGain != 0) {
                                    gainCount++;
                                }
                                for (int f = 0; f < 4; f++) {
                                    if (GameState.statGains[f] != 0) {
                                        gainCount++;
                                    }
                                }
                                if (GameState.yieldGain != 0) {
                                    gainCount++;
                                }

                                // 有效果时消耗工艺品体力
                                if (gainCount > 0) {
                                    GameState.craftUsesLeft[GameState.selectedArtifact]--;
                                }

                                // Mode 28 shows the result, and when its animation is confirmed it
                                // returns to this screen.
                                GameState.screenMode = 28;
                            }
                        }
                    }
                }

            }

        } else if (GameState.screenMode == 23) {
            // Three columns, 0 to 2, wrap in both directions. Cancel is the only way out, and it
            // returns to mode 0.
            if (input.isRepeated(262144)) {
                GameState.cursorColumn++;
                if (GameState.cursorColumn > 2) {
                    GameState.cursorColumn = 0;
                }
            }

            if (input.isRepeated(65536)) {
                GameState.cursorColumn--;
                if (GameState.cursorColumn < 0) {
                    GameState.cursorColumn = 2;
                }
            }

            // 退出
            if (input.isTriggered(4194304)) {
                GameState.screenMode = 0;
            }

        } // 「工艺品改善画面」的处理
        else if (GameState.screenMode == 24) {

            // Cancel in step 0 returns to the mode 10 screen through initMode.
            if (GameState.subStep == 0) {

                // 退出
                if (input.isTriggered(4194304)) {
                    GameState.screenMode = 10;
                    GameState.initMode(10);
                }

                if (input.isTriggered(1048576)) {
                    // The improvement is paid first and succeeds when random(3) is at most 1. On
                    // success the state becomes 3 and the completion popup appears right away.
                    if (GameState.money < GameState.challengeCost) {
                        GameState.showMessage("资金不足…", GameState.screenMode);
                    } else {
                        GameState.addMoney(-GameState.challengeCost, 4);
                        GameState.craftResult = 0;
                        if (GameState.random(3) <= 1) {
                            GameState.craftResult = 1;
                        }

                        if (GameState.craftResult == 1) {
                            GameState.artifactState[GameState.selectedArtifact] = 3;
                            GameState.showPopup(0, 0, localizeWithSuffix("『<0>』已经完成", localize(GameState.artifactNames[GameState.selectedArtifact])));
                        }

                        // The effect and animation counters restart, and step 1 then waits for
                        // awaitingConfirm.
                        GameState.effectFrame = 0;
                        GameState.animTimer = 0;
                        GameState.subStep = 1;
                    }
                }
            } else if (GameState.subStep == 1) {

                // 决定
                if (input.isTriggered(1048576)) {

                    // After the animation, confirm leaves for mode 0. The nested branch can
                    // redirect to the dialog mode 25, but only if the artifact's state is still 2.
                    if (GameState.awaitingConfirm == 1) {
                        GameState.awaitingConfirm = 0;
                        GameState.screenMode = 0;
                        if (GameState.craftResult == 1) {
                            if (GameState.artifactState[GameState.selectedArtifact] == 2) {
                                GameState.artifactState[GameState.selectedArtifact] = 3;
                                GameState.startEffect(1, 3);
                                GameState.showMessage(
                                        localizeWithSuffix("<0>的|制作已经完成", localize(GameState.artifactNames[GameState.selectedArtifact]))
                                        , 14, 3);
                                GameState.effectIndex = -1;
                                GameState.bgmId = 0;
                                GameState.playBgm(4, GameState.bgmId);
                                GameState.screenMode = 25;
                            }
                        }
                    }
                }

            }
        } // 「对话框」处理
        else if (GameState.screenMode == 25) {
            // The choice can only change on the last page, and only when dialogChoice is 0 or
            // more; -1 marks a dialog with no choice. Pages hold 3 lines, so the last page index
            // is (messageLineCount - 1) / 3, for example 2 for 7 lines.
            if (input.isRepeated(262144) || input.isRepeated(65536)) {
                if (GameState.messagePage >= ((GameState.messageLineCount - 1) / 3)) {
                    if (GameState.dialogChoice >= 0) {
                        GameState.dialogChoice++;
                        GameState.dialogChoice = GameState.dialogChoice % 2;
                    }
                }
            }

            if (input.isTriggered(1048576)) {
                // Confirm does nothing until textProgress reaches 17. Moving to the next page
                // resets textProgress, and the music changes when the page index equals
                // bgmChangePage.
                if (GameState.textProgress >= 17) {
                    if (GameState.messagePage < ((GameState.messageLineCount - 1) / 3)) {
                        GameState.textProgress = 0;
                        GameState.messagePage++;
                        if (GameState.bgmChangePage == GameState.messagePage) {
                            GameState.bgmId = GameState.pendingBgm;
                            GameState.playBgm(4, GameState.bgmId);
                        }
                    } else {
                        // Closing the dialog clears its fields. A pending reward is paid under
                        // rewardCategory, and then dialogAction decides what follows.
                        GameState.dialogScroll = 0;
                        GameState.dialogX = 0;
                        GameState.dialogY = 0;
                        GameState.effectIndex = 0;
                        GameState.bgmChangePage = 0;
                        GameState.messagePage = 0;
                        GameState.dialogFlag = 0;
                        if (GameState.rewardMoney != 0) {
                            GameState.addMoney(GameState.rewardMoney, GameState.rewardCategory);
                        }
                        GameState.rewardMoney = 0;
                        GameState.dialogTimer = 0;
                        GameState.dialogText = "";
                        GameState.dialogCursor = 0;
                        // Action 0 returns to the mode saved in dialogReturnMode. A queued event
                        // is moved into currentEvent and its effect starts.
                        if (GameState.dialogAction == 0) {
                            GameState.screenMode = GameState.dialogReturnMode;
                            GameState.dialogReturnMode = 0;
                            if (GameState.pendingEvent > 0) {
                                GameState.currentEvent = GameState.pendingEvent;
                                GameState.pendingEvent = 0;
                                GameState.startEffect(0, GameState.currentEvent);
                            }
                            GameState.dialogAction = 0;
                        } else if (GameState.dialogAction == 1) {

                            // When a resident moves in, the player earns 4 times the yield of the
                            // home building, for example 30 gives 120. The popup fills job, name
                            // and amount by joining them with tabs.
                            int reward = GameState.getBuildingYield(GameState.residentHome[GameState.selectedResident]) * 4;
                            GameState.addMoney(reward, 0);
                            GameState.showPopup(
                                    0, 0
                                    , localizeWithSuffix("<0> <1>入住了　+<2>"
                                    , localize(GameState.jobNames[GameState.residentJobs[GameState.selectedResident]])
                                    + "\t" + GameState.personNames[GameState.residentPersons[GameState.selectedResident]] + "\t" + formatCurrency(reward))
                            );

                            GameState.screenMode = 0;
                            // tutorialShown[2] makes the first move-in explanation appear only
                            // once.
                            if (GameState.tutorialShown[2] == 0) {
                                GameState.tutorialShown[2] = 1;
                                GameState.showMessage(
                                        "恭喜你啊!!|终于有居民来到我们藩了。/获得了入住地区石高的四倍现金收入。/并且每年三月根据石高和职业还要缴纳年贡。/以后 居民越多越好啊!!"
                                        , 0);
                            }

                        } else if (GameState.dialogAction == 2) {
                            // Action 2 ends the effect and shows a message chosen by townLevel;
                            // levels outside 2 to 5 get no message. Level 3 also sets
                            // rewardReceived.
                            GameState.startEffect(0, -1);
                            if (GameState.townLevel == 2) {
                                GameState.showMessage("恭喜恭喜啊!!|扩大小镇规模，可以研究的店以及新居民都会增加哦。", 0);
                            } else if (GameState.townLevel == 3) {
                                GameState.rewardReceived = 1;
                                GameState.showMessage(
                                        "一直顺利的成长呢!!|我也得到了奖励的坐垫，"
                                        + "太开心了。/再次扩大规模就需要「小街」了。"
                                        + "/小街是数个相性良好的店密集起来的 地区名称。"
                                        + "/对照「菜单」的「小街图鉴」来进行建设吧!!"
                                        , 0);
                            } else if (GameState.townLevel == 4) {
                                GameState.showMessage("成长的非常顺利啊!!/为了提高总石高，积极的挑战工艺品的制作把。", 0);
                            } else if (GameState.townLevel == 5) {
                                GameState.showMessage("终、终于到达这里了…!!/以更高的总石高，和日本第一城下町为目标努力把。", 0);
                            }
                        } else if (GameState.dialogAction == 3) {
                            // Action 3 opens a second dialog for the current traveler group. It
                            // uses travelerTexts[1] when that text is not empty, and otherwise a
                            // template filled with the first member's name, travelerTexts[0] and
                            // domainName. That member's portrait, face and palette are passed as
                            // well.
                            GameState.showDialog(GameState.travelerTexts[GameState.currentTraveler][1].length() > 0 ? localize(GameState.travelerTexts[GameState.currentTraveler][1]) : localizeWithSuffix("初次见面，我是旅行的代表<0>。/我们旅行的目的<1>/要在<2>这里暂时打扰一段时间了。",
                                    localize(GameState.personNames[GameState.travelerPerson[GameState.travelerGroupMembers[GameState.currentTraveler][0]]])
                                    + "\t" + GameState.travelerTexts[GameState.currentTraveler][0] + "\t" + GameState.domainName), 0, 1, 14, 4, GameState.getPortrait(GameState.travelerPerson[GameState.travelerGroupMembers[GameState.currentTraveler][0]]), GameState.personFace[GameState.travelerPerson[GameState.travelerGroupMembers[GameState.currentTraveler][0]]], GameState.personPalette[GameState.travelerPerson[GameState.travelerGroupMembers[GameState.currentTraveler][0]]]);
                            GameState.messageMode = 8;
                        }
                        // Whatever the action, the dialog finishes with no action pending and no
                        // choice, dialogChoice -1.
                        GameState.dialogAction = 0;
                        GameState.dialogChoice = -1;
                    }
                    // focusedTarget is reset on every confirm press in this mode, even while the
                    // page text is still appearing.
                    GameState.focusedTarget = -999;
                }
            }
        } // 「研究开始确认」的处理
        else if (GameState.screenMode == 26) {
            // A two-choice prompt: column 0 starts the research and column 1, like cancel, returns
            // to mode 3 through initMode.
            if (input.isRepeated(262144) || input.isRepeated(65536)) {
                GameState.cursorColumn++;
                GameState.cursorColumn = GameState.cursorColumn % 2;
            }

            if (input.isTriggered(4194304)) {
                GameState.screenMode = 3;
                GameState.initMode(3);
            }

            if (input.isTriggered(1048576)) {
                if (GameState.cursorColumn == 0) {
                    // Starting research marks it as started (progress 1; above 0 is under research)
                    // and subtracts the cost of the four materials, indices 0 to 3. getResearchCost
                    // index 4 is charged as money under category 6.
                    GameState.researchProgress[GameState.selectedBuilding] = 1;
                    for (int material = 0; material < 4; material++) {
                        GameState.materialPoints[material] -= GameState.getResearchCost(GameState.selectedBuilding, material);
                    }
                    GameState.addMoney(-GameState.getResearchCost(GameState.selectedBuilding, 4), 6);
                    GameState.showPopup(0, 0, localizeWithSuffix("『<0>』的研究开始", localize(GameState.facilityNames[GameState.selectedBuilding])));
                    GameState.screenMode = 0;
                } else if (GameState.cursorColumn == 1) {
                    GameState.screenMode = 3;
                    GameState.initMode(3);
                }
            }
        } // 「转职」的处理
        else if (GameState.screenMode == 27) {
            // 上下移动
            if (input.isRepeated(131072)) {
                // The job list shows five rows, 0 to 4, with the same scroll and wrap rules as the
                // artifact list. For example, 8 entries wrap upward to offset 3 and row 4.
                GameState.cursorRow--;
                if (GameState.cursorRow < 0) {
                    GameState.cursorRow = 0;
                    GameState.scrollOffset--;
                    if (GameState.scrollOffset < 0) {
                        GameState.cursorRow = 4;
                        GameState.scrollOffset = GameState.listCount - 4 - 1;
                        if (GameState.scrollOffset < 0) {
                            GameState.scrollOffset = 0;
                        }
                    }
                }
            }

            if (input.isRepeated(524288)) {
                GameState.cursorRow++;
                if (GameState.cursorRow > 4) {
                    GameState.cursorRow = 4;
                    GameState.scrollOffset++;
                    if (GameState.scrollOffset > GameState.listCount - 4 - 1) {
                        GameState.cursorRow = 0;
                        GameState.scrollOffset = 0;
                    }
                }
            }

            // 退出
            if (input.isTriggered(4194304)) {
                // Cancel returns to previousMode and reinitialises it, rather than going to a
                // fixed mode.
                GameState.screenMode = GameState.previousMode;
                GameState.initMode(GameState.screenMode);
            }

            // 选择
            if (input.isTriggered(1048576)) {

                // Only filled rows are accepted, and the entry in listItems is used as the job
                // index.
                if (GameState.scrollOffset + GameState.cursorRow < GameState.listCount) {
                    GameState.selectedJob = GameState.listItems[GameState.scrollOffset + GameState.cursorRow];
                    // totalExperience adds up the selected person's experience across all jobCount jobs.
                    int totalExperience = 0;
                    for (int i = 0; i < GameState.jobCount; i++) {
                        totalExperience += GameState.jobExperience[GameState.residentPersons[GameState.selectedResident]][i];
                    }

                    // blocked blocks the change. Jobs of rank 2 or lower are never blocked. Rank 3 is
                    // blocked while the person has no experience in job 3 and fewer than 12 in
                    // total, and rank 4 while they have none in job 4 and fewer than 16. A person
                    // with 10 total and none in job 3 cannot take a rank 3 job.
                    boolean blocked = false;
                    if (GameState.jobRank[GameState.selectedJob] <= 2) {
                        blocked = false;
                    } else if (GameState.jobRank[GameState.selectedJob] == 3) {
                        blocked = ((GameState.jobExperience[GameState.residentPersons[GameState.selectedResident]][3] == 0)
                                && (totalExperience < 12));
                    } else if (GameState.jobRank[GameState.selectedJob] == 4) {
                        blocked = ((GameState.jobExperience[GameState.residentPersons[GameState.selectedResident]][4] == 0)
                                && (totalExperience < 16));
                    }

                    // The checks run in order: already in this job, then the experience rule, then
                    // money. Only the last path charges anything.
                    if (GameState.residentJobs[GameState.selectedResident] == GameState.selectedJob) {
                        GameState.showMessage(localizeWithSuffix("<0>|现在<1>就职呢。"
                                , GameState.personNames[GameState.residentPersons[GameState.selectedResident]] + "\t" + localize(GameState.jobNames[GameState.selectedJob])), GameState.screenMode);
                    } else if (blocked == true) {
                        GameState.showMessage(localizeWithSuffix("<0>转职的话，要积累其他职业的经验值才可以。"
                                , localize(GameState.jobNames[GameState.selectedJob])), GameState.screenMode);
                    } else {
                        if (GameState.money < GameState.jobCost[GameState.selectedJob]) {
                            GameState.showMessage("资金不足…", GameState.screenMode);
                        } else {
                            // Changing job pays jobCost, resets the days in the job, and raises
                            // experience in the new job to at least 1.
                            GameState.addMoney(-GameState.jobCost[GameState.selectedJob], 6);
                            GameState.residentJobs[GameState.selectedResident] = (byte) GameState.selectedJob;
                            GameState.residentJobDays[GameState.selectedResident] = 0;
                            if (GameState.jobExperience[GameState.residentPersons[GameState.selectedResident]][GameState.residentJobs[GameState.selectedResident]] == 0) {
                                GameState.jobExperience[GameState.residentPersons[GameState.selectedResident]][GameState.residentJobs[GameState.selectedResident]] = 1;
                            }

                            // A roll below 30 picks the thanks line, 30 to 69 picks the dream
                            // line, and anything higher adds no opening. The ending depends on
                            // whether experience in the new job is exactly 5.
                            int r = GameState.random(100);
                            String msg = "";
                            if (r < 30) {
                                msg = localizeWithSuffix("非常的感谢。|<0>转职啦!!/", localize(GameState.jobNames[GameState.selectedJob]));
                            } else if (r < 70) {
                                msg = localizeWithSuffix("悄悄跟你说，|之前<0>是我的梦想哦!!/", localize(GameState.jobNames[GameState.selectedJob]));
                            }

                            if (GameState.jobExperience[GameState.residentPersons[GameState.selectedResident]][GameState.residentJobs[GameState.selectedResident]] == 5) {
                                msg += localize("虽然已经很在行了，也会努力寻找新发展的。");

                            } else {
                                msg += localize("今后会为了更加熟练而努力的。");
                            }
                            GameState.showDialog(
                                    msg, 0, 1, 14, 4
                                    , GameState.getPortrait(GameState.residentPersons[GameState.selectedResident])
                                    , GameState.residentPortrait[GameState.selectedResident]
                                    , GameState.residentPalette(GameState.selectedResident)
                            );
                        }
                    }
                }
            }

        } // 「工艺品使用结果」处理
        else if (GameState.screenMode == 28) {

            // When the animation is confirmed, the result screen goes back to mode 22 and recounts
            // the nonzero gains. tutorialShown[9] is set only when nothing changed, so the hint
            // appears on the first use that had no effect.
            if (input.isTriggered(1048576)) {

                if (GameState.awaitingConfirm == 1) {
                    GameState.awaitingConfirm = 0;
                    GameState.screenMode = 22;
                    GameState.initMode(GameState.screenMode);
                    int gainCount = 0;
                    if (GameState.priceGain != 0) {
                        gainCount++;
                    }
                    for (int f = 0; f < 4; f++) {
                        if (GameState.statGains[f] != 0) {
                            gainCount++;
                        }
                    }
                    if (GameState.yieldGain != 0) {
                        gainCount++;
                    }

                    if (GameState.tutorialShown[9] == 0) {
                        if (gainCount == 0) {
                            GameState.tutorialShown[9] = 1;
                            GameState.showMessage("工艺品好象没有效果…剩余能量没有消耗请放心。/对其他建筑或者居民使用或许会有效果!!", GameState.screenMode);
                        }
                    }
                }

            }
        }

        // Always returns true, whatever mode or key was handled.
        return true;
    }

    /**
     * Marks rows whose stored value is the inverse of the displayed one; mode 9 flips these with
     * (v + 1) % 2 on both read and write.
     */
    protected static final boolean[] optionInverted = {true, true, false, false, false};
    /**
     * Number of selectable values per settings row; left and right wrap modulo this count.
     */
    protected static final int[] optionCounts = {2, 2, 6, 6, 2};
    public int focusIndex = -1;

    /**
     * Handles one frame of input; every branch only mutates shared state, and the result is always
     * true.
     */
    private boolean handleInput() {
        // These refresh checks are separate ifs, so they run before any mode handling, whichever
        // branch below is taken.
        if (GameState.mainMenuOpen == 1) {
            this.frameLoop.refresh();
        }

        if (GameState.screenMode == 1) {
            this.frameLoop.refresh();
        }

        if (GameState.screenMode == 16) {
            this.frameLoop.refresh();
        }

        // back key closes every mode except those that handle it themselves
        if (((GameState.screenMode == 0 && GameState.mainMenuOpen == 1) || GameState.screenMode > 0)
                && GameState.screenMode != 0 && GameState.screenMode != 1 && GameState.screenMode != 6
                && GameState.screenMode != 8 && GameState.screenMode != 9 && GameState.screenMode != 10 && GameState.screenMode != 12
                && GameState.screenMode != 13 && GameState.screenMode != 14 && GameState.screenMode != 15
                && GameState.screenMode != 16 && GameState.screenMode != 18 && GameState.screenMode != 19
                && GameState.screenMode != 20 && GameState.screenMode != 22 && GameState.screenMode != 23
                && GameState.screenMode != 24 && GameState.screenMode != 25 && GameState.screenMode != 26
                && GameState.screenMode != 27 && GameState.screenMode != 28 && GameState.screenMode != 29
                && GameState.screenMode != 30 && GameState.screenMode != 31 && GameState.screenMode != 32
                && GameState.screenMode != 34 && GameState.screenMode != 35 && GameState.screenMode != 91
                && GameState.screenMode != 99 && GameState.screenMode != 100
                && this.input.isTriggered(4194304)) {
            // Reached for any screenMode above 0 that is not in the excluded list, when the 4194304
            // key is pressed. Because the rest is an else chain, a mode closed here skips its own
            // handler for that frame. focusedTarget -999 is the same value every close path in
            // this method writes.
            GameState.screenMode = 0;
            GameState.mainMenuOpen = 0;
            GameState.focusedTarget = -999;
        } else if ((GameState.mainMenuOpen == 1) && (GameState.screenMode == 0)) {
            // Main menu: 131072 moves the cursor up and 524288 moves it down over six entries, 0
            // to 5, with wrap applied at the end of this block.
            if (this.input.isRepeated(131072)) {
                GameState.mainMenuCursor -= 1;
            }

            if (this.input.isRepeated(524288)) {
                GameState.mainMenuCursor += 1;
            }

            if (this.input.isTriggered(4194304)) {
                GameState.mainMenuOpen = 0;
                GameState.openSteps[0] = 0;
            }

            // While SaveManager.isBlocked(11) holds, a notice is shown and neither selection nor
            // cursor wrap happens this frame.
            if (SaveManager.isBlocked(11)) {
                KeyInput.showNotice(Notices.BLOCKED);
            } else {
                // Before the chosen entry sets its own mode, the row last used in that submenu is
                // restored from lastCursor and that entry's alert badge is cleared.
                if ((this.input.isTriggered(1048576)) || (this.input.isTriggered(262144))) {
                    GameState.openSteps[1] = 0;
                    GameState.cursorRow = GameState.lastCursor[GameState.mainMenuCursor];
                    GameState.menuAlerts[GameState.mainMenuCursor] = 0;

                    // Entry 0 opens the build list (mode 1) straight into the item grid
                    // (scrollOffset 1) on the first tab, and shows the resident hint once, guarded
                    // by tutorialShown[1].
                    if (GameState.mainMenuCursor == 0) {
                        GameState.mainMenuOpen = 0;
                        GameState.tabIndex = 0;
                        GameState.scrollOffset = 1;
                        GameState.cursorColumn = 0;
                        GameState.cursorRow = 0;
                        GameState.tabOffsets[1] = 0;
                        GameState.pageIndex = 0;
                        GameState.placeMode = -1;
                        GameState.screenMode = 1;
                        if (GameState.tutorialShown[1] == 0) {
                            GameState.tutorialShown[1] = 1;
                            GameState.showMessage(
                                    "要增加居民|要建设『待住空地』。",
                                    GameState.screenMode);
                        }
                    }

                    // Entry 1 (行政) opens its one-entry menu 研究所, mode 17, beside the side menu.
                    if (GameState.mainMenuCursor == 1) {
                        GameState.screenMode = 17;
                    }

                    if (GameState.mainMenuCursor == 2) {
                        GameState.screenMode = 19;
                    }

                    if (GameState.mainMenuCursor == 3) {
                        GameState.screenMode = 8;
                    }

                    if (GameState.mainMenuCursor == 4) {
                        GameState.infoPage = 0;
                        GameState.screenMode = 16;
                    }

                    if (GameState.mainMenuCursor == 5) {
                        GameState.screenMode = 6;
                    }
                }

                // Wrap is done after confirm, so moving past either end gives the other end: -1
                // becomes 5 and 6 becomes 0.
                if (GameState.mainMenuCursor < 0) {
                    GameState.mainMenuCursor = 5;
                }

                if (GameState.mainMenuCursor > 5) {
                    GameState.mainMenuCursor = 0;
                }
            }
        } else {
            // Overlay 99 nudges debugX and debugY with the four keys and closes with 4194304; it
            // is a separate if, so the menu handlers below still run in the same frame.
            if (GameState.overlayMode == 99) {
                if (this.input.isRepeated(262144)) {
                    GameState.debugX += 1;
                }

                if (this.input.isRepeated(65536)) {
                    GameState.debugX -= 1;
                }

                if (this.input.isRepeated(131072)) {
                    GameState.debugY -= 1;
                }

                if (this.input.isRepeated(524288)) {
                    GameState.debugY += 1;
                }

                if (this.input.isTriggered(4194304)) {
                    GameState.overlayMode = 0;
                }
            }

            // While overlay 9 is up, all menu modes are skipped. 4194304 closes it, and 1048576
            // resets popupState and popupTimer only when popupClosable is 1.
            if (GameState.overlayMode == 9) {
                if (this.input.isTriggered(4194304)) {
                    GameState.overlayMode = 0;
                }

                // popupClosable must be exactly 1; any other value leaves the popup's state
                // untouched.
                if ((this.input.isTriggered(1048576)) && (GameState.popupClosable == 1)) {
                    GameState.popupState = 0;
                    GameState.popupTimer = 0;
                }
            } else if (GameState.screenMode == 1) {
                // Build menu has two focus levels: scrollOffset 0 is the tab row (three tabs, 0 to
                // 2, wrapping) and scrollOffset 1 is the item grid.
                if (GameState.scrollOffset == 0) {
                    if (this.input.isRepeated(262144)) {
                        GameState.tabIndex += 1;
                        if (GameState.tabIndex > 2) {
                            GameState.tabIndex = 0;
                        }

                        GameState.pageIndex = 0;
                    }

                    if (this.input.isRepeated(65536)) {
                        GameState.tabIndex -= 1;
                        if (GameState.tabIndex < 0) {
                            GameState.tabIndex = 2;
                        }

                        GameState.pageIndex = 0;
                    }

                    if (this.input.isTriggered(4194304)) {
                        GameState.screenMode = 0;
                        GameState.focusedTarget = -999;
                    }

                    // Confirm or the 524288 key moves focus from the tabs down into the grid at
                    // its top-left cell.
                    if ((this.input.isTriggered(1048576)) || (this.input.isRepeated(524288))) {
                        GameState.scrollOffset = 1;
                        GameState.cursorColumn = 0;
                        GameState.cursorRow = 0;
                    }
                } else if (GameState.scrollOffset == 1) {
                    // The grid has two columns; stepping past the right column moves to the next
                    // tab, wrapping 2 to 0, resets to the first cell and page, and rebuilds the
                    // list through refreshBuildList.
                    if (this.input.isRepeated(262144)) {
                        GameState.cursorColumn += 1;
                        if (GameState.cursorColumn > 1) {
                            GameState.cursorColumn = 0;
                            GameState.cursorRow = 0;
                            GameState.pageIndex = 0;
                            GameState.tabIndex += 1;
                            if (GameState.tabIndex > 2) {
                                GameState.tabIndex = 0;
                            }

                            // The new tab's items must be loaded here, since listCount and
                            // listItems change with the tab.
                            GameState.refreshBuildList();
                        }

                    }

                    if (this.input.isRepeated(65536)) {
                        GameState.cursorColumn -= 1;
                        if (GameState.cursorColumn < 0) {
                            GameState.cursorColumn = 1;
                            GameState.cursorRow = 0;
                            GameState.pageIndex = 0;
                            GameState.tabIndex -= 1;
                            if (GameState.tabIndex < 0) {
                                GameState.tabIndex = 2;
                            }

                            GameState.refreshBuildList();
                        }

                    }

                    // Rows run 0 to 2; pushing past the top scrolls one page back when possible,
                    // otherwise the cursor stays at row 0.
                    if (this.input.isRepeated(131072)) {
                        GameState.cursorRow -= 1;
                        if (GameState.cursorRow < 0) {
                            GameState.cursorRow = 0;
                            if (GameState.pageIndex > 0) {
                                GameState.pageIndex -= 1;
                            }

                        }

                    }

                    // Pushing past row 2 scrolls one page forward up to maxScrollRow. Each page step
                    // shifts the grid by one row of two items.
                    if (this.input.isRepeated(524288)) {
                        GameState.cursorRow += 1;
                        if (GameState.cursorRow > 2) {
                            GameState.cursorRow = 2;
                            if (GameState.pageIndex < GameState.maxScrollRow) {
                                GameState.pageIndex += 1;
                            }

                        }

                    }

                    if (this.input.isTriggered(4194304)) {
                        GameState.screenMode = 0;
                        GameState.focusedTarget = -999;
                    }

                    // The 2097152 key opens the detail screen (mode 34) for the highlighted item
                    // if one exists there.
                    if (this.input.isTriggered(2097152)) {
                        // Item index is pageIndex*2 + cursorRow*2 + cursorColumn; for example page 1, row
                        // 2, column 1 gives 2 + 4 + 1 = 7, which needs listCount of at least 8.
                        if (GameState.listCount > GameState.pageIndex * 2 + GameState.cursorRow * 2 + GameState.cursorColumn) {
                            GameState.setReturnMode(GameState.screenMode);

                            int type = GameState.listItems[
                                    GameState.pageIndex * 2 + GameState.cursorRow * 2 + GameState.cursorColumn];
                            // Only categories 2 to 8 and 10, or building kind 47, get a detail
                            // screen; other items leave the menu unchanged.
                            if ((GameState.buildingCategory[type] == 2)
                                    || (GameState.buildingCategory[type] == 3)
                                    || (GameState.buildingCategory[type] == 4)
                                    || (GameState.buildingCategory[type] == 5)
                                    || (GameState.buildingCategory[type] == 6)
                                    || (GameState.buildingCategory[type] == 7)
                                    || (GameState.buildingCategory[type] == 8)
                                    || (GameState.buildingCategory[type] == 10)
                                    || (GameState.buildingKinds[type] == 47)) {
                                GameState.selectedBuilding = GameState.listItems[
                                        GameState.pageIndex * 2
                                                + GameState.cursorRow * 2
                                                + GameState.cursorColumn];
                                GameState.cursorRow = 0;
                                GameState.tabIndex = 0;
                                GameState.scrollOffset = 0;
                                GameState.pageIndex = 0;
                                GameState.screenMode = 34;
                            }

                        }

                    }

                    // Confirm on an existing item starts placement of its building kind and closes
                    // every menu level. The same index bound guards against an empty cell on a
                    // partial last page.
                    if ((this.input.isTriggered(1048576))
                            && (GameState.listCount > GameState.pageIndex * 2 + GameState.cursorRow * 2 + GameState.cursorColumn)) {
                        GameState.dragState = 0;
                        GameState.placeStep = 0;
                        GameState.placing = 1;
                        // placingKind holds the building kind, not the list index, and the
                        // tutorial checks below compare against it.
                        GameState.placingKind = GameState.buildingKinds[GameState.listItems[GameState.pageIndex * 2 + GameState.cursorRow * 2 + GameState.cursorColumn]];

                        GameState.placeCount = 0;
                        // placeMode is set to 0 after beginPlacement, so whatever that call leaves
                        // in placeMode is replaced.
                        GameState.beginPlacement();
                        GameState.placeMode = 0;
                        GameState.screenMode = 0;
                        GameState.mainMenuOpen = 0;
                        GameState.openSteps[0] = 0;

                        // Only one first-time hint is shown per placement, in priority order: kind
                        // 26, then road kinds 120 to 129, then any kind other than 2. Each hint is
                        // marked as seen so it appears once.
                        if ((GameState.placingKind == 26)
                                && (GameState.tutorialShown[3] == 0)) {
                            GameState.tutorialShown[3] = 1;
                            GameState.showMessage(
                                    "终于要建设城了!!/城建设好后不能撤掉，所以要考虑发展的同时进行选择和建造。",
                                    GameState.screenMode);
                        } else if ((this.saveManager.tutorial.flags[4] == 0)
                                && (GameState.placingKind >= 120)
                                && (GameState.placingKind < 130)) {
                            this.saveManager.tutorial.flags[4] = 1;
                            GameState.showMessage(localize(
                                    "现在开始铺设道路!!|点击确定开始的地方，然后滑动延伸道路的长度。"),
                                    GameState.screenMode);
                        } else if ((this.saveManager.tutorial.flags[5] == 0)
                                && (GameState.placingKind != 2)) {
                            this.saveManager.tutorial.flags[5] = 1;
                            GameState.showMessage(localize(
                                    "滑动画面选择建造场所。点击建筑物同时进行移动可以做细微调整。"),
                                    GameState.screenMode);
                        }

                    }

                }

            } else if (GameState.screenMode == 17) {
                // 研究所 menu (行政): its one entry builds the research list from every type whose
                // facilityStates is 2 and opens mode 3, or shows a message and goes back to mode 0
                // when none qualify. Back closes it through the generic close.
                if ((this.input.isTriggered(1048576)) || (this.input.isTriggered(262144))) {
                    GameState.mainMenuOpen = 0;

                    int previous;
                    // Sort keys indexed by building type: -10 for a type with research already
                    // in progress, 0 otherwise.
                    int[] sortKeys = new int[GameState.buildingTypeCount];
                    GameState.listCount = 0;

                    for (int i = 0; i < GameState.buildingTypeCount; i++) {
                        if (GameState.facilityStates[i] == 2) {
                            GameState.listItems[GameState.listCount++] = i;
                            if (GameState.researchProgress[i] > 0) {
                                sortKeys[i] -= 10;
                            }
                        }
                    }

                    // insertion sort: entries already being researched come first
                    for (int i = 0; i < GameState.listCount; i++) {
                        // Insertion sort is stable, so with keys only -10 or 0, in-progress
                        // types move to the front and the rest keep index order; for example
                        // items 2, 5 and 7 with only 7 in progress end up as 7, 2, 5.
                        for (int j = i; (j > 0) && (sortKeys[GameState.listItems[j]] < sortKeys[GameState.listItems[(j - 1)]]); j--) {
                            previous = GameState.listItems[(j - 1)];
                            GameState.listItems[(j - 1)] = GameState.listItems[j];
                            GameState.listItems[j] = previous;
                        }
                    }

                    // With an empty list the main menu closes and the message is shown; closing it
                    // goes back to mode 0.
                    if (GameState.listCount == 0) {
                        GameState.showMessage("没有新的可以研究的建筑。",
                                0);
                    } else {
                        GameState.cursorColumn = 0;
                        GameState.cursorRow = 0;
                        GameState.tabIndex = 0;
                        GameState.scrollOffset = 0;
                        GameState.messageTimer = 0;
                        // Mode 3 relies on the cursor, tab, list offset and warning timer all
                        // starting from zero.
                        GameState.screenMode = 3;
                    }
                }
            } else if (GameState.screenMode == 2) {
                // Six visible rows (cursorRow 0 to 5) over a window starting at scrollOffset, whose
                // largest start is listCount - 6. Moving above the first row scrolls up, and at
                // the top it wraps to the last row of the last window.
                if (this.input.isRepeated(131072)) {
                    GameState.cursorRow -= 1;
                    if (GameState.cursorRow < 0) {
                        GameState.cursorRow = 0;

                        GameState.scrollOffset -= 1;
                        if (GameState.scrollOffset < 0) {
                            GameState.cursorRow = 5;
                            // For example, with listCount 10 the wrap lands on offset 4 and row 5,
                            // which is item 9. With fewer than six items the offset clamps to 0,
                            // and row 5 may point past the list.
                            GameState.scrollOffset = (GameState.listCount - 5 - 1);
                            if (GameState.scrollOffset < 0) {
                                GameState.scrollOffset = 0;
                            }

                        }

                    }

                }

                // Moving below row 5 scrolls down one item; going beyond offset listCount - 6
                // wraps to the first row at offset 0.
                if (this.input.isRepeated(524288)) {
                    GameState.cursorRow += 1;
                    if (GameState.cursorRow > 5) {
                        GameState.cursorRow = 5;

                        GameState.scrollOffset += 1;
                        // For a list of six or fewer entries the limit is 0 or less, so any scroll
                        // step wraps at once to the top.
                        if (GameState.scrollOffset > GameState.listCount - 5 - 1) {
                            GameState.cursorRow = 0;
                            GameState.scrollOffset = 0;
                        }

                    }

                }

                if (this.input.isTriggered(4194304)) {
                    GameState.screenMode = 0;
                }

                if (this.input.isTriggered(1048576)) {
                    // confirming an entry in this list has no effect
                }

            } else if (GameState.screenMode == 3) {
                // Research list: two tabs, 0 and 1, wrapping; the row and window scrolling below
                // work as in mode 2.
                if (this.input.isRepeated(262144)) {
                    GameState.tabIndex += 1;
                    if (GameState.tabIndex > 1) {
                        GameState.tabIndex = 0;
                    }

                }

                if (this.input.isRepeated(65536)) {
                    GameState.tabIndex -= 1;
                    if (GameState.tabIndex < 0) {
                        GameState.tabIndex = 1;
                    }

                }

                if (this.input.isRepeated(131072)) {
                    GameState.cursorRow -= 1;
                    if (GameState.cursorRow < 0) {
                        GameState.cursorRow = 0;

                        GameState.scrollOffset -= 1;
                        if (GameState.scrollOffset < 0) {
                            GameState.cursorRow = 5;
                            GameState.scrollOffset = (GameState.listCount - 5 - 1);
                            if (GameState.scrollOffset < 0) {
                                GameState.scrollOffset = 0;
                            }

                        }

                    }

                }

                if (this.input.isRepeated(524288)) {
                    GameState.cursorRow += 1;
                    if (GameState.cursorRow > 5) {
                        GameState.cursorRow = 5;

                        GameState.scrollOffset += 1;
                        if (GameState.scrollOffset > GameState.listCount - 5 - 1) {
                            GameState.cursorRow = 0;
                            GameState.scrollOffset = 0;
                        }

                    }

                }

                if (this.input.isTriggered(4194304)) {
                    GameState.screenMode = 0;
                }

                // The bound check is needed because the up-wrap can put the cursor past the end of
                // a short list.
                if ((this.input.isTriggered(1048576))
                        && (GameState.scrollOffset + GameState.cursorRow < GameState.listCount)) {
                    GameState.selectedBuilding = GameState.listItems[(GameState.scrollOffset + GameState.cursorRow)];

                    // Finds the highest-index type with research progress above zero; index 0 is
                    // not reported by the check that follows.
                    int lastIndex = -1;
                    for (int i = 0; i < GameState.buildingTypeCount; i++) {
                        if (GameState.researchProgress[i] > 0) {
                            lastIndex = i;
                        }
                    }

                    // Shows how far the running research is; the name and the percentage, joined
                    // by a tab, fill the <0> and <1> slots. For example, progress 30 of
                    // researchDuration 120 shows 25 (30*100/120).
                    if (lastIndex > 0) {
                        GameState.showMessage(
                                localizeWithSuffix(
                                        "现在<0>的研究 <1>%进行中。",
                                        localize(GameState.facilityNames[lastIndex])
                                                + "\t"
                                                + GameState.researchProgress[lastIndex] * 100 / GameState.researchDuration),
                                GameState.screenMode);
                    } else {
                        // shortfall records the last shortfall found: 4 for money and 0 to 3 for the
                        // matching resource. messageTimer 40 and messageType mark that shortage, and
                        // research starts only if shortfall stays -1.
                        int shortfall = -1;
                        if (GameState.money
                                < GameState.getResearchCost(
                                        GameState.listItems[(GameState.scrollOffset + GameState.cursorRow)], 4)) {
                            GameState.messageTimer = 40;
                            GameState.messageType = 4;
                            shortfall = 4;
                        }

                        // Each of the four resources is compared with that type's cost for the
                        // same index; a later shortfall overwrites the earlier messageType.
                        for (int i = 0; i < 4; i++) {
                            if (GameState.materialPoints[i]
                                    < GameState.getResearchCost(
                                            GameState.listItems[(GameState.scrollOffset + GameState.cursorRow)], i)) {
                                GameState.messageTimer = 40;
                                GameState.messageType = i;
                                shortfall = i;
                            }

                        }

                        // 5 marks a selected type that already has progress, which also blocks a
                        // new start.
                        if (GameState.researchProgress[GameState.selectedBuilding] > 0) {
                            shortfall = 5;
                        }

                        // Money is compared with the cost of selectedBuilding, the same entry read
                        // for the checks above.
                        if (shortfall == -1) {
                            if (GameState.money < GameState.getResearchCost(GameState.selectedBuilding, 4)) {
                                GameState.showMessage("资金不足", GameState.screenMode);
                            } else {
                                GameState.setReturnMode(GameState.screenMode);

                                // Track 6 is stored in bgmId before playBgm is called with
                                // it.
                                GameState.bgmId = 6;
                                GameState.playBgm(4, GameState.bgmId);

                                GameState.researchPhase = 3;
                                GameState.cursorColumn = 0;
                                GameState.cursorRow = 0;
                                GameState.tabIndex = 0;
                                GameState.scrollOffset = 0;
                                GameState.pageIndex = 0;
                                GameState.messageTimer = 0;

                                // Every cursor and list field is zeroed before mode 26 takes over;
                                // setReturnMode above records mode 3 as the mode to come back to.
                                GameState.screenMode = 26;
                            }
                        }

                    }

                }

            } else if (GameState.screenMode == 6) {
                // System menu: five rows, 0 to 4, wrapping in both directions.
                if (this.input.isRepeated(131072)) {
                    GameState.cursorRow -= 1;
                    if (GameState.cursorRow < 0) {
                        GameState.cursorRow = 4;
                    }

                }

                if (this.input.isRepeated(524288)) {
                    GameState.cursorRow += 1;
                    if (GameState.cursorRow > 4) {
                        GameState.cursorRow = 0;
                    }

                }

                // While isBlocked(11) holds, only cursor movement works; closing and choosing are
                // both suppressed.
                if (SaveManager.isBlocked(11)) {
                    KeyInput.showNotice(Notices.BLOCKED);
                } else {
                    if ((this.input.isTriggered(4194304)) || (this.input.isTriggered(65536))) {
                        GameState.screenMode = 0;
                        GameState.openSteps[0] = 0;
                        GameState.focusedTarget = -999;
                    }

                    // The chosen row is kept in lastCursor[5], the slot the main menu restores for
                    // entry 5.
                    if ((this.input.isTriggered(1048576)) || (this.input.isTriggered(262144))) {
                        GameState.lastCursor[5] = GameState.cursorRow;
                        GameState.mainMenuOpen = 0;
                        // Row 0 saves to slot 0 and then fades (mode 15, fadeTimer restarted)
                        // toward scene 51.
                        if (GameState.cursorRow == 0) {
                            GameState.saveGame(0);

                            System.out.println("保存完毕");

                            GameState.fadeTimer = 0;
                            GameState.screenMode = 15;
                            GameState.messageId = 51;
                        } else if (GameState.cursorRow == 1) {
                            // Row 1 opens the settings screen, mode 9.
                            GameState.cursorRow = 1;
                            this.cachedCursor = 0;
                            GameState.screenMode = 9;
                        } else if (GameState.cursorRow == 2) {
                            GameState.bgmId = 3;
                            GameState.playBgm(4, GameState.bgmId);

                            // Row 2 switches to track 3 and opens the music list (mode 7) at the
                            // first entry.
                            GameState.helpPage = 0;
                            GameState.screenMode = 7;
                        } else if (GameState.cursorRow == 3) {
                            GameState.prepareRecords();
                            GameState.bgmId = 0;
                            GameState.playBgm(0, GameState.bgmId);

                            GameState.screenMode = 91;
                            GameState.cursorColumn = 0;
                            GameState.cursorRow = 0;
                        } else if (GameState.cursorRow == 4) {
                            // Row 4 raises quitFlag and fades out toward scene 150 through the
                            // same mode 15 path as saving.
                            GameState.quitFlag = 1;
                            GameState.fadeTimer = 0;
                            GameState.screenMode = 15;
                            GameState.messageId = 150;
                        }
                    }
                }

            } else if (GameState.screenMode == 7) {
                if ((this.input.isRepeated(262144)) || (this.input.isTriggered(1048576))) {
                    GameState.helpPage += 1;
                }

                if (this.input.isRepeated(65536)) {
                    GameState.helpPage -= 1;
                }

                // helpPage covers 25 entries, 0 to 24. Both bounds are checked after the key
                // handling, so one step past either end wraps to the other end.
                if (GameState.helpPage > 24) {
                    GameState.helpPage = 0;
                }

                if (GameState.helpPage < 0) {
                    GameState.helpPage = 24;
                }

            } else if (GameState.screenMode == 8) {
                // Info menu: four rows, 0 to 3, wrapping.
                if (this.input.isRepeated(131072)) {
                    GameState.cursorRow -= 1;
                    if (GameState.cursorRow < 0) {
                        GameState.cursorRow = 3;
                    }

                }

                if (this.input.isRepeated(524288)) {
                    GameState.cursorRow += 1;
                    if (GameState.cursorRow > 3) {
                        GameState.cursorRow = 0;
                    }

                }

                if ((this.input.isTriggered(4194304)) || (this.input.isTriggered(65536))) {
                    GameState.screenMode = 0;
                    GameState.openSteps[0] = 0;
                    GameState.focusedTarget = -999;
                }

                // Rows 0 and 2 both open mode 12 with a freshly built listItems; the resident list
                // uses pageIndex 0 and the building list pageIndex 1.
                if ((this.input.isTriggered(1048576)) || (this.input.isTriggered(262144))) {
                    GameState.mainMenuOpen = 0;
                    if (GameState.cursorRow == 0) {
                        GameState.cursorColumn = 0;
                        GameState.cursorRow = 0;
                        GameState.tabIndex = GameState.lastResidentTab;
                        GameState.scrollOffset = 0;
                        GameState.pageIndex = 0;
                        GameState.listCount = 0;

                        // Residents are units that are active and whose home is a placed building
                        // of category 1. Two passes put those with residentJobs 0 first, then the rest,
                        // each group in unit order.
                        int i;
                        for (i = 0; i < GameState.residentCount; i++) {
                            if ((GameState.residentStates[i] > 0)
                                    && (GameState.residentHome[i] >= 0)
                                    && (GameState.buildingCategory[GameState.buildingTypes[GameState.residentHome[i]]]
                                    == 1)
                                    && (GameState.residentJobs[i] == 0)) {
                                GameState.listItems[(GameState.listCount++)] = i;
                            }
                        }

                        // Second pass over the same condition, taking units with a job so they
                        // follow the jobless ones.
                        for (i = 0; i < GameState.residentCount; i++) {
                            if ((GameState.residentStates[i] > 0)
                                    && (GameState.residentHome[i] >= 0)
                                    && (GameState.buildingCategory[GameState.buildingTypes[GameState.residentHome[i]]]
                                    == 1)
                                    && (GameState.residentJobs[i] != 0)) {
                                GameState.listItems[(GameState.listCount++)] = i;
                            }
                        }

                        GameState.screenMode = 12;
                    } else if (GameState.cursorRow == 1) {
                        GameState.collectStats();
                        GameState.sortStats();

                        GameState.cursorColumn = 0;
                        GameState.cursorRow = 0;
                        GameState.tabIndex = 0;
                        GameState.scrollOffset = 0;
                        GameState.pageIndex = 0;
                        GameState.screenMode = 13;
                    } else if (GameState.cursorRow == 2) {
                        GameState.cursorColumn = 0;
                        GameState.cursorRow = 0;
                        GameState.tabIndex = 0;
                        GameState.scrollOffset = 0;
                        // This list differs from the resident set-up by pageIndex 1 instead of 0,
                        // on top of having its own contents.
                        GameState.pageIndex = 1;

                        GameState.listCount = 0;
                        // Lists building types with at least one placed of their kind, excluding
                        // categories 1 and 5.
                        for (int i = 0; i < GameState.buildingTypeCount; i++) {
                            if ((GameState.builtCounts[GameState.buildingKinds[i]] > 0)
                                    && (GameState.buildingCategory[i] != 1)
                                    && (GameState.buildingCategory[i] != 5)) {
                                GameState.listItems[(GameState.listCount++)] = i;
                            }
                        }

                        GameState.screenMode = 12;
                    } else if (GameState.cursorRow == 3) {
                        GameState.cursorColumn = 0;
                        GameState.cursorRow = 0;
                        GameState.tabIndex = 0;
                        GameState.scrollOffset = 0;
                        GameState.pageIndex = 0;
                        GameState.screenMode = 23;
                    }
                }

            } else if (GameState.screenMode == 9) {
                // Settings screen: row movement wraps over the five options. The row's stored
                // value is read, shown as current, changed by left or right, and written back only
                // when it changes.
                this.elapsedTicks = ((this.elapsedTicks + 1) % 20);

                GameState.hoverOption = -1;

                if (this.input.isRepeated(131072)) {
                    // Adding the length before the modulo keeps the result non-negative: from row
                    // 0 this gives (0 - 1 + 5) % 5 = 4.
                    this.cachedCursor = ((this.cachedCursor - 1 + this.optionNames.length) % this.optionNames.length);
                }

                if (this.input.isRepeated(524288)) {
                    this.cachedCursor = ((this.cachedCursor + 1) % this.optionNames.length);
                }

                // Reads the stored value for this row through its optionKeys entry, with 0 given as
                // the second argument.
                int current = getValue(this.optionKeys[this.cachedCursor], 0);

                // toggle options are stored inverted
                if (this.optionInverted[this.cachedCursor]) {
                    current++;
                    current %= 2;
                }

                // rotation: -1 means automatic, anything else a fixed orientation
                if (this.cachedCursor == 4) {
                    // Rotation is shown as 0 only for a stored -1; any other stored orientation
                    // value shows as 1.
                    if (current == -1) {
                        current = 0;
                    } else {
                        current = 1;
                    }
                }

                int next;
                // Row 1 cannot change while progress.flags[11] is 0; next stays equal to current,
                // so nothing is written.
                if ((this.cachedCursor == 1)
                        && (this.saveManager.progress.flags[11] == 0)) {
                    next = current;
                } else {
                    int selected = this.cachedCursor;
                    if (this.input.isRepeated(65536)) {
                        // Left steps back with wrap: for a six-value row, current 0 gives (0 - 1 +
                        // 6) % 6 = 5. Right then steps forward from that result, so pressing both
                        // in one frame returns to current.
                        next = ((current - 1 + this.optionCounts[this.cachedCursor]) % this.optionCounts[this.cachedCursor]);
                    } else {
                        next = current;
                    }

                    if (this.input.isRepeated(262144)) {
                        next++;
                        next %= this.optionCounts[this.cachedCursor];
                    }
                }

                int stored;
                // Writing back undoes the display mapping: toggle rows are inverted again (shown 0
                // is stored as 1), and rotation 0 is stored as -1.
                if (current != next) {
                    if (this.optionInverted[this.cachedCursor]) {
                        stored = (next + 1) % 2;
                    } else {
                        stored = next;
                    }

                    // A fixed rotation stores the orientation display reports at that moment, not
                    // the constant 1.
                    if (this.cachedCursor == 4) {
                        if (stored == 0) {
                            stored = -1;
                        } else {
                            stored = display.getOrientation();
                        }
                    }

                    // Only a changed value is written, so merely moving between rows never
                    // rewrites a setting.
                    setValue(this.optionKeys[this.cachedCursor], stored);
                }

                if (this.input.isTriggered(4194304)) {
                    // Any exception from saveSettings is ignored, and the menu still returns to
                    // mode 0.
                    try {
                        this.saveManager.saveSettings();
                    } catch (Exception e) {
                    }

                    GameState.screenMode = 0;
                }
            } else if (GameState.screenMode == 10 && GameState.craftMode == 0 || GameState.screenMode == 11) {
                // Resident info (two pages) and building info (pageCount pages): up and down turn
                // the page, left and right move between the resident's two buttons. Back leaves the
                // resident's info; the building info closes through the generic back above.
                int pages = GameState.screenMode == 10 ? 2 : GameState.pageCount;
                if (this.input.isRepeated(131072) && GameState.scrollOffset > 0) {
                    GameState.scrollOffset -= 1;
                }

                if (this.input.isRepeated(524288) && GameState.scrollOffset < pages - 1) {
                    GameState.scrollOffset += 1;
                }

                if (GameState.screenMode == 10 && (this.input.isRepeated(65536) || this.input.isRepeated(262144))) {
                    GameState.cursorColumn = 1 - GameState.cursorColumn;
                }

                if (this.input.isTriggered(4194304)) {
                    GameState.screenMode = 0;
                    GameState.focusedTarget = -999;
                }

                // Confirm on the first page: the resident's 变更职业 opens the job change (27) once
                // a castle stands; 使用工艺品 of the resident or of a shop the crafts to use (22).
                if (this.input.isTriggered(1048576) && GameState.scrollOffset == 0) {
                    if (GameState.screenMode == 10 && GameState.cursorColumn == 0 && GameState.builtCounts[26] > 0) {
                        GameState.setReturnMode(10);
                        GameState.listCount = GameState.jobCount;
                        for (int i = 0; i < GameState.jobCount; i++) {
                            GameState.listItems[i] = i;
                        }
                        GameState.initMode(27);
                    } else if (GameState.screenMode == 10 && GameState.cursorColumn == 1
                            || GameState.screenMode == 11 && GameState.buildingCategory[GameState.buildingTypes[GameState.selectedLot]] == 2) {
                        GameState.artifactListCount = 0;
                        for (int i = 0; i < GameState.artifactCount; i++) {
                            if (GameState.artifactState[i] >= 2) {
                                GameState.craftList[GameState.artifactListCount++] = i;
                            }
                        }
                        GameState.itemTargetResident = GameState.screenMode == 10 ? GameState.selectedResident : -1;
                        GameState.itemTargetLot = GameState.screenMode == 11 ? GameState.selectedLot : -1;
                        GameState.craftMode = 1;
                        GameState.initMode(22);
                    }
                }
            } else if (GameState.screenMode == 10) {
                // The craft challenge (craftMode 1): left and right page through the craftsmen;
                // confirm has the one shown make a new craft (24, state 2) or raise a made one's
                // level (20); back returns to the craft list (returnMode).
                if (this.input.isRepeated(262144)) {
                    GameState.cursorColumn = (GameState.cursorColumn + 1) % GameState.listCount;
                }

                if (this.input.isRepeated(65536)) {
                    GameState.cursorColumn = (GameState.cursorColumn + GameState.listCount - 1) % GameState.listCount;
                }

                if (this.input.isTriggered(1048576)) {
                    GameState.selectedMember = GameState.residentPersons[GameState.listItems[GameState.cursorColumn]];
                    GameState.selectedMaterial = GameState.artifactMaterial[GameState.selectedArtifact];
                    GameState.sparkleShown = 0;
                    GameState.initMode(GameState.artifactState[GameState.selectedArtifact] == 2 ? 24 : 20);
                }

                if (this.input.isTriggered(4194304)) {
                    GameState.craftMode = 0;
                    GameState.initMode(GameState.returnMode);
                }
            } else if (GameState.screenMode == 12) {
                // Lists: the cursor wraps over the listCount entries, six rows visible from
                // scrollOffset; left and right turn the two pages of the resident and type lists.
                if (GameState.listCount > 0) {
                    int entry = GameState.scrollOffset + GameState.cursorRow;
                    if (this.input.isRepeated(131072)) {
                        entry = (entry + GameState.listCount - 1) % GameState.listCount;
                    }

                    if (this.input.isRepeated(524288)) {
                        entry = (entry + 1) % GameState.listCount;
                    }

                    GameState.scrollOffset = Math.max(Math.min(GameState.scrollOffset, entry), entry - 5);
                    GameState.cursorRow = entry - GameState.scrollOffset;
                }

                if (GameState.pageIndex <= 1 && (this.input.isRepeated(65536) || this.input.isRepeated(262144))) {
                    GameState.tabIndex = 1 - GameState.tabIndex;
                    if (GameState.pageIndex == 0) {
                        GameState.lastResidentTab = GameState.tabIndex;
                    }
                }

                // Confirm on an entry, as the hints say: a building type lists its buildings (list
                // 2); the resident list's second page opens the resident's job change once a castle
                // stands; else the view pans to the home, the building or the shop, as the traveler
                // register's does.
                if (this.input.isTriggered(1048576) && GameState.scrollOffset + GameState.cursorRow < GameState.listCount) {
                    int entry = GameState.listItems[GameState.scrollOffset + GameState.cursorRow];
                    if (GameState.pageIndex == 1) {
                        GameState.selectedType = entry;
                        GameState.listCount = 0;
                        for (int k = 0; k < GameState.builtCounts[GameState.buildingKinds[entry]]; k++) {
                            GameState.listItems[GameState.listCount++] = GameState.slotBuildings[GameState.buildingKinds[entry]][k];
                        }
                        GameState.pageIndex = 2;
                        GameState.initMode(12);
                    } else if (GameState.pageIndex == 0 && GameState.tabIndex == 1) {
                        if (GameState.builtCounts[26] > 0) {
                            GameState.selectedResident = entry;
                            GameState.setReturnMode(0);
                            GameState.listCount = GameState.jobCount;
                            for (int i = 0; i < GameState.jobCount; i++) {
                                GameState.listItems[i] = i;
                            }
                            GameState.initMode(27);
                        }
                    } else {
                        int lot = GameState.pageIndex == 2 || GameState.pageIndex == 4 ? entry : GameState.residentHome[entry];
                        GameState.trackedResident = -1;
                        GameState.panTo(lot);
                    }
                }

                // Back: the top-ten lists return to the town screen, the others to the map.
                if (this.input.isTriggered(4194304)) {
                    GameState.initMode(GameState.pageIndex >= 3 ? 13 : 0);
                }
            } else if (GameState.screenMode == 13) {
                // Town: the summary's three rows open the 石高 breakdown (townTab 2) and the top
                // ten residents and shops (lists 3 and 4); back leaves the breakdown, then the town.
                if (GameState.townTab == 0) {
                    if (this.input.isRepeated(131072)) {
                        GameState.cursorRow = (GameState.cursorRow + 2) % 3;
                    }

                    if (this.input.isRepeated(524288)) {
                        GameState.cursorRow = (GameState.cursorRow + 1) % 3;
                    }

                    if (this.input.isTriggered(1048576) && GameState.cursorRow == 0) {
                        GameState.townTab = 2;
                    } else if (this.input.isTriggered(1048576)) {
                        GameState.listCount = GameState.cursorRow == 1 ? GameState.residentTopCount : GameState.shopTopCount;
                        System.arraycopy(GameState.cursorRow == 1 ? GameState.residentTop : GameState.shopTop, 0,
                                GameState.listItems, 0, GameState.listCount);
                        GameState.pageIndex = 2 + GameState.cursorRow;
                        GameState.initMode(12);
                    }

                    if (this.input.isTriggered(4194304)) {
                        GameState.screenMode = 0;
                        GameState.focusedTarget = -999;
                    }
                } else if (this.input.isTriggered(4194304) || this.input.isTriggered(1048576)) {
                    GameState.townTab = 0;
                }
            } else if (GameState.screenMode == 16) {
                // Minimap: confirm (a tap on the view's box sends it) goes to the map, the view
                // centred on the chosen spot (the town's cursor); back to the side menu.
                if (this.input.isTriggered(1048576)) {
                    GameState.mainMenuOpen = 0;
                    GameState.pointAt(GameState.mapCursorX, GameState.mapCursorY);
                    GameState.lookAt(GameState.cursorCellX, GameState.cursorCellY);
                }

                if (this.input.isTriggered(1048576) || this.input.isTriggered(4194304)) {
                    GameState.screenMode = 0;
                }
            }
        }

        // The result never varies, so callers learn nothing about which branch ran.
        return true;
    }

    public int offset = 0;
    protected Component component = new Component();

	/**
	 * Draws the current sub-screen. The checks on GameState.screenMode are separate ifs rather than an
	 * else-if chain, but screenMode holds one value, so only one block runs per call.
	 */
	private void paintScreen(Graphics canvas) {
		Font font = canvas.getFont();
		// Level-up challenge for the selected craft, run in phases 0 (confirm), 1 (choose material
		// amount), 2 (progress animation) and 3 (result).
		if(GameState.screenMode==20){
			// The title is built from the selected member's profile name, reached through
			// memberProfiles.
			GameState.drawTitleWindow(canvas, 214, 176, 11, 
				localizeWithSuffix("<0>先生", GameState.profileNames[GameState.memberProfiles[GameState.selectedMember]]));
			GameState.drawPanel(canvas, 20, 66, 220, 212);
			canvas.drawRegion(GameState.workshopImages[0], 30, 72, 0, 0, 180, 80);
			canvas.drawRegion(GameState.workshopImages[0], 110, 132, 205, 77, 25, 15);
			GameState.drawCharacter(canvas, 142, 109, GameState.memberSprites[GameState.selectedMember], GameState.memberPalette(GameState.selectedMember), 6);
			// Craft icons sit on a sheet 14 icons wide: index 31 gives source x 31%14*16 = 48 and
			// y 31/14*16 = 32.
			canvas.drawRegion(GameState.craftIconImage, 115, 122, GameState.craftIconIndex[GameState.selectedArtifact]%14*16, GameState.craftIconIndex[GameState.selectedArtifact]/14*16, 16, 16);
			// Phase 0 shows the cost with two buttons; GameState.cursorColumn holds which button is
			// focused.
			if(GameState.subStep==0){//挑战
				canvas.setColor(30, 30, 30);
				canvas.drawString(localizeWithSuffix("<0>的Lv提升", localize(GameState.artifactNames[GameState.selectedArtifact])), 120, 160, 2);
				canvas.setColor(60, 100, 200);
				canvas.drawString("費用", 60, 176);
				canvas.setColor(30, 30, 30);
				canvas.drawString(formatCurrency(GameState.challengeCost), 180, 176, 4);
				canvas.setColor(255, 177, 159);//选择框
				// The focus box moves 72 pixels per cursorColumn value: cursorColumn 0 gives x 52 and cursorColumn 1 gives
				// x 124, matching the two touch areas below.
				canvas.fillRect(54-2+GameState.cursorColumn*72, 191, 64, 14);
				// The pointer shifts by one pixel every 6 frames (frameCount/6%2), which makes it
				// bob.
				canvas.drawRegion(GameState.uiImage, 113+GameState.cursorColumn*72+GameState.frameCount/6%2, 194, 66, 0, 16, 10);
				// The two buttons register consecutive codes, so the handler can tell challenge
				// from give-up by the low bit.
				DrawHelper.addTouchArea(canvas, 3, 52, 191, 64, 14, 983040);
				DrawHelper.addTouchArea(canvas, 3, 124, 191, 64, 14, 983041);
				canvas.setColor(30, 30, 30);
				canvas.drawString("挑战", 84, 192, 2);
				canvas.drawString("放弃", 162, 192, 2);
			}else if(GameState.subStep==1){
				// Phase 1 estimates the success rate from two abilities of the member, each halved
				// with integer math.
				// For example, ability 0 = 80 and ability 3 = 60 give skill = 40 + 30 = 70.
				int skill = GameState.getAbility(GameState.memberProfiles[GameState.selectedMember], 0)*50/100
						+(GameState.getAbility(GameState.memberProfiles[GameState.selectedMember], 3)*50/100);
				// Fewer than 10 units of material always gives a 0 rate.
				if(GameState.materialAmount<10) GameState.successRate = 0;
				else{
					// The base factor drops with difficulty: 100 below 500, then 80, 60, 40 and 20
					// at 2000 or more.
					int rate = 100;
					if(GameState.craftDifficulty[GameState.selectedArtifact]>=2000) rate = 20;
					else if(GameState.craftDifficulty[GameState.selectedArtifact]>=1500) rate = 40;
					else if(GameState.craftDifficulty[GameState.selectedArtifact]>=1000) rate = 60;
					else if(GameState.craftDifficulty[GameState.selectedArtifact]>=500) rate = 80;
					// The multiplication comes before each division to keep precision. Example:
					// skill 70, 25 units and difficulty 1200 give factor 60; then 70*15/15 = 70,
					// 60*70/100 = 42, and at level 2 the rate is 20 + 42 - 12 = 50. The stored
					// value is not clamped and can go below 0.
					GameState.successRate=20+(rate*(skill*(GameState.materialAmount-10)/15)/100)-GameState.craftLevels[GameState.selectedArtifact]*6;
				}
				GameState.drawBalloon(canvas, 150, 87, 58);
				// Only the displayed number is clamped to 20–80; successRate itself keeps the raw
				// value.
				int shownRate = GameState.successRate; //显示值限制在20~80
				// Values below 20 display as 20 and values above 80 as 80.
				if(shownRate<20) shownRate = 20;
				else if(shownRate>80) shownRate = 80;
				// The last drawNumber argument picks style 1 at the 80 cap, 2 at the 20 floor and
				// 0 in between.
				if(shownRate>=80) GameState.drawNumber(canvas, 169, 91, shownRate, 0, 1, 1);
				else if(shownRate<=20)GameState.drawNumber(canvas, 169, 91, shownRate, 0, 1, 2);
				else GameState.drawNumber(canvas, 169, 91, shownRate, 0, 1, 0);
				canvas.setColor(60, 100, 200);
				canvas.drawString(GameState.materialNames[GameState.selectedMaterial], 72, 155, 2);
				canvas.drawString("消費", 120, 155, 2);
				canvas.drawString("所有", 168, 155, 2);
				canvas.setColor(255, 177, 159);//输入框
				canvas.fillRect(104, 169,32, 14);//输入框
				canvas.drawRegion(GameState.materialIcons, 64, 168, GameState.selectedMaterial*16, 16, 16, 16);
				GameState.drawNumber(canvas, 122, 172, GameState.materialAmount, 0, -1, 3);
				GameState.drawNumber(canvas, 170, 172, GameState.materialPoints[GameState.selectedMaterial], 0, -1, 3);
				// The left and right arrows drift outward by 0–2 pixels (frameCount/6%3), and
				// their wide margins enlarge the tap target beyond the drawn glyph.
				DrawHelper.addTouchArea(canvas, 24, 94-GameState.frameCount/6%3, 172, 0, 8, 131073, //左闪烁
						TouchParams.create().link(65552).insets(75, 25, 15, 15));
				DrawHelper.addTouchArea(canvas, 23, 140+GameState.frameCount/6%3, 172, 0, 8, 131073, //右闪烁
						TouchParams.create().link(65554).insets(25, 75, 15, 15));
				canvas.setColor(255, 177, 159);
				// The start button's box is drawn by drawCursorBox, which also takes frameCount.
				GameState.drawCursorBox(canvas, 70, 195, 100, 14, GameState.frameCount);
				canvas.drawRegion(GameState.uiImage, 167+GameState.frameCount/6%2, 197, 66, 0, 16, 10);
				canvas.setColor(30, 30, 30);
				canvas.drawString("按决定开始", 120, 196, 2);
				// A tap on this area starts the challenge in place of the decide key.
				DrawHelper.addTouchArea(canvas, 2, 70, 194, 100, 14, 131072, TouchParams.ofType(16).withMode(2));
			}else if(GameState.subStep==2){
				// Phase 2 timeline: up to tick 60 a progress bar, 61–80 nothing, 81–115 the result
				// text, and after 130 a move to phase 3.
				if(GameState.animTimer<=60){
					canvas.setColor(30, 30, 30);
					canvas.drawString("挑战中", 120, 170, 2);
					// The bar fills over 50 ticks, then holds full.
					int barTicks = GameState.animTimer;
					// The cap keeps the width at 52 or less: tick 25 gives 25*52/50 = 26 pixels
					// and tick 50 or later gives the full 52.
					if(barTicks>=50) barTicks = 50;
					canvas.drawRegion(GameState.uiImage, 94, 186, 178, 54, 52, 8);//背景条
					canvas.drawRegion(GameState.uiImage, 94, 186, 178, 62, barTicks*52/50, 8);//进度条
				}else if(GameState.animTimer>80){
					// Ticks 116–130 draw no text, which leaves a pause before the result page.
					if(GameState.animTimer<=115){
						// craftResult 0 is failure and 1 is success; any other value draws nothing
						// here.
						if(GameState.craftResult==0) {//失败
							canvas.setColor(255, 30, 30);
							canvas.drawString("失敗…", 120, 176, 2);
						}else if(GameState.craftResult==1) {//成功
							// The sound is requested only on the frame where animTimer equals 81,
							// so it is not restarted on every frame.
							if(GameState.animTimer==81) GameState.playSound(1, 0);
							canvas.setColor(30, 30, 255);
							canvas.drawString("大成功!!", 120, 176, 2);
						}
					}else if(GameState.animTimer>130){
						// Moving to phase 3 here means the next paint shows the result page.
						GameState.subStep = 3;
					}
				}
				// The whole screen is registered as one touch area, so a tap anywhere reaches the
				// handler during the animation.
				DrawHelper.addFullScreenTouch();
			}else if(GameState.subStep==3){
				// Setting this flag on every phase-3 paint turns on the blinking continue marker
				// below.
				GameState.awaitingConfirm=1;
				canvas.setColor(30, 30, 30);
				// On failure the quote is picked by failureScore bands: up to 1, up to 30, up to
				// 60, up to 95, then above.
				if(GameState.craftResult==0) {//失败
					// The bands are checked from low to high, so each score falls into the first
					// band it fits.
					if(GameState.failureScore<=1) canvas.drawString("「还差两步…」", 120, 176, 2);
					else if(GameState.failureScore<=30) canvas.drawString("「还差一步…!!」", 120, 176, 2);
					else if(GameState.failureScore<=60) canvas.drawString("「还想再挑战…」", 120, 176, 2);
					else if(GameState.failureScore<=95) canvas.drawString("「下次努力…!!」", 120, 176, 2);
					else canvas.drawString("「就差一点了…」", 120, 176, 2);
				}else{//成功
					// On success a balloon is drawn over the character before the text.
					GameState.drawBalloon(canvas, 150, 87, 12);
					// Level 1 after success means the craft was just completed for the first time,
					// so its value is shown; any higher level is reported as a level-up.
					if(GameState.craftLevels[GameState.selectedArtifact]==1){
						canvas.drawString("工艺品完成了!!", 120, 168, 2);
						canvas.setColor(30, 30, 255);
						canvas.drawString(localizeWithSuffix("<0>　石高 <1>", 
								localize(GameState.artifactNames[GameState.selectedArtifact])+"\t"+GameState.getArtifactYield(GameState.selectedArtifact)), 120, 184, 2);
					}else{
						canvas.drawString(localizeWithSuffix("<0>升级!!", localize(GameState.artifactNames[GameState.selectedArtifact])), 120, 168, 2);
						canvas.setColor(30, 30, 255);
						canvas.drawString("剩余次数　增加三回", 120, 184, 2);
					}
				}
				DrawHelper.addFullScreenTouch();
			}
			// The marker shows during frames 0–7 of every 16 and hides during 8–15.
			if(GameState.awaitingConfirm==1){//继续的标志
				 if(GameState.frameCount/8%2==0) {
					 canvas.drawRegion(GameState.uiImage, 208, 213, 60, 0, 6, 3);//浮标
				 }
			}
        }
		// Town catalog page: the requirements for the town at listItems[cursorColumn], whether it can
		// be built, and its bonuses.
		if(GameState.screenMode==21){ 
            // The title shows a 1-based page number against listCount.
            GameState.drawTitleWindow(canvas, 220, 170, 11, 
            		localize("小街图鉴")+ " " + (GameState.cursorColumn+1) + "/" + GameState.listCount);
			// The page arrows drift outward by 0–2 pixels every 4 frames.
			DrawHelper.addArrowButton(canvas, 24-GameState.frameCount/4%3, 53, saveManager.comPack.images[0], 3, 16); 
			DrawHelper.addArrowButton(canvas, 214+GameState.frameCount/4%3, 53, saveManager.comPack.images[0], 1, 18); 
			// The requirement cells and texts below are laid out inside this panel.
			GameState.drawPanel(canvas, 17, 85, 219, 195);
			DrawHelper.addTouchArea(canvas, 12, 220, 86, 3, 107, 1048576, 
					TouchParams.fromValues(new int[]{1, 1, 0}).withMode(2));
			//各条件是否满足
			int [] met = new int[4];
			// met records, for each of the four requirement slots, whether that building
			// condition is met.
			for(int i=0; i<4; i++){
				// A building id of 0 counts as an empty slot and stays unmet.
				if(GameState.buildingIds[GameState.townRequirements[GameState.listItems[GameState.cursorColumn]][i]]>0){
					// Category 6 is always met.
					if(GameState.buildingCategory[GameState.buildingIds[GameState.townRequirements[GameState.listItems[GameState.cursorColumn]][i]]]==6){
						met[i] = 1;
					}else if((GameState.buildingKinds[GameState.buildingIds[GameState.townRequirements[GameState.listItems[GameState.cursorColumn]][i]]]!=0)
							&&(GameState.buildingKinds[GameState.buildingIds[GameState.townRequirements[GameState.listItems[GameState.cursorColumn]][i]]]!=2)
							&&(GameState.buildingKinds[GameState.buildingIds[GameState.townRequirements[GameState.listItems[GameState.cursorColumn]][i]]]!=3)
							&&(GameState.buildingKinds[GameState.buildingIds[GameState.townRequirements[GameState.listItems[GameState.cursorColumn]][i]]]!=4)
							&&(GameState.buildingKinds[GameState.buildingIds[GameState.townRequirements[GameState.listItems[GameState.cursorColumn]][i]]]!=5)
							&&(GameState.buildingKinds[GameState.buildingIds[GameState.townRequirements[GameState.listItems[GameState.cursorColumn]][i]]]!=7)
							&&(GameState.buildingKinds[GameState.buildingIds[GameState.townRequirements[GameState.listItems[GameState.cursorColumn]][i]]]!=8)
							&&(GameState.buildingKinds[GameState.buildingIds[GameState.townRequirements[GameState.listItems[GameState.cursorColumn]][i]]]!=10)
					){
						// For kinds outside the listed set, the slot counts as met only when the
						// category is 12.
						if(GameState.buildingCategory[GameState.buildingIds[GameState.townRequirements[GameState.listItems[GameState.cursorColumn]][i]]]==12){
							met[i] = 1;
						}
					}else if(GameState.buildingCounts[GameState.buildingIds[GameState.townRequirements[GameState.listItems[GameState.cursorColumn]][i]]]>=2){
						// For the listed kinds, the slot is met once at least two of that building
						// exist.
						met[i] = 1;
					}
				}
			}
			// Buildable needs slots 0 and 1 plus either slot 2 or slot 3; for example, met
			// {1,1,0,1} passes and {1,0,1,1} fails.
			int buildable = 0;
			// Slot 3 is the alternative to slot 2, which is why the two are ORed.
			if(met[0]==1&&met[1]==1&&(met[2]==1||met[3]==1)){
				buildable = 1;
			}

			canvas.setColor(51, 26, 89);
			// isCompact picks between a single centered line with a recolored suffix and a layout
			// in two parts that uses the FontCache fonts.
			if(Localizer.isCompact()){
				// A town is unbuildable only when it is absent from the domain and its
				// requirements fail; if either holds, it is shown as buildable.
				if(GameState.townPresence[GameState.townSlots[GameState.listItems[GameState.cursorColumn]]]<=0&&buildable<=0){
					canvas.drawString(GameState.streetNames[GameState.listItems[GameState.cursorColumn]]+ " 现在不可建设", 120, 70, 2);
					canvas.setColor(205, 26, 39);
					// The status text is drawn again in its own color, centered at 120 plus half
					// the name's width, over the combined string drawn just before.
					canvas.drawString(" 现在不可建设", font.stringWidth(GameState.streetNames[GameState.listItems[GameState.cursorColumn]])/2+120, 70, 2);
				}else{
					canvas.drawString(GameState.streetNames[GameState.listItems[GameState.cursorColumn]]+ " 可以建设", 120, 70, 2);
					canvas.setColor(0, 36, 170);
					canvas.drawString(" 可以建设", font.stringWidth(GameState.streetNames[GameState.listItems[GameState.cursorColumn]])/2+120, 70, 2);
				}
			}else{
				// Same decision as above, but the name is left-anchored at x 42 and the status
				// sits at the right edge at x 218.
				if(GameState.townPresence[GameState.townSlots[GameState.listItems[GameState.cursorColumn]]]<=0&&buildable<=0){
					canvas.drawString(FontCache.get("11,-2,+1"), 
							GameState.streetNames[GameState.listItems[GameState.cursorColumn]], 42, 70);
					canvas.setColor(205, 26, 39);
					canvas.drawString(FontCache.get("10,,+2"), "现在不可建设", 218, 70, 4);
				}else{
					canvas.drawString(FontCache.get("11,-2,+1"), 
							GameState.streetNames[GameState.listItems[GameState.cursorColumn]], 42, 70);
					canvas.setColor(0, 36, 170);
					canvas.drawString(FontCache.get("10,,+2"), "可以建设", 218, 70, 4);
				}
			}
			canvas.setColor(51, 26, 89);
			// Three requirement cells, each 64 pixels apart from x 24; the third cell stands for
			// slot 2 or its alternative, slot 3.
			for(int i=0; i<3; i++){
	    		// The clip is reset at the start of each cell so that the "或" text and the labels
	    		// are not cut by the previous cell's clip.
	    		canvas.clearClip();
	    		boolean skip = false;
	    		//第三格有两个候选时, 交替显示中间插入"或"
	    		if(i==2&&GameState.buildingIds[GameState.townRequirements[GameState.listItems[GameState.cursorColumn]][3]]!=0){
	    			// When slot 3 is set, ticks 15–19 and 35–39 show "或" in place of a picture.
	    			// The third cell shows slot 2 up to tick 14 and slot 3 from tick 20, apart
	    			// from those gaps.
	    			if(((GameState.animTimer>=15&&GameState.animTimer<20)||(GameState.animTimer>=35&&GameState.animTimer<40))){
			    		String orText = "或";
	    				canvas.drawString(orText, i*60+46-font.stringWidth(orText)/2, 113);
			    		skip = true;
	    			}
	    		}
	    		// skip is true only while "或" is shown, so the cell picture and label are left out
	    		// for that frame.
	    		if(skip==false){
		    		// Each cell is clipped to 63×65 so oversized sprites stay inside their cell.
		    		canvas.setClip(24+i*64, 111, 63, 65);
		    		// type is the building id for this slot; for the third cell it may be replaced
		    		// below by slot 3's id.
		    		byte type = GameState.buildingIds[GameState.townRequirements[GameState.listItems[GameState.cursorColumn]][i]];
					// The swap to slot 3 happens only in the third cell, from tick 20, and only
					// when slot 3 holds a nonzero id.
					if(i==2){
						// Ticks 35–39 also pass this test, but skip has already been set for them.
						if(GameState.animTimer>=20&&GameState.buildingIds[GameState.townRequirements[GameState.listItems[GameState.cursorColumn]][3]]!=0){
							type = GameState.buildingIds[GameState.townRequirements[GameState.listItems[GameState.cursorColumn]][3]];
						}
					}
					// Negative ids are not drawn and get no label.
					if(type>=0){
			    		// Negative types other than -5, -6, -8, -9 and -15 get special terrain
			    		// sprites; every other type goes through drawBuilding in the else branch.
			    		if(GameState.facilityTypes[type]<0&&GameState.facilityTypes[type]!=-5
			    			&&GameState.facilityTypes[type]!=-6&&GameState.facilityTypes[type]!=-8&&GameState.facilityTypes[type]!=-9&&GameState.facilityTypes[type]!=-15){
				    		// Type -3 and type -4 each take a fixed region from their own terrain
				    		// image, drawn at a different height.
				    		if(GameState.facilityTypes[type]==-3){
				    			canvas.drawRegion(GameState.terrainImages[1], 24+i*64, 140, 60, 0, 60, 29);
				    		}else if(GameState.facilityTypes[type]==-4){
				    			canvas.drawRegion(GameState.terrainImages[2], 24+i*64, 124, 0, 0, 60, 45);
				    		}else if(GameState.facilityTypes[type]==-9){
				    			canvas.drawRegion(GameState.natureImage, 24+i*64, 140, 60, 121, 60, 29);
				    		}else if(GameState.buildingCategory[type]==6){
				    			// The nature category cycles through four pictures every 120
				    			// ticks, 30 ticks each: its own sprite, then buildingIds[82],
				    			// [135] and [23].
				    			if(GameState.animTimer%120>=0&&GameState.animTimer%120<30) {
				    				canvas.drawRegion(GameState.natureImage, 24+i*64, 169-GameState.buildingHeights[type], 
											GameState.buildingSourcePositions[type][0], GameState.buildingSourcePositions[type][1], GameState.buildingWidths[type], GameState.buildingHeights[type]);
				    			}
				    			if(GameState.animTimer%120>=30&&GameState.animTimer%120<60) {
				    				GameState.drawBuilding(canvas, 24+i*64+0, 140, GameState.buildingIds[82]); 
				    			}
				    			if(GameState.animTimer%120>=60&&GameState.animTimer%120<90) {
				    				GameState.drawBuilding(canvas, 24+i*64+0, 140, GameState.buildingIds[135]);
				    			}
				    			if(GameState.animTimer%120>=90&&GameState.animTimer%120<120) {
				    				GameState.drawBuilding(canvas, 24+i*64+0, 140, GameState.buildingIds[23]); 
				    			}
				    		}else if(GameState.facilityTypes[type]==-12){
				    			canvas.drawRegion(GameState.natureImage, 24+i*64, 169-GameState.buildingHeights[type], 
											GameState.buildingSourcePositions[type][0], GameState.buildingSourcePositions[type][1], GameState.buildingWidths[type], GameState.buildingHeights[type]);
				    		}else if(GameState.facilityTypes[type]==-13){
				    			canvas.drawRegion(GameState.extraImages[13], 24+i*64, 169-GameState.buildingHeights[type], 
											GameState.buildingSourcePositions[type][0], GameState.buildingSourcePositions[type][1], GameState.buildingWidths[type], GameState.buildingHeights[type]);
				    		}else if(GameState.facilityTypes[type]==-14){
				    			canvas.drawRegion(GameState.largeImage, 24+i*64, 169-GameState.buildingHeights[type], 
											GameState.buildingSourcePositions[type][0], GameState.buildingSourcePositions[type][1], GameState.buildingWidths[type], GameState.buildingHeights[type]);
				    		}
			    		}
			    		else{
			    			// offsetX shifts the building sideways by 15 pixels: to the right for
			    			// spriteLayout 1 and to the left for 2.
			    			int offsetX = 0;
							if(GameState.spriteLayout[type]==1) offsetX = 15;
							else if(GameState.spriteLayout[type]==2) offsetX = -15;
			    			GameState.drawBuilding(canvas, 24+i*64+offsetX, 140, type);
			    		}
			    		// The clip is cleared before the label so that names wider than the cell
			    		// are not cut.
			    		canvas.clearClip();
			    		canvas.setColor(60, 100, 200);
			    		// The slope and nature labels are centered by hand by subtracting half the
			    		// text width; other names are drawn with anchor value 2, as used by the
			    		// centered lines at x 120.
			    		if(GameState.facilityTypes[type]==-4){
			    			canvas.drawString(FontCache.get("9,,+3"), "斜面", 24+i*64+30-font.stringWidth("斜面")/2, 94);
			    		}else if(GameState.buildingCategory[type]==6){
			    			canvas.drawString(FontCache.get("9,,+3"), "自然环境", 24+i*64+30-font.stringWidth("自然环境")/2, 94);
			    		}else{
			    			canvas.drawString(FontCache.get("9,,+3"), GameState.facilityNames[type], 24+i*64+30, 94, 2);
			    		} 
			    		
					}
	    		}
			}
			canvas.setColor(30, 30, 255);
			// Each bonus line appears only when its percentage is positive: the 石高 bonus on the
			// left and the price bonus aligned at the right.
			if(GameState.streetBonuses[GameState.listItems[GameState.cursorColumn]][0]>0){
				canvas.drawString(FontCache.get(",+14"), localizeWithNumber("石高 <0>%提升", GameState.streetBonuses[GameState.listItems[GameState.cursorColumn]][0]), 26, 174);
			}
			if(GameState.streetBonuses[GameState.listItems[GameState.cursorColumn]][1]>0){
				canvas.drawString(FontCache.get(",-14"), localizeWithNumber("商品价格 <0>%提升", GameState.streetBonuses[GameState.listItems[GameState.cursorColumn]][1]), 210, 174, 4);
			}
			// Presence is looked up through townSlots rather than by the catalog index itself.
			if(GameState.townPresence[GameState.townSlots[GameState.listItems[GameState.cursorColumn]]]>0){
				canvas.setColor(60, 100, 200);
				canvas.drawString("在藩内存在", 120, 198, 2);
			}else{
				canvas.setColor(30, 30, 30);
				canvas.drawString("藩内不存在", 120, 198, 2);
			}
        }
        // Craft list in two modes: mode 0 (making) has two pages of columns, and mode 1 (using)
        // shows the uses left.
        if(GameState.screenMode==22 ){ 
        	if(GameState.craftMode==0){
				GameState.drawTitleWindow(canvas, 220, 170, 11, localize("工艺品的制作")+ " " + (GameState.cursorColumn+1) + "/2");
        	}else if(GameState.craftMode==1){
				GameState.drawTitleWindow(canvas, 220, 170, 11, "工艺品的使用");
        	}
        	GameState.drawPanel(canvas, 17, 85, 219, 195);
        	//List操作
        	if(GameState.cursorRow != this.cachedCursor-this.cachedOffset||GameState.scrollOffset != this.cachedOffset){
        		// When GameState's cursorRow or scrollOffset has changed since the last paint, the cached
        		// top and absolute index are rebuilt so that the touch codes below use the current
        		// scroll.
        		this.cachedOffset = GameState.scrollOffset;
        		this.cachedCursor = GameState.cursorRow+this.cachedOffset;
        	}
			// The scroll strip along the right edge receives the item count and the six visible
			// rows.
			DrawHelper.addTouchArea(canvas, 12, 220, 86, 3, 107, 262144, 
					TouchParams.fromValues(new int[]{GameState.artifactListCount, 6, 131072}).withMode(4));
        	
			//物品
			canvas.setColor(60, 100, 200);
			canvas.drawString("商品", 48, 70);
			canvas.drawRegion(GameState.uiImage, 131, 71, 77, 10, 16, 10);
			
			// Only making mode has page arrows, since its title counts pages out of two.
			if(GameState.craftMode==0){
				DrawHelper.addArrowButton(canvas, 24-GameState.frameCount/4%3, 53, saveManager.comPack.images[0], 3, 16); 
				DrawHelper.addArrowButton(canvas, 214+GameState.frameCount/4%3, 53, saveManager.comPack.images[0], 1, 18); 
				canvas.setColor(60, 100, 200);
				if(GameState.cursorColumn==0){
					canvas.drawString("材料", 204, 70, 4);
				}else if(GameState.cursorColumn==1){
					canvas.drawString("石高价值", 210, 70, 4);
				}
				// The hint line is skipped when the cursor is past the last item, as in an empty
				// list.
				if(GameState.scrollOffset+GameState.cursorRow<GameState.artifactListCount){
					// Level 5 gets the top-level hint, levels 1–4 the level-up hint, and level 0
					// the first-attempt hint.
					if(GameState.craftLevels[GameState.craftList[GameState.scrollOffset+GameState.cursorRow]]==5){
						canvas.setColor(60, 100, 200);
						canvas.drawString("向最高等级开始磨练", 120, 198, 2);
					}else if(GameState.craftLevels[GameState.craftList[GameState.scrollOffset+GameState.cursorRow]]>0){
						canvas.setColor(30, 30, 30);
						canvas.drawString("通过磨练等级提升", 120, 198, 2);
					}else{
						canvas.setColor(30, 30, 30);
						canvas.drawString("工匠挑战初次制作", 120, 198, 2);
					}
				}								
			}else if(GameState.craftMode==1){
				canvas.setColor(60, 100, 200);
				canvas.drawString("剩余次数", 210, 70, 4);
				// The usage fee for the selected item is drawn only while the cursor is on an
				// existing entry.
				if(GameState.scrollOffset+GameState.cursorRow<GameState.artifactListCount){
					canvas.setColor(30, 30, 30);
					canvas.drawString(localizeWithSuffix("使用费<0>两", 
							 formatCurrency(GameState.getArtifactCost(
							 GameState.craftList[GameState.scrollOffset+GameState.cursorRow]))), 120, 198, 2);
				}						
			}
			canvas.setColor(255, 177, 159);//选择框
			// Rows are 16 pixels apart from y 93, so cursorRow 2 puts the highlight at y 125.
			canvas.fillRect(24, 106+GameState.cursorRow*16-13, 189, 14);
			canvas.drawRegion(GameState.uiImage, 213-GameState.frameCount/5%3, 106+GameState.cursorRow*16-13+2, 66, 0, 16, 10);
			// Up to six rows are drawn from scrollOffset; rows at or past artifactListCount are left out, along
			// with their touch areas.
			for(int i=0; i<6; i++){
				if(GameState.scrollOffset+i<GameState.artifactListCount){
		            // Each row's touch code carries its absolute index, cachedOffset + i, ORed into the
		            // flag value, so a tap selects the item itself and not just the visible slot.
		            DrawHelper.addTouchArea(canvas, 11, 24, 106+i*16-13, 189, 14, this.cachedOffset+i|131072,
		            		TouchParams.ofType(16).insets(20, 20, 0, 0));
		            canvas.drawRegion(GameState.craftIconImage, 28, 106+i*16-14, 
							GameState.craftIconIndex[GameState.craftList[GameState.scrollOffset+i]]%14*16,
							GameState.craftIconIndex[GameState.craftList[GameState.scrollOffset+i]]/14*16, 16, 16);
					canvas.setColor(30, 30, 30);
					canvas.drawString(GameState.artifactNames[GameState.craftList[GameState.scrollOffset+i]], 48, 106+i*16-12);
					//材料或石高价值
					if(GameState.craftMode==0){
						// Page 0 shows each item's material icon and name.
						if(GameState.cursorColumn==0){
							canvas.drawRegion(GameState.materialIcons, 159, 106+i*16-15, GameState.artifactMaterial[GameState.craftList[GameState.scrollOffset+i]]*16, 16, 16, 16);
							canvas.setColor(30, 30, 30);
							canvas.drawString(""+GameState.materialNames[GameState.artifactMaterial[GameState.craftList[GameState.scrollOffset+i]]], 204, 106+i*16-12, 4);
						}else if(GameState.cursorColumn==1){
							// State 2 hides the value as "？？" until the item has been handled
							// once.
							if(GameState.artifactState[GameState.craftList[GameState.scrollOffset+i]]==2){//未接触
								canvas.setColor(30, 30, 30);
								canvas.drawString("？？", 210, 106+i*16-12, 4);
							}else{
								GameState.drawNumber(canvas, 208, 106+i*16-10, GameState.getArtifactYield(GameState.craftList[GameState.scrollOffset+i]), 0, 1, 3);
							}
						}
						//等级或[new!]
						if(GameState.artifactState[GameState.craftList[GameState.scrollOffset+i]]==2){// 未接触
							// The new tag swaps between two 23-pixel frames every 15 frames.
							canvas.drawRegion(GameState.uiImage, 128, 106+i*16-12, 
									0+GameState.frameCount/15%2*23,10, 23, 12);//[new]
						}else{
							// The level digits are 10 pixels apart on the sheet, and level 5 moves
							// down one 12-pixel row: level 3 gives source (161, 20) and level 5
							// gives (181, 32).
							canvas.drawRegion(GameState.uiImage, 135, 106+i*16-12, 
									131+GameState.craftLevels[GameState.craftList[GameState.scrollOffset+i]]*10,20+GameState.craftLevels[GameState.craftList[GameState.scrollOffset+i]]/5*12, 10, 12);//等级	
						}
					}else if(GameState.craftMode==1){
						// Usage mode shows the uses left, aligned at the right edge.
						canvas.drawString(localizeWithNumber("<0>回", 
								GameState.craftUsesLeft[GameState.craftList[GameState.scrollOffset+i]]), 210
								, 106+i*16-12, 4);//剩余次数
						// The new tag or level badge is drawn as in making mode.
						if(GameState.artifactState[GameState.craftList[GameState.scrollOffset+i]]==2){// 未接触
							canvas.drawRegion(GameState.uiImage, 128, 106+i*16-12, 
									0+GameState.frameCount/15%2*23,10, 23, 12);//[new]
						}else{
							canvas.drawRegion(GameState.uiImage, 135, 106+i*16-12, 
									131+GameState.craftLevels[GameState.craftList[GameState.scrollOffset+i]]*10,20+GameState.craftLevels[GameState.craftList[GameState.scrollOffset+i]]/5*12, 10, 12);//等级
						}
					}
				} 
			}
        }
        // Ledger page with three periods, selected by cursorColumn: 0 for this year, 1 for the month, 2
        // for the week.
        if(GameState.screenMode==23 ){ 
        	if(GameState.cursorColumn==0){
				GameState.drawTitleWindow(canvas, 218, 180, 11, " "+localize("収支情报(本年度)")+" " + (GameState.cursorColumn+1) + "/3");
        	}else if(GameState.cursorColumn==1){
				GameState.drawTitleWindow(canvas, 218, 180, 11, " "+localize("収支情报(月间)")+" " + (GameState.cursorColumn+1) + "/3");
        	}else if(GameState.cursorColumn==2){
				GameState.drawTitleWindow(canvas, 218, 180, 11, " "+localize("収支情报(周间)")+" " + (GameState.cursorColumn+1) + "/3");
        	}
			DrawHelper.addArrowButton(canvas, 24-GameState.frameCount/4%3, 48, saveManager.comPack.images[0], 3, 16); 
			DrawHelper.addArrowButton(canvas, 214+GameState.frameCount/4%3, 48, saveManager.comPack.images[0], 1, 18); 
			GameState.drawPanel(canvas, 18, 79, 222, 201);
			canvas.setColor(90, 50, 30);
			canvas.drawString(FontCache.get("11,,+1"), "収入", 112, 64);
			canvas.drawString(FontCache.get("11,-10,+1"), "支出", 175, 64);
			canvas.drawString("合计", 52, 203);
			// Seven category rows, 15 pixels apart; ledger[i][0] holds income and ledger[i][1]
			// holds expense, each indexed by the period.
			for(int i=0; i<7; i++){
				canvas.setColor(248, 234, 218);
				// A one-pixel divider under each row separates the categories.
				canvas.fillRect(26, 90+i*15+0+11, 185, 1);
				canvas.setColor(30, 30, 230);
				canvas.drawString(formatCurrency(GameState.ledger[i][0][GameState.cursorColumn]), 148, 101+i*15-12, 4);
				canvas.setColor(230, 30, 30);
				canvas.drawString(formatCurrency(GameState.ledger[i][1][GameState.cursorColumn]), 211, 101+i*15-12, 4);
			}
			canvas.setColor(90, 50, 30);
			canvas.drawString(FontCache.get("11,,+1"), "环境 ", 28, 89);
			canvas.drawString(FontCache.get("11,,+1"), "生活 ", 28, 104);
			canvas.drawString(FontCache.get("11,,+1"), "设施 ", 28, 119);
			canvas.drawString(FontCache.get("11,,+1"), "建筑 ", 28, 134);
			canvas.drawString(FontCache.get("11,,+1"), "工艺 ", 28, 149);
			canvas.drawString(FontCache.get("11,,+1"), "年贡 ", 28, 164);
			canvas.drawString(FontCache.get("11,,+1"), "其他 ", 28, 179);
			int total=0;
			// The totals add up every ledger row, not just the seven shown, in an int that is
			// widened to long only for formatting.
			for(int i=0; i<GameState.ledger.length; i++){
				total+=GameState.ledger[i][0][GameState.cursorColumn];
			}
			canvas.setColor(30, 30, 230);
			canvas.drawString(formatCurrency(total), 148, 203, 4);
			total =0;
			for(int i=0; i<GameState.ledger.length; i++){
				total+=GameState.ledger[i][1][GameState.cursorColumn];
			}
			canvas.setColor(230, 30, 30);
			canvas.drawString(formatCurrency(total), 211, 203, 4);
			
        }
	   // Craft-making screen: a confirm step (phase 0), then a scripted animation in phase 1 that
	   // is driven by animTimer.
	   if(GameState.screenMode==24){ 
		 	 GameState.drawTitleWindow(canvas, 214, 176, 11, "工艺品的制作");
			 GameState.drawPanel(canvas, 20, 66, 220, 212);
			 canvas.drawRegion(GameState.workshopImages[0], 30, 72, 0, 0, 180, 80);
			 canvas.drawRegion(GameState.workshopImages[0], 110, 132, 205, 77, 25, 15);
			 // These locals take their defaults for phase 0 and are overwritten in phase 1. pose
			 // picks the character pose, characterX the character x, effect the spark type at (sparkX,
			 // sparkY), hammerState the hammer sprite at hammerX, and itemShown whether the item is drawn at
			 // height itemY.
			 int pose = 0;//人物的动作
			 int characterX = 142;//人物的x
			 int effect = 0;//火花效果
			 int sparkX = 60;//效果的x
			 int sparkY = 120;//效果的y
			 int hammerState = 1;
			 int hammerX = 122;
			 int itemShown = 0;
			 int itemY = 131;
			 // Phase 0 has one button and one touch area.
			 if(GameState.subStep==0){//挑战
				canvas.setColor(30, 30, 30);
				canvas.drawString(localizeWithSuffix("<0>的制作挑战", localize(GameState.artifactNames[GameState.selectedArtifact])), 120, 160, 2);
				canvas.setColor(60, 100, 200);
				canvas.drawString("挑战费用", 48, 176);
				canvas.setColor(30, 30, 30);
				canvas.drawString(formatCurrency(GameState.challengeCost), 192, 176, 4);
				canvas.setColor(255, 177, 159);//选择框
				canvas.fillRect(88, 191, 64, 14);
				canvas.drawRegion(GameState.uiImage, 149+GameState.frameCount/6%2, 194, 66, 0, 16, 10);
				DrawHelper.addTouchArea(canvas, 3, 88, 191, 64, 14, 131072); 
				canvas.setColor(30, 30, 30);
				canvas.drawString("挑战中", 120, 192, 2);
			 }else if(GameState.subStep==1){//工作中
				 //由于要对应画面,所以只能忍受这么写了
				int tick = GameState.animTimer;
				 // The first ten ticks use the idle pose with the anvil sprite at x 142.
				 if(tick<=10){
						characterX = 142; sparkX = 60; effect = 0; pose = 1; sparkY = 120;
				 }else if(tick<=15){
						characterX = 135; sparkX = 60; effect = 0; pose = 2; sparkY = 120;
				 }else if(tick<=20){
						// The first strike also sets off a 15-tick balloon, only on tick 16.
						pose = 3; characterX = 135; effect = 1;
						if(tick==16){
							GameState.balloonIcon=36; GameState.balloonTimer=15;
						}
						sparkX = 124; sparkY = 134;
				 }
				 else if(tick<=25){
						characterX = 135; sparkX = 60; effect = 0; pose = 2; sparkY = 120;
				 }
				 else if(tick<=30){
					 pose = 3; characterX = 135; effect = 2; sparkX = 124; sparkY = 134;
				 }else if(tick<=35){
						characterX = 94; sparkX = 60; effect = 0; pose = 5; sparkY = 120;
				 }else if(tick<=40){
						characterX = 94; sparkX = 60; effect = 0; pose = 6; sparkY = 120;
				 }else if(tick<=45){
					 pose = 7; characterX = 94; effect = 3; sparkX = 120; sparkY = 134;
				 }else if(tick<=50){
						characterX = 94; sparkX = 60; effect = 0; pose = 6; sparkY = 120;
					 }else if(tick<=55){
						 pose = 7; characterX = 94; effect = 2; sparkX = 120; sparkY = 134;
					 }else if(tick<=60){
						characterX = 135;
							if(tick==56){
								GameState.balloonIcon=37; GameState.balloonTimer=25;
							}
						sparkX = 60; effect = 0; pose = 2; sparkY = 120;
					 }
				 else if(tick<=65){
					 pose = 3; characterX = 135; effect = 2; sparkX = 124; sparkY = 134;
				 }else if(tick<=70){
						characterX = 135; sparkX = 60; effect = 0; pose = 1; sparkY = 120;
					 }
				 else{
						characterX = 135; sparkX = 60; effect = 0; pose = 0; sparkY = 120;
					 }
				 //铁锤
				 if(tick>=25){
					 // From tick 25 the hammer lies on the anvil (state 2) until 130; ticks 91–110
					 // shake it sideways.
					 if(tick<=90){
						     hammerX = 122; hammerState=2;
					 }else if(tick<=110){
						 hammerState=2;
						 // tick/2%4 steps through 0–3 every two ticks, which gives x 121, 122, 123,
						 // 122: for example, tick 96 gives 48%4 = 0, so x is 121.
						 if(tick/2%4==0){
							 hammerX=121; hammerState=2;
						 }else if(tick/2%4==1){
							 hammerX=122; hammerState=2;
						 }else if(tick/2%4==2){
							 hammerX=123; hammerState=2;
						 }else
						 if(tick/2%4==3){
							 hammerX=122; hammerState=2;
						 }else hammerX=122;
					 }
					 else if(tick<=130){  
	 					    hammerX = 122; hammerState=2;
					 }else
					 {
						 hammerX=122;
					 }
				 }else hammerX=122;
				 // After tick 130 the hammer is raised (state 3) until 140 and then hidden; the
				 // item starts jumping at 135.
				 if(tick>130){
					 if(GameState.craftResult==1){
						 // On success the raised hammer lasts until tick 140.
						 if(tick<=140){   
							hammerState=3;
						 }else hammerState=0;
						 // The item's rise is read from a table with one entry per tick after 135.
						 if(tick>=135){
							 // The success arc peaks at 30 pixels and ends 2 pixels above the
							 // base.
							 int [] arc = new int[]{10,14,18,22,25,28,29,30,30,29,28,25,22,18,14,10,6,2};
							 int arcIndex = tick-135;
							 // The index is clamped to the last entry, so the item stays at the
							 // final height: tick 160 uses entry 17 and draws at 131 - 2.
							 if(arcIndex>=arc.length-1) arcIndex=arc.length-1;
							 itemY = 131-arc[arcIndex];
							 itemShown=1;//当挥动的时候，就要露出.
						 }
					 }else{
						 if(tick<=140){
							 hammerState=3;
						 }else{
							 hammerState=0;
						 }
						 // On failure a longer, flatter arc is used that ends 16 pixels up, and
						 // the item is hidden before tick 135.
						 if(tick>=135){
							 int [] arc = new int[]{10, 12, 14, 16, 18, 20, 22, 24, 26, 28, 29, 30, 30, 29, 28, 26, 24, 22, 20, 18, 16};
							 int arcIndex = tick-135;
							 if(arcIndex>=arc.length-1) arcIndex=arc.length-1;
							 itemY = 131-arc[arcIndex];
							 itemShown=1;//当挥动的时候，就要露出.
						 }else{
							 itemY = 131;
							 itemShown=0;
						 }
						 // The sparkle starts at exactly tick 147, and from 148 on the hammer and
						 // item are hidden.
						 if(tick==147){
							 GameState.sparkleTimer=1;
						 }
						 // This runs after the arc code, so it overrides the item flag that the
						 // arc set.
						 if(tick>=148){
							 hammerState=0;
							 itemShown=0;
						 }
					 }
				 }
				// The progress bar fills over 70 ticks: tick 35 gives 35*52/70 = 26 pixels.
				int barTicks= GameState.animTimer;
				if(barTicks>=70) barTicks=70;
				// The bar is shown through tick 80 and stays full from 70 to 80.
				if(GameState.animTimer<=80){
					canvas.setColor(30, 30, 30);
					canvas.drawString("制作中", 120, 170, 2);
					canvas.drawRegion(GameState.uiImage, 94, 186, 178, 54, 52, 8);//背景条
					canvas.drawRegion(GameState.uiImage, 94, 186, 178, 62, barTicks*52/70, 8);//进度条
				}else if(GameState.animTimer>80){
					// Ticks 81–110 show a neutral finished message before the outcome.
					if(GameState.animTimer<=110){
					    canvas.setColor(30, 30, 30);
						canvas.drawString("制作完了…", 120, 176, 2);
					}else{
						// Success text and the continue flag appear from tick 153, failure from
						// 175.
						if(GameState.craftResult==1){
							// Until tick 153 no outcome text is drawn, which leaves time for the
							// item jump to finish.
							if(GameState.animTimer>=153){
								canvas.setColor(30, 30, 255);
								canvas.drawString(localizeWithSuffix("<0>入手了", 
										localize(GameState.artifactNames[GameState.selectedArtifact])), 120, 176, 2);
								GameState.awaitingConfirm=1;
							}
							// From tick 195 on, every paint resets the balloon to 50 ticks, so it
							// stays up.
							if(GameState.animTimer>=195){
								GameState.balloonIcon=12; GameState.balloonTimer=50;
							}
						}else{		
							// On failure both the text and the tap-to-continue flag wait until
							// tick 175.
							if(GameState.animTimer>=175){
								GameState.awaitingConfirm=1;
								canvas.setColor(255, 30, 30);
								canvas.drawString("很遗憾失败了…", 120, 176, 2);
							}
							// On failure the balloon is set only on tick 195 and then counts down.
							if(GameState.animTimer==195){
								GameState.balloonIcon=39; GameState.balloonTimer=50;
							}
						}
					}
				}
				DrawHelper.addFullScreenTouch();
			 }
			 // Before the result, all four villagers use reaction 2; after it they use reaction 0
			 // on success and 1 on failure.
			 if(GameState.awaitingConfirm==0){
					 GameState.drawVillager(canvas, 33, 118, 7, 2, GameState.frameCount);
					 GameState.drawVillager(canvas, 53, 117, 5, 2, GameState.frameCount);
					 GameState.drawVillager(canvas, 190, 118, 0, 2, GameState.frameCount);
					 GameState.drawVillager(canvas, 170, 117, 2, 2, GameState.frameCount);
			 }else{
				 // The same four positions are kept; only the reaction argument changes.
				 if(GameState.craftResult==1){
					 GameState.drawVillager(canvas, 33, 118, 7, 0, GameState.frameCount);
					 GameState.drawVillager(canvas, 53, 117, 5, 0, GameState.frameCount);
					 GameState.drawVillager(canvas, 190, 118, 0, 0, GameState.frameCount);
					 GameState.drawVillager(canvas, 170, 117, 2, 0, GameState.frameCount);
				 }else{
					 GameState.drawVillager(canvas, 33, 118, 7, 1, GameState.frameCount);
					 GameState.drawVillager(canvas, 53, 117, 5, 1, GameState.frameCount);
					 GameState.drawVillager(canvas, 190, 118, 0, 1, GameState.frameCount);
					 GameState.drawVillager(canvas, 170, 117, 2, 1, GameState.frameCount);
				 }
			 }
			 if(GameState.awaitingConfirm==1){//继续的标志
					 if(GameState.frameCount/8%2==0) {
						 canvas.drawRegion(GameState.uiImage, 208, 213, 60, 0, 6, 3);//浮标
					 }
			 }
			 // A hammer state of 0 draws no hammer.
			 if(hammerState==1){
				 canvas.drawRegion(GameState.workshopImages[0], hammerX-12+2, 119, 205, 93, 20, 20); 
			 }else if(hammerState==2){
				 canvas.drawRegion(GameState.workshopImages[0], hammerX-8, 123, 189, 121, 17, 16); 
			 }else if(hammerState==3){
				 canvas.drawRegion(GameState.workshopImages[0], hammerX-12, 119, 209, 117, 25, 20); 
			 }
			 // The item is drawn at itemY minus 8, with the same icon math as on the challenge
			 // screen.
			 if(itemShown==1){	
				 canvas.drawRegion(GameState.craftIconImage, 115, itemY-10-2+4
						 ,GameState.craftIconIndex[GameState.selectedArtifact]%14*16,GameState.craftIconIndex[GameState.selectedArtifact]/14*16, 16, 16);
			 }
			 // The spark sprites are centered near (sparkX, sparkY), each offset by roughly half its
			 // own size.
			 if(effect==1){
				 canvas.drawRegion(GameState.workshopImages[0], sparkX-20, sparkY-20, 68, 120, 41, 41); 
			 }else if(effect==2){
				 canvas.drawRegion(GameState.workshopImages[0], sparkX-13, sparkY-13, 110, 120, 27, 27); 
			 }else if(effect==3){
				 canvas.drawRegion(GameState.workshopImages[0], sparkX-14, sparkY-15, 138, 120, 28, 31); 				 
			 }
			 // The sparkle sets this flag later in the same paint, so pose 8 first shows on the
			 // next frame.
			 if(GameState.sparkleShown==1){
				 pose=8;
			 }
			 // Each pose draws anvil or hammer parts around the character; poses 1–3 and 5–7 are
			 // mirrored sets, placed at x 135 and x 94.
			 if(pose==0){
				 GameState.drawCharacter(canvas, characterX, 109, GameState.memberSprites[GameState.selectedMember], 20, 6);	
			 }else if(pose==1){
				 canvas.drawRegion(GameState.workshopImages[0], characterX-8, 110, 0, 86, 24, 28);
				 GameState.drawCharacter(canvas, characterX, 109, GameState.memberSprites[GameState.selectedMember], 
						 GameState.memberPalette(GameState.selectedMember), 22); 
			 }else if(pose==2){
				 GameState.drawCharacter(canvas, characterX+1, 109, GameState.memberSprites[GameState.selectedMember], 
						 GameState.memberPalette(GameState.selectedMember), 22); 
				 canvas.drawRegion(GameState.workshopImages[0], characterX+1, 104, 24, 80, 15, 34);	
			 }else if(pose==3){
				 canvas.drawRegion(GameState.workshopImages[0], characterX-14, 124, 39, 100, 29, 14); 
				 GameState.drawCharacter(canvas, characterX-2, 111, GameState.memberSprites[GameState.selectedMember],
						 GameState.memberPalette(GameState.selectedMember), 22); 
			 }else if(pose==4){
				 GameState.drawCharacter(canvas, characterX, 109, GameState.memberSprites[GameState.selectedMember],
						 20, 3); 
			 }else if(pose==5){
				 canvas.drawRegion(GameState.workshopImages[0], characterX, 110, 0, 120, 24, 28);
				 GameState.drawCharacter(canvas, characterX, 109, GameState.memberSprites[GameState.selectedMember], 
						 GameState.memberPalette(GameState.selectedMember), 21); 
			 }else if(pose==6){
				 GameState.drawCharacter(canvas, characterX-1, 109, GameState.memberSprites[GameState.selectedMember], 
						 GameState.memberPalette(GameState.selectedMember), 21); 
				 canvas.drawRegion(GameState.workshopImages[0], characterX+1-1, 104, 24, 114, 15, 34);				 
			 }else if(pose==7){
				 canvas.drawRegion(GameState.workshopImages[0], characterX-1+2, 124, 39, 134, 29, 14); 
				 GameState.drawCharacter(canvas, characterX+2, 111, GameState.memberSprites[GameState.selectedMember], 
						 GameState.memberPalette(GameState.selectedMember), 21); 
			 }else if(pose==8){
				 canvas.drawRegion(GameState.workshopImages[0], characterX-1+2, 106, 170, 122, 18, 32);
			 }
			 // The timer is decremented before drawing, so a timer of 15 gives 15 drawn frames.
			 if(GameState.balloonTimer>0){
				 GameState.balloonTimer--;
				 GameState.drawBalloon(canvas, characterX+8, 87, GameState.balloonIcon);
			 }
			 // The sparkle advances one tick per paint; it resets once it passes 18.
			 if(GameState.sparkleTimer>0){
				 GameState.sparkleTimer++;
				 // sparkleFrame changes every three ticks: ticks 3–5 give frame 1, 6–8 frame 2, up to 12–14
				 // frame 4.
				 int sparkleFrame = GameState.sparkleTimer/3%6;
				 if(sparkleFrame==1){
					 canvas.drawRegion(GameState.workshopImages[0], 111, itemY+6-10, 68, 81, 23, 21); 
				 }
				 // This frame also switches the character to pose 8.
				 if(sparkleFrame==2){
					 canvas.drawRegion(GameState.workshopImages[0], 99, itemY+6-19, 91, 81, 47, 38); 
					 GameState.sparkleShown=1;
				 }
				 if(sparkleFrame==3){
					 canvas.drawRegion(GameState.workshopImages[0], 105, itemY+6-19, 138, 81, 35, 37); 
				 }
				 if(sparkleFrame==4){
					 canvas.drawRegion(GameState.workshopImages[0], 107, itemY+6-19, 174, 81, 30, 37); 
				 }
				 // Ticks 15–18 give sparkleFrame 5 and 0, so nothing is drawn just before the reset.
				 if(GameState.sparkleTimer>18){
					 GameState.sparkleTimer=0;
				 }
			 }
        }
        
        // Event message box with pages of three lines, an optional confirm/cancel choice, and a
        // reveal that grows with each paint.
        if(GameState.screenMode==25){
        	String subtitle=GameState.eventTitle;
			// An eventTitle of "" falls back to the generic 事件 title.
			GameState.drawTitleWindow(canvas, 214, 176, 11, subtitle.equals("") ? "事件" : subtitle);
			GameState.drawPanel(canvas, 20, 66, 220, 212);
			
			// The event picture is drawn before the text clip is set, so it is not clipped.
			GameState.drawEventPicture(canvas, GameState.eventPicture);
			int lineCount = GameState.messageLineCount;
			// (lineCount-1)/3 is the last page index: 7 lines give 2. When there are at most two pages
			// and a choice, 49 is added on every paint, so the text appears almost at once.
			if((lineCount-1)/3<=1&&GameState.dialogChoice>=0) GameState.textProgress+=49;//选择的话，就瞬间显现
			// The reveal counter goes up by one on every paint, so the box opens over time.
			GameState.textProgress++;
			// The clip grows 2 pixels per tick: a reveal of 10 shows 20 pixels.
			int clipHeight = GameState.textProgress*2;
			// Any height of 55 or more becomes 60, which shows the whole text area.
			if(clipHeight>=55) clipHeight= 60;
			// The text is clipped to a 200-pixel-wide area starting at y 158, with the height
			// worked out above.
			canvas.setClip(20,158, 200, clipHeight);//画框
			// offsetY moves short pages down. It only applies when the choice buttons are not
			// taking up the bottom row: before the last page, or when there is no choice.
			int offsetY = 0; //行数少时, 文字往下移
			if(GameState.messagePage<(lineCount-1)/3||GameState.dialogChoice<0) {
				// When the page's second and third lines both match "", the text moves 16 pixels
				// down; when only the third does, 8.
				if(GameState.messageLines[GameState.messagePage*3+1]==""&&GameState.messageLines[GameState.messagePage*3+2]=="") {
					offsetY = 16;
				}else if(GameState.messageLines[GameState.messagePage*3+2]=="") {
					offsetY=8;
				}
			}
			// Alignment 0 left-aligns the lines as one block centered on the widest line; any
			// other value centers each line on x 120.
			if(GameState.messageAlign==0){ 
				// maxWidth ends as the widest of the three lines: widths 80, 120 and 60 put the block
				// at x 120 - 60 = 60.
				int maxWidth = 0;
				for(int i=0; i<3; i++){
					//遍历判断长宽度
					if(maxWidth<font.stringWidth(GameState.messageLines[GameState.messagePage*3+i])) maxWidth= font.stringWidth(GameState.messageLines[GameState.messagePage*3+i]);
				}
				// Each line is drawn twice: a light copy one pixel lower, then the main color on
				// top.
				for(int i=0; i<3; i++){
					canvas.setColor(220, 240, 255);
					canvas.drawString(GameState.messageLines[GameState.messagePage*3+i], 120-maxWidth/2, (i+4)*16+108+offsetY+1-12);
					canvas.setColor(30, 70, 170);
					canvas.drawString(GameState.messageLines[GameState.messagePage*3+i], 120-maxWidth/2, (i+4)*16+108+offsetY-12);
				}
			}else{
				// Same shadowed drawing, but each line is centered by itself.
				for(int i=0; i<3; i++){
					canvas.setColor(220, 240, 255);
					canvas.drawString(GameState.messageLines[GameState.messagePage*3+i], 120, (i+4)*16+108+offsetY+1-12, 2);
					canvas.setColor(30, 70, 170);
					canvas.drawString(GameState.messageLines[GameState.messagePage*3+i], 120, (i+4)*16+108+offsetY-12, 2);
				}
			}
			// The choice buttons appear only on the last page, and only when dialogChoice is not
			// negative.
			if(GameState.messagePage>=(lineCount-1)/3&&GameState.dialogChoice>=0) {
				//显示确定/取消
				canvas.setColor(255, 177, 159);//选择框
				// dialogChoice 0 places the highlight at x 70 and 1 at x 130, matching the two
				// touch areas.
				canvas.fillRect(70+GameState.dialogChoice*60, 191, 40, 14);//焦点
				DrawHelper.addTouchArea(canvas, 3, 70, 191, 40, 14, 917504);
				DrawHelper.addTouchArea(canvas, 3, 130, 191, 40, 14, 917505);
				canvas.drawRegion(GameState.uiImage, 108-1+GameState.dialogChoice*60+GameState.frameCount/6%2, 194, 66, 0, 16, 10);
				canvas.setColor(30, 30, 30);
				canvas.drawString("确定", 90, 192, 2);
				canvas.drawString("取消", 150, 192, 2);
			}else{
			    // The continue marker waits until the reveal reaches 17, when the clip is 34
			    // pixels tall.
			    if(GameState.textProgress>=17){
					 if(GameState.frameCount/8%2==0) {
						 canvas.drawRegion(GameState.uiImage, 208, 213, 60, 0, 6, 3);//浮标
					 }
			    }
			    // With no choice showing, any tap on the screen advances the message.
			    DrawHelper.addFullScreenTouch();
			}
			// The clip is cleared so later drawing is not limited to the text box.
			canvas.clearClip();
		}
	}

	/**
	 * Builds a screen through create with the two given strings, then sets cachedCursor to 1. The
	 * first craft-list paint then sees a mismatch with GameState's cursorRow and scrollOffset and rebuilds
	 * cachedOffset and cachedCursor from them.
	 */
	private static CityMenuScreen createWithCursor(String title, String choices) {
		CityMenuScreen screen = create(title, choices);
		screen.cachedCursor = 1;
		return screen;
	}
	

    private CityMenuScreen task;
    public int status;
    public int level;
    public boolean enabled;
    private int step;

    // Handles key input for the menu selected by GameState.screenMode.
    private boolean updateMenu() {
        // Summary list: the offset is clamped to 0..listCount-3, so three rows stay visible; with
        // listCount 10 the largest offset is 7.
        if (GameState.screenMode == 29) {
            if (this.input.isRepeated(131072) && --GameState.scrollOffset < 0) {
                GameState.scrollOffset = 0;
            }

            if (this.input.isRepeated(524288)) {
                if (++GameState.scrollOffset > GameState.listCount - 3) {
                    GameState.scrollOffset = GameState.listCount - 3;
                }

                // Runs after the upper clamp because a list shorter than three rows makes
                // listCount-3 negative; the offset then stays at 0.
                if (GameState.scrollOffset < 0) {
                    GameState.scrollOffset = 0;
                }
            }

            // Pays the year's tax income and builds the yearly report; years come from
            // elapsedWeeks/48+1, so weeks 0 to 95 count as the first two years.
            if (this.input.isTriggered(4194304)) {
                GameState.addMoney(GameState.taxIncome, 5);
                String message = this.localizeWithSuffix("合计 <0>两的年贡收入!!/", this.formatCurrency(GameState.taxIncome));
                if (GameState.elapsedWeeks / 48 + 1 <= 2) {
                    message = message + this.localizeWithSuffix("初年度藩内的总石高是|<0>石。|真是很顺利呢。/要努力在来年增加更多哦!!", GameState.formatNumber(GameState.totalYield));
                } else {
                    // yieldHistory[0] is compared with yieldHistory[1] as this year against last
                    // year; the sign picks one of three messages, and a drop is printed as a
                    // positive amount.
                    int difference = GameState.yieldHistory[0] - GameState.yieldHistory[1];
                    if (difference > 0) {
                        message = message + this.localizeWithSuffix("藩内的总石高|比去年增加<0>石，达到了|<1>石。/以后要努力增加更多哦!!", GameState.formatNumber(difference) + "\t" + GameState.formatNumber(GameState.totalYield));
                    } else if (difference < 0) {
                        message = message + this.localizeWithSuffix("藩内的总石高|比去年减少 <0>石，达到了|<1>石的石高了…/以后要加倍努力增加石高!!", GameState.formatNumber(-difference) + "\t" + GameState.formatNumber(GameState.totalYield));
                    } else {
                        message = message + this.localizeWithSuffix("藩内的总石高与去年没变化的<0>石。/以后要努力增加更多哦!!", GameState.formatNumber(GameState.totalYield));
                    }
                }

                GameState.showMessage(message, 32);
            }
        } else if (GameState.screenMode == 30) {
            // End-of-game confirmation in two presses: the first only moves subState from 0 to 1,
            // the second records the results; both require awaitingConfirm to be 1 and clear it.
            if (this.input.isTriggered(1048576)) {
                if (GameState.subState == 0 && GameState.awaitingConfirm == 1) {
                    GameState.awaitingConfirm = 0;
                    GameState.animTimer = 0;
                    GameState.subState = 1;
                } else if (GameState.subState == 1 && GameState.awaitingConfirm == 1) {
                    GameState.awaitingConfirm = 0;
                    GameState.animTimer = 0;
                    GameState.subState = 0;
                    GameState.gameCleared = 1;
                    byte highScoreUpdated = 0;
                    // Only high-score slot 0 is compared; it is replaced, with the domain name and
                    // a mark of 0, when strictly beaten.
                    if (GameState.highScores[0] < GameState.completionPoints) {
                        GameState.highScoreNames[0] = GameState.domainName;
                        GameState.highScores[0] = GameState.completionPoints;
                        GameState.highScoreMarks[0] = 0;
                        highScoreUpdated = 1;
                    }
                    // The final funds go into the best funds (slot 1) now, not only when the high
                    // scores are opened.
                    GameState.prepareRecords();

                    int trophyRank;
                    // Points map to a trophy rank from 1 to 4; for example 170000 points is at
                    // least 160000 but below 200000, which gives rank 3.
                    if (GameState.completionPoints >= 200000) {
                        trophyRank = 4;
                    } else if (GameState.completionPoints >= 160000) {
                        trophyRank = 3;
                    } else if (GameState.completionPoints >= 120000) {
                        trophyRank = 2;
                    } else {
                        trophyRank = 1;
                    }

                    byte trophyUpdated = 0;
                    if (GameState.mapBestPoints[GameState.selectedMap] < GameState.completionPoints) {
                        GameState.mapBestPoints[GameState.selectedMap] = GameState.completionPoints;
                    }

                    // The stored trophy only moves upward, so a lower rank on a replayed map
                    // leaves the earlier trophy and reports no trophy this time.
                    if (GameState.mapTrophies[GameState.selectedMap] < trophyRank) {
                        GameState.mapTrophies[GameState.selectedMap] = trophyRank;
                        trophyUpdated = 1;
                    }

                    // The records are kept with the settings.
                    try {
                        this.saveManager.saveSettings();
                    } catch (Exception e) {
                    }

                    String message;
                    if (highScoreUpdated == 1) {
                        message = "" + localize("恭喜你啊!!|完成点数的高分榜更新了。");
                    } else {
                        message = "" + localize("很遗憾这次游戏没有能够更新高分榜。");
                    }

                    if (trophyUpdated == 0) {
                        message = message + localize("/并且根据完成点数，江户将军的奖杯…没有得到。");
                    } else {
                        // The name comes from the stored rank, which at this point equals
                        // trophyRank because it was just raised.
                        String trophyName = "";
                        if (GameState.mapTrophies[GameState.selectedMap] == 1) {
                            trophyName = trophyName + "「铜制奖杯」";
                        }

                        if (GameState.mapTrophies[GameState.selectedMap] == 2) {
                            trophyName = trophyName + "「银制奖杯」";
                        }

                        if (GameState.mapTrophies[GameState.selectedMap] == 3) {
                            trophyName = trophyName + "「金质奖杯」";
                        }

                        if (GameState.mapTrophies[GameState.selectedMap] == 4) {
                            trophyName = trophyName + "「星光奖杯」";
                        }

                        message = message + this.localizeWithSuffix("/并且根据完成点数从江户将军处得到<0>!!恭喜恭喜。/这个奖杯将会在开始画面「从头开始」的地图选择画面可以看到。", localize(trophyName));
                    }

                    GameState.showMessage(message + localize("/接着，最好资产的高分榜没有更新，游戏可以继续玩!!/下次新游戏时，店和设施的等级会集成到其他地图，更容易获得高分了。/那么今后小镇的发展就拜托你了!!"), 0);
                }
            }
        } else if (GameState.screenMode == 31) {
            // Map selection: the cursor wraps across maps 0 to 2, and each move calls setDisplay
            // with the value tied to that map.
            if (GameState.subState == 0) {
                if (this.input.isRepeated(131072) && --GameState.cursorRow < 0) {
                    GameState.cursorRow = 2;
                }

                if (this.input.isRepeated(524288) && ++GameState.cursorRow > 2) {
                    GameState.cursorRow = 0;
                }

                if (this.input.isRepeated(131072) || this.input.isRepeated(524288)) {
                    if (GameState.cursorRow == 0) {
                        GameState.setDisplay(0, 0);
                    } else if (GameState.cursorRow == 1) {
                        GameState.setDisplay(0, 2);
                    } else if (GameState.cursorRow == 2) {
                        GameState.setDisplay(0, 7);
                    }
                }

                if (this.input.isTriggered(4194304)) {
                    GameState.screenMode = 0;
                    GameState.cursorRow = 0;
                }

                // Confirming copies the cursor into selectedMap before the cursor is reused for
                // the five setup rows; cancelling from those rows puts it back on selectedMap.
                if (this.input.isTriggered(1048576)) {
                    GameState.selectedMap = GameState.cursorRow;
                    GameState.subState = 1;
                    GameState.cursorRow = 0;
                }
            } else if (GameState.subState == 1) {
                // Row 2 switches founderGenders[0] between 0 and 1; founderLook goes back to 0 because
                // the other type's face list may be shorter.
                if (GameState.cursorRow == 2 && (this.input.isRepeated(262144) || this.input.isRepeated(65536))) {
                    ++GameState.founderGenders[0];
                    GameState.founderGenders[0] %= 2;
                    GameState.founderLook = 0;
                }

                if (GameState.cursorRow == 3) {
                    // Row 3 cycles founderLook within the face list of the current type, wrapping at
                    // either end.
                    if (this.input.isRepeated(262144) && ++GameState.founderLook >= GameState.faceIds[GameState.founderGenders[0]].length) {
                        GameState.founderLook = 0;
                    }

                    if (this.input.isRepeated(65536) && --GameState.founderLook < 0) {
                        GameState.founderLook = GameState.faceIds[GameState.founderGenders[0]].length - 1;
                    }
                }

                // Rewritten on every call, so the chosen face always matches the current type and
                // index.
                GameState.faceType[0] = (byte)GameState.faceIds[GameState.founderGenders[0]][GameState.founderLook];
                if (this.input.isRepeated(131072) && --GameState.cursorRow < 0) {
                    GameState.cursorRow = 4;
                }

                if (this.input.isRepeated(524288) && ++GameState.cursorRow > 4) {
                    GameState.cursorRow = 0;
                }

                if (this.input.isTriggered(4194304)) {
                    GameState.subState = 0;
                    GameState.cursorRow = GameState.selectedMap;
                }

                // This confirm branch tests isRepeated rather than isTriggered, unlike the other
                // menus.
                if (this.input.isRepeated(1048576)) {
                    if (GameState.cursorRow == 0) {
                        GameState.inputMode = 1;
                        // inputMode is set for the dialog and reset to 0 once it returns; a null
                        // result leaves the old name as it was.
                        String text = new NameInput("藩的名字", GameState.domainName, 14).show(this.input);
                        GameState.focusedItem = -1;
                        this.frameLoop.refresh();
                        GameState.inputMode = 0;
                        if (text != null) {
                            GameState.domainName = text;
                        }
                    } else if (GameState.cursorRow == 1) {
                        GameState.inputMode = 3;
                        // The name edited here is the default name for the current player type,
                        // which is copied into personNames[0] when the game starts.
                        String text = new NameInput("名字", GameState.founderNames[GameState.founderGenders[0]], 12).show(this.input);
                        GameState.focusedItem = -1;
                        this.frameLoop.refresh();
                        GameState.inputMode = 0;
                        if (text != null) {
                            GameState.founderNames[GameState.founderGenders[0]] = text;
                        }
                    } else if (GameState.cursorRow == 4) {
                        // Starts the game: the mode chosen on the title form is stored, the state
                        // is reset, the save name is cleared and flag 13 records whether
                        // localization is active.
                        SaveManager.startMode = TitleForm.selectedMode;
                        GameState.personNames[0] = GameState.founderNames[GameState.founderGenders[0]];
                        GameState.startNewGame();
                        this.saveManager.setSaveName("");
                        this.saveManager.saveState.values[13] = Localizer.isLocalized() ? 0 : 1;
                        // When the width times height product exceeds 409920, flag 3 is forced to
                        // 0; input is then enabled only while flag 3 equals 1.
                        if (Rng.getWidth() * Rng.getHeight() > 409920) {
                            this.saveManager.loadedState.values[3] = 0;
                        }

                        this.input.setEnabled(this.saveManager.loadedState.values[3] == 1);
                        this.frameLoop.start(this.saveManager.session);
                    }
                }
            }
        } else if (GameState.screenMode == 32) {
            // The list cursor wraps over fifteen entries, 0 to 14; cancel goes straight back to
            // screenMode 0.
            if (this.input.isRepeated(262144) && --GameState.cursorColumn < 0) {
                GameState.cursorColumn = 14;
            }

            if (this.input.isRepeated(65536) && ++GameState.cursorColumn > 14) {
                GameState.cursorColumn = 0;
            }

            if (this.input.isTriggered(4194304)) {
                GameState.screenMode = 0;
            }
        } else if (GameState.screenMode == 33) {
            // Target list: each move wraps within listCount entries and resets animTimer.
            if (this.input.isRepeated(262144)) {
                if (++GameState.cursorColumn > GameState.listCount - 1) {
                    GameState.cursorColumn = 0;
                }

                GameState.animTimer = 0;
            }

            if (this.input.isRepeated(65536)) {
                if (--GameState.cursorColumn < 0) {
                    GameState.cursorColumn = GameState.listCount - 1;
                }

                GameState.animTimer = 0;
            }

            if (this.input.isTriggered(1048576)) {
                GameState.selectedTarget = GameState.listItems[GameState.cursorColumn];
                int found = -1;

                // Looks for an active person who leads an active group heading to the chosen
                // target; if several match, the highest index wins.
                for (int i = 0; i < GameState.residentCount; ++i) {
                    if (GameState.residentStates[i] > 0 && GameState.residentGroups[i] >= 0 && GameState.groupStates[GameState.residentGroups[i]] > 0 && GameState.groupMembers[GameState.residentGroups[i]][0] == i && GameState.groupVisitorTypes[GameState.residentGroups[i]] == GameState.selectedTarget) {
                        found = i;
                    }
                }

                if (found >= 0) {
                    GameState.trackedResident = found;
                    GameState.scrollMode = 1;
                    GameState.scrollFromX = GameState.viewX;
                    GameState.scrollFromY = GameState.viewY;
                    // The scroll goes to the centre of the person's building; for example
                    // buildingX 100 and width 30 give 115.
                    GameState.scrollToX = GameState.buildingX[GameState.residentBuilding[GameState.trackedResident]] * 1 + GameState.buildingWidth[GameState.residentBuilding[GameState.trackedResident]] / 2;
                    GameState.scrollToY = GameState.buildingY[GameState.residentBuilding[GameState.trackedResident]] * 1 + GameState.buildingHeight[GameState.residentBuilding[GameState.trackedResident]] / 2;
                    GameState.scrollBuilding = GameState.residentBuilding[GameState.trackedResident];
                    GameState.scrollPhase = 2;
                    GameState.scrollTimer = 0;
                    GameState.screenMode = 0;
                    GameState.showPopup(0, 0, this.localizeWithSuffix("<0>先生追迹开始", GameState.personNames[GameState.residentPersons[GameState.trackedResident]]));
                    GameState.refreshView();
                }
            }
        } else if (GameState.screenMode == 34) {
            // Detail list: the offset stays within 0..pageCount-1; cancel returns to menu 1
            // through initMode.
            if (this.input.isRepeated(131072) && --GameState.scrollOffset < 0) {
                GameState.scrollOffset = 0;
            }

            if (this.input.isRepeated(524288) && ++GameState.scrollOffset > GameState.pageCount - 1) {
                GameState.scrollOffset = GameState.pageCount - 1;
            }

            if (this.input.isTriggered(4194304)) {
                GameState.screenMode = 1;
                GameState.initMode(1);
            }
        } else if (GameState.screenMode == 35) {
            int closed = 0;
            if (this.input.isRepeated(262144)) {
                // Event text is shown six entries per page; newsCount 13 gives pages 0 to 2
                // because (13-1)/6 is 2.
                if (++GameState.newsPage > (GameState.newsCount - 1) / 6) {
                    GameState.newsPage = 0;
                }
            } else if (this.input.isTriggered(1048576) && ++GameState.newsPage > (GameState.newsCount - 1) / 6) {
                GameState.newsPage = 0;
                closed = 1;
            }

            if (this.input.isRepeated(65536) && --GameState.newsPage < 0) {
                GameState.newsPage = (GameState.newsCount - 1) / 6;
            }

            if (this.input.isTriggered(4194304) || closed == 1) {
                // Event type 1 opens menu 25 with an effect and a banner; no type leads back to
                // menu 0, and any other type keeps the current screenMode.
                if (GameState.eventType > 0) {
                    if (GameState.eventType == 1) {
                        GameState.startEffect(1, 3);
                        GameState.showMessage(localize("夏之间能力提升"), 14, 3);
                        GameState.effectIndex = 0;
                        GameState.setDisplay(4, GameState.effectIndex);
                        GameState.screenMode = 25;
                    }
                } else {
                    GameState.screenMode = 0;
                }

                GameState.eventStep = 0;
                GameState.eventType = 0;
                // Any pending reward is paid once and cleared with the other event fields, so
                // closing again pays nothing.
                if (GameState.rewardMoney != 0) {
                    GameState.addMoney(GameState.rewardMoney, GameState.rewardCategory);
                }

                GameState.rewardMoney = 0;
                GameState.rewardCategory = 0;
                GameState.newsPage = 0;
                GameState.focusedTarget = -999;
            }
        } else if (GameState.screenMode == 91) {
            if (this.input.isRepeated(65536) || this.input.isRepeated(262144)) {
                // Switches the ranking view between 0 and 1; when exactly one of the two high
                // scores is nonzero, rankingTab is held at 0.
                GameState.cursorColumn = ++GameState.cursorColumn % 2;
                if (GameState.highScores[0] > 0L && GameState.highScores[1] == 0L || GameState.highScores[0] == 0L && GameState.highScores[1] > 0L) {
                    GameState.rankingTab = 0;
                }
            }

            if (this.input.isTriggered(4194304)) {
                GameState.screenMode = 0;
                GameState.cursorRow = 1;
            }
        } else if (GameState.screenMode == 96) {
            if (this.input.isRepeated(262144)) {
                if (++GameState.cursorColumn > GameState.listCount - 1) {
                    GameState.cursorColumn = 0;
                }

                GameState.animTimer = 0;
            }

            if (this.input.isRepeated(65536)) {
                if (--GameState.cursorColumn < 0) {
                    GameState.cursorColumn = GameState.listCount - 1;
                }

                GameState.animTimer = 0;
            }

            // Dormitory assignment: resident counts are rebuilt from every active person's home
            // before free buildings are collected.
            if (this.input.isTriggered(1048576)) {
                GameState.selectedTarget = GameState.listItems[GameState.cursorColumn];

                for (int i = 0; i < GameState.buildingCount; ++i) {
                    GameState.residentCounts[i] = 0;
                }

                for (int i = 0; i < GameState.residentCount; ++i) {
                    if (GameState.residentStates[i] > 0 && GameState.residentHome[i] >= 0) {
                        GameState.residentCounts[GameState.residentHome[i]]++;
                    }
                }

                GameState.candidateCount = 0;

                for (int i = 0; i < GameState.buildingCount; ++i) {
                    // A candidate is active, has buildingState 0, belongs to type category 8 and
                    // has no residents.
                    if (GameState.buildingActive[i] > 0 && GameState.buildingState[i] == 0 && GameState.buildingCategory[GameState.buildingTypes[i]] == 8 && GameState.residentCounts[i] == 0) {
                        GameState.candidates[GameState.candidateCount++] = i;
                    }
                }

                if (GameState.candidateCount > 0) {
                    // One free building is picked at random; a negative result from assignHome is
                    // shown as a failure notice.
                    int result = GameState.assignHome(GameState.selectedTarget, GameState.candidates[GameState.random(GameState.candidateCount)]);
                    if (result < 0) {
                        GameState.showPopup(0, 0, "住宿处理失败");
                    }
                } else {
                    GameState.showPopup(0, 0, "没有空的宿舍");
                }

                // The menu closes whether the assignment worked, failed or found no free building.
                GameState.screenMode = 0;
            }
        } else if (GameState.screenMode == 97) {
            // This list only moves the cursor, wrapping like the others and resetting animTimer.
            if (this.input.isRepeated(262144)) {
                if (++GameState.cursorColumn > GameState.listCount - 1) {
                    GameState.cursorColumn = 0;
                }

                GameState.animTimer = 0;
            }

            if (this.input.isRepeated(65536)) {
                if (--GameState.cursorColumn < 0) {
                    GameState.cursorColumn = GameState.listCount - 1;
                }

                GameState.animTimer = 0;
            }
        }

        // Every branch ends here, so the method returns true whatever screenMode holds.
        return true;
    }

	// Progress marker of the last draw, set step by step while laying out the screen
	public static int drawStep = 0;
	private int originX;
	private int originY;
	/**
	 * For type 7 the choice buttons are drawn only when this equals 2.
	 */
	private int messageMode;
	public int countdown;
	/**
	 * When non-zero and less than 500 ms in the past, every frame ends with a redraw request.
	 */
	public long elapsedTime;

	/**
	 * One row per formType: {x, y, y offset}. Column 2 is added to y while the town is the bottom
	 * form, and a value of 3 there moves a full-screen form up 3 pixels.
	 */
	static int[][] FORM_LAYOUT = { { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 },
			{ 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 }, { 0, 0, 0 } };

	/**
	 * The town menu form (type 9) is special: it is drawn in the town's own coordinates, not centred
	 * over it, and it is drawn whether or not it is the current screen, as are the forms below it.
	 */
	boolean isSpecialForm() {
		return this.formType == 9;
	}

	@Override
	public final void advanceFrame(Graphics canvas) {

		// Base-class frame work runs before this form moves the canvas origin.
		super.advanceFrame(canvas);
		int x = this.originX;
		int y = this.originY;
		// The third FORM_LAYOUT column is added to y only when the bottom form is the save
		// manager's session.
		if (this.frameLoop.getForm(0) == this.saveManager.session) {
			y += FORM_LAYOUT[this.formType][2];
		}

		// Centre the 240x240 layout on larger screens
		if (uiManager.getWidth() > 240 || uiManager.getHeight() > 240) {
			drawStep = 1015;
			int bottomKind = this.frameLoop.getForm(0).getKind();
			drawStep = 1020;
			// The offset is kept unless the bottom form is kind 2 and this form is special.
			// Example on 320x480: x grows by (320-240)/2 = 40 and y by (480-240-12)/2 = 114.
			if (bottomKind != 2 || !this.isSpecialForm()) {
				x += (uiManager.getWidth() - 240) / 2;
				y += (uiManager.getHeight() - 240 - 12) / 2;
			}

			drawStep = 1030;
		}

		drawStep = 1040;
		// True only when the Platform property contains "Android 3"; on other platforms a
		// full-screen form whose layout column is 3 moves up 3 pixels.
		boolean isAndroid3 = IApplication.getProperty("Platform").indexOf("Android 3") != -1;
		boolean fullScreen = IApplication.getInstance().isFullScreen();
		if (!isAndroid3 && fullScreen && FORM_LAYOUT[this.formType][2] == 3) {
			y -= 3;
		}
		drawStep = 1070;
		this.frameLoop.getTopForm();
		drawStep = 1080;
		// All later coordinates are relative to this origin, so the layout is written for a
		// 240-pixel-wide area.
		canvas.setTranslate(x, y);

		// The try/finally makes sure the origin reset and the redraw check also run after the
		// early returns below.
		try {
			// An active form, or one with a positive level, draws no content at all.
			if (!this.active && this.level <= 0) {
				if (!this.isSpecialForm()) {
					// A normal form that is not the current screen is drawn only when the top form
					// is kind 4, which is cast to this class, and is either special or has the
					// same formType.
					if (!SaveManager.isCurrentScreen(this)) {
						Form topForm = this.frameLoop.getTopForm();
						if (topForm.getKind() != 4) {
							return;
						}

						CityMenuScreen form = (CityMenuScreen) topForm;
						if (!form.isSpecialForm() && form.formType != this.formType) {
							return;
						}
					}
				}
				Font font = canvas.getFont();
				// Message-box types: a title, a frame, and the wrapped text in a 187x32 area.
				if (this.formType == 1 || this.formType == 7 || this.formType == 2) {
					GameState.drawTitleWindow(canvas, 200, 110, 0, "メッセージ");
					GameState.drawPanel(canvas, 26, 90, 213, 148);
					TextBox.drawWrapped(canvas, this.title, 26.0F, 105.0F, 187.0F, 32.0F, Graphics.rgb(6, 6, 6));
					// Type 7 shows buttons only when messageMode is 2; types 1 and 2 always show
					// them.
					if (this.formType != 7 || this.messageMode == 2) {
						int n = 0;
						int width = 0;

						int index;
						// The first pass finds the widest label, and every button then uses that
						// width plus 2, so all buttons are the same size.
						for (index = 0; index < this.items.length; ++index) {
							width = font.stringWidth(this.items[index]);
							if (n < width) {
								n = width;
							}
						}

						width = n + 2;

						for (index = 0; index < this.items.length; ++index) {
							// Button centres sit 65 apart around x = 120. With three items the
							// offset is 2*65/2 = 65, giving 55, 120 and 185. With two items it is
							// 65/2 = 32, giving 88 and 153.
							n = 120 - (this.items.length - 1) * 65 / 2 + index * 65;
							if (index == this.cachedCursor) {
								canvas.setColor(255, 177, 159);
								canvas.fillRect(n - width / 2 - 5, 154.0F, width + 10, 14.0F);
							}
							canvas.setColor(Graphics.rgb(7, 7, 7));
							canvas.drawString(this.items[index], n, 155.0F, 2);
							// A single button gets no touch area; with several, each one's id ORs
							// its index into a fixed base value.
							if (this.items.length == 1) {
								DrawHelper.addFullScreenTouch();
							} else {
								DrawHelper.addTouchArea(canvas, 2, n - width / 2 - 5, 154, width + 10, 14, 131072 | index);
							}
						}
					}
				} else if (this.formType != 3 && this.formType != 4) {
					if (this.formType == 12) {
						System.out.println("SubForm_draw");
						// A 2000x2000 area starting at -1000 covers the whole screen with id 22,
						// and the three-entry menu is drawn with GameState.cursorRow as the
						// selection.
						DrawHelper.addTouchArea(canvas, 4, -1000, -1000, 2000, 2000, 22);
						drawMenu(canvas, new String[] { "继续", "从头开始", "删除" }, 150, 160, GameState.cursorRow);
					} else if (this.formType == 9) {
						// For type 9 these layers are drawn in this order, so each one paints over
						// the ones before it.
						drawScreen(canvas);
						drawMenuScreens(canvas);
						drawContent(canvas);
						paintScreen(canvas);
						drawDialogs(canvas);

						canvas.getFont();
						// Menu 34 shows the selected building; type 2 buildings also get their
						// level in the title.
						if (GameState.screenMode == 34) {
							if (GameState.buildingCategory[GameState.selectedBuilding] == 2) {
								GameState.drawTitleWindow(canvas, 220, 170, 11,
										localize("建筑信息") + " " + localize(GameState.facilityNames[GameState.selectedBuilding]) + " "
												+ localizeWithNumber("Lv.<0>", GameState.buildingLevels[GameState.selectedBuilding]));
							} else {
								GameState.drawTitleWindow(canvas, 220, 170, 11,
										localize("建物情報") + " " + localize(GameState.facilityNames[GameState.selectedBuilding]));
							}

							GameState.drawPanel(canvas, 17, 85, 219, 195);
							// Building types 3 to 8 and 10, or building id 47, have one info page;
							// every other building has two.
							if (GameState.buildingCategory[GameState.selectedBuilding] == 3) {
								GameState.pageCount = 1;
							} else if (GameState.buildingCategory[GameState.selectedBuilding] == 4) {
								GameState.pageCount = 1;
							} else if (GameState.buildingCategory[GameState.selectedBuilding] == 5) {
								GameState.pageCount = 1;
							} else if (GameState.buildingCategory[GameState.selectedBuilding] == 6) {
								GameState.pageCount = 1;
							} else if (GameState.buildingCategory[GameState.selectedBuilding] == 7) {
								GameState.pageCount = 1;
							} else if (GameState.buildingCategory[GameState.selectedBuilding] == 8) {
								GameState.pageCount = 1;
							} else if (GameState.buildingCategory[GameState.selectedBuilding] == 10) {
								GameState.pageCount = 1;
							} else if (GameState.buildingKinds[GameState.selectedBuilding] == 47) {
								GameState.pageCount = 1;
							} else {
								GameState.pageCount = 2;
							}

							// cachedCursor stores cursorRow + scrollOffset, so the check fails once either value
							// changes. Example: scrollOffset 1, cursorRow 2 sets cachedOffset 1 and cachedCursor 3;
							// on the next frame 3 - 1 equals 2 and the scrollOffset still equals 1, so
							// nothing is recomputed.
							if (GameState.cursorRow != this.cachedCursor - this.cachedOffset || GameState.scrollOffset != this.cachedOffset) {
								this.cachedOffset = GameState.scrollOffset;
								this.cachedCursor = GameState.cursorRow + this.cachedOffset;
							}

							// The scroll area uses the page count worked out above.
							DrawHelper.addTouchArea(canvas, 12, 220, 85, 3, 110, 262144,
									TouchParams.fromValues(new int[] { GameState.pageCount, 1, 131072 }).withMode(4));
							// scrollOffset <= 1 includes page 0, so type 2 buildings show category and
							// price on both pages.
							if (GameState.scrollOffset <= 1 && GameState.buildingCategory[GameState.selectedBuilding] == 2) {
								canvas.setColor(60, 100, 200);
								canvas.drawString("分类", 126.0F, 198.0F);
								// Category icons are 15 pixels wide in a strip starting at x 131;
								// category 2 is read from x 161.
								canvas.drawRegion(GameState.uiImage, 154.0F, 197.0F,
										GameState.pointType[GameState.selectedBuilding] * 15 + 131, 70, 15, 15);
								canvas.setColor(30, 30, 30);
								canvas.drawString(GameState.materialNames[GameState.pointType[GameState.selectedBuilding]],
										210.0F, 198.0F, 4);
								canvas.setColor(60, 100, 200);
								canvas.drawString("商品价格", 114.0F, 70.0F);
								canvas.setColor(30, 30, 30);
								// When the stored price is below productPrice(1, ...), drawNumber's
								// returned width is used to place an icon and then the stored
								// price to the left of the right-aligned productPrice value; otherwise
								// only productPrice is drawn.
								if (GameState.basePrices[GameState.selectedBuilding][0] < GameState.productPrice(1, GameState.selectedBuilding)) {
									int numberWidth = GameState.drawNumber(canvas, 216, 72,
											GameState.productPrice(1, GameState.selectedBuilding), 1, 1, 3);
									canvas.drawRegion(GameState.numberImage, 196 - numberWidth, 72.0F, 100, 0, 8, 10);
									GameState.drawNumber(canvas, 196 - numberWidth - 2, 72,
											GameState.basePrices[GameState.selectedBuilding][0], 0, 1);
								} else {
									GameState.drawNumber(canvas, 200, 72, GameState.productPrice(1, GameState.selectedBuilding), 1, -1);
								}
							}

							if (GameState.scrollOffset == 0) {
								// Upkeep shares y = 70 with the price label, which only type 2
								// draws, and is shown only when it is positive.
								if (GameState.buildingCategory[GameState.selectedBuilding] != 2 && GameState.upkeepCosts[GameState.selectedBuilding] > 0) {
									canvas.setColor(60, 100, 200);
									canvas.drawString("月额维持费", 114.0F, 70.0F);
									canvas.setColor(30, 30, 30);
									canvas.drawString(formatCurrency(GameState.upkeepCosts[GameState.selectedBuilding]),
											216.0F, 70.0F, 4);
								}

								// boxX is the x of the building preview box: 84 for types that
								// show only text, 44 when the stat panel fills the right side.
								int boxX;
								if (GameState.buildingCategory[GameState.selectedBuilding] == 8) {
									canvas.setColor(60, 100, 200);
									canvas.drawString("投宿客", 120.0F, 94.0F);
									canvas.setColor(30, 30, 30);
									canvas.drawString("会有旅行客发来预约", 120.0F, 174.0F, 2);
									boxX = 84;
								} else if (GameState.buildingCategory[GameState.selectedBuilding] == 3) {
									canvas.drawString("周围店铺的石高容易提升", 120.0F, 174.0F, 2);
									boxX = 84;
								} else if (GameState.buildingCategory[GameState.selectedBuilding] == 4) {
									canvas.drawString("所有职业都能得到收入", 120.0F, 174.0F, 2);
									canvas.setColor(60, 100, 200);
									canvas.drawString("周围建筑物石高再提升", 120.0F, 198.0F, 2);
									boxX = 84;
								} else if (GameState.buildingCategory[GameState.selectedBuilding] == 5) {
									canvas.drawString("周围的石高也有提升", 120.0F, 174.0F, 2);
									boxX = 84;
								} else if (GameState.buildingCategory[GameState.selectedBuilding] == 6) {
									canvas.drawString("农民耕耘得到收入", 120.0F, 174.0F, 2);
									canvas.setColor(60, 100, 200);
									canvas.drawString("石高越高收入越增加", 120.0F, 198.0F, 2);
									boxX = 84;
								} else if (GameState.buildingCategory[GameState.selectedBuilding] == 7) {
									canvas.drawString("工匠和商人得到收入", 120.0F, 174.0F, 2);
									canvas.setColor(60, 100, 200);
									canvas.drawString("周围建筑中也能发现工艺品", 120.0F, 198.0F, 2);
									boxX = 84;
								} else if (GameState.buildingCategory[GameState.selectedBuilding] == 10) {
									canvas.drawString("居民们集中在一起提高能力", 120.0F, 174.0F, 2);
									boxX = 84;
								} else if (GameState.buildingKinds[GameState.selectedBuilding] == 47) {
									canvas.setColor(60, 100, 200);
									canvas.drawString("新居民搬迁过来", 120.0F, 174.0F, 2);
									boxX = 84;
								} else {
									canvas.setColor(224, 255, 224);
									canvas.fillRect(128.0F, 94.0F, 80.0F, 71.0F);

									// Four stat rows, 18 pixels apart, each with a label and an
									// icon taken from a 16-pixel strip.
									for (int row = 0; row < 4; ++row) {
										canvas.setColor(60, 100, 200);
										canvas.drawString(GameState.statNames[row], 148.0F, row * 18 + 107 - 12);
										canvas.drawRegion(GameState.iconImage, 128.0F, row * 18 + 108 - 10 - 4,
												row * 16, 0, 16, 16);
										// A positive rank draws that many icons. The first three
										// come from one icon row at x 175, 185 and 195, and the
										// fourth and fifth come from another row and restart at x
										// 175. A negative rank draws -stars icons of a third kind,
										// and zero draws none.
										int stars = GameState.affinityLevel(GameState.affinity(1, GameState.selectedBuilding, row));
										if (stars >= 0) {
											for (int star = 0; star < stars; ++star) {
												if (star >= 3) {
													canvas.drawRegion(GameState.numberImage, (star - 3) * 10 + 175,
															row * 18 + 107 - 9, 92, 31, 8, 9);
												} else {
													canvas.drawRegion(GameState.numberImage, star * 10 + 175,
															row * 18 + 107 - 9, 92, 11, 8, 9);
												}
											}
										} else if (stars < 0) {
											for (int star = 0; star < -stars; ++star) {
												canvas.drawRegion(GameState.numberImage, star * 10 + 175,
														row * 18 + 107 - 9, 100, 21, 8, 9);
											}
										}
									}

									// At level 5 or higher no progress line is drawn.
									if (GameState.buildingLevels[GameState.selectedBuilding] >= 5) {
										canvas.setColor(30, 30, 255);
										canvas.drawString("建筑物达到最高等级", 120.0F, 172.0F, 2);
										boxX = 44;
									} else {
										// The threshold for the current level is at index level -
										// 1, and the progress line appears only when that
										// threshold is positive; remaining is the threshold minus
										// the visitors.
										if (GameState.levelThresholds[GameState.selectedBuilding][GameState.buildingLevels[GameState.selectedBuilding]
												- 1] > 0) {
											canvas.setColor(30, 30, 30);
											canvas.drawString("距一等级", 32.0F, 172.0F);
											int remaining = GameState.levelThresholds[GameState.selectedBuilding][GameState.buildingLevels[GameState.selectedBuilding]
													- 1] - GameState.usageCounts[GameState.selectedBuilding];
											canvas.drawString("还有", 148.0F, 172.0F);
											canvas.drawString(FontCache.get(",-12"), localizeWithNumber("<0>人", remaining),
													208.0F, 172.0F, 4);
											canvas.drawRegion(GameState.uiImage, 96.0F, 176.0F, 0, 42, 47, 6);
											// Level 1 measures from zero; higher levels measure
											// from the previous threshold. Example: thresholds 100
											// and 250, level 2, 200 visitors gives remaining 50,
											// span 150 and a bar width of (150-50)*47/150 = 31.
											int span;
											if (GameState.buildingLevels[GameState.selectedBuilding] == 1) {
												span = GameState.levelThresholds[GameState.selectedBuilding][GameState.buildingLevels[GameState.selectedBuilding]
														- 1];
											} else {
												span = GameState.levelThresholds[GameState.selectedBuilding][GameState.buildingLevels[GameState.selectedBuilding]
														- 1] - GameState.levelThresholds[GameState.selectedBuilding][GameState.buildingLevels[GameState.selectedBuilding]
																- 2];
											}

											// Progress bar towards the next level
											canvas.drawRegion(GameState.uiImage, 96.0F, 176.0F, 0, 48,
													(span - remaining) * 47 / span, 6);
											// A one-pixel cap at x 143 marks the end of the
											// 47-pixel bar that starts at 96.
											canvas.drawRegion(GameState.uiImage, 143.0F, 176.0F, 0, 42, 1, 6);
										}

										boxX = 44;
									}
								}

								// Preview background: a 93x53 box with a 93x17 label strip under
								// it.
								canvas.setColor(255, 255, 220);
								canvas.fillRect(boxX - 14, 94.0F, 93.0F, 53.0F);
								canvas.setColor(255, 255, 220);
								canvas.fillRect(boxX - 14, 148.0F, 93.0F, 17.0F);
								canvas.setClip(boxX - 14, 94.0F, 93.0F, 53.0F);
								int offsetX = 0;
								int offsetY = 0;
								// Shape 1 moves the building 15 right, shape 2 moves it 15 left,
								// and shape 3 lowers it by 15, or by 88 for type 4 buildings; 115
								// is then added to y in every case.
								if (GameState.spriteLayout[GameState.selectedBuilding] == 1) {
									offsetX = 15;
								} else if (GameState.spriteLayout[GameState.selectedBuilding] == 2) {
									offsetX = -15;
								} else if (GameState.spriteLayout[GameState.selectedBuilding] == 3) {
									if (GameState.buildingCategory[GameState.selectedBuilding] == 4) {
										offsetY = 88;
									} else {
										offsetY = 15;
									}
								}

								offsetY += 115;
								GameState.drawBuilding(canvas, offsetX + boxX, offsetY, GameState.selectedBuilding);
								canvas.clearClip();
								canvas.setColor(60, 100, 200);
								canvas.drawString("石高", boxX - 8, 150.0F);
								// The rating number ends at boxX + 66, inside the label strip.
								GameState.drawNumber(canvas, boxX - 12 + 78, 152, GameState.rating[GameState.selectedBuilding], 0, 1, 3);
							} else if (GameState.scrollOffset == 1
									&& GameState.buildingCategory[GameState.selectedBuilding] != 4 && GameState.buildingCategory[GameState.selectedBuilding] == 2) {
								canvas.setColor(224, 255, 224);
								canvas.fillRect(128.0F, 112.0F, 80.0F, 71.0F);
								canvas.setColor(60, 100, 200);
								canvas.drawString("能得到的点数", 129.0F, 95.0F);
								canvas.drawString("全年利益", 28.0F, 113.0F);
								canvas.drawString("全年利用", 28.0F, 131.0F);
								canvas.drawString("毎月維持费", 28.0F, 149.0F);
								canvas.setColor(30, 30, 30);
								// The placeholder's currency suffix depends on whether the
								// language is Japanese.
								if (usesRyoCurrency()) {
									canvas.drawString("--两", 116.0F, 113.0F, 4);
								} else {
									canvas.drawString("--G", 116.0F, 113.0F, 4);
								}

								canvas.drawString("--人", 116.0F, 131.0F, 4);
								canvas.drawString(formatCurrency(GameState.upkeepCosts[GameState.selectedBuilding]),
										116.0F, 167.0F, 4);

								for (int row = 0; row < 4; ++row) {
									int points = GameState.bonusLevel(1, GameState.selectedBuilding, row);
									// At most five marks per row; for example, 7 points draw 5
									// marks.
									int marks = points >= 5 ? 5 : points;

									for (int mark = 0; mark < marks; ++mark) {
										canvas.drawRegion(GameState.iconImage, mark * 16 + 128,
												(row + 1) * 18 + 108 - 10 - 4, row * 16, 17, 16, 15);
									}
								}
							}
						}

						// Six news lines per page, and the title shows page and total pages; for
						// example, 13 lines give (13-1)/6+1 = 3 pages.
						if (GameState.screenMode == 35) {
							GameState.drawTitleWindow(canvas, 192, 186, 11,
									localize("かわら版") + " " + (GameState.newsPage + 1) + "/"
											+ ((GameState.newsCount - 1) / 6 + 1));
							DrawHelper.addFullScreenTouch();
							// frameCount/4%3 moves the two arrows 0 to 2 pixels in opposite directions,
							// stepping every four frames.
							DrawHelper.addArrowButton(canvas, 36 - GameState.frameCount / 4 % 3, 45,
									this.saveManager.comPack.images[0], 3, 16);
							DrawHelper.addArrowButton(canvas, GameState.frameCount / 4 % 3 + 204, 45,
									this.saveManager.comPack.images[0], 1, 18);
							canvas.drawRegion(GameState.newsImage, 27.0F, 61.0F, 0, 154, 187, 28);
							canvas.setColor(60, 100, 200);
							canvas.drawString(FontCache.get("10,,+2"), GameState.newsTitle, 120.0F, 68.0F, 2);
							GameState.drawPanel(canvas, 31, 90, 209, 216);
							canvas.setColor(0, 0, 60);

							// Slots past newsCount on the last page stay empty.
							for (int line = 0; line < 6; ++line) {
								if (GameState.newsCount > GameState.newsPage * 6 + line) {
									canvas.drawString(GameState.newsLines[GameState.newsPage * 6 + line],
											42.0F, line * 18 + 114 - 12);
								}
							}
						}

						if (GameState.screenMode == 91) {
							GameState.drawTitleWindow(canvas, 200, 170, 0,
									localize("高分榜") + " " + (GameState.cursorColumn + 1) + "/2");
							DrawHelper.addArrowButton(canvas, 42 - GameState.frameCount / 4 % 3, 44,
									this.saveManager.comPack.images[0], 3, 16);
							DrawHelper.addArrowButton(canvas, GameState.frameCount / 4 % 3 + 192, 44,
									this.saveManager.comPack.images[0], 1, 18);
							canvas.setColor(70, 84, 79);
							canvas.drawRegion(GameState.rankingImages[2], 30.0F, 80.0F, 0, 0, 180, 80);
							canvas.setColor(60, 100, 200);
							if (GameState.cursorColumn == 0) {
								canvas.drawString("完结点数", 120.0F, 60.0F, 2);
							} else {
								canvas.drawString("15年间的最高资金", 120.0F, 60.0F, 2);
							}

							canvas.setColor(0, 0, 60);
							// A zero score shows a no-record message and passes 2 instead of 0 as
							// the fourth argument of drawCharacter.
							if (GameState.highScores[GameState.cursorColumn] == 0L) {
								canvas.drawString("没有记录", 120.0F, 166.0F, 2);
								GameState.drawCharacter(canvas, 35, 122, 7, 2, GameState.frameCount);
								GameState.drawCharacter(canvas, 55, 121, 5, 2, GameState.frameCount);
								GameState.drawCharacter(canvas, 190, 122, 0, 2, GameState.frameCount);
								GameState.drawCharacter(canvas, 170, 121, 2, 2, GameState.frameCount);
							} else {
								canvas.drawString(GameState.highScoreNames[GameState.cursorColumn], 120.0F, 166.0F, 2);
								GameState.drawCharacter(canvas, 35, 122, 7, 0, GameState.frameCount);
								GameState.drawCharacter(canvas, 55, 121, 5, 0, GameState.frameCount);
								GameState.drawCharacter(canvas, 190, 122, 0, 0, GameState.frameCount);
								GameState.drawCharacter(canvas, 170, 121, 2, 0, GameState.frameCount);
							}

							// The avatar is shown only for a positive score; walkFrames is stepped
							// every 6 frames across its first four entries.
							if (GameState.highScores[GameState.cursorColumn] > 0L) {
								if (GameState.cursorColumn == 0) {
									GameState.drawCharacter(canvas, 112, 120, 0, 0, GameState.walkFrames[GameState.frameCount / 6 % 4] + 6);
									GameState.drawEffect(canvas, 120, 96, 40);
								} else {
									GameState.drawCharacter(canvas, 112, 120, 23, 1, GameState.walkFrames[GameState.frameCount / 6 % 4] + 6);
									GameState.drawEffect(canvas, 120, 96, 12);
								}
							}

							canvas.setColor(200, 100, 60);
							// Page 0 shows a point total with a "P" suffix; page 1 shows a money
							// amount.
							if (GameState.cursorColumn == 0) {
								canvas.drawString(GameState.formatNumber(GameState.highScores[GameState.cursorColumn]) + "P",
										180.0F, 184.0F, 4);
							} else {
								canvas.drawString(formatCurrency(GameState.highScores[GameState.cursorColumn]),
										180.0F, 184.0F, 4);
							}

							canvas.setColor(60, 100, 200);
							canvas.drawString("高分", 60.0F, 184.0F);
						}

						// A notice (overlay 9) shows over the town and its menus, in a band at the bottom.
						if (GameState.overlayMode == 9) {
							GameState.drawPanel(canvas, 10, 212, 230, 232);
							canvas.setColor(30, 30, 30);
							canvas.drawString(GameState.popupText, 120.0F, 216.0F, 2);
						}
						canvas.getFont();
						drawDebugOverlay(canvas);
						// The menu ids drawn this frame are stored once all type 9 drawing is
						// done.
						GameState.lastMenuId = GameState.screenMode;
						GameState.lastSubMenuId = GameState.subMenuId;
					}
				}
			}
		} finally {
			// The origin is always reset so that later drawing is not shifted.
			canvas.setTranslate(0, 0);
			// This keeps requesting frames for up to 500 ms after elapsedTime, even when the form
			// drew nothing.
			if (this.elapsedTime != 0L && System.currentTimeMillis() - this.elapsedTime < 500L) {
				DrawHelper.getInstance().requestRedraw();
			}

		}

	}

	public int state;
	protected ralrarex.android.engine.data.Record record = new ralrarex.android.engine.data.Record();
	protected ralrarex.android.info.Entry entry = new ralrarex.android.info.Entry();
	/**
	 * Does the whole screen in one pass. The screen checks are separate ifs rather than else-ifs,
	 * but screenMode holds one value, so only one block runs per call.
	 */
	private void drawMenuScreens(Graphics canvas) {
		canvas.resetState();
		// The help title shows helpPage+1 of 25, so helpPage runs 0..24. Page 24 draws a picture
		// scene, and pages 0..23 draw text.
		if(GameState.screenMode==7) {
			GameState.drawTitleWindow(canvas,180,180,11,localize("游戏方法")+" "+(GameState.helpPage+1)+"/25");
			GameState.drawPanel(canvas,37,66,203,213);
			// (frameCount/4)%3 steps through 0, 1, 2 every four ticks. The left arrow drifts left and
			// the right arrow drifts right, and they register 0x10 and 0x12 with directions 3 and
			// 1.
			DrawHelper.addArrowButton(canvas,40-(GameState.frameCount/4)%3,48,saveManager.comPack.images[0],3,0x10);
			DrawHelper.addArrowButton(canvas,200+(GameState.frameCount/4)%3,48,saveManager.comPack.images[0],1,0x12);
			canvas.setColor(0,0,60);
			if(GameState.helpPage==24) {
				canvas.drawString("献给阿青",120,78,2);
				canvas.setColor(64,64,64);
				canvas.fillRect(65,99,110,62);
				// The clip box sits 1 px inside the grey rectangle filled just above, so the scene
				// images cannot paint over its border.
				canvas.setClip(66,100,108,60);
				canvas.drawRegion(GameState.logoImages[0],66,100,42,15,108,60);
				canvas.drawRegion(GameState.logoImages[0],86,138,0,80,25,19);
				GameState.drawCharacter(canvas,89,128,90,0,21);
				// Cycles through four walk frames, advancing every 5 ticks, offset by 6 into the
				// sprite set.
				GameState.drawCharacter(canvas,130,127,53,51,GameState.walkFrames[(GameState.frameCount/5)%4]+6);
				GameState.drawCharacter(canvas,164,122,49,50,0);
				// Cleared before the two characters, because they sit at x 45 and 179, outside the
				// clip box.
				canvas.clearClip();
				GameState.drawCharacter(canvas,45,126,5,0,GameState.frameCount);
				GameState.drawCharacter(canvas,179,126,0,0,GameState.frameCount);
				canvas.drawString("大江户之城",120,170,2);
				canvas.drawString("(C)星辰工作室",120,188,2);
			} else {
			// All help text in one flat array, seven entries per page: page p shows helpLines[p*7]
			// through helpLines[p*7+6]. Empty strings pad a section so the next heading starts on a new
			// page.
			String[] helpLines=new String[] {
				"　此款游戏是模拟江户时代","城镇开发的游戏。","　一边发展商业街，一边让","居民成长，别忘了需收集工","艺品，目标成为全日本最高","总石高。","",
				"▼游戏的流程","　招募移民，增加居民数。","　进行建筑物的研究，部署","建筑，增加藩整体的总石高","！！","","",
				"▼所谓石高","　是表示建筑和居民的经济","价值的数值。","　工艺品也有石高，所有合","计的数值作为总石高进行核","算，每年会有排名。","",
				"▼居民的行动","　会去用道路连接起来的店","铺购物，没钱了会工作来赚","钱。","　可移动的距离虽然有限制","，但乘坐座驾可以延长距离","。",
				"▼居民的工作地点","　农民在田地，工匠与商人","在批发商店工作。","　在城中所有的职业都会\u670e","收入。","　随职业Lv或职场周边建筑","会增加收入。",
				"▼如何增加居民","　提高藩的总石高打造魅力","之城会吸引更多的居民前来","。","　根据搬迁来的土地的石高","藩会得到相应的现金收入。","",
				"▼居民的参数 1","■智慧","　能发现新的建筑物，职业","Lv容易提升。","■忠诚","　越高越能辛勤地劳作，钱","包厚度容易增加。","▼居民的参数 2",
				"■魅力","　喜欢外出，容易与其他居","民聚会。","■才能","　容易发现研究点数和工艺","品。","▼年贡","　年末能从居民那里收取现","金。金额随着住宅的大小和","石高而逐渐增加。","　即使缴纳了年贡居民的钱","包也不变薄。","","▼所谓研究点数",
				"「粮食」「军事」","「技术」「知识」","　通过购物或居民之间的对","话而发现，可以用于建筑物","的研究和工艺品的制作。","","▼街的规模","　增加居民和店铺后小街变",
				"多而会扩大。","　可发现的建筑物和工艺品","会增加，旅行客也会变得越","来越多。","","▼店铺的参数","　居民进入店铺能力会得到","成长，有时候会发现「粮食","」「军事」等研究点数。","　使用者越多，建筑物的级","别越容易提升。","","▼建筑的相性","　家的周围挖井或建设相性",
				"好的建筑物能够提升石高。","　家的周围融合自然，或店","铺周围产业集中都会很有效","果。","","▼城的特征","　所有的职业都能得到收入","且可以转职。","　与其他建筑间的相性发生",
				"范围更广，对提升总石高起","着非常重要的作用。","","▼所谓工艺品","「虎的屏风」「西阵织」","等具有很高石高价值的特殊","物品。","　由工匠制作完成，完成后","可以使用于建筑物。","","▼工艺品的制作",
				"　批发商店周围的建筑中有","时能够发现新工艺品的设计","图。","　使用研究点数可以尝试制","作智慧和才能越高成功率越","高。","▼工艺品的使用","　对店铺和居民使用能提高",
				"石高和钱包厚度。","　提升级别后价值上升所剩","体力也能恢复。","","","▼旅行者","　巡游全国的旅人会拜访各","藩。","　小街和工艺品越多，旅客",
				"增加，达成目的后更会收到","非常精美的礼物。","","▼关于职业 1","■农民","　在田里劳作能力比较平均","的人们。","■工匠","　才能较高能够制作工艺品","。","▼关于职业 2","■商人","　可用金钱较多，积极工作","。","■武士","　在城中工作，家的石高较","多。距城远就在田里劳作。","▼所谓小街","　相性好的建筑物临近集中","时产生。","　连同周围的建筑物共同大","幅提升建筑物的石高与商品","价格令城邦更容易发展。","","▼游戏的窍门","　初期不要勉强注意合理使","用资金及研究点数。","　居民增加后再建设相性好","的建筑和小街慢慢提升商品","价格。","","▼结局","　游戏进行到16年3月末自","动结局。之前的最高资金和","通关点数会登录到NET排行","。","　之后也可以继续进行游戏","。","▼其他","　结束时的参数的一部分会","继承到下一轮回。","　随着游戏的进程可能会有","秘密的特殊人物作为旅人登","场哦。",""
			};
			// 每页显示 7 行说明
			if(helpLines[GameState.helpPage*7].indexOf("▼城")>=0) {
				// Drawn only when the page's first line contains the castle heading. The icon's x
				// moves 63 px right when Localizer.isCompact() is false.
				canvas.drawRegion(GameState.iconImage,123+(Localizer.isCompact()?0:63),75,53,58,15,15);
			}
			// Row y is 79+11+iy*18-12 = 78+18*iy, giving 78, 96 … 186. Entries past the end of helpLines
			// are skipped, and if the whole page is past the end, only row 0 shows the placeholder
			// text.
			for(int iy=0;iy<7;iy++) {
				if(helpLines.length>GameState.helpPage*7+iy) { canvas.drawString(helpLines[GameState.helpPage*7+iy],48,79+11+iy*18-12); }
				else { if(iy==0){ canvas.drawString("玩法施工中",48,79+11+iy*18-12); } }
			}
			}
		}
		if(GameState.screenMode==8) {
			// Screen 8 is a four-entry menu whose cursor position comes from GameState.cursorRow.
			drawMenu(canvas,new String[] {"居民","城下町","建物一覧","収支情報"},menuX,menuY,GameState.cursorRow);
		}
		if(GameState.screenMode==9) {
			GameState.drawTitleWindow(canvas,210,193,0,"设定変更");
			GameState.drawPanel(canvas,21,50,219,176);
			// Only dims[6..9] are read. They give ix=29, a first row at iy=61, ex1=94, ex2=206,
			// and the description block placed from dims[8].
			int[] dims=new int[] { 43,225,213,15,200,200,51,221,176,19 };
			int ix=dims[9]+10;
			int iy=dims[6]+10;
			int ex1=ix+65;
			int ex2=dims[7]-15;
			// Five rows 24 px apart, at y 61, 85, 109, 133 and 157.
			for(int i=0;i<5;i++) {
				// Highlight width is 36 by default, 54 for rows 2 and 3, and 48 for row 4. When
				// Localizer.isCompact() is false, a fixed 56 is used instead.
				int ww=36;
				if(i==2 || i==3) { ww=54; }
				if(i==4) { ww=48; }
				if(cachedCursor==i) {
					canvas.setColor(159,189,255);
					if(Localizer.isCompact()) { ww+=2; canvas.fillRect(ix-1,iy-1,ww,14); } else { canvas.fillRect(ix-1,iy-1,56,14); }
				}
				// A row-wide area from x -120 to well past the name. It carries 0x00020000|i, so
				// the row index is in the low bits.
				DrawHelper.addTouchArea(canvas,6,-120,iy-6,(ix+30)+120,24,(0x00020000|i));
				canvas.setColor(30,30,30);
				canvas.drawString(optionNames[i],ix,iy);
				// The current stored value. It is flipped for toggled rows so that vi equals the
				// index of the label that should be highlighted.
				int vi=getValue(optionKeys[i],0);
				if(optionInverted[i]) { vi=(vi+1)%2; }
				if(i!=2 && i!=3) {
					// Choice rows (0, 1 and 4): each label is centred between the bounds
					// columnBounds returns for column q between ex1 and ex2.
					for(int q=0;q<optionLabels[i].length;q++) {
						int[] vs=saveManager.columnBounds(ex1,ex2,q);
						boolean ov=false;
						// Row 4 is not matched by index. Choice 0 is selected when the value is
						// -1, and choice 1 for any other value.
						if(i!=4) { if(vi==q) { ov=true; } }
						else { if( q==0 && vi==-1) { ov=true; } if( q==1 && vi!=-1) { ov=true; } }
						// A 54 px highlight centred on the column midpoint: mid-26-1 puts its left
						// edge 27 px left of centre.
						if(ov) { canvas.setColor(159,189,255); canvas.fillRect(vs[0]+(vs[1]-vs[0])/2-26-1,iy-1,54,14); }
						canvas.setColor(30,30,30);
						if(i==1 && q==0) {
						  // The speed row's first choice is greyed while progress.flags[11] is 0,
						  // matching the row's red note that it can only be changed after clearing
						  // the game.
						  if(saveManager.progress.flags[11]==0) { canvas.setColor(0x80,0x80,0x80); }
						}
						canvas.drawString(optionLabels[i][q],vs[0]+(vs[1]-vs[0])/2,iy,2);
						// The value a tap stores. Row 4 stores -1 for its first choice and
						// display.getOrientation() for its second. Toggled rows invert back with
						// (q+1)%2, so tapping label q stores the value that later displays as q.
						int ovi=q;
						if(i==4) { ovi=q==0 ? -1 : display.getOrientation(); } else {
							if(optionInverted[i]) { ovi=(q+1)%2; }
							// While flag 11 is 0, the greyed first speed choice stores 0, which
							// displays as index 1 ("普通"). Tapping it therefore leaves the speed at
							// normal.
							if(i==1 && q==0) { if(saveManager.progress.flags[11]==0){ ovi=0; } }
						}
						// The first choice's area starts right after the name (ix+30) and ends at
						// vs[1]+2. Later choices start at vs[0]-2 and run 240 px to the right.
						// Both link to the row area 0x00020000|i.
						if(q==0) {
							DrawHelper.addTouchArea(canvas,6,ix+30,iy-6,(vs[1]+2)-(ix+30),24,encodeValue(optionKeys[i],ovi),ralrarex.android.touch.TouchParams.create().link(0x00020000|i));
						} else {
							DrawHelper.addTouchArea(canvas,6,vs[0]-2,iy-6,240,24,encodeValue(optionKeys[i],ovi),ralrarex.android.touch.TouchParams.create().link(0x00020000|i));
						}
					}
					// Side arrows wobble outward by 0 to 3 px as elapsedTicks advances.
					saveManager.comPack.draw(canvas,ex1-7-(elapsedTicks%20)/5,iy+4,0,3);
					saveManager.comPack.draw(canvas,ex2+0+(elapsedTicks%20)/5,iy+4,0,1);
				} else {
					// Numeric rows (BGM and sound effects): the value is drawn as a number at
					// ex1-12.
					canvas.setColor(Graphics.rgb(30,30,30));
					canvas.drawNumber(vi,ex1-12,iy);
					// Tapping left of the number links to 0x00010010, and tapping right of the
					// track links to 0x00010012. Both carry the row value 0x00020000|i.
					DrawHelper.addTouchArea(canvas,21,ix+30,iy-6,ex1+20-(ix+30),24,(0x00020000|i),ralrarex.android.touch.TouchParams.create().link(0x00010010));
					DrawHelper.addTouchArea(canvas,20,ex2-20,iy-6,240,24,(0x00020000|i),ralrarex.android.touch.TouchParams.create().link(0x00010012));
					// The slider track spans ex1+25 to ex2-25, which is 62 px wide. Unlike the
					// other areas, it is given translated coordinates (canvas.getTranslateX()+ex1+25,
					// canvas.getTranslateY()).
					DrawHelper.addTouchArea(canvas,19,ex1+25,iy-6,ex2-ex1-50,24,optionKeys[i],ralrarex.android.touch.TouchParams.slider(canvas.getTranslateX()+ex1+25,canvas.getTranslateY(),ex2-ex1-50).withMode(4).link(0x00020000|i));
				}
				iy+=24;
			}
			// The description block sits below the rows. Its two lines depend on which row cachedCursor
			// highlights, and row 1 adds a red second line.
			iy=paddedSize(dims[8]);
			if(cachedCursor==0) {
				canvas.setColor(Graphics.rgb(30,30,30));
				canvas.drawString("以处理速度优先",dims[9]+15,iy,17);
				canvas.drawString("将省略一部分显示效果",dims[9]+15,iy+18,17);
			} else if(cachedCursor==1) {
				canvas.setColor(Graphics.rgb(30,30,30));
				canvas.drawString("变更游戏的动作速度",dims[9]+15,iy,17);
				canvas.setColor(Graphics.rgb(0xC8,0,0));
				canvas.drawString("游戏通关后可以变更",dims[9]+15,iy+18);
			} else if(cachedCursor==2 || cachedCursor==3) {
				canvas.setColor(Graphics.rgb(30,30,30));
				canvas.drawString("游戏中的音量",dims[9]+15,iy,17);
				canvas.drawString("设定",dims[9]+15,iy+18,17);
			} else if(cachedCursor==4) {
				canvas.setColor(Graphics.rgb(30,30,30));
				canvas.drawString("设定画面是否随着机体",dims[9]+15,iy,17);
				canvas.drawString("的方向而旋转",dims[9]+15,iy+18,17);
			}
		}
		if(GameState.screenMode==10) {
			// craftMode 0 shows a resident's info. Any other mode is the craft challenge, which
			// first overwrites GameState.selectedResident with listItems[cursorColumn] so everything
			// below shows the chosen challenger.
			if(GameState.craftMode==0) {
				GameState.drawTitleWindow(canvas,220,170,11,localize("居民信息")+"  "+GameState.personNames[GameState.residentPersons[GameState.selectedResident]]);
			} else {
				GameState.selectedResident=GameState.listItems[GameState.cursorColumn];
				GameState.drawTitleWindow(canvas,220,170,11,localize("工匠制作挑战")+" "+(GameState.cursorColumn+1)+"/"+GameState.listCount);
				// Page arrows appear only when more than one challenger can be cycled through.
				if(GameState.listCount>1) {
					DrawHelper.addArrowButton(canvas,24-(GameState.frameCount/4)%3,53,saveManager.comPack.images[0],3,0x10);
					DrawHelper.addArrowButton(canvas,214+(GameState.frameCount/4)%3,53,saveManager.comPack.images[0],1,0x12);
				}
			}
			GameState.drawPanel(canvas,17,85,219,195);
			// cachedCursor stores cursorRow+scrollOffset. If the cursor no longer equals cachedCursor-cachedOffset, or the
			// page moved, both are refreshed. For example, page 1 with cursor 2 gives cachedCursor 3, and
			// the next pass with the same values sees 2 == 3-1 and leaves them unchanged.
			if(GameState.cursorRow!=cachedCursor-cachedOffset || GameState.scrollOffset!=cachedOffset) {
				cachedOffset=GameState.scrollOffset;
				cachedCursor=GameState.cursorRow+cachedOffset;
			}
			// A vertical pager strip on the right edge. Screen 10 always has two pages.
			DrawHelper.addTouchArea(canvas,12,220,86,3,107,0x00040000,ralrarex.android.touch.TouchParams.fromValues(new int[] { 2,1,0x00020000 }).withMode(4));
			if(GameState.scrollOffset==0) {
				canvas.setColor(0xFF,0xFF,0xDC);
				canvas.fillRect(28,94,93,53);
				canvas.setColor(0xFF,0xFF,0xDC);
				canvas.fillRect(28,148,93,17);
				canvas.setClip(28,94,93,53);
				// The home picture is drawn only when the resident has a home (index >= 0).
				// spriteLayout 1 shifts it 15 px right, and 2 shifts it 15 px left.
				if(GameState.residentHome[GameState.selectedResident]>=0){
					int ox=0;
					if(GameState.spriteLayout[GameState.buildingTypes[GameState.residentHome[GameState.selectedResident]]]==1) { ox=15; }
					else { if(GameState.spriteLayout[GameState.buildingTypes[GameState.residentHome[GameState.selectedResident]]]==2) { ox=-15; } }
					GameState.drawBuilding(canvas,42+ox,105,GameState.buildingTypes[GameState.residentHome[GameState.selectedResident]]);
				}
				canvas.clearClip();
				// The resident sprite walks through four frames, advancing every 6 ticks, offset
				// by 3.
				GameState.drawCharacter(canvas,86,114,GameState.residentLooks[GameState.selectedResident],GameState.residentPalette(GameState.selectedResident),GameState.walkFrames[(GameState.frameCount/6)%4]+3);
				if(GameState.craftMode==0) {
					// Column 0 is the job-change button and column 1 the use-craft button. Without
					// any building of type 26, job change shows a hint and its label is greyed.
					if(GameState.cursorColumn==0) {
						if(GameState.builtCounts[26]==0){ canvas.setColor(30,30,30); canvas.drawString("有城的话可以转职",120,198,2); }
						else { canvas.setColor(60,100,200); canvas.drawString("上下键移动按决定转职",120,198,2); }
					} else {
						canvas.setColor(60,100,200); canvas.drawString("按决定使用工艺品",120,198,2);
					}
					canvas.setColor(0xFF,0xB1,0x9F);
					// x = 33+cursorColumn*96 gives 33 or 129, which match the two button areas
					// registered below with values 0x000F0000 and 0x000F0001.
					canvas.fillRect(33+GameState.cursorColumn*96,171,78,14);
					canvas.drawRegion(GameState.uiImage,33+GameState.cursorColumn*96+72+6-(GameState.frameCount/5)%3,173,66,0,16,10);
					DrawHelper.addTouchArea(canvas,3,33,171,78,14,(0x000F0000));
					DrawHelper.addTouchArea(canvas,3,129,171,78,14,(0x000F0001));
					canvas.setColor(30,30,30);
					if(GameState.builtCounts[26]==0) { canvas.setColor(100,100,100); }
					canvas.drawString("变更职业",72,172,2);
					canvas.setColor(30,30,30);
					canvas.drawString("使用工艺品",168,172,2);
				} else if(GameState.craftMode==1) {
					GameState.drawItem(canvas,94,92,57);
					canvas.setColor(30,30,30);
					canvas.drawString(localizeWithSuffix("<0>开始挑战",localize(GameState.personNames[GameState.residentPersons[GameState.selectedResident]])),120,172,2);
					canvas.setColor(0xFF,0xB1,0x9F);
					canvas.fillRect(52,197,136,14);
					canvas.drawRegion(GameState.uiImage,185+(GameState.frameCount/6)%2,200,66,0,16,10);
					canvas.setColor(30,30,30);
					// A craft with level 0 has not been made yet, so the button starts crafting.
					// Otherwise it raises the craft's level.
					if(GameState.craftLevels[GameState.selectedArtifact]==0){ canvas.drawString("按决定开始制作",120,198,2); }
					else { canvas.drawString("決定等级提升",120,198,2); }
					DrawHelper.addTouchArea(canvas,2,52,197,136,14,(0x00020000),ralrarex.android.touch.TouchParams.create());
				}
				canvas.setColor(0xE0,0xFF,0xE0);
				canvas.fillRect(128,94,80,71);
				// Four stat rows 18 px apart. Each icon is taken from iconImage at x = i*16.
				for(int i=0;i<4;i++) {
					canvas.setColor(60,100,200);
					canvas.drawString(GameState.statNames[i],148,107+i*18-12);
					canvas.drawRegion(GameState.iconImage,128,108+i*18-10-4,i*16,0,16,16);
					canvas.setColor(30,30,30);
					GameState.drawNumber(canvas,202,108+i*18-11,GameState.statOf(GameState.residentPersons[GameState.selectedResident],i),0,1);
				}
				canvas.setColor(60,100,200);
				canvas.drawString("石高",36,150);
				// The value shown comes from residentYield when the home's category is 1, and
				// otherwise from getBuildingYield of the home building.
				if(GameState.buildingCategory[GameState.buildingTypes[GameState.residentHome[GameState.selectedResident]]]==1) {
					GameState.drawNumber(canvas,110,152,GameState.residentYield(GameState.selectedResident),0,1,3);
				} else {
					GameState.drawNumber(canvas,110,152,GameState.getBuildingYield(GameState.residentHome[GameState.selectedResident]),0,1,3);
				}
				canvas.drawString(GameState.jobNames[GameState.residentJobs[GameState.selectedResident]],32,70);
				canvas.drawRegion(GameState.uiImage,79,72,77,10,16,10);
				// The job level badge is cut from uiImage at x 131+level*10, y 20+(level/5)*12.
				// Level 3 uses (161,20), and level 5 moves down a row to (181,32).
				canvas.drawRegion(GameState.uiImage,96,71,131+(GameState.jobLevels[GameState.residentPersons[GameState.selectedResident]][GameState.residentJobs[GameState.selectedResident]]*10),20+(GameState.jobLevels[GameState.residentPersons[GameState.selectedResident]][GameState.residentJobs[GameState.selectedResident]]/5)*12,10,12);
				canvas.setColor(60,100,200);
				canvas.drawString(FontCache.get("11,-12,+1"),"钱包",130,70);
				GameState.drawNumber(canvas,212,72,GameState.residentMoney[GameState.selectedResident],1,1);
				canvas.drawRegion(GameState.iconImage,155,70,39,59,14,13);
			} else if(GameState.scrollOffset==1) {
				canvas.setColor(60,100,200);
				canvas.drawString("经历的职业及可使用的座驾",120,70,2);
				canvas.setColor(30,30,30);
				// Five job rows at y = 19*i+97. The current job gets a green rectangle 1 px larger
				// than its box. Unlearned jobs (level 0) are shown greyed for indices 0..3 only,
				// so index 4 stays hidden until learned.
				for(int i=0;i<5;i++) {
					if(GameState.residentJobs[GameState.selectedResident]==i) {
						canvas.setColor(0xA8,0xFF,0xA8);
						canvas.fillRect(23,(1+i)*19+72+18-12-2-1,76,18);
					}
					if(GameState.jobLevels[GameState.residentPersons[GameState.selectedResident]][i]==0) {
						if(i<=3) {
							canvas.setColor(0xFF,0xF5,0xFF);
							canvas.fillRect(24,(1+i)*19+72+18-12-2,74,16);
							canvas.setColor(0xC8,0xC8,0xC8);
							canvas.drawString(GameState.jobNames[i],26,(1+i)*19+72+18-12);
						}
					} else {
						canvas.setColor(0xFF,0xF5,0xFF);
						canvas.fillRect(24,(1+i)*19+72+18-12-2,74,16);
						canvas.setColor(60,100,200);
						canvas.drawString(GameState.jobNames[i],26,(1+i)*19+72+18-12);
					}
					// Only learned jobs get a level badge, using the same source formula as the
					// page 0 badge.
					if(GameState.jobLevels[GameState.residentPersons[GameState.selectedResident]][i]>0) {
						canvas.setColor(30,30,30);
						canvas.drawRegion(GameState.uiImage,72,(1+i)*19+72+18-12+2,77,10,13,10);
						canvas.drawRegion(GameState.uiImage,86,(1+i)*19+72+18-12+1,131+(GameState.jobLevels[GameState.residentPersons[GameState.selectedResident]][i]*10),20+(GameState.jobLevels[GameState.residentPersons[GameState.selectedResident]][i]/5)*12,10,12);
					}
				}
				int rideCount=0;
				// Three ride slots read rides[selectedResident][1..3], and index 0 is not read here.
				// Each slot is clipped to its own 100x28 box, and rideCount counts the owned
				// rides.
				for(int i=0;i<3;i++) {
					canvas.setColor(0xE0,0xFF,0xE1);
					canvas.fillRect(107,95+i*31,102,30);
					canvas.setClip(108,95+i*31+1,100,28);
					if(GameState.rides[GameState.selectedResident][1+i]>0) {
						rideCount++;
						if(i==0) {
							GameState.drawCharacter(canvas,120,97,GameState.residentLooks[GameState.selectedResident],GameState.residentPalette(GameState.selectedResident),GameState.walkFrames[(GameState.frameCount/4)%4]+106);
							canvas.setColor(60,100,200);
							canvas.drawString("马",152,96);
							canvas.setColor(30,30,30);
							canvas.drawString(FontCache.get("11,+2,+1"),"距离 +10",206,111,4);
						}
						if(i==1) {
							GameState.drawCharacter(canvas,120,126,GameState.residentLooks[GameState.selectedResident],GameState.residentPalette(GameState.selectedResident),GameState.walkFrames[(GameState.frameCount/3)%4]+166);
							canvas.setColor(60,100,200);
							canvas.drawString("白马",152,127);
							canvas.setColor(30,30,30);
							canvas.drawString(FontCache.get("11,+2,+1"),"距离 +20",206,142,4);
						}
						if(i==2) {
							GameState.drawCharacter(canvas,120,159,GameState.residentLooks[GameState.selectedResident],GameState.residentPalette(GameState.selectedResident),294+((GameState.frameCount/6)%2));
							canvas.setColor(60,100,200);
							canvas.drawString("小汽车",152,158);
							canvas.setColor(30,30,30);
							canvas.drawString(FontCache.get("11,+2,+1"),"距离  ∞",203,173,4);
						}
					}
					canvas.clearClip();
				}
				if(rideCount==0) {
					canvas.setColor(30,30,30);
					canvas.drawString("无座驾",160,104,2);
				}
				canvas.setColor(60,100,200);
				canvas.drawString(FontCache.get(",-6"),"移动距离　步行",26,198);
				canvas.drawString("最大",152,198);
				canvas.setColor(30,30,30);
				GameState.drawNumber(canvas,127,200,GameState.moveRange(GameState.selectedResident,0),0,1,0);
				if(Localizer.isCompact()) { canvas.drawRegion(GameState.uiImage,128,201,94,10,16,9); }
				else { canvas.drawRegion(GameState.uiImage,128,201,44,72,16,9); }
				// rideCount is reused as a running maximum: it starts from the number of owned
				// rides and ends as the largest moveRange over modes 0..3. A result of 999 is
				// drawn as ∞.
				for(int q=0;q<4;q++) { if(rideCount<GameState.moveRange(GameState.selectedResident,q)) { rideCount=GameState.moveRange(GameState.selectedResident,q); } }
				if(rideCount==999) { canvas.drawString("∞",198,198,4); }
				else {
					GameState.drawNumber(canvas,195,200,rideCount,0,1,0);
					if(Localizer.isCompact()) { canvas.drawRegion(GameState.uiImage,196,201,94,10,16,9); }
					else { canvas.drawRegion(GameState.uiImage,196,201,44,72,16,9); }
				}
			}
		}
		if(GameState.screenMode==11) {
			// The street list is rebuilt on every pass from row selectedLot of
			// streetMembership. streetIds[0..streetCount-1] then holds the indices of streets
			// containing this building.
			GameState.streetCount=0;
			for(int i=0;i<GameState.streetTotal;i++) { if(GameState.streetMembership[GameState.selectedLot][i]>0) { GameState.streetIds[GameState.streetCount++]=i; } }
			// Only category 2 buildings show their level in the title.
			if(GameState.buildingCategory[GameState.buildingTypes[GameState.selectedLot]]==2) {
				GameState.drawTitleWindow(canvas,220,170,11,localize("建筑情报")+" "+localize(GameState.facilityNames[GameState.buildingTypes[GameState.selectedLot]])+" "+localizeWithNumber("Lv.<0>",GameState.buildingLevels[GameState.buildingTypes[GameState.selectedLot]]));
			} else {
				GameState.drawTitleWindow(canvas,220,170,11,localize("建筑情报")+" "+localize(GameState.facilityNames[GameState.buildingTypes[GameState.selectedLot]]));
			}
			GameState.drawPanel(canvas,17,85,219,195);
			// Most categories have a single page. Category 4 gets 2+(streetCount-1)/6 pages, and
			// everything else 3+(streetCount-1)/6. Java division truncates toward zero, so 0
			// streets gives (-1)/6 = 0 and 2 or 3 pages, while 7 streets gives 1 extra page. Each
			// street page lists six entries.
			if(GameState.buildingCategory[GameState.buildingTypes[GameState.selectedLot]]==3) {
				GameState.pageCount=1;
			} else if(GameState.buildingCategory[GameState.buildingTypes[GameState.selectedLot]]==4) {
				GameState.pageCount=2+(GameState.streetCount-1)/6;
			} else if(GameState.buildingCategory[GameState.buildingTypes[GameState.selectedLot]]==5) {
				GameState.pageCount=1;
			} else if(GameState.buildingCategory[GameState.buildingTypes[GameState.selectedLot]]==6) {
				GameState.pageCount=1;
			} else if(GameState.buildingCategory[GameState.buildingTypes[GameState.selectedLot]]==7) {
				GameState.pageCount=1;
			} else if(GameState.buildingCategory[GameState.buildingTypes[GameState.selectedLot]]==8) {
				GameState.pageCount=1;
			} else if(GameState.buildingCategory[GameState.buildingTypes[GameState.selectedLot]]==10) {
				GameState.pageCount=1;
			} else if(GameState.buildingKinds[GameState.buildingTypes[GameState.selectedLot]]==47) {
				GameState.pageCount=1;
			} else {
				GameState.pageCount=3+(GameState.streetCount-1)/6;
			}
			if(GameState.cursorRow!=cachedCursor-cachedOffset || GameState.scrollOffset!=cachedOffset) {
				cachedOffset=GameState.scrollOffset;
				cachedCursor=GameState.cursorRow+cachedOffset;
			}
			// The pager uses the pageCount just computed, so it must be set before this area is
			// registered.
			DrawHelper.addTouchArea(canvas,12,220,86,3,107,0x00040000,ralrarex.android.touch.TouchParams.fromValues(new int[] { GameState.pageCount,1,0x00020000 }).withMode(4));
			if(GameState.scrollOffset<=1) {
				// The building's label appears on page 0, and also on page 1 unless the category
				// is 4, whose page 1 is already the street list.
				if(GameState.scrollOffset==0 || (GameState.scrollOffset==1 && GameState.buildingCategory[GameState.buildingTypes[GameState.selectedLot]]!=4)) {
					canvas.setColor(90,50,30);
					canvas.drawString(GameState.buildingLabels[GameState.selectedLot],28,70);
				}
				if(GameState.buildingCategory[GameState.buildingTypes[GameState.selectedLot]]==2) {
					canvas.setColor(60,100,200);
					canvas.drawString("商品价格",114,70);
					canvas.setColor(30,30,30);
					// When the current price exceeds the base price, the current price is drawn
					// right-aligned. The value drawNumber returns is then used to place the
					// separator image and the base price to its left.
					if(GameState.basePrices[GameState.buildingTypes[GameState.selectedLot]][0]<GameState.productPrice(0,GameState.selectedLot)) {
						int numberWidth=GameState.drawNumber(canvas,216,72,GameState.productPrice(0,GameState.selectedLot),1,1,3);
						canvas.drawRegion(GameState.numberImage,196-numberWidth,72,100,0,8,10);
						GameState.drawNumber(canvas,196-numberWidth-2,72,GameState.basePrices[GameState.buildingTypes[GameState.selectedLot]][0],0,1);
					} else {
						GameState.drawNumber(canvas,200,72,GameState.productPrice(0,GameState.selectedLot),1,-1);
					}
					// The use-craft button is registered only on page 0.
					if(GameState.scrollOffset==0) {
						canvas.setColor(0xFF,0xB1,0x9F);
						canvas.fillRect(63,197,114,14);
						canvas.drawRegion(GameState.uiImage,177-(GameState.frameCount/5)%3,199,66,0,16,10);
						DrawHelper.addTouchArea(canvas,3,63,197,114,14,(0x00020000));
						canvas.setColor(30,30,30);
						canvas.drawString("使用工艺品",120,198,2);
					}
				}
			}
			if(GameState.scrollOffset==0) {
				if(GameState.buildingCategory[GameState.buildingTypes[GameState.selectedLot]]!=2) {
					// Upkeep is shown for non-shop buildings only when it is above zero.
					if(GameState.upkeepCosts[GameState.buildingTypes[GameState.selectedLot]]>0) {
						canvas.setColor(60,100,200);
						canvas.drawString("每月维持费",114,70);
						canvas.setColor(30,30,30);
						canvas.drawString(formatCount("两",GameState.upkeepCosts[GameState.buildingTypes[GameState.selectedLot]]),216,70,4);
					}
				}
				// boxX positions the picture panel at x boxX-14. The default branch subtracts 40,
				// giving a panel at x 30 beside its stats box. All other branches leave boxX at 84,
				// giving x 70.
				int boxX=84;
				if(GameState.buildingCategory[GameState.buildingTypes[GameState.selectedLot]]==8) {
					canvas.setColor(60,100,200);
					canvas.drawString("住宿客",120,94);
					int lodger=-1;
					// Every resident is scanned and the last traveler lodged here wins. -1 means
					// nobody is lodging.
					for(int i=0;i<GameState.residentCount;i++) { if(GameState.travelerFlags[i]>0 && GameState.residentHome[i]==GameState.selectedLot) { lodger=i; } }
					if(lodger==-1) {
						canvas.setColor(30,30,30);
						canvas.drawString("有一个住宿客的预定",120,174,2);
					} else {
						canvas.setColor(30,30,30);
						canvas.drawString(localizeWithSuffix("<0> 一行正在投宿",localize(GameState.travelerGroupNames[GameState.travelerGroup[GameState.travelerIds[lodger]]])),120,174,2);
					}
					canvas.setColor(60,100,200);
					canvas.drawString(FontCache.get("11,-6,+1"),"基本石高",28,198);
					canvas.drawString(FontCache.get("11,,+1"),"石高ｱｯﾌﾟ",120,198);
					GameState.drawNumber(canvas,112,200,GameState.baseValues[GameState.buildingTypes[GameState.selectedLot]],0,1,0);
					// The increase is getBuildingYield minus the type's base value. Its x moves 4 px
					// right when Localizer.isCompact() is false.
					GameState.drawNumber(canvas,208+(Localizer.isCompact()?0:4),200,GameState.getBuildingYield(GameState.selectedLot)-GameState.baseValues[GameState.buildingTypes[GameState.selectedLot]],2,1,1);
				} else if(GameState.buildingCategory[GameState.buildingTypes[GameState.selectedLot]]==3) {
					canvas.drawString("周围店铺的石高容易提升",120,174,2);
					canvas.setColor(60,100,200);
					canvas.drawString(FontCache.get("11,-6,+1"),"基本石高",28,198);
					canvas.drawString(FontCache.get("11,,+1"),"石高提升",120,198);
					GameState.drawNumber(canvas,112,200,GameState.baseValues[GameState.buildingTypes[GameState.selectedLot]],0,1,0);
					GameState.drawNumber(canvas,208+(Localizer.isCompact()?0:4),200,GameState.getBuildingYield(GameState.selectedLot)-GameState.baseValues[GameState.buildingTypes[GameState.selectedLot]],2,1,1);
				} else if(GameState.buildingCategory[GameState.buildingTypes[GameState.selectedLot]]==4) {
					canvas.drawString("所有职业都能得到收入",120,174,2);
					canvas.setColor(60,100,200);
					canvas.drawString(FontCache.get("11,-8,+1"),"基本石高",28,198);
					canvas.drawString(FontCache.get("11,-2,+1"),"石高提升",120,198);
					GameState.drawNumber(canvas,112,200,GameState.baseValues[GameState.buildingTypes[GameState.selectedLot]],0,1,0);
					GameState.drawNumber(canvas,208+(Localizer.isCompact()?0:10),200,GameState.getBuildingYield(GameState.selectedLot)-GameState.baseValues[GameState.buildingTypes[GameState.selectedLot]],2,1,1);
				} else if(GameState.buildingCategory[GameState.buildingTypes[GameState.selectedLot]]==5) {
					canvas.drawString("周围店铺的石高也有提升",120,174,2);
					canvas.setColor(60,100,200);
					canvas.drawString(FontCache.get("11,-6,+1"),"基本石高",28,198);
					canvas.drawString(FontCache.get("11,,+1"),"石高提升",120,198);
					GameState.drawNumber(canvas,112,200,GameState.baseValues[GameState.buildingTypes[GameState.selectedLot]],0,1,0);
					GameState.drawNumber(canvas,208+(Localizer.isCompact()?0:4),200,GameState.getBuildingYield(GameState.selectedLot)-GameState.baseValues[GameState.buildingTypes[GameState.selectedLot]],2,1,1);
				} else if(GameState.buildingCategory[GameState.buildingTypes[GameState.selectedLot]]==6) {
					canvas.drawString("农民耕耘得到收入",120,174,2);
					canvas.setColor(60,100,200);
					canvas.drawString("石高越高收入越增加",120,198,2);
				} else if(GameState.buildingCategory[GameState.buildingTypes[GameState.selectedLot]]==7) {
					canvas.drawString("工匠和商人得到收入",120,174,2);
					canvas.setColor(60,100,200);
					canvas.drawString("周围建筑中也能发现工艺品",120,198,2);
				} else if(GameState.buildingCategory[GameState.buildingTypes[GameState.selectedLot]]==10) {
					canvas.drawString("居民们集中在一起提高能力",120,174,2);
					canvas.setColor(60,100,200);
					canvas.drawString(FontCache.get("11,-6,+1"),"基本石高",28,198);
					canvas.drawString(FontCache.get("11,,+1"),"石高提升",120,198);
					GameState.drawNumber(canvas,112,200,GameState.baseValues[GameState.buildingTypes[GameState.selectedLot]],0,1,0);
					GameState.drawNumber(canvas,208+(Localizer.isCompact()?0:4),200,GameState.getBuildingYield(GameState.selectedLot)-GameState.baseValues[GameState.buildingTypes[GameState.selectedLot]],2,1,1);
				} else if(GameState.buildingKinds[GameState.buildingTypes[GameState.selectedLot]]==47) {
					canvas.setColor(60,100,200);
					canvas.drawString("新居民搬迁过来",120,174,2);
					canvas.setColor(60,100,200);
					canvas.drawString(FontCache.get("11,-6,+1"),"基本石高",28,198);
					canvas.drawString(FontCache.get("11,,+1"),"石高提升",120,198);
					GameState.drawNumber(canvas,112,200,GameState.baseValues[GameState.buildingTypes[GameState.selectedLot]],0,1,0);
					GameState.drawNumber(canvas,208+(Localizer.isCompact()?0:4),200,GameState.getBuildingYield(GameState.selectedLot)-GameState.baseValues[GameState.buildingTypes[GameState.selectedLot]],2,1,1);
				} else {
					canvas.setColor(0xE0,0xFF,0xE0);
					canvas.fillRect(128,94,80,71);
					for(int i=0;i<4;i++) {
						canvas.setColor(60,100,200);
						canvas.drawString(GameState.statNames[i],148,107+i*18-12);
						canvas.drawRegion(GameState.iconImage,128,108+i*18-10-4,i*16,0,16,16);
						// Affinity is drawn as a count of marks. Positive counts draw marks from x
						// 175 in 10 px steps, and from the fourth mark on a different image is
						// drawn over the earlier positions: 4 draws three marks and then one at
						// 175 again. Negative counts draw -stars marks of a third image, and 0
						// draws nothing.
						int stars=GameState.affinityLevel(GameState.affinity(0,GameState.selectedLot,i));
						if(stars>=0) {
							for(int q=0;q<stars;q++) { if(q >= 3) { canvas.drawRegion(GameState.numberImage,(q-3)*10+175,107+i*18-9,92,31,8,9); } else { canvas.drawRegion(GameState.numberImage,q*10+175,107+i*18-9,92,11,8,9); } }
						} else {
							if(stars<0) { for(int q=0;q<-stars;q++) { canvas.drawRegion(GameState.numberImage,q*10+175,107+i*18-9,100,21,8,9); } }
						}
					}
					// Level 5 or above shows the maximum-level notice and no progress bar.
					if(GameState.buildingLevels[GameState.buildingTypes[GameState.selectedLot]]>=5) {
						canvas.setColor(30,30,255);
						canvas.drawString("建筑物达到最高等级",120,172,2);
						boxX-=40;
					} else {
						// The threshold for the current level is at index level-1, and remaining
						// is that threshold minus the type's usage count.
						if(GameState.levelThresholds[GameState.buildingTypes[GameState.selectedLot]][GameState.buildingLevels[GameState.buildingTypes[GameState.selectedLot]]-1]>0) {
							canvas.setColor(30,30,30);
							canvas.drawString("距下一等级",32,172);
							int remaining=GameState.levelThresholds[GameState.buildingTypes[GameState.selectedLot]][GameState.buildingLevels[GameState.buildingTypes[GameState.selectedLot]]-1]-GameState.usageCounts[GameState.buildingTypes[GameState.selectedLot]];
							canvas.drawString("还有",148,172);
							canvas.drawString(FontCache.get(",-12"),localizeWithNumber("<0>人",remaining),208,172,4);
							canvas.drawRegion(GameState.uiImage,96+(Localizer.isCompact()?0:20),172+4,0,42,47,6);
							int span=0;
							// span is the size of the current step: the first threshold at level
							// 1, otherwise the difference between this and the previous threshold.
							if(GameState.buildingLevels[GameState.buildingTypes[GameState.selectedLot]]==1) {
								span=GameState.levelThresholds[GameState.buildingTypes[GameState.selectedLot]][GameState.buildingLevels[GameState.buildingTypes[GameState.selectedLot]]-1];
							} else { span=GameState.levelThresholds[GameState.buildingTypes[GameState.selectedLot]][GameState.buildingLevels[GameState.buildingTypes[GameState.selectedLot]]-1]-GameState.levelThresholds[GameState.buildingTypes[GameState.selectedLot]][GameState.buildingLevels[GameState.buildingTypes[GameState.selectedLot]]-2]; }
							// The bar fill is 47*(span-remaining)/span px. Thresholds {10,30} at
							// level 2 with usage 20 give remaining 10, span 20 and a 23 px fill.
							canvas.drawRegion(GameState.uiImage,96+(Localizer.isCompact()?0:20),172+4,0,48,47*(span-remaining)/span,6);
							canvas.drawRegion(GameState.uiImage,143+(Localizer.isCompact()?0:20),172+4,0,42,1,6);
						}
						boxX-=40;
					}
				}
				canvas.setColor(0xFF,0xFF,0xDC);
				canvas.fillRect(boxX-14,94,93,53);
				canvas.setColor(0xFF,0xFF,0xDC);
				canvas.fillRect(boxX-14,148,93,17);
				canvas.setClip(boxX-14,94,93,53);
				int ox=0;
				int oy=115;
				// Picture offsets by spriteLayout: 1 shifts right 15, 2 shifts left 15, and 3
				// lowers the sprite by 88 for category 4 or by 15 otherwise.
				if(GameState.spriteLayout[GameState.buildingTypes[GameState.selectedLot]]==1) {
					ox=15;
				} else {
					if(GameState.spriteLayout[GameState.buildingTypes[GameState.selectedLot]]==2) {
						ox=-15;
					} else {
						if(GameState.spriteLayout[GameState.buildingTypes[GameState.selectedLot]]==3) {
							if(GameState.buildingCategory[GameState.buildingTypes[GameState.selectedLot]]==4) {
								oy+=88;
							} else {
								oy+=15;
							}
						}
					}
				}
				GameState.drawBuilding(canvas,boxX+ox,oy,GameState.buildingTypes[GameState.selectedLot]);
				canvas.clearClip();
				canvas.setColor(60,100,200);
				canvas.drawString("石高",boxX-8,150);
				GameState.drawNumber(canvas,boxX-12+78,152,GameState.getBuildingYield(GameState.selectedLot),0,1,3);
			} else if(GameState.scrollOffset==1 && GameState.buildingCategory[GameState.buildingTypes[GameState.selectedLot]]!=4) {
				if(GameState.buildingCategory[GameState.buildingTypes[GameState.selectedLot]]==2) {
					canvas.setColor(0xE0,0xFF,0xE0);
					canvas.fillRect(128,112,80,71);
					canvas.setColor(60,100,200);
					canvas.drawString(FontCache.get("11,,+1"),"基本石高",28,198);
					canvas.drawString(FontCache.get("11,,+1"),"石高提升",120,198);
					GameState.drawNumber(canvas,112,200,GameState.baseValues[GameState.buildingTypes[GameState.selectedLot]],0,1,0);
					GameState.drawNumber(canvas,208+(Localizer.isCompact()?0:4),200,GameState.getBuildingYield(GameState.selectedLot)-GameState.baseValues[GameState.buildingTypes[GameState.selectedLot]],2,1,1);
					canvas.setColor(60,100,200);
					canvas.drawString("获得点数",129,95);
					canvas.drawString("分类",28,95);
					canvas.drawRegion(GameState.uiImage,60,95-2,131+(GameState.pointType[GameState.buildingTypes[GameState.selectedLot]]*15),70,15,15);
					canvas.drawString("年间利益",28,113);
					canvas.drawString("年间利用",28,131);
					canvas.drawString("毎月維持费",28,149);
					canvas.setColor(30,30,30);
					canvas.drawString(FontCache.get("11,,+1"),GameState.materialNames[GameState.pointType[GameState.buildingTypes[GameState.selectedLot]]],116,95,4);
					canvas.drawString(formatCount("两",GameState.buildingProfits[GameState.selectedLot]),116,113,4);
					canvas.drawString(localizeWithSuffix("<0>人",GameState.formatNumber(GameState.yearlyUsers[GameState.selectedLot])),116,131,4);
					canvas.drawString(formatCount("两",GameState.upkeepCosts[GameState.buildingTypes[GameState.selectedLot]]),116,149,4);
					for(int i=0;i<4;i++) {
						// Bonus icons per stat are capped at five, so a bonusLevel of 7 still
						// draws five icons.
						int marks=GameState.bonusLevel(0,GameState.selectedLot,i);
						marks=marks>=5?5:marks;
						for(int q=0;q<marks;q++) {
							canvas.drawRegion(GameState.iconImage,128+q*16,18+108+i*18-10-4,i*16,17,16,15);
						}
					}
				}
			} else {
				int pageBase;
				// Street pages start after the info pages: page 1 for category 4, page 2
				// otherwise. Row i on page p shows entry (p-pageBase)*6+i, so page 2 of a category
				// 4 building lists entries 6..11.
				if(GameState.buildingCategory[GameState.buildingTypes[GameState.selectedLot]]==4) {
					pageBase=1;
				} else {
					pageBase=2;
				}
				canvas.setColor(60,100,200);
				canvas.drawString("名称",28,70);
				canvas.drawString(FontCache.get("11,+20,+1"),"石高",144,70,4);
				canvas.drawString("商品价格",210,70,4);
				canvas.setColor(30,30,30);
				for(int i=0;i<6;i++) {
					if((GameState.scrollOffset-pageBase)*6+i<GameState.streetCount) {
						int streetId=GameState.streetIds[(GameState.scrollOffset-pageBase)*6+i];
						canvas.drawString(FontCache.get("11,,+1"),""+GameState.streetNames[streetId],28,106+i*16-12);
						// Only positive bonuses are printed. Index 0 goes under the 石高 column and
						// index 1 under the price column.
						if(GameState.streetBonuses[streetId][0]>0) {
							canvas.drawString(FontCache.get("11,+10,+1"),localizeWithNumber("<0>%提升",GameState.streetBonuses[streetId][0]),156,106+i*16-12,4);
						}
						if(GameState.streetBonuses[streetId][1]>0) {
							canvas.drawString(FontCache.get("11,,+1"),localizeWithNumber("<0>%提升",GameState.streetBonuses[streetId][1]),210,106+i*16-12,4);
						}
					}
				}
				if(GameState.streetCount>0) {
					canvas.drawString(localizeWithNumber("上的<0>个小街得到指定",GameState.streetCount),120,198,2);
				}
				// With no streets, the list area holds only a message saying the building is in no
				// designated street.
				if(GameState.streetCount==0) {
					canvas.setColor(70,50,90);
					canvas.drawString("没有小街的认定",120,94,2);
				}
			}
		}
	}

	/**
	 * Takes its whole input from GameState. The strip, the panel text and the windows are all
	 * built from the same shared arrays the game updates elsewhere.
	 */
	private static void drawDebugOverlay(Graphics g) {
		// f is used once, to size the free-memory box: its stringWidth(String) result plus one becomes that
		// box's width.
		Font f = g.getFont();
		// Most text rows below are placed in steps of this 12, though some offsets use literal 12
		// and 14 instead, so changing it moves only part of the layout.
		int font_h = 12;

		//debug display
		if ( GameState.debugMode == 1 ) {

			// The four values span from 24 above the top to 24 past the bottom (screenHeight + 48
			// tall), which takes in both 24-high strips drawn next; this block ends with a g.clearClip()
			// call.
			g.setClip( 0.0F, -24.0F, GameState.screenWidth, GameState.screenHeight + 24 + 24 );
			g.setColor( 255, 255, 255 );
			// Two 24-high strips, one above the screen at y -24 and one at y 240.
			g.fillRect( 0.0F, -24.0F, GameState.screenWidth, 24.0F );
			g.fillRect( 0.0F, 240.0F, GameState.screenWidth, 24.0F );

			// When debugSwitches[2] is nonzero, all text below is skipped and only the strips
			// remain.
			if ( GameState.debugSwitches[ 2 ] == 0 ) {
				//debug オブジェクト
				if ( GameState.debugOptions[ 0 ] == 1 ) {
					g.setColor( 255, 0, 0 );
					// Lists objects from the bottom up: row i sits at screenHeight - 14i - 12, so
					// with screenHeight 240, object 0 is at 228 and object 1 at 214; the x 80
					// column appears only for objects whose pathLength is positive.
					for ( int i = 0; i < GameState.objectCount; i++ ) {
						g.drawString( i + " " + GameState.personNames[ GameState.objectCharacter[ i ] ], 1.0F, GameState.screenHeight - i * 14 - font_h );
						if ( GameState.pathLength[ i ] > 0 ) {
							g.drawString( GameState.objectMode[ i ] + " " + GameState.objectStop[ i ] + " " + GameState.objectTimer[ i ] + " " + GameState.actionParam[ GameState.objectAction[ i ] ], 80.0F, GameState.screenHeight - i * 14 - font_h );
						}
					}
				}
				g.setColor( 255, 255, 255 );
				g.fillRect( 0.0F, GameState.screenHeight, GameState.screenWidth, 24.0F );
				g.setColor( 30, 30, 30 );

				if ( GameState.screenMode == 0 ) {
					// Checks selectedCell >= 0 before it is used as an index and cellObject >= 0
					// before it is used as an object index; any other cell falls through to the
					// facility or cursor cases.
					if ( GameState.selectedCell >= 0 && GameState.cellKind[ GameState.selectedCell ] == 0 && GameState.cellObject[ GameState.selectedCell ] >= 0 ) {
						// The object in the selected cell; every array read below in this branch
						// is indexed by it.
						short index = GameState.cellObject[ GameState.selectedCell ];
						// The two detail lines land at screenHeight and screenHeight + 12, since
						// font_h - 12 cancels to zero.
						g.drawString( GameState.personNames[ GameState.objectCharacter[ index ] ] + index + " m" + GameState.objectMode[ index ] + " t" + GameState.objectTimer[ index ] + " am" + GameState.objectAim[ index ] + " at" + GameState.objectAim[ index ] + " GoT" + GameState.objectGoalType[ index ] + " RCl" + GameState.objectRouteClear[ index ], 1.0F, GameState.screenHeight + font_h - 12 );
						g.drawString( "ｵｰﾗ" + GameState.objectAura[ index ] + " non" + GameState.objectNonCount[ index ] + " gt" + GameState.objectGoalType[ index ] + " b" + GameState.objectBlock[ index ] + " mt" + GameState.objectGroup[ index ] + " hm" + GameState.objectHome[ index ] + " stop" + GameState.objectStop[ index ] + " an" + GameState.objectAnim[ index ], 1.0F, GameState.screenHeight + font_h + font_h - 12 );
						//グループのオブジェクト情報
						if ( GameState.objectGroup[ index ] >= 0 ) {
							// Walks groupSize entries of the object's group in groupMembers,
							// upward 12 per row from screenHeight - 12, showing each member's own
							// mode, group and sub-state.
							for ( int i = 0; i < GameState.groupSize[ GameState.objectGroup[ index ] ]; i++ ) {
								g.drawString( GameState.personNames[ GameState.objectCharacter[ GameState.groupMembers[ GameState.objectGroup[ index ] ][ i ] ] ] + " " + GameState.objectMode[ GameState.groupMembers[ GameState.objectGroup[ index ] ][ i ] ] + " " + GameState.objectGroup[ GameState.groupMembers[ GameState.objectGroup[ index ] ][ i ] ] + " " + GameState.objectSubState[ GameState.groupMembers[ GameState.objectGroup[ index ] ][ i ] ], 1.0F, GameState.screenHeight - i * 12 - 12 );
							}
						}

						// Path points are drawn only with debugOptions[0] set to 1 and a non-empty
						// path.
						if ( GameState.debugOptions[ 0 ] == 1 && GameState.pathLength[ index ] > 0 ) {
							for ( int i = 0; i < GameState.pathLength[ index ]; i++ ) {
								g.setColor( 255, 0, 0 );
								//ﾏｯﾌﾟ座標からｽｸﾘｰﾝの座標へ変換
								//スクリーンX座標
								int sx = -GameState.mapOffsetX + GameState.pathX[ index ][ i ] * 60 / 12 / 100 - GameState.pathY[ index ][ i ] * 60 / 12 / 100 + 30;
								//スクリーンY座標（高さも考慮
								int sy = -GameState.mapOffsetY + GameState.pathX[ index ][ i ] * 30 / 12 / 100 + GameState.pathY[ index ][ i ] * 30 / 12 / 100 + GameState.getHeightOffset( index );
								// sy's height term comes from getHeightOffset called with the
								// object index, not the point, so every point passes it the same
								// argument.
								g.fillRect( sx, sy, 3.0F, 3.0F );
								g.setColor( 255, 255, 255 );
								// The number i is drawn four times, shifted one pixel left, right,
								// up and down, then once unshifted after a different g.setColor call, all
								// font_h above the marker.
								g.drawString( i + "", sx - 1, sy - font_h );
								g.drawString( i + "", sx + 1, sy - font_h );
								g.drawString( i + "", sx, sy - 1 - font_h );
								g.drawString( i + "", sx, sy + 1 - font_h );
								g.setColor( 0, 0, 0 );
								g.drawString( i + "", sx, sy - font_h );
								// The i > 0 test keeps i - 1 in range; sx and sy are overwritten
								// with the previous point, so g.drawLine runs from point i - 1 to point
								// i.
								if ( i > 0 ) {
									g.setColor( 0, 0, 255 );
									sx = -GameState.mapOffsetX + GameState.pathX[ index ][ i - 1 ] * 60 / 12 / 100 - GameState.pathY[ index ][ i - 1 ] * 60 / 12 / 100 + 30;
									sy = -GameState.mapOffsetY + GameState.pathX[ index ][ i - 1 ] * 30 / 12 / 100 + GameState.pathY[ index ][ i - 1 ] * 30 / 12 / 100 + GameState.getHeightOffset( index );
									g.drawLine( sx, sy, -GameState.mapOffsetX + GameState.pathX[ index ][ i ] * 60 / 12 / 100 - GameState.pathY[ index ][ i ] * 60 / 12 / 100 + 30, -GameState.mapOffsetY + GameState.pathX[ index ][ i ] * 30 / 12 / 100 + GameState.pathY[ index ][ i ] * 30 / 12 / 100 + GameState.getHeightOffset( index ) );
								}
								g.setColor( 0, 255, 0 );
								// Reads the path at pathLength - 2, so this needs at least two
								// path points to stay in range.
								g.drawLine( -GameState.mapOffsetX + GameState.objectPosX[ index ] * 60 / 12 / 100 - GameState.objectPosY[ index ] * 60 / 12 / 100 + 30, -GameState.mapOffsetY + GameState.objectPosX[ index ] * 30 / 12 / 100 + GameState.objectPosY[ index ] * 30 / 12 / 100, -GameState.mapOffsetX + GameState.pathX[ index ][ GameState.pathLength[ index ] - 2 ] * 60 / 12 / 100 - GameState.pathY[ index ][ GameState.pathLength[ index ] - 2 ] * 60 / 12 / 100 + 30, -GameState.mapOffsetY + GameState.pathX[ index ][ GameState.pathLength[ index ] - 2 ] * 30 / 12 / 100 + GameState.pathY[ index ][ GameState.pathLength[ index ] - 2 ] * 30 / 12 / 100 + GameState.getHeightOffset( index ) );

								g.setColor( 255, 0, 0 );
								// Runs from the object's position to the path point at
								// obstacleIndex, which must be a valid index into pathX and pathY.
								g.drawLine( -GameState.mapOffsetX + GameState.objectPosX[ index ] * 60 / 12 / 100 - GameState.objectPosY[ index ] * 60 / 12 / 100 + 30, -GameState.mapOffsetY + GameState.objectPosX[ index ] * 30 / 12 / 100 + GameState.objectPosY[ index ] * 30 / 12 / 100, -GameState.mapOffsetX + GameState.pathX[ index ][ GameState.obstacleIndex[ index ] ] * 60 / 12 / 100 - GameState.pathY[ index ][ GameState.obstacleIndex[ index ] ] * 60 / 12 / 100 + 30, -GameState.mapOffsetY + GameState.pathX[ index ][ GameState.obstacleIndex[ index ] ] * 30 / 12 / 100 + GameState.pathY[ index ][ GameState.obstacleIndex[ index ] ] * 30 / 12 / 100 + GameState.getHeightOffset( index ) );
							}
							g.setColor( 255, 255, 255 );
							// A 72 by 48 box at x 168 whose top is screenHeight - 48, behind three
							// text rows.
							g.fillRect( 168.0F, GameState.screenHeight - font_h * 4, 72.0F, 48.0F );
							g.setColor( 55, 55, 55 );
							// With font_h 12 the three rows land at screenHeight - 48, - 36 and -
							// 24: the current position, the obstacle point, and the last path
							// point at pathLength - 1.
							g.drawString( GameState.objectPosX[ index ] + "," + GameState.objectPosY[ index ], 240.0F, GameState.screenHeight + font_h - font_h * 4 - font_h, 4 );
							g.drawString( GameState.pathX[ index ][ GameState.obstacleIndex[ index ] ] + "," + GameState.pathY[ index ][ GameState.obstacleIndex[ index ] ], 240.0F, GameState.screenHeight + font_h - font_h * 3 - font_h, 4 );
							g.drawString( GameState.pathX[ index ][ GameState.pathLength[ index ] - 1 ] + "," + GameState.pathY[ index ][ GameState.pathLength[ index ] - 1 ], 240.0F, GameState.screenHeight + font_h - font_h * 2 - font_h, 4 );
						}

					} else if ( GameState.selectedFacility >= 0 ) {
						// Reached only when no object cell is selected but selectedFacility is
						// set.
						int target = GameState.selectedFacility;
						g.drawString( GameState.facilityNames[ GameState.facilityType[ target ] ] + " " + target + " " + GameState.facilityLevel[ target ] + " " + GameState.facilityVisitors[ target ] + "/" + GameState.facilityCapacity[ target ] + "人" + " PMax" + GameState.facilityPeakMax[ target ] + " ms" + GameState.facilityMs[ target ], 1.0F, GameState.screenHeight + font_h - font_h );
					} else {
						// Keeps the cursor cell two cells inside every edge, e.g. mapWidth 64
						// allows x 2 to 61; searchFence is called once per element read, four
						// times with the same arguments, and elements 0 to 3 of the returned array
						// are shown.
						if ( GameState.cursorCellX >= 2 && GameState.cursorCellY >= 2 && GameState.cursorCellX < GameState.mapWidth - 2 && GameState.cursorCellY < GameState.mapHeight - 2 ) {
							g.drawString( "SerchFence " + GameState.searchFence( GameState.cursorCellX, GameState.cursorCellY )[0] + " " + GameState.searchFence( GameState.cursorCellX, GameState.cursorCellY )[1] + " " + GameState.searchFence( GameState.cursorCellX, GameState.cursorCellY )[2] + " " + GameState.searchFence( GameState.cursorCellX, GameState.cursorCellY )[3], 1.0F, GameState.screenHeight + font_h - font_h );
						}
						// Counts slots flagged exactly 1 and prints them as used out of total
						// array length.
						int cnt = 0;
						for ( int i = 0; i < GameState.objectSlotUsed.length; i++ ) {
							if ( GameState.objectSlotUsed[ i ] == 1 ) {
								cnt++;
							}
						}
						g.drawString( "objec " + cnt + "/" + GameState.objectSlotUsed.length, 240.0F, GameState.screenHeight + font_h - font_h, 4 );
					}
				}

				//左上ステータス情報
				g.setColor( 0, 0, 0 );
				g.setColor( 255, 255, 255 );
				g.fillRect( 0.0F, -24.0F, GameState.screenHeight, 24.0F );
				g.setColor( 30, 30, 30 );
				// The top strip line shows screenMode, the form and select coordinates and formPage.
				g.drawString( "ModeForm:" + GameState.screenMode + " FX:" + GameState.formX + " FY" + GameState.formY + " SX:" + GameState.cursorColumn + " SY:" + GameState.selectY + " P:" + GameState.formPage, 1.0F, -24.0F );

				// The same two-cell guard applies before mapIndex, mapData and tileHeights are
				// indexed as [x][y].
				if ( GameState.cursorCellX >= 2 && GameState.cursorCellY >= 2 && GameState.cursorCellX < GameState.mapWidth - 2 && GameState.cursorCellY < GameState.mapHeight - 2 ) {
					g.setColor( 30, 30, 30 );
					//足元の表示
					g.drawString( "MapIndex:" + GameState.mapIndex[ GameState.cursorCellX ][ GameState.cursorCellY ] + " Dat:" + GameState.mapData[ GameState.cursorCellX ][ GameState.cursorCellY ] + " Taka:" + GameState.tileHeights[ GameState.cursorCellX ][ GameState.cursorCellY ], 1.0F, -12.0F );
					g.drawString( GameState.mapCursorX + "," + GameState.mapCursorY + " " + GameState.cursorCellX + "," + GameState.cursorCellY, 239.0F, -12.0F, 4 );
				}
				// Only in screenMode 10 and only while the level of the focused object's character
				// in its current job is below 5; jobExpTable is read at level - 1, so level 3
				// reads jobExpTable[job][2] and levels must start at 1.
				if ( GameState.screenMode == 10 && GameState.jobLevels[ GameState.objectCharacter[ GameState.focusObject ] ][ GameState.objectJob[ GameState.focusObject ] ] < 5 ) {
					//経験値の表示
					g.setColor( 30, 30, 30 );
					g.drawString( "职业经验 " + GameState.objectJobExp[ GameState.focusObject ] + "/" + GameState.jobExpTable[ GameState.objectJob[ GameState.focusObject ] ][ GameState.jobLevels[ GameState.objectCharacter[ GameState.focusObject ] ][ GameState.objectJob[ GameState.focusObject ] ] - 1 ], 1.0F, GameState.screenHeight + font_h - font_h );
				}
				if ( GameState.screenMode == 98 ) {
					g.drawString( "x=" + GameState.pointX1 + " y=" + GameState.pointY1, 0.0F, -12.0F );
					g.drawString( "x=" + GameState.pointX2 + " y=" + GameState.pointY2, 120.0F, -12.0F );
				}
			}
			// The one g.clearClip() call of the debugMode block, matching the g.setClip call that opens it.
			g.clearClip();
		}

		//FPS
		if ( GameState.debugOptions[ 1 ] == 1 ) {
			g.setColor( 255, 255, 255 );
			g.fillRect( 0.0F, 0.0F, 240.0F, 12.0F );
			int cnt = 0;
			for ( int i = 0; i < GameState.objectSlotUsed.length; i++ ) {
				if ( GameState.objectSlotUsed[ i ] == 1 ) {
					cnt++;
				}
			}
			// With 200 slots and 150 flagged this reads " 现150 余50", followed by drawRate and
			// actionRate.
			String str = " 现" + cnt + " 余" + ( GameState.objectSlotUsed.length - cnt );
			g.drawString( str + " d" + GameState.drawRate + " a" + GameState.actionRate, 1.0F, 0.0F );
			g.setColor( 255, 255, 255 );
			// Free heap in KB by integer division, e.g. 3,145,728 bytes gives 3072kb; freeMemory
			// is queried separately for the width and for the text.
			g.fillRect( 0.0F, 228.0F, f.stringWidth( ( Runtime.getRuntime().freeMemory() / 1024L ) + "kb" ) + 1, 12.0F );
			g.setColor( 50, 50, 50 );
			g.drawString( ( Runtime.getRuntime().freeMemory() / 1024L ) + "kb", 1.0F, 228.0F );
		}

		// cursorColumn indexes listItems, and the header shows cursorColumn + 1 of listCount, so the
		// count the user sees starts at 1.
		if ( GameState.screenMode == 96 ) {
			//旅行者確認
			int target = GameState.listItems[ GameState.cursorColumn ];
			GameState.drawTitleWindow( g, 220, 170, 11, "旅行者确认 " + ( GameState.cursorColumn + 1 ) + "/" + GameState.listCount );
			GameState.drawPanel( g, 17, 85, 219, 195 );
			// (frameCount / 6) % 3 cycles 0, 1, 2, changing every 6 frames; the left piece steps x
			// 24, 23, 22 while the right steps 208, 209, 210.
			g.drawRegion( GameState.cursorImage, 24 - ( GameState.frameCount / 6 ) % 3, 48.0F, 0, 89, 8, 12 );
			g.drawRegion( GameState.cursorImage, ( GameState.frameCount / 6 ) % 3 + 216 - 8, 48.0F, 8, 89, 8, 12 );
			g.setColor( 30, 30, 30 );
			g.drawString( GameState.travelerGroupNames[ target ], 120.0F, 70.0F, 2 );
			// target here is a group index: each member i maps through travelerGroupMembers and
			// travelerPerson to a character index; sprites go at x 36 + 20i and names at y 96 +
			// 18i.
			for ( int i = 0; i < GameState.visitorPartySizes[ target ]; i++ ) {
				// walkFrames is read at (frameCount / 6) % 4, cycling its first four entries, and
				// 3 is added before the value goes to drawCharacter.
				GameState.drawCharacter( g, 20 * i + 36, 114, GameState.faceType[ GameState.travelerPerson[ GameState.travelerGroupMembers[ target ][ i ] ] ], GameState.bodyType[ GameState.travelerPerson[ GameState.travelerGroupMembers[ target ][ i ] ] ], GameState.walkFrames[ ( GameState.frameCount / 6 ) % 4 ] + 3 );
				g.setColor( 30, 30, 30 );
				g.drawString( GameState.personNames[ GameState.travelerPerson[ GameState.travelerGroupMembers[ target ][ i ] ] ], 130.0F, 18 * i + 108 - font_h );
			}
			g.drawString( "确定空闲的房间", 120.0F, 198.0F, 2 );
		}

		if ( GameState.screenMode == 97 ) {
			//居民確認
			int target = GameState.listItems[ GameState.cursorColumn ];
			// Unlike the traveller window, target is used directly as a character index.
			GameState.drawTitleWindow( g, 220, 170, 11, "居民确认 " + ( GameState.cursorColumn + 1 ) + "/" + GameState.listCount );
			GameState.drawPanel( g, 17, 85, 219, 195 );
			g.drawRegion( GameState.cursorImage, 24 - ( GameState.frameCount / 6 ) % 3, 48.0F, 0, 89, 8, 12 );
			g.drawRegion( GameState.cursorImage, ( GameState.frameCount / 6 ) % 3 + 216 - 8, 48.0F, 8, 89, 8, 12 );
			g.setColor( 30, 30, 30 );
			g.drawString( GameState.personNames[ target ], 120.0F, 70.0F, 2 );
			GameState.drawCharacter( g, 46, 114, GameState.faceType[ target ], GameState.bodyType[ target ], GameState.walkFrames[ ( GameState.frameCount / 6 ) % 4 ] + 3 );

			g.setColor( 224, 255, 224 );
			g.fillRect( 128.0F, 94.0F, 80.0F, 71.0F );
			g.setColor( 30, 30, 30 );
			g.drawString( "脸 " + GameState.faceType[ target ], 90.0F, 96.0F );
			g.drawString( "体 " + GameState.bodyType[ target ], 90.0F, 114.0F );

			// residentKind 0 shows the resident label plus jobNames[originalJob[target]]; any
			// other value shows the traveller label and no job.
			if ( GameState.residentKind[ target ] == 0 ) {
				g.drawString( "居民", 90.0F, 132.0F );
				//原職業
				g.drawString( "原职业" + GameState.jobNames[ GameState.originalJob[ target ] ], 28.0F, 150.0F );
			} else {
				g.drawString( "旅客", 90.0F, 132.0F );
			}

			// Four feeling rows 18 apart starting at y 96; the icon is read at source x i * 16,
			// and the value comes from statOf(target, i) at x 202.
			for ( int i = 0; i < 4; i++ ) {
				g.setColor( 60, 100, 200 );
				g.drawString( GameState.statNames[ i ], 148.0F, i * 18 + 107 - font_h );
				g.drawRegion( GameState.iconImage, 128.0F, i * 18 + 108 - 10 - 4, i * 16, 0, 16, 16 );
				g.setColor( 30, 30, 30 );
				GameState.drawNumber( g, 202, i * 18 + 108 - font_h + 1, GameState.statOf( target, i ), 0, 1 );
			}
		}

		// debugImagePage picks one of pages 0 to 7; any other value draws only the window, frame
		// and page header.
		if ( GameState.screenMode == 98 ) {
			// 画像DEBUGモード
			GameState.drawTitleWindow( g, 236, 232, 0, "DEBUG 确认画像" );
			GameState.drawPanel( g, 8, 28, 232, 228 );

			GameState.drawDebugPageHeader( g, GameState.debugImagePage );

			if ( GameState.debugImagePage == 0 ) {
				// Three columns 16 apart and rows 29 apart: i = 5 lands at x 48, y 69. Frames 12
				// to 23 then continue in columns 68, 84 and 100 on the same row heights 40, 69, 98
				// and 127.
				for ( int i = 0; i < 12; i++ ) {
					GameState.drawCharacter( g, i % 3 * 16 + 16, i / 3 * 29 + 40, GameState.debugFace, GameState.debugBody, i, 0 );
				}
				GameState.drawCharacter( g, 68, 40, GameState.debugFace, GameState.debugBody, 12, 0 );
				GameState.drawCharacter( g, 68, 69, GameState.debugFace, GameState.debugBody, 13, 0 );
				GameState.drawCharacter( g, 68, 98, GameState.debugFace, GameState.debugBody, 14, 0 );
				GameState.drawCharacter( g, 68, 127, GameState.debugFace, GameState.debugBody, 15, 0 );

				GameState.drawCharacter( g, 84, 40, GameState.debugFace, GameState.debugBody, 16, 0 );
				GameState.drawCharacter( g, 84, 69, GameState.debugFace, GameState.debugBody, 17, 0 );
				GameState.drawCharacter( g, 84, 98, GameState.debugFace, GameState.debugBody, 18, 0 );
				GameState.drawCharacter( g, 84, 127, GameState.debugFace, GameState.debugBody, 19, 0 );

				GameState.drawCharacter( g, 100, 40, GameState.debugFace, GameState.debugBody, 20, 0 );
				GameState.drawCharacter( g, 100, 69, GameState.debugFace, GameState.debugBody, 21, 0 );
				GameState.drawCharacter( g, 100, 98, GameState.debugFace, GameState.debugBody, 22, 0 );
				GameState.drawCharacter( g, 100, 127, GameState.debugFace, GameState.debugBody, 23, 0 );

				// The walking preview adds debugDirection * 3 to the walkFrames entry, so
				// direction 2 adds 6.
				GameState.drawCharacter( g, 206, 70, GameState.debugFace, GameState.debugBody, GameState.walkFrames[ ( GameState.frameCount / 6 ) % 4 ] + ( GameState.debugDirection * 3 ), 0 );

				GameState.drawCharacter( g, 16, 164, GameState.debugFace, GameState.debugBody, 90, 0 );
				g.setColor( 255, 177, 159 );
				// The highlighted row y is 134 + 14 * cursorRow, which lines up with the four
				// labels at 134, 148, 162 and 176; the two cursor pieces cycle every 5 frames.
				g.fillRect( 178.0F, 134 + GameState.cursorRow * 14, 40.0F, 14.0F );
				g.drawRegion( GameState.cursorImage, 169 - ( GameState.frameCount / 5 ) % 3, 134 + GameState.cursorRow * 14, 0, 89, 8, 12 );
				g.drawRegion( GameState.cursorImage, 220 + ( GameState.frameCount / 5 ) % 3, 134 + GameState.cursorRow * 14, 8, 89, 8, 12 );

				g.setColor( 0, 0, 0 );
				g.drawString( "脸 " + GameState.debugFace, 180.0F, 134.0F );
				g.drawString( "体 " + GameState.debugBody, 180.0F, 148.0F );
				// debugAura 0 gets its own label instead of a number.
				if ( GameState.debugAura == 0 ) {
					g.drawString( "灵气 无 ", 180.0F, 162.0F );
				} else {
					g.drawString( "灵气 " + GameState.debugAura, 180.0F, 162.0F );
				}
				g.drawString( "朝向 " + GameState.debugDirection, 180.0F, 176.0F );


				g.drawString( "体", 16.0F, 202.0F );
				// bodySex 0, 1 and 2 each have a label and other values leave the field blank;
				// bodyKind likewise covers only 0 and 1.
				if ( GameState.bodySex[ GameState.debugBody ] == 0 ) {
					g.drawString( "男", 28.0F, 202.0F );
				} else if ( GameState.bodySex[ GameState.debugBody ] == 1 ) {
					g.drawString( "女", 28.0F, 202.0F );
				} else if ( GameState.bodySex[ GameState.debugBody ] == 2 ) {
					g.drawString( "特殊", 28.0F, 202.0F );
				}
				if ( GameState.bodyKind[ GameState.debugBody ] == 0 ) {
					g.drawString( "居民", 60.0F, 202.0F );
				} else if ( GameState.bodyKind[ GameState.debugBody ] == 1 ) {
					g.drawString( "特殊", 60.0F, 202.0F );
				}

				if ( GameState.debugNumbers == 0 ) {
					g.drawString( "数字OFF", 180.0F, 190.0F );
				} else {
					g.drawString( "数字ON", 180.0F, 190.0F );
				}
				if ( GameState.debugAlpha == 0 ) {
					g.drawString( "阿尔法OFF", 180.0F, 204.0F );
				} else {
					g.drawString( "阿尔法ON", 180.0F, 204.0F );
				}
			} else if ( GameState.debugImagePage == 1 ) {
				// Frames 100 to 111 sit in three columns 30 apart, and frames 120 to 131 in three
				// columns 40 apart from x 116.
				for ( int i = 0; i < 12; i++ ) {
					GameState.drawCharacter( g, i % 3 * 30 + 16, i / 3 * 36 + 40, GameState.debugFace, GameState.debugBody, 100 + i, 0 );
				}
				for ( int i = 0; i < 12; i++ ) {
					GameState.drawCharacter( g, i % 3 * 40 + 116, i / 3 * 36 + 40, GameState.debugFace, GameState.debugBody, 120 + i, 0 );
				}

				GameState.drawCharacter( g, 16, 180, GameState.debugFace, GameState.debugBody, 91, 0 );
				GameState.drawCharacter( g, 56, 180, GameState.debugFace, GameState.debugBody, 92, 0 );
				GameState.drawCharacter( g, 96, 180, GameState.debugFace, GameState.debugBody, 93, 0 );
				GameState.drawCharacter( g, 136, 180, GameState.debugFace, GameState.debugBody, 94, 0 );
				// The fifth column cycles frames 91 to 94, changing every 7 frames; the one at y
				// 210 does the same for 95 to 98.
				GameState.drawCharacter( g, 176, 180, GameState.debugFace, GameState.debugBody, 91 + ( GameState.frameCount / 7 ) % 4, 0 );
				GameState.drawCharacter( g, 16, 210, GameState.debugFace, GameState.debugBody, 95, 0 );
				GameState.drawCharacter( g, 56, 210, GameState.debugFace, GameState.debugBody, 96, 0 );
				GameState.drawCharacter( g, 96, 210, GameState.debugFace, GameState.debugBody, 97, 0 );
				GameState.drawCharacter( g, 136, 210, GameState.debugFace, GameState.debugBody, 98, 0 );
				GameState.drawCharacter( g, 176, 210, GameState.debugFace, GameState.debugBody, 95 + ( GameState.frameCount / 7 ) % 4, 0 );

				if ( ( GameState.frameCount / 20 ) % 2 == 0 ) {
					for ( int i = 0; i < 12; i++ ) {
					}
				}

			} else if ( GameState.debugImagePage == 2 ) {
				// cell is declared outside the loop, so it still holds 12 afterwards. The preview
				// then sits at x 12 % 3 * 36 + 20 = 20 and y 12 / 3 * 36 + 40 = 184, just below
				// the grid.
				int cell = 0;

				for ( cell = 0; cell < 12; cell++ ) {
					GameState.drawCharacter( g, cell % 3 * 36 + 20, cell / 3 * 36 + 40, GameState.debugFace, GameState.debugBody, 140 + cell, 0 );
				}
				// (frameCount / 10) % 4 picks frame 140, 143, 146 or 149, changing every 10
				// frames.
				if ( ( GameState.frameCount / 10 ) % 4 == 0 ) {
					GameState.drawCharacter( g, cell % 3 * 36 + 20, cell / 3 * 36 + 40, GameState.debugFace, GameState.debugBody, 140, 0 );
				} else if ( ( GameState.frameCount / 10 ) % 4 == 1 ) {
					GameState.drawCharacter( g, cell % 3 * 36 + 20, cell / 3 * 36 + 40, GameState.debugFace, GameState.debugBody, 143, 0 );
				} else if ( ( GameState.frameCount / 10 ) % 4 == 2 ) {
					GameState.drawCharacter( g, cell % 3 * 36 + 20, cell / 3 * 36 + 40, GameState.debugFace, GameState.debugBody, 146, 0 );
				} else if ( ( GameState.frameCount / 10 ) % 4 == 3 ) {
					GameState.drawCharacter( g, cell % 3 * 36 + 20, cell / 3 * 36 + 40, GameState.debugFace, GameState.debugBody, 149, 0 );
				}


				// Frames 250 to 261 fill the right half in columns 38 apart.
				for ( int i = 0; i < 12; i++ ) {
					GameState.drawCharacter( g, i % 3 * 38 + 130, i / 3 * 46 + 40, GameState.debugFace, GameState.debugBody, 250 + i, 0 );
				}

				if ( ( GameState.frameCount / 20 ) % 2 == 0 ) {
					for ( int i = 0; i < 12; i++ ) {
					}
				}
			} else if ( GameState.debugImagePage == 3 ) {
				// Frames 160 to 171 are drawn every time; for 20 frames out of every 40, frames 0
				// to 11 are drawn on top at the same positions.
				for ( int i = 0; i < 12; i++ ) {
					GameState.drawCharacter( g, i % 3 * 60 + 36, i / 3 * 46 + 44, GameState.debugFace, GameState.debugBody, 160 + i, 0 );
				}

				if ( ( GameState.frameCount / 20 ) % 2 == 0 ) {
					for ( int i = 0; i < 12; i++ ) {
						GameState.drawCharacter( g, i % 3 * 60 + 36, i / 3 * 46 + 44, GameState.debugFace, GameState.debugBody, i, 0 );
					}
				}

			} else if ( GameState.debugImagePage == 4 ) {
				// The rows hold frames 180 to 182, 185 to 187, 190 to 192, 195 to 197 and 200 to
				// 204.
				for ( int i = 0; i < 3; i++ ) {
					GameState.drawCharacter( g, i % 3 * 40 + 30, 36, GameState.debugFace, GameState.debugBody, 180 + i, 0 );
				}
				for ( int i = 0; i < 3; i++ ) {
					GameState.drawCharacter( g, i % 3 * 40 + 30, 72, GameState.debugFace, GameState.debugBody, 185 + i, 0 );
				}
				for ( int i = 0; i < 3; i++ ) {
					GameState.drawCharacter( g, i % 3 * 40 + 30, 108, GameState.debugFace, GameState.debugBody, 190 + i, 0 );
				}
				for ( int i = 0; i < 3; i++ ) {
					GameState.drawCharacter( g, i % 3 * 40 + 30, 144, GameState.debugFace, GameState.debugBody, 195 + i, 0 );
				}
				for ( int i = 0; i < 5; i++ ) {
					GameState.drawCharacter( g, i % 5 * 40 + 30, 180, GameState.debugFace, GameState.debugBody, 200 + i, 0 );
				}
				// The phase (frameCount / 12) % 4 shows frame 6 at 0 and base + phase - 1
				// otherwise, so phase 2 in this column shows 181.
				if ( ( GameState.frameCount / 12 ) % 4 == 0 ) {
					GameState.drawCharacter( g, 150, 36, GameState.debugFace, GameState.debugBody, 6, 0 );
				} else {
					GameState.drawCharacter( g, 150, 36, GameState.debugFace, GameState.debugBody, 180 + ( ( GameState.frameCount / 12 ) % 4 - 1 ), 0 );
				}
				if ( ( GameState.frameCount / 12 ) % 4 == 0 ) {
					GameState.drawCharacter( g, 180, 36, GameState.debugFace, GameState.debugBody, 6, 0 );
				} else {
					GameState.drawCharacter( g, 180, 36, GameState.debugFace, GameState.debugBody, 185 + ( ( GameState.frameCount / 12 ) % 4 - 1 ), 0 );
				}
				if ( ( GameState.frameCount / 12 ) % 4 == 0 ) {
					GameState.drawCharacter( g, 210, 36, GameState.debugFace, GameState.debugBody, 6, 0 );
				} else {
					GameState.drawCharacter( g, 210, 36, GameState.debugFace, GameState.debugBody, 190 + ( ( GameState.frameCount / 12 ) % 4 - 1 ), 0 );
				}

				if ( ( GameState.frameCount / 12 ) % 4 == 0 ) {
					GameState.drawCharacter( g, 150, 90, GameState.debugFace, GameState.debugBody, 6, 0 );
				} else {
					GameState.drawCharacter( g, 150, 90, GameState.debugFace, GameState.debugBody, 195 + ( ( GameState.frameCount / 12 ) % 4 - 1 ), 0 );
				}
				// This column uses % 6, so phase 0 shows frame 6 and phases 1 to 5 show 200 to
				// 204.
				if ( ( GameState.frameCount / 12 ) % 6 == 0 ) {
					GameState.drawCharacter( g, 180, 90, GameState.debugFace, GameState.debugBody, 6, 0 );
				} else {
					GameState.drawCharacter( g, 180, 90, GameState.debugFace, GameState.debugBody, 200 + ( ( GameState.frameCount / 12 ) % 6 - 1 ), 0 );
				}
			} else if ( GameState.debugImagePage == 5 ) {
				// Frames 210 to 229 in five columns; this is the only page passing 1 as the last
				// argument.
				for ( int i = 0; i < 20; i++ ) {
					GameState.drawCharacter( g, i % 5 * 38 + 12, i / 5 * 46 + 50, GameState.debugFace, GameState.debugBody, 210 + i, 1 );
				}
				for ( int i = 0; i < 4; i++ ) {
					// Row i cycles from 210 + 5i to 210 + 5i + 4 every 12 frames, so row 2 shows
					// 220 to 224.
					GameState.drawCharacter( g, 200, i * 46 + 50, GameState.debugFace, GameState.debugBody, 210 + ( i * 5 ) + ( ( GameState.frameCount / 12 ) % 5 ), 0 );
				}
			} else if ( GameState.debugImagePage == 6 ) {
				for ( int i = 0; i < 12; i++ ) {
					GameState.drawCharacter( g, i % 3 * 28 + 16, i / 3 * 30 + 34, GameState.debugFace, GameState.debugBody, 270 + i, 0 );
				}
				for ( int i = 0; i < 8; i++ ) {
					GameState.drawCharacter( g, i % 2 * 32 + 106, i / 2 * 32 + 32, GameState.debugFace, GameState.debugBody, 290 + i, 0 );
				}
				// 290 plus twice the phase gives 290, 292, 294, 296, and the next line steps the
				// same frames in reverse.
				GameState.drawCharacter( g, 174, 34, GameState.debugFace, GameState.debugBody, 290 + ( ( GameState.frameCount / 12 ) % 4 ) * 2, 0 );
				GameState.drawCharacter( g, 174, 74, GameState.debugFace, GameState.debugBody, 290 + 6 - ( ( GameState.frameCount / 12 ) % 4 ) * 2, 0 );
				// Two rows at y 162 and 192, with eight calls 18 apart from x 16 passing 7, 5, 3,
				// 1, 0, 2, 4, 6 in that order and the row number i.
				for ( int i = 0; i < 2; i++ ) {
					GameState.drawBird( g, 16, i * 30 + 162, 7, i, GameState.frameCount );
					GameState.drawBird( g, 34, i * 30 + 162, 5, i, GameState.frameCount );
					GameState.drawBird( g, 52, i * 30 + 162, 3, i, GameState.frameCount );
					GameState.drawBird( g, 70, i * 30 + 162, 1, i, GameState.frameCount );
					GameState.drawBird( g, 88, i * 30 + 162, 0, i, GameState.frameCount );
					GameState.drawBird( g, 106, i * 30 + 162, 2, i, GameState.frameCount );
					GameState.drawBird( g, 124, i * 30 + 162, 4, i, GameState.frameCount );
					GameState.drawBird( g, 142, i * 30 + 162, 6, i, GameState.frameCount );
				}
			} else if ( GameState.debugImagePage == 7 ) {
				// Page 7 is a still column of frames 300 to 303.
				GameState.drawCharacter( g, 16, 34, GameState.debugFace, GameState.debugBody, 300, 0 );
				GameState.drawCharacter( g, 16, 70, GameState.debugFace, GameState.debugBody, 301, 0 );
				GameState.drawCharacter( g, 16, 106, GameState.debugFace, GameState.debugBody, 302, 0 );
				GameState.drawCharacter( g, 16, 142, GameState.debugFace, GameState.debugBody, 303, 0 );
			}
		}

		//debugウィンドウ
		if ( GameState.screenMode == 99 ) {
			g.setColor( 30, 30, 30 );
			// Fills a 240 by 240 area before the menu text.
			g.fillRect( 0.0F, 0.0F, 240.0F, 240.0F );
			g.setColor( 255, 255, 255 );

			// The page number is shown starting from 1.
			g.drawString( "DEBUG窗口" + ( GameState.debugWindowPage + 1 ), 120.0F, 12.0F, 2 );

			// The highlight row sits at y 35 + 15 * cursorRow and is skipped on page 99.
			if ( GameState.debugWindowPage != 99 ) {
				g.setColor(  65,  65, 145 );
				g.fillRect( 10.0F, GameState.cursorRow * 15 + 35, 220.0F, 15.0F );
			}

			if ( GameState.debugWindowPage == 0 ) {
				for ( int i = 0; i < 3; i++ ) {
					g.setColor( 145, 65, 65 );
					// With option values 0 or 1, x = 139 + (1 - value) * 36 gives 139, under "ON",
					// for 1 and 175, under "OFF", for 0; options 0 to 2 use rows at y 50, 65 and
					// 80.
					g.fillRect( 139 + ( 1 - GameState.debugOptions[ i ] ) * 36, i * 15 + 50, 24.0F, 15.0F );
					g.setColor( 255, 255, 255 );
					g.drawString( "ON    OFF", 142.0F, i * 15 + 65 - font_h );
				}

				//bgm
				if ( GameState.debugOptions[ 4 ] == 0 ) {
					g.drawString( "< 消去 >", 70.0F, 98.0F );
				} else {
					g.drawString( "< bgm" + ( GameState.debugOptions[ 4 ] - 1 ) + " >", 70.0F, 98.0F );
				}
				g.setColor( 255, 255, 255 );
				if ( GameState.debugOptions[ 5 ] == 0 ) {
					g.drawString( "< 消去 >", 70.0F, 113.0F );
				} else {
					g.drawString( "< se" + ( GameState.debugOptions[ 5 ] - 1 ) + " >", 70.0F, 113.0F );
				}
				g.setColor( 255, 255, 255 );
				g.drawString( "▼画像更新", 20.0F, 38.0F );
				g.drawString( "FPS表示", 20.0F, 53.0F );
				g.drawString( "描画系测定", 20.0F, 68.0F );
				g.drawString( "连接输出", 20.0F, 83.0F );

				g.drawString( "BGM", 20.0F, 98.0F );
				g.drawString( "効果音", 20.0F, 113.0F );

				g.drawString( "<<                      >>", 20.0F, 128.0F );
				// Indexes 0 to 7 each name an action; any other value leaves only the arrows on
				// this row.
				if ( GameState.debugCheatIndex == 0 ) {
					g.drawString( "资金增额", 38.0F, 128.0F );
				} else if ( GameState.debugCheatIndex == 1 ) {
					g.drawString( "设施全部追加", 38.0F, 128.0F );
				} else if ( GameState.debugCheatIndex == 2 ) {
					g.drawString( "研究点数增加", 38.0F, 128.0F );
				} else if ( GameState.debugCheatIndex == 3 ) {
					g.drawString( "剩余设施为研究对象", 38.0F, 128.0F );
				} else if ( GameState.debugCheatIndex == 4 ) {
					g.drawString( "城下町规模上升", 38.0F, 128.0F );
				} else if ( GameState.debugCheatIndex == 5 ) {
					g.drawString( "工艺品全部所有", 38.0F, 128.0F );
				} else if ( GameState.debugCheatIndex == 6 ) {
					g.drawString( "总石高强制增加", 38.0F, 128.0F );
				} else if ( GameState.debugCheatIndex == 7 ) {
					g.drawString( "小街图鉴全开", 38.0F, 128.0F );
				}


				g.drawString( "<<                      >>", 20.0F, 143.0F );
				// Event index 0 to 3 each have a label; other values show only the arrows.
				if ( GameState.debugEventIndex == 0 ) {
					g.drawString( "开心事件表示", 38.0F, 143.0F );
				} else if ( GameState.debugEventIndex == 1 ) {
					g.drawString( "悲伤事件表示", 38.0F, 143.0F );
				} else if ( GameState.debugEventIndex == 2 ) {
					g.drawString( "收取年贡", 38.0F, 143.0F );
				} else if ( GameState.debugEventIndex == 3 ) {
					g.drawString( "进入结尾", 38.0F, 143.0F );
				}

				g.drawString( "<<                      >>", 20.0F, 158.0F );
				// Only index 0 has a label here.
				if ( GameState.debugDisasterIndex == 0 ) {
					g.drawString( "地震发生", 38.0F, 158.0F );
				}

				// These rows step 15 like the highlight, so cursorRow 9 covers the image-check
				// entry and cursorRow 10 the resident-check entry.
				g.drawString( "确认画像", 38.0F, 173.0F );

				g.drawString( "居民确认", 38.0F, 188.0F );
			} else if ( GameState.debugWindowPage == 1 ) {
				g.setColor( 255, 255, 255 );

				// Entries fill rows 0 to 4 at y 38 to 98; row 5 at y 113 has no label, and entries
				// resume at rows 6 and 7.
				g.drawString( "人物类型一览表", 38.0F, 38.0F );
				g.drawString( "旅行者一览与实行", 38.0F, 53.0F );
				g.drawString( "飞过11周时间", 38.0F, 68.0F );
				g.drawString( "飞过11年时间", 38.0F, 83.0F );
				g.drawString( "全体座驾追加", 38.0F, 98.0F );

				g.drawString( "将地图平缓", 38.0F, 128.0F );
				g.drawString( "将地图输出", 38.0F, 143.0F );
			}
		}
	}

  /**
   * Always returns true. The early returns only stop the rest of the call from overwriting a scene
   * that a chosen action has just set.
   */
  private boolean handleDebugMenuInput() {
    if(GameState.screenMode == 98) {
      if(GameState.debugImagePage == 0) {
        if(input.isRepeated(131072)) {
          // Moving back from row 0 wraps to row 4, not row 5.
          if(--GameState.cursorRow < 0)
            GameState.cursorRow = 4;
        }
        if(input.isRepeated(524288)) {
          // Moving forward past row 5 keeps the cursor on 5 and switches to debugImagePage 1. For
          // example, cursor 5 becomes 6, which is above 5, so the cursor goes back to 5 and the
          // page becomes 1.
          if(++GameState.cursorRow > 5) {
            GameState.cursorRow = 5;
            GameState.debugImagePage = 1;
          }
        }

        if(GameState.cursorRow == 0) {
          // debugFace cycles through 0..125: 125 + 1 gives 126, which wraps to 0, and 0 - 1 wraps to
          // 125.
          if(input.isRepeated(262144))
            if(++GameState.debugFace >= 126)
              GameState.debugFace = 0;
          if(input.isRepeated(65536))
            if(--GameState.debugFace < 0)
              GameState.debugFace = 125;
        }
        if(GameState.cursorRow == 1) {
          if(input.isRepeated(262144))
            if(++GameState.debugBody >= 64)
              GameState.debugBody = 0;
          if(input.isRepeated(65536))
            if(--GameState.debugBody < 0)
              GameState.debugBody = 63;
        }
        if(GameState.cursorRow == 2) {
          // debugAura moves through 0, 3, 6, 9 and 12. 12 + 3 = 15 exceeds 12 and wraps to 0, and
          // 0 - 3 = -3 wraps to 12.
          if(input.isRepeated(262144))
            if((GameState.debugAura += 3) > 12)
              GameState.debugAura = 0;
          if(input.isRepeated(65536))
            if((GameState.debugAura -= 3) < 0)
              GameState.debugAura = 12;
        }
        if(GameState.cursorRow == 3) {
          if(input.isRepeated(262144))
            if(++GameState.debugDirection >= 4)
              GameState.debugDirection = 0;
          if(input.isRepeated(65536))
            if(--GameState.debugDirection < 0)
              GameState.debugDirection = 3;
        }
        if(GameState.cursorRow == 4) {
          // With only two values, either key toggles debugNumbers between 0 and 1, so direction
          // does not matter.
          if(input.isRepeated(262144) || input.isRepeated(65536))
            if(++GameState.debugNumbers >= 2)
              GameState.debugNumbers = 0;
        }
        if(GameState.cursorRow == 5) {
          if(input.isRepeated(262144) || input.isRepeated(65536))
            if(++GameState.debugAlpha >= 2)
              GameState.debugAlpha = 0;
        }
      } else if(GameState.debugImagePage == 1) {
      // On pages 1 to 7, 131072 steps back one page and 524288 steps forward. Going back to page 0
      // finds the cursor still on row 5.
      if(input.isRepeated(131072))
        GameState.debugImagePage = 0;
      if(input.isRepeated(524288))
        GameState.debugImagePage = 2;
    } else if(GameState.debugImagePage == 2) {
      if(input.isRepeated(131072))
        GameState.debugImagePage = 1;
      if(input.isRepeated(524288))
        GameState.debugImagePage = 3;
    } else if(GameState.debugImagePage == 3) {
      if(input.isRepeated(131072))
        GameState.debugImagePage = 2;
      if(input.isRepeated(524288))
        GameState.debugImagePage = 4;
    } else if(GameState.debugImagePage == 4) {
      if(input.isRepeated(131072))
        GameState.debugImagePage = 3;
      if(input.isRepeated(524288))
        GameState.debugImagePage = 5;
    } else if(GameState.debugImagePage == 5) {
      if(input.isRepeated(131072))
        GameState.debugImagePage = 4;
      if(input.isRepeated(524288))
        GameState.debugImagePage = 6;
    } else if(GameState.debugImagePage == 6) {
      if(input.isRepeated(131072))
        GameState.debugImagePage = 5;
      if(input.isRepeated(524288))
        GameState.debugImagePage = 7;
    } else if(GameState.debugImagePage == 7) {
      if(input.isRepeated(131072))
        GameState.debugImagePage = 6;
      input.isRepeated(524288);
    }
    }

    // This is not an else branch, but the scene 98 block never changes screenMode, so both blocks never
    // run in the same call.
    if(GameState.screenMode == 99) {
      if(GameState.debugWindowPage == 0) {
        if(input.isRepeated(131072))
          if(--GameState.cursorRow < 0) {
            GameState.cursorRow = 10;
            if(--GameState.debugWindowPage < 0) {
              GameState.cursorRow = 10;
              GameState.debugWindowPage = 0;
            }
          }

        if(input.isRepeated(524288))
          if(++GameState.cursorRow > 10) {
            GameState.cursorRow = 0;
            if(++GameState.debugWindowPage > 1)
              GameState.debugWindowPage = 1;
          }

        // Rows 1 to 3 toggle debugOptions[0..2] between 0 and 1, because the index is cursorRow - 1.
        // For example, row 1 changes debugOptions[0].
        if(GameState.cursorRow > 0 && GameState.cursorRow <= 3) {
          if(input.isRepeated(262144) || input.isRepeated(65536)) {
            GameState.debugOptions[GameState.cursorRow - 1]++;
            if(GameState.debugOptions[GameState.cursorRow - 1] > 1)
              GameState.debugOptions[GameState.cursorRow - 1] = 0;
          }
        }

        // Row 4 indexes debugOptions[4] directly, not cursorRow - 1, and cycles it through 0..3.
        if(GameState.cursorRow == 4) {
          if(input.isRepeated(262144)) {
            GameState.debugOptions[GameState.cursorRow]++;
            if(GameState.debugOptions[GameState.cursorRow] > 3)
              GameState.debugOptions[GameState.cursorRow] = 0;
          }
          if(input.isRepeated(65536)) {
            GameState.debugOptions[GameState.cursorRow]--;
            if(GameState.debugOptions[GameState.cursorRow] < 0)
              GameState.debugOptions[GameState.cursorRow] = 3;
          }
        }
        // Row 5 cycles debugOptions[5] through 0..11.
        if(GameState.cursorRow == 5) {
          if(input.isRepeated(262144)) {
            GameState.debugOptions[GameState.cursorRow]++;
            if(GameState.debugOptions[GameState.cursorRow] > 11)
              GameState.debugOptions[GameState.cursorRow] = 0;
          }
          if(input.isRepeated(65536)) {
            GameState.debugOptions[GameState.cursorRow]--;
            if(GameState.debugOptions[GameState.cursorRow] < 0)
              GameState.debugOptions[GameState.cursorRow] = 11;
          }
        }
        // debugCheatIndex ranges over 0..8. The press branch below chooses its cheat from this value.
        if(GameState.cursorRow == 6) {
          if(input.isRepeated(262144))
            if(++GameState.debugCheatIndex > 8)
              GameState.debugCheatIndex = 0;
          if(input.isRepeated(65536))
            if(--GameState.debugCheatIndex < 0)
              GameState.debugCheatIndex = 8;
        }
        if(GameState.cursorRow == 7) {
          if(input.isRepeated(262144))
            if(++GameState.debugEventIndex > 6)
              GameState.debugEventIndex = 0;
          if(input.isRepeated(65536))
            if(--GameState.debugEventIndex < 0)
              GameState.debugEventIndex = 6;
        }
        if(GameState.cursorRow == 8) {
          if(input.isRepeated(262144))
            if(++GameState.debugDisasterIndex > 4)
              GameState.debugDisasterIndex = 0;
          if(input.isRepeated(65536))
            if(--GameState.debugDisasterIndex < 0)
              GameState.debugDisasterIndex = 4;
        }
        // A press runs the action for the current row, and row keeps that row for indexing
        // debugOptions.
        if(input.isTriggered(1048576)) {
          int row = GameState.cursorRow;

          if(GameState.cursorRow == 4) {
            // An empty slot 0 is first filled with 3 and then cleared again if the option value is
            // 0. startEffect then receives value - 1, so value 0 passes -1. For example, a value of 2
            // sets selectedEvent to 1 and calls startEffect(0, 1).
            if(GameState.eventSlots[0] == 0
            )
              GameState.eventSlots[0] = 3;
            if(GameState.debugOptions[row] == 0)
              GameState.eventSlots[0] = 0;
            GameState.selectedEvent = GameState.debugOptions[row] - 1;
            GameState.startEffect(0, GameState.debugOptions[row] - 1);
          }
          else if(GameState.cursorRow == 5) {
            // This mirrors row 4, but for slot 1 with fill value 4, and it does not touch
            // selectedEvent.
            if(GameState.eventSlots[1] == 0
            )
              GameState.eventSlots[1] = 4;
            if(GameState.debugOptions[row] == 0)
              GameState.eventSlots[1] = 0;
            GameState.startEffect(1, GameState.debugOptions[row] - 1);
          }
          else if(GameState.cursorRow == 6) {
            if(GameState.debugCheatIndex == 0) {
              // Cheat 0 adds 5000 to money.
              GameState.money += 5000;
            } else if(GameState.debugCheatIndex == 1) {
              // Cheat 1 sets every facility whose state is above 0 to state 3. Each non-negative
              // timer is shifted by 99 minus the duration of its type. For example, timer 10 with
              // duration 30 becomes 79. The byte cast wraps any sum above 127 into negatives.
              for(int i = 0; i < GameState.buildingTypeCount; i++) {
                if(GameState.facilityStates[i] > 0) {
                  GameState.facilityStates[i] = 3;
                  if(GameState.facilityTimers[i] >= 0)
                    GameState.facilityTimers[i] = (byte) (GameState.facilityTimers[i] + 99 - GameState.typeDurations[GameState.facilityTypes[i]]);
                }
              }
            } else if(GameState.debugCheatIndex == 2) {
              // Cheat 2 adds 100 to each of the four materialPoints.
              for(int i = 0; i < 4; i++)
                GameState.materialPoints[i] += 100;
            } else if(GameState.debugCheatIndex == 3) {
              for(int i = 0; i < GameState.buildingTypeCount; i++) {
                // Cheat 3 moves facilities in state 1 or 2 to state 2. States 0 and above 2 are
                // left unchanged.
                if(GameState.facilityStates[i] > 0 && GameState.facilityStates[i] <= 2)
                  GameState.facilityStates[i] = 2;
              }
            } else if(GameState.debugCheatIndex == 4) {
              GameState.triggerEvent(8, 0, 0);
            } else if(GameState.debugCheatIndex == 5) {
              // Cheat 5 marks every crop with state 3 and advances its stage by one.
              for(int i = 0; i < GameState.artifactCount; i++) {
                GameState.artifactState[i] = 3;
                GameState.craftLevels[i]++;
              }
            } else if(GameState.debugCheatIndex == 6) {
              // Cheat 6 doubles totalYield and caps the result. For example, 6000000 doubles to
              // 12000000, which is then clamped to 9000000.
              GameState.totalYield *= 2;
              if(GameState.totalYield >= 9000000) GameState.totalYield = 9000000;
            } else if(GameState.debugCheatIndex == 7) {
              // Cheat 7 sets guideUnlocked at each index listed in the first linkCount entries of
              // linkTargets.
              for(int i = 0; i < GameState.linkCount; i++)
                GameState.guideUnlocked[GameState.linkTargets[i]] = 1;
            }
          }
          else if(GameState.cursorRow == 7) {
            // Indexes 0 and 1 both put an event in slot 1, show a message, store eventType as
            // parameter 4 and switch to scene 25. Only index 0 sets eventFlag.
            if(GameState.debugEventIndex == 0) {
              GameState.startEffect(1, 3);
              GameState.eventFlag = 1;
              GameState.showMessage("这里表示的是高兴事件!!|应该有三行/第２页", 14, 3);
              GameState.eventType = 0;
              GameState.setDisplay(4, GameState.eventType);
              GameState.screenMode = 25;
            } else if(GameState.debugEventIndex == 1) {
              GameState.startEffect(1, 4);
              GameState.showMessage("这是表示悲伤的事件…/第２页", 14, 3);
              GameState.eventType = 1;
              GameState.setDisplay(4, GameState.eventType);
              GameState.screenMode = 25;
            } else if(GameState.debugEventIndex == 2) {
              // Index 2 triggers event 7 without leaving the menu, and index 3 triggers event 11
              // and switches to scene 0.
              GameState.triggerEvent(7, 0, 0);
            } else if(GameState.debugEventIndex == 3) {
              GameState.triggerEvent(11, 1, 0);
              GameState.screenMode = 0;
            }
          }
          else if(GameState.cursorRow == 8) {
            if(GameState.debugDisasterIndex == 0) {
              GameState.triggerEvent(3, GameState.random(20) + 1, 0);
            }
          }

          // Row 9 opens scene 98 with the cursor reset. It returns at once so that the exit step
          // below cannot replace screenMode with previousScene.
          if(GameState.cursorRow == 9) {
            GameState.screenMode = 98;
            GameState.cursorRow = 0;
            return true;
          }

          else if(GameState.cursorRow == 10) {
            // Row 10 collects the indices of items with stock above 0, resets the list scroll and
            // cursor, and opens scene 97. For example, stock {0,2,0,5} gives listItems [1,3] and
            // listCount 2.
            GameState.listCount = 0;
            for(int i = 0; i < GameState.personCount; i++) {
              if(GameState.personPresence[i] > 0) {
                GameState.listItems[GameState.listCount++] = i;
              }
            }
            GameState.listTop = 0;
            GameState.cursorColumn = 0;
            GameState.listPageX = 0;
            GameState.listPageY = 0;
            GameState.screenMode = 97;
            return true;
          }

          // Rows 4, 5 and 7 stay in place after their action, so a scene set by row 7 (25 or 0)
          // stands. Rows 0 to 3, 6 and 8 go back to previousScene with focusedTarget set to -999.
          if(GameState.cursorRow != 4
          && GameState.cursorRow != 5
          && GameState.cursorRow != 7
          && GameState.cursorRow != 9) {
            GameState.screenMode = GameState.previousScene;
            GameState.focusedTarget = -999;
          }
        }
      } else if(GameState.debugWindowPage == 1) {
        if(GameState.cursorRow == 1) {
          // debugVisitorIndex cycles through 0..visitorTypeCount-1, and --typeCount yields the last index. For
          // example, with 5 types, 4 + 1 wraps to 0 and 0 - 1 wraps to 4.
          int typeCount = GameState.visitorTypeCount;
          if(input.isRepeated(262144))
            if(++GameState.debugVisitorIndex > typeCount - 1)
              GameState.debugVisitorIndex = 0;

          if(input.isRepeated(65536))
            if(--GameState.debugVisitorIndex < 0)
              GameState.debugVisitorIndex = --typeCount;
        }
        // On this page, moving back from row 0 lands on row 10 of page 0, and moving past row 10
        // opens page 2.
        if(input.isRepeated(131072))
          if(--GameState.cursorRow < 0) {
            GameState.cursorRow = 10;
            if(--GameState.debugWindowPage < 0) {
              GameState.cursorRow = 10;
              GameState.debugWindowPage = 0;
            }
          }
        if(input.isRepeated(524288))
          if(++GameState.cursorRow > 10) {
            GameState.cursorRow = 0;
            if(++GameState.debugWindowPage > 2)
              GameState.debugWindowPage = 2;
          }
        if(input.isTriggered(1048576)) {
          if(GameState.cursorRow == 0) {
            // Row 0 sets endState to 99 and goes to scene 0, returning before the exit step.
            GameState.endState = 99;
            GameState.screenMode = 0;
            return true;
          } else if(GameState.cursorRow == 1) {
            // Row 1 builds the same kind of list as row 10 on page 0, but from visitorPresence, and
            // opens scene 96.
            GameState.listCount = 0;
            for(int i = 0; i < GameState.visitorTypeCount; i++) {
              if(GameState.visitorPresence[i] > 0) {
                GameState.listItems[GameState.listCount++] = i;
              }
            }
            GameState.listTop = 0;
            GameState.cursorColumn = 0;
            GameState.listPageX = 0;
            GameState.listPageY = 0;
            GameState.screenMode = 96;
            return true;
          } else if(GameState.cursorRow == 2)
            GameState.elapsedWeeks += 11;
          else if(GameState.cursorRow == 3)
            GameState.elapsedWeeks += 16 * 33;

          // Rows 2 and 3 add 11 or 16 * 33 = 528 to elapsedWeeks. refreshTime is then called once
          // for either row.
          if(GameState.cursorRow == 2 || GameState.cursorRow == 3)
            GameState.refreshTime();

          // Row 6 sets every cell whose ground is not 3 to ground 0 and tile 0. Each ground-0 cell
          // then loses its object and gets a random tile: a roll under 10 gives 20, a roll of 10
          // to 19 gives 21, and anything else gives 1. refreshTile is called for each such cell.
          if(GameState.cursorRow == 6) {
            for(int y = 0; y < GameState.mapHeight; y++) {
              for(int x = 0; x < GameState.mapWidth; x++) {
                if(GameState.groundLayer[x][y] != 3) {
                  GameState.groundLayer[x][y] = 0;
                  GameState.tileLayer[x][y] = 0;
                }
                if(GameState.groundLayer[x][y] == 0) {
                  GameState.objectLayer[x][y] = 0;
                  int rnd = GameState.random(100);
                  if(rnd < 10)
                    GameState.tileLayer[x][y] = 20;
                  else if(rnd < 20)
                    GameState.tileLayer[x][y] = 21;
                  else
                    GameState.tileLayer[x][y] = 1;
                  GameState.refreshTile(x, y);
                }
              }
            }
          }

          //マップ3層をRLEで文字列化して出力
          if(GameState.cursorRow == 7) {
            // The three layers are written in order ground, tile and object. In the ground layer,
            // 3 is written as 0. In the tile layer, cells with ground 3 are written as 1. The
            // object layer is copied as is. Each layer becomes "width,height" followed by
            // ",value,count" pairs, and a "_" follows each layer.
            String str = "";
            int[][] mp;
            String s;
            int oldNo, cntNo;
            for(int layer = 0; layer < 3; layer++) {
              mp = new int[GameState.mapWidth][GameState.mapHeight];

              for(int y = 0; y < GameState.mapHeight; y++) {
                for(int x = 0; x < GameState.mapWidth; x++) {
                  if(layer == 0) {
                    mp[x][y] = GameState.groundLayer[x][y];
                    if(GameState.groundLayer[x][y] == 3)
                      mp[x][y] = 0;
                  } else if(layer == 1) {
                    mp[x][y] = GameState.tileLayer[x][y];
                    if(GameState.groundLayer[x][y] == 3)
                      mp[x][y] = 1;
                  } else if(layer == 2) {
                    mp[x][y] = GameState.objectLayer[x][y];
                  }
                }
              }

              s = "";
              // The run starts as value 0 with count 0. A leading run of zeros therefore joins it,
              // and a nonzero first cell emits nothing, because the count is still 0. For example,
              // 0,0,5 emits ",0,2" when 5 arrives.
              oldNo = 0;
              cntNo = 0;

              //RLEの符号化(No,数量)
              for(int y = 0; y < GameState.mapHeight; y++) {
                for(int x = 0; x < GameState.mapWidth; x++) {
                  // y is the outer loop, so runs continue across row ends.
                  if(oldNo == mp[x][y]) {
                    cntNo++;
                  } else {
                    if(cntNo > 0) {
                      s += "," + oldNo + "," + cntNo;
                    }
                    cntNo = 1;
                    oldNo = mp[x][y];
                  }
                }
              }
              // The final run is always written out. For example, a 2x1 layer holding 7,7 gives
              // "2,1,7,2".
              s += "," + oldNo + "," + cntNo;
              str += "" + GameState.mapWidth + "," + GameState.mapHeight + s + "_";
            }
            GameState.debugPrint(str);

            //建物の出力(種類順)
            int[] printed = new int[GameState.buildingCount];
            // Buildings are printed in four passes: category 6, then category 1, then facility
            // type 11, then all the rest. printed marks each printed index so that every active
            // building appears once. Each line is a SimKentiku call built from type, x, y, 0, 1,
            // the variant value and the facility name.
            for(int i = 0; i < GameState.buildingCount; i++) {
              if(GameState.buildingStates[i] > 0) {
                if(GameState.buildingCategory[GameState.buildingTypes[i]] == 6 && printed[i] == 0) {
                  printed[i] = 1;
                  GameState.debugPrint("SimKentiku(" + GameState.facilityTypes[GameState.buildingTypes[i]] + "," + GameState.buildingX[i] + "," + GameState.buildingY[i] + ",0,1," + GameState.variantValues[GameState.buildingVariant[i]] + ");//" + GameState.facilityNames[GameState.buildingTypes[i]]);
                }
              }
            }

            // In the second pass, category-1 buildings not yet printed are output.
            for(int i = 0; i < GameState.buildingCount; i++) {
              if(GameState.buildingStates[i] > 0) {
                if(GameState.buildingCategory[GameState.buildingTypes[i]] == 1 && printed[i] == 0) {
                  printed[i] = 1;
                  GameState.debugPrint("SimKentiku(" + GameState.facilityTypes[GameState.buildingTypes[i]] + "," + GameState.buildingX[i] + "," + GameState.buildingY[i] + ",0,1," + GameState.variantValues[GameState.buildingVariant[i]] + ");//" + GameState.facilityNames[GameState.buildingTypes[i]]);
                }
              }
            }

            // In the third pass, buildings whose facility type is 11 are selected by type rather
            // than by category.
            for(int i = 0; i < GameState.buildingCount; i++) {
              if(GameState.buildingStates[i] > 0) {
                if(GameState.facilityTypes[GameState.buildingTypes[i]] == 11 && printed[i] == 0) {
                  printed[i] = 1;
                  GameState.debugPrint("SimKentiku(" + GameState.facilityTypes[GameState.buildingTypes[i]] + "," + GameState.buildingX[i] + "," + GameState.buildingY[i] + ",0,1," + GameState.variantValues[GameState.buildingVariant[i]] + ");//" + GameState.facilityNames[GameState.buildingTypes[i]]);
                }
              }
            }

            // The last pass prints every active building that the earlier passes skipped.
            for(int i = 0; i < GameState.buildingCount; i++) {
              if(GameState.buildingStates[i] > 0) {
                if(printed[i] == 0) {
                  GameState.debugPrint("SimKentiku(" + GameState.facilityTypes[GameState.buildingTypes[i]] + "," + GameState.buildingX[i] + "," + GameState.buildingY[i] + ",0,1," + GameState.variantValues[GameState.buildingVariant[i]] + ");//" + GameState.facilityNames[GameState.buildingTypes[i]]);
                }
              }
            }
          }

          // Every page-1 row except 9 returns to previousScene after a press. Rows 0 and 1 have
          // already returned by this point.
          if(GameState.cursorRow != 9) {
            GameState.screenMode = GameState.previousScene;
            GameState.focusedTarget = -999;
          }
        }
      } else if(GameState.debugWindowPage == 2) {
        // Moving past row 10 on page 2 clamps to page 2, so the cursor wraps to row 0 of the same
        // page. Moving back from row 0 goes to row 10 of page 1.
        if(input.isRepeated(131072))
          if(--GameState.cursorRow < 0) {
            GameState.cursorRow = 10;
            if(--GameState.debugWindowPage < 0) {
              GameState.cursorRow = 10;
              GameState.debugWindowPage = 0;
            }
          }
        if(input.isRepeated(524288))
          if(++GameState.cursorRow > 10) {
            GameState.cursorRow = 0;
            if(++GameState.debugWindowPage > 2)
              GameState.debugWindowPage = 2;
          }

        //マップサイズ変更
        if(GameState.cursorRow == 0) {
          // mapWidth moves in steps of 2 and is clamped to 22..32. For example, 30 + 2 gives 32,
          // and 24 - 2 gives 22, which both stay as they are. 32 + 2 clamps to 32.
          if(input.isRepeated(262144))
            if((GameState.mapWidth += 2) >= GameState.MAX_MAP_SIZE)
              GameState.mapWidth = GameState.MAX_MAP_SIZE;
          if(input.isRepeated(65536))
            if((GameState.mapWidth -= 2) <= 22)
              GameState.mapWidth = 22;
          // After a change, ground-0 cells inside the new bounds are given random tiles using the
          // same split as page 1 row 6.
          if(input.isRepeated(262144) || input.isRepeated(65536)) {
            for(int y = 0; y < GameState.mapHeight; y++) {
              for(int x = 0; x < GameState.mapWidth; x++) {
                if(GameState.groundLayer[x][y] == 0) {
                  int rnd = GameState.random(100);
                  if(rnd < 10)
                    GameState.tileLayer[x][y] = 20;
                  else if(rnd < 20)
                    GameState.tileLayer[x][y] = 21;
                  else
                    GameState.tileLayer[x][y] = 1;
                }
              }
            }
          }
        }
        // mapHeight follows the same rules as mapWidth: steps of 2, clamped to 22..32, then tiles
        // are rerolled.
        if(GameState.cursorRow == 1) {
          if(input.isRepeated(262144))
            if((GameState.mapHeight += 2) >= GameState.MAX_MAP_SIZE)
              GameState.mapHeight = GameState.MAX_MAP_SIZE;
          if(input.isRepeated(65536))
            if((GameState.mapHeight -= 2) <= 22)
              GameState.mapHeight = 22;
          if(input.isRepeated(262144) || input.isRepeated(65536)) {
            for(int y = 0; y < GameState.mapHeight; y++) {
              for(int x = 0; x < GameState.mapWidth; x++) {
                if(GameState.groundLayer[x][y] == 0) {
                  int rnd = GameState.random(100);
                  if(rnd < 10)
                    GameState.tileLayer[x][y] = 20;
                  else if(rnd < 20)
                    GameState.tileLayer[x][y] = 21;
                  else
                    GameState.tileLayer[x][y] = 1;
                }
              }
            }
          }
        }

        input.isTriggered(1048576);
      }

      //戻る
      if(input.isTriggered(4194304)) {
        GameState.screenMode = 0;
        GameState.focusedTarget = -999;
      }
    }

    // Reached after every path that did not return early, and the result is always true.
    return true;
  }

	// ========== 渲染 ==========
	private void drawContent(Graphics g) {
		// drawContent renders the overlay for the current screenMode. Each mode block is a
		// separate if-statement, so only the block matching screenMode draws. The minimap layout
		// values are computed after the list blocks on every call, whatever the mode. The font is
		// read only to measure the minimap title width.
		Font font = g.getFont();
		// Only the resident list (type 0) and the building-type list (type 1) have two pages, so
		// only they get the page arrows.
		int showArrows = 0;
		if (GameState.screenMode == 12) {
			if (GameState.pageIndex == 0) {
				showArrows = 1;
				// The page indicator shows tabIndex + 1 out of 2, so tabIndex 0 reads "1/2" and
				// tabIndex 1 reads "2/2".
				GameState.drawTitleWindow(g, 220, 170, 11,
						localize("居民一览") + " " + (GameState.tabIndex + 1) + "/2");
			} else if (GameState.pageIndex == 1) {
				showArrows = 1;
				GameState.drawTitleWindow(g, 220, 170, 11,
						localize("建筑种类") + " " + (GameState.tabIndex + 1) + "/2");
			} else if (GameState.pageIndex == 2) {
				GameState.drawTitleWindow(g, 220, 170, 11,
						localizeWithSuffix("<0>一览", localize(GameState.facilityNames[GameState.selectedType])));
			} else if (GameState.pageIndex == 3) {
				GameState.drawTitleWindow(g, 220, 170, 11, "居民石高TOP10");
			} else if (GameState.pageIndex == 4) {
				GameState.drawTitleWindow(g, 220, 170, 11, "店铺石高10");
			}
			if (showArrows == 1) {
				// The arrows bob outward. (frameCount / 4) % 3 steps through 0, 1, 2 once every
				// four frames, so the left arrow sits at x 24, 23, 22 and the right arrow at 214,
				// 215, 216.
				DrawHelper.addArrowButton(g, 24 - (GameState.frameCount / 4) % 3, 53,
						saveManager.comPack.images[0], 3, 16);
				DrawHelper.addArrowButton(g, 214 + (GameState.frameCount / 4) % 3, 53,
						saveManager.comPack.images[0], 1, 18);
			}
			GameState.drawPanel(g, 17, 85, 219, 195);
			if (GameState.pageIndex == 0) {
				// 光标或滚动位置变化时更新缓存
				if (GameState.cursorRow != cachedCursor - cachedOffset || GameState.scrollOffset != cachedOffset) {
					cachedOffset = GameState.scrollOffset;
					cachedCursor = GameState.cursorRow + cachedOffset;
				}
				// When the list holds more than six entries, the scroll touch area also gets mode
				// 4. Six is the number of rows the row loop below draws.
				if (GameState.listCount > 6) {
					DrawHelper.addTouchArea(g, 12, 220, 86, 3, 107, 262144,
							TouchParams.fromValues(new int[] { GameState.listCount, 6, 131072 }).withMode(4));
				} else {
					DrawHelper.addTouchArea(g, 12, 220, 86, 3, 107, 262144,
							TouchParams.fromValues(new int[] { GameState.listCount, 6, 131072 }));
				}
				// Page 0 shows the wallet and yield headings. When Localizer.isCompact() is false,
				// the wallet heading and its icon shift 6 pixels left.
				if (GameState.tabIndex == 0) {
					g.setColor(60, 100, 200);
					g.drawString("合计", 28f, 70f);
					g.setColor(30, 30, 30);
					g.drawString(localizeWithNumber("<0>人",
							GameState.listCount), 82f, 70f, 4);
					g.setColor(60, 100, 200);
					g.drawString(
							FontCache.get("11,+8,+1"),
							"钱包",
							164 - (Localizer.isCompact() ? 0 : 6),
							70f, 4);
					g.drawString("石高", 212f, 70f, 4);
					g.drawRegion(GameState.iconImage,
							122 - (Localizer.isCompact() ? 0 : 6), 70f,
							39, 59, 14, 13);
					g.setColor(60, 100, 200);
					// The hint appears only while the cursor points at a real entry. scrollOffset
					// plus cursorRow is the absolute index, and it can reach listCount when fewer
					// entries exist than visible rows.
					if (GameState.scrollOffset + GameState.cursorRow < GameState.listCount) {
						g.drawString("按决定移动到住宅", 120f, 198f, 2);
					}
				} else if (GameState.tabIndex == 1) {
					g.setColor(60, 100, 200);
					g.drawString("职业", 48f, 70f);
					int column = 0;
					// Stat headings are drawn right to left, 28 pixels apart: column 0 puts
					// statNames[3] at x 212 and column 3 puts statNames[0] at x 128.
					while (column < 4) {
						g.drawString(GameState.statNames[3 - column],
								212 - column * 28, 70f, 4);
						column++;
					}
					g.drawRegion(GameState.uiImage, 79f, 71f, 77,
							10, 16, 10);
					if (GameState.scrollOffset + GameState.cursorRow < GameState.listCount) {
						// The count in builtCounts slot 26 picks the hint. At zero it says a
						// castle enables job change; otherwise it prompts to change job.
						if (GameState.builtCounts[26] == 0) {
							g.setColor(60, 100, 200);
							g.drawString("有城的话可以转职", 120f, 198f,
									2);
						} else {
							g.setColor(30, 30, 30);
							g.drawString("按决定转职", 120f, 198f, 2);
						}
					}
				}
			} else if (GameState.pageIndex == 1) {
				if (GameState.cursorRow != cachedCursor - cachedOffset || GameState.scrollOffset != cachedOffset) {
					cachedOffset = GameState.scrollOffset;
					cachedCursor = GameState.cursorRow + cachedOffset;
				}
				if (GameState.listCount > 6) {
					DrawHelper.addTouchArea(g, 12, 220, 86, 3, 107, 262144,
							TouchParams.fromValues(new int[] { GameState.listCount, 6, 131072 }).withMode(4));
				} else {
					DrawHelper.addTouchArea(g, 12, 220, 86, 3, 107, 262144,
							TouchParams.fromValues(new int[] { GameState.listCount, 6, 131072 }));
				}
				g.setColor(60, 100, 200);
				g.drawString("建筑", 28f, 70f);
				g.drawString("合计", 28f, 198f);
				g.setColor(30, 30, 30);
				g.drawString(FontCache.get(",+6"),
						localizeWithNumber("<0>种类",
								GameState.listCount), 58f, 198f);
				if (GameState.tabIndex == 0) {
					g.setColor(60, 100, 200);
					g.drawString("布局", 146f, 70f, 4);
					g.drawString("利益/年", 212f, 70f, 4);
					// Sums the annual profit of every built instance of every listed type.
					// buildingKinds maps a type to a slot, builtCounts gives how many buildings that
					// slot has, and slotBuildings lists their indices into buildingProfits. A
					// negative total is drawn in red.
					int total = 0;
					for (int entry = 0; entry < GameState.listCount; entry++) {
						for (int k = 0; k < GameState.builtCounts[GameState.buildingKinds[GameState.listItems[entry]]]; k++) {
							total += GameState.buildingProfits[GameState.slotBuildings[GameState.buildingKinds[GameState.listItems[entry]]][k]];
						}
					}
					if (total < 0) {
						g.setColor(255, 30, 30);
					} else {
						g.setColor(30, 30, 30);
					}
					g.drawString(formatCount("两", total), 208f, 198f, 4);
				} else {
					g.setColor(60, 100, 200);
					g.drawString("维持费/月", 212f, 70f, 4);
					// Monthly upkeep is each type's cost times the number built in its slot. For
					// example, two types costing 5 and 3 with 4 and 2 built give 5*4 + 3*2 = 26.
					int upkeep = 0;
					for (int entry = 0; entry < GameState.listCount; entry++) {
						upkeep += GameState.upkeepCosts[GameState.listItems[entry]] * GameState.builtCounts[GameState.buildingKinds[GameState.listItems[entry]]];
					}
					g.setColor(30, 30, 30);
					g.drawString(formatCount("两", upkeep), 208f, 198f, 4);
				}
			} else if (GameState.pageIndex == 2) {
				if (GameState.cursorRow != cachedCursor - cachedOffset || GameState.scrollOffset != cachedOffset) {
					cachedOffset = GameState.scrollOffset;
					cachedCursor = GameState.cursorRow + cachedOffset;
				}
				if (GameState.listCount > 6) {
					DrawHelper.addTouchArea(g, 12, 220, 86, 3, 107, 262144,
							TouchParams.fromValues(new int[] { GameState.listCount, 6, 131072 }).withMode(4));
				} else {
					DrawHelper.addTouchArea(g, 12, 220, 86, 3, 107, 262144,
							TouchParams.fromValues(new int[] { GameState.listCount, 6, 131072 }));
				}
				g.setColor(60, 100, 200);
				g.drawString("名字", 28f, 70f);
				g.drawString("利益/年", 212f, 70f, 4);
				g.drawString("石高", 146f, 70f, 4);
				if (GameState.scrollOffset + GameState.cursorRow < GameState.listCount) {
					g.drawString("按决定移动到建筑物", 120f, 198f, 2);
				}
			} else if (GameState.pageIndex == 3) {
				if (GameState.cursorRow != cachedCursor - cachedOffset || GameState.scrollOffset != cachedOffset) {
					cachedOffset = GameState.scrollOffset;
					cachedCursor = GameState.cursorRow + cachedOffset;
				}
				if (GameState.listCount > 6) {
					DrawHelper.addTouchArea(g, 12, 220, 86, 3, 107, 262144,
							TouchParams.fromValues(new int[] { GameState.listCount, 6, 131072 }).withMode(4));
				} else {
					DrawHelper.addTouchArea(g, 12, 220, 86, 3, 107, 262144,
							TouchParams.fromValues(new int[] { GameState.listCount, 6, 131072 }));
				}
				g.setColor(60, 100, 200);
				g.drawString("名前", 52f, 70f);
				g.drawString("石高", 212f, 70f, 4);
				if (GameState.scrollOffset + GameState.cursorRow < GameState.listCount) {
					g.drawString("按决定移动到住宅", 120f, 198f, 2);
				}
			} else if (GameState.pageIndex == 4) {
				// The shop list draws a header icon before its column titles.
				g.drawRegion(GameState.iconImage, 28f, 69f, 39, 73, 15, 15);
				if (GameState.cursorRow != cachedCursor - cachedOffset || GameState.scrollOffset != cachedOffset) {
					cachedOffset = GameState.scrollOffset;
					cachedCursor = GameState.cursorRow + cachedOffset;
				}
				if (GameState.listCount > 6) {
					DrawHelper.addTouchArea(g, 12, 220, 86, 3, 107, 262144,
							TouchParams.fromValues(new int[] { GameState.listCount, 6, 131072 }).withMode(4));
				} else {
					DrawHelper.addTouchArea(g, 12, 220, 86, 3, 107, 262144,
							TouchParams.fromValues(new int[] { GameState.listCount, 6, 131072 }));
				}
				g.setColor(60, 100, 200);
				g.drawString("名前", 52f, 70f);
				g.drawString("石高", 212f, 70f, 4);
				if (GameState.scrollOffset + GameState.cursorRow < GameState.listCount) {
					g.drawString("按决定移动到店铺", 120f, 198f, 2);
				}
			}
			// Highlight bar under the cursor row. Its top is 106 + cursorRow*16 - 13, so row 0
			// spans y 93 to 107 and row 2 starts at 125. The pointer beside it moves left by
			// (frameCount / 5) % 3 pixels.
			g.setColor(255, 177, 159);
			g.fillRect(
					24f,
					(106 + GameState.cursorRow * 16)
							- 13, 189f, 14f);
			g.drawRegion(
					GameState.uiImage,
					213 - (GameState.frameCount / 5) % 3,
					((106 + GameState.cursorRow * 16) - 13) + 2, 66,
					0, 16, 10);
			// Draws up to six visible rows starting at scrollOffset. Rows past the end of the list
			// draw nothing and get no touch area.
			int row = 0;
			while (row < 6) {
				if (GameState.scrollOffset + row < GameState.listCount) {
					// Each row's touch value is cachedOffset + row with the 0x20000 bit set.
					// Addition binds tighter than |, so the index is computed first, and the
					// handler receives the absolute entry index of the tapped row.
					DrawHelper.addTouchArea(g, 11, 24, (106 + row * 16) - 13, 189,
							14,
							cachedOffset + row | 0x20000,
							TouchParams.create().insets(20, 20, 0, 0));
					if (GameState.pageIndex == 0) {
						// The clip keeps the resident sprite in a 16 by 18 box. Its top works out
						// to 89 + row*16, the same y passed to drawCharacter.
						g.setClip(27f, ((94 + row * 16) - 13) + 12
										- 4, 16f, 18f);
						byte face = GameState.residentLooks[GameState.listItems[GameState.scrollOffset
								+ row]];
						int palette = GameState.residentPalette(GameState.listItems[GameState.scrollOffset
								+ row]);
						GameState.drawCharacter(g, 27, (89 + row * 16), face, palette, 3);
						g.clearClip();
						if (GameState.tabIndex == 0) {
							g.setColor(30, 30, 30);
							g.drawString(
									GameState.personNames[GameState.residentPersons[GameState.listItems[GameState.scrollOffset
											+ row]]],
									48f, ((106 + row * 16) - 12));
							GameState.drawNumber(g, 164, (106 + row * 16)
									- 10, GameState.residentMoney[GameState.listItems[GameState.scrollOffset
									+ row]], 1, 1);
							// A resident with a negative home index has no yield, so "--" is drawn
							// in place of the number.
							if (GameState.residentHome[GameState.listItems[GameState.scrollOffset
									+ row]] >= 0) {
								GameState.drawNumber(g, 212, (106 + row * 16)
										- 10, GameState.residentYield(GameState.listItems[GameState.scrollOffset
										+ row]), 0, 1, 3);
							} else {
								g.drawString("--", 212f, ((106 + row * 16) - 12),
										4);
							}
						} else if (GameState.tabIndex == 1) {
							g.setColor(30, 30, 30);
							g.drawString(
									GameState.jobNames[GameState.residentJobs[GameState.listItems[GameState.scrollOffset
											+ row]]],
									48f, (106 + row * 16) - 12);
							// The value looked up for this person and job picks the icon cell: x =
							// v*10 + 131 and y = v/5*12 + 20. For example, v = 7 selects x 201, y
							// 32.
							g.drawRegion(
									GameState.uiImage,
									83f,
									((106 + row * 16) - 11),
									GameState.jobLevels[GameState.residentPersons[GameState.listItems[GameState.scrollOffset
											+ row]]][GameState.residentJobs[GameState.listItems[GameState.scrollOffset
											+ row]]]
											* 10 + 131,
									GameState.jobLevels[GameState.residentPersons[GameState.listItems[GameState.scrollOffset
											+ row]]][GameState.residentJobs[GameState.listItems[GameState.scrollOffset
											+ row]]]
											/ 5 * 12 + 20, 10, 12);
							int stat = 0;
							while (stat < 4) {
								// A stat of 80 or more is drawn with drawNumber in style 1 and a
								// lower one with the plain drawNumber. Both are aligned at the
								// column x minus 2, matching the headings above.
								if (GameState.statOf(
										GameState.residentPersons[GameState.listItems[GameState.scrollOffset
												+ row]], 3 - stat) >= 80) {
									GameState.drawNumber(g, (212 - stat * 28) - 2,
											(106 + row * 16) - 11, GameState.statOf(GameState.residentPersons[GameState.listItems[GameState.scrollOffset
													+ row]], 3 - stat), 0, 1, 1);
								} else {
									GameState.drawNumber(g, (212 - stat * 28) - 2,
											(106 + row * 16) - 11, GameState.statOf(GameState.residentPersons[GameState.listItems[GameState.scrollOffset
													+ row]], 3 - stat), 0, 1);
								}
								stat++;
							}
						} else if (GameState.tabIndex == 2) {

						}
					} else if (GameState.pageIndex == 1) {
						g.setColor(30, 30, 30);
						g.drawString(GameState.facilityNames[GameState.listItems[GameState.scrollOffset
								+ row]], 28f, ((106 + row * 16) - 12));
						if (GameState.tabIndex == 0) {
							// The same per-type profit sum as the footer total, limited to this
							// row's type. A negative result turns red.
							int profit = 0;
							for (int k = 0; k < GameState.builtCounts[GameState.buildingKinds[GameState.listItems[GameState.scrollOffset
									+ row]]]; k++) {
								profit += GameState.buildingProfits[GameState.slotBuildings[GameState.buildingKinds[GameState.listItems[GameState.scrollOffset
										+ row]]][k]];
							}
							if (profit < 0) {
								g.setColor(255, 30, 30);
							} else {
								g.setColor(30, 30, 30);
							}
							g.drawString(formatCount("两", profit), 208f,
									((106 + row * 16) - 12), 4);
							g.setColor(30, 30, 30);
							g.drawString(
									localizeWithNumber(
											"<0>个",
											GameState.layoutCounts[GameState.buildingKinds[GameState.listItems[GameState.scrollOffset
													+ row]]]),
									146f, (106 + row * 16) - 12, 4);
						} else {
							// A level is shown only for types whose category is 2; other types
							// leave that column blank on the upkeep page.
							if (GameState.buildingCategory[GameState.listItems[GameState.scrollOffset
									+ row]] == 2) {
								g.drawString(
										localizeWithNumber(
												"Lv.<0>",
												GameState.buildingLevels[GameState.listItems[GameState.scrollOffset
														+ row]]),
										146f, ((106 + row * 16) - 12),
										4);
							}
							g.drawString(
									formatCount(
											"两",
											GameState.upkeepCosts[GameState.listItems[GameState.scrollOffset
													+ row]]
													* GameState.builtCounts[GameState.buildingKinds[GameState.listItems[GameState.scrollOffset
															+ row]]]),
									208f, (106 + row * 16) - 12, 4);
						}
					} else if (GameState.pageIndex == 2) {
						g.setColor(30, 30, 30);
						g.drawString(GameState.buildingLabels[GameState.listItems[GameState.scrollOffset
								+ row]], 28f, (106 + row * 16) - 12);
						GameState.drawNumber(g, 146,
								(106 + row * 16) - 10, GameState
										.getBuildingYield(GameState.listItems[GameState.scrollOffset
												+ row]), 0, 1, 3);
						g.drawString(
								formatCurrency(
										GameState.buildingProfits[GameState.listItems[GameState.scrollOffset
												+ row]]), 208f,
								(106 + row * 16) - 12, 4);
					} else if (GameState.pageIndex == 3) {
						// The ranking lists number rows by absolute position plus one, so the top
						// entry reads 1 even after scrolling.
						g.setClip(51f, (((94 + row * 16) - 13) + 12)
										- 4, 16f, 18f);
						byte face = GameState.residentLooks[GameState.listItems[GameState.scrollOffset
								+ row]];
						int palette = GameState.residentPalette(GameState.listItems[GameState.scrollOffset
								+ row]);
						GameState.drawCharacter(g, 51, (89 + row * 16), face, palette, 3);
						g.clearClip();
						g.setColor(30, 30, 30);
						g.drawString(
								localizeWithNumber("<0>位",
										(GameState.scrollOffset + row) + 1), 28f,
								(106 + row * 16) - 12);
						g.drawString(
								GameState.personNames[GameState.residentPersons[GameState.listItems[GameState.scrollOffset
										+ row]]], 72f,
								(106 + row * 16) - 12);
						GameState.drawNumber(g, 208, (106 + row * 16)
								- 10, GameState.residentYield(GameState.listItems[GameState.scrollOffset
								+ row]), 0, 1, 3);
					} else if (GameState.pageIndex == 4) {
						g.setColor(30, 30, 30);
						g.drawString(
								localizeWithNumber("<0>位",
										(GameState.scrollOffset + row) + 1), 28f,
								(106 + row * 16) - 12);
						// Clips the combined type-and-name text to 120 pixels from x 52 so a long
						// name cannot run into the yield column.
						g.setClip(52f, 0f, 120f, 240f);
						g.drawString(
								localize(GameState.facilityNames[GameState.buildingTypes[GameState.listItems[(GameState.scrollOffset + row)]]])
										+ " "
										+ GameState.buildingLabels[GameState.listItems[(GameState.scrollOffset + row)]],
								52f, (106 + row * 16) - 12);
						g.clearClip();
						GameState.drawNumber(g, 208, (106 + row * 16)
								- 10, GameState.getBuildingYield(GameState.listItems[GameState.scrollOffset
								+ row]), 0, 1, 3);
					}
				}
				row++;
			}
		}
		if (GameState.screenMode == 13) {
			// Tabs 0 and 1 share the town-name title; tab 2 shows the yield breakdown.
			if (GameState.townTab < 2) {
				GameState.drawTitleWindow(g, 220, 170, 11,
						localize("城下町") + " "
								+ localize(GameState.townTitles[GameState.townTitleIndex]));
			} else if (GameState.townTab == 2) {
				GameState.drawTitleWindow(g, 220, 170, 11, "石高明细");
			}
			GameState.drawPanel(g, 17, 85, 219, 195);
			if (GameState.townTab == 0) {
				// Tab 0 registers a single-entry touch area with mode 2 for the summary panel.
				DrawHelper.addTouchArea(g, 12, 220, 86, 3, 107,
						1048576, TouchParams.fromValues(
								new int[] { 1, 1, 0 }).withMode(2));

				g.drawRegion(GameState.iconImage, 23f, 69f, 54, 59, 13,
						14);
				g.setColor(60, 100, 200);
				g.drawString(FontCache.get("10,-4,+2"),
						GameState.domainName, 44f, 70f);
				g.drawRegion(GameState.uiImage, 134f, 72f, 77,
						10, 13, 10);
				// Rank icon cell: x = 131 + townRank*10 and y = 20 + townRank/5*12. rankNames is
				// indexed with townRank - 1, so townRank is expected to be at least 1 here.
				g.drawRegion(GameState.uiImage, 152f, 71f,
						(131 + GameState.townRank * 10),
						(20 + GameState.townRank / 5 * 12), 10, 12);
				g.setColor(30, 30, 30);
				g.drawString(GameState.rankNames[GameState.townRank - 1], 191f, 70f, 2);
				// The summary rows and their buttons are drawn only while scrollOffset is 0.
				if (GameState.scrollOffset == 0) {
					g.setColor(224, 255, 224);
					g.fillRect(97f, 95f, 114f, 53f);
					g.setColor(224, 255, 224);
					g.fillRect(97f, 151f, 114f, 36f);
					g.setColor(255, 177, 159);
					GameState.drawCursorBox(g, 97, 95, 114,
							17, GameState.frameCount);
					GameState.drawCursorBox(g, 97, 113, 114,
							17, GameState.frameCount);
					GameState.drawCursorBox(g, 97, 131, 114,
							17, GameState.frameCount);
					// The cursor highlight starts at 95 + cursorRow*18. That matches the three
					// selectable rows at y 95, 113 and 131, each 17 pixels tall.
					g.setColor(255, 177, 159);
					g.fillRect(97f,
							95 + GameState.cursorRow * 18, 114f,
							17f);
					g.drawRegion(GameState.uiImage,
							208 - (GameState.frameCount / 5) % 3,
							(((95 + GameState.cursorRow * 18) - 13) + 5)
									+ 12, 66, 0, 16, 10);
					// Three touch buttons carry consecutive values, one per row, in the same order
					// as the cursor rows.
					DrawHelper.addTouchArea(g, 3, 97, 95,
							114, 17, 131072);
					DrawHelper.addTouchArea(g, 3, 97, 113,
							114, 17, 131073);
					DrawHelper.addTouchArea(g, 3, 97, 131,
							114, 17, 131074);
					g.setColor(60, 100, 200);
					g.drawString(FontCache.get("10,-3,+2"),
							"总石高", 102f, 97f);
					g.drawRegion(GameState.iconImage, 99f, 153f,
							39, 73, 15, 15);
					g.drawRegion(GameState.iconImage, 99f, 172f,
							54, 73, 15, 15);
					g.setColor(60, 100, 200);
					g.drawString(FontCache.get("10,-3,+2"),
							"居民TOP", 102f, 115f);
					g.drawString(FontCache.get("10,-3,+2"),
							"店铺TOP", 102f, 133f);
					g.drawString("店铺", 119f, 154f);
					g.drawString("小街", 193f, 154f, 4);
					g.drawString("工艺品", 119f, 173f);
					g.setColor(60, 100, 200);
					if (GameState.cursorRow == 0) {
						g.drawString("查看领土内合计石高的明细", 120f, 198f,
								2);
					} else if (GameState.cursorRow == 1) {
						g.drawString("可以查看居民的石高TOP10", 120f, 198f, 2);
					} else if (GameState.cursorRow == 2) {
						g.drawString("可以查看店铺的石高TOP10", 120f, 198f, 2);
					}
					// Finds the highest yield among living residents (state > 0) whose home
					// building's type category is 1. best starts at 0, so a town with no such
					// resident shows 0, and a yield equal to the current best is skipped.
					int best = 0;
					for (int resident = 0; resident < GameState.residentCount; resident++) {
						if (GameState.residentStates[resident] <= 0
								|| GameState.residentHome[resident] < 0
								|| GameState.buildingCategory[GameState.buildingTypes[GameState.residentHome[resident]]] != 1
								|| best >= GameState.residentYield(resident)) {
							continue;
						}
						best = GameState.residentYield(resident);
					}
					GameState.drawNumber(g, (Localizer.isCompact() ? 0 : 2) + 204,
							117, best, 0, 1, 3);
					best = 0;
					// Finds the highest yield among living buildings whose type category is
					// positive and not 1, 4 or 5. The same strictly-greater rule applies.
					for (int building = 0; building < GameState.buildingCount; building++) {
						if (GameState.buildingStates[building] <= 0
								|| GameState.buildingCategory[GameState.buildingTypes[building]] <= 0
								|| GameState.buildingCategory[GameState.buildingTypes[building]] == 1
								|| GameState.buildingCategory[GameState.buildingTypes[building]] == 4
								|| GameState.buildingCategory[GameState.buildingTypes[building]] == 5
								|| best >= GameState.buildingYields[building]) {
							continue;
						}
						best = GameState.buildingYields[building];
					}
					GameState.drawNumber(g, (Localizer.isCompact() ? 0 : 2) + 204,
							135, best, 0, 1, 3);
					g.setColor(30, 30, 30);
					best = 0;
					// best is reused as a counter here: it counts types graded 3 or higher whose
					// category is 2 or 8.
					for (int type = 0; type < GameState.buildingTypeCount; type++) {
						if (GameState.typeGrades[type] >= 3
								&& (GameState.buildingCategory[type] == 2 || GameState.buildingCategory[type] == 8)) {
							best++;
						}
					}
					g.drawString((new StringBuilder(String.valueOf(best)))
							.toString(), 159f, 154f, 4);
					best = 0;
					// Counts streets with a positive state for the second summary figure.
					for (int street = 0; street < GameState.streetTotal; street++) {
						if (GameState.streetStates[street] > 0) {
							best++;
						}
					}
					g.drawString((new StringBuilder(String.valueOf(best)))
							.toString(), 208f, 154f, 4);
					best = 0;
					// Counts crafts graded 3 or higher, shown with the kind-count suffix.
					for (int craft = 0; craft < GameState.artifactCount; craft++) {
						if (GameState.craftGrades[craft] >= 3) {
							best++;
						}
					}
					g.drawString(localizeWithNumber("<0>种类",
									best), 208f, 173f, 4);
					g.setColor(30, 30, 30);
					// For each of five jobs, counts living residents with that job who live in a
					// category-1 building. Each row's y is 90 + (job+1)*19 - 12, so job 0 sits at
					// 97 and job 4 at 173. The row background is always filled, but job 4's label
					// and count appear only when at least one resident has that job.
					for (int job = 0; job < 5; job++) {
						int jobCount = 0;
						for (int resident = 0; resident < GameState.residentCount; resident++) {
							if (GameState.residentStates[resident] <= 0
									|| GameState.residentJobs[resident] != job
									|| GameState.residentHome[resident] < 0
									|| GameState.buildingCategory[GameState.buildingTypes[GameState.residentHome[resident]]] != 1) {
								continue;
							}
							jobCount++;
						}
						g.setColor(255, 245, 255);
						g.fillRect(24f, (90 + (job + 1) * 19 + 0)
								- 12 - 2, 68f, 18f);
						if (job <= 3 || job == 4 && jobCount > 0) {
							g.setColor(60, 100, 200);
							g.drawString(GameState.jobNames[job], 28f,
									(90 + (job + 1) * 19 + 0) - 12);
							g.setColor(30, 30, 30);
							g.drawString(
									localizeWithNumber(
											"<0>人",
											jobCount), 88f,
									(90 + (job + 1) * 19 + 0) - 12, 4);
						}
					}
					GameState.drawNumber(g, (Localizer.isCompact() ? 0 : 2) + 204,
							99, GameState.totalYield, 0, 1, 3);
				}
			}
			if (GameState.townTab == 2) {
				g.setColor(60, 100, 200);
				g.drawString("项目", 56f, 70f);
				g.drawString("石高", 204f, 70f, 4);
				g.drawString(FontCache.get("10,-8,+2"),
						localizeWithSuffix("<0> 总石高",
								GameState.domainName), 32f, 198f);
				g.drawRegion(GameState.iconImage, 32f, 96f, 53,
						58, 15, 15);
				g.setClip(32f, 114f, 15f, 15f);
				GameState.drawCharacter(g, 32, 114, 7, 0, 3);
				g.clearClip();
				g.drawRegion(GameState.iconImage, 32f, 132f, 39,
						73, 15, 15);
				g.drawRegion(GameState.uiImage, 31f, 149f, 64,
						54, 16, 16);
				g.drawRegion(GameState.iconImage, 32f, 168f, 54,
						73, 15, 15);
				g.setColor(30, 30, 30);
				g.drawString("基础和城", 56f, 97f);
				g.drawString("居民石高", 56f, 115f);
				g.drawString("店铺的设施", 56f, 133f);
				g.drawString("植物等", 56f, 151f);
				g.drawString("工艺品", 56f, 169f);
				// Draws the five yield parts at y 99 + part*18, then the total at y 200 under
				// them.
				int part = 0;
				while (part < 5) {
					GameState.drawNumber(g, 204, (109 + part * 18) - 10,
							GameState.yieldParts[part], 0, 1, 3);
					part++;
				}
				GameState.drawNumber(g, 204, 200, GameState.totalYield, 0, 1, 3);
			}
		}
		if (GameState.screenMode == 14) {
			// The four lines of the current dialog are stored consecutively at dialogIndex*4
			// through dialogIndex*4 + 3. Each draw advances textProgress by 3 or 5 characters,
			// depending on Localizer.isCompact(), and the next check clamps it to the combined
			// length. The typing speed is therefore tied to the draw rate.
			if (GameState.textProgress < (GameState.dialogLines[(0 + GameState.dialogIndex * 4)]
					+ GameState.dialogLines[(1 + GameState.dialogIndex * 4)]
					+ GameState.dialogLines[(2 + GameState.dialogIndex * 4)]
					+ GameState.dialogLines[(3 + GameState.dialogIndex * 4)]).length()) {
				GameState.textProgress += (Localizer.isCompact() ? 3 : 5);
			}
			if (GameState.textProgress > (GameState.dialogLines[(0 + GameState.dialogIndex * 4)]
					+ GameState.dialogLines[(1 + GameState.dialogIndex * 4)]
					+ GameState.dialogLines[(2 + GameState.dialogIndex * 4)]
					+ GameState.dialogLines[(3 + GameState.dialogIndex * 4)]).length()) {
				GameState.textProgress = (GameState.dialogLines[(0 + GameState.dialogIndex * 4)]
						+ GameState.dialogLines[(1 + GameState.dialogIndex * 4)]
						+ GameState.dialogLines[(2 + GameState.dialogIndex * 4)]
						+ GameState.dialogLines[(3 + GameState.dialogIndex * 4)]).length();
			}
			GameState.drawTitleWindow(g, 204, 132, 0, "会话窗口");
			GameState.drawPanel(g, 25, 81, 214, 158);
			// When both speaker values are negative, no figure is drawn. A face of -2 instead
			// shows one of two advisor icons chosen by advisorType, and other negative pairs show
			// nothing.
			if (GameState.speakerFace < 0 && GameState.speakerPalette < 0) {
				if (GameState.speakerFace == -2) {
					if (GameState.advisorType == 0) {
						g.drawRegion(GameState.iconImage, 182f, 156f,
								0, 59, 15, 27);
					} else {
						g.drawRegion(GameState.iconImage, 178f, 158f,
								15, 59, 23, 25);
					}
				}
			} else {
				GameState.drawCharacter(g, 182, 151, GameState.speakerFace,
						GameState.speakerPalette, 6);
			}
			g.drawRegion(GameState.uiImage, 170f, 155f, 115, 0, 7,
					6);
			// 每行已显示的字数
			int shown[] = new int[4];
			// Splits textProgress across the four lines: earlier lines show in full and the rest
			// goes to the line being typed. With lengths 5, 4, 6, 3, progress 7 gives 5, 2, 0, 0
			// and progress 15 gives 5, 4, 6, 0.
			if (GameState.textProgress <= GameState.dialogLines[(0 + GameState.dialogIndex * 4)].length()) {
				shown[0] = GameState.textProgress;
			} else if (GameState.textProgress <= GameState.dialogLines[(0 + GameState.dialogIndex * 4)]
					.length()
					+ (GameState.dialogLines[(1 + GameState.dialogIndex * 4)])
							.length()) {
				shown[0] = GameState.dialogLines[(0 + GameState.dialogIndex * 4)]
						.length();
				shown[1] = GameState.textProgress
						- GameState.dialogLines[(0 + GameState.dialogIndex * 4)]
								.length();
			} else if (GameState.textProgress <= GameState.dialogLines[(0 + GameState.dialogIndex * 4)]
					.length()
					+ (GameState.dialogLines[(1 + GameState.dialogIndex * 4)])
							.length()
					+ (GameState.dialogLines[(2 + GameState.dialogIndex * 4)])
							.length()) {
				shown[0] = GameState.dialogLines[(0 + GameState.dialogIndex * 4)]
						.length();
				shown[1] = GameState.dialogLines[(1 + GameState.dialogIndex * 4)]
						.length();
				shown[2] = (GameState.textProgress - GameState.dialogLines[(0 + GameState.dialogIndex * 4)]
						.length())
						- GameState.dialogLines[(1 + GameState.dialogIndex * 4)]
								.length();
			} else {
				shown[0] = GameState.dialogLines[(0 + GameState.dialogIndex * 4)]
						.length();
				shown[1] = GameState.dialogLines[(1 + GameState.dialogIndex * 4)]
						.length();
				shown[2] = GameState.dialogLines[(2 + GameState.dialogIndex * 4)]
						.length();
				shown[3] = ((GameState.textProgress - GameState.dialogLines[(0 + GameState.dialogIndex * 4)]
						.length()) - GameState.dialogLines[(1 + GameState.dialogIndex * 4)]
						.length()) - GameState.dialogLines[(2 + GameState.dialogIndex * 4)]
						.length();
			}
			g.setColor(90, 50, 30);
			int line = 0;
			// Each line shows its first shown[line] characters at y line*16 + 90, so untyped lines
			// draw as empty strings.
			while (line <= 3) {
				g.drawString(FontCache.get(",-2"),
						GameState.dialogLines[(line + GameState.dialogIndex * 4)]
								.substring(0, shown[line]), 36f,
						line * 16 + 102 - 12);
				line++;
			}
			// Once all text is shown, a blinking cue appears. frameCount / 8 % 2 * 3 switches its
			// region height between 0 and 3 every eight frames.
			if ((GameState.dialogLines[(0 + GameState.dialogIndex * 4)]
					+ GameState.dialogLines[(1 + GameState.dialogIndex * 4)]
					+ GameState.dialogLines[(2 + GameState.dialogIndex * 4)]
					+ GameState.dialogLines[(3 + GameState.dialogIndex * 4)])
					.length() <= GameState.textProgress) {
				g.drawRegion(GameState.uiImage, 197f, 152f, 60, 0, 6,
						GameState.frameCount / 8 % 2 * 3);
			}
			g.setColor(90, 50, 30);
			g.drawString(GameState.speakerName, 104f, 166f, 2);
			// The whole screen is made touchable so a tap anywhere reaches the dialog handler.
			DrawHelper.addFullScreenTouch();
		}
		if (GameState.screenMode == 15) {
			GameState.drawTitleWindow(g, 200, 110, 0, "信息");
			GameState.drawPanel(g, 26, 90, 213, 148);
			g.setColor(30, 30, 30);
			// Each messageId draws its own one- or two-line text. Ids with no matching branch draw
			// only the box and the buttons.
			if (GameState.messageId == 1) {
				g.drawString("这个存档", 120f, 105f, 2);
				g.drawString("已经被登录", 120f, 121f, 2);
			}
			if (GameState.messageId == 2) {
				g.drawString("请先在排行榜上", 120f, 105f, 2);
				g.drawString("进行登录", 120f, 121f, 2);
			}
			if (GameState.messageId == 3) {
				g.drawString("请允许通信并", 120f, 105f, 2);
				g.drawString("确认信号状况", 120f, 121f, 2);
			}
			if (GameState.messageId == 4) {
				g.drawString("没有可以读取", 120f, 105f, 2);
				g.drawString("的存档", 120f, 121f, 2);
			}
			if (GameState.messageId == 5) {
				g.drawString("最新的新江户已经发布", 120f, 113f, 2);
			}
			if (GameState.messageId == 50) {
				g.drawString("游戏保存中", 120f, 113f, 2);
			}
			if (GameState.messageId == 51) {
				g.drawString("游戏保存完毕", 120f, 113f, 2);
			}
			if (GameState.messageId == 52) {
				g.drawString("資金が足りません", 120f, 113f, 2);
			}
			if (GameState.messageId == 58) {
				g.drawString("0P无法登录", 120f, 113f, 2);
			}
			if (GameState.messageId == 59) {
				g.drawString("0两无法登录", 120f, 113f, 2);
			}
			if (GameState.messageId == 100) {
				g.drawString((new StringBuilder(
						String.valueOf(GameState.facilityNames[GameState.selectedType])))
						.append("是")
						.append(GameState.builtCounts[GameState.buildingKinds[GameState.selectedType]])
						.append("个")
						.toString(), 120f, 105f, 2);
				g.drawString("其他详情正在施工中", 120f, 123f, 2);
			}
			if (GameState.messageId == 150) {
				g.drawString("结束游戏", 120f, 114f, 2);
			}
			if (GameState.messageId == 151) {
				g.drawString("结束游戏", 120f, 105f, 2);
				g.drawString("连接到示例门户", 120f, 123f, 2);
			}
			// Describes the save slot under the cursor from its week count, using 48 weeks per
			// year and 4 per month. For 100 weeks: year = 100/48 + 1 = 3, month = 100/4 - 2*12 + 1
			// = 2, week = 100 % 4 + 1 = 1.
			if (GameState.messageId == 153) {
				g.drawString(
						(new StringBuilder(
								String.valueOf(GameState.saveTitles[GameState.cursorRow])))
								.append(" ")
								.append(
										(new StringBuilder(
												String.valueOf(GameState.saveWeeks[GameState.cursorRow] / 48 + 1)))
												.append("年 ")
												.toString())
								.append(
										(new StringBuilder(
												String.valueOf((GameState.saveWeeks[GameState.cursorRow] / 4 - (GameState.saveWeeks[GameState.cursorRow] / 48) * 12) + 1)))
												.append("月 ")
												.toString())
								.append(
										(new StringBuilder(
												String.valueOf((GameState.saveWeeks[GameState.cursorRow] % 4) + 1)))
												.append("周")
												.toString())
								.toString(), 120f, 105f, 2);
				g.drawString("覆盖保存", 120f, 123f, 2);
			}
			// Ids below 150 are notices with one acknowledge label and a full-screen touch. Ids of
			// 150 and above are confirm prompts with two buttons.
			if (GameState.messageId < 150) {
				g.setColor(255, 177, 159);
				g.fillRect(101f, 155f, 38f, 14f);
				g.setColor(0, 0, 0);
				g.drawString("了解", 120f, 156f, 2);
				DrawHelper.addFullScreenTouch();
			} else {
				g.setColor(255, 177, 159);
				// The choice highlight's x is choiceIndex*72 + 59: 59 under confirm and 131 under
				// cancel. The two buttons sit at x 65 and 137 with consecutive touch values.
				g.fillRect(GameState.choiceIndex * 72 + 59, 154f,
						50f, 16f);
				DrawHelper.addTouchArea(g, 3, 65, 155, 38, 14,
						851968);
				DrawHelper.addTouchArea(g, 3, 137, 155, 38, 14,
						851969);
				g.setColor(0, 0, 0);
				// When Localizer.isCompact() is true, both words are drawn as one padded string
				// centred at 120 instead of two separate labels.
				if (Localizer.isCompact()) {
					g.drawString(" 确定 　　　取消", 120f, 156f,
							2);
				} else {
					g.drawString("确定", 84f, 156f, 2);
					g.drawString("取消", 156f, 156f, 2);
				}
			}
		}
		int margin = mainView.getMarginX();
		// width is at least 240 plus both margins, and scale maps the 240-wide layout onto the
		// space between the margins. A 480-wide screen with margin 0 gives scale 2.
		int width = SaveManager.max(mainView.getScreenWidth(), margin * 2 + 240);
		float scale = (width - margin * 2) / 240f;
		if (GameState.screenMode == 16) {
			// Transform, alpha and origin are reset so the minimap and legend are drawn in plain
			// screen coordinates.
			g.resetTransform();
			g.resetAlpha();
			g.setTranslate(0, 0);
			// When ScreenInfo reports state 17 active, the touch area covers -1000 to 1000 with
			// mode 40. Otherwise it covers the view plus 23 pixels of height.
			if (ScreenInfo.isActive(17)) {
				DrawHelper.addTouchArea(g, 17, -1000, -1000, 2000, 2000, 0,
						TouchParams.create().withMode(40));
			} else {
				DrawHelper.addTouchArea(g, 17, 0, 0, GameState.viewWidth, GameState.viewHeight + 23, 0,
						TouchParams.create());
			}
			// The minimap is drawn through the image's own Graphics, so everything drawn with it
			// stays in minimapImage between frames.
			GameState.minimapGraphics = GameState.minimapImage.getGraphics();
			// Tile (x, y) is placed at ox - 4 + 4x - 4y. The diamond spans 4*(mapWidth +
			// mapHeight) pixels, so ox shifts it by half that from width/2 + mapHeight*4 to centre
			// it.
			int ox = width / 2 + GameState.mapHeight * 4
					- (GameState.mapWidth * 4 + GameState.mapHeight * 4) / 2 - 2;
			int oy = mainView.getScreenHeight() / 2 - 60;
			// 小地图只在首次显示时绘制
			if (GameState.minimapState == 0) {
				// The background and tiles are rendered only while minimapState is 0, and the
				// state is set to 1 at the end of this block. Later frames reuse the image, and
				// setting minimapState back to 0 makes the next draw rebuild it.
				GameState.minimapGraphics.setColor(6, 150, 255);
				GameState.minimapGraphics.fillRect(0f, 22f, width,
						mainView.getScreenHeight() - 40 - 22);
				GameState.minimapGraphics.setColor(161, 211, 238);
				GameState.minimapGraphics.fillRect(8f, 30f, width - 16,
						mainView.getScreenHeight() - 30 - 48);
				GameState.minimapGraphics.setClip(10f, 32f, width - 20,
						mainView.getScreenHeight() - 50);
				// The sky gradient is drawn as 2-pixel bands, (height - 82)/2 of them, each
				// channel interpolated by band over the band count with integer division. A screen
				// height of 322 gives 120 bands covering 240 pixels from y 32.
				for (int band = 0; band < (mainView.getScreenHeight() - 82) / 2; band++) {
					int fromColor[] = { 48, 162, 224 };
					int toColor[] = { 197, 231, 250 };
					int red = fromColor[0] + (toColor[0] - fromColor[0]) * band
							/ ((mainView.getScreenHeight() - 82) / 2);
					int green = fromColor[1] + (toColor[1] - fromColor[1]) * band
							/ ((mainView.getScreenHeight() - 82) / 2);
					int blue = fromColor[2] + (toColor[2] - fromColor[2]) * band
							/ ((mainView.getScreenHeight() - 82) / 2);
					GameState.minimapGraphics.setColor(red, green, blue);
					GameState.minimapGraphics.fillRect(10f, 32 + band * 2,
							width - 20, 2f);
				}

				GameState.minimapGraphics.clearClip();
				// Tiles within two cells of any map edge are skipped, so the border ring never
				// appears on the minimap.
				for (int y = 0; y < GameState.mapHeight; y++) {
					for (int x = 0; x < GameState.mapWidth; x++) {
						if (x < 2 || y < 2 || x >= GameState.mapWidth - 2
								|| y >= GameState.mapHeight - 2) {
							continue;
						}
						// Every 20 height units raise the tile 2 pixels, so a height of 45 lifts
						// it by 45/20*2 = 4.
						int lift = GameState.tileHeights[x][y] / 20 * 2;
						// Tile kinds 0, 1 and 2 use fixed 11 by 9 cells at source x 1, 34 and 23.
						// Kind 3 is coloured by its building's type category, and any other kind
						// draws nothing.
						if (GameState.tileKinds[x][y] == 0) {
							GameState.minimapGraphics.drawRegion(GameState.iconImage, ox - 4 + x * 4
											- y * 4, oy + y * 2 + x * 2
											- lift - 1, 1, 32, 11, 9);
							continue;
						}
						if (GameState.tileKinds[x][y] == 1) {
							GameState.minimapGraphics.drawRegion(GameState.iconImage, ox - 4 + x * 4
											- y * 4, oy + y * 2 + x * 2
											- lift - 1, 34, 32, 11, 9);
							continue;
						}
						if (GameState.tileKinds[x][y] == 2) {
							GameState.minimapGraphics.drawRegion(GameState.iconImage, ox - 4 + x * 4
											- y * 4, oy + y * 2 + x * 2
											- lift - 1, 23, 32, 11, 9);
							continue;
						}
						if (GameState.tileKinds[x][y] != 3) {
							continue;
						}
						// Categories 5 and 6 share the cell at x 12, category 1 uses x 45 and
						// category 8 uses x 56. Every other category falls through to x 67.
						if (GameState.buildingCategory[GameState.buildingTypes[GameState.tileBuildings[x][y]]] == 5) {
							GameState.minimapGraphics.drawRegion(GameState.iconImage, ox - 4 + x * 4
											- y * 4, oy + y * 2 + x * 2
											- lift - 1, 12, 32, 11, 9);
						} else if (GameState.buildingCategory[GameState.buildingTypes[GameState.tileBuildings[x][y]]] == 1) {
							GameState.minimapGraphics.drawRegion(GameState.iconImage, ox - 4 + x * 4
											- y * 4, oy + y * 2 + x * 2
											- lift - 1, 45, 32, 11, 9);
						} else if (GameState.buildingCategory[GameState.buildingTypes[GameState.tileBuildings[x][y]]] == 8) {
							GameState.minimapGraphics.drawRegion(GameState.iconImage, ox - 4 + x * 4
											- y * 4, oy + y * 2 + x * 2
											- lift - 1, 56, 32, 11, 9);
						} else if (GameState.buildingCategory[GameState.buildingTypes[GameState.tileBuildings[x][y]]] == 6) {
							GameState.minimapGraphics.drawRegion(GameState.iconImage, ox - 4 + x * 4
											- y * 4, oy + y * 2 + x * 2
											- lift - 1, 12, 32, 11, 9);
						} else {
							GameState.minimapGraphics.drawRegion(GameState.iconImage, ox - 4 + x * 4
											- y * 4, oy + y * 2 + x * 2
											- lift - 1, 67, 32, 11, 9);
						}
					}

				}

				GameState.minimapState = 1;
			}
			// Living category-4 buildings get a marker 12 pixels above their tile. This loop runs
			// every frame and draws into the image itself, outside the one-time block.
			for (int building = 0; building < GameState.buildingCount; building++) {
				if (GameState.buildingStates[building] <= 0 || GameState.buildingCategory[GameState.buildingTypes[building]] != 4) {
					continue;
				}
				GameState.minimapGraphics.drawRegion(GameState.iconImage, ox - 4 + GameState.buildingX[building] * 4
						- GameState.buildingY[building] * 4 - 1,
						GameState.buildingX[building] * 2 + oy + GameState.buildingY[building] * 2
								- GameState.tileHeights[GameState.buildingX[building]][GameState.buildingY[building]]
								/ 20 * 2 - 1 - 12, 54, 59, 13, 14);
			}
			// Copies the image from y 25 downward onto the screen. The ground strip below is then
			// painted over its bottom 40 pixels.
			g.drawRegion(GameState.minimapImage, 0.0f, 25.0f, 0, 25, width, mainView.getScreenHeight() - 25);
			g.setColor(142, 204, 165);
			g.fillRect(0f, mainView.getScreenHeight() - 40, width, 40f);
			g.setColor(59, 169, 77);
			g.fillRect(0f, mainView.getScreenHeight() - 39, width, 37f);
			g.setColor(112, 80, 52);
			g.fillRect(0f, mainView.getScreenHeight() - 1, width, 1f);
			g.setColor(184, 218, 111);
			g.fillRect(margin + 38,
					mainView.getScreenHeight() - 38, width - margin * 2 - 77,
					35f);
			g.setColor(212, 241, 148);
			g.fillRect(margin + 39,
					mainView.getScreenHeight() - 37, width - margin * 2 - 79,
					33f);
			String label = localizeWithSuffix("<0> 领地",
					GameState.domainName);
			g.setColor(157, 128, 95);
			g.drawString(label, width / 2, oy - 24 + 1, 2);
			g.setColor(240, 240, 240);
			g.drawString(label, width / 2, oy - 24, 2);
			// The two icons sit either side of the centred title, each kept 6 pixels clear of it
			// using the title's measured width.
			g.drawRegion(GameState.iconImage, width / 2 - font.stringWidth(label)
							/ 2 - 13 - 6,
					(oy - 24) - 2, 54, 59, 13, 14);
			g.drawRegion(GameState.iconImage, width / 2 + font.stringWidth(label)
							/ 2 + 6,
					(oy - 24) - 2, 54, 59, 13, 14);
			// 图例色块
			int box = 0;
			// Six legend swatches in a 3 by 2 grid. Column x is margin + ((box%3)*52 + 47)*scale
			// and row y is height - 33 + (box/3)*16. Each is a 9 by 9 black square with a 7 by 7
			// colour square inset by one pixel.
			while (box < 6) {
				g.setColor(0, 0, 0);
				g.fillRect(
						margin
								+ ((box % 3) * 52 + 47)
								* scale
								+ (Localizer.isCompact() ? 0 : -4),
						(mainView.getScreenHeight() - 240) + 180 + 27 + (box / 3)
								* 16, 9f, 9f);
				if (box == 0) {
					g.setColor(191, 191, 191);
				}
				if (box == 1) {
					g.setColor(255, 255, 0);
				}
				if (box == 2) {
					g.setColor(255, 0, 255);
				}
				if (box == 3) {
					g.setColor(36, 219, 0);
				}
				if (box == 4) {
					g.setColor(108, 175, 255);
				}
				if (box == 5) {
					g.setColor(240, 98, 20);
				}
				g.fillRect(
						margin
								+ ((box % 3) * 52 + 47 + 1)
								* scale
								+ (Localizer.isCompact() ? 0 : -4),
						((mainView.getScreenHeight() - 240) + 180 + 27)
								+ (box / 3) * 16 + 1, 7f, 7f);
				box++;
			}
			g.setColor(5, 103, 255);
			// The labels sit 13 scaled units right of each swatch column. The top row reads road,
			// shop, housing, and the bottom row plants, waterway, inn, matching the swatch order.
			g.drawString(
					FontCache.get("11,,+1"),
					"道",
					margin + 60f * scale + (Localizer.isCompact() ? 0 : -5),
					(mainView.getScreenHeight() - 7) - 16 + 0 - 12);
			g.drawString(
					FontCache.get("11,,+1"),
					"植物",
					margin + 60f * scale + (Localizer.isCompact() ? 0 : -5),
					(mainView.getScreenHeight() - 7) + 0 - 12);
			g.drawString(
					FontCache.get("11,,+1"),
					"店铺",
					margin + 112f * scale + (Localizer.isCompact() ? 0 : -5),
					(mainView.getScreenHeight() - 7) - 16 + 0 - 12);
			g.drawString(
					FontCache.get("11,,+1"),
					"水路",
					margin + 112f * scale + (Localizer.isCompact() ? 0 : -5),
					(mainView.getScreenHeight() - 7) + 0 - 12);
			g.drawString(
					FontCache.get("11,,+1"),
					"住宅",
					margin + 164f * scale + (Localizer.isCompact() ? 0 : -5),
					(mainView.getScreenHeight() - 7) - 16 + 0 - 12);
			g.drawString(
					FontCache.get("11,,+1"),
					"宿",
					margin + 164f * scale + (Localizer.isCompact() ? 0 : -5),
					(mainView.getScreenHeight() - 7) + 0 - 12);
			// The camera outline is blue unless hotspotPressed is set. It is drawn at camera coordinates
			// divided by 7, sized as the screen at zoomPercent divided by 7: 480 pixels at 200
			// percent gives 240, then 34.
			g.setColor(113, 124, 255);
			if (hotspotPressed) {
				g.setColor(255, 124, 113);
			}
			// 当前视野范围和地图光标
			g.drawRect(GameState.viewX / 7 + ox, GameState.viewY / 7 + oy,
					mainView.getScreenWidth() * 100 / GameState.zoomPercent / 7,
					mainView.getScreenHeight() * 100 / GameState.zoomPercent / 7);
			// The map cursor is a 4-pixel cross centred on mapCursor divided by 7, drawn as one
			// vertical and one horizontal zero-width rectangle.
			g.drawRect(GameState.mapCursorX / 7 + ox, GameState.mapCursorY / 7 + oy - 2, 0.0f, 4f);
			g.drawRect(GameState.mapCursorX / 7 + ox - 2, GameState.mapCursorY / 7 + oy, 4f, 0.0f);
			// The figures at both ends bounce by walkFrames[frameCount / 6 % 4], cycling
			// through four offsets every 24 frames.
			GameState.drawCharacter(g, (int) (9.0f * scale + margin),
					mainView.getScreenHeight() - 34, 7, 0,
					GameState.walkFrames[GameState.frameCount / 6 % 4] + 3);
			GameState.drawCharacter(g, (int) (216.0f * scale + margin),
					mainView.getScreenHeight() - 34, 17, 1,
					GameState.walkFrames[GameState.frameCount / 6 % 4] + 6);
		}
		// Mode 17 shows a one-entry menu and mode 19 a three-entry book menu. Both are drawn by
		// drawMenu with the shared menuX, menuY and cursor row.
		if (GameState.screenMode == 17) {
			String labs[] = { "研究所" };
			drawMenu(g, labs, menuX, menuY, GameState.cursorRow);
		}
		if (GameState.screenMode == 19) {
			String books[] = { "工艺品", "旅客名簿", "小街图鉴" };
			drawMenu(g, books, menuX, menuY, GameState.cursorRow);
		}
	}

	/**
	 * Keys of the conversation window (14) and the notice box (15). Once a conversation page is all
	 * shown, confirm turns to the next page, and after the last goes back to dialogReturnMode. A
	 * notice (messageId below 150) closes on confirm; in a confirm prompt (150 and up) left and right
	 * move the choice, and confirm on 确定 of 结束游戏 (150) ends the game; otherwise the box closes.
	 */
	private boolean handleMessageInput() {
		if (GameState.screenMode == 14) {
			int length = String.join("", java.util.Arrays.copyOfRange(GameState.dialogLines,
					GameState.dialogIndex * 4, GameState.dialogIndex * 4 + 4)).length();
			if (input.isTriggered(1048576) && GameState.textProgress >= length) {
				GameState.textProgress = 0;
				if (++GameState.dialogIndex * 4 >= GameState.dialogLines.length) {
					GameState.dialogIndex = 0;
					GameState.screenMode = GameState.dialogReturnMode;
				}
			}
		} else {
			if (GameState.messageId >= 150 && (input.isRepeated(65536) || input.isRepeated(262144))) {
				GameState.choiceIndex = (GameState.choiceIndex + 1) % 2;
			}
			if (input.isTriggered(1048576)) {
				if (GameState.messageId == 150 && GameState.choiceIndex == 0) {
					IApplication.getInstance().finish();
				}
				GameState.screenMode = 0;
			}
		}
		return true;
	}
}
