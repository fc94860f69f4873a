/*
 * Draws the town menu's sub-screens, choosing one each call from GameState.screen: the craft
 * level-up challenge (20), the town catalog (21), the craft list (22), the income and expense
 * ledger (23), the craft-making animation (24) and the event message box (25). The drawing reads
 * GameState and also writes some of it: phase changes, the tap-to-continue flag, balloon and
 * sparkle timers, and message reveal progress. Many branches are timelines keyed on
 * GameState.animTimer or frameCount, so what appears depends on the frame. Touch areas are
 * registered through DrawHelper in the same pass that draws them, so hit regions always match what
 * is on screen.
 */
package app.town;

import app.effects.DrawHelper;
import app.layout.SaveManager;
import app.ui.Icons;
import ralrarex.android.engine.core.Component;
import ralrarex.android.input.TouchParams;
import ralrarex.android.ui.Font;
import ralrarex.android.ui.Graphics;

/**
 * Screen object whose paintScreen reads and updates the shared GameState; its own state is limited
 * to the list-sync fields and a few public flags.
 */
public final class CityMenuScreen extends BaseForm {

	/**
	 * Setting names; each index pairs with the row at the same index in optionLabels.
	 */
	protected final static String[] optionNames = {
        "画面", 
		"速度", 
        "BGM", 
        "音效", 
        "画面旋转"
        };

    /**
     * Choice labels for each setting in optionNames order; rows 2 and 3 are zero-length, so any
     * code that indexes into them must check their length first.
     */
    protected final static String[][] optionLabels = {
        {"描画优先", "速度优先"}, 
        {"高速", "普通"}, 
        new String[]{}, 
        new String[]{}, 
        {"自动", "固定"}
        };

    /**
     * First visible list row, copied from GameState.scroll whenever the craft list is drawn out of
     * step with it.
     */
    private int listTop;
    private SaveManager resCache;
    public int offset = 0;
    protected Component component = new Component();
    public boolean active;
    /**
     * Absolute list index (visible cursor plus listTop), kept so a change in either the cursor or
     * the scroll can be detected on the next paint.
     */
    private int listCursor;

	/**
	 * Draws the current sub-screen. The checks on GameState.screen are separate ifs rather than an
	 * else-if chain, but screen holds one value, so only one block runs per call.
	 */
	private void paintScreen(Graphics canvas) {
		Font font = canvas.getFont();
		// Level-up challenge for the selected craft, run in phases 0 (confirm), 1 (choose material
		// amount), 2 (progress animation) and 3 (result).
		if(GameState.screen==20){
			// The title is built from the selected member's profile name, reached through
			// memberProfiles.
			GameState.drawTitleBar(canvas, 214, 176, 11, 
				localizeWithSuffix("<0>先生", GameState.profileNames[GameState.memberProfiles[GameState.selectedMember]]));
			GameState.drawPanel(canvas, 20, 66, 220, 212);
			canvas.drawRegion(GameState.workshopImages[0], 30, 72, 0, 0, 180, 80);
			canvas.drawRegion(GameState.workshopImages[0], 110, 132, 205, 77, 25, 15);
			GameState.drawCharacter(canvas, 142, 109, GameState.memberSprites[GameState.selectedMember], GameState.getCharacterPose(GameState.selectedMember), 6);
			// Craft icons sit on a sheet 14 icons wide: index 31 gives source x 31%14*16 = 48 and
			// y 31/14*16 = 32.
			canvas.drawRegion(GameState.craftIconImage, 115, 122, GameState.craftIconIndex[GameState.selectedCraft]%14*16, GameState.craftIconIndex[GameState.selectedCraft]/14*16, 16, 16);
			// Phase 0 shows the cost with two buttons; GameState.page holds which button is
			// focused.
			if(GameState.craftPhase==0){//挑战
				canvas.setColor(30, 30, 30);
				canvas.drawString(localizeWithSuffix("<0>的Lv提升", localize(GameState.craftNames[GameState.selectedCraft])), 120, 160, 2);
				canvas.setColor(60, 100, 200);
				canvas.drawString("費用", 60, 176);
				canvas.setColor(30, 30, 30);
				canvas.drawString(formatCurrency((long)GameState.challengeCost), 180, 176, 4);
				canvas.setColor(255, 177, 159);//选择框
				// The focus box moves 72 pixels per page value: page 0 gives x 52 and page 1 gives
				// x 124, matching the two touch areas below.
				canvas.fillRect(54-2+GameState.page*72, 191, 64, 14);
				// The pointer shifts by one pixel every 6 frames (frameCount/6%2), which makes it
				// bob.
				canvas.drawRegion(GameState.uiImage, 113+GameState.page*72+GameState.frameCount/6%2, 194, 66, 0, 16, 10);
				// The two buttons register consecutive codes, so the handler can tell challenge
				// from give-up by the low bit.
				DrawHelper.addTouchArea(canvas, 3, 52, 191, 64, 14, 983040);
				DrawHelper.addTouchArea(canvas, 3, 124, 191, 64, 14, 983041);
				canvas.setColor(30, 30, 30);
				canvas.drawString("挑战", 84, 192, 2);
				canvas.drawString("放弃", 162, 192, 2);
			}else if(GameState.craftPhase==1){
				// Phase 1 estimates the success rate from two abilities of the member, each halved
				// with integer math.
				int kg= GameState.getAbility(GameState.memberProfiles[GameState.selectedMember], 0)*50/100;
				// For example, ability 0 = 80 and ability 3 = 60 give kg = 40 and kgb = 40 + 30 =
				// 70.
				int kgb = kg +(GameState.getAbility(GameState.memberProfiles[GameState.selectedMember], 3)*50/100);
				// Fewer than 10 units of material always gives a 0 rate.
				if(GameState.materialAmount<10) GameState.successRate = 0;
				else{
					// The base factor drops with difficulty: 100 below 500, then 80, 60, 40 and 20
					// at 2000 or more.
					int rate = 100;
					if(GameState.craftDifficulty[GameState.selectedCraft]>=2000) rate = 20;
					else if(GameState.craftDifficulty[GameState.selectedCraft]>=1500) rate = 40;
					else if(GameState.craftDifficulty[GameState.selectedCraft]>=1000) rate = 60;
					else if(GameState.craftDifficulty[GameState.selectedCraft]>=500) rate = 80;
					// The multiplication comes before each division to keep precision. Example:
					// kgb 70, 25 units and difficulty 1200 give factor 60; then 70*15/15 = 70,
					// 60*70/100 = 42, and at level 2 the rate is 20 + 42 - 12 = 50. The stored
					// value is not clamped and can go below 0.
					GameState.successRate=20+(rate*(kgb*(GameState.materialAmount-10)/15)/100)-GameState.craftLevels[GameState.selectedCraft]*6;
				}
				GameState.drawBalloon(canvas, 150, 87, 58);
				// Only the displayed number is clamped to 20–80; successRate itself keeps the raw
				// value.
				int icon = GameState.successRate; //显示值限制在20~80
				// Values below 20 display as 20 and values above 80 as 80.
				if(icon<20) icon = 20;
				else if(icon>80) icon = 80;
				// The last drawNumber argument picks style 1 at the 80 cap, 2 at the 20 floor and
				// 0 in between.
				if(icon>=80) GameState.drawNumber(canvas, 169, 91, icon, 0, 1, 1);
				else if(icon<=20)GameState.drawNumber(canvas, 169, 91, icon, 0, 1, 2);
				else GameState.drawNumber(canvas, 169, 91, icon, 0, 1, 0);
				canvas.setColor(60, 100, 200);
				canvas.drawString(GameState.materialNames[GameState.selectedMaterial], 72, 155, 2);
				canvas.drawString("消費", 120, 155, 2);
				canvas.drawString("所有", 168, 155, 2);
				canvas.setColor(255, 177, 159);//输入框
				canvas.fillRect(104, 169,32, 14);//输入框
				canvas.drawRegion(GameState.materialIcons, 64, 168, GameState.selectedMaterial*16, 16, 16, 16);
				GameState.drawNumber(canvas, 122, 172, GameState.materialAmount, 0, -1, 3);
				GameState.drawNumber(canvas, 170, 172, GameState.materialStock[GameState.selectedMaterial], 0, -1, 3);
				// The left and right arrows drift outward by 0–2 pixels (frameCount/6%3), and
				// their wide margins enlarge the tap target beyond the drawn glyph.
				DrawHelper.addTouchArea(canvas, 24, 94-GameState.frameCount/6%3, 172, 0, 8, 131073, //左闪烁
						TouchParams.create().withKey(65552).withMargins(75, 25, 15, 15));
				DrawHelper.addTouchArea(canvas, 23, 140+GameState.frameCount/6%3, 172, 0, 8, 131073, //右闪烁
						TouchParams.create().withKey(65554).withMargins(25, 75, 15, 15));
				canvas.setColor(255, 177, 159);
				// The start button's box is drawn by drawCursorBox, which also takes frameCount.
				GameState.drawCursorBox(canvas, 70, 195, 100, 14, GameState.frameCount);
				canvas.drawRegion(GameState.uiImage, 167+GameState.frameCount/6%2, 197, 66, 0, 16, 10);
				canvas.setColor(30, 30, 30);
				canvas.drawString("按决定开始", 120, 196, 2);
				// A tap on this area starts the challenge in place of the decide key.
				DrawHelper.addTouchArea(canvas, 2, 70, 194, 100, 14, 131072, TouchParams.create(16).withMode(2));
			}else if(GameState.craftPhase==2){
				// Phase 2 timeline: up to tick 60 a progress bar, 61–80 nothing, 81–115 the result
				// text, and after 130 a move to phase 3.
				if(GameState.animTimer<=60){
					canvas.setColor(30, 30, 30);
					canvas.drawString("挑战中", 120, 170, 2);
					// The bar fills over 50 ticks, then holds full.
					int barspeed = GameState.animTimer;
					// The cap keeps the width at 52 or less: tick 25 gives 25*52/50 = 26 pixels
					// and tick 50 or later gives the full 52.
					if(barspeed>=50) barspeed = 50;
					canvas.drawRegion(GameState.uiImage, 94, 186, 178, 54, 52, 8);//背景条
					canvas.drawRegion(GameState.uiImage, 94, 186, 178, 62, barspeed*52/50, 8);//进度条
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
						GameState.craftPhase = 3;
					}
				}
				// The whole screen is registered as one touch area, so a tap anywhere reaches the
				// handler during the animation.
				DrawHelper.addFullScreenTouch();
			}else if(GameState.craftPhase==3){
				// Setting this flag on every phase-3 paint turns on the blinking continue marker
				// below.
				GameState.waitingForTap=1;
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
					if(GameState.craftLevels[GameState.selectedCraft]==1){
						canvas.drawString("工艺品完成了!!", 120, 168, 2);
						canvas.setColor(30, 30, 255);
						canvas.drawString(localizeWithSuffix("<0>　石高 <1>", 
								localize(GameState.craftNames[GameState.selectedCraft])+"\t"+GameState.getCraftValue(GameState.selectedCraft)), 120, 184, 2);
					}else{
						canvas.drawString(localizeWithSuffix("<0>升级!!", localize(GameState.craftNames[GameState.selectedCraft])), 120, 168, 2);
						canvas.setColor(30, 30, 255);
						canvas.drawString("剩余次数　增加三回", 120, 184, 2);
					}
				}
				DrawHelper.addFullScreenTouch();
			}
			// The marker shows during frames 0–7 of every 16 and hides during 8–15.
			if(GameState.waitingForTap==1){//继续的标志
				 if(GameState.frameCount/8%2==0) {
					 canvas.drawRegion(GameState.uiImage, 208, 213, 60, 0, 6, 3);//浮标
				 }
			}
        }
		// Town catalog page: the requirements for the town at catalogOrder[page], whether it can
		// be built, and its bonuses.
		if(GameState.screen==21){ 
            // The title shows a 1-based page number against catalogCount.
            GameState.drawTitleBar(canvas, 220, 170, 11, 
            		localize("小街图鉴")+ " " + (GameState.page+1) + "/" + GameState.catalogCount);
			// The page arrows drift outward by 0–2 pixels every 4 frames.
			DrawHelper.addArrowButton(canvas, 24-GameState.frameCount/4%3, 53, Icons.arrowImages[0], 3, 16); 
			DrawHelper.addArrowButton(canvas, 214+GameState.frameCount/4%3, 53, Icons.arrowImages[0], 1, 18); 
			// The requirement cells and texts below are laid out inside this panel.
			GameState.drawPanel(canvas, 17, 85, 219, 195);
			DrawHelper.addTouchArea(canvas, 12, 220, 86, 3, 107, 1048576, 
					TouchParams.create(new int[]{1, 1, 0}).withMode(2));
			//各条件是否满足
			int [] canJian = new int[4];
			// canJian records, for each of the four requirement slots, whether that building
			// condition is met.
			for(int i=0; i<4; i++){
				// A building id of 0 counts as an empty slot and stays unmet.
				if(GameState.buildingIds[GameState.townRequirements[GameState.catalogOrder[GameState.page]][i]]>0){
					// Category 6 is always met.
					if(GameState.buildingCategories[GameState.buildingIds[GameState.townRequirements[GameState.catalogOrder[GameState.page]][i]]]==6){
						canJian[i] = 1;
					}else if((GameState.buildingKinds[GameState.buildingIds[GameState.townRequirements[GameState.catalogOrder[GameState.page]][i]]]!=0)
							&&(GameState.buildingKinds[GameState.buildingIds[GameState.townRequirements[GameState.catalogOrder[GameState.page]][i]]]!=2)
							&&(GameState.buildingKinds[GameState.buildingIds[GameState.townRequirements[GameState.catalogOrder[GameState.page]][i]]]!=3)
							&&(GameState.buildingKinds[GameState.buildingIds[GameState.townRequirements[GameState.catalogOrder[GameState.page]][i]]]!=4)
							&&(GameState.buildingKinds[GameState.buildingIds[GameState.townRequirements[GameState.catalogOrder[GameState.page]][i]]]!=5)
							&&(GameState.buildingKinds[GameState.buildingIds[GameState.townRequirements[GameState.catalogOrder[GameState.page]][i]]]!=7)
							&&(GameState.buildingKinds[GameState.buildingIds[GameState.townRequirements[GameState.catalogOrder[GameState.page]][i]]]!=8)
							&&(GameState.buildingKinds[GameState.buildingIds[GameState.townRequirements[GameState.catalogOrder[GameState.page]][i]]]!=10)
					){
						// For kinds outside the listed set, the slot counts as met only when the
						// category is 12.
						if(GameState.buildingCategories[GameState.buildingIds[GameState.townRequirements[GameState.catalogOrder[GameState.page]][i]]]==12){
							canJian[i] = 1;
						}
					}else if(GameState.buildingCounts[GameState.buildingIds[GameState.townRequirements[GameState.catalogOrder[GameState.page]][i]]]>=2){
						// For the listed kinds, the slot is met once at least two of that building
						// exist.
						canJian[i] = 1;
					}
				}
			}
			// Buildable needs slots 0 and 1 plus either slot 2 or slot 3; for example, canJian
			// {1,1,0,1} passes and {1,0,1,1} fails.
			int canRong = 0;
			// Slot 3 is the alternative to slot 2, which is why the two are ORed.
			if(canJian[0]==1&&canJian[1]==1&&(canJian[2]==1||canJian[3]==1)){
				canRong = 1;
			}

			canvas.setColor(51, 26, 89);
			// checkFlag picks between a single centered line with a recolored suffix and a layout
			// in two parts that uses the loadResource fonts.
			if(checkFlag()){
				// A town is unbuildable only when it is absent from the domain and its
				// requirements fail; if either holds, it is shown as buildable.
				if(GameState.townPresence[GameState.townSlots[GameState.catalogOrder[GameState.page]]]<=0&&canRong<=0){
					canvas.drawString(GameState.townNames[GameState.catalogOrder[GameState.page]]+ " 现在不可建设", 120, 70, 2);
					canvas.setColor(205, 26, 39);
					// The status text is drawn again in its own color, centered at 120 plus half
					// the name's width, over the combined string drawn just before.
					canvas.drawString(" 现在不可建设", font.stringWidth(GameState.townNames[GameState.catalogOrder[GameState.page]])/2+120, 70, 2);
				}else{
					canvas.drawString(GameState.townNames[GameState.catalogOrder[GameState.page]]+ " 可以建设", 120, 70, 2);
					canvas.setColor(0, 36, 170);
					canvas.drawString(" 可以建设", font.stringWidth(GameState.townNames[GameState.catalogOrder[GameState.page]])/2+120, 70, 2);
				}
			}else{
				// Same decision as above, but the name is left-anchored at x 42 and the status
				// sits at the right edge at x 218.
				if(GameState.townPresence[GameState.townSlots[GameState.catalogOrder[GameState.page]]]<=0&&canRong<=0){
					canvas.drawString(loadResource("11,-2,+1"), 
							GameState.townNames[GameState.catalogOrder[GameState.page]], 42, 70);
					canvas.setColor(205, 26, 39);
					canvas.drawString(loadResource("10,,+2"), "现在不可建设", 218, 70, 4);
				}else{
					canvas.drawString(loadResource("11,-2,+1"), 
							GameState.townNames[GameState.catalogOrder[GameState.page]], 42, 70);
					canvas.setColor(0, 36, 170);
					canvas.drawString(loadResource("10,,+2"), "可以建设", 218, 70, 4);
				}
			}
			canvas.setColor(51, 26, 89);
			// Three requirement cells, each 64 pixels apart from x 24; the third cell stands for
			// slot 2 or its alternative, slot 3.
			for(int i=0; i<3; i++){
	    		// The clip is reset at the start of each cell so that the "或" text and the labels
	    		// are not cut by the previous cell's clip.
	    		canvas.resetClip();
	    		boolean skip = false;
	    		//第三格有两个候选时, 交替显示中间插入"或"
	    		if(i==2&&GameState.buildingIds[GameState.townRequirements[GameState.catalogOrder[GameState.page]][3]]!=0){
	    			// When slot 3 is set, ticks 15–19 and 35–39 show "或" in place of a picture.
	    			// The third cell shows slot 2 up to tick 14 and slot 3 from tick 20, apart
	    			// from those gaps.
	    			if(((GameState.animTimer>=15&&GameState.animTimer<20)||(GameState.animTimer>=35&&GameState.animTimer<40))){
			    		String weildKey = "或";
	    				canvas.drawString(weildKey, i*60+46-font.stringWidth(weildKey)/2, 113);
			    		skip = true;
	    			}
	    		}
	    		// skip is true only while "或" is shown, so the cell picture and label are left out
	    		// for that frame.
	    		if(skip==false){
		    		// Each cell is clipped to 63×65 so oversized sprites stay inside their cell.
		    		canvas.setClip(24+i*64, 111, 63, 65);
		    		// mai is the building id for this slot; for the third cell it may be replaced
		    		// below by slot 3's id.
		    		byte mai = GameState.buildingIds[GameState.townRequirements[GameState.catalogOrder[GameState.page]][i]];
					// The swap to slot 3 happens only in the third cell, from tick 20, and only
					// when slot 3 holds a nonzero id.
					if(i==2){
						// Ticks 35–39 also pass this test, but skip has already been set for them.
						if(GameState.animTimer>=20&&GameState.buildingIds[GameState.townRequirements[GameState.catalogOrder[GameState.page]][3]]!=0){
							mai = GameState.buildingIds[GameState.townRequirements[GameState.catalogOrder[GameState.page]][3]];
						}
					}
					// Negative ids are not drawn and get no label.
					if(mai>=0){
			    		// Negative types other than -5, -6, -8, -9 and -15 get special terrain
			    		// sprites; every other type goes through drawBuilding in the else branch.
			    		if(GameState.buildingTypes[mai]<0&&GameState.buildingTypes[mai]!=-5
			    			&&GameState.buildingTypes[mai]!=-6&&GameState.buildingTypes[mai]!=-8&&GameState.buildingTypes[mai]!=-9&&GameState.buildingTypes[mai]!=-15){
				    		// Type -3 and type -4 each take a fixed region from their own terrain
				    		// image, drawn at a different height.
				    		if(GameState.buildingTypes[mai]==-3){
				    			canvas.drawRegion(GameState.terrainImages[1], 24+i*64, 140, 60, 0, 60, 29);
				    		}else if(GameState.buildingTypes[mai]==-4){
				    			canvas.drawRegion(GameState.terrainImages[2], 24+i*64, 124, 0, 0, 60, 45);
				    		}else if(GameState.buildingTypes[mai]==-9){
				    			canvas.drawRegion(GameState.natureImage, 24+i*64, 140, 60, 121, 60, 29);
				    		}else if(GameState.buildingCategories[mai]==6){
				    			// The nature category cycles through four pictures every 120
				    			// ticks, 30 ticks each: its own sprite, then buildingIds[82],
				    			// [135] and [23].
				    			if(GameState.animTimer%120>=0&&GameState.animTimer%120<30) {
				    				canvas.drawRegion(GameState.natureImage, 24+i*64, 169-GameState.buildingHeights[mai], 
											GameState.buildingSourcePositions[mai][0], GameState.buildingSourcePositions[mai][1], GameState.buildingWidths[mai], GameState.buildingHeights[mai]);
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
				    		}else if(GameState.buildingTypes[mai]==-12){
				    			canvas.drawRegion(GameState.natureImage, 24+i*64, 169-GameState.buildingHeights[mai], 
											GameState.buildingSourcePositions[mai][0], GameState.buildingSourcePositions[mai][1], GameState.buildingWidths[mai], GameState.buildingHeights[mai]);
				    		}else if(GameState.buildingTypes[mai]==-13){
				    			canvas.drawRegion(GameState.spriteImages[13], 24+i*64, 169-GameState.buildingHeights[mai], 
											GameState.buildingSourcePositions[mai][0], GameState.buildingSourcePositions[mai][1], GameState.buildingWidths[mai], GameState.buildingHeights[mai]);
				    		}else if(GameState.buildingTypes[mai]==-14){
				    			canvas.drawRegion(GameState.extraImage, 24+i*64, 169-GameState.buildingHeights[mai], 
											GameState.buildingSourcePositions[mai][0], GameState.buildingSourcePositions[mai][1], GameState.buildingWidths[mai], GameState.buildingHeights[mai]);
				    		}
			    		}
			    		else{
			    			// h shifts the building sideways by 15 pixels: to the right for
			    			// buildingShift 1 and to the left for 2.
			    			int h = 0;
							if(GameState.buildingShift[mai]==1) h = 15;
							else if(GameState.buildingShift[mai]==2) h = -15;
			    			GameState.drawBuilding(canvas, 24+i*64+h, 140, mai);
			    		}
			    		// The clip is cleared before the label so that names wider than the cell
			    		// are not cut.
			    		canvas.resetClip();
			    		canvas.setColor(60, 100, 200);
			    		// The slope and nature labels are centered by hand by subtracting half the
			    		// text width; other names are drawn with anchor value 2, as used by the
			    		// centered lines at x 120.
			    		if(GameState.buildingTypes[mai]==-4){
			    			canvas.drawString(loadResource("9,,+3"), "斜面", 24+i*64+30-font.stringWidth("斜面")/2, 94);
			    		}else if(GameState.buildingCategories[mai]==6){
			    			canvas.drawString(loadResource("9,,+3"), "自然环境", 24+i*64+30-font.stringWidth("自然环境")/2, 94);
			    		}else{
			    			canvas.drawString(loadResource("9,,+3"), GameState.buildingNames[mai], 24+i*64+30, 94, 2);
			    		} 
			    		
					}
	    		}
			}
			canvas.setColor(30, 30, 255);
			// Each bonus line appears only when its percentage is positive: the 石高 bonus on the
			// left and the price bonus aligned at the right.
			if(GameState.townBonuses[GameState.catalogOrder[GameState.page]][0]>0){
				canvas.drawString(loadResource(",+14"), localizeWithNumber("石高 <0>%提升", GameState.townBonuses[GameState.catalogOrder[GameState.page]][0]), 26, 174);
			}
			if(GameState.townBonuses[GameState.catalogOrder[GameState.page]][1]>0){
				canvas.drawString(loadResource(",-14"), localizeWithNumber("商品价格 <0>%提升", GameState.townBonuses[GameState.catalogOrder[GameState.page]][1]), 210, 174, 4);
			}
			// Presence is looked up through townSlots rather than by the catalog index itself.
			if(GameState.townPresence[GameState.townSlots[GameState.catalogOrder[GameState.page]]]>0){
				canvas.setColor(60, 100, 200);
				canvas.drawString("在藩内存在", 120, 198, 2);
			}else{
				canvas.setColor(30, 30, 30);
				canvas.drawString("藩内不存在", 120, 198, 2);
			}
        }
        // Craft list in two modes: mode 0 (making) has two pages of columns, and mode 1 (using)
        // shows the uses left.
        if(GameState.screen==22 ){ 
        	if(GameState.craftMode==0){
				GameState.drawTitleBar(canvas, 220, 170, 11, localize("工艺品的制作")+ " " + (GameState.page+1) + "/2");
        	}else if(GameState.craftMode==1){
				GameState.drawTitleBar(canvas, 220, 170, 11, "工艺品的使用");
        	}
        	GameState.drawPanel(canvas, 17, 85, 219, 195);
        	//List操作
        	if(GameState.cursor != this.listCursor-this.listTop||GameState.scroll != this.listTop){
        		// When GameState's cursor or scroll has changed since the last paint, the cached
        		// top and absolute index are rebuilt so that the touch codes below use the current
        		// scroll.
        		this.listTop = GameState.scroll;
        		this.listCursor = GameState.cursor+this.listTop;
        	}
			// The scroll strip along the right edge receives the item count and the six visible
			// rows.
			DrawHelper.addTouchArea(canvas, 12, 220, 86, 3, 107, 262144, 
					TouchParams.create(new int[]{GameState.craftCount, 6, 131072}).withMode(4));
        	
			//物品
			canvas.setColor(60, 100, 200);
			canvas.drawString("商品", 48, 70);
			canvas.drawRegion(GameState.uiImage, 131, 71, 77, 10, 16, 10);
			
			// Only making mode has page arrows, since its title counts pages out of two.
			if(GameState.craftMode==0){
				DrawHelper.addArrowButton(canvas, 24-GameState.frameCount/4%3, 53, Icons.arrowImages[0], 3, 16); 
				DrawHelper.addArrowButton(canvas, 214+GameState.frameCount/4%3, 53, Icons.arrowImages[0], 1, 18); 
				canvas.setColor(60, 100, 200);
				if(GameState.page==0){
					canvas.drawString("材料", 204, 70, 4);
				}else if(GameState.page==1){
					canvas.drawString("石高价值", 210, 70, 4);
				}
				// The hint line is skipped when the cursor is past the last item, as in an empty
				// list.
				if(GameState.scroll+GameState.cursor<GameState.craftCount){
					// Level 5 gets the top-level hint, levels 1–4 the level-up hint, and level 0
					// the first-attempt hint.
					if(GameState.craftLevels[GameState.craftList[GameState.scroll+GameState.cursor]]==5){
						canvas.setColor(60, 100, 200);
						canvas.drawString("向最高等级开始磨练", 120, 198, 2);
					}else if(GameState.craftLevels[GameState.craftList[GameState.scroll+GameState.cursor]]>0){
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
				if(GameState.scroll+GameState.cursor<GameState.craftCount){
					canvas.setColor(30, 30, 30);
					canvas.drawString(localizeWithSuffix("使用费<0>两", 
							 formatCurrency((long)GameState.getUsageFee(
							 GameState.craftList[GameState.scroll+GameState.cursor]))), 120, 198, 2);
				}						
			}
			canvas.setColor(255, 177, 159);//选择框
			// Rows are 16 pixels apart from y 93, so cursor 2 puts the highlight at y 125.
			canvas.fillRect(24, 106+GameState.cursor*16-13, 189, 14);
			canvas.drawRegion(GameState.uiImage, 213-GameState.frameCount/5%3, 106+GameState.cursor*16-13+2, 66, 0, 16, 10);
			// Up to six rows are drawn from scroll; rows at or past craftCount are left out, along
			// with their touch areas.
			for(int i=0; i<6; i++){
				if(GameState.scroll+i<GameState.craftCount){
		            // Each row's touch code carries its absolute index, listTop + i, ORed into the
		            // flag value, so a tap selects the item itself and not just the visible slot.
		            DrawHelper.addTouchArea(canvas, 11, 24, 106+i*16-13, 189, 14, this.listTop+i|131072,
		            		TouchParams.create(16).withMargins(20, 20, 0, 0));
		            canvas.drawRegion(GameState.craftIconImage, 28, 106+i*16-14, 
							GameState.craftIconIndex[GameState.craftList[GameState.scroll+i]]%14*16,
							GameState.craftIconIndex[GameState.craftList[GameState.scroll+i]]/14*16, 16, 16);
					canvas.setColor(30, 30, 30);
					canvas.drawString(GameState.craftNames[GameState.craftList[GameState.scroll+i]], 48, 106+i*16-12);
					//材料或石高价值
					if(GameState.craftMode==0){
						// Page 0 shows each item's material icon and name.
						if(GameState.page==0){
							canvas.drawRegion(GameState.materialIcons, 159, 106+i*16-15, GameState.craftMaterials[GameState.craftList[GameState.scroll+i]]*16, 16, 16, 16);
							canvas.setColor(30, 30, 30);
							canvas.drawString(""+GameState.materialNames[GameState.craftMaterials[GameState.craftList[GameState.scroll+i]]], 204, 106+i*16-12, 4);
						}else if(GameState.page==1){
							// State 2 hides the value as "？？" until the item has been handled
							// once.
							if(GameState.craftStates[GameState.craftList[GameState.scroll+i]]==2){//未接触
								canvas.setColor(30, 30, 30);
								canvas.drawString("？？", 210, 106+i*16-12, 4);
							}else{
								GameState.drawNumber(canvas, 208, 106+i*16-10, GameState.getCraftValue(GameState.craftList[GameState.scroll+i]), 0, 1, 3);
							}
						}
						//等级或[new!]
						if(GameState.craftStates[GameState.craftList[GameState.scroll+i]]==2){// 未接触
							// The new tag swaps between two 23-pixel frames every 15 frames.
							canvas.drawRegion(GameState.uiImage, 128, 106+i*16-12, 
									0+GameState.frameCount/15%2*23,10, 23, 12);//[new]
						}else{
							// The level digits are 10 pixels apart on the sheet, and level 5 moves
							// down one 12-pixel row: level 3 gives source (161, 20) and level 5
							// gives (181, 32).
							canvas.drawRegion(GameState.uiImage, 135, 106+i*16-12, 
									131+GameState.craftLevels[GameState.craftList[GameState.scroll+i]]*10,20+GameState.craftLevels[GameState.craftList[GameState.scroll+i]]/5*12, 10, 12);//等级	
						}
					}else if(GameState.craftMode==1){
						// Usage mode shows the uses left, aligned at the right edge.
						canvas.drawString(localizeWithNumber("<0>回", 
								GameState.craftUsesLeft[GameState.craftList[GameState.scroll+i]]), 210
								, 106+i*16-12, 4);//剩余次数
						// The new tag or level badge is drawn as in making mode.
						if(GameState.craftStates[GameState.craftList[GameState.scroll+i]]==2){// 未接触
							canvas.drawRegion(GameState.uiImage, 128, 106+i*16-12, 
									0+GameState.frameCount/15%2*23,10, 23, 12);//[new]
						}else{
							canvas.drawRegion(GameState.uiImage, 135, 106+i*16-12, 
									131+GameState.craftLevels[GameState.craftList[GameState.scroll+i]]*10,20+GameState.craftLevels[GameState.craftList[GameState.scroll+i]]/5*12, 10, 12);//等级
						}
					}
				} 
			}
        }
        // Ledger page with three periods, selected by page: 0 for this year, 1 for the month, 2
        // for the week.
        if(GameState.screen==23 ){ 
        	if(GameState.page==0){
				GameState.drawTitleBar(canvas, 218, 180, 11, " "+localize("収支情报(本年度)")+" " + (GameState.page+1) + "/3");
        	}else if(GameState.page==1){
				GameState.drawTitleBar(canvas, 218, 180, 11, " "+localize("収支情报(月间)")+" " + (GameState.page+1) + "/3");
        	}else if(GameState.page==2){
				GameState.drawTitleBar(canvas, 218, 180, 11, " "+localize("収支情报(周间)")+" " + (GameState.page+1) + "/3");
        	}
			DrawHelper.addArrowButton(canvas, 24-GameState.frameCount/4%3, 48, Icons.arrowImages[0], 3, 16); 
			DrawHelper.addArrowButton(canvas, 214+GameState.frameCount/4%3, 48, Icons.arrowImages[0], 1, 18); 
			GameState.drawPanel(canvas, 18, 79, 222, 201);
			canvas.setColor(90, 50, 30);
			canvas.drawString(loadResource("11,,+1"), "収入", 112, 64);
			canvas.drawString(loadResource("11,-10,+1"), "支出", 175, 64);
			canvas.drawString("合计", 52, 203);
			// Seven category rows, 15 pixels apart; ledger[i][0] holds income and ledger[i][1]
			// holds expense, each indexed by the period.
			for(int i=0; i<7; i++){
				canvas.setColor(248, 234, 218);
				// A one-pixel divider under each row separates the categories.
				canvas.fillRect(26, 90+i*15+0+11, 185, 1);
				canvas.setColor(30, 30, 230);
				canvas.drawString(formatCurrency((long)GameState.ledger[i][0][GameState.page]), 148, 101+i*15-12, 4);
				canvas.setColor(230, 30, 30);
				canvas.drawString(formatCurrency((long)GameState.ledger[i][1][GameState.page]), 211, 101+i*15-12, 4);
			}
			canvas.setColor(90, 50, 30);
			canvas.drawString(loadResource("11,,+1"), "环境 ", 28, 89);
			canvas.drawString(loadResource("11,,+1"), "生活 ", 28, 104);
			canvas.drawString(loadResource("11,,+1"), "设施 ", 28, 119);
			canvas.drawString(loadResource("11,,+1"), "建筑 ", 28, 134);
			canvas.drawString(loadResource("11,,+1"), "工艺 ", 28, 149);
			canvas.drawString(loadResource("11,,+1"), "年贡 ", 28, 164);
			canvas.drawString(loadResource("11,,+1"), "其他 ", 28, 179);
			int all=0;
			// The totals add up every ledger row, not just the seven shown, in an int that is
			// widened to long only for formatting.
			for(int i=0; i<GameState.ledger.length; i++){
				all+=GameState.ledger[i][0][GameState.page];
			}
			canvas.setColor(30, 30, 230);
			canvas.drawString(formatCurrency((long)all), 148, 203, 4);
			all =0;
			for(int i=0; i<GameState.ledger.length; i++){
				all+=GameState.ledger[i][1][GameState.page];
			}
			canvas.setColor(230, 30, 30);
			canvas.drawString(formatCurrency((long)all), 211, 203, 4);
			
        }
	   // Craft-making screen: a confirm step (phase 0), then a scripted animation in phase 1 that
	   // is driven by animTimer.
	   if(GameState.screen==24){ 
		 	 GameState.drawTitleBar(canvas, 214, 176, 11, "工艺品的制作");
			 GameState.drawPanel(canvas, 20, 66, 220, 212);
			 canvas.drawRegion(GameState.workshopImages[0], 30, 72, 0, 0, 180, 80);
			 canvas.drawRegion(GameState.workshopImages[0], 110, 132, 205, 77, 25, 15);
			 // These locals take their defaults for phase 0 and are overwritten in phase 1. barzt
			 // picks the character pose, zts1 the character x, effect the spark type at (zts2,
			 // zts3), swordst the hammer sprite at swordx, and jishui whether the item is drawn at
			 // height jishuiyy.
			 int barzt = 0;//人物的动作
			 int zts1 = 142;//人物的x
			 int effect = 0;//火花效果
			 int zts2 = 60;//效果的x
			 int zts3 = 120;//效果的y
			 int swordst = 1;
			 int swordx = 122;
			 int jishui = 0;
			 int jishuiyy = 131;
			 // Phase 0 has one button and one touch area.
			 if(GameState.craftPhase==0){//挑战
				canvas.setColor(30, 30, 30);
				canvas.drawString(localizeWithSuffix("<0>的制作挑战", localize(GameState.craftNames[GameState.selectedCraft])), 120, 160, 2);
				canvas.setColor(60, 100, 200);
				canvas.drawString("挑战费用", 48, 176);
				canvas.setColor(30, 30, 30);
				canvas.drawString(formatCurrency((long)GameState.challengeCost), 192, 176, 4);
				canvas.setColor(255, 177, 159);//选择框
				canvas.fillRect(88, 191, 64, 14);
				canvas.drawRegion(GameState.uiImage, 149+GameState.frameCount/6%2, 194, 66, 0, 16, 10);
				DrawHelper.addTouchArea(canvas, 3, 88, 191, 64, 14, 131072); 
				canvas.setColor(30, 30, 30);
				canvas.drawString("挑战中", 120, 192, 2);
			 }else if(GameState.craftPhase==1){//工作中
				 //由于要对应画面,所以只能忍受这么写了
				int bar = GameState.animTimer;
				 // The first ten ticks use the idle pose with the anvil sprite at x 142.
				 if(bar<=10){
						zts1 = 142; zts2 = 60; effect = 0; barzt = 1; zts3 = 120;
				 }else if(bar<=15){
						zts1 = 135; zts2 = 60; effect = 0; barzt = 2; zts3 = 120;
				 }else if(bar<=20){
						// The first strike also sets off a 15-tick balloon, only on tick 16.
						barzt = 3; zts1 = 135; effect = 1;
						if(bar==16){
							GameState.balloonIcon=36; GameState.balloonTimer=15;
						}
						zts2 = 124; zts3 = 134;
				 }
				 else if(bar<=25){
						zts1 = 135; zts2 = 60; effect = 0; barzt = 2; zts3 = 120;
				 }
				 else if(bar<=30){
					 barzt = 3; zts1 = 135; effect = 2; zts2 = 124; zts3 = 134;
				 }else if(bar<=35){
						zts1 = 94; zts2 = 60; effect = 0; barzt = 5; zts3 = 120;
				 }else if(bar<=40){
						zts1 = 94; zts2 = 60; effect = 0; barzt = 6; zts3 = 120;
				 }else if(bar<=45){
					 barzt = 7; zts1 = 94; effect = 3; zts2 = 120; zts3 = 134;
				 }else if(bar<=50){
						zts1 = 94; zts2 = 60; effect = 0; barzt = 6; zts3 = 120;
					 }else if(bar<=55){
						 barzt = 7; zts1 = 94; effect = 2; zts2 = 120; zts3 = 134;
					 }else if(bar<=60){
						zts1 = 135;
							if(bar==56){
								GameState.balloonIcon=37; GameState.balloonTimer=25;
							}
						zts2 = 60; effect = 0; barzt = 2; zts3 = 120;
					 }
				 else if(bar<=65){
					 barzt = 3; zts1 = 135; effect = 2; zts2 = 124; zts3 = 134;
				 }else if(bar<=70){
						zts1 = 135; zts2 = 60; effect = 0; barzt = 1; zts3 = 120;
					 }
				 else{
						zts1 = 135; zts2 = 60; effect = 0; barzt = 0; zts3 = 120;
					 }
				 //铁锤
				 if(bar>=25){
					 // From tick 25 the hammer lies on the anvil (state 2) until 130; ticks 91–110
					 // shake it sideways.
					 if(bar<=90){
						     swordx = 122; swordst=2;
					 }else if(bar<=110){
						 swordst=2;
						 // bar/2%4 steps through 0–3 every two ticks, which gives x 121, 122, 123,
						 // 122: for example, tick 96 gives 48%4 = 0, so x is 121.
						 if(bar/2%4==0){
							 swordx=121; swordst=2;
						 }else if(bar/2%4==1){
							 swordx=122; swordst=2;
						 }else if(bar/2%4==2){
							 swordx=123; swordst=2;
						 }else
						 if(bar/2%4==3){
							 swordx=122; swordst=2;
						 }else swordx=122;
					 }
					 else if(bar<=130){  
	 					    swordx = 122; swordst=2;
					 }else
					 {
						 swordx=122;
					 }
				 }else swordx=122;
				 // After tick 130 the hammer is raised (state 3) until 140 and then hidden; the
				 // item starts jumping at 135.
				 if(bar>130){
					 if(GameState.craftResult==1){
						 // On success the raised hammer lasts until tick 140.
						 if(bar<=140){   
							swordst=3;
						 }else swordst=0;
						 // The item's rise is read from a table with one entry per tick after 135.
						 if(bar>=135){
							 // The success arc peaks at 30 pixels and ends 2 pixels above the
							 // base.
							 int [] ni = new int[]{10,14,18,22,25,28,29,30,30,29,28,25,22,18,14,10,6,2};
							 int nbi = bar-135;
							 // The index is clamped to the last entry, so the item stays at the
							 // final height: tick 160 uses entry 17 and draws at 131 - 2.
							 if(nbi>=ni.length-1) nbi=ni.length-1;
							 jishuiyy = 131-ni[nbi];
							 jishui=1;//当挥动的时候，就要露出.
						 }
					 }else{
						 if(bar<=140){
							 swordst=3;
						 }else{
							 swordst=0;
						 }
						 // On failure a longer, flatter arc is used that ends 16 pixels up, and
						 // the item is hidden before tick 135.
						 if(bar>=135){
							 int [] ni = new int[]{10, 12, 14, 16, 18, 20, 22, 24, 26, 28, 29, 30, 30, 29, 28, 26, 24, 22, 20, 18, 16};
							 int nbi = bar-135;
							 if(nbi>=ni.length-1) nbi=ni.length-1;
							 jishuiyy = 131-ni[nbi];
							 jishui=1;//当挥动的时候，就要露出.
						 }else{
							 jishuiyy = 131;
							 jishui=0;
						 }
						 // The sparkle starts at exactly tick 147, and from 148 on the hammer and
						 // item are hidden.
						 if(bar==147){
							 GameState.sparkleTimer=1;
						 }
						 // This runs after the arc code, so it overrides the item flag that the
						 // arc set.
						 if(bar>=148){
							 swordst=0;
							 jishui=0;
						 }
					 }
				 }
				// The progress bar fills over 70 ticks: tick 35 gives 35*52/70 = 26 pixels.
				int baraa= GameState.animTimer;
				if(baraa>=70) baraa=70;
				// The bar is shown through tick 80 and stays full from 70 to 80.
				if(GameState.animTimer<=80){
					canvas.setColor(30, 30, 30);
					canvas.drawString("制作中", 120, 170, 2);
					canvas.drawRegion(GameState.uiImage, 94, 186, 178, 54, 52, 8);//背景条
					canvas.drawRegion(GameState.uiImage, 94, 186, 178, 62, baraa*52/70, 8);//进度条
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
										localize(GameState.craftNames[GameState.selectedCraft])), 120, 176, 2);
								GameState.waitingForTap=1;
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
								GameState.waitingForTap=1;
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
			 if(GameState.waitingForTap==0){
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
			 if(GameState.waitingForTap==1){//继续的标志
					 if(GameState.frameCount/8%2==0) {
						 canvas.drawRegion(GameState.uiImage, 208, 213, 60, 0, 6, 3);//浮标
					 }
			 }
			 // A hammer state of 0 draws no hammer.
			 if(swordst==1){
				 canvas.drawRegion(GameState.workshopImages[0], swordx-12+2, 119, 205, 93, 20, 20); 
			 }else if(swordst==2){
				 canvas.drawRegion(GameState.workshopImages[0], swordx-8, 123, 189, 121, 17, 16); 
			 }else if(swordst==3){
				 canvas.drawRegion(GameState.workshopImages[0], swordx-12, 119, 209, 117, 25, 20); 
			 }
			 // The item is drawn at jishuiyy minus 8, with the same icon math as on the challenge
			 // screen.
			 if(jishui==1){	
				 canvas.drawRegion(GameState.craftIconImage, 115, jishuiyy-10-2+4
						 ,GameState.craftIconIndex[GameState.selectedCraft]%14*16,GameState.craftIconIndex[GameState.selectedCraft]/14*16, 16, 16);
			 }
			 // The spark sprites are centered near (zts2, zts3), each offset by roughly half its
			 // own size.
			 if(effect==1){
				 canvas.drawRegion(GameState.workshopImages[0], zts2-20, zts3-20, 68, 120, 41, 41); 
			 }else if(effect==2){
				 canvas.drawRegion(GameState.workshopImages[0], zts2-13, zts3-13, 110, 120, 27, 27); 
			 }else if(effect==3){
				 canvas.drawRegion(GameState.workshopImages[0], zts2-14, zts3-15, 138, 120, 28, 31); 				 
			 }
			 // The sparkle sets this flag later in the same paint, so pose 8 first shows on the
			 // next frame.
			 if(GameState.sparkleShown==1){
				 barzt=8;
			 }
			 // Each pose draws anvil or hammer parts around the character; poses 1–3 and 5–7 are
			 // mirrored sets, placed at x 135 and x 94.
			 if(barzt==0){
				 GameState.drawCharacter(canvas, zts1, 109, GameState.memberSprites[GameState.selectedMember], 20, 6);	
			 }else if(barzt==1){
				 canvas.drawRegion(GameState.workshopImages[0], zts1-8, 110, 0, 86, 24, 28);
				 GameState.drawCharacter(canvas, zts1, 109, GameState.memberSprites[GameState.selectedMember], 
						 GameState.getCharacterPose(GameState.selectedMember), 22); 
			 }else if(barzt==2){
				 GameState.drawCharacter(canvas, zts1+1, 109, GameState.memberSprites[GameState.selectedMember], 
						 GameState.getCharacterPose(GameState.selectedMember), 22); 
				 canvas.drawRegion(GameState.workshopImages[0], zts1+1, 104, 24, 80, 15, 34);	
			 }else if(barzt==3){
				 canvas.drawRegion(GameState.workshopImages[0], zts1-14, 124, 39, 100, 29, 14); 
				 GameState.drawCharacter(canvas, zts1-2, 111, GameState.memberSprites[GameState.selectedMember],
						 GameState.getCharacterPose(GameState.selectedMember), 22); 
			 }else if(barzt==4){
				 GameState.drawCharacter(canvas, zts1, 109, GameState.memberSprites[GameState.selectedMember],
						 20, 3); 
			 }else if(barzt==5){
				 canvas.drawRegion(GameState.workshopImages[0], zts1, 110, 0, 120, 24, 28);
				 GameState.drawCharacter(canvas, zts1, 109, GameState.memberSprites[GameState.selectedMember], 
						 GameState.getCharacterPose(GameState.selectedMember), 21); 
			 }else if(barzt==6){
				 GameState.drawCharacter(canvas, zts1-1, 109, GameState.memberSprites[GameState.selectedMember], 
						 GameState.getCharacterPose(GameState.selectedMember), 21); 
				 canvas.drawRegion(GameState.workshopImages[0], zts1+1-1, 104, 24, 114, 15, 34);				 
			 }else if(barzt==7){
				 canvas.drawRegion(GameState.workshopImages[0], zts1-1+2, 124, 39, 134, 29, 14); 
				 GameState.drawCharacter(canvas, zts1+2, 111, GameState.memberSprites[GameState.selectedMember], 
						 GameState.getCharacterPose(GameState.selectedMember), 21); 
			 }else if(barzt==8){
				 canvas.drawRegion(GameState.workshopImages[0], zts1-1+2, 106, 170, 122, 18, 32);
			 }
			 // The timer is decremented before drawing, so a timer of 15 gives 15 drawn frames.
			 if(GameState.balloonTimer>0){
				 GameState.balloonTimer--;
				 GameState.drawBalloon(canvas, zts1+8, 87, GameState.balloonIcon);
			 }
			 // The sparkle advances one tick per paint; it resets once it passes 18.
			 if(GameState.sparkleTimer>0){
				 GameState.sparkleTimer++;
				 // dy changes every three ticks: ticks 3–5 give frame 1, 6–8 frame 2, up to 12–14
				 // frame 4.
				 int dy = GameState.sparkleTimer/3%6;
				 if(dy==1){
					 canvas.drawRegion(GameState.workshopImages[0], 111, jishuiyy+6-10, 68, 81, 23, 21); 
				 }
				 // This frame also switches the character to pose 8.
				 if(dy==2){
					 canvas.drawRegion(GameState.workshopImages[0], 99, jishuiyy+6-19, 91, 81, 47, 38); 
					 GameState.sparkleShown=1;
				 }
				 if(dy==3){
					 canvas.drawRegion(GameState.workshopImages[0], 105, jishuiyy+6-19, 138, 81, 35, 37); 
				 }
				 if(dy==4){
					 canvas.drawRegion(GameState.workshopImages[0], 107, jishuiyy+6-19, 174, 81, 30, 37); 
				 }
				 // Ticks 15–18 give dy 5 and 0, so nothing is drawn just before the reset.
				 if(GameState.sparkleTimer>18){
					 GameState.sparkleTimer=0;
				 }
			 }
        }
        
        // Event message box with pages of three lines, an optional confirm/cancel choice, and a
        // reveal that grows with each paint.
        if(GameState.screen==25){
        	String subtitle=GameState.eventTitle;
			// An eventTitle of "" falls back to the generic 事件 title.
			GameState.drawTitleBar(canvas, 214, 176, 11, subtitle.equals("") ? "事件" : subtitle);
			GameState.drawPanel(canvas, 20, 66, 220, 212);
			
			// The event picture is drawn before the text clip is set, so it is not clipped.
			GameState.drawEventPicture(canvas, GameState.eventPicture);
			int limit = GameState.eventLimit;
			int saste = GameState.messageLineCount;
			// (saste-1)/3 is the last page index: 7 lines give 2. When there are at most two pages
			// and a choice, 49 is added on every paint, so the text appears almost at once.
			if((saste-1)/3<=1&&GameState.choiceCursor>=0) GameState.messageReveal+=49;//选择的话，就瞬间显现
			int ct= GameState.messageHeight;
			// The reveal counter goes up by one on every paint, so the box opens over time.
			GameState.messageReveal++;
			// The clip grows 2 pixels per tick: a reveal of 10 shows 20 pixels.
			ct = GameState.messageReveal*2;
			// Any height of 55 or more becomes 60, which shows the whole text area.
			if(ct>=55) ct= 60;
			// The text is clipped to a 200-pixel-wide area starting at y 158, with the height
			// worked out above.
			canvas.setClip(20,158, 200, ct);//画框
			// emotofy moves short pages down. It only applies when the choice buttons are not
			// taking up the bottom row: before the last page, or when there is no choice.
			int emotofy = 0; //行数少时, 文字往下移
			if(GameState.messagePage<(saste-1)/3||GameState.choiceCursor<0) {
				// When the page's second and third lines both match "", the text moves 16 pixels
				// down; when only the third does, 8.
				if(GameState.messageLines[GameState.messagePage*3+1]==""&&GameState.messageLines[GameState.messagePage*3+2]=="") {
					emotofy = 16;
				}else if(GameState.messageLines[GameState.messagePage*3+2]=="") {
					emotofy=8;
				}
			}
			// Alignment 0 left-aligns the lines as one block centered on the widest line; any
			// other value centers each line on x 120.
			if(GameState.messageAlign==0){ 
				// haba ends as the widest of the three lines: widths 80, 120 and 60 put the block
				// at x 120 - 60 = 60.
				int haba = 0;
				for(int i=0; i<3; i++){
					//遍历判断长宽度
					if(haba<font.stringWidth(GameState.messageLines[GameState.messagePage*3+i])) haba= font.stringWidth(GameState.messageLines[GameState.messagePage*3+i]);
				}
				// Each line is drawn twice: a light copy one pixel lower, then the main color on
				// top.
				for(int i=0; i<3; i++){
					canvas.setColor(220, 240, 255);
					canvas.drawString(GameState.messageLines[GameState.messagePage*3+i], 120-haba/2, (i+4)*16+108+emotofy+1-12);
					canvas.setColor(30, 70, 170);
					canvas.drawString(GameState.messageLines[GameState.messagePage*3+i], 120-haba/2, (i+4)*16+108+emotofy-12);
				}
			}else{
				// Same shadowed drawing, but each line is centered by itself.
				for(int i=0; i<3; i++){
					canvas.setColor(220, 240, 255);
					canvas.drawString(GameState.messageLines[GameState.messagePage*3+i], 120, (i+4)*16+108+emotofy+1-12, 2);
					canvas.setColor(30, 70, 170);
					canvas.drawString(GameState.messageLines[GameState.messagePage*3+i], 120, (i+4)*16+108+emotofy-12, 2);
				}
			}
			// The choice buttons appear only on the last page, and only when choiceCursor is not
			// negative.
			if(GameState.messagePage>=(saste-1)/3&&GameState.choiceCursor>=0) {
				//显示确定/取消
				canvas.setColor(255, 177, 159);//选择框
				// choiceCursor 0 places the highlight at x 70 and 1 at x 130, matching the two
				// touch areas.
				canvas.fillRect(70+GameState.choiceCursor*60, 191, 40, 14);//焦点
				DrawHelper.addTouchArea(canvas, 3, 70, 191, 40, 14, 917504);
				DrawHelper.addTouchArea(canvas, 3, 130, 191, 40, 14, 917505);
				canvas.drawRegion(GameState.uiImage, 108-1+GameState.choiceCursor*60+GameState.frameCount/6%2, 194, 66, 0, 16, 10);
				canvas.setColor(30, 30, 30);
				canvas.drawString("确定", 90, 192, 2);
				canvas.drawString("取消", 150, 192, 2);
			}else{
			    // The continue marker waits until the reveal reaches 17, when the clip is 34
			    // pixels tall.
			    if(GameState.messageReveal>=17){
					 if(GameState.frameCount/8%2==0) {
						 canvas.drawRegion(GameState.uiImage, 208, 213, 60, 0, 6, 3);//浮标
					 }
			    }
			    // With no choice showing, any tap on the screen advances the message.
			    DrawHelper.addFullScreenTouch();
			}
			// The clip is cleared so later drawing is not limited to the text box.
			canvas.resetClip();
		}
	}

	/**
	 * Builds a screen through create with the two given strings, then sets listCursor to 1. The
	 * first craft-list paint then sees a mismatch with GameState's cursor and scroll and rebuilds
	 * listTop and listCursor from them.
	 */
	private static CityMenuScreen createWithCursor(String s, String s1) {
		CityMenuScreen screen = create(s, s1);
		screen.listCursor = 1;
		return screen;
	}
	
}
