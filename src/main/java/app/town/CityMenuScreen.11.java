/*
 * Draws one modal form of the town screen each frame, and formType picks what it shows: a message
 * box with a row of choice buttons (types 1, 2 and 7), a three-entry menu (type 12), or, for type
 * 9, a stack of screen layers followed by building info, news or high-score pages chosen by
 * GameState.menuId. advanceFrame first works out a drawing origin from originX/originY, the
 * FORM_LAYOUT table and the screen size, then sets it on the canvas, and the finally block always
 * puts it back to zero. Most content reads shared static GameState fields (selected, page, cursor,
 * frame) that are set elsewhere, and drawStep records how far the origin setup got. Nothing is
 * drawn while the form is active, has a positive level, or sits behind an unrelated form.
 */
package app.town;

import app.effects.DrawHelper;
import ralrarex.android.app.Form;
import ralrarex.android.data.ParamSet;
import ralrarex.android.ui.Font;
import ralrarex.android.ui.Graphics;
import ralrarex.android.ui.IApplication;
import ralrarex.android.ui.TextBox;
import ralrarex.android.ui.TextStyle;
import ralrarex.android.util.DrawBuffer;
import ralrarex.android.util.Lang;
import app.layout.SaveManager;

public final class CityMenuScreen extends BaseForm {
	public int focusIndex = -1;
	public int choice = -1;
	public int count = 0;
	protected DrawBuffer drawBuffer = new DrawBuffer();
	int dragMode = 0;
	// Progress marker of the last draw, set step by step while laying out the screen
	public static int drawStep = 0;
	/**
	 * Its session is compared with the bottom form of audioPlayer to choose the vertical offset,
	 * and its bgImages supplies the arrow images on the news and ranking pages.
	 */
	private SaveManager assetManager;
	public boolean active;
	/**
	 * Form stack queried for its bottom form (getForm(0)) and its top form, both to place this
	 * form and to decide whether it is visible.
	 */
	private MenuPanel audioPlayer;
	/**
	 * Row index into FORM_LAYOUT and the selector for which content branch advanceFrame draws.
	 */
	public int formType;
	/**
	 * In the message box this is the index of the highlighted button; for type 9 it holds
	 * GameState.cursor plus cachedOffset.
	 */
	private int baseY;
	private int originX;
	private int originY;
	/**
	 * Parallel to keyMasks, optionToggles and optionLabels: each of the four arrays has one entry
	 * per option, five in all.
	 */
	protected static final String[] optionNames = new String[] { "画面", "速度", "BGM", "音效", "画面旋转" };
	protected boolean focused;
	protected boolean active2;
	protected static final int[] keyMasks = new int[] { 393216, 458752, 524288, 589824, 720896 };
	protected static final boolean[] optionToggles = new boolean[] { true, true, false, false, false };
	private String[] items;
	private String title;
	/**
	 * For type 7 the choice buttons are drawn only when this equals 2.
	 */
	private int messageMode;
	public int countdown;
	protected static final String[][] optionLabels = new String[][] { { "描画优先", "速度优先" }, { "高速", "普通" },
			new String[0], new String[0], { "自动", "固定" } };
	/**
	 * Page value last copied from GameState.page, used to tell when baseY must be recomputed.
	 */
	private int cachedOffset;
	public int level;
	/**
	 * When non-zero and less than 500 ms in the past, every frame ends with a redraw request.
	 */
	public long elapsedTime;

	@Override
	public final void advanceFrame(Graphics canvas) {

		// Base-class frame work runs before this form moves the canvas origin.
		super.advanceFrame(canvas);
		int x = this.originX;
		int y = this.originY;
		// The third FORM_LAYOUT column is added to y only when the bottom form is the asset
		// manager's session.
		if (this.audioPlayer.getForm(0) == this.assetManager.session) {
			y += FORM_LAYOUT[this.formType][2];
		}

		// Centre the 240x240 layout on larger screens
		if (screen.getWidth() > 240 || screen.getHeight() > 240) {
			drawStep = 1015;
			int state = this.audioPlayer.getForm(0).getKind();
			drawStep = 1020;
			// The offset is kept unless the bottom form is kind 2 and this form is special.
			// Example on 320x480: x grows by (320-240)/2 = 40 and y by (480-240-12)/2 = 114.
			if (state != 2 || !this.isSpecialForm()) {
				x += (screen.getWidth() - 240) / 2;
				y += (screen.getHeight() - 240 - 12) / 2;
			}

			drawStep = 1030;
		}

		drawStep = 1040;
		// True only when the Platform property contains "Android 3"; on other platforms a
		// full-screen form whose layout column is 3 moves up 3 pixels.
		boolean extra = IApplication.getProperty("Platform").indexOf("Android 3") != -1;
		boolean extraFlag = IApplication.getInstance().isFullScreen();
		if (!extra && extraFlag && FORM_LAYOUT[this.formType][2] == 3) {
			y -= 3;
		}
		drawStep = 1070;
		this.audioPlayer.getTopForm();
		drawStep = 1080;
		// All later coordinates are relative to this origin, so the layout is written for a
		// 240-pixel-wide area.
		canvas.setOrigin(x, y);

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
						Form topForm = this.audioPlayer.getTopForm();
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
					GameState.drawTitle(canvas, 200, 110, 0, "メッセージ");
					GameState.drawFrame(canvas, 26, 90, 213, 148);
					TextBox.drawWrapped(canvas, this.title, 26.0F, 105.0F, 187.0F, 32.0F, Graphics.color(6, 6, 6));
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
							if (index == this.baseY) {
								canvas.setColor(255, 177, 159);
								canvas.fillRect(n - width / 2 - 5, 154.0F, width + 10, 14.0F);
							}
							canvas.setPaintColor(Graphics.color(7, 7, 7));
							canvas.drawStringAligned(this.items[index], n, 155.0F, 2);
							// A single button gets no touch area; with several, each one's id ORs
							// its index into a fixed base value.
							if (this.items.length == 1) {
								DrawHelper.skipArea();
							} else {
								DrawHelper.addTouchArea(canvas, 2, n - width / 2 - 5, 154, width + 10, 14, 131072 | index);
							}
						}
					}
				} else if (this.formType != 3 && this.formType != 4) {
					if (this.formType == 12) {
						System.out.println("SubForm_draw");
						// A 2000x2000 area starting at -1000 covers the whole screen with id 22,
						// and the three-entry menu is drawn with GameState.cursor as the
						// selection.
						DrawHelper.addTouchArea(canvas, 4, -1000, -1000, 2000, 2000, 22);
						drawMenu(canvas, new String[] { "继续", "从头开始", "删除" }, 150, 160, GameState.cursor);
					} else if (this.formType == 9) {
						// For type 9 these layers are drawn in this order, so each one paints over
						// the ones before it.
						drawScreen(canvas);
						drawPanel(canvas);
						drawContent(canvas);
						paintScreen(canvas);
						drawScreen2(canvas);

						canvas.getFont();
						// Menu 34 shows the selected building; type 2 buildings also get their
						// level in the title.
						if (GameState.menuId == 34) {
							if (GameState.buildingType[GameState.selected] == 2) {
								GameState.drawTitle(canvas, 220, 170, 11,
										Lang.get("建筑信息") + " " + Lang.get(GameState.buildingName[GameState.selected]) + " "
												+ format("Lv.<0>", GameState.buildingLevel[GameState.selected]));
							} else {
								GameState.drawTitle(canvas, 220, 170, 11,
										Lang.get("建物情報") + " " + Lang.get(GameState.buildingName[GameState.selected]));
							}

							GameState.drawFrame(canvas, 17, 85, 219, 195);
							// Building types 3 to 8 and 10, or building id 47, have one info page;
							// every other building has two.
							if (GameState.buildingType[GameState.selected] == 3) {
								GameState.pageCount = 1;
							} else if (GameState.buildingType[GameState.selected] == 4) {
								GameState.pageCount = 1;
							} else if (GameState.buildingType[GameState.selected] == 5) {
								GameState.pageCount = 1;
							} else if (GameState.buildingType[GameState.selected] == 6) {
								GameState.pageCount = 1;
							} else if (GameState.buildingType[GameState.selected] == 7) {
								GameState.pageCount = 1;
							} else if (GameState.buildingType[GameState.selected] == 8) {
								GameState.pageCount = 1;
							} else if (GameState.buildingType[GameState.selected] == 10) {
								GameState.pageCount = 1;
							} else if (GameState.buildingId[GameState.selected] == 47) {
								GameState.pageCount = 1;
							} else {
								GameState.pageCount = 2;
							}

							// baseY stores cursor + page, so the check fails once either value
							// changes. Example: page 1, cursor 2 sets cachedOffset 1 and baseY 3;
							// on the next frame 3 - 1 equals 2 and the page still equals 1, so
							// nothing is recomputed.
							if (GameState.cursor != this.baseY - this.cachedOffset || GameState.page != this.cachedOffset) {
								this.cachedOffset = GameState.page;
								this.baseY = GameState.cursor + this.cachedOffset;
							}

							// The scroll area uses the page count worked out above.
							DrawHelper.addScrollArea(canvas, 12, 220, 85, 3, 110, 262144,
									ParamSet.of(new int[] { GameState.pageCount, 1, 131072 }).get(4));
							// page <= 1 includes page 0, so type 2 buildings show category and
							// price on both pages.
							if (GameState.page <= 1 && GameState.buildingType[GameState.selected] == 2) {
								canvas.setColor(60, 100, 200);
								canvas.drawString("分类", 126.0F, 198.0F);
								// Category icons are 15 pixels wide in a strip starting at x 131;
								// category 2 is read from x 161.
								canvas.drawImageRegion(GameState.uiImage, 154.0F, 197.0F,
										GameState.category[GameState.selected] * 15 + 131, 70, 15, 15);
								canvas.setColor(30, 30, 30);
								canvas.drawStringAligned(GameState.categoryNames[GameState.category[GameState.selected]],
										210.0F, 198.0F, 4);
								canvas.setColor(60, 100, 200);
								canvas.drawString("商品价格", 114.0F, 70.0F);
								canvas.setColor(30, 30, 30);
								// When the stored price is below getPrice(1, ...), drawNumber's
								// returned width is used to place an icon and then the stored
								// price to the left of the right-aligned getPrice value; otherwise
								// only getPrice is drawn.
								if (GameState.prices[GameState.selected][0] < GameState.getPrice(1, GameState.selected)) {
									int numberWidth = GameState.drawNumber(canvas, 216, 72,
											GameState.getPrice(1, GameState.selected), 1, 1, 3);
									canvas.drawImageRegion(GameState.iconImage, 196 - numberWidth, 72.0F, 100, 0, 8, 10);
									GameState.drawPrice(canvas, 196 - numberWidth - 2, 72,
											GameState.prices[GameState.selected][0], 0, 1);
								} else {
									GameState.drawPrice(canvas, 200, 72, GameState.getPrice(1, GameState.selected), 1, -1);
								}
							}

							if (GameState.page == 0) {
								// Upkeep shares y = 70 with the price label, which only type 2
								// draws, and is shown only when it is positive.
								if (GameState.buildingType[GameState.selected] != 2 && GameState.upkeep[GameState.selected] > 0) {
									canvas.setColor(60, 100, 200);
									canvas.drawString("月额维持费", 114.0F, 70.0F);
									canvas.setColor(30, 30, 30);
									canvas.drawStringAligned(formatMoney((long) GameState.upkeep[GameState.selected]),
											216.0F, 70.0F, 4);
								}

								// boxX is the x of the building preview box: 84 for types that
								// show only text, 44 when the stat panel fills the right side.
								int boxX;
								if (GameState.buildingType[GameState.selected] == 8) {
									canvas.setColor(60, 100, 200);
									canvas.drawString("投宿客", 120.0F, 94.0F);
									canvas.setColor(30, 30, 30);
									canvas.drawStringAligned("会有旅行客发来预约", 120.0F, 174.0F, 2);
									boxX = 84;
								} else if (GameState.buildingType[GameState.selected] == 3) {
									canvas.drawStringAligned("周围店铺的石高容易提升", 120.0F, 174.0F, 2);
									boxX = 84;
								} else if (GameState.buildingType[GameState.selected] == 4) {
									canvas.drawStringAligned("所有职业都能得到收入", 120.0F, 174.0F, 2);
									canvas.setColor(60, 100, 200);
									canvas.drawStringAligned("周围建筑物石高再提升", 120.0F, 198.0F, 2);
									boxX = 84;
								} else if (GameState.buildingType[GameState.selected] == 5) {
									canvas.drawStringAligned("周围的石高也有提升", 120.0F, 174.0F, 2);
									boxX = 84;
								} else if (GameState.buildingType[GameState.selected] == 6) {
									canvas.drawStringAligned("农民耕耘得到收入", 120.0F, 174.0F, 2);
									canvas.setColor(60, 100, 200);
									canvas.drawStringAligned("石高越高收入越增加", 120.0F, 198.0F, 2);
									boxX = 84;
								} else if (GameState.buildingType[GameState.selected] == 7) {
									canvas.drawStringAligned("工匠和商人得到收入", 120.0F, 174.0F, 2);
									canvas.setColor(60, 100, 200);
									canvas.drawStringAligned("周围建筑中也能发现工艺品", 120.0F, 198.0F, 2);
									boxX = 84;
								} else if (GameState.buildingType[GameState.selected] == 10) {
									canvas.drawStringAligned("居民们集中在一起提高能力", 120.0F, 174.0F, 2);
									boxX = 84;
								} else if (GameState.buildingId[GameState.selected] == 47) {
									canvas.setColor(60, 100, 200);
									canvas.drawStringAligned("新居民搬迁过来", 120.0F, 174.0F, 2);
									boxX = 84;
								} else {
									canvas.setColor(224, 255, 224);
									canvas.fillRect(128.0F, 94.0F, 80.0F, 71.0F);

									// Four stat rows, 18 pixels apart, each with a label and an
									// icon taken from a 16-pixel strip.
									for (int row = 0; row < 4; ++row) {
										canvas.setColor(60, 100, 200);
										canvas.drawString(GameState.statNames[row], 148.0F, row * 18 + 107 - 12);
										canvas.drawImageRegion(GameState.statIconImage, 128.0F, row * 18 + 108 - 10 - 4,
												row * 16, 0, 16, 16);
										// A positive rank draws that many icons. The first three
										// come from one icon row at x 175, 185 and 195, and the
										// fourth and fifth come from another row and restart at x
										// 175. A negative rank draws -stars icons of a third kind,
										// and zero draws none.
										int stars = GameState.rank(GameState.getStat(1, GameState.selected, row));
										if (stars >= 0) {
											for (int star = 0; star < stars; ++star) {
												if (star >= 3) {
													canvas.drawImageRegion(GameState.iconImage, (star - 3) * 10 + 175,
															row * 18 + 107 - 9, 92, 31, 8, 9);
												} else {
													canvas.drawImageRegion(GameState.iconImage, star * 10 + 175,
															row * 18 + 107 - 9, 92, 11, 8, 9);
												}
											}
										} else if (stars < 0) {
											for (int star = 0; star < -stars; ++star) {
												canvas.drawImageRegion(GameState.iconImage, star * 10 + 175,
														row * 18 + 107 - 9, 100, 21, 8, 9);
											}
										}
									}

									// At level 5 or higher no progress line is drawn.
									if (GameState.buildingLevel[GameState.selected] >= 5) {
										canvas.setColor(30, 30, 255);
										canvas.drawStringAligned("建筑物达到最高等级", 120.0F, 172.0F, 2);
										boxX = 44;
									} else {
										// The threshold for the current level is at index level -
										// 1, and the progress line appears only when that
										// threshold is positive; remaining is the threshold minus
										// the visitors.
										if (GameState.levelThresholds[GameState.selected][GameState.buildingLevel[GameState.selected]
												- 1] > 0) {
											canvas.setColor(30, 30, 30);
											canvas.drawString("距一等级", 32.0F, 172.0F);
											int remaining = GameState.levelThresholds[GameState.selected][GameState.buildingLevel[GameState.selected]
													- 1] - GameState.visitors[GameState.selected];
											canvas.drawString("还有", 148.0F, 172.0F);
											canvas.drawStyledString(TextStyle.parse(",-12"), format("<0>人", remaining),
													208.0F, 172.0F, 4);
											canvas.drawImageRegion(GameState.uiImage, 96.0F, 176.0F, 0, 42, 47, 6);
											// Level 1 measures from zero; higher levels measure
											// from the previous threshold. Example: thresholds 100
											// and 250, level 2, 200 visitors gives remaining 50,
											// span 150 and a bar width of (150-50)*47/150 = 31.
											int span;
											if (GameState.buildingLevel[GameState.selected] == 1) {
												span = GameState.levelThresholds[GameState.selected][GameState.buildingLevel[GameState.selected]
														- 1];
											} else {
												span = GameState.levelThresholds[GameState.selected][GameState.buildingLevel[GameState.selected]
														- 1] - GameState.levelThresholds[GameState.selected][GameState.buildingLevel[GameState.selected]
																- 2];
											}

											// Progress bar towards the next level
											canvas.drawImageRegion(GameState.uiImage, 96.0F, 176.0F, 0, 48,
													(span - remaining) * 47 / span, 6);
											// A one-pixel cap at x 143 marks the end of the
											// 47-pixel bar that starts at 96.
											canvas.drawImageRegion(GameState.uiImage, 143.0F, 176.0F, 0, 42, 1, 6);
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
								canvas.drawRect(boxX - 14, 94.0F, 93.0F, 53.0F);
								int offsetX = 0;
								int offsetY = 0;
								// Shape 1 moves the building 15 right, shape 2 moves it 15 left,
								// and shape 3 lowers it by 15, or by 88 for type 4 buildings; 115
								// is then added to y in every case.
								if (GameState.shape[GameState.selected] == 1) {
									offsetX = 15;
								} else if (GameState.shape[GameState.selected] == 2) {
									offsetX = -15;
								} else if (GameState.shape[GameState.selected] == 3) {
									if (GameState.buildingType[GameState.selected] == 4) {
										offsetY = 88;
									} else {
										offsetY = 15;
									}
								}

								offsetY += 115;
								GameState.drawBuilding(canvas, offsetX + boxX, offsetY, GameState.selected);
								canvas.restore();
								canvas.setColor(60, 100, 200);
								canvas.drawString("石高", boxX - 8, 150.0F);
								// The rating number ends at boxX + 66, inside the label strip.
								GameState.drawNumber(canvas, boxX - 12 + 78, 152, GameState.rating[GameState.selected], 0, 1, 3);
							} else if (GameState.page == 1
									&& GameState.buildingType[GameState.selected] != 4 && GameState.buildingType[GameState.selected] == 2) {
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
								if (Lang.isJapanese()) {
									canvas.drawStringAligned("--两", 116.0F, 113.0F, 4);
								} else {
									canvas.drawStringAligned("--G", 116.0F, 113.0F, 4);
								}

								canvas.drawStringAligned("--人", 116.0F, 131.0F, 4);
								canvas.drawStringAligned(formatMoney((long) GameState.upkeep[GameState.selected]),
										116.0F, 167.0F, 4);

								for (int row = 0; row < 4; ++row) {
									int points = GameState.getPoints(1, GameState.selected, row);
									// At most five marks per row; for example, 7 points draw 5
									// marks.
									int marks = points >= 5 ? 5 : points;

									for (int mark = 0; mark < marks; ++mark) {
										canvas.drawImageRegion(GameState.statIconImage, mark * 16 + 128,
												(row + 1) * 18 + 108 - 10 - 4, row * 16, 17, 16, 15);
									}
								}
							}
						}

						// Six news lines per page, and the title shows page and total pages; for
						// example, 13 lines give (13-1)/6+1 = 3 pages.
						if (GameState.menuId == 35) {
							GameState.drawTitle(canvas, 192, 186, 11,
									Lang.get("かわら版") + " " + (GameState.newsPage + 1) + "/"
											+ ((GameState.newsCount - 1) / 6 + 1));
							DrawHelper.skipArea();
							// frame/4%3 moves the two arrows 0 to 2 pixels in opposite directions,
							// stepping every four frames.
							DrawHelper.drawArrowButton(canvas, 36 - GameState.frame / 4 % 3, 45,
									this.assetManager.bgImages.images[0], 3, 16);
							DrawHelper.drawArrowButton(canvas, GameState.frame / 4 % 3 + 204, 45,
									this.assetManager.bgImages.images[0], 1, 18);
							canvas.drawImageRegion(GameState.newsImage, 27.0F, 61.0F, 0, 154, 187, 28);
							canvas.setColor(60, 100, 200);
							canvas.drawStyledString(TextStyle.parse("10,,+2"), GameState.newsTitle, 120.0F, 68.0F, 2);
							GameState.drawFrame(canvas, 31, 90, 209, 216);
							canvas.setColor(0, 0, 60);

							// Slots past newsCount on the last page stay empty.
							for (int line = 0; line < 6; ++line) {
								if (GameState.newsCount > GameState.newsPage * 6 + line) {
									canvas.drawString(GameState.newsLines[GameState.newsPage * 6 + line],
											42.0F, line * 18 + 114 - 12);
								}
							}
						}

						if (GameState.menuId == 91) {
							GameState.drawTitle(canvas, 200, 170, 0,
									Lang.get("高分榜") + " " + (GameState.rankingPage + 1) + "/2");
							DrawHelper.drawArrowButton(canvas, 42 - GameState.frame / 4 % 3, 44,
									this.assetManager.bgImages.images[0], 3, 16);
							DrawHelper.drawArrowButton(canvas, GameState.frame / 4 % 3 + 192, 44,
									this.assetManager.bgImages.images[0], 1, 18);
							canvas.setColor(70, 84, 79);
							canvas.drawImageRegion(GameState.rankingImages[2], 30.0F, 80.0F, 0, 0, 180, 80);
							canvas.setColor(60, 100, 200);
							if (GameState.rankingPage == 0) {
								canvas.drawStringAligned("完结点数", 120.0F, 60.0F, 2);
							} else {
								canvas.drawStringAligned("15年间的最高资金", 120.0F, 60.0F, 2);
							}

							canvas.setColor(0, 0, 60);
							// A zero score shows a no-record message and passes 2 instead of 0 as
							// the fourth argument of drawCharacter.
							if (GameState.highScores[GameState.rankingPage] == 0L) {
								canvas.drawStringAligned("没有记录", 120.0F, 166.0F, 2);
								GameState.drawCharacter(canvas, 35, 122, 7, 2, GameState.frame);
								GameState.drawCharacter(canvas, 55, 121, 5, 2, GameState.frame);
								GameState.drawCharacter(canvas, 190, 122, 0, 2, GameState.frame);
								GameState.drawCharacter(canvas, 170, 121, 2, 2, GameState.frame);
							} else {
								canvas.drawStringAligned(GameState.recordNames[GameState.rankingPage], 120.0F, 166.0F, 2);
								GameState.drawCharacter(canvas, 35, 122, 7, 0, GameState.frame);
								GameState.drawCharacter(canvas, 55, 121, 5, 0, GameState.frame);
								GameState.drawCharacter(canvas, 190, 122, 0, 0, GameState.frame);
								GameState.drawCharacter(canvas, 170, 121, 2, 0, GameState.frame);
							}

							// The avatar is shown only for a positive score; animFrames is stepped
							// every 6 frames across its first four entries.
							if (GameState.highScores[GameState.rankingPage] > 0L) {
								if (GameState.rankingPage == 0) {
									GameState.drawAvatar(canvas, 112, 120, 0, 0, GameState.animFrames[GameState.frame / 6 % 4] + 6);
									GameState.drawEffect(canvas, 120, 96, 40);
								} else {
									GameState.drawAvatar(canvas, 112, 120, 23, 1, GameState.animFrames[GameState.frame / 6 % 4] + 6);
									GameState.drawEffect(canvas, 120, 96, 12);
								}
							}

							canvas.setColor(200, 100, 60);
							// Page 0 shows a point total with a "P" suffix; page 1 shows a money
							// amount.
							if (GameState.rankingPage == 0) {
								canvas.drawStringAligned(GameState.formatNumber(GameState.highScores[GameState.rankingPage]) + "P",
										180.0F, 184.0F, 4);
							} else {
								canvas.drawStringAligned(formatMoney(GameState.highScores[GameState.rankingPage]),
										180.0F, 184.0F, 4);
							}

							canvas.setColor(60, 100, 200);
							canvas.drawString("高分", 60.0F, 184.0F);
						}

						canvas.getFont();
						drawDebugOverlay(canvas);
						// The menu ids drawn this frame are stored once all type 9 drawing is
						// done.
						GameState.lastMenuId = GameState.menuId;
						GameState.lastSubMenuId = GameState.subMenuId;
					} else {
						int type = this.formType;
					}
				}
			}
		} finally {
			// The origin is always reset so that later drawing is not shifted.
			canvas.setOrigin(0, 0);
			// This keeps requesting frames for up to 500 ms after elapsedTime, even when the form
			// drew nothing.
			if (this.elapsedTime != 0L && System.currentTimeMillis() - this.elapsedTime < 500L) {
				DrawHelper.getInstance().requestRedraw();
			}

		}

	}
}
