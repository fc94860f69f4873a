/*
 * Draws a developer overlay for the town screen. It reads static fields of GameState and sends
 * draw calls to the passed o object. drawDebugOverlay works in fixed layers. First comes a text
 * panel when debugMode is 1, then a counter strip when debugOptions[1] is 1, then one full window
 * picked by modeForm: 96 for travellers, 97 for residents, 98 for images, 99 for the debug menu.
 * The routine assigns no GameState field itself, so every index it reads, such as selectedCell,
 * focusObject, selectX or debugImagePage, must already be in range when it runs.
 */
package app.town;

import ralrarex.android.ui.n;
import ralrarex.android.ui.o;

/**
 * Holds two static constant tables and the static overlay routine; the instance field count is not
 * reachable from that routine, which has no instance.
 */
public final class CityMenuScreen extends BaseForm{

	//選択肢の文字
	protected final static String[][] optionLabels = {{"描画优先", "速度优先"},
											   {"高速", "普通"},
											   {},
											   {},
											   {"自动", "固定"}};

	/**
	 * Five fixed values in ascending order, the same count as the rows of optionLabels, whose rows
	 * 2 and 3 hold no labels.
	 */
	protected final static int[] keyMasks = {393216,
                                             458752,
                                             524288,
                                             589824,
                                             720896};

	/**
	 * Public counter that starts at zero; the static routine below never reads it.
	 */
	public int count = 0;

	/**
	 * Takes its whole input from GameState. The strip, the panel text and the windows are all
	 * built from the same shared arrays the game updates elsewhere.
	 */
	private static void drawDebugOverlay(o g) {
		// f is used once, to size the free-memory box: its a(String) result plus one becomes that
		// box's width.
		n f = g.i();
		// Most text rows below are placed in steps of this 12, though some offsets use literal 12
		// and 14 instead, so changing it moves only part of the layout.
		int font_h = 12;

		//debug display
		if ( GameState.debugMode == 1 ) {

			// The four values span from 24 above the top to 24 past the bottom (screenHeight + 48
			// tall), which takes in both 24-high strips drawn next; this block ends with a g.c()
			// call.
			g.a( 0.0F, -24.0F, GameState.screenWidth, GameState.screenHeight + 24 + 24 );
			g.b( 255, 255, 255 );
			// Two 24-high strips, one above the screen at y -24 and one at y 240.
			g.g( 0.0F, -24.0F, GameState.screenWidth, 24.0F );
			g.g( 0.0F, 240.0F, GameState.screenWidth, 24.0F );

			// When debugSwitches[2] is nonzero, all text below is skipped and only the strips
			// remain.
			if ( GameState.debugSwitches[ 2 ] == 0 ) {
				//debug オブジェクト
				if ( GameState.debugOptions[ 0 ] == 1 ) {
					g.b( 255, 0, 0 );
					// Lists objects from the bottom up: row i sits at screenHeight - 14i - 12, so
					// with screenHeight 240, object 0 is at 228 and object 1 at 214; the x 80
					// column appears only for objects whose pathLength is positive.
					for ( int i = 0; i < GameState.objectCount; i++ ) {
						g.a( i + " " + GameState.characterNames[ GameState.objectCharacter[ i ] ], 1.0F, GameState.screenHeight - i * 14 - font_h );
						if ( GameState.pathLength[ i ] > 0 ) {
							g.a( (int)GameState.objectMode[ i ] + " " + (int)GameState.objectStop[ i ] + " " + GameState.objectTimer[ i ] + " " + (int)GameState.actionParam[ GameState.objectAction[ i ] ], 80.0F, GameState.screenHeight - i * 14 - font_h );
						}
					}
				}
				g.b( 255, 255, 255 );
				g.g( 0.0F, GameState.screenHeight, GameState.screenWidth, 24.0F );
				g.b( 30, 30, 30 );

				if ( GameState.modeForm == 0 ) {
					// Checks selectedCell >= 0 before it is used as an index and cellObject >= 0
					// before it is used as an object index; any other cell falls through to the
					// facility or cursor cases.
					if ( GameState.selectedCell >= 0 && GameState.cellKind[ GameState.selectedCell ] == 0 && GameState.cellObject[ GameState.selectedCell ] >= 0 ) {
						// The object in the selected cell; every array read below in this branch
						// is indexed by it.
						short index = GameState.cellObject[ GameState.selectedCell ];
						// The two detail lines land at screenHeight and screenHeight + 12, since
						// font_h - 12 cancels to zero.
						g.a( GameState.characterNames[ GameState.objectCharacter[ index ] ] + (int)index + " m" + (int)GameState.objectMode[ index ] + " t" + GameState.objectTimer[ index ] + " am" + (int)GameState.objectAim[ index ] + " at" + (int)GameState.objectAim[ index ] + " GoT" + (int)GameState.objectGoalType[ index ] + " RCl" + GameState.objectRouteClear[ index ], 1.0F, GameState.screenHeight + font_h - 12 );
						g.a( "ｵｰﾗ" + (int)GameState.objectAura[ index ] + " non" + (int)GameState.objectNonCount[ index ] + " gt" + (int)GameState.objectGoalType[ index ] + " b" + (int)GameState.objectBlock[ index ] + " mt" + (int)GameState.objectGroup[ index ] + " hm" + (int)GameState.objectHome[ index ] + " stop" + (int)GameState.objectStop[ index ] + " an" + (int)GameState.objectAnim[ index ], 1.0F, GameState.screenHeight + font_h + font_h - 12 );
						//グループのオブジェクト情報
						if ( GameState.objectGroup[ index ] >= 0 ) {
							// Walks groupSize entries of the object's group in groupMembers,
							// upward 12 per row from screenHeight - 12, showing each member's own
							// mode, group and sub-state.
							for ( int i = 0; i < GameState.groupSize[ GameState.objectGroup[ index ] ]; i++ ) {
								g.a( GameState.characterNames[ GameState.objectCharacter[ GameState.groupMembers[ GameState.objectGroup[ index ] ][ i ] ] ] + " " + (int)GameState.objectMode[ GameState.groupMembers[ GameState.objectGroup[ index ] ][ i ] ] + " " + (int)GameState.objectGroup[ GameState.groupMembers[ GameState.objectGroup[ index ] ][ i ] ] + " " + (int)GameState.objectSubState[ GameState.groupMembers[ GameState.objectGroup[ index ] ][ i ] ], 1.0F, GameState.screenHeight - i * 12 - 12 );
							}
						}

						// Path points are drawn only with debugOptions[0] set to 1 and a non-empty
						// path.
						if ( GameState.debugOptions[ 0 ] == 1 && GameState.pathLength[ index ] > 0 ) {
							for ( int i = 0; i < GameState.pathLength[ index ]; i++ ) {
								g.b( 255, 0, 0 );
								//ﾏｯﾌﾟ座標からｽｸﾘｰﾝの座標へ変換
								//スクリーンX座標
								int sx = -GameState.scrollX + GameState.pathX[ index ][ i ] * 60 / 12 / 100 - GameState.pathY[ index ][ i ] * 60 / 12 / 100 + 30;
								//スクリーンY座標（高さも考慮
								int sy = -GameState.scrollY + GameState.pathX[ index ][ i ] * 30 / 12 / 100 + GameState.pathY[ index ][ i ] * 30 / 12 / 100 + GameState.getHeightOffset( index );
								// sy's height term comes from getHeightOffset called with the
								// object index, not the point, so every point passes it the same
								// argument.
								g.g( sx, sy, 3.0F, 3.0F );
								g.b( 255, 255, 255 );
								// The number i is drawn four times, shifted one pixel left, right,
								// up and down, then once unshifted after a different g.b call, all
								// font_h above the marker.
								g.a( i + "", sx - 1, sy - font_h );
								g.a( i + "", sx + 1, sy - font_h );
								g.a( i + "", sx, sy - 1 - font_h );
								g.a( i + "", sx, sy + 1 - font_h );
								g.b( 0, 0, 0 );
								g.a( i + "", sx, sy - font_h );
								// The i > 0 test keeps i - 1 in range; sx and sy are overwritten
								// with the previous point, so g.c runs from point i - 1 to point
								// i.
								if ( i > 0 ) {
									g.b( 0, 0, 255 );
									sx = -GameState.scrollX + GameState.pathX[ index ][ i - 1 ] * 60 / 12 / 100 - GameState.pathY[ index ][ i - 1 ] * 60 / 12 / 100 + 30;
									sy = -GameState.scrollY + GameState.pathX[ index ][ i - 1 ] * 30 / 12 / 100 + GameState.pathY[ index ][ i - 1 ] * 30 / 12 / 100 + GameState.getHeightOffset( index );
									g.c( sx, sy, -GameState.scrollX + GameState.pathX[ index ][ i ] * 60 / 12 / 100 - GameState.pathY[ index ][ i ] * 60 / 12 / 100 + 30, -GameState.scrollY + GameState.pathX[ index ][ i ] * 30 / 12 / 100 + GameState.pathY[ index ][ i ] * 30 / 12 / 100 + GameState.getHeightOffset( index ) );
								}
								g.b( 0, 255, 0 );
								// Reads the path at pathLength - 2, so this needs at least two
								// path points to stay in range.
								g.c( -GameState.scrollX + GameState.objectPosX[ index ] * 60 / 12 / 100 - GameState.objectPosY[ index ] * 60 / 12 / 100 + 30, -GameState.scrollY + GameState.objectPosX[ index ] * 30 / 12 / 100 + GameState.objectPosY[ index ] * 30 / 12 / 100, -GameState.scrollX + GameState.pathX[ index ][ GameState.pathLength[ index ] - 2 ] * 60 / 12 / 100 - GameState.pathY[ index ][ GameState.pathLength[ index ] - 2 ] * 60 / 12 / 100 + 30, -GameState.scrollY + GameState.pathX[ index ][ GameState.pathLength[ index ] - 2 ] * 30 / 12 / 100 + GameState.pathY[ index ][ GameState.pathLength[ index ] - 2 ] * 30 / 12 / 100 + GameState.getHeightOffset( index ) );

								g.b( 255, 0, 0 );
								// Runs from the object's position to the path point at
								// obstacleIndex, which must be a valid index into pathX and pathY.
								g.c( -GameState.scrollX + GameState.objectPosX[ index ] * 60 / 12 / 100 - GameState.objectPosY[ index ] * 60 / 12 / 100 + 30, -GameState.scrollY + GameState.objectPosX[ index ] * 30 / 12 / 100 + GameState.objectPosY[ index ] * 30 / 12 / 100, -GameState.scrollX + GameState.pathX[ index ][ GameState.obstacleIndex[ index ] ] * 60 / 12 / 100 - GameState.pathY[ index ][ GameState.obstacleIndex[ index ] ] * 60 / 12 / 100 + 30, -GameState.scrollY + GameState.pathX[ index ][ GameState.obstacleIndex[ index ] ] * 30 / 12 / 100 + GameState.pathY[ index ][ GameState.obstacleIndex[ index ] ] * 30 / 12 / 100 + GameState.getHeightOffset( index ) );
							}
							g.b( 255, 255, 255 );
							// A 72 by 48 box at x 168 whose top is screenHeight - 48, behind three
							// text rows.
							g.g( 168.0F, GameState.screenHeight - font_h * 4, 72.0F, 48.0F );
							g.b( 55, 55, 55 );
							// With font_h 12 the three rows land at screenHeight - 48, - 36 and -
							// 24: the current position, the obstacle point, and the last path
							// point at pathLength - 1.
							g.a( (int)GameState.objectPosX[ index ] + "," + (int)GameState.objectPosY[ index ], 240.0F, GameState.screenHeight + font_h - font_h * 4 - font_h, 4 );
							g.a( GameState.pathX[ index ][ GameState.obstacleIndex[ index ] ] + "," + GameState.pathY[ index ][ GameState.obstacleIndex[ index ] ], 240.0F, GameState.screenHeight + font_h - font_h * 3 - font_h, 4 );
							g.a( GameState.pathX[ index ][ GameState.pathLength[ index ] - 1 ] + "," + GameState.pathY[ index ][ GameState.pathLength[ index ] - 1 ], 240.0F, GameState.screenHeight + font_h - font_h * 2 - font_h, 4 );
						}

					} else if ( GameState.selectedFacility >= 0 ) {
						// Reached only when no object cell is selected but selectedFacility is
						// set.
						int target = GameState.selectedFacility;
						g.a( GameState.facilityNames[ GameState.facilityType[ target ] ] + " " + target + " " + (int)GameState.facilityLevel[ target ] + " " + (int)GameState.facilityVisitors[ target ] + "/" + (int)GameState.facilityCapacity[ target ] + "人" + " PMax" + (int)GameState.facilityPeakMax[ target ] + " ms" + (int)GameState.facilityMs[ target ], 1.0F, GameState.screenHeight + font_h - font_h );
					} else {
						// Keeps the cursor cell two cells inside every edge, e.g. mapWidth 64
						// allows x 2 to 61; searchFence is called once per element read, four
						// times with the same arguments, and elements 0 to 3 of the returned array
						// are shown.
						if ( GameState.cursorCellX >= 2 && GameState.cursorCellY >= 2 && GameState.cursorCellX < GameState.mapWidth - 2 && GameState.cursorCellY < GameState.mapHeight - 2 ) {
							g.a( "SerchFence " + GameState.searchFence( GameState.cursorCellX, GameState.cursorCellY )[0] + " " + GameState.searchFence( GameState.cursorCellX, GameState.cursorCellY )[1] + " " + GameState.searchFence( GameState.cursorCellX, GameState.cursorCellY )[2] + " " + GameState.searchFence( GameState.cursorCellX, GameState.cursorCellY )[3], 1.0F, GameState.screenHeight + font_h - font_h );
						}
						// Counts slots flagged exactly 1 and prints them as used out of total
						// array length.
						int cnt = 0;
						for ( int i = 0; i < GameState.objectSlotUsed.length; i++ ) {
							if ( GameState.objectSlotUsed[ i ] == 1 ) {
								cnt++;
							}
						}
						g.a( "objec " + cnt + "/" + GameState.objectSlotUsed.length, 240.0F, GameState.screenHeight + font_h - font_h, 4 );
					}
				}

				//左上ステータス情報
				g.b( 0, 0, 0 );
				g.b( 255, 255, 255 );
				g.g( 0.0F, -24.0F, GameState.screenHeight, 24.0F );
				g.b( 30, 30, 30 );
				// The top strip line shows modeForm, the form and select coordinates and formPage.
				g.a( "ModeForm:" + GameState.modeForm + " FX:" + GameState.formX + " FY" + GameState.formY + " SX:" + GameState.selectX + " SY:" + GameState.selectY + " P:" + GameState.formPage, 1.0F, -24.0F );

				// The same two-cell guard applies before mapIndex, mapData and mapElevation are
				// indexed as [x][y].
				if ( GameState.cursorCellX >= 2 && GameState.cursorCellY >= 2 && GameState.cursorCellX < GameState.mapWidth - 2 && GameState.cursorCellY < GameState.mapHeight - 2 ) {
					g.b( 30, 30, 30 );
					//足元の表示
					g.a( "MapIndex:" + (int)GameState.mapIndex[ GameState.cursorCellX ][ GameState.cursorCellY ] + " Dat:" + (int)GameState.mapData[ GameState.cursorCellX ][ GameState.cursorCellY ] + " Taka:" + (int)GameState.mapElevation[ GameState.cursorCellX ][ GameState.cursorCellY ], 1.0F, -12.0F );
					g.a( GameState.cursorX + "," + GameState.cursorY + " " + GameState.cursorCellX + "," + GameState.cursorCellY, 239.0F, -12.0F, 4 );
				}
				// Only in modeForm 10 and only while the level of the focused object's character
				// in its current job is below 5; jobExpTable is read at level - 1, so level 3
				// reads jobExpTable[job][2] and levels must start at 1.
				if ( GameState.modeForm == 10 && GameState.jobLevel[ GameState.objectCharacter[ GameState.focusObject ] ][ GameState.objectJob[ GameState.focusObject ] ] < 5 ) {
					//経験値の表示
					g.b( 30, 30, 30 );
					g.a( "职业经验 " + (int)GameState.objectJobExp[ GameState.focusObject ] + "/" + (int)GameState.jobExpTable[ GameState.objectJob[ GameState.focusObject ] ][ GameState.jobLevel[ GameState.objectCharacter[ GameState.focusObject ] ][ GameState.objectJob[ GameState.focusObject ] ] - 1 ], 1.0F, GameState.screenHeight + font_h - font_h );
				}
				if ( GameState.modeForm == 98 ) {
					g.a( "x=" + GameState.pointX1 + " y=" + GameState.pointY1, 0.0F, -12.0F );
					g.a( "x=" + GameState.pointX2 + " y=" + GameState.pointY2, 120.0F, -12.0F );
				}
			}
			// The one g.c() call of the debugMode block, matching the g.a call that opens it.
			g.c();
		}

		//FPS
		if ( GameState.debugOptions[ 1 ] == 1 ) {
			g.b( 255, 255, 255 );
			g.g( 0.0F, 0.0F, 240.0F, 12.0F );
			int cnt = 0;
			for ( int i = 0; i < GameState.objectSlotUsed.length; i++ ) {
				if ( GameState.objectSlotUsed[ i ] == 1 ) {
					cnt++;
				}
			}
			// With 200 slots and 150 flagged this reads " 现150 余50", followed by drawRate and
			// actionRate.
			String str = " 现" + cnt + " 余" + ( GameState.objectSlotUsed.length - cnt );
			g.a( str + " d" + GameState.drawRate + " a" + GameState.actionRate, 1.0F, 0.0F );
			g.b( 255, 255, 255 );
			// Free heap in KB by integer division, e.g. 3,145,728 bytes gives 3072kb; freeMemory
			// is queried separately for the width and for the text.
			g.g( 0.0F, 228.0F, f.a( ( Runtime.getRuntime().freeMemory() / 1024L ) + "kb" ) + 1, 12.0F );
			g.b( 50, 50, 50 );
			g.a( ( Runtime.getRuntime().freeMemory() / 1024L ) + "kb", 1.0F, 228.0F );
		}

		// selectX indexes confirmList, and the header shows selectX + 1 of confirmCount, so the
		// count the user sees starts at 1.
		if ( GameState.modeForm == 96 ) {
			//旅行者確認
			int target = GameState.confirmList[ GameState.selectX ];
			GameState.drawTitleWindow( g, 220, 170, 11, "旅行者确认 " + ( GameState.selectX + 1 ) + "/" + GameState.confirmCount );
			GameState.drawFrame( g, 17, 85, 219, 195 );
			// (frameCount / 6) % 3 cycles 0, 1, 2, changing every 6 frames; the left piece steps x
			// 24, 23, 22 while the right steps 208, 209, 210.
			g.a( GameState.cursorImage, 24 - ( GameState.frameCount / 6 ) % 3, 48.0F, 0, 89, 8, 12 );
			g.a( GameState.cursorImage, ( GameState.frameCount / 6 ) % 3 + 216 - 8, 48.0F, 8, 89, 8, 12 );
			g.b( 30, 30, 30 );
			g.a( GameState.travelerGroupNames[ target ], 120.0F, 70.0F, 2 );
			// target here is a group index: each member i maps through travelerGroupMembers and
			// travelerCharacter to a character index; sprites go at x 36 + 20i and names at y 96 +
			// 18i.
			for ( int i = 0; i < GameState.travelerGroupSize[ target ]; i++ ) {
				// walkFrames is read at (frameCount / 6) % 4, cycling its first four entries, and
				// 3 is added before the value goes to drawPerson.
				GameState.drawPerson( g, 20 * i + 36, 114, GameState.faceType[ GameState.travelerCharacter[ GameState.travelerGroupMembers[ target ][ i ] ] ], GameState.bodyType[ GameState.travelerCharacter[ GameState.travelerGroupMembers[ target ][ i ] ] ], GameState.walkFrames[ ( GameState.frameCount / 6 ) % 4 ] + 3 );
				g.b( 30, 30, 30 );
				g.a( GameState.characterNames[ GameState.travelerCharacter[ GameState.travelerGroupMembers[ target ][ i ] ] ], 130.0F, 18 * i + 108 - font_h );
			}
			g.a( "确定空闲的房间", 120.0F, 198.0F, 2 );
		}

		if ( GameState.modeForm == 97 ) {
			//居民確認
			int target = GameState.confirmList[ GameState.selectX ];
			// Unlike the traveller window, target is used directly as a character index.
			GameState.drawTitleWindow( g, 220, 170, 11, "居民确认 " + ( GameState.selectX + 1 ) + "/" + GameState.confirmCount );
			GameState.drawFrame( g, 17, 85, 219, 195 );
			g.a( GameState.cursorImage, 24 - ( GameState.frameCount / 6 ) % 3, 48.0F, 0, 89, 8, 12 );
			g.a( GameState.cursorImage, ( GameState.frameCount / 6 ) % 3 + 216 - 8, 48.0F, 8, 89, 8, 12 );
			g.b( 30, 30, 30 );
			g.a( GameState.characterNames[ target ], 120.0F, 70.0F, 2 );
			GameState.drawPerson( g, 46, 114, GameState.faceType[ target ], GameState.bodyType[ target ], GameState.walkFrames[ ( GameState.frameCount / 6 ) % 4 ] + 3 );

			g.b( 224, 255, 224 );
			g.g( 128.0F, 94.0F, 80.0F, 71.0F );
			g.b( 30, 30, 30 );
			g.a( "脸 " + (int)GameState.faceType[ target ], 90.0F, 96.0F );
			g.a( "体 " + (int)GameState.bodyType[ target ], 90.0F, 114.0F );

			// residentKind 0 shows the resident label plus jobNames[originalJob[target]]; any
			// other value shows the traveller label and no job.
			if ( GameState.residentKind[ target ] == 0 ) {
				g.a( "居民", 90.0F, 132.0F );
				//原職業
				g.a( "原职业" + GameState.jobNames[ GameState.originalJob[ target ] ], 28.0F, 150.0F );
			} else {
				g.a( "旅客", 90.0F, 132.0F );
			}

			// Four feeling rows 18 apart starting at y 96; the icon is read at source x i * 16,
			// and the value comes from getFeeling(target, i) at x 202.
			for ( int i = 0; i < 4; i++ ) {
				g.b( 60, 100, 200 );
				g.a( GameState.feelingNames[ i ], 148.0F, i * 18 + 107 - font_h );
				g.a( GameState.iconImage, 128.0F, i * 18 + 108 - 10 - 4, i * 16, 0, 16, 16 );
				g.b( 30, 30, 30 );
				GameState.drawNumber( g, 202, i * 18 + 108 - font_h + 1, GameState.getFeeling( target, i ), 0, 1 );
			}
		}

		// debugImagePage picks one of pages 0 to 7; any other value draws only the window, frame
		// and page header.
		if ( GameState.modeForm == 98 ) {
			// 画像DEBUGモード
			GameState.drawTitleWindow( g, 236, 232, 0, "DEBUG 确认画像" );
			GameState.drawFrame( g, 8, 28, 232, 228 );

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
				g.b( 255, 177, 159 );
				// The highlighted row y is 134 + 14 * cursorRow, which lines up with the four
				// labels at 134, 148, 162 and 176; the two cursor pieces cycle every 5 frames.
				g.g( 178.0F, 134 + GameState.cursorRow * 14, 40.0F, 14.0F );
				g.a( GameState.cursorImage, 169 - ( GameState.frameCount / 5 ) % 3, 134 + GameState.cursorRow * 14, 0, 89, 8, 12 );
				g.a( GameState.cursorImage, 220 + ( GameState.frameCount / 5 ) % 3, 134 + GameState.cursorRow * 14, 8, 89, 8, 12 );

				g.b( 0, 0, 0 );
				g.a( "脸 " + GameState.debugFace, 180.0F, 134.0F );
				g.a( "体 " + GameState.debugBody, 180.0F, 148.0F );
				// debugAura 0 gets its own label instead of a number.
				if ( GameState.debugAura == 0 ) {
					g.a( "灵气 无 ", 180.0F, 162.0F );
				} else {
					g.a( "灵气 " + GameState.debugAura, 180.0F, 162.0F );
				}
				g.a( "朝向 " + GameState.debugDirection, 180.0F, 176.0F );


				g.a( "体", 16.0F, 202.0F );
				// bodySex 0, 1 and 2 each have a label and other values leave the field blank;
				// bodyKind likewise covers only 0 and 1.
				if ( GameState.bodySex[ GameState.debugBody ] == 0 ) {
					g.a( "男", 28.0F, 202.0F );
				} else if ( GameState.bodySex[ GameState.debugBody ] == 1 ) {
					g.a( "女", 28.0F, 202.0F );
				} else if ( GameState.bodySex[ GameState.debugBody ] == 2 ) {
					g.a( "特殊", 28.0F, 202.0F );
				}
				if ( GameState.bodyKind[ GameState.debugBody ] == 0 ) {
					g.a( "居民", 60.0F, 202.0F );
				} else if ( GameState.bodyKind[ GameState.debugBody ] == 1 ) {
					g.a( "特殊", 60.0F, 202.0F );
				}

				if ( GameState.debugNumbers == 0 ) {
					g.a( "数字OFF", 180.0F, 190.0F );
				} else {
					g.a( "数字ON", 180.0F, 190.0F );
				}
				if ( GameState.debugAlpha == 0 ) {
					g.a( "阿尔法OFF", 180.0F, 204.0F );
				} else {
					g.a( "阿尔法ON", 180.0F, 204.0F );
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
				// i2 is declared outside the loop, so it still holds 12 afterwards. The preview
				// then sits at x 12 % 3 * 36 + 20 = 20 and y 12 / 3 * 36 + 40 = 184, just below
				// the grid.
				int i2 = 0;

				for ( i2 = 0; i2 < 12; i2++ ) {
					GameState.drawCharacter( g, i2 % 3 * 36 + 20, i2 / 3 * 36 + 40, GameState.debugFace, GameState.debugBody, 140 + i2, 0 );
				}
				// (frameCount / 10) % 4 picks frame 140, 143, 146 or 149, changing every 10
				// frames.
				if ( ( GameState.frameCount / 10 ) % 4 == 0 ) {
					GameState.drawCharacter( g, i2 % 3 * 36 + 20, i2 / 3 * 36 + 40, GameState.debugFace, GameState.debugBody, 140, 0 );
				} else if ( ( GameState.frameCount / 10 ) % 4 == 1 ) {
					GameState.drawCharacter( g, i2 % 3 * 36 + 20, i2 / 3 * 36 + 40, GameState.debugFace, GameState.debugBody, 143, 0 );
				} else if ( ( GameState.frameCount / 10 ) % 4 == 2 ) {
					GameState.drawCharacter( g, i2 % 3 * 36 + 20, i2 / 3 * 36 + 40, GameState.debugFace, GameState.debugBody, 146, 0 );
				} else if ( ( GameState.frameCount / 10 ) % 4 == 3 ) {
					GameState.drawCharacter( g, i2 % 3 * 36 + 20, i2 / 3 * 36 + 40, GameState.debugFace, GameState.debugBody, 149, 0 );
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
					GameState.drawAnimatedPart( g, 16, i * 30 + 162, 7, i, GameState.frameCount );
					GameState.drawAnimatedPart( g, 34, i * 30 + 162, 5, i, GameState.frameCount );
					GameState.drawAnimatedPart( g, 52, i * 30 + 162, 3, i, GameState.frameCount );
					GameState.drawAnimatedPart( g, 70, i * 30 + 162, 1, i, GameState.frameCount );
					GameState.drawAnimatedPart( g, 88, i * 30 + 162, 0, i, GameState.frameCount );
					GameState.drawAnimatedPart( g, 106, i * 30 + 162, 2, i, GameState.frameCount );
					GameState.drawAnimatedPart( g, 124, i * 30 + 162, 4, i, GameState.frameCount );
					GameState.drawAnimatedPart( g, 142, i * 30 + 162, 6, i, GameState.frameCount );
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
		if ( GameState.modeForm == 99 ) {
			g.b( 30, 30, 30 );
			// Fills a 240 by 240 area before the menu text.
			g.g( 0.0F, 0.0F, 240.0F, 240.0F );
			g.b( 255, 255, 255 );

			// The page number is shown starting from 1.
			g.a( "DEBUG窗口" + ( GameState.debugWindowPage + 1 ), 120.0F, 12.0F, 2 );

			// The highlight row sits at y 35 + 15 * cursorRow and is skipped on page 99.
			if ( GameState.debugWindowPage != 99 ) {
				g.b(  65,  65, 145 );
				g.g( 10.0F, GameState.cursorRow * 15 + 35, 220.0F, 15.0F );
			}

			if ( GameState.debugWindowPage == 0 ) {
				for ( int i = 0; i < 3; i++ ) {
					g.b( 145, 65, 65 );
					// With option values 0 or 1, x = 139 + (1 - value) * 36 gives 139, under "ON",
					// for 1 and 175, under "OFF", for 0; options 0 to 2 use rows at y 50, 65 and
					// 80.
					g.g( 139 + ( 1 - GameState.debugOptions[ i ] ) * 36, i * 15 + 50, 24.0F, 15.0F );
					g.b( 255, 255, 255 );
					g.a( "ON    OFF", 142.0F, i * 15 + 65 - font_h );
				}

				//bgm
				if ( GameState.debugOptions[ 4 ] == 0 ) {
					g.a( "< 消去 >", 70.0F, 98.0F );
				} else {
					g.a( "< bgm" + ( GameState.debugOptions[ 4 ] - 1 ) + " >", 70.0F, 98.0F );
				}
				g.b( 255, 255, 255 );
				if ( GameState.debugOptions[ 5 ] == 0 ) {
					g.a( "< 消去 >", 70.0F, 113.0F );
				} else {
					g.a( "< se" + ( GameState.debugOptions[ 5 ] - 1 ) + " >", 70.0F, 113.0F );
				}
				g.b( 255, 255, 255 );
				g.a( "▼画像更新", 20.0F, 38.0F );
				g.a( "FPS表示", 20.0F, 53.0F );
				g.a( "描画系测定", 20.0F, 68.0F );
				g.a( "连接输出", 20.0F, 83.0F );

				g.a( "BGM", 20.0F, 98.0F );
				g.a( "効果音", 20.0F, 113.0F );

				g.a( "<<                      >>", 20.0F, 128.0F );
				// Indexes 0 to 7 each name an action; any other value leaves only the arrows on
				// this row.
				if ( GameState.debugCheatIndex == 0 ) {
					g.a( "资金增额", 38.0F, 128.0F );
				} else if ( GameState.debugCheatIndex == 1 ) {
					g.a( "设施全部追加", 38.0F, 128.0F );
				} else if ( GameState.debugCheatIndex == 2 ) {
					g.a( "研究点数增加", 38.0F, 128.0F );
				} else if ( GameState.debugCheatIndex == 3 ) {
					g.a( "剩余设施为研究对象", 38.0F, 128.0F );
				} else if ( GameState.debugCheatIndex == 4 ) {
					g.a( "城下町规模上升", 38.0F, 128.0F );
				} else if ( GameState.debugCheatIndex == 5 ) {
					g.a( "工艺品全部所有", 38.0F, 128.0F );
				} else if ( GameState.debugCheatIndex == 6 ) {
					g.a( "总石高强制增加", 38.0F, 128.0F );
				} else if ( GameState.debugCheatIndex == 7 ) {
					g.a( "小街图鉴全开", 38.0F, 128.0F );
				}


				g.a( "<<                      >>", 20.0F, 143.0F );
				// Event index 0 to 3 each have a label; other values show only the arrows.
				if ( GameState.debugEventIndex == 0 ) {
					g.a( "开心事件表示", 38.0F, 143.0F );
				} else if ( GameState.debugEventIndex == 1 ) {
					g.a( "悲伤事件表示", 38.0F, 143.0F );
				} else if ( GameState.debugEventIndex == 2 ) {
					g.a( "收取年贡", 38.0F, 143.0F );
				} else if ( GameState.debugEventIndex == 3 ) {
					g.a( "进入结尾", 38.0F, 143.0F );
				}

				g.a( "<<                      >>", 20.0F, 158.0F );
				// Only index 0 has a label here.
				if ( GameState.debugDisasterIndex == 0 ) {
					g.a( "地震发生", 38.0F, 158.0F );
				}

				// These rows step 15 like the highlight, so cursorRow 9 covers the image-check
				// entry and cursorRow 10 the resident-check entry.
				g.a( "确认画像", 38.0F, 173.0F );

				g.a( "居民确认", 38.0F, 188.0F );
			} else if ( GameState.debugWindowPage == 1 ) {
				g.b( 255, 255, 255 );

				// Entries fill rows 0 to 4 at y 38 to 98; row 5 at y 113 has no label, and entries
				// resume at rows 6 and 7.
				g.a( "人物类型一览表", 38.0F, 38.0F );
				g.a( "旅行者一览与实行", 38.0F, 53.0F );
				g.a( "飞过11周时间", 38.0F, 68.0F );
				g.a( "飞过11年时间", 38.0F, 83.0F );
				g.a( "全体座驾追加", 38.0F, 98.0F );

				g.a( "将地图平缓", 38.0F, 128.0F );
				g.a( "将地图输出", 38.0F, 143.0F );
			}
		}
	}


}
