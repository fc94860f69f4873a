/*
 * Draws the town screen's overlay menus each frame from the shared static GameState: a side menu
 * that opens with an animation, a status bar with research and yield figures, a two-column build
 * grid with tabs and a scroll bar, a research list, and a system menu. GameState.sideMenuState and
 * GameState.screenMode choose which sections run. Each section draws in screen coordinates by
 * saving the canvas translation, zeroing it and restoring it afterwards. Touch areas are
 * registered through DrawHelper with IDs that carry a list index in their low bits. The side menu
 * runs first in the same call because it sets count and menuY, which place the system menu.
 */
package app.town;
import ralrarex.android.text.TextUtil;
import ralrarex.android.touch.TouchArea;
import ralrarex.android.ui.FontCache;
import ralrarex.android.ui.Graphics;
import ralrarex.android.ui.Widget;
import app.effects.DrawHelper;
import app.layout.SaveManager;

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
	 * it to the visible index, so it can lag GameState.scrollRow or listOffset by one frame.
	 */
	private int cachedOffset;
	private SaveManager assetManager;
	/**
	 * Absolute list index of the cursor recorded together with cachedOffset; the list branches
	 * compare it against the current cursor to decide when to refresh cachedOffset.
	 */
	private int baseY;
	private Widget input;
	private int animFrame;
	public boolean active;
	public int formType;
	/**
	 * Paired by index with optionLabels; entries 2 and 3 have empty label arrays, so those options
	 * carry no text choices in this table.
	 */
	protected static final String[] optionNames = { "画面", "速度", "BGM", "音效", "画面旋转" };
	protected static final String[][] optionLabels = { { "描画优先", "速度优先" },
			{ "高速", "普通" }, new String[0], new String[0], { "自动", "固定" } };

	/**
	 * Runs once per frame and mutates shared state as it draws: it advances the openSteps
	 * animation counters, rebuilds the build list, counts down messageTimer and updates
	 * cachedOffset and baseY, so calling it twice in one frame speeds up those animations.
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
		if (GameState.sideMenuState == 1) {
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
			DrawHelper.setDefaultArea(TouchArea.withMode(2));
			for (int i = 0; i < labels.length; i++) {
				// Rows are 26 px apart starting at y 28; the button ID ORs the row index into the
				// low bits of a fixed tag so the handler can recover which entry was touched.
				DrawHelper.addButton(canvas, 8, 7, i * 26 + 28, 83, 27, 786432 | i);
				if (i == 0) {
					// The first, last and middle rows take slightly different source heights (24,
					// 22, 21) and a 1 px different source y, so the rounded top and bottom caps
					// come from the panel image. The selected row reads from 25 px lower in the
					// same image.
					canvas.drawScaledImage(GameState.panelImage, 7.0F, i * 26 + 29, (GameState.openSteps[0] + 0) * 83 / 3, 27.0F, 176, (i == GameState.sideMenuIndex ? 25 : 0) + 65, (GameState.openSteps[0] + 0) * 64 / 3, 24);
				} else if (i == labels.length - 1) {
					canvas.drawScaledImage(GameState.panelImage, 7.0F, i * 26 + 29, (GameState.openSteps[0] + 0) * 83 / 3, 27.0F, 176, (i == GameState.sideMenuIndex ? 25 : 0) + 67, (GameState.openSteps[0] + 0) * 64 / 3, 22);
				} else {
					canvas.drawScaledImage(GameState.panelImage, 7.0F, i * 26 + 29, (GameState.openSteps[0] + 0) * 83 / 3, 26.0F, 176, (i == GameState.sideMenuIndex ? 25 : 0) + 67, (GameState.openSteps[0] + 0) * 64 / 3, 21);
				}
				if (i > 0) {
					// A 1 px separator is drawn above every row except the first.
					canvas.drawScaledImage(GameState.panelImage, 7.0F, i * 26 + 28, (GameState.openSteps[0] + 0) * 83 / 3, 1.0F, 37, 89, (GameState.openSteps[0] + 0) * 64 / 3, 1);
				}
			}
			// These values are read by the screenMode 6 branch in this same call; menuY sits 1 px
			// above the selected row. For example, index 2 gives 2*26+28-1 = 79.
			count = 88;
			menuY = GameState.sideMenuIndex * 26 + 28 - 1;
			input.setEnabled(assetManager.loadedState.values[3] == 1);
			for (int i = 0; i < labels.length; i++) {
				canvas.drawScaledImage(GameState.iconImage, 13.0F, i * 26 + 33
						+ 1, 16.0F, 16.0F, i * 16, 54, 16, 16);
				if (GameState.sideMenuIndex == i) {
					canvas.setColor(242, 241, 239);
				} else {
					canvas.setColor(60, 40, 10);
				}
				canvas.drawText(FontCache.get("11,+14,,2"), labels[i],
						45.0F, i * 26 + 46 - 12 + 3);
				// A badge is shown for each entry whose menuBadges flag is exactly 1.
				if (GameState.menuBadges[i] == 1) {
					canvas.drawImage(GameState.iconImage, 8.0F,
							i * 26 + 45 - 11, 73, 157, 19, 10);
				}
			}
		}
		canvas.setTranslate(savedClipX, savedClipY);
		// Research progress and the status bar
		if (GameState.screenMode == 0 && GameState.sideMenuState == 1 || GameState.screenMode == 8
				|| GameState.screenMode == 17 || GameState.screenMode == 19) {
			int clipX = canvas.getTranslateX();
			int clipY = canvas.getTranslateY();
			canvas.setTranslate(0, 0);
			int lastIndex = -1;
			// The scan keeps the highest facility index with positive progress, so when several
			// are being researched only the last one in the table is reported.
			for (int j = 0; j < GameState.facilityCount; j++) {
				lastIndex = GameState.researchProgress[j] > 0 ? j : lastIndex;
			}
			// The strict comparison means a facility found at index 0 does not bring up the
			// research panel.
			if (lastIndex > 0) {
				int panelX = dataCache.getScreenWidth() - 240 - dataCache.getMarginX()
						+ 80;
				canvas.drawScaledImage(GameState.panelImage, panelX + 9, 60.0F, 151.0F, 20.0F, 0, 26, 240, 20);
				canvas.drawImage(GameState.pointIconImage, panelX + 9 + 6, 63.0F, 39, 73, 15, 15);
				canvas.setColor(30, 30, 30);
				canvas.drawString(localizeWithSuffix("<0>研究",
						TextUtil.localize(GameState.facilityNames[lastIndex])), panelX + 9 + 28, 65.0F);
				// Percentage uses integer division. For example, progress 30 of duration 120 gives
				// 30*100/120 = 25%.
				canvas.drawStringAnchored(GameState.researchProgress[lastIndex] * 100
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
			// The number is shifted 20 px further right unless TextUtil.isCompact() reports the
			// compact layout.
			GameState.drawNumber(canvas, dataCache.getMarginX()
					+ 10 + 48 + (TextUtil.isCompact() ? 0 : 20),
					dataCache.getScreenHeight() - 4 - 10, GameState.totalYield,
					0, 0, 3);
			canvas.setColor(60, 100, 200);
			canvas.drawString("全国排名", dataCache.getScreenWidth()
					- dataCache.getMarginX() - 100,
					dataCache.getScreenHeight() - 4 + 1 - 12);
			// Ranks up to 100 are printed as a number; anything above shows a placeholder instead.
			if (GameState.rankings[0] <= 100) {
				canvas.drawStringAnchored(localizeWithNumber("<0>位",
						GameState.rankings[0]), dataCache.getScreenWidth()
						- dataCache.getMarginX() - 10,
						dataCache.getScreenHeight() - 4 + 1 - 12, 4);
			} else {
				canvas.drawStringAnchored(TextUtil.localize("--位"),
						dataCache.getScreenWidth()
								- dataCache.getMarginX() - 10,
						dataCache.getScreenHeight() - 4 + 1 - 12, 4);
			}
			if (GameState.screenMode == 0) {
				int panelX = dataCache.getScreenWidth() - 240 - dataCache.getMarginX()
						+ 78;
				int panelY = dataCache.getScreenHeight() - 240 + 173;
				canvas.drawImage(GameState.panelImage, panelX, panelY, 0, 110, 159, 43);
				// The four point counters form a 2x2 grid: j%2 picks the column 78 px apart and
				// j/2 the row 21 px apart. The icon source x steps 16 px per point type.
				for (int j = 0; j < 4; j++) {
					canvas.drawImage(GameState.pointIconImage, panelX + 6 + j % 2 * 78,
							panelY + 4 + j / 2 * 21, j * 16, 17, 16, 15);
					canvas.setColor(51, 26, 89);
					canvas.drawText(FontCache.get("11,-1,+1"),
							GameState.pointNames[j],
							panelX + 25 + j % 2 * 78,
							panelY + 17 + j / 2 * 21 - 12);
					GameState.drawNumber(canvas, j
							% 2
							* 78
							+ (panelX + 74),
							panelY + 17 + j / 2
									* 21 - 10,
							GameState.points[j], 0, 1, 1);
				}
			}
			canvas.setTranslate(clipX, clipY);
		}
		if (GameState.sideMenuState == 1) {
			int clipX = canvas.getTranslateX();
			int clipY = canvas.getTranslateY();
			canvas.setTranslate(0, 0);
			if (GameState.screenMode == 0) {
				// frameCount/6%2 alternates between 0 and 1 every six frames, nudging the cursor
				// arrow 1 px to make it blink.
				canvas.drawImage(GameState.iconImage, GameState.frameCount / 6 % 2 + 51 + 29,
						GameState.sideMenuIndex * 26 + 36, 66, 0, 16, 10);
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
			for (int i = 0; i < GameState.facilityCount; i++) {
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
					canvas.setFillColor(Graphics.rgb(128, 232, 255));
				} else {
					canvas.setFillColor(Graphics.rgb(247, 247, 247));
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
				// Only cells backed by a list item get content. The item index is scrollRow*2+i,
				// while the button ID uses cachedOffset, which is refreshed further down in this
				// frame.
				if (GameState.listCount > GameState.scrollRow * 2 + i) {
					// Because + binds tighter than |, the ID is (cachedOffset*2+i) with the tag
					// bit ORed on.
					DrawHelper.addButtonArea(canvas, 11, i
							% 2 * 69 + 55 - 1, i / 2
							* 52 + 54 - 1, 66, 50, cachedOffset * 2
							+ i | 131072, TouchArea.withMode(16).margins(0, 0, 0, 0));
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
					// check or to drawFacility like normal facilities.
					if (GameState.facilityTypes[GameState.listItems[GameState.scrollRow
							* 2 + i]] < 0
							&& GameState.facilityTypes[GameState.listItems[GameState.scrollRow * 2
									+ i]] != -5
							&& GameState.facilityTypes[GameState.listItems[GameState.scrollRow * 2
									+ i]] != -6
							&& GameState.facilityTypes[GameState.listItems[GameState.scrollRow * 2
									+ i]] != -8
							&& GameState.facilityTypes[GameState.listItems[GameState.scrollRow * 2
									+ i]] != -9
							&& GameState.facilityTypes[GameState.listItems[GameState.scrollRow * 2
									+ i]] != -15) {
						if (GameState.facilityTypes[GameState.listItems[GameState.scrollRow
								* 2 + i]] == -2) {
							canvas.drawImage(GameState.typeImages[0], i
									% 2 * 69 + 57, i / 2
									* 52 + 54 + 48 - 2
									- 30, 60,
									58, 60, 29);
						} else if (GameState.facilityTypes[GameState.listItems[GameState.scrollRow
								* 2 + i]] == -3) {
							canvas.drawImage(GameState.typeImages[1], i
									% 2 * 69 + 57, i / 2
									* 52 + 54 + 48 - 2
									- 30, 60,
									0, 60, 29);
						} else if (GameState.facilityTypes[GameState.listItems[GameState.scrollRow
								* 2 + i]] == -12) {
							// Sprite-table types are bottom-aligned: the sprite height is
							// subtracted from the cell's bottom line (y 54+48-2), so taller
							// sprites start higher.
							canvas.drawImage(GameState.specialImage, i
									% 2
									* 69 + 57,
									i / 2 * 52 + 54
											+ 48 - 2
											- GameState.spriteHeights[GameState.listItems[GameState.scrollRow
													* 2 + i]],
									GameState.spriteOrigins[GameState.listItems[GameState.scrollRow
											* 2 + i]][0],
									GameState.spriteOrigins[GameState.listItems[GameState.scrollRow
											* 2 + i]][1],
									GameState.spriteWidths[GameState.listItems[GameState.scrollRow
											* 2 + i]],
									GameState.spriteHeights[GameState.listItems[GameState.scrollRow
											* 2 + i]]);
						} else if (GameState.facilityTypes[GameState.listItems[GameState.scrollRow
								* 2 + i]] == -13) {
							canvas.drawImage(GameState.extraImages[13],
									i % 2 * 69 + 57,
									i / 2 * 52 + 54 + 48
											- 2
											- GameState.spriteHeights[GameState.listItems[GameState.scrollRow
													* 2 + i]],
									GameState.spriteOrigins[GameState.listItems[GameState.scrollRow
											* 2 + i]][0],
									GameState.spriteOrigins[GameState.listItems[GameState.scrollRow
											* 2 + i]][1],
									GameState.spriteWidths[GameState.listItems[GameState.scrollRow
											* 2 + i]],
									GameState.spriteHeights[GameState.listItems[GameState.scrollRow
											* 2 + i]]);
						} else if (GameState.facilityTypes[GameState.listItems[GameState.scrollRow
								* 2 + i]] == -14) {
							canvas.drawImage(GameState.largeImage, i
									% 2
									* 69 + 57,
									i / 2 * 52 + 54
											+ 48 - 2
											- GameState.spriteHeights[GameState.listItems[GameState.scrollRow
													* 2 + i]],
									GameState.spriteOrigins[GameState.listItems[GameState.scrollRow
											* 2 + i]][0],
									GameState.spriteOrigins[GameState.listItems[GameState.scrollRow
											* 2 + i]][1],
									GameState.spriteWidths[GameState.listItems[GameState.scrollRow
											* 2 + i]],
									GameState.spriteHeights[GameState.listItems[GameState.scrollRow
											* 2 + i]]);
						} else if (GameState.facilityTypes[GameState.listItems[GameState.scrollRow
								* 2 + i]] == -18) {
							canvas.drawImage(GameState.extraImages[30], i
									% 2 * 69 + 57, i / 2
									* 52
									+ 54 + 48 - 2 - 30
									- 8, 180, 0, 60,
									37);
						} else {
							canvas.setColor(21, 26, 59);
							canvas.drawString(GameState.facilityNames[GameState.listItems[GameState.scrollRow
									* 2 + i]],
									i % 2 * 69 + 56
											+ 6,
									i / 2 * 52 + 53
											+ 30 - 12);
						}
					} else if (GameState.facilityKinds[GameState.listItems[GameState.scrollRow
							* 2 + i]] == 47) {
						// Kind 47 is drawn with the facility stored at facilityLookup[24] instead
						// of its own entry, with an extra icon laid over it.
						GameState.drawFacility(canvas, i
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
						canvas.drawImage(GameState.iconImage, i % 2 * 69 + 55 + 8, i / 2 * 52 + 54 + 12
								+ 15 + 3, 0, 70, 43, 21);
					} else {
						// Subtracting the facility's anchor places its reference point at a fixed
						// spot in the cell, whatever the sprite's size.
						GameState.drawFacility(canvas, i
								% 2
								* 69
								+ 55
								+ 2
								- GameState.anchorX[GameState.listItems[GameState.scrollRow
										* 2 + i]], i
								/ 2
								* 52
								+ 54
								+ 12
								+ 8
								- GameState.anchorY[GameState.listItems[GameState.scrollRow
										* 2 + i]],
								GameState.listItems[GameState.scrollRow * 2 + i]);
					}
					// A negative price hides the cost line. Otherwise the shown cost is the price
					// minus the discount for the facility's kind, for example price 500 with
					// discount 100 shows 400.
					if (GameState.facilityPrices[GameState.listItems[GameState.scrollRow
							* 2 + i]] >= 0) {
						int cost = GameState.facilityPrices[GameState.listItems[GameState.scrollRow * 2
								+ i]]
								- GameState.kindDiscounts[GameState.facilityKinds[GameState.listItems[GameState.scrollRow
										* 2 + i]]];
						canvas.drawImage(GameState.numberImage, i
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
					if (GameState.facilityRanks[GameState.listItems[GameState.scrollRow
							* 2 + i]] >= 2
							&& GameState.kindDiscounts[GameState.facilityKinds[GameState.listItems[GameState.scrollRow
									* 2 + i]]] == 0) {
						canvas.drawImage(GameState.iconImage, i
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
					DrawHelper.addButtonArea(canvas, 11, i
							% 2 * 69 + 55, i / 2
							* 52 + 54, 64, 48, cachedOffset * 2
							+ i | 131072, TouchArea.plain().margins(0, 0, 0, 0));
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
			canvas.drawImage(GameState.panelImage, 49.0F, 29.0F, 0, 65,
					149, 23);
			canvas.drawImage(GameState.panelImage, 53.0F, 31.0F, 52, 67,
					44, 19);
			canvas.drawImage(GameState.panelImage, 147.0F, 29.0F, 50, 65,
					51, 23);
			// The highlighted tab is drawn over the tab strip, offset 48 px per tab index.
			canvas.drawImage(GameState.panelImage, GameState.tabIndex
					* 48 + 54 - 1, 31.0F, 4, 67, 44, 19);
			for (int i = 0; i < 3; i++) {
				// Tab buttons use their own tag with the tab index in the low bits.
				DrawHelper.addButtonArea(canvas, 3, i * 49
						+ 51, 30, 49, 20, 327680 | i,
						TouchArea.plain().margins(2, 2, 30, 0));
			}
			canvas.setColor(61, 40, 10);
			if (GameState.tabIndex == 0) {
				canvas.setColor(242, 241, 239);
			}
			canvas.drawText(FontCache.get("11,,+1"),
					"环境", 63.0F, 34.0F);
			canvas.setColor(61, 40, 10);
			if (GameState.tabIndex == 1) {
				canvas.setColor(242, 241, 239);
			}
			canvas.drawText(FontCache.get("11,,+1"),
					"生活", 111.0F, 34.0F);
			canvas.setColor(61, 40, 10);
			if (GameState.tabIndex == 2) {
				canvas.setColor(242, 241, 239);
			}
			canvas.drawText(FontCache.get("11,,+1"),
					"设施", 159.0F, 34.0F);
			// animFrame%20/5 cycles 0 to 3, so the left and right arrows bob outward by up to 3
			// px.
			DrawHelper.addArrowButton(canvas, 18, 49 - animFrame
					% 20 / 5, 39, assetManager.bgImages.images[0],
					3, 16, TouchArea.plain().margins(20, 5,
							20, 5));
			DrawHelper.addArrowButton(canvas, 18, animFrame % 20
					/ 5 + 196, 39, assetManager.bgImages.images[0],
					1, 18, TouchArea.plain().margins(5, 20,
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
			// scrollRow*2 + cursorRow*2 + cursorColumn. Nothing is shown when the cursor is on an
			// empty cell.
			if (GameState.listCount > GameState.scrollRow * 2
					+ GameState.cursorRow * 2
					+ GameState.cursorColumn) {
				// Icon numbers 0 to 5 get a 15 px icon from column icon*15+131 and the name shifts
				// right to make room; larger values print the name alone.
				if (GameState.facilityIcons[GameState.listItems[GameState.scrollRow
						* 2 + GameState.cursorRow * 2 + GameState.cursorColumn]] <= 5) {
					canvas.drawString(GameState.facilityNames[GameState.listItems[GameState.scrollRow * 2
							+ GameState.cursorRow
							* 2 + GameState.cursorColumn]],
							dataCache.getMarginX() + 6 + 21, dataCache.getScreenHeight()
									- 17 + 13 - 12);
					canvas.drawImage(GameState.iconImage, dataCache.getMarginX()
							+ 8, dataCache.getScreenHeight() - 4 - 14
							+ 1,
							GameState.facilityIcons[GameState.listItems[GameState.scrollRow * 2
									+ GameState.cursorRow * 2
									+ GameState.cursorColumn]]
									* 15 + 131, 70, 15, 15);
				} else {
					canvas.drawString(GameState.facilityNames[GameState.listItems[GameState.scrollRow * 2
							+ GameState.cursorRow
							* 2 + GameState.cursorColumn]],
							dataCache.getMarginX() + 8 + 4, dataCache.getScreenHeight()
									- 17 + 13 - 12);
				}
				// The cost is written only when getBuildCost returns a positive amount.
				if (GameState.getBuildCost(GameState.listItems[GameState.scrollRow * 2
						+ GameState.cursorRow * 2
						+ GameState.cursorColumn]) > 0) {
					canvas.drawStringAnchored(formatCount("两",
							GameState.getBuildCost(GameState.listItems[GameState.scrollRow * 2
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
			// scrollRow 1 give a 51 px thumb at y 104.
			canvas.fillRect(191.0F, GameState.scrollRow * 155
					/ (GameState.maxScrollRow + 1) + 53, 3.0F,
					155 / (GameState.maxScrollRow + 1));
			canvas.setColor(211, 86, 0);
			canvas.fillRect(192.0F, GameState.scrollRow * 155
					/ (GameState.maxScrollRow + 1) + 53 + 1, 1.0F, 155
					/ (GameState.maxScrollRow + 1) - 2);
			// cachedOffset and baseY are refreshed when the scroll row has changed, or when the
			// cursor row equals the row recorded in baseY. Since the cell buttons above were built
			// from the old cachedOffset, a new scroll position shows up in their IDs on the next
			// frame.
			if (GameState.cursorRow == (baseY - cachedOffset * 2)
					/ 2 || GameState.scrollRow != cachedOffset) {
				cachedOffset = GameState.scrollRow;
				baseY = GameState.cursorRow * 2 + cachedOffset * 2
						+ GameState.cursorColumn;
			}
			DrawHelper.addButtonArea(canvas, 14, 191, 52, 5, 157, 262144,
					TouchArea.scrolling(
							new int[] {
									GameState.maxScrollRow + 3,
									3, 131072 }).step(2));
			// listOffset 0 puts the blinking cursor over the tabs, 45 px per tab. Any other value
			// puts it over the selected grid cell.
			if (GameState.listOffset == 0) {
				canvas.drawImage(GameState.iconImage, GameState.tabIndex
						* 45 + 92 + GameState.frameCount / 5
						% 3, 37.0F, 66, 0, 16, 10);
			} else {
				canvas.drawImage(GameState.iconImage, GameState.cursorColumn * 65 + 108
						+ GameState.frameCount / 5 % 3,
						GameState.cursorRow * 52 + 85, 66,
						0, 16, 10);
			}
		}
		// Research institute list
		if (GameState.screenMode == 3) {
			// The title shows the page as tabIndex+1 of 2.
			GameState.drawTitle(canvas, 220, 170, 11, TextUtil
					.localize("研究所")
					+ " "
					+ (GameState.tabIndex + 1) + "/2");
			GameState.drawFrame(canvas, 17, 85, 219, 195);
			DrawHelper.drawArrow(canvas, 24 - GameState.frameCount / 4 % 3, 53,
					assetManager.bgImages.images[0], 3, 16);
			DrawHelper.drawArrow(canvas, GameState.frameCount / 4 % 3 + 214, 53,
					assetManager.bgImages.images[0], 1, 18);
			// Unlike the build grid, this list refreshes the cached offset only when the cursor or
			// listOffset has moved, and baseY holds listOffset+cursorRow.
			if (GameState.cursorRow != baseY - cachedOffset
					|| GameState.listOffset != cachedOffset) {
				cachedOffset = GameState.listOffset;
				baseY = GameState.cursorRow + cachedOffset;
			}
			// This branch reads listItems and listCount as they already are and does not rebuild
			// them.
			DrawHelper.addButtonArea(canvas, 12, 220, 86, 3, 107, 262144,
					TouchArea.scrolling(
							new int[] {
									GameState.listCount,
									6, 131072 }).step(4));
			canvas.setColor(90, 50, 30);
			if (GameState.tabIndex == 0) {
				canvas.drawText(FontCache.get("11,-2,+1"),
						"可研究建筑", 28.0F, 70.0F);
				canvas.drawTextAnchored(FontCache.get("11,-2,+1"),
						"費用", 212.0F, 70.0F, 4);
			} else {
				canvas.drawText(FontCache.get("11,-2,+1"),
						"必要点", 28.0F, 70.0F);
				for (int i = 0; i < 4; i++) {
					canvas.drawImage(GameState.pointIconImage, i * 28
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
				if (GameState.researchProgress[GameState.listItems[GameState.listOffset
						+ GameState.cursorRow]] > 0) {
					canvas.setColor(30, 30, 255);
					offsetY += 210;
					canvas.drawStringAnchored("目前正在研究建筑", 120.0F,
							offsetY - 12, 2);
				} else if (GameState.messageType < 4) {
					// Types 0 to 3 name the missing point type through pointNames; 4 is missing
					// funds and 5 is research already under way.
					String message = localizeWithSuffix("<0>没有足够点数",
							GameState.pointNames[GameState.messageType]);
					offsetY += 210;
					canvas.drawStringAnchored(message, 112.0F,
							offsetY - 12, 2);
				} else if (GameState.messageType == 4) {
					offsetY += 210;
					canvas.drawStringAnchored("没有足够研究资金", 112.0F,
							offsetY - 12, 2);
				} else if (GameState.messageType == 5) {
					offsetY += 210;
					canvas.drawStringAnchored("正在研究中", 112.0F,
							offsetY - 12, 2);
				}
				canvas.clearClip();
				canvas.drawImage(GameState.pointIconImage, 192.0F,
						186.0F, 0, 59, 15, 27);
			} else if (GameState.tabIndex == 0) {
				if (GameState.listOffset + GameState.cursorRow < GameState.listCount) {
					int bestIndex = -1;
					// The funds check runs first and the point loop can overwrite it, so a point
					// shortage wins over a funds shortage. If several point types fall short, the
					// last one in order is kept.
					if (GameState.funds < GameState.getResearchCost(
							GameState.listItems[GameState.listOffset
									+ GameState.cursorRow], 4)) {
						bestIndex = 4;
					}
					for (int j = 0; j < 4; j++) {
						if (GameState.points[j] < GameState.getResearchCost(
								GameState.listItems[GameState.listOffset
										+ GameState.cursorRow], j)) {
							bestIndex = j;
						}
					}
					if (GameState.researchProgress[GameState.listItems[GameState.listOffset
							+ GameState.cursorRow]] > 0) {
						canvas.setColor(30, 30, 255);
						canvas.drawStringAnchored("現在正在研究",
								120.0F, 198.0F, 2);
					} else if (bestIndex >= 0 && bestIndex <= 3) {
						canvas.setColor(255, 30, 30);
						canvas.drawStringAnchored("没有足够研究点数",
								120.0F, 198.0F, 2);
					} else if (bestIndex == 4) {
						canvas.setColor(255, 30, 30);
						canvas.drawStringAnchored("没有足够研究資金",
								120.0F, 198.0F, 2);
					} else {
						canvas.setColor(30, 30, 30);
						canvas.drawStringAnchored("決定研究中", 120.0F,
								198.0F, 2);
					}
				}
			} else {
				canvas.drawText(FontCache.get("11,-2,+1"),
						"总计", 28.0F, 198.0F);
				for (int i = 0; i < 4; i++) {
					GameState.drawPlainNumber(canvas, i * 28 + 128
							- 2, 199, GameState.points[i], 0, 1);
				}
			}
			canvas.setColor(255, 177, 159);
			// Rows are 16 px apart from baseline 106, and the highlight bar starts 13 px above the
			// baseline.
			canvas.fillRect(24.0F, GameState.cursorRow * 16 + 106
					- 13, 189.0F, 14.0F);
			canvas.drawImage(GameState.iconImage, 213 - GameState.frameCount
					/ 5 % 3, GameState.cursorRow * 16 + 106
					- 13 + 2, 66, 0, 16, 10);
			for (int i = 0; i < 6; i++) {
				if (GameState.listOffset + i < GameState.listCount) {
					// The ID is 131072 | (cachedOffset+i) because + binds tighter than |, so the
					// row's absolute index rides in the low bits.
					DrawHelper.addButtonArea(canvas, 11, 24, i
							* 16 + 106 - 13 - 1, 189,
							16, 131072 | cachedOffset + i,
							TouchArea.plain()
									.margins(20, 20, 0, 0));
					// Here the funds check runs after the point loop and overwrites it, but only
					// the sign of bestIndex matters for the colour below.
					int bestIndex = -1;
					for (int k = 0; k < 4; k++) {
						if (GameState.points[k] < GameState.getResearchCost(
								GameState.listItems[GameState.listOffset
										+ i], k)) {
							bestIndex = k;
						}
					}
					if (GameState.funds < GameState.getResearchCost(
							GameState.listItems[GameState.listOffset + i], 4)) {
						bestIndex = 4;
					}
					// Row colour: blue while under research, dark when every cost is covered, red
					// when any point type or funds falls short.
					if (GameState.researchProgress[GameState.listItems[GameState.listOffset + i]] > 0) {
						canvas.setColor(30, 30, 255);
					} else if (bestIndex < 0) {
						canvas.setColor(30, 30, 30);
					} else {
						canvas.setColor(255, 30, 30);
					}
					canvas.drawText(
							FontCache.get("11,-2,+1"),
							GameState.facilityNames[GameState.listItems[GameState.listOffset
									+ i]],
							28.0F, i * 16 + 106 - 12);
					if (GameState.tabIndex == 0) {
						if (GameState.researchProgress[GameState.listItems[GameState.listOffset + i]] > 0) {
							canvas.setColor(30, 30, 255);
						} else {
							canvas.setColor(30, 30, 30);
						}
						canvas.drawText(
								FontCache.get("11,,+1"),
								localizeWithNumber(
										"Lv.<0>",
										GameState.facilityLevels[GameState.listItems[GameState.listOffset
												+ i]]),
								120.0F,
								i * 16 + 106 - 12);
						if (GameState.researchProgress[GameState.listItems[GameState.listOffset + i]] > 0) {
							canvas.setColor(30, 30, 255);
							canvas.drawTextAnchored(
									FontCache.get("11,,+1"),
									localizeWithNumber(
											"研究中 <0>%",
											GameState.researchProgress[GameState.listItems[GameState.listOffset
													+ i]]
													* 100
													/ GameState.researchDuration),
									210.0F, i * 16
											+ 106 - 12, 4);
						} else {
							canvas.setColor(30, 30, 30);
							canvas.drawTextAnchored(
									FontCache.get("11,,+1"),
									formatCount(
											"两",
											GameState.getResearchCost(
													GameState.listItems[GameState.listOffset
															+ i], 4)),
									210.0F, i * 16
											+ 106 - 12, 4);
						}
					} else {
						for (int k = 0; k < 4; k++) {
							// Point types with no cost are left blank. Affordable costs use the
							// plain number style; unaffordable ones go through drawNumber with
							// style 2.
							if (GameState.getResearchCost(GameState.listItems[GameState.listOffset + i], k) > 0) {
								if (GameState.points[k] >= GameState
										.getResearchCost(GameState.listItems[GameState.listOffset
												+ i], k)) {
									GameState.drawPlainNumber(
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
													GameState.listItems[GameState.listOffset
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
													GameState.listItems[GameState.listOffset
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

	public static CityMenuScreen create(String title, String subtitle) {
		// Factory that marks the form with type 1 before passing the title and subtitle to
		// setContent.
		CityMenuScreen screen = new CityMenuScreen();
		screen.formType = 1;
		screen.setContent(title, subtitle);
		return screen;
	}
}
