/*
 * Draws the town-menu overlays chosen by GameState.screenMode. Modes 12 and 13 show paged
 * resident, building and yield lists inside a panel. Mode 14 is a typewriter-style dialog window,
 * 15 a notice or confirm box, 16 a full-screen isometric minimap with a legend, and 17 and 19
 * short menus passed to drawMenu. Nearly all data is read from static GameState fields; the screen
 * keeps only cursor and scroll caches plus the title and items set by setContent. Each list draw
 * also registers touch areas through DrawHelper, so taps map back to rows and buttons. Drawing is
 * not side-effect free: it advances dialog text progress and builds the minimap image the first
 * time it is shown.
 */
package app.town;

import app.effects.DrawHelper;
import app.graphics.Icons;
import app.layout.SaveManager;
import ralrarex.android.engine.core.Drawer;
import ralrarex.android.graphics.DrawOption;
import ralrarex.android.ui.Font;
import ralrarex.android.ui.Graphics;
import ralrarex.android.util.StringUtil;

public final class CityMenuScreen extends BaseForm {
	// ========== 常量 ==========

	protected static final String[] optionNames = { "画面", "速度", "BGM", "音效", "画面旋转", };

	/**
	 * Each row holds the two choice labels for the option at the same index in optionNames. The
	 * BGM and sound rows are empty, so those options have no text choices here.
	 */
	protected static final String[][] optionLabels = { { "描画优先", "速度优先" }, { "高速", "普通" }, {}, {}, { "自动", "固定" }, };

	// ========== 字段 ==========

	public boolean active;

	/**
	 * When true, the camera rectangle on the minimap is drawn red instead of blue.
	 */
	protected boolean active2;

	/**
	 * Starts at -1, meaning no entry has focus.
	 */
	public int focusIndex = -1;

	/**
	 * Passed unchanged to drawMenu for the single-entry lab menu in mode 17 and the book menu in
	 * mode 19; menuY goes along with it.
	 */
	public int count = 0;

	public int menuY = 0;

	protected Drawer drawer = new Drawer();

	/**
	 * Scroll offset seen at the last list draw. Together with cachedCursor it detects whether the
	 * cursor or the scroll position moved since then.
	 */
	private int cachedScroll;

	/**
	 * Entries produced by setContent from tab-separated text.
	 */
	private String[] items;

	private String title;

	private SaveManager assetManager;

	/**
	 * Absolute list index of the cursor at the last draw, stored as cursorRow plus cachedScroll.
	 * setContent resets it to 0.
	 */
	private int cachedCursor;

	/**
	 * Reset to zero by setContent whenever new content is loaded.
	 */
	private int contentOffset;

	/**
	 * Reset to zero by setContent together with contentOffset.
	 */
	private int contentCursor;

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
			if (GameState.listType == 0) {
				showArrows = 1;
				// The page indicator shows listPage + 1 out of 2, so listPage 0 reads "1/2" and
				// listPage 1 reads "2/2".
				GameState.drawTitleWindow(g, 220, 170, 11,
						localize("居民一览") + " " + (GameState.listPage + 1) + "/2");
			} else if (GameState.listType == 1) {
				showArrows = 1;
				GameState.drawTitleWindow(g, 220, 170, 11,
						localize("建筑种类") + " " + (GameState.listPage + 1) + "/2");
			} else if (GameState.listType == 2) {
				GameState.drawTitleWindow(g, 220, 170, 11,
						localizeWithSuffix("<0>一览", localize(GameState.typeNames[GameState.selectedType])));
			} else if (GameState.listType == 3) {
				GameState.drawTitleWindow(g, 220, 170, 11, "居民石高TOP10");
			} else if (GameState.listType == 4) {
				GameState.drawTitleWindow(g, 220, 170, 11, "店铺石高10");
			}
			if (showArrows == 1) {
				// The arrows bob outward. (frameCount / 4) % 3 steps through 0, 1, 2 once every
				// four frames, so the left arrow sits at x 24, 23, 22 and the right arrow at 214,
				// 215, 216.
				DrawHelper.drawArrow(g, 24 - (GameState.frameCount / 4) % 3, 53,
						Icons.images[0], 3, 16);
				DrawHelper.drawArrow(g, 214 + (GameState.frameCount / 4) % 3, 53,
						Icons.images[0], 1, 18);
			}
			GameState.drawPanel(g, 17, 85, 219, 195);
			if (GameState.listType == 0) {
				// 光标或滚动位置变化时更新缓存
				if (GameState.cursorRow != cachedCursor - cachedScroll || GameState.scrollOffset != cachedScroll) {
					cachedScroll = GameState.scrollOffset;
					cachedCursor = GameState.cursorRow + cachedScroll;
				}
				// When the list holds more than six entries, the scroll touch area also gets mode
				// 4. Six is the number of rows the row loop below draws.
				if (GameState.listLength > 6) {
					DrawHelper.addTouchArea(g, 12, 220, 86, 3, 107, 262144,
							DrawOption.fromValues(new int[] { GameState.listLength, 6, 131072 }).withMode(4));
				} else {
					DrawHelper.addTouchArea(g, 12, 220, 86, 3, 107, 262144,
							DrawOption.fromValues(new int[] { GameState.listLength, 6, 131072 }));
				}
				// Page 0 shows the wallet and yield headings. When checkFlag() is false, the
				// wallet heading and its icon shift 6 pixels left.
				if (GameState.listPage == 0) {
					g.setColor(60, 100, 200);
					g.drawText("合计", 28f, 70f);
					g.setColor(30, 30, 30);
					g.drawTextAligned(localizeWithNumber("<0>人",
							GameState.listLength), 82f, 70f, 4);
					g.setColor(60, 100, 200);
					g.drawStyledTextAligned(
							loadResource("11,+8,+1"),
							"钱包",
							164 - (checkFlag() ? 0 : 6),
							70f, 4);
					g.drawTextAligned("石高", 212f, 70f, 4);
					g.drawRegion(GameState.iconImage,
							122 - (checkFlag() ? 0 : 6), 70f,
							39, 59, 14, 13);
					g.setColor(60, 100, 200);
					// The hint appears only while the cursor points at a real entry. scrollOffset
					// plus cursorRow is the absolute index, and it can reach listLength when fewer
					// entries exist than visible rows.
					if (GameState.scrollOffset + GameState.cursorRow < GameState.listLength) {
						g.drawTextAligned("按决定移动到住宅", 120f, 198f, 2);
					}
				} else if (GameState.listPage == 1) {
					g.setColor(60, 100, 200);
					g.drawText("职业", 48f, 70f);
					int column = 0;
					// Stat headings are drawn right to left, 28 pixels apart: column 0 puts
					// statNames[3] at x 212 and column 3 puts statNames[0] at x 128.
					while (column < 4) {
						g.drawTextAligned(GameState.statNames[3 - column],
								212 - column * 28, 70f, 4);
						column++;
					}
					g.drawRegion(GameState.uiImage, 79f, 71f, 77,
							10, 16, 10);
					if (GameState.scrollOffset + GameState.cursorRow < GameState.listLength) {
						// The count in builtCounts slot 26 picks the hint. At zero it says a
						// castle enables job change; otherwise it prompts to change job.
						if (GameState.builtCounts[26] == 0) {
							g.setColor(60, 100, 200);
							g.drawTextAligned("有城的话可以转职", 120f, 198f,
									2);
						} else {
							g.setColor(30, 30, 30);
							g.drawTextAligned("按决定转职", 120f, 198f, 2);
						}
					}
				}
			} else if (GameState.listType == 1) {
				if (GameState.cursorRow != cachedCursor - cachedScroll || GameState.scrollOffset != cachedScroll) {
					cachedScroll = GameState.scrollOffset;
					cachedCursor = GameState.cursorRow + cachedScroll;
				}
				if (GameState.listLength > 6) {
					DrawHelper.addTouchArea(g, 12, 220, 86, 3, 107, 262144,
							DrawOption.fromValues(new int[] { GameState.listLength, 6, 131072 }).withMode(4));
				} else {
					DrawHelper.addTouchArea(g, 12, 220, 86, 3, 107, 262144,
							DrawOption.fromValues(new int[] { GameState.listLength, 6, 131072 }));
				}
				g.setColor(60, 100, 200);
				g.drawText("建筑", 28f, 70f);
				g.drawText("合计", 28f, 198f);
				g.setColor(30, 30, 30);
				g.drawStyledText(loadResource(",+6"),
						localizeWithNumber("<0>种类",
								GameState.listLength), 58f, 198f);
				if (GameState.listPage == 0) {
					g.setColor(60, 100, 200);
					g.drawTextAligned("布局", 146f, 70f, 4);
					g.drawTextAligned("利益/年", 212f, 70f, 4);
					// Sums the annual profit of every built instance of every listed type.
					// typeSlots maps a type to a slot, builtCounts gives how many buildings that
					// slot has, and slotBuildings lists their indices into buildingProfits. A
					// negative total is drawn in red.
					int total = 0;
					for (int entry = 0; entry < GameState.listLength; entry++) {
						for (int k = 0; k < GameState.builtCounts[GameState.typeSlots[GameState.listEntries[entry]]]; k++) {
							total += GameState.buildingProfits[GameState.slotBuildings[GameState.typeSlots[GameState.listEntries[entry]]][k]];
						}
					}
					if (total < 0) {
						g.setColor(255, 30, 30);
					} else {
						g.setColor(30, 30, 30);
					}
					g.drawTextAligned(formatCount("两", total), 208f, 198f, 4);
				} else {
					g.setColor(60, 100, 200);
					g.drawTextAligned("维持费/月", 212f, 70f, 4);
					// Monthly upkeep is each type's cost times the number built in its slot. For
					// example, two types costing 5 and 3 with 4 and 2 built give 5*4 + 3*2 = 26.
					int upkeep = 0;
					for (int entry = 0; entry < GameState.listLength; entry++) {
						upkeep += GameState.upkeepCosts[GameState.listEntries[entry]] * GameState.builtCounts[GameState.typeSlots[GameState.listEntries[entry]]];
					}
					g.setColor(30, 30, 30);
					g.drawTextAligned(formatCount("两", upkeep), 208f, 198f, 4);
				}
			} else if (GameState.listType == 2) {
				if (GameState.cursorRow != cachedCursor - cachedScroll || GameState.scrollOffset != cachedScroll) {
					cachedScroll = GameState.scrollOffset;
					cachedCursor = GameState.cursorRow + cachedScroll;
				}
				if (GameState.listLength > 6) {
					DrawHelper.addTouchArea(g, 12, 220, 86, 3, 107, 262144,
							DrawOption.fromValues(new int[] { GameState.listLength, 6, 131072 }).withMode(4));
				} else {
					DrawHelper.addTouchArea(g, 12, 220, 86, 3, 107, 262144,
							DrawOption.fromValues(new int[] { GameState.listLength, 6, 131072 }));
				}
				g.setColor(60, 100, 200);
				g.drawText("名字", 28f, 70f);
				g.drawTextAligned("利益/年", 212f, 70f, 4);
				g.drawTextAligned("石高", 146f, 70f, 4);
				if (GameState.scrollOffset + GameState.cursorRow < GameState.listLength) {
					g.drawTextAligned("按决定移动到建筑物", 120f, 198f, 2);
				}
			} else if (GameState.listType == 3) {
				if (GameState.cursorRow != cachedCursor - cachedScroll || GameState.scrollOffset != cachedScroll) {
					cachedScroll = GameState.scrollOffset;
					cachedCursor = GameState.cursorRow + cachedScroll;
				}
				if (GameState.listLength > 6) {
					DrawHelper.addTouchArea(g, 12, 220, 86, 3, 107, 262144,
							DrawOption.fromValues(new int[] { GameState.listLength, 6, 131072 }).withMode(4));
				} else {
					DrawHelper.addTouchArea(g, 12, 220, 86, 3, 107, 262144,
							DrawOption.fromValues(new int[] { GameState.listLength, 6, 131072 }));
				}
				g.setColor(60, 100, 200);
				g.drawText("名前", 52f, 70f);
				g.drawTextAligned("石高", 212f, 70f, 4);
				if (GameState.scrollOffset + GameState.cursorRow < GameState.listLength) {
					g.drawTextAligned("按决定移动到住宅", 120f, 198f, 2);
				}
			} else if (GameState.listType == 4) {
				// The shop list draws a header icon before its column titles.
				g.drawRegion(GameState.iconImage, 28f, 69f, 39, 73, 15, 15);
				if (GameState.cursorRow != cachedCursor - cachedScroll || GameState.scrollOffset != cachedScroll) {
					cachedScroll = GameState.scrollOffset;
					cachedCursor = GameState.cursorRow + cachedScroll;
				}
				if (GameState.listLength > 6) {
					DrawHelper.addTouchArea(g, 12, 220, 86, 3, 107, 262144,
							DrawOption.fromValues(new int[] { GameState.listLength, 6, 131072 }).withMode(4));
				} else {
					DrawHelper.addTouchArea(g, 12, 220, 86, 3, 107, 262144,
							DrawOption.fromValues(new int[] { GameState.listLength, 6, 131072 }));
				}
				g.setColor(60, 100, 200);
				g.drawText("名前", 52f, 70f);
				g.drawTextAligned("石高", 212f, 70f, 4);
				if (GameState.scrollOffset + GameState.cursorRow < GameState.listLength) {
					g.drawTextAligned("按决定移动到店铺", 120f, 198f, 2);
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
				if (GameState.scrollOffset + row < GameState.listLength) {
					// Each row's touch value is cachedScroll + row with the 0x20000 bit set.
					// Addition binds tighter than |, so the index is computed first, and the
					// handler receives the absolute entry index of the tapped row.
					DrawHelper.addTouchArea(g, 11, 24, (106 + row * 16) - 13, 189,
							14,
							cachedScroll + row | 0x20000,
							DrawOption.create().withInsets(20, 20, 0, 0));
					if (GameState.listType == 0) {
						// The clip keeps the resident sprite in a 16 by 18 box. Its top works out
						// to 89 + row*16, the same y passed to drawResident.
						g.setClip(27f, ((94 + row * 16) - 13) + 12
										- 4, 16f, 18f);
						byte face = GameState.residentFaces[GameState.listEntries[GameState.scrollOffset
								+ row]];
						int pose = GameState.residentPose(GameState.listEntries[GameState.scrollOffset
								+ row]);
						byte[] extras = GameState.residentExtras;
						int[] entries = GameState.listEntries;
						int offset = GameState.scrollOffset;
						GameState.drawResident(g, 27, (89 + row * 16), face, pose, 3);
						g.clearClip();
						if (GameState.listPage == 0) {
							g.setColor(30, 30, 30);
							g.drawText(
									GameState.personNames[GameState.residentPersons[GameState.listEntries[GameState.scrollOffset
											+ row]]],
									48f, ((106 + row * 16) - 12));
							GameState.drawPlainNumber(g, 164, (106 + row * 16)
									- 10, GameState.residentWallets[GameState.listEntries[GameState.scrollOffset
									+ row]], 1, 1);
							// A resident with a negative home index has no yield, so "--" is drawn
							// in place of the number.
							if (GameState.residentHomes[GameState.listEntries[GameState.scrollOffset
									+ row]] >= 0) {
								GameState.drawNumber(g, 212, (106 + row * 16)
										- 10, GameState.residentYield(GameState.listEntries[GameState.scrollOffset
										+ row]), 0, 1, 3);
							} else {
								g.drawTextAligned("--", 164f, ((106 + row * 16) - 12),
										4);
							}
						} else if (GameState.listPage == 1) {
							g.setColor(30, 30, 30);
							g.drawText(
									GameState.jobNames[GameState.residentJobs[GameState.listEntries[GameState.scrollOffset
											+ row]]],
									48f, (106 + row * 16) - 12);
							// The value looked up for this person and job picks the icon cell: x =
							// v*10 + 131 and y = v/5*12 + 20. For example, v = 7 selects x 201, y
							// 32.
							g.drawRegion(
									GameState.uiImage,
									83f,
									((106 + row * 16) - 11),
									GameState.id[GameState.residentPersons[GameState.listEntries[GameState.scrollOffset
											+ row]]][GameState.residentJobs[GameState.listEntries[GameState.scrollOffset
											+ row]]]
											* 10 + 131,
									GameState.id[GameState.residentPersons[GameState.listEntries[GameState.scrollOffset
											+ row]]][GameState.residentJobs[GameState.listEntries[GameState.scrollOffset
											+ row]]]
											/ 5 * 12 + 20, 10, 12);
							int stat = 0;
							while (stat < 4) {
								// A stat of 80 or more is drawn with drawNumber and a lower one
								// with drawPlainNumber. Both are aligned at the column x minus 2,
								// matching the headings above.
								if (GameState.personStat(
										GameState.residentPersons[GameState.listEntries[GameState.scrollOffset
												+ row]], 3 - stat) >= 80) {
									GameState.drawNumber(g, (212 - stat * 28) - 2,
											(106 + row * 16) - 11, GameState.personStat(GameState.residentPersons[GameState.listEntries[GameState.scrollOffset
													+ row]], 3 - stat), 0, 1, 1);
								} else {
									GameState.drawPlainNumber(g, (212 - stat * 28) - 2,
											(106 + row * 16) - 11, GameState.personStat(GameState.residentPersons[GameState.listEntries[GameState.scrollOffset
													+ row]], 3 - stat), 0, 1);
								}
								stat++;
							}
						} else if (GameState.listPage == 2) {

						}
					} else if (GameState.listType == 1) {
						g.setColor(30, 30, 30);
						g.drawText(GameState.typeNames[GameState.listEntries[GameState.scrollOffset
								+ row]], 28f, ((106 + row * 16) - 12));
						if (GameState.listPage == 0) {
							// The same per-type profit sum as the footer total, limited to this
							// row's type. A negative result turns red.
							int profit = 0;
							for (int k = 0; k < GameState.builtCounts[GameState.typeSlots[GameState.listEntries[GameState.scrollOffset
									+ row]]]; k++) {
								profit += GameState.buildingProfits[GameState.slotBuildings[GameState.typeSlots[GameState.listEntries[GameState.scrollOffset
										+ row]]][k]];
							}
							if (profit < 0) {
								g.setColor(255, 30, 30);
							} else {
								g.setColor(30, 30, 30);
							}
							g.drawTextAligned(formatCount("两", profit), 208f,
									((106 + row * 16) - 12), 4);
							g.setColor(30, 30, 30);
							g.drawTextAligned(
									localizeWithNumber(
											"<0>个",
											GameState.layoutCounts[GameState.typeSlots[GameState.listEntries[GameState.scrollOffset
													+ row]]]),
									146f, (106 + row * 16) - 12, 4);
						} else {
							// A level is shown only for types whose category is 2; other types
							// leave that column blank on the upkeep page.
							if (GameState.typeCategories[GameState.listEntries[GameState.scrollOffset
									+ row]] == 2) {
								g.drawTextAligned(
										localizeWithNumber(
												"Lv.<0>",
												GameState.typeLevels[GameState.listEntries[GameState.scrollOffset
														+ row]]),
										146f, ((106 + row * 16) - 12),
										4);
							}
							g.drawTextAligned(
									formatCount(
											"两",
											GameState.upkeepCosts[GameState.listEntries[GameState.scrollOffset
													+ row]]
													* GameState.builtCounts[GameState.typeSlots[GameState.listEntries[GameState.scrollOffset
															+ row]]]),
									208f, (106 + row * 16) - 12, 4);
						}
					} else if (GameState.listType == 2) {
						g.setColor(30, 30, 30);
						g.drawText(GameState.buildingNames[GameState.listEntries[GameState.scrollOffset
								+ row]], 28f, (106 + row * 16) - 12);
						GameState.drawNumber(g, 146,
								(106 + row * 16) - 10, GameState
										.buildingYield(GameState.listEntries[GameState.scrollOffset
												+ row]), 0, 1, 3);
						// The building's profit is widened to long before being passed to
						// formatCurrency.
						g.drawTextAligned(
								formatCurrency(
										(long) GameState.buildingProfits[GameState.listEntries[GameState.scrollOffset
												+ row]]), 208f,
								(106 + row * 16) - 12, 4);
					} else if (GameState.listType == 3) {
						// The ranking lists number rows by absolute position plus one, so the top
						// entry reads 1 even after scrolling.
						g.setClip(51f, (((94 + row * 16) - 13) + 12)
										- 4, 16f, 18f);
						byte face = GameState.residentFaces[GameState.listEntries[GameState.scrollOffset
								+ row]];
						int pose = GameState.residentPose(GameState.listEntries[GameState.scrollOffset
								+ row]);
						byte[] extras = GameState.residentExtras;
						int[] entries = GameState.listEntries;
						int offset = GameState.scrollOffset;
						GameState.drawResident(g, 51, (89 + row * 16), face, pose, 3);
						g.clearClip();
						g.setColor(30, 30, 30);
						g.drawText(
								localizeWithNumber("<0>位",
										(GameState.scrollOffset + row) + 1), 28f,
								(106 + row * 16) - 12);
						g.drawText(
								GameState.personNames[GameState.residentPersons[GameState.listEntries[GameState.scrollOffset
										+ row]]], 72f,
								(106 + row * 16) - 12);
						GameState.drawNumber(g, 208, (106 + row * 16)
								- 10, GameState.residentYield(GameState.listEntries[GameState.scrollOffset
								+ row]), 0, 1, 3);
					} else if (GameState.listType == 4) {
						g.setColor(30, 30, 30);
						g.drawText(
								localizeWithNumber("<0>位",
										(GameState.scrollOffset + row) + 1), 28f,
								(106 + row * 16) - 12);
						// Clips the combined type-and-name text to 120 pixels from x 52 so a long
						// name cannot run into the yield column.
						g.setClip(52f, 0f, 120f, 240f);
						g.drawText(
								localize(GameState.typeNames[GameState.buildingTypes[GameState.listEntries[(GameState.scrollOffset + row)]]])
										+ " "
										+ GameState.buildingNames[GameState.listEntries[(GameState.scrollOffset + row)]],
								52f, (106 + row * 16) - 12);
						g.clearClip();
						GameState.drawNumber(g, 208, (106 + row * 16)
								- 10, GameState.buildingYield(GameState.listEntries[GameState.scrollOffset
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
						1048576, DrawOption.fromValues(
								new int[] { 1, 1, 0 }).withMode(2));

				g.drawRegion(GameState.iconImage, 23f, 69f, 54, 59, 13,
						14);
				g.setColor(60, 100, 200);
				g.drawStyledText(loadResource("10,-4,+2"),
						GameState.townName, 44f, 70f);
				g.drawRegion(GameState.uiImage, 134f, 72f, 77,
						10, 13, 10);
				// Rank icon cell: x = 131 + townRank*10 and y = 20 + townRank/5*12. rankNames is
				// indexed with townRank - 1, so townRank is expected to be at least 1 here.
				g.drawRegion(GameState.uiImage, 152f, 71f,
						(131 + GameState.townRank * 10),
						(20 + GameState.townRank / 5 * 12), 10, 12);
				g.setColor(30, 30, 30);
				g.drawTextAligned(GameState.rankNames[GameState.townRank - 1], 191f, 70f, 2);
				// The summary rows and their buttons are drawn only while scrollOffset is 0.
				if (GameState.scrollOffset == 0) {
					g.setColor(224, 255, 224);
					g.fillRect(97f, 95f, 114f, 53f);
					g.setColor(224, 255, 224);
					g.fillRect(97f, 151f, 114f, 36f);
					g.setColor(255, 177, 159);
					GameState.drawBlink(g, 97, 95, 114,
							17, GameState.frameCount);
					GameState.drawBlink(g, 97, 113, 114,
							17, GameState.frameCount);
					GameState.drawBlink(g, 97, 131, 114,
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
					DrawHelper.addTouchButton(g, 3, 97, 95,
							114, 17, 131072);
					DrawHelper.addTouchButton(g, 3, 97, 113,
							114, 17, 131073);
					DrawHelper.addTouchButton(g, 3, 97, 131,
							114, 17, 131074);
					g.setColor(60, 100, 200);
					g.drawStyledText(loadResource("10,-3,+2"),
							"总石高", 102f, 97f);
					g.drawRegion(GameState.iconImage, 99f, 153f,
							39, 73, 15, 15);
					g.drawRegion(GameState.iconImage, 99f, 172f,
							54, 73, 15, 15);
					g.setColor(60, 100, 200);
					g.drawStyledText(loadResource("10,-3,+2"),
							"居民TOP", 102f, 115f);
					g.drawStyledText(loadResource("10,-3,+2"),
							"店铺TOP", 102f, 133f);
					g.drawText("店铺", 119f, 154f);
					g.drawTextAligned("小街", 193f, 154f, 4);
					g.drawText("工艺品", 119f, 173f);
					g.setColor(60, 100, 200);
					if (GameState.cursorRow == 0) {
						g.drawTextAligned("查看领土内合计石高的明细", 120f, 198f,
								2);
					} else if (GameState.cursorRow == 1) {
						g.drawTextAligned("可以查看居民的石高TOP10", 120f, 198f, 2);
					} else if (GameState.cursorRow == 2) {
						g.drawTextAligned("可以查看店铺的石高TOP10", 120f, 198f, 2);
					}
					// Finds the highest yield among living residents (state > 0) whose home
					// building's type category is 1. best starts at 0, so a town with no such
					// resident shows 0, and a yield equal to the current best is skipped.
					int best = 0;
					for (int resident = 0; resident < GameState.residentCount; resident++) {
						if (GameState.residentStates[resident] <= 0
								|| GameState.residentHomes[resident] < 0
								|| GameState.typeCategories[GameState.buildingTypes[GameState.residentHomes[resident]]] != 1
								|| best >= GameState.residentYield(resident)) {
							continue;
						}
						best = GameState.residentYield(resident);
					}
					GameState.drawNumber(g, (checkFlag() ? 0 : 2) + 204,
							117, best, 0, 1, 3);
					best = 0;
					// Finds the highest yield among living buildings whose type category is
					// positive and not 1, 4 or 5. The same strictly-greater rule applies.
					for (int building = 0; building < GameState.buildingCount; building++) {
						if (GameState.buildingStates[building] <= 0
								|| GameState.typeCategories[GameState.buildingTypes[building]] <= 0
								|| GameState.typeCategories[GameState.buildingTypes[building]] == 1
								|| GameState.typeCategories[GameState.buildingTypes[building]] == 4
								|| GameState.typeCategories[GameState.buildingTypes[building]] == 5
								|| best >= GameState.buildingYields[building]) {
							continue;
						}
						best = GameState.buildingYields[building];
					}
					GameState.drawNumber(g, (checkFlag() ? 0 : 2) + 204,
							135, best, 0, 1, 3);
					g.setColor(30, 30, 30);
					best = 0;
					// best is reused as a counter here: it counts types graded 3 or higher whose
					// category is 2 or 8.
					for (int type = 0; type < GameState.typeCount; type++) {
						if (GameState.typeGrades[type] >= 3
								&& (GameState.typeCategories[type] == 2 || GameState.typeCategories[type] == 8)) {
							best++;
						}
					}
					g.drawTextAligned((new StringBuilder(String.valueOf(best)))
							.toString(), 159f, 154f, 4);
					best = 0;
					// Counts streets with a positive state for the second summary figure.
					for (int street = 0; street < GameState.streetCount; street++) {
						if (GameState.streetStates[street] > 0) {
							best++;
						}
					}
					g.drawTextAligned((new StringBuilder(String.valueOf(best)))
							.toString(), 208f, 154f, 4);
					best = 0;
					// Counts crafts graded 3 or higher, shown with the kind-count suffix.
					for (int craft = 0; craft < GameState.craftCount; craft++) {
						if (GameState.craftGrades[craft] >= 3) {
							best++;
						}
					}
					g.drawTextAligned(localizeWithNumber("<0>种类",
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
									|| GameState.residentHomes[resident] < 0
									|| GameState.typeCategories[GameState.buildingTypes[GameState.residentHomes[resident]]] != 1) {
								continue;
							}
							jobCount++;
						}
						g.setColor(255, 245, 255);
						g.fillRect(24f, (90 + (job + 1) * 19 + 0)
								- 12 - 2, 68f, 18f);
						if (job <= 3 || job == 4 && jobCount > 0) {
							g.setColor(60, 100, 200);
							g.drawText(GameState.jobNames[job], 28f,
									(90 + (job + 1) * 19 + 0) - 12);
							g.setColor(30, 30, 30);
							g.drawTextAligned(
									localizeWithNumber(
											"<0>人",
											jobCount), 88f,
									(90 + (job + 1) * 19 + 0) - 12, 4);
						}
					}
					GameState.drawNumber(g, (checkFlag() ? 0 : 2) + 204,
							99, GameState.totalYield, 0, 1, 3);
				}
			}
			if (GameState.townTab == 2) {
				g.setColor(60, 100, 200);
				g.drawText("项目", 56f, 70f);
				g.drawTextAligned("石高", 204f, 70f, 4);
				g.drawStyledText(loadResource("10,-8,+2"),
						localizeWithSuffix("<0> 总石高",
								GameState.townName), 32f, 198f);
				g.drawRegion(GameState.iconImage, 32f, 96f, 53,
						58, 15, 15);
				g.setClip(32f, 114f, 15f, 15f);
				GameState.drawFigure(g, 32, 114, 7, 0, 3);
				g.clearClip();
				g.drawRegion(GameState.iconImage, 32f, 132f, 39,
						73, 15, 15);
				g.drawRegion(GameState.uiImage, 31f, 149f, 64,
						54, 16, 16);
				g.drawRegion(GameState.iconImage, 32f, 168f, 54,
						73, 15, 15);
				g.setColor(30, 30, 30);
				g.drawText("基础和城", 56f, 97f);
				g.drawText("居民石高", 56f, 115f);
				g.drawText("店铺的设施", 56f, 133f);
				g.drawText("植物等", 56f, 151f);
				g.drawText("工艺品", 56f, 169f);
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
			// depending on checkFlag(), and the next check clamps it to the combined length. The
			// typing speed is therefore tied to the draw rate.
			if (GameState.textProgress < (GameState.dialogLines[(0 + GameState.dialogIndex * 4)]
					+ GameState.dialogLines[(1 + GameState.dialogIndex * 4)]
					+ GameState.dialogLines[(2 + GameState.dialogIndex * 4)]
					+ GameState.dialogLines[(3 + GameState.dialogIndex * 4)]).length()) {
				GameState.textProgress += (checkFlag() ? 3 : 5);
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
			if (GameState.speakerFace < 0 && GameState.speakerVariant < 0) {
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
				GameState.drawFigure(g, 182, 151, GameState.speakerFace,
						GameState.speakerVariant, 6);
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
				g.drawStyledText(loadResource(",-2"),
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
			g.drawTextAligned(GameState.speakerName, 104f, 166f, 2);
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
				g.drawTextAligned("这个存档", 120f, 105f, 2);
				g.drawTextAligned("已经被登录", 120f, 121f, 2);
			}
			if (GameState.messageId == 2) {
				g.drawTextAligned("请先在排行榜上", 120f, 105f, 2);
				g.drawTextAligned("进行登录", 120f, 121f, 2);
			}
			if (GameState.messageId == 3) {
				g.drawTextAligned("请允许通信并", 120f, 105f, 2);
				g.drawTextAligned("确认信号状况", 120f, 121f, 2);
			}
			if (GameState.messageId == 4) {
				g.drawTextAligned("没有可以读取", 120f, 105f, 2);
				g.drawTextAligned("的存档", 120f, 121f, 2);
			}
			if (GameState.messageId == 5) {
				g.drawTextAligned("最新的新江户已经发布", 120f, 113f, 2);
			}
			if (GameState.messageId == 50) {
				g.drawTextAligned("游戏保存中", 120f, 113f, 2);
			}
			if (GameState.messageId == 51) {
				g.drawTextAligned("游戏保存完毕", 120f, 113f, 2);
			}
			if (GameState.messageId == 52) {
				g.drawTextAligned("資金が足りません", 120f, 113f, 2);
			}
			if (GameState.messageId == 58) {
				g.drawTextAligned("0P无法登录", 120f, 113f, 2);
			}
			if (GameState.messageId == 59) {
				g.drawTextAligned("0两无法登录", 120f, 113f, 2);
			}
			if (GameState.messageId == 100) {
				g.drawTextAligned((new StringBuilder(
						String.valueOf(GameState.typeNames[GameState.selectedType])))
						.append("是")
						.append((int) GameState.builtCounts[GameState.typeSlots[GameState.selectedType]])
						.append("个")
						.toString(), 120f, 105f, 2);
				g.drawTextAligned("其他详情正在施工中", 120f, 123f, 2);
			}
			if (GameState.messageId == 150) {
				g.drawTextAligned("结束游戏", 120f, 114f, 2);
			}
			if (GameState.messageId == 151) {
				g.drawTextAligned("结束游戏", 120f, 105f, 2);
				g.drawTextAligned("连接到示例门户", 120f, 123f, 2);
			}
			int currentMessage = GameState.messageId;
			// Describes the save slot under the cursor from its week count, using 48 weeks per
			// year and 4 per month. For 100 weeks: year = 100/48 + 1 = 3, month = 100/4 - 2*12 + 1
			// = 2, week = 100 % 4 + 1 = 1.
			if (GameState.messageId == 153) {
				g.drawTextAligned(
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
				g.drawTextAligned("覆盖保存", 120f, 123f, 2);
			}
			int lastMessage = GameState.messageId;
			// Ids below 150 are notices with one acknowledge label and a full-screen touch. Ids of
			// 150 and above are confirm prompts with two buttons.
			if (GameState.messageId < 150) {
				g.setColor(255, 177, 159);
				g.fillRect(101f, 155f, 38f, 14f);
				g.setColor(0, 0, 0);
				g.drawTextAligned("了解", 120f, 156f, 2);
				DrawHelper.addFullScreenTouch();
			} else {
				g.setColor(255, 177, 159);
				// The choice highlight's x is choiceIndex*72 + 59: 59 under confirm and 131 under
				// cancel. The two buttons sit at x 65 and 137 with consecutive touch values.
				g.fillRect(GameState.choiceIndex * 72 + 59, 154f,
						50f, 16f);
				DrawHelper.addTouchButton(g, 3, 65, 155, 38, 14,
						851968);
				DrawHelper.addTouchButton(g, 3, 137, 155, 38, 14,
						851969);
				g.setColor(0, 0, 0);
				// When checkFlag() is true, both words are drawn as one padded string centred at
				// 120 instead of two separate labels.
				if (checkFlag()) {
					g.drawTextAligned(" 确定 　　　取消", 120f, 156f,
							2);
				} else {
					g.drawTextAligned("确定", 84f, 156f, 2);
					g.drawTextAligned("取消", 156f, 156f, 2);
				}
			}
		}
		int margin = ScreenInfo.getMarginX();
		// width is at least 240 plus both margins, and scale maps the 240-wide layout onto the
		// space between the margins. A 480-wide screen with margin 0 gives scale 2.
		int width = SaveManager.max(ScreenInfo.getWidth(), margin * 2 + 240);
		float scale = (float) (width - margin * 2) / 240f;
		if (GameState.screenMode == 16) {
			// Transform, alpha and origin are reset so the minimap and legend are drawn in plain
			// screen coordinates.
			g.resetTransform();
			g.resetAlpha();
			g.setOrigin(0, 0);
			// When ScreenInfo reports state 17 active, the touch area covers -1000 to 1000 with
			// mode 40. Otherwise it covers the view plus 23 pixels of height.
			if (ScreenInfo.isActive(17)) {
				DrawHelper.addTouchArea(g, 17, -1000, -1000, 2000, 2000, 0,
						DrawOption.defaults().withMode(40));
			} else {
				DrawHelper.addTouchArea(g, 17, 0, 0, GameState.viewWidth, GameState.viewHeight + 23, 0,
						DrawOption.defaults());
			}
			// The minimap is drawn through the image's own Graphics, so everything drawn with it
			// stays in minimapImage between frames.
			GameState.minimapGraphics = GameState.minimapImage.getGraphics();
			// Tile (x, y) is placed at ox - 4 + 4x - 4y. The diamond spans 4*(mapWidth +
			// mapHeight) pixels, so ox shifts it by half that from width/2 + mapHeight*4 to centre
			// it.
			int ox = width / 2 + GameState.mapHeight * 4
					- (GameState.mapWidth * 4 + GameState.mapHeight * 4) / 2 - 2;
			int oy = ScreenInfo.getHeight() / 2 - 60;
			// 小地图只在首次显示时绘制
			if (GameState.minimapState == 0) {
				// The background and tiles are rendered only while minimapState is 0, and the
				// state is set to 1 at the end of this block. Later frames reuse the image, and
				// setting minimapState back to 0 makes the next draw rebuild it.
				GameState.minimapGraphics.setColor(6, 150, 255);
				GameState.minimapGraphics.fillRect(0f, 22f, width,
						ScreenInfo.getHeight() - 40 - 22);
				GameState.minimapGraphics.setColor(161, 211, 238);
				GameState.minimapGraphics.fillRect(8f, 30f, width - 16,
						ScreenInfo.getHeight() - 30 - 48);
				GameState.minimapGraphics.setClip(10f, 32f, width - 20,
						ScreenInfo.getHeight() - 50);
				// The sky gradient is drawn as 2-pixel bands, (height - 82)/2 of them, each
				// channel interpolated by band over the band count with integer division. A screen
				// height of 322 gives 120 bands covering 240 pixels from y 32.
				for (int band = 0; band < (ScreenInfo.getHeight() - 82) / 2; band++) {
					int fromColor[] = { 48, 162, 224 };
					int toColor[] = { 197, 231, 250 };
					Graphics minimap = GameState.minimapGraphics;
					int red = fromColor[0] + (fromColor[1] - fromColor[0]) * band
							/ ((ScreenInfo.getHeight() - 82) / 2);
					int green = fromColor[1] + (toColor[1] - fromColor[1]) * band
							/ ((ScreenInfo.getHeight() - 82) / 2);
					int blue = fromColor[2];
					minimap.setColor(red, green,
							(toColor[2] - fromColor[2]) * band / ((ScreenInfo.getHeight() - 82) / 2) + blue);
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
						if (GameState.typeCategories[GameState.buildingTypes[GameState.tileBuildings[x][y]]] == 5) {
							GameState.minimapGraphics.drawRegion(GameState.iconImage, ox - 4 + x * 4
											- y * 4, oy + y * 2 + x * 2
											- lift - 1, 12, 32, 11, 9);
						} else if (GameState.typeCategories[GameState.buildingTypes[GameState.tileBuildings[x][y]]] == 1) {
							GameState.minimapGraphics.drawRegion(GameState.iconImage, ox - 4 + x * 4
											- y * 4, oy + y * 2 + x * 2
											- lift - 1, 45, 32, 11, 9);
						} else if (GameState.typeCategories[GameState.buildingTypes[GameState.tileBuildings[x][y]]] == 8) {
							GameState.minimapGraphics.drawRegion(GameState.iconImage, ox - 4 + x * 4
											- y * 4, oy + y * 2 + x * 2
											- lift - 1, 56, 32, 11, 9);
						} else if (GameState.typeCategories[GameState.buildingTypes[GameState.tileBuildings[x][y]]] == 6) {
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
				if (GameState.buildingStates[building] <= 0 || GameState.typeCategories[GameState.buildingTypes[building]] != 4) {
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
			g.drawRegion(GameState.minimapImage, 0.0f, 25.0f, 0, 25, width, ScreenInfo.getHeight() - 25);
			g.setColor(142, 204, 165);
			g.fillRect(0f, ScreenInfo.getHeight() - 40, width, 40f);
			g.setColor(59, 169, 77);
			g.fillRect(0f, ScreenInfo.getHeight() - 39, width, 37f);
			g.setColor(112, 80, 52);
			g.fillRect(0f, ScreenInfo.getHeight() - 1, width, 1f);
			g.setColor(184, 218, 111);
			g.fillRect(margin + 38,
					ScreenInfo.getHeight() - 38, width - margin * 2 - 77,
					35f);
			g.setColor(212, 241, 148);
			g.fillRect(margin + 39,
					ScreenInfo.getHeight() - 37, width - margin * 2 - 79,
					33f);
			String label = localizeWithSuffix("<0> 领地",
					GameState.townName);
			g.setColor(157, 128, 95);
			g.drawTextAligned(label, width / 2, oy - 24 + 1, 2);
			g.setColor(240, 240, 240);
			g.drawTextAligned(label, width / 2, oy - 24, 2);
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
						(float) margin
								+ (float) ((box % 3) * 52 + 47)
								* scale
								+ (float) (checkFlag() ? 0 : -4),
						(ScreenInfo.getHeight() - 240) + 180 + 27 + (box / 3)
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
						(float) margin
								+ (float) ((box % 3) * 52 + 47 + 1)
								* scale
								+ (float) (checkFlag() ? 0 : -4),
						((ScreenInfo.getHeight() - 240) + 180 + 27)
								+ (box / 3) * 16 + 1, 7f, 7f);
				box++;
			}
			g.setColor(5, 103, 255);
			// The labels sit 13 scaled units right of each swatch column. The top row reads road,
			// shop, housing, and the bottom row plants, waterway, inn, matching the swatch order.
			g.drawStyledText(
					loadResource("11,,+1"),
					"道",
					margin + 60f * scale + (float) (checkFlag() ? 0 : -5),
					(ScreenInfo.getHeight() - 7) - 16 + 0 - 12);
			g.drawStyledText(
					loadResource("11,,+1"),
					"植物",
					margin + 60f * scale + (float) (checkFlag() ? 0 : -5),
					(ScreenInfo.getHeight() - 7) + 0 - 12);
			g.drawStyledText(
					loadResource("11,,+1"),
					"店铺",
					margin + 112f * scale + (float) (checkFlag() ? 0 : -5),
					(ScreenInfo.getHeight() - 7) - 16 + 0 - 12);
			g.drawStyledText(
					loadResource("11,,+1"),
					"水路",
					margin + 112f * scale + (float) (checkFlag() ? 0 : -5),
					(ScreenInfo.getHeight() - 7) + 0 - 12);
			g.drawStyledText(
					loadResource("11,,+1"),
					"住宅",
					margin + 164f * scale + (float) (checkFlag() ? 0 : -5),
					(ScreenInfo.getHeight() - 7) - 16 + 0 - 12);
			g.drawStyledText(
					loadResource("11,,+1"),
					"宿",
					margin + 164f * scale + (float) (checkFlag() ? 0 : -5),
					(ScreenInfo.getHeight() - 7) + 0 - 12);
			// The camera outline is blue unless active2 is set. It is drawn at camera coordinates
			// divided by 7, sized as the screen at zoomPercent divided by 7: 480 pixels at 200
			// percent gives 240, then 34.
			g.setColor(113, 124, 255);
			if (active2) {
				g.setColor(255, 124, 113);
			}
			// 当前视野范围和地图光标
			g.drawRect(GameState.cameraX / 7 + ox, GameState.cameraY / 7 + oy,
					ScreenInfo.getWidth() * 100 / GameState.zoomPercent / 7,
					ScreenInfo.getHeight() * 100 / GameState.zoomPercent / 7);
			// The map cursor is a 4-pixel cross centred on mapCursor divided by 7, drawn as one
			// vertical and one horizontal zero-width rectangle.
			g.drawRect(GameState.mapCursorX / 7 + ox, GameState.mapCursorY / 7 + oy - 2, 0.0f, 4f);
			g.drawRect(GameState.mapCursorX / 7 + ox - 2, GameState.mapCursorY / 7 + oy, 4f, 0.0f);
			// The figures at both ends bounce by bounceOffsets[frameCount / 6 % 4], cycling
			// through four offsets every 24 frames.
			GameState.drawFigure(g, (int) (9.0f * scale + (float) margin),
					ScreenInfo.getHeight() - 34, 7, 0,
					GameState.bounceOffsets[GameState.frameCount / 6 % 4] + 3);
			GameState.drawFigure(g, (int) (216.0f * scale + (float) margin),
					ScreenInfo.getHeight() - 34, 17, 1,
					GameState.bounceOffsets[GameState.frameCount / 6 % 4] + 6);
		}
		// Mode 17 shows a one-entry menu and mode 19 a three-entry book menu. Both are drawn by
		// drawMenu with the shared count, menuY and cursor row.
		if (GameState.screenMode == 17) {
			String labs[] = { "研究所" };
			drawMenu(g, labs, count, menuY, GameState.cursorRow);
		}
		if (GameState.screenMode == 19) {
			String books[] = { "工艺品", "旅客名簿", "小街图鉴" };
			drawMenu(g, books, count, menuY, GameState.cursorRow);
		}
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
