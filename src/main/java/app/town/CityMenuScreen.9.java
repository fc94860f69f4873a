/*
 * Drives the town screen's modal menus: one private method reads key presses each call and changes
 * the shared static fields in GameState according to which menu GameState.menuState selects. Each
 * branch handles one menu: scrolling a list, confirming end-of-game results, setting up a new
 * game, following a person on the map, paging event text, or moving a resident into a free
 * dormitory. Cursors, pages and offsets all live in GameState, so the drawing code and this input
 * code share them, and a branch closes its menu by writing a new menuState. The key codes passed
 * to isRepeated and isTriggered are the bit masks that KeyInput uses.
 */
package app.town;

import dialog.NameInput;
import ralrarex.android.text.Localizer;
import ralrarex.android.ui.KeyInput;
import app.layout.SaveManager;

public final class CityMenuScreen extends BaseForm {
    /**
     * Labels for five settings rows, kept in the same order as LANGUAGE_OPTIONS; row i's choices
     * are LANGUAGE_OPTIONS[i].
     */
    protected static final String[] LANGUAGE_NAMES = new String[]{"画面", "速度", "BGM", "音效", "画面旋转"};
    /**
     * Choice labels for each settings row; rows 2 and 3 hold empty arrays, so those rows have no
     * named choices.
     */
    protected static final String[][] LANGUAGE_OPTIONS = new String[][]{new String[]{"描画优先", "速度优先"}, new String[]{"高速", "普通"}, new String[0], new String[0], new String[]{"自动", "固定"}};
    private CityMenuScreen task;
    public int status;
    public int level;
    /**
     * Holds the save slots; the new-game path clears the save name and writes flags into its
     * saveState and loadedState.
     */
    private SaveManager saveManager;
    /**
     * Key source for every menu branch; isRepeated fires again while a key is held, isTriggered
     * fires once per press.
     */
    private KeyInput input;
    /**
     * Refreshed after each name dialog closes and asked to start the session when a new game
     * begins.
     */
    private MenuPanel menuPanel;
    public int count = 0;
    public boolean enabled;
    public int formType;
    private int step;

    // Handles key input for the menu selected by GameState.menuState.
    private boolean updateMenu() {
        // Summary list: the offset is clamped to 0..listSize-3, so three rows stay visible; with
        // listSize 10 the largest offset is 7.
        if (GameState.menuState == 29) {
            if (this.input.isRepeated(131072) && --GameState.scrollOffset < 0) {
                GameState.scrollOffset = 0;
            }

            if (this.input.isRepeated(524288)) {
                if (++GameState.scrollOffset > GameState.listSize - 3) {
                    GameState.scrollOffset = GameState.listSize - 3;
                }

                // Runs after the upper clamp because a list shorter than three rows makes
                // listSize-3 negative; the offset then stays at 0.
                if (GameState.scrollOffset < 0) {
                    GameState.scrollOffset = 0;
                }
            }

            // Pays the year's tax income and builds the yearly report; years come from
            // elapsedWeeks/48+1, so weeks 0 to 95 count as the first two years.
            if (this.input.isTriggered(4194304)) {
                GameState.addMoney((long)GameState.taxIncome, 5);
                String message = "合计 <0>两的年贡收入!!/";
                message = this.format(message, this.formatMoney((long)GameState.taxIncome));
                if (GameState.elapsedWeeks / 48 + 1 <= 2) {
                    message = message + this.format("初年度藩内的总石高是|<0>石。|真是很顺利呢。/要努力在来年增加更多哦!!", GameState.formatAmount((long)GameState.totalYield));
                } else {
                    // yieldHistory[0] is compared with yieldHistory[1] as this year against last
                    // year; the sign picks one of three messages, and a drop is printed as a
                    // positive amount.
                    int difference = GameState.yieldHistory[0] - GameState.yieldHistory[1];
                    if (difference > 0) {
                        message = message + this.format("藩内的总石高|比去年增加<0>石，达到了|<1>石。/以后要努力增加更多哦!!", GameState.formatAmount((long)difference) + "\t" + GameState.formatAmount((long)GameState.totalYield));
                    } else if (difference < 0) {
                        message = message + this.format("藩内的总石高|比去年减少 <0>石，达到了|<1>石的石高了…/以后要加倍努力增加石高!!", GameState.formatAmount((long)(-difference)) + "\t" + GameState.formatAmount((long)GameState.totalYield));
                    } else {
                        message = message + this.format("藩内的总石高与去年没变化的<0>石。/以后要努力增加更多哦!!", GameState.formatAmount((long)GameState.totalYield));
                    }
                }

                GameState.showMessage(message, 32);
            }
        } else if (GameState.menuState == 30) {
            // End-of-game confirmation in two presses: the first only moves subState from 0 to 1,
            // the second records the results; both require inputReady to be 1 and clear it.
            if (this.input.isTriggered(1048576)) {
                if (GameState.subState == 0 && GameState.inputReady == 1) {
                    GameState.inputReady = 0;
                    GameState.cursorTimer = 0;
                    GameState.subState = 1;
                } else if (GameState.subState == 1 && GameState.inputReady == 1) {
                    GameState.inputReady = 0;
                    GameState.cursorTimer = 0;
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

                    String message;
                    if (highScoreUpdated == 1) {
                        message = "" + Localizer.localize("恭喜你啊!!|完成点数的高分榜更新了。");
                    } else {
                        message = "" + Localizer.localize("很遗憾这次游戏没有能够更新高分榜。");
                    }

                    if (trophyUpdated == 0) {
                        message = message + Localizer.localize("/并且根据完成点数，江户将军的奖杯…没有得到。");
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

                        message = message + this.format("/并且根据完成点数从江户将军处得到<0>!!恭喜恭喜。/这个奖杯将会在开始画面「从头开始」的地图选择画面可以看到。", Localizer.localize(trophyName));
                    }

                    GameState.showMessage(message + Localizer.localize("/接着，最好资产的高分榜没有更新，游戏可以继续玩!!/下次新游戏时，店和设施的等级会集成到其他地图，更容易获得高分了。/那么今后小镇的发展就拜托你了!!"), 0);
                }
            }
        } else if (GameState.menuState == 31) {
            // Map selection: the cursor wraps across maps 0 to 2, and each move calls setDisplay
            // with the value tied to that map.
            if (GameState.subState == 0) {
                if (this.input.isRepeated(131072) && --GameState.cursor < 0) {
                    GameState.cursor = 2;
                }

                if (this.input.isRepeated(524288) && ++GameState.cursor > 2) {
                    GameState.cursor = 0;
                }

                if (this.input.isRepeated(131072) || this.input.isRepeated(524288)) {
                    if (GameState.cursor == 0) {
                        GameState.setDisplay(0, 0);
                    } else if (GameState.cursor == 1) {
                        GameState.setDisplay(0, 2);
                    } else if (GameState.cursor == 2) {
                        GameState.setDisplay(0, 7);
                    }
                }

                if (this.input.isTriggered(4194304)) {
                    GameState.menuState = 0;
                    GameState.cursor = 0;
                }

                // Confirming copies the cursor into selectedMap before the cursor is reused for
                // the five setup rows; cancelling from those rows puts it back on selectedMap.
                if (this.input.isTriggered(1048576)) {
                    GameState.selectedMap = GameState.cursor;
                    GameState.subState = 1;
                    GameState.cursor = 0;
                }
            } else if (GameState.subState == 1) {
                // Row 2 switches playerTypes[0] between 0 and 1; faceIndex goes back to 0 because
                // the other type's face list may be shorter.
                if (GameState.cursor == 2 && (this.input.isRepeated(262144) || this.input.isRepeated(65536))) {
                    ++GameState.playerTypes[0];
                    GameState.playerTypes[0] %= 2;
                    GameState.faceIndex = 0;
                }

                if (GameState.cursor == 3) {
                    // Row 3 cycles faceIndex within the face list of the current type, wrapping at
                    // either end.
                    if (this.input.isRepeated(262144) && ++GameState.faceIndex >= GameState.faceIds[GameState.playerTypes[0]].length) {
                        GameState.faceIndex = 0;
                    }

                    if (this.input.isRepeated(65536) && --GameState.faceIndex < 0) {
                        GameState.faceIndex = GameState.faceIds[GameState.playerTypes[0]].length - 1;
                    }
                }

                // Rewritten on every call, so the chosen face always matches the current type and
                // index.
                GameState.playerFaces[0] = (byte)GameState.faceIds[GameState.playerTypes[0]][GameState.faceIndex];
                if (this.input.isRepeated(131072) && --GameState.cursor < 0) {
                    GameState.cursor = 4;
                }

                if (this.input.isRepeated(524288) && ++GameState.cursor > 4) {
                    GameState.cursor = 0;
                }

                if (this.input.isTriggered(4194304)) {
                    GameState.subState = 0;
                    GameState.cursor = GameState.selectedMap;
                }

                // This confirm branch tests isRepeated rather than isTriggered, unlike the other
                // menus.
                if (this.input.isRepeated(1048576)) {
                    if (GameState.cursor == 0) {
                        GameState.inputMode = 1;
                        // inputMode is set for the dialog and reset to 0 once it returns; a null
                        // result leaves the old name as it was.
                        String text = new NameInput("藩的名字", GameState.domainName, 14).show(this.input);
                        GameState.focusedItem = -1;
                        this.menuPanel.refresh();
                        GameState.inputMode = 0;
                        if (text != null) {
                            GameState.domainName = text;
                        }
                    } else if (GameState.cursor == 1) {
                        GameState.inputMode = 3;
                        // The name edited here is the default name for the current player type,
                        // which is copied into personNames[0] when the game starts.
                        String text = new NameInput("名字", GameState.defaultNames[GameState.playerTypes[0]], 12).show(this.input);
                        GameState.focusedItem = -1;
                        this.menuPanel.refresh();
                        GameState.inputMode = 0;
                        if (text != null) {
                            GameState.defaultNames[GameState.playerTypes[0]] = text;
                        }
                    } else if (GameState.cursor == 4) {
                        // Starts the game: the mode chosen on the title form is stored, the state
                        // is reset, the save name is cleared and flag 13 records whether
                        // localization is active.
                        SaveManager.startMode = TitleForm.selectedMode;
                        GameState.personNames[0] = GameState.defaultNames[GameState.playerTypes[0]];
                        GameState.startNewGame();
                        this.saveManager.setSaveName("");
                        this.saveManager.saveState.flags[13] = Localizer.isLocalized() ? 0 : 1;
                        // When the width times height product exceeds 409920, flag 3 is forced to
                        // 0; input is then enabled only while flag 3 equals 1.
                        if (Rng.getWidth() * Rng.getHeight() > 409920) {
                            this.saveManager.loadedState.flags[3] = 0;
                        }

                        this.input.setEnabled(this.saveManager.loadedState.flags[3] == 1);
                        this.menuPanel.start(this.saveManager.session);
                    }
                }
            }
        } else if (GameState.menuState == 32) {
            // The list cursor wraps over fifteen entries, 0 to 14; cancel goes straight back to
            // menuState 0.
            if (this.input.isRepeated(262144) && --GameState.listCursor < 0) {
                GameState.listCursor = 14;
            }

            if (this.input.isRepeated(65536) && ++GameState.listCursor > 14) {
                GameState.listCursor = 0;
            }

            if (this.input.isTriggered(4194304)) {
                GameState.menuState = 0;
            }
        } else if (GameState.menuState == 33) {
            // Target list: each move wraps within listSize entries and resets cursorTimer.
            if (this.input.isRepeated(262144)) {
                if (++GameState.listCursor > GameState.listSize - 1) {
                    GameState.listCursor = 0;
                }

                GameState.cursorTimer = 0;
            }

            if (this.input.isRepeated(65536)) {
                if (--GameState.listCursor < 0) {
                    GameState.listCursor = GameState.listSize - 1;
                }

                GameState.cursorTimer = 0;
            }

            if (this.input.isTriggered(1048576)) {
                GameState.selectedTarget = GameState.listItems[GameState.listCursor];
                int found = -1;

                // Looks for an active person who leads an active group heading to the chosen
                // target; if several match, the highest index wins.
                for (int i = 0; i < GameState.personCount; ++i) {
                    if (GameState.personActive[i] > 0 && GameState.personGroup[i] >= 0 && GameState.groupActive[GameState.personGroup[i]] > 0 && GameState.groupMembers[GameState.personGroup[i]][0] == i && GameState.groupTarget[GameState.personGroup[i]] == GameState.selectedTarget) {
                        found = i;
                    }
                }

                if (found >= 0) {
                    GameState.trackedPerson = found;
                    GameState.scrollMode = 1;
                    GameState.scrollFromX = GameState.viewX;
                    GameState.scrollFromY = GameState.viewY;
                    // The scroll goes to the centre of the person's building; for example
                    // buildingX 100 and width 30 give 115.
                    GameState.scrollToX = GameState.buildingX[GameState.personBuilding[GameState.trackedPerson]] * 1 + GameState.buildingWidth[GameState.personBuilding[GameState.trackedPerson]] / 2;
                    GameState.scrollToY = GameState.buildingY[GameState.personBuilding[GameState.trackedPerson]] * 1 + GameState.buildingHeight[GameState.personBuilding[GameState.trackedPerson]] / 2;
                    GameState.scrollBuilding = GameState.personBuilding[GameState.trackedPerson];
                    GameState.scrollPhase = 2;
                    GameState.scrollTimer = 0;
                    GameState.menuState = 0;
                    String notice = "<0>先生追迹开始";
                    notice = this.format(notice, GameState.personNames[GameState.personNameIndex[GameState.trackedPerson]]);
                    GameState.showNotice(0, 0, notice);
                    GameState.refreshView();
                }
            }
        } else if (GameState.menuState == 34) {
            // Detail list: the offset stays within 0..itemCount-1; cancel returns to menu 1
            // through changeMenu.
            if (this.input.isRepeated(131072) && --GameState.scrollOffset < 0) {
                GameState.scrollOffset = 0;
            }

            if (this.input.isRepeated(524288) && ++GameState.scrollOffset > GameState.itemCount - 1) {
                GameState.scrollOffset = GameState.itemCount - 1;
            }

            if (this.input.isTriggered(4194304)) {
                GameState.menuState = 1;
                GameState.changeMenu(1);
            }
        } else if (GameState.menuState == 35) {
            int closed = 0;
            if (this.input.isRepeated(262144)) {
                // Event text is shown six entries per page; entryCount 13 gives pages 0 to 2
                // because (13-1)/6 is 2.
                if (++GameState.page > (GameState.entryCount - 1) / 6) {
                    GameState.page = 0;
                }
            } else if (this.input.isTriggered(1048576) && ++GameState.page > (GameState.entryCount - 1) / 6) {
                GameState.page = 0;
                closed = 1;
            }

            if (this.input.isRepeated(65536) && --GameState.page < 0) {
                GameState.page = (GameState.entryCount - 1) / 6;
            }

            if (this.input.isTriggered(4194304) || closed == 1) {
                // Event type 1 opens menu 25 with an effect and a banner; no type leads back to
                // menu 0, and any other type keeps the current menuState.
                if (GameState.eventType > 0) {
                    if (GameState.eventType == 1) {
                        GameState.startEffect(1, 3);
                        GameState.showBanner(Localizer.localize("夏之间能力提升"), 14, 3);
                        GameState.effectIndex = 0;
                        GameState.setDisplay(4, GameState.effectIndex);
                        GameState.menuState = 25;
                    }
                } else {
                    GameState.menuState = 0;
                }

                GameState.eventStep = 0;
                GameState.eventType = 0;
                // Any pending reward is paid once and cleared with the other event fields, so
                // closing again pays nothing.
                if (GameState.rewardMoney != 0) {
                    GameState.addMoney((long)GameState.rewardMoney, GameState.rewardType);
                }

                GameState.rewardMoney = 0;
                GameState.rewardType = 0;
                GameState.page = 0;
                GameState.lastEventId = -999;
            }
        } else if (GameState.menuState == 91) {
            if (this.input.isRepeated(65536) || this.input.isRepeated(262144)) {
                // Switches the ranking view between 0 and 1; when exactly one of the two high
                // scores is nonzero, rankingTab is held at 0.
                GameState.listCursor = ++GameState.listCursor % 2;
                if (GameState.highScores[0] > 0L && GameState.highScores[1] == 0L || GameState.highScores[0] == 0L && GameState.highScores[1] > 0L) {
                    GameState.rankingTab = 0;
                }
            }

            if (this.input.isTriggered(4194304)) {
                GameState.menuState = 0;
                GameState.cursor = 1;
            }
        } else if (GameState.menuState == 96) {
            if (this.input.isRepeated(262144)) {
                if (++GameState.listCursor > GameState.listSize - 1) {
                    GameState.listCursor = 0;
                }

                GameState.cursorTimer = 0;
            }

            if (this.input.isRepeated(65536)) {
                if (--GameState.listCursor < 0) {
                    GameState.listCursor = GameState.listSize - 1;
                }

                GameState.cursorTimer = 0;
            }

            // Dormitory assignment: resident counts are rebuilt from every active person's home
            // before free buildings are collected.
            if (this.input.isTriggered(1048576)) {
                GameState.selectedTarget = GameState.listItems[GameState.listCursor];

                for (int i = 0; i < GameState.buildingCount; ++i) {
                    GameState.residentCounts[i] = 0;
                }

                for (int i = 0; i < GameState.personCount; ++i) {
                    if (GameState.personActive[i] > 0 && GameState.personHome[i] >= 0) {
                        GameState.residentCounts[GameState.personHome[i]]++;
                    }
                }

                GameState.candidateCount = 0;

                for (int i = 0; i < GameState.buildingCount; ++i) {
                    // A candidate is active, has buildingState 0, belongs to type category 8 and
                    // has no residents.
                    if (GameState.buildingActive[i] > 0 && GameState.buildingState[i] == 0 && GameState.typeCategory[GameState.buildingType[i]] == 8 && GameState.residentCounts[i] == 0) {
                        GameState.candidates[GameState.candidateCount++] = i;
                    }
                }

                if (GameState.candidateCount > 0) {
                    // One free building is picked at random; a negative result from assignHome is
                    // shown as a failure notice.
                    int result = GameState.assignHome(GameState.selectedTarget, GameState.candidates[GameState.random(GameState.candidateCount)]);
                    if (result < 0) {
                        GameState.showNotice(0, 0, "住宿处理失败");
                    }
                } else {
                    GameState.showNotice(0, 0, "没有空的宿舍");
                }

                // The menu closes whether the assignment worked, failed or found no free building.
                GameState.menuState = 0;
            }
        } else if (GameState.menuState == 97) {
            // This list only moves the cursor, wrapping like the others and resetting cursorTimer.
            if (this.input.isRepeated(262144)) {
                if (++GameState.listCursor > GameState.listSize - 1) {
                    GameState.listCursor = 0;
                }

                GameState.cursorTimer = 0;
            }

            if (this.input.isRepeated(65536)) {
                if (--GameState.listCursor < 0) {
                    GameState.listCursor = GameState.listSize - 1;
                }

                GameState.cursorTimer = 0;
            }
        }

        // Every branch ends here, so the method returns true whatever menuState holds.
        return true;
    }

}
