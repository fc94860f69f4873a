/*
 * Handles key input for two debug scenes, and every edit goes straight into static GameState
 * fields. In scene 98, settingPage 0 moves a cursor over six value rows, and settingPage 1 to 7
 * form a chain of pages stepped by the 131072 and 524288 keys. In scene 99, three menuPages each
 * hold cursor rows 0 to 10. On those rows 262144 and 65536 change the row's value with
 * wrap-around, 1048576 runs the row's action, and 4194304 leaves to scene 0. Actions include
 * cheats, event triggers, map regeneration and a run-length dump of the map through debugPrint.
 */
package app.town;

import ralrarex.android.ui.KeyInput;

public final class CityMenuScreen extends BaseForm {
  /**
   * Five rows indexed by option. Rows 2 and 3 are empty arrays, and the others hold two labels,
   * matching a value of 0 or 1.
   */
  protected static final String[][] optionLabels = {
    {"描画优先", "速度优先"},
    {"高速", "普通"},
    {},
    {},
    {"自动", "固定"},
  };

  /**
   * Polled with isRepeated for held keys and isPressed for single presses. It is dereferenced on
   * every call, so it has to be set before the handler runs.
   */
  private KeyInput input;

  /**
   * Always returns true. The early returns only stop the rest of the call from overwriting a scene
   * that a chosen action has just set.
   */
  private boolean handleDebugMenuInput() {
    if(GameState.scene == 98) {
      if(GameState.settingPage == 0) {
        if(input.isRepeated(131072)) {
          // Moving back from row 0 wraps to row 4, not row 5.
          if(--GameState.cursor < 0)
            GameState.cursor = 4;
        }
        if(input.isRepeated(524288)) {
          // Moving forward past row 5 keeps the cursor on 5 and switches to settingPage 1. For
          // example, cursor 5 becomes 6, which is above 5, so the cursor goes back to 5 and the
          // page becomes 1.
          if(++GameState.cursor > 5) {
            GameState.cursor = 5;
            GameState.settingPage = 1;
          }
        }

        if(GameState.cursor == 0) {
          // itemNo cycles through 0..125: 125 + 1 gives 126, which wraps to 0, and 0 - 1 wraps to
          // 125.
          if(input.isRepeated(262144))
            if(++GameState.itemNo >= 126)
              GameState.itemNo = 0;
          if(input.isRepeated(65536))
            if(--GameState.itemNo < 0)
              GameState.itemNo = 125;
        }
        if(GameState.cursor == 1) {
          if(input.isRepeated(262144))
            if(++GameState.entryNo >= 64)
              GameState.entryNo = 0;
          if(input.isRepeated(65536))
            if(--GameState.entryNo < 0)
              GameState.entryNo = 63;
        }
        if(GameState.cursor == 2) {
          // stepValue moves through 0, 3, 6, 9 and 12. 12 + 3 = 15 exceeds 12 and wraps to 0, and
          // 0 - 3 = -3 wraps to 12.
          if(input.isRepeated(262144))
            if((GameState.stepValue += 3) > 12)
              GameState.stepValue = 0;
          if(input.isRepeated(65536))
            if((GameState.stepValue -= 3) < 0)
              GameState.stepValue = 12;
        }
        if(GameState.cursor == 3) {
          if(input.isRepeated(262144))
            if(++GameState.levelNo >= 4)
              GameState.levelNo = 0;
          if(input.isRepeated(65536))
            if(--GameState.levelNo < 0)
              GameState.levelNo = 3;
        }
        if(GameState.cursor == 4) {
          // With only two values, either key toggles firstSwitch between 0 and 1, so direction
          // does not matter.
          if(input.isRepeated(262144) || input.isRepeated(65536))
            if(++GameState.firstSwitch >= 2)
              GameState.firstSwitch = 0;
        }
        if(GameState.cursor == 5) {
          if(input.isRepeated(262144) || input.isRepeated(65536))
            if(++GameState.secondSwitch >= 2)
              GameState.secondSwitch = 0;
        }
      } else if(GameState.settingPage == 1) {
      // On pages 1 to 7, 131072 steps back one page and 524288 steps forward. Going back to page 0
      // finds the cursor still on row 5.
      if(input.isRepeated(131072))
        GameState.settingPage = 0;
      if(input.isRepeated(524288))
        GameState.settingPage = 2;
    } else if(GameState.settingPage == 2) {
      if(input.isRepeated(131072))
        GameState.settingPage = 1;
      if(input.isRepeated(524288))
        GameState.settingPage = 3;
    } else if(GameState.settingPage == 3) {
      if(input.isRepeated(131072))
        GameState.settingPage = 2;
      if(input.isRepeated(524288))
        GameState.settingPage = 4;
    } else if(GameState.settingPage == 4) {
      if(input.isRepeated(131072))
        GameState.settingPage = 3;
      if(input.isRepeated(524288))
        GameState.settingPage = 5;
    } else if(GameState.settingPage == 5) {
      if(input.isRepeated(131072))
        GameState.settingPage = 4;
      if(input.isRepeated(524288))
        GameState.settingPage = 6;
    } else if(GameState.settingPage == 6) {
      if(input.isRepeated(131072))
        GameState.settingPage = 5;
      if(input.isRepeated(524288))
        GameState.settingPage = 7;
    } else if(GameState.settingPage == 7) {
      if(input.isRepeated(131072))
        GameState.settingPage = 6;
      input.isRepeated(524288);
    }
    }

    // This is not an else branch, but the scene 98 block never changes scene, so both blocks never
    // run in the same call.
    if(GameState.scene == 99) {
      if(GameState.menuPage == 0) {
        if(input.isRepeated(131072))
          if(--GameState.cursor < 0) {
            GameState.cursor = 10;
            if(--GameState.menuPage < 0) {
              GameState.cursor = 10;
              GameState.menuPage = 0;
            }
          }

        if(input.isRepeated(524288))
          if(++GameState.cursor > 10) {
            GameState.cursor = 0;
            if(++GameState.menuPage > 1)
              GameState.menuPage = 1;
          }

        // Rows 1 to 3 toggle optionValues[0..2] between 0 and 1, because the index is cursor - 1.
        // For example, row 1 changes optionValues[0].
        if(GameState.cursor > 0 && GameState.cursor <= 3) {
          if(input.isRepeated(262144) || input.isRepeated(65536)) {
            GameState.optionValues[GameState.cursor - 1]++;
            if(GameState.optionValues[GameState.cursor - 1] > 1)
              GameState.optionValues[GameState.cursor - 1] = 0;
          }
        }

        // Row 4 indexes optionValues[4] directly, not cursor - 1, and cycles it through 0..3.
        if(GameState.cursor == 4) {
          if(input.isRepeated(262144)) {
            GameState.optionValues[GameState.cursor]++;
            if(GameState.optionValues[GameState.cursor] > 3)
              GameState.optionValues[GameState.cursor] = 0;
          }
          if(input.isRepeated(65536)) {
            GameState.optionValues[GameState.cursor]--;
            if(GameState.optionValues[GameState.cursor] < 0)
              GameState.optionValues[GameState.cursor] = 3;
          }
        }
        // Row 5 cycles optionValues[5] through 0..11.
        if(GameState.cursor == 5) {
          if(input.isRepeated(262144)) {
            GameState.optionValues[GameState.cursor]++;
            if(GameState.optionValues[GameState.cursor] > 11)
              GameState.optionValues[GameState.cursor] = 0;
          }
          if(input.isRepeated(65536)) {
            GameState.optionValues[GameState.cursor]--;
            if(GameState.optionValues[GameState.cursor] < 0)
              GameState.optionValues[GameState.cursor] = 11;
          }
        }
        // cheatIndex ranges over 0..8. The press branch below chooses its cheat from this value.
        if(GameState.cursor == 6) {
          if(input.isRepeated(262144))
            if(++GameState.cheatIndex > 8)
              GameState.cheatIndex = 0;
          if(input.isRepeated(65536))
            if(--GameState.cheatIndex < 0)
              GameState.cheatIndex = 8;
        }
        if(GameState.cursor == 7) {
          if(input.isRepeated(262144))
            if(++GameState.charaEventIndex > 6)
              GameState.charaEventIndex = 0;
          if(input.isRepeated(65536))
            if(--GameState.charaEventIndex < 0)
              GameState.charaEventIndex = 6;
        }
        if(GameState.cursor == 8) {
          if(input.isRepeated(262144))
            if(++GameState.shiftIndex > 4)
              GameState.shiftIndex = 0;
          if(input.isRepeated(65536))
            if(--GameState.shiftIndex < 0)
              GameState.shiftIndex = 4;
        }
        // A press runs the action for the current row, and r keeps that row for indexing
        // optionValues.
        if(input.isPressed(1048576)) {
          int r = GameState.cursor;

          if(GameState.cursor == 4) {
            // An empty slot 0 is first filled with 3 and then cleared again if the option value is
            // 0. setEvent then receives value - 1, so value 0 passes -1. For example, a value of 2
            // sets selectedEvent to 1 and calls setEvent(0, 1).
            if(GameState.eventSlots[0] == 0
            )
              GameState.eventSlots[0] = 3;
            if(GameState.optionValues[r] == 0)
              GameState.eventSlots[0] = 0;
            GameState.selectedEvent = GameState.optionValues[r] - 1;
            GameState.setEvent(0, GameState.optionValues[r] - 1);
          }
          else if(GameState.cursor == 5) {
            // This mirrors row 4, but for slot 1 with fill value 4, and it does not touch
            // selectedEvent.
            if(GameState.eventSlots[1] == 0
            )
              GameState.eventSlots[1] = 4;
            if(GameState.optionValues[r] == 0)
              GameState.eventSlots[1] = 0;
            GameState.setEvent(1, GameState.optionValues[r] - 1);
          }
          else if(GameState.cursor == 6) {
            if(GameState.cheatIndex == 0) {
              // Cheat 0 adds 5000 to money.
              GameState.money += 5000;
            } else if(GameState.cheatIndex == 1) {
              // Cheat 1 sets every facility whose state is above 0 to state 3. Each non-negative
              // timer is shifted by 99 minus the duration of its type. For example, timer 10 with
              // duration 30 becomes 79. The byte cast wraps any sum above 127 into negatives.
              for(int i = 0; i < GameState.facilityCount; i++) {
                if(GameState.facilityStates[i] > 0) {
                  GameState.facilityStates[i] = 3;
                  if(GameState.facilityTimers[i] >= 0)
                    GameState.facilityTimers[i] = (byte) (GameState.facilityTimers[i] + 99 - GameState.typeDurations[GameState.facilityTypes[i]]);
                }
              }
            } else if(GameState.cheatIndex == 2) {
              // Cheat 2 adds 100 to each of the four teamPoints.
              for(int i = 0; i < 4; i++)
                GameState.teamPoints[i] += 100;
            } else if(GameState.cheatIndex == 3) {
              for(int i = 0; i < GameState.facilityCount; i++) {
                // Cheat 3 moves facilities in state 1 or 2 to state 2. States 0 and above 2 are
                // left unchanged.
                if(GameState.facilityStates[i] > 0 && GameState.facilityStates[i] <= 2)
                  GameState.facilityStates[i] = 2;
              }
            } else if(GameState.cheatIndex == 4) {
              GameState.triggerEvent(8, 0, 0);
            } else if(GameState.cheatIndex == 5) {
              // Cheat 5 marks every crop with state 3 and advances its stage by one.
              for(int i = 0; i < GameState.cropCount; i++) {
                GameState.cropStates[i] = 3;
                GameState.cropStages[i]++;
              }
            } else if(GameState.cheatIndex == 6) {
              // Cheat 6 doubles townPoints and caps the result. For example, 6000000 doubles to
              // 12000000, which is then clamped to 9000000.
              GameState.townPoints *= 2;
              if(GameState.townPoints >= 9000000) GameState.townPoints = 9000000;
            } else if(GameState.cheatIndex == 7) {
              // Cheat 7 sets linkFlags at each index listed in the first linkCount entries of
              // linkTargets.
              for(int i = 0; i < GameState.linkCount; i++)
                GameState.linkFlags[GameState.linkTargets[i]] = 1;
            }
          }
          else if(GameState.cursor == 7) {
            // Indexes 0 and 1 both put an event in slot 1, show a message, store eventType as
            // parameter 4 and switch to scene 25. Only index 0 sets eventFlag.
            if(GameState.charaEventIndex == 0) {
              GameState.setEvent(1, 3);
              GameState.eventFlag = 1;
              GameState.showMessage("这里表示的是高兴事件!!|应该有三行/第２页", 14, 3);
              GameState.eventType = 0;
              GameState.setParam(4, GameState.eventType);
              GameState.scene = 25;
            } else if(GameState.charaEventIndex == 1) {
              GameState.setEvent(1, 4);
              GameState.showMessage("这是表示悲伤的事件…/第２页", 14, 3);
              GameState.eventType = 1;
              GameState.setParam(4, GameState.eventType);
              GameState.scene = 25;
            } else if(GameState.charaEventIndex == 2) {
              // Index 2 triggers event 7 without leaving the menu, and index 3 triggers event 11
              // and switches to scene 0.
              GameState.triggerEvent(7, 0, 0);
            } else if(GameState.charaEventIndex == 3) {
              GameState.triggerEvent(11, 1, 0);
              GameState.scene = 0;
            }
          }
          else if(GameState.cursor == 8) {
            if(GameState.charaEventIndex == 0) {
              GameState.triggerEvent(3, GameState.random(20) + 1, 0);
            }
          }

          // Row 9 opens scene 98 with the cursor reset. It returns at once so that the exit step
          // below cannot replace scene with previousScene.
          if(GameState.cursor == 9) {
            GameState.scene = 98;
            GameState.cursor = 0;
            return true;
          }

          else if(GameState.cursor == 10) {
            // Row 10 collects the indices of items with stock above 0, resets the list scroll and
            // cursor, and opens scene 97. For example, stock {0,2,0,5} gives listItems [1,3] and
            // listCount 2.
            GameState.listCount = 0;
            for(int i = 0; i < GameState.itemTypeCount; i++) {
              if(GameState.itemStock[i] > 0) {
                GameState.listItems[GameState.listCount++] = i;
              }
            }
            GameState.listTop = 0;
            GameState.listCursor = 0;
            GameState.listPageX = 0;
            GameState.listPageY = 0;
            GameState.scene = 97;
            return true;
          }

          // Rows 4, 5 and 7 stay in place after their action, so a scene set by row 7 (25 or 0)
          // stands. Rows 0 to 3, 6 and 8 go back to previousScene with menuSelection set to -999.
          if(GameState.cursor != 4
          && GameState.cursor != 5
          && GameState.cursor != 7
          && GameState.cursor != 9) {
            GameState.scene = GameState.previousScene;
            GameState.menuSelection = -999;
          }
        }
      } else if(GameState.menuPage == 1) {
        if(GameState.cursor == 1) {
          // goodsIndex cycles through 0..goodsTypeCount-1, and --w yields the last index. For
          // example, with 5 types, 4 + 1 wraps to 0 and 0 - 1 wraps to 4.
          int w = GameState.goodsTypeCount;
          if(input.isRepeated(262144))
            if(++GameState.goodsIndex > w - 1)
              GameState.goodsIndex = 0;

          if(input.isRepeated(65536))
            if(--GameState.goodsIndex < 0)
              GameState.goodsIndex = --w;
        }
        // On this page, moving back from row 0 lands on row 10 of page 0, and moving past row 10
        // opens page 2.
        if(input.isRepeated(131072))
          if(--GameState.cursor < 0) {
            GameState.cursor = 10;
            if(--GameState.menuPage < 0) {
              GameState.cursor = 10;
              GameState.menuPage = 0;
            }
          }
        if(input.isRepeated(524288))
          if(++GameState.cursor > 10) {
            GameState.cursor = 0;
            if(++GameState.menuPage > 2)
              GameState.menuPage = 2;
          }
        if(input.isPressed(1048576)) {
          if(GameState.cursor == 0) {
            // Row 0 sets endState to 99 and goes to scene 0, returning before the exit step.
            GameState.endState = 99;
            GameState.scene = 0;
            return true;
          } else if(GameState.cursor == 1) {
            // Row 1 builds the same kind of list as row 10 on page 0, but from goodsStock, and
            // opens scene 96.
            GameState.listCount = 0;
            for(int i = 0; i < GameState.goodsTypeCount; i++) {
              if(GameState.goodsStock[i] > 0) {
                GameState.listItems[GameState.listCount++] = i;
              }
            }
            GameState.listTop = 0;
            GameState.listCursor = 0;
            GameState.listPageX = 0;
            GameState.listPageY = 0;
            GameState.scene = 96;
            return true;
          } else if(GameState.cursor == 2)
            GameState.timeCounter += 11;
          else if(GameState.cursor == 3)
            GameState.timeCounter += 16 * 33;

          // Rows 2 and 3 add 11 or 16 * 33 = 528 to timeCounter. refreshTime is then called once
          // for either row.
          if(GameState.cursor == 2 || GameState.cursor == 3)
            GameState.refreshTime();

          // Row 6 sets every cell whose ground is not 3 to ground 0 and tile 0. Each ground-0 cell
          // then loses its object and gets a random tile: a roll under 10 gives 20, a roll of 10
          // to 19 gives 21, and anything else gives 1. refreshTile is called for each such cell.
          if(GameState.cursor == 6) {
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
          if(GameState.cursor == 7) {
            // The three layers are written in order ground, tile and object. In the ground layer,
            // 3 is written as 0. In the tile layer, cells with ground 3 are written as 1. The
            // object layer is copied as is. Each layer becomes "width,height" followed by
            // ",value,count" pairs, and a "_" follows each layer.
            String str = "";
            int[][] mp;
            String s2;
            String s;
            int oldNo, cntNo;
            for(int i2 = 0; i2 < 3; i2++) {
              mp = new int[GameState.mapWidth][GameState.mapHeight];

              for(int y = 0; y < GameState.mapHeight; y++) {
                for(int x = 0; x < GameState.mapWidth; x++) {
                  if(i2 == 0) {
                    mp[x][y] = GameState.groundLayer[x][y];
                    if(GameState.groundLayer[x][y] == 3)
                      mp[x][y] = 0;
                  } else if(i2 == 1) {
                    mp[x][y] = GameState.tileLayer[x][y];
                    if(GameState.groundLayer[x][y] == 3)
                      mp[x][y] = 1;
                  } else if(i2 == 2) {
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
              s2 = "" + GameState.mapWidth + "," + GameState.mapHeight + s;
              str += s2 + "_";
            }
            GameState.debugPrint(str);

            //建物の出力(種類順)
            int[] chk = new int[GameState.buildingCount];
            // Buildings are printed in four passes: category 6, then category 1, then facility
            // type 11, then all the rest. chk marks each printed index so that every active
            // building appears once. Each line is a SimKentiku call built from type, x, y, 0, 1,
            // the variant value and the facility name.
            for(int i = 0; i < GameState.buildingCount; i++) {
              if(GameState.buildingStates[i] > 0) {
                if(GameState.facilityCategories[GameState.buildingFacility[i]] == 6 && chk[i] == 0) {
                  chk[i] = 1;
                  GameState.debugPrint("SimKentiku(" + GameState.facilityTypes[GameState.buildingFacility[i]] + "," + (int) GameState.buildingX[i] + "," + (int) GameState.buildingY[i] + ",0,1," + (int) GameState.variantValues[GameState.buildingVariant[i]] + ");//" + GameState.facilityNames[GameState.buildingFacility[i]]);
                }
              }
            }

            // In the second pass, category-1 buildings not yet printed are output.
            for(int i = 0; i < GameState.buildingCount; i++) {
              if(GameState.buildingStates[i] > 0) {
                if(GameState.facilityCategories[GameState.buildingFacility[i]] == 1 && chk[i] == 0) {
                  chk[i] = 1;
                  GameState.debugPrint("SimKentiku(" + GameState.facilityTypes[GameState.buildingFacility[i]] + "," + (int) GameState.buildingX[i] + "," + (int) GameState.buildingY[i] + ",0,1," + (int) GameState.variantValues[GameState.buildingVariant[i]] + ");//" + GameState.facilityNames[GameState.buildingFacility[i]]);
                }
              }
            }

            // In the third pass, buildings whose facility type is 11 are selected by type rather
            // than by category.
            for(int i = 0; i < GameState.buildingCount; i++) {
              if(GameState.buildingStates[i] > 0) {
                if(GameState.facilityTypes[GameState.buildingFacility[i]] == 11 && chk[i] == 0) {
                  chk[i] = 1;
                  GameState.debugPrint("SimKentiku(" + GameState.facilityTypes[GameState.buildingFacility[i]] + "," + (int) GameState.buildingX[i] + "," + (int) GameState.buildingY[i] + ",0,1," + (int) GameState.variantValues[GameState.buildingVariant[i]] + ");//" + GameState.facilityNames[GameState.buildingFacility[i]]);
                }
              }
            }

            // The last pass prints every active building that the earlier passes skipped.
            for(int i = 0; i < GameState.buildingCount; i++) {
              if(GameState.buildingStates[i] > 0) {
                if(chk[i] == 0) {
                  GameState.debugPrint("SimKentiku(" + GameState.facilityTypes[GameState.buildingFacility[i]] + "," + (int) GameState.buildingX[i] + "," + (int) GameState.buildingY[i] + ",0,1," + (int) GameState.variantValues[GameState.buildingVariant[i]] + ");//" + GameState.facilityNames[GameState.buildingFacility[i]]);
                }
              }
            }
          }

          // Every page-1 row except 9 returns to previousScene after a press. Rows 0 and 1 have
          // already returned by this point.
          if(GameState.cursor != 9) {
            GameState.scene = GameState.previousScene;
            GameState.menuSelection = -999;
          }
        }
      } else if(GameState.menuPage == 2) {
        // Moving past row 10 on page 2 clamps to page 2, so the cursor wraps to row 0 of the same
        // page. Moving back from row 0 goes to row 10 of page 1.
        if(input.isRepeated(131072))
          if(--GameState.cursor < 0) {
            GameState.cursor = 10;
            if(--GameState.menuPage < 0) {
              GameState.cursor = 10;
              GameState.menuPage = 0;
            }
          }
        if(input.isRepeated(524288))
          if(++GameState.cursor > 10) {
            GameState.cursor = 0;
            if(++GameState.menuPage > 2)
              GameState.menuPage = 2;
          }

        //マップサイズ変更
        if(GameState.cursor == 0) {
          // mapWidth moves in steps of 2 and is clamped to 22..32. For example, 30 + 2 gives 32,
          // and 24 - 2 gives 22, which both stay as they are. 32 + 2 clamps to 32.
          if(input.isRepeated(262144))
            if((GameState.mapWidth += 2) >= 32)
              GameState.mapWidth = 32;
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
        if(GameState.cursor == 1) {
          if(input.isRepeated(262144))
            if((GameState.mapHeight += 2) >= 32)
              GameState.mapHeight = 32;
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

        input.isPressed(1048576);
      }

      //戻る
      if(input.isPressed(4194304)) {
        GameState.scene = 0;
        GameState.menuSelection = -999;
      }
    }

    // Reached after every path that did not return early, and the result is always true.
    return true;
  }
}
