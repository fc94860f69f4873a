/*
 * Routes key input for a family of town sub-screens, chosen by the integer GameState.mode and
 * within some screens by GameState.subStep, craftMode or dialogAction. All state is kept in static
 * GameState fields, and the single input method only reads key states from input, moves cursors,
 * and on confirm changes money, materials, artifacts or residents before writing the next mode.
 * Screens hand off to each other through shared fields: the menu builds artifactList or itemList,
 * mode 22 sends the player to mode 10 with craftMode 1, and mode 28 returns to 22. Each screen
 * reads cursorRow, cursorCol, scrollOffset and animFrame, so the code resets them whenever it
 * switches mode.
 */
package app.town;

import ralrarex.android.ui.KeyInput;
import ralrarex.android.util.TextUtil;

////////////////////////////////////////////////////
//
// 「菜单画面」实现类
//
////////////////////////////////////////////////////
public final class CityMenuScreen extends BaseForm {

    // 各设定项目的选项文字
    protected static final String[][] optionLabels
            = {new String[]{
            "描画优先", "速度优先"}
            , new String[]{
            "高速", "普通"}
            , new String[]{
    }
            , new String[]{
    }
            , new String[]{
            "自动", "固定"}
    };

    protected static final int[] keyMasks
            = {393216, 458752, 524288, 589824, 720896};

    ///////////////////////////////////////////////////
    // members
    ///////////////////////////////////////////////////
    // Key event instance
    private KeyInput input;

    ///////////////////////////////////////////////////
    // input
    ///////////////////////////////////////////////////
    private boolean handleSubScreenInput() {

        // 「菜单选择画面」处理
        if (GameState.mode == 19) {

            // 上下移动
            if (input.isRepeat(131072)) {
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
            if (input.isRepeat(524288)) {
                GameState.cursorRow++;
                if (GameState.cursorRow > 2) {
                    GameState.cursorRow = 0;
                }
            }

            // 退出
            if (input.isTrigger(4194304) || input.isRepeat(65536)) {
                // Leaving the menu returns to mode 0 and sets touchedItem to the same -999 value
                // that closing a dialog also writes.
                GameState.mode = 0;
                GameState.menuPage = 0;
                GameState.touchedItem = -999;
            }

            // 选择
            if (input.isTrigger(1048576) || input.isTrigger(262144)) {

                // menuState is cleared before the row branch, so every choice starts from 0
                // whatever the row.
                GameState.menuState = 0;
                if (GameState.cursorRow == 0) {
                    GameState.menuState = 0;
                    // Row 0 needs counters[10] to be nonzero; when it is zero only a message
                    // appears and the mode stays 19.
                    if (GameState.counters[10] == 0) {
                        GameState.showMessage("因为没有工匠工艺品还不能用…快点有工匠过来就好了!!", 0);
                    } else {
                        // The current mode is saved before the switch to mode 22, and the cursors
                        // and scrolling are reset so the artifact list opens at its top.
                        GameState.saveMode(GameState.mode);
                        GameState.cursorCol = 0;
                        GameState.cursorRow = 0;
                        GameState.subStep = 0;
                        GameState.scrollOffset = 0;
                        GameState.craftMode = 0;
                        GameState.artifactListCount = 0;
                        // Collects, in ascending order, the indices of artifacts whose state is at
                        // least 2. For example, states {0,2,3,1} give artifactList {1,2} with
                        // artifactListCount 2, and mode 22 scrolls over that count.
                        for (int i = 0; i < GameState.artifactCount; i++) {
                            if (GameState.artifactState[i] >= 2) {
                                GameState.artifactList[GameState.artifactListCount++] = i;
                            }
                        }
                        // craftMode was set to 0 above, so mode 22 starts in its selection branch.
                        GameState.mode = 22;
                    }
                } else if (GameState.cursorRow == 1) {
                    // itemList is shared: here it holds traveler indices with state at least 2,
                    // while the guide row and the job screen fill it with other indices.
                    GameState.itemListCount = 0;
                    for (int i = 0; i < GameState.travelerCount; i++) {
                        if (GameState.travelerState[i] >= 2) {
                            GameState.itemList[GameState.itemListCount++] = i;
                        }
                    }
                    GameState.subStep = 0;
                    GameState.scrollOffset = 0;
                    GameState.cursorCol = 0;
                    GameState.cursorRow = 0;
                    // bgmId is set to 0 before playBgm, so the same field holds the track that is
                    // playing now.
                    GameState.bgmId = 0;
                    GameState.playBgm(4, GameState.bgmId);
                    GameState.mode = 33;

                    // tutorialShown[7] makes this explanation appear once. The second sentence is
                    // added only while facilityBuilt[41] is 0, and the message returns to mode 33,
                    // not to the menu.
                    if (GameState.tutorialShown[7] == 0) {
                        GameState.tutorialShown[7] = 1;
                        String msg = TextUtil.localize("这里可以看到全国旅行组合提供的旅客情报。");
                        if (GameState.facilityBuilt[41] == 0) {
                            msg += localizeWithSuffix("/并且<0>还没有「旅客宿舍」，以后能有更多旅客来就好了。", GameState.townName);
                        }
                        GameState.showMessage(msg, GameState.mode);
                    }

                } else if (GameState.cursorRow == 2) {
                    // Only entries whose guideUnlocked value is exactly 1 are listed.
                    GameState.itemListCount = 0;
                    for (int i = 0; i < GameState.guideCount; i++) {
                        if (GameState.guideUnlocked[i] == 1) {
                            GameState.itemList[GameState.itemListCount++] = i;
                        }
                    }
                    // With nothing to show, the mode stays 19. So mode 21 is only entered with
                    // itemListCount of at least 1, and its page wrap never divides an empty list.
                    if (GameState.itemListCount == 0) {
                        GameState.showMessage("没有可看的图鉴…", 0);
                    } else {
                        // Resets the page cursor to entry 0 of itemList and restarts the animation
                        // counter for the guide screen.
                        GameState.animFrame = 0;
                        GameState.cursorCol = 0;
                        GameState.cursorRow = 0;
                        GameState.subStep = 0;
                        GameState.scrollOffset = 0;
                        GameState.mode = 21;
                    }
                }

            }

        } // 「工艺品制作界面」处理
        else if (GameState.mode == 20) {

            // subStep 0 is a two-choice prompt. cursorCol % 2 keeps the column at 0 or 1, so
            // either key simply toggles it.
            if (GameState.subStep == 0) {

                if (input.isRepeat(262144) || input.isRepeat(65536)) {
                    GameState.cursorCol++;
                    GameState.cursorCol = GameState.cursorCol % 2;
                }

                // 决定
                if (input.isTrigger(1048576)) {

                    // Choosing column 0 proposes 20 points of the selected material, capped at the
                    // points held. For example, 12 points give materialAmount 12. Column 1 leaves
                    // for mode 0.
                    if (GameState.cursorCol == 0) {
                        GameState.materialAmount = 20;
                        if (GameState.materialAmount > GameState.materialPoints[GameState.selectedMaterial]) {
                            GameState.materialAmount = GameState.materialPoints[GameState.selectedMaterial];
                        }
                        GameState.subStep = 1;
                    } else {
                        GameState.mode = 0;
                    }
                }
            } else if (GameState.subStep == 1) {
                // The amount stays between 1 and the points held. Lowering it never goes below 1,
                // and raising it stops at materialPoints of selectedMaterial.
                if (input.isRepeat(262144)) {
                    GameState.materialAmount++;
                    if (GameState.materialAmount > GameState.materialPoints[GameState.selectedMaterial]) {
                        GameState.materialAmount = GameState.materialPoints[GameState.selectedMaterial];
                    }
                }
                if (input.isRepeat(65536)) {
                    GameState.materialAmount--;
                    if (GameState.materialAmount <= 0) {
                        GameState.materialAmount = 1;
                    }
                }
                // Cancel switches to mode 10, but the confirm check below still runs in the same
                // call if both keys fire together.
                if (input.isTrigger(4194304)) {
                    GameState.mode = 10;
                    GameState.initMode(10);
                }

                // 决定
                if (input.isTrigger(1048576)) {

                    // counters[13] counts craft attempts, and the value 1 is used below to force
                    // success on the very first attempt.
                    GameState.counters[13]++;
                    GameState.materialPoints[GameState.selectedMaterial] -= GameState.materialAmount;

                    // Success rate in percent from craftSkill: 20 or less gives 1, 80 or more
                    // gives 90, and anything between gives 20 plus skill. For example, skill 50
                    // gives 70 and skill 79 gives 99.
                    int skill = GameState.craftSkill;
                    int r = 0;
                    if (skill <= 20) {
                        r = 1;
                    } else {
                        if (skill >= 80) {
                            r = 90;
                        } else {
                            r = 20 + skill;
                        }
                    }

                    // Success needs the rate to be strictly greater than the roll. With r = 70, a
                    // roll of 69 succeeds and a roll of 70 fails.
                    int r2 = GameState.random(100);
                    GameState.log("判定用　实际成功率=" + r + "% >随机判定数值" + r2);
                    if (r > r2) {
                        GameState.craftResult = 1;
                    } else {
                        GameState.craftResult = 0;
                    }

                    GameState.craftRoll = GameState.random(100);
                    // The overrides are applied in order and the later ones win. A skill of 20 or
                    // less forces failure, but the first attempt overrides that with success, and
                    // the streak rule below can only turn a failure into a success.
                    if (GameState.craftSkill <= 20) {
                        GameState.craftResult = 0;
                        GameState.log("绝对失败");
                    }
                    if (GameState.counters[13] == 1) {
                        GameState.craftResult = 1;
                    }

                    // counters[16] holds the current run of failures. After at least one earlier
                    // failure, a rate of 87 or more, meaning skill 67 or more, turns this failure
                    // into a success.
                    if (GameState.craftResult == 0) {
                        if ((GameState.counters[16] > 0) && (r >= 87)) {
                            GameState.craftResult = 1;
                            GameState.log("补正成功");
                        }
                    }

                    // height0 takes the yield before the level rises, so the popup can show the
                    // difference that the level-up makes.
                    int height0;
                    if (GameState.craftResult == 1) {
                        GameState.artifactState[GameState.selectedArtifact] = 3;

                        height0 = GameState.getArtifactYield(GameState.selectedArtifact);
                        // Level is capped at 5 and each success adds 3 to artifactPower, which
                        // mode 22 spends one point per effective use.
                        GameState.artifactLevel[GameState.selectedArtifact]++;
                        if (GameState.artifactLevel[GameState.selectedArtifact] >= 5) {
                            GameState.artifactLevel[GameState.selectedArtifact] = 5;
                        }
                        GameState.artifactPower[GameState.selectedArtifact] += 3;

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
                        if (GameState.artifactLevel[GameState.selectedArtifact] == 1) {
                            GameState.showPopup(0, 0, localizeWithNumber("工艺品完成!! 合计 <0>个", cnt));
                        } else {
                            GameState.showPopup(0, 0
                                    , localizeWithSuffix("<0>的石高 <1> 上升!!", TextUtil.localize(GameState.artifactNames[GameState.selectedArtifact]) + "\t"
                                    + (GameState.getArtifactYield(GameState.selectedArtifact) - height0))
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
                    GameState.animFrame = 0;
                    GameState.subStep = 2;
                }
            } else if (GameState.subStep == 3) {
                // animDone must be 1 before confirm counts. It is cleared at once, so the next
                // animation has to set it again.
                if (input.isTrigger(1048576)) {
                    if (GameState.animDone == 1) {
                        GameState.animDone = 0;
                        GameState.mode = 0;
                        // counters[14] makes the failure explanation appear once. The refund is
                        // paid on every failure at 5 per material point spent, for example 12
                        // points give 60.
                        if (GameState.craftResult == 0) {
                            if (GameState.counters[14] == 0) {
                                GameState.counters[14] = 1;
                                GameState.showMessage(TextUtil.localize(
                                        "很遗憾失败了…|不过「为了今后的研究」去批发店换了现金回来!!/过一段时间能力和研究点数更高的时候再来挑战吧!!"), GameState.mode);
                            }
                            int gold = GameState.materialAmount;
                            gold *= 5;
                            GameState.addMoney((long) gold, 4);
                            GameState.showPopup(0, 0, localizeWithSuffix("批发店 <0>两的价格出售", formatCurrency((long) gold)));
                        }
                    }
                }
            }
        } // 「图鉴表示界面」处理
        else if (GameState.mode == 21) {

            // 页面切换
            if (input.isRepeat(262144)) {
                // Guide pages wrap in both directions over itemListCount entries. With 4 entries,
                // moving right from 3 gives 0 and moving left from 0 gives 3.
                GameState.cursorCol++;
                if (GameState.cursorCol > GameState.itemListCount - 1) {
                    GameState.cursorCol = 0;
                }
            }

            if (input.isRepeat(65536)) {
                GameState.cursorCol--;
                if (GameState.cursorCol < 0) {
                    GameState.cursorCol = GameState.itemListCount - 1;
                }
            }

        } // 「工艺品选择」「工艺品使用」处理
        else if (GameState.mode == 22) {
            // Only the selection step has the two-column toggle; in the use step, craftMode 1,
            // these keys do nothing.
            if (GameState.craftMode == 0) {
                if (input.isRepeat(262144) || input.isRepeat(65536)) {
                    GameState.cursorCol++;
                    GameState.cursorCol = GameState.cursorCol % 2;
                }
            }

            // 上下移动
            if (input.isRepeat(131072)) {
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
            if (input.isRepeat(524288)) {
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
            if (input.isTrigger(4194304)) {
                // In the use step, cancel returns to the resident screen, mode 10, or the building
                // screen, mode 11. The check follows whichever target index is not negative,
                // testing the resident first. If both are negative the mode does not change.
                if (GameState.craftMode == 1) {
                    if (GameState.targetResident >= 0) {
                        GameState.mode = 10;
                        GameState.initMode(10);
                    } else if (GameState.targetBuilding >= 0) {
                        GameState.mode = 11;
                        GameState.initMode(11);
                    }
                } else {
                    GameState.mode = 0;
                }
            }

            // 决定
            if (input.isTrigger(1048576)) {

                // An empty row beyond the end of the list is ignored, so selectedArtifact is only
                // read from filled slots.
                if (GameState.scrollOffset + GameState.cursorRow < GameState.artifactListCount) {

                    GameState.selectedArtifact = GameState.artifactList[GameState.scrollOffset + GameState.cursorRow];

                    /* 选择工艺品 */
                    if (GameState.craftMode == 0) {

                        // Level 5 is the cap that crafting enforces, so an artifact at level 5
                        // cannot be selected for crafting.
                        if (GameState.artifactLevel[GameState.selectedArtifact] >= 5) {
                            GameState.showMessage(
                                    localizeWithSuffix("<0>到达最高等级。", TextUtil.localize(GameState.artifactNames[GameState.selectedArtifact]))
                                    , GameState.mode);
                        } else {
                            // Lists craftsmen as active residents with a home, whose home building
                            // type has buildingTypeFlag 1, and whose job is 1. The list goes into
                            // itemList for the next screen.
                            GameState.itemListCount = 0;
                            for (int i = 0; i < GameState.residentCount; i++) {
                                if (GameState.residentActive[i] > 0) {
                                    if (GameState.residentHome[i] >= 0) {
                                        if (GameState.buildingTypeFlag[GameState.buildingType[GameState.residentHome[i]]] == 1) {
                                            if (GameState.residentJob[i] == 1) {
                                                GameState.itemList[GameState.itemListCount++] = i;
                                            }
                                        }
                                    }
                                }
                            }
                            if (GameState.itemListCount == 0) {
                                GameState.showMessage("工艺品只有工匠能做，不过城下町好象没有…让谁转职工匠试试吧。", GameState.mode);
                            } else {
                                // The material is found through artifactMaterial, and crafting
                                // needs at least one point of it, matching the 1-point minimum in
                                // mode 20.
                                if (GameState.materialPoints[GameState.artifactMaterial[GameState.selectedArtifact]] == 0) {
                                    GameState.showMessage(
                                            localizeWithSuffix("材料「<0>」没有点数…", TextUtil.localize(GameState.materialNames[GameState.artifactMaterial[GameState.selectedArtifact]]))
                                            , GameState.mode);
                                } else {
                                    // returnMode and craftMode 1 are set before the jump to mode
                                    // 10. When this screen is entered again with craftMode 1,
                                    // confirm runs the use branch below and not the selection
                                    // branch.
                                    GameState.saveMode(GameState.mode);
                                    GameState.cursorCol = 0;
                                    GameState.cursorRow = 0;
                                    GameState.animFrame = 0;
                                    GameState.animStep = 0;
                                    GameState.subStep = 0;
                                    GameState.scrollOffset = 0;
                                    GameState.returnMode = GameState.mode;
                                    GameState.craftMode = 1;
                                    GameState.mode = 10;
                                }
                            }
                        }

                    } /* 使用 */
                    else if (GameState.craftMode == 1) {
                        // The checks run in order: money against getArtifactCost first, then
                        // artifactPower. The empty-power message adds an upgrade hint only while
                        // the level is below 5.
                        if (GameState.money < GameState.getArtifactCost(GameState.selectedArtifact)) {
                            GameState.showMessage("资金不足…", GameState.mode);
                        } else {
                            if (GameState.artifactPower[GameState.selectedArtifact] == 0) {
                                if (GameState.artifactLevel[GameState.selectedArtifact] >= 5) {
                                    GameState.showMessage("工艺品中没有体力…", GameState.mode);
                                } else {
                                    GameState.showMessage("工艺品中没有体力…|菜单中「经济」选择升级会复活体力。", GameState.mode);
                                }
                            } else {

                                // The cost is charged before any effect is computed, so it is paid
                                // even when the use turns out to change nothing.
                                GameState.saveMode(GameState.mode);
                                GameState.addMoney((long) -GameState.getArtifactCost(GameState.selectedArtifact), 4);
                                GameState.cursorCol = 0;
                                GameState.cursorRow = 0;
                                GameState.subStep = 0;
                                GameState.scrollOffset = 0;
                                GameState.craftMode = 0;
                                GameState.animFrame = 0;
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
                                if (GameState.targetResident >= 0) {
                                    GameState.log(GameState.artifactNames[GameState.selectedArtifact] + "人使用");
                                    // The price cap for a resident is 4 times artifactParams[8].
                                    // For example, a value of 25 gives a cap of 100, and a
                                    // resident at 50 is 50 short of it.
                                    int sh2 = 4 * GameState.artifactParams[GameState.selectedArtifact][8];
                                    GameState.log("价格提升标准 现在的居民" + GameState.residentMoney[GameState.targetResident] + "两 工艺品的上限" + sh2);
                                    if (GameState.residentMoney[GameState.targetResident] < sh2) {
                                        sh2 -= GameState.residentMoney[GameState.targetResident];
                                        GameState.log("价格上升计算 现在的居民" + GameState.residentMoney[GameState.targetResident] + "两 工艺品的上限" + (4 * GameState.artifactParams[GameState.selectedArtifact][8])
                                                + "两 距上限还有" + sh2);
                                        int r2 = 0;
                                        // The increase shrinks as the gap closes. A gap of 60 or
                                        // more adds 25 plus random(15), 30 to 59 adds 15 plus
                                        // random(10), and anything smaller adds 10 plus random(6).
                                        // A gap of 50 therefore adds 15 plus the roll.
                                        if (sh2 >= 60) {
                                            r2 = 25 + GameState.random(15);
                                        } else if (sh2 >= 30) {
                                            r2 = 15 + GameState.random(10);
                                        } else if (sh2 > 0) {
                                            r2 = 10 + GameState.random(6);
                                        } else {
                                            r2 = 0;
                                        }

                                        // priceGain is taken as the value after minus the value
                                        // before, so the result screen shows what was actually
                                        // added.
                                        int k = GameState.residentMoney[GameState.targetResident];
                                        GameState.residentMoney[GameState.targetResident] += r2;
                                        GameState.priceGain = GameState.residentMoney[GameState.targetResident] - k;
                                    }

                                    // The yield cap for a resident's home is half the artifact's
                                    // yield. For example, an artifact yield of 300 gives 150, and
                                    // a home at 40 is 110 short, which falls in the top tier and
                                    // adds 25 plus random(15).
                                    int maxNum = GameState.getArtifactYield(GameState.selectedArtifact) / 2;

                                    if (GameState.getBuildingYield(GameState.residentHome[GameState.targetResident]) < maxNum) {
                                        sh2 = -GameState.getBuildingYield(GameState.residentHome[GameState.targetResident]);
                                        sh2 += maxNum;
                                        GameState.log("石高上升计算 现在的建筑" + GameState.getBuildingYield(GameState.residentHome[GameState.targetResident]) + " 工艺品的上限" + maxNum + " 距上限还有" + sh2);
                                        int r2 = 0;
                                        if (sh2 >= 100) {
                                            r2 = 25 + GameState.random(15);
                                        } else if (sh2 >= 50) {
                                            r2 = 20 + GameState.random(10);
                                        } else if (sh2 >= 20) {
                                            r2 = 10 + GameState.random(6);
                                        } else if (sh2 > 0) {
                                            r2 = GameState.random(8);
                                        } else {
                                            r2 = 0;
                                        }

                                        int k = GameState.getBuildingYield(GameState.residentHome[GameState.targetResident]);
                                        // The bonus is stored as a short and yieldGain is measured
                                        // by reading getBuildingYield again. So the reported gain
                                        // is whatever getBuildingYield reflects, not r2 directly.
                                        GameState.buildingYieldBonus[GameState.residentHome[GameState.targetResident]] += (short) r2;
                                        GameState.yieldGain = GameState.getBuildingYield(GameState.residentHome[GameState.targetResident]) - k;
                                    }
                                } //////////////////////////////////////////////////////
                                // 对建筑物使用
                                else if (GameState.targetBuilding >= 0) {
                                    GameState.log(GameState.artifactNames[GameState.selectedArtifact] + "建筑物使用");

                                    // ################################
                                    // 价格提升
                                    if (GameState.getBuildingValue(0, GameState.targetBuilding) < GameState.artifactParams[GameState.selectedArtifact][8]) {
                                        GameState.log("价格上升计算 现在的建筑" + GameState.getBuildingValue(0, GameState.targetBuilding) + "两 工艺品的上限" + GameState.artifactParams[GameState.selectedArtifact][8] + "两");
                                        int k = GameState.getBuildingValue(0, GameState.targetBuilding);
                                        GameState.buildingPriceBonus[GameState.targetBuilding]++;
                                        GameState.priceGain = GameState.getBuildingValue(0, GameState.targetBuilding) - k;
                                    }

                                    // ################################
                                    // 石高上昇
                                    int maxNum = GameState.getArtifactYield(GameState.selectedArtifact) * (GameState.artifactAffinity[GameState.selectedArtifact][GameState.shopCategory[GameState.buildingType[GameState.targetBuilding]]] * 5) / 100;
                                    GameState.log("相性百分比提升 " + GameState.artifactAffinity[GameState.selectedArtifact][GameState.shopCategory[GameState.buildingType[GameState.targetBuilding]]] * 5
                                            + " " + GameState.getBuildingYield(GameState.targetBuilding) + " " + maxNum);

                                    // The building's yield cap is the artifact yield scaled by the
                                    // affinity for the shop category, at 5 percent per affinity
                                    // point. For example, yield 400 and affinity 10 give 400 × 50
                                    // / 100 = 200, and a building at 80 is 120 short.
                                    if (GameState.getBuildingYield(GameState.targetBuilding) < maxNum) {
                                        int sh2 = -GameState.getBuildingYield(GameState.targetBuilding);
                                        sh2 += maxNum;
                                        GameState.log("石高上升计算 现在的建筑" + GameState.getBuildingYield(GameState.targetBuilding) + " 工艺品的上限" + maxNum + " 距上限还有" + sh2);
                                        int r2 = 0;

                                        // Tiers by remaining gap use affinity as the base. 500 or
                                        // more adds affinity×3 plus random(15), 300 or more adds
                                        // ×2 plus random(15), 100 or more adds ×2 plus random(10),
                                        // 50 or more adds ×1 plus random(8), and any smaller
                                        // positive gap adds affinity alone. A gap of 120 with
                                        // affinity 10 adds 20 plus the roll.
                                        if (sh2 >= 500) {
                                            r2 = GameState.artifactAffinity[GameState.selectedArtifact][GameState.shopCategory[GameState.buildingType[GameState.targetBuilding]]] * 3 + GameState.random(15);
                                        } else if (sh2 >= 300) {
                                            r2 = GameState.artifactAffinity[GameState.selectedArtifact][GameState.shopCategory[GameState.buildingType[GameState.targetBuilding]]] * 2 + GameState.random(15);
                                        } else if (sh2 >= 100) {
                                            r2 = GameState.artifactAffinity[GameState.selectedArtifact][GameState.shopCategory[GameState.buildingType[GameState.targetBuilding]]] * 2 + GameState.random(10);
                                        } else if (sh2 >= 50) {
                                            r2 = GameState.artifactAffinity[GameState.selectedArtifact][GameState.shopCategory[GameState.buildingType[GameState.targetBuilding]]] * 1 + GameState.random(8);
                                        } else if (sh2 > 0) {
                                            r2 = GameState.artifactAffinity[GameState.selectedArtifact][GameState.shopCategory[GameState.buildingType[GameState.targetBuilding]]] * 1;
                                        } else {
                                            r2 = 0;
                                        }
                                        int k = GameState.getBuildingYield(GameState.targetBuilding);
                                        GameState.buildingYieldBonus[GameState.targetBuilding] += (short) r2;
                                        GameState.yieldGain = GameState.getBuildingYield(GameState.targetBuilding) - k;
                                        GameState.log("上升的数值 " + GameState.yieldGain);
                                    }
                                }

                                // soumei counts how many kinds of gain are nonzero. Power is used
                                // up only when at least one is nonzero, although the money was
                                // charged either way.
                                int soumei = 0;
                                if (GameState.priceGain != 0) {
                                    soumei++;
                                }
                                for (int f = 0; f < 4; f++) {
                                    if (GameState.statGains[f] != 0) {
                                        soumei++;
                                    }
                                }
                                if (GameState.yieldGain != 0) {
                                    soumei++;
                                }

                                // 有效果时消耗工艺品体力
                                if (soumei > 0) {
                                    GameState.artifactPower[GameState.selectedArtifact]--;
                                }

                                // Mode 28 shows the result, and when its animation is confirmed it
                                // returns to this screen.
                                GameState.mode = 28;
                            }
                        }
                    }
                }

            }

        } else if (GameState.mode == 23) {
            // Three columns, 0 to 2, wrap in both directions. Cancel is the only way out, and it
            // returns to mode 0.
            if (input.isRepeat(262144)) {
                GameState.cursorCol++;
                if (GameState.cursorCol > 2) {
                    GameState.cursorCol = 0;
                }
            }

            if (input.isRepeat(65536)) {
                GameState.cursorCol--;
                if (GameState.cursorCol < 0) {
                    GameState.cursorCol = 2;
                }
            }

            // 退出
            if (input.isTrigger(4194304)) {
                GameState.mode = 0;
            }

        } // 「工艺品改善画面」的处理
        else if (GameState.mode == 24) {

            // Cancel in step 0 returns to the mode 10 screen through initMode.
            if (GameState.subStep == 0) {

                // 退出
                if (input.isTrigger(4194304)) {
                    GameState.mode = 10;
                    GameState.initMode(10);
                }

                if (input.isTrigger(1048576)) {
                    // The improvement is paid first and succeeds when random(3) is at most 1. On
                    // success the state becomes 3 and the completion popup appears right away.
                    if (GameState.money < GameState.repairCost) {
                        GameState.showMessage("资金不足…", GameState.mode);
                    } else {
                        GameState.addMoney((long) -GameState.repairCost, 4);
                        GameState.craftResult = 0;
                        if (GameState.random(3) <= 1) {
                            GameState.craftResult = 1;
                        }

                        if (GameState.craftResult == 1) {
                            GameState.artifactState[GameState.selectedArtifact] = 3;
                            GameState.showPopup(0, 0, localizeWithSuffix("『<0>』已经完成", TextUtil.localize(GameState.artifactNames[GameState.selectedArtifact])));
                        }

                        // The effect and animation counters restart, and step 1 then waits for
                        // animDone.
                        GameState.effectFrame = 0;
                        GameState.animFrame = 0;
                        GameState.subStep = 1;
                    }
                }
            } else if (GameState.subStep == 1) {

                // 决定
                if (input.isTrigger(1048576)) {

                    // After the animation, confirm leaves for mode 0. The nested branch can
                    // redirect to the dialog mode 25, but only if the artifact's state is still 2.
                    if (GameState.animDone == 1) {
                        GameState.animDone = 0;
                        GameState.mode = 0;
                        if (GameState.craftResult == 1) {
                            if (GameState.artifactState[GameState.selectedArtifact] == 2) {
                                GameState.artifactState[GameState.selectedArtifact] = 3;
                                GameState.startEffect(1, 3);
                                GameState.showNotice(
                                        localizeWithSuffix("<0>的|制作已经完成", TextUtil.localize(GameState.artifactNames[GameState.selectedArtifact]))
                                        , 14, 3);
                                GameState.effectIndex = -1;
                                GameState.bgmId = 0;
                                GameState.playBgm(4, GameState.bgmId);
                                GameState.mode = 25;
                            }
                        }
                    }
                }

            }
        } // 「对话框」处理
        else if (GameState.mode == 25) {
            // The choice can only change on the last page, and only when dialogChoice is 0 or
            // more; -1 marks a dialog with no choice. Pages hold 3 lines, so the last page index
            // is (lineCount - 1) / 3, for example 2 for 7 lines.
            if (input.isRepeat(262144) || input.isRepeat(65536)) {
                if (GameState.pageIndex >= ((GameState.lineCount - 1) / 3)) {
                    if (GameState.dialogChoice >= 0) {
                        GameState.dialogChoice++;
                        GameState.dialogChoice = GameState.dialogChoice % 2;
                    }
                }
            }

            if (input.isTrigger(1048576)) {
                // Confirm does nothing until textProgress reaches 17. Moving to the next page
                // resets textProgress, and the music changes when the page index equals
                // bgmChangePage.
                if (GameState.textProgress >= 17) {
                    if (GameState.pageIndex < ((GameState.lineCount - 1) / 3)) {
                        GameState.textProgress = 0;
                        GameState.pageIndex++;
                        if (GameState.bgmChangePage == GameState.pageIndex) {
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
                        GameState.pageIndex = 0;
                        GameState.dialogFlag = 0;
                        if (GameState.rewardAmount != 0) {
                            GameState.addMoney((long) GameState.rewardAmount, GameState.rewardCategory);
                        }
                        GameState.rewardAmount = 0;
                        GameState.dialogTimer = 0;
                        GameState.dialogText = "";
                        GameState.dialogCursor = 0;
                        // Action 0 returns to the mode saved in dialogReturnMode. A queued event
                        // is moved into currentEvent and its effect starts.
                        if (GameState.dialogAction == 0) {
                            GameState.mode = GameState.dialogReturnMode;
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
                            int sh2 = GameState.getBuildingYield(GameState.residentHome[GameState.selectedResident]) * 4;
                            GameState.addMoney((long) sh2, 0);
                            GameState.showPopup(
                                    0, 0
                                    , localizeWithSuffix("<0> <1>入住了　+<2>"
                                    , TextUtil.localize(GameState.jobNames[GameState.residentJob[GameState.selectedResident]])
                                    + "\t" + GameState.personNames[GameState.residentPerson[GameState.selectedResident]] + "\t" + formatCurrency((long) sh2))
                            );

                            GameState.mode = 0;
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
                            // townName. That member's portrait, face and palette are passed as
                            // well.
                            GameState.showDialog(GameState.travelerTexts[GameState.currentTraveler][1].length() > 0 ? TextUtil.localize(GameState.travelerTexts[GameState.currentTraveler][1]) : localizeWithSuffix("初次见面，我是旅行的代表<0>。/我们旅行的目的<1>/要在<2>这里暂时打扰一段时间了。",
                                    TextUtil
                                    .localize(GameState.personNames[GameState.travelerPerson[GameState.travelerMembers[GameState.currentTraveler][0]]])
                                    + "\t" + GameState.travelerTexts[GameState.currentTraveler][0] + "\t" + GameState.townName), 0, 1, 14, 4, GameState.getPortrait(GameState.travelerPerson[GameState.travelerMembers[GameState.currentTraveler][0]]), GameState.personFace[GameState.travelerPerson[GameState.travelerMembers[GameState.currentTraveler][0]]], GameState.personPalette[GameState.travelerPerson[GameState.travelerMembers[GameState.currentTraveler][0]]]);
                            GameState.messageMode = 8;
                        }
                        // Whatever the action, the dialog finishes with no action pending and no
                        // choice, dialogChoice -1.
                        GameState.dialogAction = 0;
                        GameState.dialogChoice = -1;
                    }
                    // touchedItem is reset on every confirm press in this mode, even while the
                    // page text is still appearing.
                    GameState.touchedItem = -999;
                }
            }
        } // 「研究开始确认」的处理
        else if (GameState.mode == 26) {
            // A two-choice prompt: column 0 starts the research and column 1, like cancel, returns
            // to mode 3 through initMode.
            if (input.isRepeat(262144) || input.isRepeat(65536)) {
                GameState.cursorCol++;
                GameState.cursorCol = GameState.cursorCol % 2;
            }

            if (input.isTrigger(4194304)) {
                GameState.mode = 3;
                GameState.initMode(3);
            }

            if (input.isTrigger(1048576)) {
                if (GameState.cursorCol == 0) {
                    // Starting research marks it as started and subtracts the cost of the four
                    // materials, indices 0 to 3. getResearchCost index 4 is charged as money under
                    // category 6.
                    GameState.researchStarted[GameState.selectedResearch] = 1;
                    for (int jj = 0; jj < 4; jj++) {
                        GameState.materialPoints[jj] -= GameState.getResearchCost(GameState.selectedResearch, jj);
                    }
                    GameState.addMoney((long) (-GameState.getResearchCost(GameState.selectedResearch, 4)), 6);
                    GameState.showPopup(0, 0, localizeWithSuffix("『<0>』的研究开始", TextUtil.localize(GameState.researchNames[GameState.selectedResearch])));
                    GameState.mode = 0;
                } else if (GameState.cursorCol == 1) {
                    GameState.mode = 3;
                    GameState.initMode(3);
                }
            }
        } // 「转职」的处理
        else if (GameState.mode == 27) {
            // 上下移动
            if (input.isRepeat(131072)) {
                // The job list shows five rows, 0 to 4, with the same scroll and wrap rules as the
                // artifact list. For example, 8 entries wrap upward to offset 3 and row 4.
                GameState.cursorRow--;
                if (GameState.cursorRow < 0) {
                    GameState.cursorRow = 0;
                    GameState.scrollOffset--;
                    if (GameState.scrollOffset < 0) {
                        GameState.cursorRow = 4;
                        GameState.scrollOffset = GameState.itemListCount - 4 - 1;
                        if (GameState.scrollOffset < 0) {
                            GameState.scrollOffset = 0;
                        }
                    }
                }
            }

            if (input.isRepeat(524288)) {
                GameState.cursorRow++;
                if (GameState.cursorRow > 4) {
                    GameState.cursorRow = 4;
                    GameState.scrollOffset++;
                    if (GameState.scrollOffset > GameState.itemListCount - 4 - 1) {
                        GameState.cursorRow = 0;
                        GameState.scrollOffset = 0;
                    }
                }
            }

            // 退出
            if (input.isTrigger(4194304)) {
                // Cancel returns to previousMode and reinitialises it, rather than going to a
                // fixed mode.
                GameState.mode = GameState.previousMode;
                GameState.initMode(GameState.mode);
            }

            // 选择
            if (input.isTrigger(1048576)) {

                // Only filled rows are accepted, and the entry in itemList is used as the job
                // index.
                if (GameState.scrollOffset + GameState.cursorRow < GameState.itemListCount) {
                    GameState.selectedJob = GameState.itemList[GameState.scrollOffset + GameState.cursorRow];
                    // cnt adds up the selected person's experience across all jobCount jobs.
                    int cnt = 0;
                    for (int i = 0; i < GameState.jobCount; i++) {
                        cnt += GameState.jobExperience[GameState.residentPerson[GameState.selectedResident]][i];
                    }

                    // b_ha blocks the change. Jobs of rank 2 or lower are never blocked. Rank 3 is
                    // blocked while the person has no experience in job 3 and fewer than 12 in
                    // total, and rank 4 while they have none in job 4 and fewer than 16. A person
                    // with 10 total and none in job 3 cannot take a rank 3 job.
                    boolean b_ha = false;
                    if (GameState.jobRank[GameState.selectedJob] <= 2) {
                        b_ha = false;
                    } else if (GameState.jobRank[GameState.selectedJob] == 3) {
                        b_ha = ((GameState.jobExperience[GameState.residentPerson[GameState.selectedResident]][3] == 0)
                                && (cnt < 12));
                    } else if (GameState.jobRank[GameState.selectedJob] == 4) {
                        b_ha = ((GameState.jobExperience[GameState.residentPerson[GameState.selectedResident]][4] == 0)
                                && (cnt < 16));
                    }

                    // The checks run in order: already in this job, then the experience rule, then
                    // money. Only the last path charges anything.
                    if (GameState.residentJob[GameState.selectedResident] == GameState.selectedJob) {
                        GameState.showMessage(localizeWithSuffix("<0>|现在<1>就职呢。"
                                , GameState.personNames[GameState.residentPerson[GameState.selectedResident]] + "\t" + TextUtil.localize(GameState.jobNames[GameState.selectedJob])), GameState.mode);
                    } else if (b_ha == true) {
                        GameState.showMessage(localizeWithSuffix("<0>转职的话，要积累其他职业的经验值才可以。"
                                , TextUtil.localize(GameState.jobNames[GameState.selectedJob])), GameState.mode);
                    } else {
                        if (GameState.money < GameState.jobCost[GameState.selectedJob]) {
                            GameState.showMessage("资金不足…", GameState.mode);
                        } else {
                            // Changing job pays jobCost, resets the days in the job, and raises
                            // experience in the new job to at least 1.
                            GameState.addMoney((long) -GameState.jobCost[GameState.selectedJob], 6);
                            GameState.residentJob[GameState.selectedResident] = (byte) GameState.selectedJob;
                            GameState.residentJobDays[GameState.selectedResident] = 0;
                            if (GameState.jobExperience[GameState.residentPerson[GameState.selectedResident]][GameState.residentJob[GameState.selectedResident]] == 0) {
                                GameState.jobExperience[GameState.residentPerson[GameState.selectedResident]][GameState.residentJob[GameState.selectedResident]] = 1;
                            }

                            // A roll below 30 picks the thanks line, 30 to 69 picks the dream
                            // line, and anything higher adds no opening. The ending depends on
                            // whether experience in the new job is exactly 5.
                            int r = GameState.random(100);
                            String msg = "";
                            if (r < 30) {
                                msg = localizeWithSuffix("非常的感谢。|<0>转职啦!!/", TextUtil.localize(GameState.jobNames[GameState.selectedJob]));
                            } else if (r < 70) {
                                msg = localizeWithSuffix("悄悄跟你说，|之前<0>是我的梦想哦!!/", TextUtil.localize(GameState.jobNames[GameState.selectedJob]));
                            }

                            if (GameState.jobExperience[GameState.residentPerson[GameState.selectedResident]][GameState.residentJob[GameState.selectedResident]] == 5) {
                                msg += TextUtil.localize("虽然已经很在行了，也会努力寻找新发展的。");

                            } else {
                                msg += TextUtil.localize("今后会为了更加熟练而努力的。");
                            }
                            GameState.showDialog(
                                    msg, 0, 1, 14, 4
                                    , GameState.getPortrait(GameState.residentPerson[GameState.selectedResident])
                                    , GameState.residentPortrait[GameState.selectedResident]
                                    , GameState.getResidentPalette(GameState.selectedResident)
                            );
                        }
                    }
                }
            }

        } // 「工艺品使用结果」处理
        else if (GameState.mode == 28) {

            // When the animation is confirmed, the result screen goes back to mode 22 and recounts
            // the nonzero gains. tutorialShown[9] is set only when nothing changed, so the hint
            // appears on the first use that had no effect.
            if (input.isTrigger(1048576)) {

                if (GameState.animDone == 1) {
                    GameState.animDone = 0;
                    GameState.mode = 22;
                    GameState.initMode(GameState.mode);
                    int soumei = 0;
                    if (GameState.priceGain != 0) {
                        soumei++;
                    }
                    for (int f = 0; f < 4; f++) {
                        if (GameState.statGains[f] != 0) {
                            soumei++;
                        }
                    }
                    if (GameState.yieldGain != 0) {
                        soumei++;
                    }

                    if (GameState.tutorialShown[9] == 0) {
                        if (soumei == 0) {
                            GameState.tutorialShown[9] = 1;
                            GameState.showMessage("工艺品好象没有效果…剩余能量没有消耗请放心。/对其他建筑或者居民使用或许会有效果!!", GameState.mode);
                        }
                    }
                }

            }
        }

        // Always returns true, whatever mode or key was handled.
        return true;
    }
}
