/*
 * Draws the town screen's overlay menus each frame from the shared static GameState: a side menu
 * that opens with an animation, a status bar with research and yield figures, a two-column build
 * grid with tabs and a scroll bar, a research list, and a system menu. GameState.mainMenuOpen and
 * GameState.screenMode choose which sections run. Each section draws in screen coordinates by
 * saving the canvas translation, zeroing it and restoring it afterwards. Touch areas are
 * registered through DrawHelper with IDs that carry a list index in their low bits. The side menu
 * runs first in the same call because it sets count and menuY, which place the system menu.
 */
/*
 * Runs a town menu screen. initialize fetches the shared managers and, depending on formType,
 * shows buttons and entries or a saving message. pulse sends touch events through a shared press,
 * drag and click state machine. A press records in active2 whether it hit the hotspot and clears
 * dragMode, and later drag and click events read both flags to set GameState target coordinates or
 * post to the UI manager. When screenMode is 1, tab and arrow widgets instead rotate
 * GameState.tabIndex among three tabs.
 */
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

/**
 * 选项菜单画面
 */
public final class CityMenuScreen extends BaseForm {
	/**
	 * Horizontal position handed to drawMenu for the system menu; reset to 0 at the start of every
	 * drawScreen and set to 88 only while the side menu is open.
	 */
	public int count = 0;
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
	protected boolean active2;
	private UiManager uiManager;
	private FrameLoop frameLoop;
	// 触屏按下标志
	protected boolean focused;

	// 与选项一一对应的编号
	protected static final int[] keyMasks = {
		393216
		, 458752, 524288, 589824, 720896};

	protected TouchTracker drawBuffer = new TouchTracker();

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
	static int[][] itemTable = { { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 },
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
		int savedClipX = canvas.getTranslateX();
		int savedClipY = canvas.getTranslateY();
		canvas.setTranslate(0, 0);
		// Cleared every frame so the system menu falls back to the top-left corner whenever the
		// side menu is not open.
		count = 0;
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
			canvas.drawScaledImage(GameState.sideMenuImage, 0.0F, 25.0F, 37.0F, dataCache.getScreenHeight()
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
			count = 88;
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
		canvas.setTranslate(savedClipX, savedClipY);
		// Research progress and the status bar
		if (GameState.screenMode == 0 && GameState.mainMenuOpen == 1 || GameState.screenMode == 8
				|| GameState.screenMode == 17 || GameState.screenMode == 19) {
			int clipX = canvas.getTranslateX();
			int clipY = canvas.getTranslateY();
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
				int panelX = dataCache.getScreenWidth() - 240 - dataCache.getMarginX()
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
			canvas.drawScaledImage(GameState.panelImage, dataCache.getMarginX(),
					dataCache.getScreenHeight() - 21,
					SaveManager.max(dataCache.getScreenWidth(), dataCache.getMarginX()
							* 2 + 240)
							- dataCache.getMarginX() * 2,
					(GameState.openSteps[0] + 0) * 21 / 3, 0, 25, 240,
					(GameState.openSteps[0] + 0) * 21 / 3);
			canvas.setColor(60, 100, 200);
			canvas.drawString("总石高", dataCache.getMarginX() + 10,
					dataCache.getScreenHeight() - 4 + 1 - 12);
			// The number is shifted 20 px further right unless Localizer.isCompact() reports the
			// compact layout.
			GameState.drawNumber(canvas, dataCache.getMarginX()
					+ 10 + 48 + (Localizer.isCompact() ? 0 : 20),
					dataCache.getScreenHeight() - 4 - 10, GameState.totalYield,
					0, 0, 3);
			canvas.setColor(60, 100, 200);
			canvas.drawString("全国排名", dataCache.getScreenWidth()
					- dataCache.getMarginX() - 100,
					dataCache.getScreenHeight() - 4 + 1 - 12);
			// Ranks up to 100 are printed as a number; anything above shows a placeholder instead.
			if (GameState.rankings[0] <= 100) {
				canvas.drawString(localizeWithNumber("<0>位",
						GameState.rankings[0]), dataCache.getScreenWidth()
						- dataCache.getMarginX() - 10,
						dataCache.getScreenHeight() - 4 + 1 - 12, 4);
			} else {
				canvas.drawString(localize("--位"),
						dataCache.getScreenWidth()
								- dataCache.getMarginX() - 10,
						dataCache.getScreenHeight() - 4 + 1 - 12, 4);
			}
			if (GameState.screenMode == 0) {
				int panelX = dataCache.getScreenWidth() - 240 - dataCache.getMarginX()
						+ 78;
				int panelY = dataCache.getScreenHeight() - 240 + 173;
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
			canvas.setTranslate(clipX, clipY);
		}
		if (GameState.mainMenuOpen == 1) {
			int clipX = canvas.getTranslateX();
			int clipY = canvas.getTranslateY();
			canvas.setTranslate(0, 0);
			if (GameState.screenMode == 0) {
				// frameCount/6%2 alternates between 0 and 1 every six frames, nudging the cursor
				// arrow 1 px to make it blink.
				canvas.drawRegion(GameState.uiImage, GameState.frameCount / 6 % 2 + 51 + 29,
						GameState.mainMenuCursor * 26 + 36, 66, 0, 16, 10);
			}
			canvas.setTranslate(clipX, clipY);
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
					canvas.setClip((float) (i % 2 * 69 + 55),
							(float) (i / 2 * 52 + 54),
							(float) ((GameState.openSteps[1] + 0)
									* 64 / 3),
							(float) ((GameState.openSteps[1] + 0)
									* 48 / 3));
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
					% 20 / 5, 39, saveManager.bgImages.images[0],
					3, 16, TouchParams.create().insets(20, 5,
							20, 5));
			DrawHelper.addArrowButton(canvas, 18, elapsedTicks % 20
					/ 5 + 196, 39, saveManager.bgImages.images[0],
					1, 18, TouchParams.create().insets(5, 20,
							20, 5));
			int clipX = canvas.getTranslateX();
			int clipY = canvas.getTranslateY();
			canvas.setTranslate(0, 0);
			canvas.drawScaledImage(GameState.panelImage, dataCache.getMarginX(),
					dataCache.getScreenHeight() - 21,
					SaveManager.max(dataCache.getScreenWidth(), dataCache.getMarginX()
							* 2 + 240)
							- dataCache.getMarginX() * 2,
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
							dataCache.getMarginX() + 6 + 21, dataCache.getScreenHeight()
									- 17 + 13 - 12);
					canvas.drawRegion(GameState.uiImage, dataCache.getMarginX()
							+ 8, dataCache.getScreenHeight() - 4 - 14
							+ 1,
							GameState.pointType[GameState.listItems[GameState.pageIndex * 2
									+ GameState.cursorRow * 2
									+ GameState.cursorColumn]]
									* 15 + 131, 70, 15, 15);
				} else {
					canvas.drawString(GameState.facilityNames[GameState.listItems[GameState.pageIndex * 2
							+ GameState.cursorRow
							* 2 + GameState.cursorColumn]],
							dataCache.getMarginX() + 8 + 4, dataCache.getScreenHeight()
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
							dataCache.getScreenWidth() - dataCache.getMarginX()
									- 8 - 4, dataCache.getScreenHeight()
									- 17 + 13 - 12, 4);
				}
			}
			canvas.setTranslate(clipX, clipY);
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
					saveManager.bgImages.images[0], 3, 16);
			DrawHelper.addArrowButton(canvas, GameState.frameCount / 4 % 3 + 214, 53,
					saveManager.bgImages.images[0], 1, 18);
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
					int bestIndex = -1;
					// The funds check runs first and the point loop can overwrite it, so a point
					// shortage wins over a funds shortage. If several point types fall short, the
					// last one in order is kept.
					if (GameState.money < GameState.getResearchCost(
							GameState.listItems[GameState.scrollOffset
									+ GameState.cursorRow], 4)) {
						bestIndex = 4;
					}
					for (int j = 0; j < 4; j++) {
						if (GameState.materialPoints[j] < GameState.getResearchCost(
								GameState.listItems[GameState.scrollOffset
										+ GameState.cursorRow], j)) {
							bestIndex = j;
						}
					}
					if (GameState.researchProgress[GameState.listItems[GameState.scrollOffset
							+ GameState.cursorRow]] > 0) {
						canvas.setColor(30, 30, 255);
						canvas.drawString("現在正在研究",
								120.0F, 198.0F, 2);
					} else if (bestIndex >= 0 && bestIndex <= 3) {
						canvas.setColor(255, 30, 30);
						canvas.drawString("没有足够研究点数",
								120.0F, 198.0F, 2);
					} else if (bestIndex == 4) {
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
					// the sign of bestIndex matters for the colour below.
					int bestIndex = -1;
					for (int k = 0; k < 4; k++) {
						if (GameState.materialPoints[k] < GameState.getResearchCost(
								GameState.listItems[GameState.scrollOffset
										+ i], k)) {
							bestIndex = k;
						}
					}
					if (GameState.money < GameState.getResearchCost(
							GameState.listItems[GameState.scrollOffset + i], 4)) {
						bestIndex = 4;
					}
					// Row colour: blue while under research, dark when every cost is covered, red
					// when any point type or funds falls short.
					if (GameState.researchProgress[GameState.listItems[GameState.scrollOffset + i]] > 0) {
						canvas.setColor(30, 30, 255);
					} else if (bestIndex < 0) {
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
			if (menuY + (labels.length * 26 + 3) > dataCache.getScreenHeight()) {
				menuY = dataCache.getScreenHeight()
						- (labels.length * 26 + 3) + 0;
			}
			// count is 88 when the side menu drew this frame and 0 otherwise, so the menu sits
			// beside the side menu or at the left edge.
			drawMenu(canvas, labels, count, menuY,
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
		// itemTable row and adds entries 7, 8 and 9, and any other value shows nothing extra.
		switch (formType) {
			case 12:
				final int index1 = itemTable[formType][0];
				final int index2 = itemTable[formType][1];
				setCommandLabels(SaveManager.buttonLabels[index1],
					SaveManager.buttonLabels[index2]);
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
	 * One frame of a message box (types 1 and 2): left and right move between its buttons, and
	 * confirm answers with the highlighted one (choice) and closes the box.
	 */
	@Override
	public final boolean update() {
		if (formType == 1 || formType == 2) {
			if (input.isRepeated(65536)) {
				cachedCursor = (cachedCursor + items.length - 1) % items.length;
			}
			if (input.isRepeated(262144)) {
				cachedCursor = (cachedCursor + 1) % items.length;
			}
			if (input.isTriggered(1048576)) {
				choice = cachedCursor;
				return false;
			}
		}
		return true;
	}

	@Override
	public final boolean pulse(final InputEvent event) {
		boolean global = false;
		Widget source = event.widget;

		if (event.widget.type == 17) {
			// 处理触屏事件
			int action = event.action;
			int sourceId = event.widget.id;
			int rawX = event.x;
			int rawY = event.y;
			float dx = event.dx;
			float dy = event.dy;
			// 将手机屏幕的坐标转换为以中心点为基准的坐标
			int realMidX = 120;
			int realMidY = 120;

			int touchX = event.x - dataCache.getScreenWidth() / 2 + realMidX;
			int touchY = event.y - dataCache.getScreenHeight() / 2 + realMidY;
			switch (action) {
				case 0:
					// 触屏按下
					dragState = 0;
					dragMode = 0;
					System.out.println("TYPE_DOWN " + touchX + "," + touchY);
					drawBuffer.reset();
					drawer.set(0.0F, 0.0F, 0.0F);
					focused = true;
					active2 = false;
					// 点到的才是热点
					int ax = dataCache.getScreenWidth() / 2 + GameState.mapHeight * 4
						- (GameState.mapWidth * 4 + GameState.mapHeight * 4) / 2 - 2 + GameState.viewX / 7;
					int ay = dataCache.getScreenHeight() / 2 - 60 + GameState.viewY / 7;
					// The hotspot box sits at ax,ay, shifted by the view offset divided by 7, and
					// is one seventh of the screen in each direction.
					if (CollisionUtils.hitTest(rawX, rawY, ax, ay, dataCache.getScreenWidth() / 7, dataCache
						.getScreenHeight() / 7)) {
						active2 = true;
					}
					break;
				// Clears the hotspot and drag flags so the next gesture starts from a fresh press.
				case 1:
					// 触屏抬起
					System.out.println("TYPE_UP " + touchX + "," + touchY + "    " + drawBuffer.state + "  dx=" + dx + "," + dy);

					active2 = false;

					dragMode = 0;
					break;
				case 5: {
						System.out.println("TYPE_CLICK " + touchX + "," + touchY + " " + drawBuffer.state + " dx=" + dx + ","
							+ dy);

						// 在拖动中的只能松手才触发
						if (dragMode != 0) {
							break;
						}

						// A click that began on the hotspot posts a UI message, and any other
						// click moves the target instead.
						if (active2) {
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
					if (active2) {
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
		} else if (GameState.screenMode == 1) {
			// 键盘事件
			final int type = source.type;
			int step = 0;
			switch (type) {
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
						Effect effect = dataCache.createEffect(0, source.x, source.y, (source.id == 16) ? 2 : 3, source);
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
				GameState.scrollX = 0;
				GameState.scrollY = 0;

				GameState.cursorIndex = 0;

				cachedOffset = 0;
				cachedCursor = 0;
				// Plays an effect on the newly selected tab widget, and is skipped if that widget
				// is not found.
				source = dataCache.findWidget(3, 0x50000 | GameState.tabIndex);
				if (source != null) {
					dataCache.createEffect(1, source.x, source.y, -1, source);
				}
			}
		} else {
			global = true;
		}
		// True means the event was left for global handling. Touch events always return false.
		return global;
	}

	public static CityMenuScreen create(String title, String subtitle) {
		// Factory that marks the form with type 1 before passing the title and subtitle to
		// setContent.
		CityMenuScreen screen = new CityMenuScreen();
		screen.formType = 1;
		screen.setContent(title, subtitle);
		return screen;
	}

	/** A message screen (formType 1) showing the text, as BootForm uses for errors and notices. */
	public static CityMenuScreen createWithName(String text) {
		return create(text, "");
	}

	private void setContent(String newTitle, String text) {
		// setContent loads new content. It resets both content positions and the cached cursor
		// before storing the title, so drawing never uses positions from the previous content.
		contentCursor = 0;
		contentOffset = 0;
		cachedCursor = 0;
		title = newTitle;
		// Empty text is replaced by the acknowledge word before splitting on tabs, so items is
		// always built from non-empty text.
		items = StringUtil.split(
				(text.length() != 0) ? text
						: "了解", "\t", true);
	}
}
