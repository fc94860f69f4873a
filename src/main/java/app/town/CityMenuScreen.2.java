/*
 * Draws one of five menu screens, picked by GameState.screen: paged help text (7), the top menu
 * (8), settings (9), resident info (10) and building info (11). Nearly all data comes from static
 * GameState fields. Each pass also registers the matching touch areas on DrawHelper.touchPanel, so
 * tappable regions always line up with what was just drawn. baseY and cachedOffset persist between
 * passes to track the selected row across page changes. Some branches write back into GameState
 * (residentIndex, streetCount, streetIds, pageCount), and later lines of the same pass read those
 * values.
 */
package app.town;

import ralrarex.android.ui.Graphics;
import app.layout.SaveManager;

/** 菜单界面：绘制游戏说明、设定、居民信息和建筑信息等面板。 */
public final class CityMenuScreen extends BaseForm {
	/**
	 * Names of the five settings rows. Row index i (0..4) indexes optionLabels, keyMasks and
	 * optionToggles in parallel, so all four arrays must keep the same order and length.
	 */
	protected static final String[] optionNames   = new String[] { "画面","速度","BGM","音效","画面旋转" };
	/**
	 * Choice labels per settings row. Rows 2 and 3 are empty because those rows are drawn as a
	 * number with a slider instead of a list of choices.
	 */
	protected static final String[][] optionLabels= new String[][] { {"描画优先","速度优先"},{"高速","普通"},{} ,{},{"自动","固定"} };
	/**
	 * Per-row key passed to getValue to read the row's current value, and to encodeValue to build
	 * the value carried by each choice's touch area.
	 */
	protected static final int[] keyMasks         = new int[] { 0x00060000,0x00070000,0x00080000,0x00090000,0x000B0000 };
	/**
	 * When true, the stored value is flipped with (v+1)%2 before it is compared with a label
	 * index. For row 0, a stored 0 therefore shows label 1 ("速度优先") as selected.
	 */
	protected static final boolean[] optionToggles= new boolean[] { true,true,false,false,false };
	/**
	 * Page seen on the previous pass of screens 10 and 11. Together with baseY it detects when the
	 * cursor or page has changed.
	 */
	private int cachedOffset;
	/**
	 * Only read here. It drives the arrow wobble (animFrame%20)/5, which moves each settings arrow
	 * 0 to 3 px outward.
	 */
	private int animFrame;
	public int state;
	private SaveManager mSaveManager;
	public int focusIndex = -1;
	public int count = 0;
	/**
	 * Passed with count to drawMenu for screen 8.
	 */
	public int menuY = 0;
	protected ralrarex.android.engine.data.Record record = new ralrarex.android.engine.data.Record();
	protected ralrarex.android.info.Entry entry = new ralrarex.android.info.Entry();
	public boolean active;
	/**
	 * On screen 9, the highlighted settings row (0..4), which also picks the help text shown under
	 * the rows. On screens 10 and 11 it is recomputed as cursor plus page.
	 */
	private int baseY;
	/**
	 * Does the whole screen in one pass. The screen checks are separate ifs rather than else-ifs,
	 * but screen holds one value, so only one block runs per call.
	 */
	private void drawPanel(Graphics dp) {
		dp.resetState();
		// The help title shows helpPage+1 of 25, so helpPage runs 0..24. Page 24 draws a picture
		// scene, and pages 0..23 draw text.
		if(GameState.screen==7) {
			GameState.drawTitle(dp,180,180,11,localize("游戏方法")+" "+(GameState.helpPage+1)+"/25");
			GameState.drawFrame(dp,37,66,203,213);
			// (tick/4)%3 steps through 0, 1, 2 every four ticks. The left arrow drifts left and
			// the right arrow drifts right, and they register 0x10 and 0x12 with directions 3 and
			// 1.
			DrawHelper.touchPanel.addArrow(dp,40-(GameState.tick/4)%3,48,mSaveManager.arrows.images[0],3,0x10);
			DrawHelper.touchPanel.addArrow(dp,200+(GameState.tick/4)%3,48,mSaveManager.arrows.images[0],1,0x12);
			dp.setColor(0,0,60);
			if(GameState.helpPage==24) {
				dp.drawString("献给阿青",120,78,2);
				int[] bs=new int[] { 0,0,3,3,4,4,4,3,3,0,0,0,3,3,4,4,4,3,3,0,0,0,2,1,2,1,2,1,2,1,2,1,2,1,2,1,0 };
				int bi=GameState.tick;
				dp.setColor(64,64,64);
				dp.fillRect(65,99,110,62);
				// The clip box sits 1 px inside the grey rectangle filled just above, so the scene
				// images cannot paint over its border.
				dp.setClip(66,100,108,60);
				dp.drawImage(GameState.logoImages[0],66,100,42,15,108,60);
				dp.drawImage(GameState.logoImages[0],86,138,0,80,25,19);
				GameState.drawSprite(dp,89,128,90,0,21);
				// Cycles through four walk frames, advancing every 5 ticks, offset by 6 into the
				// sprite set.
				GameState.drawSprite(dp,130,127,53,51,GameState.walkFrames[(GameState.tick/5)%4]+6);
				GameState.drawSprite(dp,164,122,49,50,0);
				// Cleared before the two characters, because they sit at x 45 and 179, outside the
				// clip box.
				dp.clearClip();
				GameState.drawCharacter(dp,45,126,5,0,GameState.tick);
				GameState.drawCharacter(dp,179,126,0,0,GameState.tick);
				dp.drawString("大江户之城",120,170,2);
				dp.drawString("(C)星辰工作室",120,188,2);
			} else {
			// All help text in one flat array, seven entries per page: page p shows ls[p*7]
			// through ls[p*7+6]. Empty strings pad a section so the next heading starts on a new
			// page.
			String[] ls=new String[] {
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
			if(ls[GameState.helpPage*7].indexOf("▼城")>=0) {
				// Drawn only when the page's first line contains the castle heading. The icon's x
				// moves 63 px right when checkFlag() is false.
				dp.drawImage(GameState.iconImage,123+(checkFlag()?0:63),75,53,58,15,15);
			}
			// Row y is 79+11+iy*18-12 = 78+18*iy, giving 78, 96 … 186. Entries past the end of ls
			// are skipped, and if the whole page is past the end, only row 0 shows the placeholder
			// text.
			for(int iy=0;iy<7;iy++) {
				if(ls.length>GameState.helpPage*7+iy) { dp.drawString(ls[GameState.helpPage*7+iy],48,79+11+iy*18-12); }
				else { if(iy==0){ dp.drawString("玩法施工中",48,79+11+iy*18-12); } }
			}
			}
		}
		if(GameState.screen==8) {
			// Screen 8 is a four-entry menu whose cursor position comes from GameState.cursor.
			drawMenu(dp,new String[] {"居民","城下町","建物一覧","収支情報"},count,menuY,GameState.cursor);
		}
		if(GameState.screen==9) {
			GameState.drawTitle(dp,210,193,0,"设定変更");
			GameState.drawFrame(dp,21,50,219,176);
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
				// checkFlag() is false, a fixed 56 is used instead.
				int ww=36;
				if(i==2 || i==3) { ww=54; }
				if(i==4) { ww=48; }
				if(baseY==i) {
					dp.setColor(159,189,255);
					if(checkFlag()) { ww+=2; dp.fillRect(ix-1,iy-1,ww,14); } else { dp.fillRect(ix-1,iy-1,56,14); }
				}
				// A row-wide area from x -120 to well past the name. It carries 0x00020000|i, so
				// the row index is in the low bits.
				DrawHelper.touchPanel.addArea(dp,6,-120,iy-6,(ix+30)+120,24,(0x00020000|i));
				dp.setColor(30,30,30);
				dp.drawString(optionNames[i],ix,iy);
				// The current stored value. It is flipped for toggled rows so that vi equals the
				// index of the label that should be highlighted.
				int vi=getValue(keyMasks[i],0);
				if(optionToggles[i]) { vi=(vi+1)%2; }
				if(i!=2 && i!=3) {
					// Choice rows (0, 1 and 4): each label is centred between the bounds
					// columnBounds returns for column q between ex1 and ex2.
					for(int q=0;q<optionLabels[i].length;q++) {
						int[] vs=mSaveManager.columnBounds(ex1,ex2,q);
						boolean ov=false;
						// Row 4 is not matched by index. Choice 0 is selected when the value is
						// -1, and choice 1 for any other value.
						if(i!=4) { if(vi==q) { ov=true; } }
						else { if( q==0 && vi==-1) { ov=true; } if( q==1 && vi!=-1) { ov=true; } }
						// A 54 px highlight centred on the column midpoint: mid-26-1 puts its left
						// edge 27 px left of centre.
						if(ov) { dp.setColor(159,189,255); dp.fillRect(vs[0]+(vs[1]-vs[0])/2-26-1,iy-1,54,14); }
						dp.setColor(30,30,30);
						if(i==1 && q==0) {
						  // The speed row's first choice is greyed while progress.flags[11] is 0,
						  // matching the row's red note that it can only be changed after clearing
						  // the game.
						  if(mSaveManager.progress.flags[11]==0) { dp.setColor(0x80,0x80,0x80); }
						}
						dp.drawString(optionLabels[i][q],vs[0]+(vs[1]-vs[0])/2,iy,2);
						// The value a tap stores. Row 4 stores -1 for its first choice and
						// Rng.currentOrientation() for its second. Toggled rows invert back with
						// (q+1)%2, so tapping label q stores the value that later displays as q.
						int ovi=q;
						if(i==4) { ovi=q==0 ? -1 : Rng.currentOrientation(); } else {
							if(optionToggles[i]) { ovi=(q+1)%2; }
							// While flag 11 is 0, the greyed first speed choice stores 0, which
							// displays as index 1 ("普通"). Tapping it therefore leaves the speed at
							// normal.
							if(i==1 && q==0) { if(mSaveManager.progress.flags[11]==0){ ovi=0; } }
						}
						// The first choice's area starts right after the name (ix+30) and ends at
						// vs[1]+2. Later choices start at vs[0]-2 and run 240 px to the right.
						// Both link to the row area 0x00020000|i.
						if(q==0) {
							DrawHelper.touchPanel.addArea(dp,6,ix+30,iy-6,(vs[1]+2)-(ix+30),24,encodeValue(keyMasks[i],ovi),ralrarex.android.touch.TouchArea.create().link(0x00020000|i));
						} else {
							DrawHelper.touchPanel.addArea(dp,6,vs[0]-2,iy-6,240,24,encodeValue(keyMasks[i],ovi),ralrarex.android.touch.TouchArea.create().link(0x00020000|i));
						}
					}
					// Side arrows wobble outward by 0 to 3 px as animFrame advances.
					mSaveManager.arrows.draw(dp,ex1-7-(animFrame%20)/5,iy+4,0,3);
					mSaveManager.arrows.draw(dp,ex2+0+(animFrame%20)/5,iy+4,0,1);
				} else {
					// Numeric rows (BGM and sound effects): the value is drawn as a number at
					// ex1-12.
					dp.setColor(Graphics.rgb(30,30,30));
					dp.drawNumber((long)vi,(float)(ex1-12),(float)iy);
					// Tapping left of the number links to 0x00010010, and tapping right of the
					// track links to 0x00010012. Both carry the row value 0x00020000|i.
					DrawHelper.touchPanel.addArea(dp,21,ix+30,iy-6,ex1+20-(ix+30),24,(0x00020000|i),ralrarex.android.touch.TouchArea.create().link(0x00010010));
					DrawHelper.touchPanel.addArea(dp,20,ex2-20,iy-6,240,24,(0x00020000|i),ralrarex.android.touch.TouchArea.create().link(0x00010012));
					// The slider track spans ex1+25 to ex2-25, which is 62 px wide. Unlike the
					// other areas, it is given translated coordinates (dp.getTranslateX()+ex1+25,
					// dp.getTranslateY()).
					DrawHelper.touchPanel.addArea(dp,19,ex1+25,iy-6,ex2-ex1-50,24,keyMasks[i],ralrarex.android.touch.TouchArea.slider(dp.getTranslateX()+ex1+25,dp.getTranslateY(),ex2-ex1-50).flags(4).link(0x00020000|i));
				}
				iy+=24;
			}
			// The description block sits below the rows. Its two lines depend on which row baseY
			// highlights, and row 1 adds a red second line.
			iy=paddedSize(dims[8]);
			if(baseY==0) {
				dp.setColor(Graphics.rgb(30,30,30));
				dp.drawString("以处理速度优先",dims[9]+15,iy,17);
				dp.drawString("将省略一部分显示效果",dims[9]+15,iy+18,17);
			} else if(baseY==1) {
				dp.setColor(Graphics.rgb(30,30,30));
				dp.drawString("变更游戏的动作速度",dims[9]+15,iy,17);
				dp.setColor(Graphics.rgb(0xC8,0,0));
				dp.drawString("游戏通关后可以变更",dims[9]+15,iy+18);
			} else if(baseY==2 || baseY==3) {
				dp.setColor(Graphics.rgb(30,30,30));
				dp.drawString("游戏中的音量",dims[9]+15,iy,17);
				dp.drawString("设定",dims[9]+15,iy+18,17);
			} else if(baseY==4) {
				dp.setColor(Graphics.rgb(30,30,30));
				dp.drawString("设定画面是否随着机体",dims[9]+15,iy,17);
				dp.drawString("的方向而旋转",dims[9]+15,iy+18,17);
			}
		}
		if(GameState.screen==10) {
			// infoMode 0 shows a resident's info. Any other mode is the craft challenge, which
			// first overwrites GameState.residentIndex with challengers[column] so everything
			// below shows the chosen challenger.
			if(GameState.infoMode==0) {
				GameState.drawTitle(dp,220,170,11,localize("居民信息")+"  "+GameState.personNames[GameState.residentType[GameState.residentIndex]]);
			} else {
				GameState.residentIndex=GameState.challengers[GameState.column];
				GameState.drawTitle(dp,220,170,11,localize("工匠制作挑战")+" "+(GameState.column+1)+"/"+GameState.challengerCount);
				// Page arrows appear only when more than one challenger can be cycled through.
				if(GameState.challengerCount>1) {
					DrawHelper.touchPanel.addArrow(dp,24-(GameState.tick/4)%3,53,mSaveManager.arrows.images[0],3,0x10);
					DrawHelper.touchPanel.addArrow(dp,214+(GameState.tick/4)%3,53,mSaveManager.arrows.images[0],1,0x12);
				}
			}
			GameState.drawFrame(dp,17,85,219,195);
			// baseY stores cursor+page. If the cursor no longer equals baseY-cachedOffset, or the
			// page moved, both are refreshed. For example, page 1 with cursor 2 gives baseY 3, and
			// the next pass with the same values sees 2 == 3-1 and leaves them unchanged.
			if(GameState.cursor!=baseY-cachedOffset || GameState.page!=cachedOffset) {
				cachedOffset=GameState.page;
				baseY=GameState.cursor+cachedOffset;
			}
			// A vertical pager strip on the right edge. Screen 10 always has two pages.
			DrawHelper.touchPanel.addArea(dp,12,220,86,3,107,0x00040000,ralrarex.android.touch.TouchArea.pager(new int[] { 2,1,0x00020000 }).flags(4));
			if(GameState.page==0) {
				dp.setColor(0xFF,0xFF,0xDC);
				dp.fillRect(28,94,93,53);
				dp.setColor(0xFF,0xFF,0xDC);
				dp.fillRect(28,148,93,17);
				dp.setClip(28,94,93,53);
				// The home picture is drawn only when the resident has a home (index >= 0).
				// spriteLayout 1 shifts it 15 px right, and 2 shifts it 15 px left.
				if(GameState.residentHome[GameState.residentIndex]>=0){
					int ox=0;
					if(GameState.spriteLayout[GameState.buildingTypes[GameState.residentHome[GameState.residentIndex]]]==1) { ox=15; }
					else { if(GameState.spriteLayout[GameState.buildingTypes[GameState.residentHome[GameState.residentIndex]]]==2) { ox=-15; } }
					GameState.drawBuilding(dp,42+ox,105,GameState.buildingTypes[GameState.residentHome[GameState.residentIndex]]);
				}
				dp.clearClip();
				// The resident sprite walks through four frames, advancing every 6 ticks, offset
				// by 3.
				GameState.drawSprite(dp,86,114,GameState.residentLooks[GameState.residentIndex],GameState.residentPalette(GameState.residentIndex),GameState.walkFrames[(GameState.tick/6)%4]+3);
				if(GameState.infoMode==0) {
					// Column 0 is the job-change button and column 1 the use-craft button. Without
					// any building of type 26, job change shows a hint and its label is greyed.
					if(GameState.column==0) {
						if(GameState.builtCounts[26]==0){ dp.setColor(30,30,30); dp.drawString("有城的话可以转职",120,198,2); }
						else { dp.setColor(60,100,200); dp.drawString("上下键移动按决定转职",120,198,2); }
					} else {
						dp.setColor(60,100,200); dp.drawString("按决定使用工艺品",120,198,2);
					}
					dp.setColor(0xFF,0xB1,0x9F);
					// x = 33+column*96 gives 33 or 129, which match the two button areas
					// registered below with values 0x000F0000 and 0x000F0001.
					dp.fillRect(33+GameState.column*96,171,78,14);
					dp.drawImage(GameState.uiImage,33+GameState.column*96+72+6-(GameState.tick/5)%3,173,66,0,16,10);
					DrawHelper.touchPanel.addArea(dp,3,33,171,78,14,(0x000F0000));
					DrawHelper.touchPanel.addArea(dp,3,129,171,78,14,(0x000F0001));
					dp.setColor(30,30,30);
					if(GameState.builtCounts[26]==0) { dp.setColor(100,100,100); }
					dp.drawString("变更职业",72,172,2);
					dp.setColor(30,30,30);
					dp.drawString("使用工艺品",168,172,2);
				} else if(GameState.infoMode==1) {
					GameState.drawItem(dp,94,92,57);
					dp.setColor(30,30,30);
					dp.drawString(localizeWithSuffix("<0>开始挑战",localize(GameState.personNames[GameState.residentType[GameState.residentIndex]])),120,172,2);
					dp.setColor(0xFF,0xB1,0x9F);
					dp.fillRect(52,197,136,14);
					dp.drawImage(GameState.uiImage,185+(GameState.tick/6)%2,200,66,0,16,10);
					dp.setColor(30,30,30);
					// A craft with level 0 has not been made yet, so the button starts crafting.
					// Otherwise it raises the craft's level.
					if(GameState.craftLevels[GameState.craftIndex]==0){ dp.drawString("按决定开始制作",120,198,2); }
					else { dp.drawString("決定等级提升",120,198,2); }
					DrawHelper.touchPanel.addArea(dp,2,52,197,136,14,(0x00020000),ralrarex.android.touch.TouchArea.create());
				}
				dp.setColor(0xE0,0xFF,0xE0);
				dp.fillRect(128,94,80,71);
				// Four stat rows 18 px apart. Each icon is taken from iconImage at x = i*16.
				for(int i=0;i<4;i++) {
					dp.setColor(60,100,200);
					dp.drawString(GameState.statNames[i],148,107+i*18-12);
					dp.drawImage(GameState.iconImage,128,108+i*18-10-4,i*16,0,16,16);
					dp.setColor(30,30,30);
					GameState.drawValue(dp,202,108+i*18-11,GameState.stat(GameState.residentType[GameState.residentIndex],i),0,1);
				}
				dp.setColor(60,100,200);
				dp.drawString("石高",36,150);
				// The value shown comes from residentValue when the home's category is 1, and
				// otherwise from buildingValue of the home building.
				if(GameState.buildingCategory[GameState.buildingTypes[GameState.residentHome[GameState.residentIndex]]]==1) {
					GameState.drawNumber(dp,110,152,GameState.residentValue(GameState.residentIndex),0,1,3);
				} else {
					GameState.drawNumber(dp,110,152,GameState.buildingValue(GameState.residentHome[GameState.residentIndex]),0,1,3);
				}
				dp.drawString(GameState.jobNames[GameState.residentJob[GameState.residentIndex]],32,70);
				dp.drawImage(GameState.uiImage,79,72,77,10,16,10);
				// The job level badge is cut from uiImage at x 131+level*10, y 20+(level/5)*12.
				// Level 3 uses (161,20), and level 5 moves down a row to (181,32).
				dp.drawImage(GameState.uiImage,96,71,131+(GameState.jobLevels[GameState.residentType[GameState.residentIndex]][GameState.residentJob[GameState.residentIndex]]*10),20+(GameState.jobLevels[GameState.residentType[GameState.residentIndex]][GameState.residentJob[GameState.residentIndex]]/5)*12,10,12);
				dp.setColor(60,100,200);
				dp.drawString(loadResource("11,-12,+1"),"钱包",130,70);
				GameState.drawValue(dp,212,72,GameState.wallets[GameState.residentIndex],1,1);
				dp.drawImage(GameState.iconImage,155,70,39,59,14,13);
			} else if(GameState.page==1) {
				dp.setColor(60,100,200);
				dp.drawString("经历的职业及可使用的座驾",120,70,2);
				dp.setColor(30,30,30);
				// Five job rows at y = 19*i+97. The current job gets a green rectangle 1 px larger
				// than its box. Unlearned jobs (level 0) are shown greyed for indices 0..3 only,
				// so index 4 stays hidden until learned.
				for(int i=0;i<5;i++) {
					if(GameState.residentJob[GameState.residentIndex]==i) {
						dp.setColor(0xA8,0xFF,0xA8);
						dp.fillRect(23,(1+i)*19+72+18-12-2-1,76,18);
					}
					if(GameState.jobLevels[GameState.residentType[GameState.residentIndex]][i]==0) {
						if(i<=3) {
							dp.setColor(0xFF,0xF5,0xFF);
							dp.fillRect(24,(1+i)*19+72+18-12-2,74,16);
							dp.setColor(0xC8,0xC8,0xC8);
							dp.drawString(GameState.jobNames[i],26,(1+i)*19+72+18-12);
						}
					} else {
						dp.setColor(0xFF,0xF5,0xFF);
						dp.fillRect(24,(1+i)*19+72+18-12-2,74,16);
						dp.setColor(60,100,200);
						dp.drawString(GameState.jobNames[i],26,(1+i)*19+72+18-12);
					}
					// Only learned jobs get a level badge, using the same source formula as the
					// page 0 badge.
					if(GameState.jobLevels[GameState.residentType[GameState.residentIndex]][i]>0) {
						dp.setColor(30,30,30);
						dp.drawImage(GameState.uiImage,72,(1+i)*19+72+18-12+2,77,10,13,10);
						dp.drawImage(GameState.uiImage,86,(1+i)*19+72+18-12+1,131+(GameState.jobLevels[GameState.residentType[GameState.residentIndex]][i]*10),20+(GameState.jobLevels[GameState.residentType[GameState.residentIndex]][i]/5)*12,10,12);
					}
				}
				int rideCount=0;
				// Three ride slots read rides[residentIndex][1..3], and index 0 is not read here.
				// Each slot is clipped to its own 100x28 box, and rideCount counts the owned
				// rides.
				for(int i=0;i<3;i++) {
					dp.setColor(0xE0,0xFF,0xE1);
					dp.fillRect(107,95+i*31,102,30);
					dp.setClip(108,95+i*31+1,100,28);
					if(GameState.rides[GameState.residentIndex][1+i]>0) {
						rideCount++;
						if(i==0) {
							GameState.drawSprite(dp,120,97,GameState.residentLooks[GameState.residentIndex],GameState.residentPalette(GameState.residentIndex),GameState.walkFrames[(GameState.tick/4)%4]+106);
							dp.setColor(60,100,200);
							dp.drawString("马",152,96);
							dp.setColor(30,30,30);
							dp.drawString(loadResource("11,+2,+1"),"距离 +10",206,111,4);
						}
						if(i==1) {
							GameState.drawSprite(dp,120,126,GameState.residentLooks[GameState.residentIndex],GameState.residentPalette(GameState.residentIndex),GameState.walkFrames[(GameState.tick/3)%4]+166);
							dp.setColor(60,100,200);
							dp.drawString("白马",152,127);
							dp.setColor(30,30,30);
							dp.drawString(loadResource("11,+2,+1"),"距离 +20",206,142,4);
						}
						if(i==2) {
							GameState.drawSprite(dp,120,159,GameState.residentLooks[GameState.residentIndex],GameState.residentPalette(GameState.residentIndex),294+((GameState.tick/6)%2));
							dp.setColor(60,100,200);
							dp.drawString("小汽车",152,158);
							dp.setColor(30,30,30);
							dp.drawString(loadResource("11,+2,+1"),"距离  ∞",203,173,4);
						}
					}
					dp.clearClip();
				}
				if(rideCount==0) {
					dp.setColor(30,30,30);
					dp.drawString("无座驾",160,104,2);
				}
				dp.setColor(60,100,200);
				dp.drawString(loadResource(",-6"),"移动距离　步行",26,198);
				dp.drawString("最大",152,198);
				dp.setColor(30,30,30);
				GameState.drawNumber(dp,127,200,GameState.moveRange(GameState.residentIndex,0),0,1,0);
				if(checkFlag()) { dp.drawImage(GameState.uiImage,128,201,94,10,16,9); }
				else { dp.drawImage(GameState.uiImage,128,201,44,72,16,9); }
				// rideCount is reused as a running maximum: it starts from the number of owned
				// rides and ends as the largest moveRange over modes 0..3. A result of 999 is
				// drawn as ∞.
				for(int q=0;q<4;q++) { if(rideCount<GameState.moveRange(GameState.residentIndex,q)) { rideCount=GameState.moveRange(GameState.residentIndex,q); } }
				if(rideCount==999) { dp.drawString("∞",198,198,4); }
				else {
					GameState.drawNumber(dp,195,200,rideCount,0,1,0);
					if(checkFlag()) { dp.drawImage(GameState.uiImage,196,201,94,10,16,9); }
					else { dp.drawImage(GameState.uiImage,196,201,44,72,16,9); }
				}
			}
		}
		if(GameState.screen==11) {
			// The street list is rebuilt on every pass from row selectedBuilding of
			// streetMembership. streetIds[0..streetCount-1] then holds the indices of streets
			// containing this building.
			GameState.streetCount=0;
			for(int i=0;i<GameState.streetTotal;i++) { if(GameState.streetMembership[GameState.selectedBuilding][i]>0) { GameState.streetIds[GameState.streetCount++]=i; } }
			// Only category 2 buildings show their level in the title.
			if(GameState.buildingCategory[GameState.buildingTypes[GameState.selectedBuilding]]==2) {
				GameState.drawTitle(dp,220,170,11,localize("建筑情报")+" "+localize(GameState.buildingNames[GameState.buildingTypes[GameState.selectedBuilding]])+" "+localizeWithNumber("Lv.<0>",GameState.buildingLevels[GameState.buildingTypes[GameState.selectedBuilding]]));
			} else {
				GameState.drawTitle(dp,220,170,11,localize("建筑情报")+" "+localize(GameState.buildingNames[GameState.buildingTypes[GameState.selectedBuilding]]));
			}
			GameState.drawFrame(dp,17,85,219,195);
			// Most categories have a single page. Category 4 gets 2+(streetCount-1)/6 pages, and
			// everything else 3+(streetCount-1)/6. Java division truncates toward zero, so 0
			// streets gives (-1)/6 = 0 and 2 or 3 pages, while 7 streets gives 1 extra page. Each
			// street page lists six entries.
			if(GameState.buildingCategory[GameState.buildingTypes[GameState.selectedBuilding]]==3) {
				GameState.pageCount=1;
			} else if(GameState.buildingCategory[GameState.buildingTypes[GameState.selectedBuilding]]==4) {
				GameState.pageCount=2+(GameState.streetCount-1)/6;
			} else if(GameState.buildingCategory[GameState.buildingTypes[GameState.selectedBuilding]]==5) {
				GameState.pageCount=1;
			} else if(GameState.buildingCategory[GameState.buildingTypes[GameState.selectedBuilding]]==6) {
				GameState.pageCount=1;
			} else if(GameState.buildingCategory[GameState.buildingTypes[GameState.selectedBuilding]]==7) {
				GameState.pageCount=1;
			} else if(GameState.buildingCategory[GameState.buildingTypes[GameState.selectedBuilding]]==8) {
				GameState.pageCount=1;
			} else if(GameState.buildingCategory[GameState.buildingTypes[GameState.selectedBuilding]]==10) {
				GameState.pageCount=1;
			} else if(GameState.buildingKind[GameState.buildingTypes[GameState.selectedBuilding]]==47) {
				GameState.pageCount=1;
			} else {
				GameState.pageCount=3+(GameState.streetCount-1)/6;
			}
			if(GameState.cursor!=baseY-cachedOffset || GameState.page!=cachedOffset) {
				cachedOffset=GameState.page;
				baseY=GameState.cursor+cachedOffset;
			}
			// The pager uses the pageCount just computed, so it must be set before this area is
			// registered.
			DrawHelper.touchPanel.addArea(dp,12,220,86,3,107,0x00040000,ralrarex.android.touch.TouchArea.pager(new int[] { GameState.pageCount,1,0x00020000 }).flags(4));
			if(GameState.page<=1) {
				// The building's label appears on page 0, and also on page 1 unless the category
				// is 4, whose page 1 is already the street list.
				if(GameState.page==0 || (GameState.page==1 && GameState.buildingCategory[GameState.buildingTypes[GameState.selectedBuilding]]!=4)) {
					dp.setColor(90,50,30);
					dp.drawString(GameState.buildingLabels[GameState.selectedBuilding],28,70);
				}
				if(GameState.buildingCategory[GameState.buildingTypes[GameState.selectedBuilding]]==2) {
					dp.setColor(60,100,200);
					dp.drawString("商品价格",114,70);
					dp.setColor(30,30,30);
					// When the current price exceeds the base price, the current price is drawn
					// right-aligned. The value drawNumber returns is then used to place the
					// separator image and the base price to its left.
					if(GameState.basePrices[GameState.buildingTypes[GameState.selectedBuilding]][0]<GameState.productPrice(0,GameState.selectedBuilding)) {
						int cnt1=GameState.drawNumber(dp,216,72,GameState.productPrice(0,GameState.selectedBuilding),1,1,3);
						dp.drawImage(GameState.numberImage,196-cnt1,72,100,0,8,10);
						GameState.drawValue(dp,196-cnt1-2,72,GameState.basePrices[GameState.buildingTypes[GameState.selectedBuilding]][0],0,1);
					} else {
						GameState.drawValue(dp,200,72,GameState.productPrice(0,GameState.selectedBuilding),1,-1);
					}
					// The use-craft button is registered only on page 0.
					if(GameState.page==0) {
						dp.setColor(0xFF,0xB1,0x9F);
						dp.fillRect(63,197,114,14);
						dp.drawImage(GameState.uiImage,177-(GameState.tick/5)%3,199,66,0,16,10);
						DrawHelper.touchPanel.addArea(dp,3,63,197,114,14,(0x00020000));
						dp.setColor(30,30,30);
						dp.drawString("使用工艺品",120,198,2);
					}
				}
			}
			if(GameState.page==0) {
				if(GameState.buildingCategory[GameState.buildingTypes[GameState.selectedBuilding]]!=2) {
					// Upkeep is shown for non-shop buildings only when it is above zero.
					if(GameState.upkeep[GameState.buildingTypes[GameState.selectedBuilding]]>0) {
						dp.setColor(60,100,200);
						dp.drawString("每月维持费",114,70);
						dp.setColor(30,30,30);
						dp.drawString(formatCount("两",GameState.upkeep[GameState.buildingTypes[GameState.selectedBuilding]]),216,70,4);
					}
				}
				// hy positions the picture panel at x hy-14. The default branch subtracts 40,
				// giving a panel at x 30 beside its stats box. All other branches leave hy at 84,
				// giving x 70.
				int hy=84;
				if(GameState.buildingCategory[GameState.buildingTypes[GameState.selectedBuilding]]==8) {
					dp.setColor(60,100,200);
					dp.drawString("住宿客",120,94);
					int imd=-1;
					// Every resident is scanned and the last traveler lodged here wins. -1 means
					// nobody is lodging.
					for(int i=0;i<GameState.residentCount;i++) { if(GameState.travelerFlags[i]>0 && GameState.residentHome[i]==GameState.selectedBuilding) { imd=i; } }
					if(imd==-1) {
						dp.setColor(30,30,30);
						dp.drawString("有一个住宿客的预定",120,174,2);
					} else {
						dp.setColor(30,30,30);
						dp.drawString(localizeWithSuffix("<0> 一行正在投宿",localize(GameState.groupNames[GameState.travelerGroup[GameState.travelerIds[imd]]])),120,174,2);
					}
					dp.setColor(60,100,200);
					dp.drawString(loadResource("11,-6,+1"),"基本石高",28,198);
					dp.drawString(loadResource("11,,+1"),"石高ｱｯﾌﾟ",120,198);
					GameState.drawNumber(dp,112,200,GameState.baseValues[GameState.buildingTypes[GameState.selectedBuilding]],0,1,0);
					// The increase is buildingValue minus the type's base value. Its x moves 4 px
					// right when checkFlag() is false.
					GameState.drawNumber(dp,208+(checkFlag()?0:4),200,GameState.buildingValue(GameState.selectedBuilding)-GameState.baseValues[GameState.buildingTypes[GameState.selectedBuilding]],2,1,1);
				} else if(GameState.buildingCategory[GameState.buildingTypes[GameState.selectedBuilding]]==3) {
					dp.drawString("周围店铺的石高容易提升",120,174,2);
					dp.setColor(60,100,200);
					dp.drawString(loadResource("11,-6,+1"),"基本石高",28,198);
					dp.drawString(loadResource("11,,+1"),"石高提升",120,198);
					GameState.drawNumber(dp,112,200,GameState.baseValues[GameState.buildingTypes[GameState.selectedBuilding]],0,1,0);
					GameState.drawNumber(dp,208+(checkFlag()?0:4),200,GameState.buildingValue(GameState.selectedBuilding)-GameState.baseValues[GameState.buildingTypes[GameState.selectedBuilding]],2,1,1);
				} else if(GameState.buildingCategory[GameState.buildingTypes[GameState.selectedBuilding]]==4) {
					dp.drawString("所有职业都能得到收入",120,174,2);
					dp.setColor(60,100,200);
					dp.drawString(loadResource("11,-8,+1"),"基本石高",28,198);
					dp.drawString(loadResource("11,-2,+1"),"石高提升",120,198);
					GameState.drawNumber(dp,112,200,GameState.baseValues[GameState.buildingTypes[GameState.selectedBuilding]],0,1,0);
					GameState.drawNumber(dp,208+(checkFlag()?0:10),200,GameState.buildingValue(GameState.selectedBuilding)-GameState.baseValues[GameState.buildingTypes[GameState.selectedBuilding]],2,1,1);
				} else if(GameState.buildingCategory[GameState.buildingTypes[GameState.selectedBuilding]]==5) {
					dp.drawString("周围店铺的石高也有提升",120,174,2);
					dp.setColor(60,100,200);
					dp.drawString(loadResource("11,-6,+1"),"基本石高",28,198);
					dp.drawString(loadResource("11,,+1"),"石高提升",120,198);
					GameState.drawNumber(dp,112,200,GameState.baseValues[GameState.buildingTypes[GameState.selectedBuilding]],0,1,0);
					GameState.drawNumber(dp,208+(checkFlag()?0:4),200,GameState.buildingValue(GameState.selectedBuilding)-GameState.baseValues[GameState.buildingTypes[GameState.selectedBuilding]],2,1,1);
				} else if(GameState.buildingCategory[GameState.buildingTypes[GameState.selectedBuilding]]==6) {
					dp.drawString("农民耕耘得到收入",120,174,2);
					dp.setColor(60,100,200);
					dp.drawString("石高越高收入越增加",120,198,2);
				} else if(GameState.buildingCategory[GameState.buildingTypes[GameState.selectedBuilding]]==7) {
					dp.drawString("工匠和商人得到收入",120,174,2);
					dp.setColor(60,100,200);
					dp.drawString("周围建筑中也能发现工艺品",120,198,2);
				} else if(GameState.buildingCategory[GameState.buildingTypes[GameState.selectedBuilding]]==10) {
					dp.drawString("居民们集中在一起提高能力",120,174,2);
					dp.setColor(60,100,200);
					dp.drawString(loadResource("11,-6,+1"),"基本石高",28,198);
					dp.drawString(loadResource("11,,+1"),"石高提升",120,198);
					GameState.drawNumber(dp,112,200,GameState.baseValues[GameState.buildingTypes[GameState.selectedBuilding]],0,1,0);
					GameState.drawNumber(dp,208+(checkFlag()?0:4),200,GameState.buildingValue(GameState.selectedBuilding)-GameState.baseValues[GameState.buildingTypes[GameState.selectedBuilding]],2,1,1);
				} else if(GameState.buildingKind[GameState.buildingTypes[GameState.selectedBuilding]]==47) {
					dp.setColor(60,100,200);
					dp.drawString("新居民搬迁过来",120,174,2);
					dp.setColor(60,100,200);
					dp.drawString(loadResource("11,-6,+1"),"基本石高",28,198);
					dp.drawString(loadResource("11,,+1"),"石高提升",120,198);
					GameState.drawNumber(dp,112,200,GameState.baseValues[GameState.buildingTypes[GameState.selectedBuilding]],0,1,0);
					GameState.drawNumber(dp,208+(checkFlag()?0:4),200,GameState.buildingValue(GameState.selectedBuilding)-GameState.baseValues[GameState.buildingTypes[GameState.selectedBuilding]],2,1,1);
				} else {
					dp.setColor(0xE0,0xFF,0xE0);
					dp.fillRect(128,94,80,71);
					for(int i=0;i<4;i++) {
						dp.setColor(60,100,200);
						dp.drawString(GameState.statNames[i],148,107+i*18-12);
						dp.drawImage(GameState.iconImage,128,108+i*18-10-4,i*16,0,16,16);
						// Affinity is drawn as a count of marks. Positive counts draw marks from x
						// 175 in 10 px steps, and from the fourth mark on a different image is
						// drawn over the earlier positions: 4 draws three marks and then one at
						// 175 again. Negative counts draw -cnt1 marks of a third image, and 0
						// draws nothing.
						int cnt1=GameState.affinityLevel(GameState.affinity(0,GameState.selectedBuilding,i));
						if(cnt1>=0) {
							for(int q=0;q<cnt1;q++) { if(q >= 3) { dp.drawImage(GameState.numberImage,(q-3)*10+175,107+i*18-9,92,31,8,9); } else { dp.drawImage(GameState.numberImage,q*10+175,107+i*18-9,92,11,8,9); } }
						} else {
							if(cnt1<0) { for(int q=0;q<-cnt1;q++) { dp.drawImage(GameState.numberImage,q*10+175,107+i*18-9,100,21,8,9); } }
						}
					}
					// Level 5 or above shows the maximum-level notice and no progress bar.
					if(GameState.buildingLevels[GameState.buildingTypes[GameState.selectedBuilding]]>=5) {
						dp.setColor(30,30,255);
						dp.drawString("建筑物达到最高等级",120,172,2);
						hy-=40;
					} else {
						// The threshold for the current level is at index level-1, and remaining
						// is that threshold minus the type's usage count.
						if(GameState.levelThresholds[GameState.buildingTypes[GameState.selectedBuilding]][GameState.buildingLevels[GameState.buildingTypes[GameState.selectedBuilding]]-1]>0) {
							dp.setColor(30,30,30);
							dp.drawString("距下一等级",32,172);
							int remaining=GameState.levelThresholds[GameState.buildingTypes[GameState.selectedBuilding]][GameState.buildingLevels[GameState.buildingTypes[GameState.selectedBuilding]]-1]-GameState.usageCounts[GameState.buildingTypes[GameState.selectedBuilding]];
							dp.drawString("还有",148,172);
							dp.drawString(loadResource(",-12"),localizeWithNumber("<0>人",remaining),208,172,4);
							dp.drawImage(GameState.uiImage,96+(checkFlag()?0:20),172+4,0,42,47,6);
							int total=0;
							// total is the size of the current step: the first threshold at level
							// 1, otherwise the difference between this and the previous threshold.
							if(GameState.buildingLevels[GameState.buildingTypes[GameState.selectedBuilding]]==1) {
								total=GameState.levelThresholds[GameState.buildingTypes[GameState.selectedBuilding]][GameState.buildingLevels[GameState.buildingTypes[GameState.selectedBuilding]]-1];
							} else { total=GameState.levelThresholds[GameState.buildingTypes[GameState.selectedBuilding]][GameState.buildingLevels[GameState.buildingTypes[GameState.selectedBuilding]]-1]-GameState.levelThresholds[GameState.buildingTypes[GameState.selectedBuilding]][GameState.buildingLevels[GameState.buildingTypes[GameState.selectedBuilding]]-2]; }
							// The bar fill is 47*(total-remaining)/total px. Thresholds {10,30} at
							// level 2 with usage 20 give remaining 10, total 20 and a 23 px fill.
							dp.drawImage(GameState.uiImage,96+(checkFlag()?0:20),172+4,0,48,47*(total-remaining)/total,6);
							dp.drawImage(GameState.uiImage,143+(checkFlag()?0:20),172+4,0,42,1,6);
						}
						hy-=40;
					}
				}
				dp.setColor(0xFF,0xFF,0xDC);
				dp.fillRect(hy-14,94,93,53);
				dp.setColor(0xFF,0xFF,0xDC);
				dp.fillRect(hy-14,148,93,17);
				dp.setClip(hy-14,94,93,53);
				int ox=0;
				int oy=115;
				// Picture offsets by spriteLayout: 1 shifts right 15, 2 shifts left 15, and 3
				// lowers the sprite by 88 for category 4 or by 15 otherwise.
				if(GameState.spriteLayout[GameState.buildingTypes[GameState.selectedBuilding]]==1) {
					ox=15;
				} else {
					if(GameState.spriteLayout[GameState.buildingTypes[GameState.selectedBuilding]]==2) {
						ox=-15;
					} else {
						if(GameState.spriteLayout[GameState.buildingTypes[GameState.selectedBuilding]]==3) {
							if(GameState.buildingCategory[GameState.buildingTypes[GameState.selectedBuilding]]==4) {
								oy+=88;
							} else {
								oy+=15;
							}
						}
					}
				}
				GameState.drawBuilding(dp,hy+ox,oy,GameState.buildingTypes[GameState.selectedBuilding]);
				dp.clearClip();
				dp.setColor(60,100,200);
				dp.drawString("石高",hy-8,150);
				int cnt2=GameState.buildingValue(GameState.selectedBuilding);
				GameState.drawNumber(dp,hy-12+78,152,cnt2,0,1,3);
			} else if(GameState.page==1 && GameState.buildingCategory[GameState.buildingTypes[GameState.selectedBuilding]]!=4) {
				if(GameState.buildingCategory[GameState.buildingTypes[GameState.selectedBuilding]]==2) {
					dp.setColor(0xE0,0xFF,0xE0);
					dp.fillRect(128,112,80,71);
					dp.setColor(60,100,200);
					dp.drawString(loadResource("11,,+1"),"基本石高",28,198);
					dp.drawString(loadResource("11,,+1"),"石高提升",120,198);
					GameState.drawNumber(dp,112,200,GameState.baseValues[GameState.buildingTypes[GameState.selectedBuilding]],0,1,0);
					GameState.drawNumber(dp,208+(checkFlag()?0:4),200,GameState.buildingValue(GameState.selectedBuilding)-GameState.baseValues[GameState.buildingTypes[GameState.selectedBuilding]],2,1,1);
					dp.setColor(60,100,200);
					dp.drawString("获得点数",129,95);
					dp.drawString("分类",28,95);
					dp.drawImage(GameState.uiImage,60,95-2,131+(GameState.pointType[GameState.buildingTypes[GameState.selectedBuilding]]*15),70,15,15);
					dp.drawString("年间利益",28,113);
					dp.drawString("年间利用",28,131);
					dp.drawString("毎月維持费",28,149);
					dp.setColor(30,30,30);
					dp.drawString(loadResource("11,,+1"),GameState.pointNames[GameState.pointType[GameState.buildingTypes[GameState.selectedBuilding]]],116,95,4);
					dp.drawString(formatCount("两",GameState.yearlyProfit[GameState.selectedBuilding]),116,113,4);
					dp.drawString(localizeWithSuffix("<0>人",GameState.formatAmount((long)GameState.yearlyUsers[GameState.selectedBuilding])),116,131,4);
					dp.drawString(formatCount("两",GameState.upkeep[GameState.buildingTypes[GameState.selectedBuilding]]),116,167,4);
					for(int i=0;i<4;i++) {
						// Bonus icons per stat are capped at five, so a bonusLevel of 7 still
						// draws five icons.
						int levr=GameState.bonusLevel(0,GameState.selectedBuilding,i);
						levr=levr>=5?5:levr;
						for(int q=0;q<levr;q++) {
							dp.drawImage(GameState.iconImage,128+q*16,18+108+i*18-10-4,i*16,17,16,15);
						}
					}
				}
			} else {
				int pageBase;
				// Street pages start after the info pages: page 1 for category 4, page 2
				// otherwise. Row i on page p shows entry (p-pageBase)*6+i, so page 2 of a category
				// 4 building lists entries 6..11.
				if(GameState.buildingCategory[GameState.buildingTypes[GameState.selectedBuilding]]==4) {
					pageBase=1;
				} else {
					pageBase=2;
				}
				dp.setColor(60,100,200);
				dp.drawString("名称",28,70);
				dp.drawString(loadResource("11,+20,+1"),"石高",144,70,4);
				dp.drawString("商品价格",210,70,4);
				dp.setColor(30,30,30);
				for(int i=0;i<6;i++) {
					if((GameState.page-pageBase)*6+i<GameState.streetCount) {
						int imd=GameState.streetIds[(GameState.page-pageBase)*6+i];
						dp.drawString(loadResource("11,,+1"),""+GameState.streetNames[imd],28,106+i*16-12);
						// Only positive bonuses are printed. Index 0 goes under the 石高 column and
						// index 1 under the price column.
						if(GameState.streetBonuses[imd][0]>0) {
							dp.drawString(loadResource("11,+10,+1"),localizeWithNumber("<0>%提升",GameState.streetBonuses[imd][0]),156,106+i*16-12,4);
						}
						if(GameState.streetBonuses[imd][1]>0) {
							dp.drawString(loadResource("11,,+1"),localizeWithNumber("<0>%提升",GameState.streetBonuses[imd][1]),210,106+i*16-12,4);
						}
					}
				}
				if(GameState.streetCount>0) {
					dp.drawString(localizeWithNumber("上的<0>个小街得到指定",GameState.streetCount),120,198,2);
				}
				// With no streets, the list area holds only a message saying the building is in no
				// designated street.
				if(GameState.streetCount==0) {
					dp.setColor(70,50,90);
					dp.drawString("没有小街的认定",120,94,2);
				}
			}
		}
	}
}
