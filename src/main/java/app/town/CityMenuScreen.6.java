/*
 * Turns one frame of key input into changes on the shared static GameState for the town's menus,
 * and always returns true. handleInput first refreshes the MenuPanel for the main menu and for
 * modes 1 and 16. It then takes exactly one path: a generic close for the modes not excluded, the
 * main menu while it is open in mode 0, or the overlay and per-mode handlers. Each handler edits
 * the cursor fields and list fields and moves between modes by writing GameState.menuMode, so the
 * screen reached next depends on those shared fields being left consistent. Settings edits go
 * through getValue/setValue and are saved by the SaveManager.
 */
package app.town;

import app.layout.SaveManager;
import ralrarex.android.ui.KeyInput;
import ralrarex.android.util.Texts;
import ralrarex.game.data.Notices;

public final class CityMenuScreen extends BaseForm {
    /**
     * Row titles of the settings screen (mode 9), walked by baseY; their count of five bounds the
     * row wrap there.
     */
    protected static final String[] optionNames = {"画面", "速度", "BGM", "音效", "画面旋转"};
    /**
     * Per-row value labels for the settings screen; the BGM and sound rows have empty label
     * arrays, although optionCounts gives them six values each.
     */
    protected static final String[][] optionLabels = {{"描画优先", "速度优先"},
            {"高速", "普通"}, new String[0], new String[0], {"自动", "固定"}};
    /**
     * Per-row key passed to getValue and setValue in mode 9, indexed by baseY.
     */
    protected static final int[] keyMasks = {393216, 458752, 524288, 589824, 720896};
    /**
     * Marks rows whose stored value is the inverse of the displayed one; mode 9 flips these with
     * (v + 1) % 2 on both read and write.
     */
    protected static final boolean[] optionToggles = {true, true, false, false, false};
    /**
     * Number of selectable values per settings row; left and right wrap modulo this count.
     */
    protected static final int[] optionCounts = {2, 2, 6, 6, 2};
    /**
     * Frame counter that only mode 9 advances, cycling 0 to 19.
     */
    private int elapsedTicks;
    /**
     * Supplies the tutorial flags, the purchase table that locks settings row 1, and saveSettings.
     */
    private SaveManager assetManager;
    /**
     * Polled once per branch with isPressed for single presses and isRepeated for held keys.
     */
    private KeyInput input;
    /**
     * Refreshed at the start of each frame while the main menu is open or in modes 1 and 16.
     */
    private MenuPanel audioPlayer;
    public int focusIndex = -1;
    public int choice = -1;

    /**
     * Selected settings row in mode 9, kept in 0..4 by modulo arithmetic over optionNames.length.
     */
    private int baseY;

    /**
     * Handles one frame of input; every branch only mutates shared state, and the result is always
     * true.
     */
    private boolean handleInput() {
        // These refresh checks are separate ifs, so they run before any mode handling, whichever
        // branch below is taken.
        if (GameState.mainMenuOpen == 1) {
            this.audioPlayer.refresh();
        }

        if (GameState.menuMode == 1) {
            this.audioPlayer.refresh();
        }

        if (GameState.menuMode == 16) {
            this.audioPlayer.refresh();
        }

        // back key closes every mode except those that handle it themselves
        if (((GameState.menuMode == 0 && GameState.mainMenuOpen == 1) || GameState.menuMode > 0)
                && GameState.menuMode != 0 && GameState.menuMode != 1 && GameState.menuMode != 6
                && GameState.menuMode != 8 && GameState.menuMode != 10 && GameState.menuMode != 12
                && GameState.menuMode != 13 && GameState.menuMode != 14 && GameState.menuMode != 15
                && GameState.menuMode != 16 && GameState.menuMode != 18 && GameState.menuMode != 19
                && GameState.menuMode != 20 && GameState.menuMode != 22 && GameState.menuMode != 23
                && GameState.menuMode != 24 && GameState.menuMode != 25 && GameState.menuMode != 26
                && GameState.menuMode != 27 && GameState.menuMode != 28 && GameState.menuMode != 29
                && GameState.menuMode != 30 && GameState.menuMode != 31 && GameState.menuMode != 32
                && GameState.menuMode != 34 && GameState.menuMode != 35 && GameState.menuMode != 91
                && GameState.menuMode != 99 && GameState.menuMode != 100
                && this.input.isPressed(4194304)) {
            // Reached for any menuMode above 0 that is not in the excluded list, when the 4194304
            // key is pressed. Because the rest is an else chain, a mode closed here skips its own
            // handler for that frame. focusedTarget -999 is the same value every close path in
            // this method writes.
            GameState.menuMode = 0;
            GameState.mainMenuOpen = 0;
            GameState.focusedTarget = -999;
        } else if ((GameState.mainMenuOpen == 1) && (GameState.menuMode == 0)) {
            // Main menu: 131072 moves the cursor up and 524288 moves it down over six entries, 0
            // to 5, with wrap applied at the end of this block.
            if (this.input.isRepeated(131072)) {
                GameState.mainMenuCursor -= 1;
            }

            if (this.input.isRepeated(524288)) {
                GameState.mainMenuCursor += 1;
            }

            if (this.input.isPressed(4194304)) {
                GameState.mainMenuOpen = 0;
                GameState.menuSlide = 0;
            }

            // While SaveManager.isBlocked(11) holds, a notice is shown and neither selection nor
            // cursor wrap happens this frame.
            if (SaveManager.isBlocked(11)) {
                KeyInput.showNotice(Notices.BLOCKED);
            } else {
                // Before the chosen entry sets its own mode, the row last used in that submenu is
                // restored from lastCursor and that entry's alert badge is cleared.
                if ((this.input.isPressed(1048576)) || (this.input.isPressed(262144))) {
                    GameState.menuAnim = 0;
                    GameState.cursorY = GameState.lastCursor[GameState.mainMenuCursor];
                    GameState.menuAlerts[GameState.mainMenuCursor] = 0;

                    int r;
                    // Entry 0 opens the build list (mode 1) straight into the item grid
                    // (listOffset 1) on the first tab, and shows the resident hint once, guarded
                    // by tutorialFlags[1].
                    if (GameState.mainMenuCursor == 0) {
                        GameState.mainMenuOpen = 0;
                        GameState.tabIndex = 0;
                        GameState.listOffset = 1;
                        GameState.cursorX = 0;
                        GameState.cursorY = 0;
                        GameState.tabOffsets[1] = 0;
                        GameState.pageIndex = 0;
                        GameState.placeMode = -1;
                        GameState.menuMode = 1;
                        if (GameState.tutorialFlags[1] == 0) {
                            GameState.tutorialFlags[1] = 1;
                            GameState.showMessage(
                                    "要增加居民|要建设『待住空地』。",
                                    GameState.menuMode);
                        }
                    }

                    // Entry 1 builds the research list from every type whose researchState is 2
                    // and opens mode 3, or shows a message and stays in mode 0 when none qualify.
                    if (GameState.mainMenuCursor == 1) {
                        GameState.mainMenuOpen = 0;

                        // Sort keys indexed by building type: -10 for a type with research already
                        // in progress, 0 otherwise.
                        int[] fc = new int[GameState.buildingTypeCount];
                        GameState.listCount = 0;

                        for (int i = 0; i < GameState.buildingTypeCount; i++) {
                            if (GameState.researchState[i] == 2) {
                                GameState.listItems[GameState.listCount++] = i;
                                if (GameState.researchProgress[i] > 0) {
                                    fc[i] -= 10;
                                }
                            }
                        }

                        // insertion sort: entries already being researched come first
                        for (int i = 0; i < GameState.listCount; i++) {
                            // Insertion sort is stable, so with keys only -10 or 0, in-progress
                            // types move to the front and the rest keep index order; for example
                            // items 2, 5 and 7 with only 7 in progress end up as 7, 2, 5.
                            for (int j = i; (j > 0) && (fc[GameState.listItems[j]] < fc[GameState.listItems[(j - 1)]]); j--) {
                                r = GameState.listItems[(j - 1)];
                                GameState.listItems[(j - 1)] = GameState.listItems[j];
                                GameState.listItems[j] = r;
                            }
                        }

                        // With an empty list, menuMode stays 0 while mainMenuOpen was already
                        // cleared, so the main menu closes and the message is shown.
                        if (GameState.listCount == 0) {
                            GameState.showMessage("没有新的可以研究的建筑。",
                                    0);
                        } else {
                            GameState.cursorX = 0;
                            GameState.cursorY = 0;
                            GameState.tabIndex = 0;
                            GameState.listOffset = 0;
                            GameState.warnTimer = 0;
                            // Mode 3 relies on the cursor, tab, list offset and warning timer all
                            // starting from zero.
                            GameState.menuMode = 3;
                        }
                    }

                    if (GameState.mainMenuCursor == 2) {
                        GameState.menuMode = 19;
                    }

                    if (GameState.mainMenuCursor == 3) {
                        GameState.menuMode = 8;
                    }

                    if (GameState.mainMenuCursor == 4) {
                        GameState.infoPage = 0;
                        GameState.menuMode = 16;
                    }

                    if (GameState.mainMenuCursor == 5) {
                        GameState.menuMode = 6;
                    }
                }

                // Wrap is done after confirm, so moving past either end gives the other end: -1
                // becomes 5 and 6 becomes 0.
                if (GameState.mainMenuCursor < 0) {
                    GameState.mainMenuCursor = 5;
                }

                if (GameState.mainMenuCursor > 5) {
                    GameState.mainMenuCursor = 0;
                }
            }
        } else {
            // Overlay 99 nudges debugX and debugY with the four keys and closes with 4194304; it
            // is a separate if, so the menu handlers below still run in the same frame.
            if (GameState.overlayMode == 99) {
                if (this.input.isRepeated(262144)) {
                    GameState.debugX += 1;
                }

                if (this.input.isRepeated(65536)) {
                    GameState.debugX -= 1;
                }

                if (this.input.isRepeated(131072)) {
                    GameState.debugY -= 1;
                }

                if (this.input.isRepeated(524288)) {
                    GameState.debugY += 1;
                }

                if (this.input.isPressed(4194304)) {
                    GameState.overlayMode = 0;
                }
            }

            // While overlay 9 is up, all menu modes are skipped. 4194304 closes it, and 1048576
            // resets popupState and popupTimer only when popupClosable is 1.
            if (GameState.overlayMode == 9) {
                if (this.input.isPressed(4194304)) {
                    GameState.overlayMode = 0;
                }

                // popupClosable must be exactly 1; any other value leaves the popup's state
                // untouched.
                if ((this.input.isPressed(1048576)) && (GameState.popupClosable == 1)) {
                    GameState.popupState = 0;
                    GameState.popupTimer = 0;
                }
            } else if (GameState.menuMode == 1) {
                // Build menu has two focus levels: listOffset 0 is the tab row (three tabs, 0 to
                // 2, wrapping) and listOffset 1 is the item grid.
                if (GameState.listOffset == 0) {
                    if (this.input.isRepeated(262144)) {
                        GameState.tabIndex += 1;
                        if (GameState.tabIndex > 2) {
                            GameState.tabIndex = 0;
                        }

                        GameState.pageIndex = 0;
                    }

                    if (this.input.isRepeated(65536)) {
                        GameState.tabIndex -= 1;
                        if (GameState.tabIndex < 0) {
                            GameState.tabIndex = 2;
                        }

                        GameState.pageIndex = 0;
                    }

                    if (this.input.isPressed(4194304)) {
                        GameState.menuMode = 0;
                        GameState.focusedTarget = -999;
                    }

                    // Confirm or the 524288 key moves focus from the tabs down into the grid at
                    // its top-left cell.
                    if ((this.input.isPressed(1048576)) || (this.input.isRepeated(524288))) {
                        GameState.listOffset = 1;
                        GameState.cursorX = 0;
                        GameState.cursorY = 0;
                    }
                } else if (GameState.listOffset == 1) {
                    // The grid has two columns; stepping past the right column moves to the next
                    // tab, wrapping 2 to 0, resets to the first cell and page, and rebuilds the
                    // list through refreshBuildList.
                    if (this.input.isRepeated(262144)) {
                        GameState.cursorX += 1;
                        if (GameState.cursorX > 1) {
                            GameState.cursorX = 0;
                            GameState.cursorY = 0;
                            GameState.pageIndex = 0;
                            GameState.tabIndex += 1;
                            if (GameState.tabIndex > 2) {
                                GameState.tabIndex = 0;
                            }

                            // The new tab's items must be loaded here, since listCount and
                            // listItems change with the tab.
                            GameState.refreshBuildList();
                        }

                    }

                    if (this.input.isRepeated(65536)) {
                        GameState.cursorX -= 1;
                        if (GameState.cursorX < 0) {
                            GameState.cursorX = 1;
                            GameState.cursorY = 0;
                            GameState.pageIndex = 0;
                            GameState.tabIndex -= 1;
                            if (GameState.tabIndex < 0) {
                                GameState.tabIndex = 2;
                            }

                            GameState.refreshBuildList();
                        }

                    }

                    // Rows run 0 to 2; pushing past the top scrolls one page back when possible,
                    // otherwise the cursor stays at row 0.
                    if (this.input.isRepeated(131072)) {
                        GameState.cursorY -= 1;
                        if (GameState.cursorY < 0) {
                            GameState.cursorY = 0;
                            if (GameState.pageIndex > 0) {
                                GameState.pageIndex -= 1;
                            }

                        }

                    }

                    // Pushing past row 2 scrolls one page forward up to pageMax. Each page step
                    // shifts the grid by one row of two items.
                    if (this.input.isRepeated(524288)) {
                        GameState.cursorY += 1;
                        if (GameState.cursorY > 2) {
                            GameState.cursorY = 2;
                            if (GameState.pageIndex < GameState.pageMax) {
                                GameState.pageIndex += 1;
                            }

                        }

                    }

                    if (this.input.isPressed(4194304)) {
                        GameState.menuMode = 0;
                        GameState.focusedTarget = -999;
                    }

                    // The 2097152 key opens the detail screen (mode 34) for the highlighted item
                    // if one exists there.
                    if (this.input.isPressed(2097152)) {
                        // Item index is pageIndex*2 + cursorY*2 + cursorX; for example page 1, row
                        // 2, column 1 gives 2 + 4 + 1 = 7, which needs listCount of at least 8.
                        if (GameState.listCount > GameState.pageIndex * 2 + GameState.cursorY * 2 + GameState.cursorX) {
                            GameState.setReturnMode(GameState.menuMode);

                            int b = GameState.listItems[
                                    GameState.pageIndex * 2 + GameState.cursorY * 2 + GameState.cursorX];
                            // Only categories 2 to 8 and 10, or building kind 47, get a detail
                            // screen; other items leave the menu unchanged.
                            if ((GameState.buildingCategory[b] == 2)
                                    || (GameState.buildingCategory[b] == 3)
                                    || (GameState.buildingCategory[b] == 4)
                                    || (GameState.buildingCategory[b] == 5)
                                    || (GameState.buildingCategory[b] == 6)
                                    || (GameState.buildingCategory[b] == 7)
                                    || (GameState.buildingCategory[b] == 8)
                                    || (GameState.buildingCategory[b] == 10)
                                    || (GameState.buildingKind[b] == 47)) {
                                GameState.selectedBuilding = GameState.listItems[
                                        GameState.pageIndex * 2
                                                + GameState.cursorY * 2
                                                + GameState.cursorX];
                                GameState.cursorY = 0;
                                GameState.tabIndex = 0;
                                GameState.listOffset = 0;
                                GameState.pageIndex = 0;
                                GameState.menuMode = 34;
                            }

                        }

                    }

                    // Confirm on an existing item starts placement of its building kind and closes
                    // every menu level. The same index bound guards against an empty cell on a
                    // partial last page.
                    if ((this.input.isPressed(1048576))
                            && (GameState.listCount > GameState.pageIndex * 2 + GameState.cursorY * 2 + GameState.cursorX)) {
                        GameState.dragState = 0;
                        GameState.placeStep = 0;
                        GameState.placing = 1;
                        // placingKind holds the building kind, not the list index, and the
                        // tutorial checks below compare against it.
                        GameState.placingKind = GameState.buildingKind[GameState.listItems[GameState.pageIndex * 2 + GameState.cursorY * 2 + GameState.cursorX]];

                        GameState.placeCount = 0;
                        // placeMode is set to 0 after beginPlacement, so whatever that call leaves
                        // in placeMode is replaced.
                        GameState.beginPlacement();
                        GameState.placeMode = 0;
                        GameState.menuMode = 0;
                        GameState.mainMenuOpen = 0;
                        GameState.menuSlide = 0;

                        // Only one first-time hint is shown per placement, in priority order: kind
                        // 26, then road kinds 120 to 129, then any kind other than 2. Each hint is
                        // marked as seen so it appears once.
                        if ((GameState.placingKind == 26)
                                && (GameState.tutorialFlags[3] == 0)) {
                            GameState.tutorialFlags[3] = 1;
                            GameState.showMessage(
                                    "终于要建设城了!!/城建设好后不能撤掉，所以要考虑发展的同时进行选择和建造。",
                                    GameState.menuMode);
                        } else if ((this.assetManager.tutorial.flags[4] == 0)
                                && (GameState.placingKind >= 120)
                                && (GameState.placingKind < 130)) {
                            this.assetManager.tutorial.flags[4] = 1;
                            GameState.showMessage(Texts.translate(
                                    "现在开始铺设道路!!|点击确定开始的地方，然后滑动延伸道路的长度。"),
                                    GameState.menuMode);
                        } else if ((this.assetManager.tutorial.flags[5] == 0)
                                && (GameState.placingKind != 2)) {
                            this.assetManager.tutorial.flags[5] = 1;
                            GameState.showMessage(Texts.translate(
                                    "滑动画面选择建造场所。点击建筑物同时进行移动可以做细微调整。"),
                                    GameState.menuMode);
                        }

                    }

                }

            } else if (GameState.menuMode == 2) {
                // Six visible rows (cursorY 0 to 5) over a window starting at listOffset, whose
                // largest start is listCount - 6. Moving above the first row scrolls up, and at
                // the top it wraps to the last row of the last window.
                if (this.input.isRepeated(131072)) {
                    GameState.cursorY -= 1;
                    if (GameState.cursorY < 0) {
                        GameState.cursorY = 0;

                        GameState.listOffset -= 1;
                        if (GameState.listOffset < 0) {
                            GameState.cursorY = 5;
                            // For example, with listCount 10 the wrap lands on offset 4 and row 5,
                            // which is item 9. With fewer than six items the offset clamps to 0,
                            // and row 5 may point past the list.
                            GameState.listOffset = (GameState.listCount - 5 - 1);
                            if (GameState.listOffset < 0) {
                                GameState.listOffset = 0;
                            }

                        }

                    }

                }

                // Moving below row 5 scrolls down one item; going beyond offset listCount - 6
                // wraps to the first row at offset 0.
                if (this.input.isRepeated(524288)) {
                    GameState.cursorY += 1;
                    if (GameState.cursorY > 5) {
                        GameState.cursorY = 5;

                        GameState.listOffset += 1;
                        // For a list of six or fewer entries the limit is 0 or less, so any scroll
                        // step wraps at once to the top.
                        if (GameState.listOffset > GameState.listCount - 5 - 1) {
                            GameState.cursorY = 0;
                            GameState.listOffset = 0;
                        }

                    }

                }

                if (this.input.isPressed(4194304)) {
                    GameState.menuMode = 0;
                }

                if (this.input.isPressed(1048576)) {
                    // confirming an entry in this list has no effect
                    int offset = GameState.listOffset;
                    int row = GameState.cursorY;
                    int count = GameState.listCount;
                }

            } else if (GameState.menuMode == 3) {
                // Research list: two tabs, 0 and 1, wrapping; the row and window scrolling below
                // work as in mode 2.
                if (this.input.isRepeated(262144)) {
                    GameState.tabIndex += 1;
                    if (GameState.tabIndex > 1) {
                        GameState.tabIndex = 0;
                    }

                }

                if (this.input.isRepeated(65536)) {
                    GameState.tabIndex -= 1;
                    if (GameState.tabIndex < 0) {
                        GameState.tabIndex = 1;
                    }

                }

                if (this.input.isRepeated(131072)) {
                    GameState.cursorY -= 1;
                    if (GameState.cursorY < 0) {
                        GameState.cursorY = 0;

                        GameState.listOffset -= 1;
                        if (GameState.listOffset < 0) {
                            GameState.cursorY = 5;
                            GameState.listOffset = (GameState.listCount - 5 - 1);
                            if (GameState.listOffset < 0) {
                                GameState.listOffset = 0;
                            }

                        }

                    }

                }

                if (this.input.isRepeated(524288)) {
                    GameState.cursorY += 1;
                    if (GameState.cursorY > 5) {
                        GameState.cursorY = 5;

                        GameState.listOffset += 1;
                        if (GameState.listOffset > GameState.listCount - 5 - 1) {
                            GameState.cursorY = 0;
                            GameState.listOffset = 0;
                        }

                    }

                }

                if (this.input.isPressed(4194304)) {
                    GameState.menuMode = 0;
                }

                // The bound check is needed because the up-wrap can put the cursor past the end of
                // a short list.
                if ((this.input.isPressed(1048576))
                        && (GameState.listOffset + GameState.cursorY < GameState.listCount)) {
                    GameState.selectedBuilding = GameState.listItems[(GameState.listOffset + GameState.cursorY)];

                    // Finds the highest-index type with research progress above zero; index 0 is
                    // not reported by the check that follows.
                    int pas = -1;
                    for (int i = 0; i < GameState.buildingTypeCount; i++) {
                        if (GameState.researchProgress[i] > 0) {
                            pas = i;
                        }
                    }

                    // Shows how far the running research is; the name and the percentage, joined
                    // by a tab, fill the <0> and <1> slots. For example, progress 30 of
                    // researchTotal 120 shows 25 (30*100/120).
                    if (pas > 0) {
                        GameState.showMessage(
                                localize(
                                        "现在<0>的研究 <1>%进行中。",
                                        Texts.translate(GameState.buildingNames[pas])
                                                + "\t"
                                                + GameState.researchProgress[pas] * 100 / GameState.researchTotal),
                                GameState.menuMode);
                    } else {
                        // under records the last shortfall found: 4 for money and 0 to 3 for the
                        // matching resource. warnTimer 40 and warnResource mark that shortage, and
                        // research starts only if under stays -1.
                        int under = -1;
                        if (GameState.money
                                < GameState.researchCost(
                                        GameState.listItems[(GameState.listOffset + GameState.cursorY)], 4)) {
                            GameState.warnTimer = 40;
                            GameState.warnResource = 4;
                            under = 4;
                        }

                        // Each of the four resources is compared with that type's cost for the
                        // same index; a later shortfall overwrites the earlier warnResource.
                        for (int i = 0; i < 4; i++) {
                            if (GameState.resources[i]
                                    < GameState.researchCost(
                                            GameState.listItems[(GameState.listOffset + GameState.cursorY)], i)) {
                                GameState.warnTimer = 40;
                                GameState.warnResource = i;
                                under = i;
                            }

                        }

                        // 5 marks a selected type that already has progress, which also blocks a
                        // new start.
                        if (GameState.researchProgress[GameState.selectedBuilding] > 0) {
                            under = 5;
                        }

                        // Money is compared with the cost of selectedBuilding, the same entry read
                        // for the checks above.
                        if (under == -1) {
                            if (GameState.money < GameState.researchCost(GameState.selectedBuilding, 4)) {
                                GameState.showMessage("资金不足", GameState.menuMode);
                            } else {
                                GameState.setReturnMode(GameState.menuMode);

                                // Track 6 is stored in bgmTrack before playTrack is called with
                                // it.
                                GameState.bgmTrack = 6;
                                GameState.playTrack(4, GameState.bgmTrack);

                                GameState.researchPhase = 3;
                                GameState.cursorX = 0;
                                GameState.cursorY = 0;
                                GameState.tabIndex = 0;
                                GameState.listOffset = 0;
                                GameState.pageIndex = 0;
                                GameState.warnTimer = 0;

                                // Every cursor and list field is zeroed before mode 26 takes over;
                                // setReturnMode above records mode 3 as the mode to come back to.
                                GameState.menuMode = 26;
                            }
                        }

                    }

                }

            } else if (GameState.menuMode == 6) {
                // System menu: five rows, 0 to 4, wrapping in both directions.
                if (this.input.isRepeated(131072)) {
                    GameState.cursorY -= 1;
                    if (GameState.cursorY < 0) {
                        GameState.cursorY = 4;
                    }

                }

                if (this.input.isRepeated(524288)) {
                    GameState.cursorY += 1;
                    if (GameState.cursorY > 4) {
                        GameState.cursorY = 0;
                    }

                }

                // While isBlocked(11) holds, only cursor movement works; closing and choosing are
                // both suppressed.
                if (SaveManager.isBlocked(11)) {
                    KeyInput.showNotice(Notices.BLOCKED);
                } else {
                    if ((this.input.isPressed(4194304)) || (this.input.isPressed(65536))) {
                        GameState.menuMode = 0;
                        GameState.menuSlide = 0;
                        GameState.focusedTarget = -999;
                    }

                    // The chosen row is kept in lastCursor[5], the slot the main menu restores for
                    // entry 5.
                    if ((this.input.isPressed(1048576)) || (this.input.isPressed(262144))) {
                        GameState.lastCursor[5] = GameState.cursorY;
                        GameState.mainMenuOpen = 0;
                        // Row 0 saves to slot 0 and then fades (mode 15, fadeTimer restarted)
                        // toward scene 51.
                        if (GameState.cursorY == 0) {
                            GameState.saveGame(0);

                            System.out.println("保存完毕");

                            GameState.fadeTimer = 0;
                            GameState.menuMode = 15;
                            GameState.nextScene = 51;
                        } else if (GameState.cursorY == 1) {
                            // Row 1 opens the settings screen, mode 9.
                            GameState.cursorY = 1;
                            GameState.menuMode = 9;
                        } else if (GameState.cursorY == 2) {
                            GameState.bgmTrack = 3;
                            GameState.playTrack(4, GameState.bgmTrack);

                            // Row 2 switches to track 3 and opens the music list (mode 7) at the
                            // first entry.
                            GameState.musicIndex = 0;
                            GameState.menuMode = 7;
                        } else if (GameState.cursorY == 3) {
                            GameState.prepareRecords();
                            GameState.bgmTrack = 0;
                            GameState.playTrack(0, GameState.bgmTrack);

                            GameState.menuMode = 91;
                            GameState.cursorX = 0;
                            GameState.cursorY = 0;
                        } else if (GameState.cursorY == 4) {
                            // Row 4 raises quitFlag and fades out toward scene 150 through the
                            // same mode 15 path as saving.
                            GameState.quitFlag = 1;
                            GameState.fadeTimer = 0;
                            GameState.menuMode = 15;
                            GameState.nextScene = 150;
                        }
                    }
                }

            } else if (GameState.menuMode == 7) {
                if ((this.input.isRepeated(262144)) || (this.input.isPressed(1048576))) {
                    GameState.musicIndex += 1;
                }

                if (this.input.isRepeated(65536)) {
                    GameState.musicIndex -= 1;
                }

                // musicIndex covers 25 entries, 0 to 24. Both bounds are checked after the key
                // handling, so one step past either end wraps to the other end.
                if (GameState.musicIndex > 24) {
                    GameState.musicIndex = 0;
                }

                if (GameState.musicIndex < 0) {
                    GameState.musicIndex = 24;
                }

            } else if (GameState.menuMode == 8) {
                // Info menu: four rows, 0 to 3, wrapping.
                if (this.input.isRepeated(131072)) {
                    GameState.cursorY -= 1;
                    if (GameState.cursorY < 0) {
                        GameState.cursorY = 3;
                    }

                }

                if (this.input.isRepeated(524288)) {
                    GameState.cursorY += 1;
                    if (GameState.cursorY > 3) {
                        GameState.cursorY = 0;
                    }

                }

                if ((this.input.isPressed(4194304)) || (this.input.isPressed(65536))) {
                    GameState.menuMode = 0;
                    GameState.menuSlide = 0;
                    GameState.focusedTarget = -999;
                }

                // Rows 0 and 2 both open mode 12 with a freshly built listItems; the resident list
                // uses pageIndex 0 and the building list pageIndex 1.
                if ((this.input.isPressed(1048576)) || (this.input.isPressed(262144))) {
                    GameState.mainMenuOpen = 0;
                    if (GameState.cursorY == 0) {
                        GameState.cursorX = 0;
                        GameState.cursorY = 0;
                        GameState.tabIndex = GameState.lastResidentTab;
                        GameState.listOffset = 0;
                        GameState.pageIndex = 0;
                        GameState.listCount = 0;

                        // Residents are units that are active and whose home is a placed building
                        // of category 1. Two passes put those with unitJob 0 first, then the rest,
                        // each group in unit order.
                        int i;
                        for (i = 0; i < GameState.unitCount; i++) {
                            if ((GameState.unitActive[i] > 0)
                                    && (GameState.unitHome[i] >= 0)
                                    && (GameState.buildingCategory[GameState.placedType[GameState.unitHome[i]]]
                                    == 1)
                                    && (GameState.unitJob[i] == 0)) {
                                GameState.listItems[(GameState.listCount++)] = i;
                            }
                        }

                        // Second pass over the same condition, taking units with a job so they
                        // follow the jobless ones.
                        for (i = 0; i < GameState.unitCount; i++) {
                            if ((GameState.unitActive[i] > 0)
                                    && (GameState.unitHome[i] >= 0)
                                    && (GameState.buildingCategory[GameState.placedType[GameState.unitHome[i]]]
                                    == 1)
                                    && (GameState.unitJob[i] != 0)) {
                                GameState.listItems[(GameState.listCount++)] = i;
                            }
                        }

                        GameState.menuMode = 12;
                    } else if (GameState.cursorY == 1) {
                        GameState.collectStats();
                        GameState.sortStats();

                        GameState.cursorX = 0;
                        GameState.cursorY = 0;
                        GameState.tabIndex = 0;
                        GameState.listOffset = 0;
                        GameState.pageIndex = 0;
                        GameState.menuMode = 13;
                    } else if (GameState.cursorY == 2) {
                        GameState.cursorX = 0;
                        GameState.cursorY = 0;
                        GameState.tabIndex = 0;
                        GameState.listOffset = 0;
                        // This list differs from the resident set-up by pageIndex 1 instead of 0,
                        // on top of having its own contents.
                        GameState.pageIndex = 1;

                        GameState.listCount = 0;
                        // Lists building types with at least one placed of their kind, excluding
                        // categories 1 and 5.
                        for (int i = 0; i < GameState.buildingTypeCount; i++) {
                            if ((GameState.kindCount[GameState.buildingKind[i]] > 0)
                                    && (GameState.buildingCategory[i] != 1)
                                    && (GameState.buildingCategory[i] != 5)) {
                                GameState.listItems[(GameState.listCount++)] = i;
                            }
                        }

                        GameState.menuMode = 12;
                    } else if (GameState.cursorY == 3) {
                        GameState.cursorX = 0;
                        GameState.cursorY = 0;
                        GameState.tabIndex = 0;
                        GameState.listOffset = 0;
                        GameState.pageIndex = 0;
                        GameState.menuMode = 23;
                    }
                }

            } else if (GameState.menuMode == 9) {
                // Settings screen: row movement wraps over the five options. The row's stored
                // value is read, shown as current, changed by left or right, and written back only
                // when it changes.
                this.elapsedTicks = ((this.elapsedTicks + 1) % 20);

                GameState.hoverOption = -1;

                if (this.input.isRepeated(131072)) {
                    // Adding the length before the modulo keeps the result non-negative: from row
                    // 0 this gives (0 - 1 + 5) % 5 = 4.
                    this.baseY = ((this.baseY - 1 + this.optionNames.length) % this.optionNames.length);
                }

                if (this.input.isRepeated(524288)) {
                    this.baseY = ((this.baseY + 1) % this.optionNames.length);
                }

                // Reads the stored value for this row through its keyMasks entry, with 0 given as
                // the second argument.
                int current = getValue(this.keyMasks[this.baseY], 0);

                // toggle options are stored inverted
                if (this.optionToggles[this.baseY]) {
                    current++;
                    current %= 2;
                }

                // rotation: -1 means automatic, anything else a fixed orientation
                if (this.baseY == 4) {
                    // Rotation is shown as 0 only for a stored -1; any other stored orientation
                    // value shows as 1.
                    if (current == -1) {
                        current = 0;
                    } else {
                        current = 1;
                    }
                }

                int next;
                // Row 1 cannot change while purchases.owned[11] is 0; next stays equal to current,
                // so nothing is written.
                if ((this.baseY == 1)
                        && (this.assetManager.purchases.owned[11] == 0)) {
                    next = current;
                } else {
                    int selected = this.baseY;
                    if (this.input.isRepeated(65536)) {
                        // Left steps back with wrap: for a six-value row, current 0 gives (0 - 1 +
                        // 6) % 6 = 5. Right then steps forward from that result, so pressing both
                        // in one frame returns to current.
                        next = ((current - 1 + this.optionCounts[this.baseY]) % this.optionCounts[this.baseY]);
                    } else {
                        next = current;
                    }

                    if (this.input.isRepeated(262144)) {
                        next++;
                        next %= this.optionCounts[this.baseY];
                    }
                }

                int stored;
                // Writing back undoes the display mapping: toggle rows are inverted again (shown 0
                // is stored as 1), and rotation 0 is stored as -1.
                if (current != next) {
                    if (this.optionToggles[this.baseY]) {
                        stored = (next + 1) % 2;
                    } else {
                        stored = next;
                    }

                    // A fixed rotation stores the orientation display reports at that moment, not
                    // the constant 1.
                    if (this.baseY == 4) {
                        if (stored == 0) {
                            stored = -1;
                        } else {
                            stored = display.getOrientation();
                        }
                    }

                    // Only a changed value is written, so merely moving between rows never
                    // rewrites a setting.
                    setValue(this.keyMasks[this.baseY], stored);
                }

                if (this.input.isPressed(4194304)) {
                    // Any exception from saveSettings is ignored, and the menu still returns to
                    // mode 0.
                    try {
                        this.assetManager.saveSettings();
                    } catch (Exception e) {
                    }

                    GameState.menuMode = 0;
                }
            }
        }

        // The result never varies, so callers learn nothing about which branch ran.
        return true;
    }

}
