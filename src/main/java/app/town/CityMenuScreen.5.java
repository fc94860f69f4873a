/*
 * Draws one of eight modal dialogs on the town screen, chosen by GameState.dialogId: shop
 * research, job change, item use, annual tax income, the two-page ending score, new-game setup,
 * the yearly revenue chart and the traveler register. Nearly all data comes from static GameState
 * fields, and each dialog also registers its touch areas through DrawHelper.addButton with codes
 * such as 0x20000 plus a row number. The job-change and tax dialogs share baseY and cachedOffset
 * to follow the list scroll. Some branches briefly overwrite GameState arrays to build a preview,
 * and they restore the value before returning. Others set GameState.awaitingConfirm once their
 * animation has run far enough.
 */
package app.town;

import app.effects.DrawHelper;
import ralrarex.android.geom.Vector3;
import ralrarex.android.touch.TouchParams;
import ralrarex.android.ui.Graphics;
import app.layout.SaveManager;

/**
 * Holds only a little scroll-tracking state of its own and reads everything else from GameState on
 * every frame, so a dialog's look depends only on GameState at the moment drawScreen2 runs.
 */
public final class CityMenuScreen extends BaseForm {
  /**
   * After a resync, this holds cursorY + scrollOffset, which is the absolute list index of the
   * highlighted row. Comparing cursorY with baseY - cachedOffset therefore detects a cursor move.
   */
  private int baseY;
  /**
   * The scroll offset seen at the last resync. Row touch codes are built from it as 0x20000 |
   * (cachedOffset + i), because + binds tighter than |. With an offset of 2, row 1 gets 0x20003.
   */
  private int cachedOffset;
  /**
   * Only icons.images[0] is read from this field, as the left and right arrow image in dialogs 32
   * and 33. It must be set before either of those dialogs is drawn.
   */
  private SaveManager assetManager;
  protected Vector3 drawer = new Vector3();
  public boolean active;

  /**
   * Each row holds the choices for one option. Rows 2 and 3 are zero-length arrays, so any code
   * that indexes into those rows must check the length first.
   */
  protected static final String[][] optionLabels = {
    {"\u63cf\u753b\u4f18\u5148", "\u901f\u5ea6\u4f18\u5148"},
    {"\u9ad8\u901f", "\u666e\u901a"},
    new String[0], new String[0],
    {"\u81ea\u52a8", "\u56fa\u5b9a"}
  };

  /** Draws dialogs 26 to 33, picked by the current dialog id. */
  private void drawScreen2(Graphics canvas) {
    // The dialog branches below are separate ifs rather than else-ifs. Because dialogId holds a
    // single value, at most one of them draws.
    canvas.beginDraw();
    // Shop research confirmation
    if (GameState.dialogId == 26) {
      // The window frame and panel are drawn first so that the preview and text on the following
      // lines paint on top of them.
      GameState.drawTitleWindow(canvas, 214, 176, 11, "\u5e97\u94fa\u7814\u7a76");
      GameState.drawPanel(canvas, 20, 66, 220, 212);
      GameState.drawLotPreview(canvas, GameState.researchLot);
      canvas.setColor(30, 30, 30);
      canvas.drawString(localizeWithSuffix("<0>\u7684\u7814\u7a76\u5f00\u59cb",
          localize(GameState.facilityNames[GameState.researchFacility])), 120F, 160F, 2);
      canvas.setColor(60, 100, 200);
      canvas.drawString("\u7814\u7a76\u8d39\u7528", 60F, 176F);
      canvas.setColor(30, 30, 30);
      // The cast widens the value to long to match formatCurrency; the second argument 4 is passed
      // to facilityValue unchanged.
      canvas.drawString(formatCurrency((long) GameState.facilityValue(GameState.researchFacility, 4)),
          180F, 176F, 4);
      canvas.setColor(255, 177, 159);
      // cursorX is 0 or 1 here, so the highlight lands at x 70 or x 130, exactly over the two
      // buttons registered on the next lines with codes 0xF0000 and 0xF0001.
      canvas.fillRect(GameState.cursorX * 60 + 70, 191F, 40F, 14F);
      DrawHelper.addButton(canvas, 3, 70, 191, 40, 14, 0xF0000);
      DrawHelper.addButton(canvas, 3, 130, 191, 40, 14, 0xF0001);
      // The pointer sits just right of the highlighted button, at x 107 or 167. frameCount / 6 % 2
      // nudges it one pixel every six frames so that it bobs.
      canvas.drawRegion(GameState.uiImage,
          GameState.cursorX * 60 + 108 - 1 + GameState.frameCount / 6 % 2, 194F,
          66, 0, 16, 10);
      canvas.setColor(30, 30, 30);
      canvas.drawString("\u786e\u5b9a", 90F, 192F, 2);
      canvas.drawString("\u53d6\u6d88", 150F, 192F, 2);
    }
    // Job change
    if (GameState.dialogId == 27) {
      GameState.drawTitleWindow(canvas, 220, 170, 11,
          localizeWithSuffix("<0>\u5148\u751f",
              GameState.personNames[GameState.residentPersons[GameState.selectedResident]]));
      GameState.drawPanel(canvas, 17, 85, 106, 195);
      GameState.drawPanel(canvas, 112, 85, 223, 173);
      canvas.setColor(60, 100, 200);
      canvas.drawString("\u8f6c\u804c\u4e3a", 26F, 70F);
      canvas.drawString("\u8d39\u7528", 132F, 70F);
      // The resident's real job is kept here because the preview on the next lines overwrites
      // residentJobs in place.
      byte savedType = GameState.residentJobs[GameState.selectedResident];

      // Preview the resident with the highlighted job, then restore the real one
      if (GameState.scrollOffset + GameState.cursorY < GameState.listCount) {
        GameState.residentJobs[GameState.selectedResident] =
            (byte) GameState.listItems[GameState.scrollOffset + GameState.cursorY];
        canvas.setColor(30, 30, 30);
        canvas.drawString(GameState.jobDescriptions[
            GameState.listItems[GameState.scrollOffset + GameState.cursorY]], 120F, 198F, 2);
      }
      GameState.drawCharacter(canvas, 196, 166, GameState.residentLooks[GameState.selectedResident],
          GameState.genderOf(GameState.selectedResident),
          GameState.walkFrames[GameState.frameCount / 6 % 4] + 6);
      // Restoring the value is required: residentJobs is the stored job. Without this line, merely
      // moving the cursor would change the resident's job for good.
      GameState.residentJobs[GameState.selectedResident] = (byte) savedType;

      int i;
      // This loop draws the four stat icons, taken from iconImage columns i * 16, with rows 18 px
      // apart starting at y 94. Each row shows the stat under the real job at x 168.
      for (i = 0; i < 4; i++) {
        canvas.setColor(60, 100, 200);
        canvas.drawRegion(GameState.iconImage, 120F, i * 18 + 108 - 10 - 4, i * 16, 0, 16, 16);
        canvas.setColor(30, 30, 30);
        GameState.drawNumber(canvas, 168, i * 18 + 108 - 11,
            GameState.statOf(GameState.residentPersons[GameState.selectedResident], i), 0, 1);
      }
      if (GameState.scrollOffset + GameState.cursorY < GameState.listCount) {
        canvas.setColor(30, 30, 30);
        canvas.drawString(formatCurrency((long) GameState.jobCosts[
            GameState.listItems[GameState.scrollOffset + GameState.cursorY]]),
            212F, 70F, 4);
        // For each stat, the value under the real job is read first, the highlighted job is
        // swapped in, and statOf is read again for the comparison. The real job is put back at the
        // end of each pass.
        for (i = 0; i < 4; i++) {
          canvas.setColor(60, 100, 200);
          canvas.drawRegion(GameState.iconImage, 120F, i * 18 + 108 - 10 - 4, i * 16, 0, 16, 16);
          canvas.setColor(30, 30, 30);
          GameState.drawNumber(canvas, 168, i * 18 + 108 - 11,
              GameState.statOf(GameState.residentPersons[GameState.selectedResident], i), 0, 1);
          int prevValue = GameState.statOf(GameState.residentPersons[GameState.selectedResident], i);
          byte savedKind = GameState.residentJobs[GameState.selectedResident];
          GameState.residentJobs[GameState.selectedResident] =
              (byte) GameState.listItems[GameState.scrollOffset + GameState.cursorY];
          // Arrow up, down or level, compared with the current job
          if (prevValue < GameState.statOf(GameState.residentPersons[GameState.selectedResident], i)) {
            canvas.drawRegion(GameState.uiImage, 172F, i * 18 + 108 - 11, 46, 10, 10, 10);
            GameState.drawTintedNumber(canvas, 212, i * 18 + 108 - 11,
                GameState.statOf(GameState.residentPersons[GameState.selectedResident], i), 0, 1, 1);
          } else if (prevValue > GameState.statOf(GameState.residentPersons[GameState.selectedResident], i)) {
            canvas.drawRegion(GameState.uiImage, 172F, i * 18 + 108 - 11, 56, 10, 10, 10);
            GameState.drawTintedNumber(canvas, 212, i * 18 + 108 - 11,
                GameState.statOf(GameState.residentPersons[GameState.selectedResident], i), 0, 1, 2);
          } else {
            canvas.drawRegion(GameState.uiImage, 172F, i * 18 + 108 - 11, 66, 10, 10, 10);
            GameState.drawNumber(canvas, 212, i * 18 + 108 - 11,
                GameState.statOf(GameState.residentPersons[GameState.selectedResident], i), 0, 1);
          }
          // The job is restored inside the loop, so the next stat's prevValue is again read with
          // the real job.
          GameState.residentJobs[GameState.selectedResident] = (byte) savedKind;
        }
      }
      // The anchor is recomputed only when the cursor or the scroll offset has moved since the
      // last frame. On other frames baseY and cachedOffset keep their values, and the button codes
      // stay stable.
      if (GameState.cursorY != baseY - cachedOffset || GameState.scrollOffset != cachedOffset) {
        cachedOffset = GameState.scrollOffset;
        baseY = GameState.cursorY + cachedOffset;
      }
      canvas.setColor(30, 30, 30);
      // There are five visible rows, each 19 px high, with the top edge at (i + 1) * 19 + 76: row
      // 0 starts at y 95 and row 4 at y 171.
      for (i = 0; i < 5; i++) {
        if (GameState.scrollOffset + i < GameState.listCount) {
          // The row whose list entry equals the resident's current job is framed in green one
          // pixel larger on each side, and the row fill then covers its middle.
          if (GameState.residentJobs[GameState.selectedResident] == GameState.listItems[i]) {
            canvas.setColor(168, 255, 168);
            canvas.fillRect(23F, (i + 1) * 19 + 90 + 0 - 12 - 2 - 1, 76F, 18F);
          }
          canvas.setColor(255, 245, 255);
          canvas.fillRect(24F, (i + 1) * 19 + 90 + 0 - 12 - 2, 74F, 16F);
          // Touch code 0x20000 | (cachedOffset + i) carries the absolute list index, so a tap maps
          // to the same entry the cursor would reach.
          DrawHelper.addButton(canvas, 11, 24, (i + 1) * 19 + 90 + 0 - 12 - 2, 74, 16,
              0x20000 | cachedOffset + i,
              TouchParams.ofType(16).insets(20, 20, 0, 0));
          if (GameState.cursorY == i) {
            canvas.setColor(255, 177, 159);
            canvas.fillRect(24F, (i + 1) * 19 + 90 + 0 - 14, 74F, 16F);
          }
          canvas.setColor(60, 100, 200);
          canvas.drawString(GameState.jobNames[i], 26F, (i + 1) * 19 + 90 + 0 - 12);
          // A job level above zero draws a badge. Its digit sprite sits at source x level * 10 +
          // 131 and source y level / 5 * 12 + 20. Level 3 gives (161, 20) and level 7 gives (201,
          // 32). A level of zero draws a text marker in blue instead.
          if (GameState.jobLevels[GameState.residentPersons[GameState.selectedResident]][GameState.listItems[i]] > 0) {
            canvas.setColor(30, 30, 30);
            canvas.drawRegion(GameState.uiImage, 72F, (i + 1) * 19 + 90 + 0 - 12 + 2, 77, 10, 13, 10);
            canvas.drawRegion(GameState.uiImage, 86F, (i + 1) * 19 + 90 + 0 - 12 + 1,
                GameState.jobLevels[GameState.residentPersons[GameState.selectedResident]][GameState.listItems[i]] * 10 + 131,
                GameState.jobLevels[GameState.residentPersons[GameState.selectedResident]][GameState.listItems[i]] / 5 * 12 + 20,
                10, 12);
          } else {
            canvas.setColor(30, 30, 255);
            canvas.drawString("\u521d", 90F, (i + 1) * 19 + 90 + 0 - 12, 4);
          }
        }
      }
      // The pointer sits at the right end of the cursor row and moves left by 0 to 2 px, changing
      // every five frames.
      canvas.drawRegion(GameState.uiImage, 96 - GameState.frameCount / 5 % 3,
          (GameState.cursorY + 1) * 19 + 90 + 0 - 14 + 3, 66, 0, 16, 10);
      if (GameState.scrollOffset + GameState.cursorY < GameState.listCount) {
        // Let w be spriteWidth[38] + spriteMargin[38] + 18. A frame w pixels wide is centred on x
        // 170 and built from two halves of a 72-px-wide source. The left half, w / 2 + 1 wide,
        // starts at source x 0. The right half, w / 2 wide, ends at source x 72. With width 20 and
        // margin 4, w is 42 and the frame spans x 149 to 191.
        canvas.drawRegion(GameState.uiImage,
            170 - (GameState.spriteWidth[38] + (GameState.spriteMargin[38] + 18)) / 2, 168F, 0, 23,
            (GameState.spriteWidth[38] + (GameState.spriteMargin[38] + 18)) / 2 + 1, 18);
        canvas.drawRegion(GameState.uiImage,
            (170 - (GameState.spriteWidth[38] + (GameState.spriteMargin[38] + 18)) / 2)
                + (GameState.spriteWidth[38] + (GameState.spriteMargin[38] + 18))
                - (GameState.spriteWidth[38] + (GameState.spriteMargin[38] + 18)) / 2,
            168F,
            72 - (GameState.spriteWidth[38] + (GameState.spriteMargin[38] + 18)) / 2, 23,
            (GameState.spriteWidth[38] + (GameState.spriteMargin[38] + 18)) / 2, 18);
        // Sprite 38 is placed 9 px inside the frame's left edge, then shifted by its own offsets,
        // so it stays inside the frame for any width.
        canvas.drawRegion(GameState.spriteImage,
            170 - (GameState.spriteWidth[38] + (GameState.spriteMargin[38] + 18)) / 2 + 9
                + GameState.spriteOffsetX[38],
            GameState.spriteOffsetY[38] + 172, GameState.spriteSrcX[38], GameState.spriteSrcY[38],
            GameState.spriteWidth[38], GameState.spriteHeight[38]);
      }
    }
    // Item used on a resident or a lot
    if (GameState.dialogId == 28) {
      // When both targets are set, the resident takes priority. The same resident-before-lot order
      // is used below for choosing the facility and the result text.
      if (GameState.itemTargetResident >= 0) {
        GameState.drawTitleWindow(canvas, 214, 176, 11,
            GameState.residentTitle(GameState.residentPersons[GameState.itemTargetResident]));
      } else if (GameState.itemTargetLot >= 0) {
        GameState.drawTitleWindow(canvas, 214, 176, 11,
            (localize(GameState.facilityNames[GameState.lotFacilities[GameState.itemTargetLot]]) + " ")
                + GameState.lotLevels[GameState.itemTargetLot]);
      }
      GameState.drawPanel(canvas, 20, 66, 220, 212);
      canvas.drawRegion(GameState.backgroundImages[0], 30F, 72F, 0, 0, 180, 80);
      canvas.drawRegion(GameState.wallImages[1], 77F, 74F, 60, 0, 25, 76);
      canvas.drawRegion(GameState.wallImages[1], 96F, 74F, 66, 0, 19, 76);
      canvas.drawRegion(GameState.wallImages[1], 115F, 74F, 66, 0, 19, 76);
      canvas.drawRegion(GameState.wallImages[1], 134F, 74F, 66, 0, 19, 76);
      canvas.drawRegion(GameState.wallImages[1], 138F, 74F, 66, 0, 25, 76);
      // The clip keeps the facility and the character inside the window opening, which is 76 by 69
      // px, so nothing spills over the wall pieces drawn above.
      canvas.setClip(82F, 77F, 76F, 69F);
      // When neither target is set, kind stays 0, and facility 0 is drawn.
      short kind = 0;
      if (GameState.itemTargetResident >= 0) {
        kind = GameState.lotFacilities[GameState.residentHomes[GameState.itemTargetResident]];
      } else if (GameState.itemTargetLot >= 0) {
        kind = GameState.lotFacilities[GameState.itemTargetLot];
      }
      int offsetX = 0;
      int offsetY = 0;
      // The facility shape picks the drawing origin. Shape 1 draws at (105, 121), shape 2 at (75,
      // 121), shape 3 at (90, 121), and any other shape at (90, 116).
      if (GameState.facilityShapes[kind] == 1) {
        offsetX = 15;
        offsetY = 5;
      } else if (GameState.facilityShapes[kind] == 2) {
        offsetX = -15;
        offsetY = 5;
      } else if (GameState.facilityShapes[kind] == 3) {
        offsetY = 5;
      }
      offsetX += 90;
      offsetY += 116;
      GameState.drawFacility(canvas, offsetX, offsetY, kind);
      if (GameState.itemTargetResident >= 0) {
        GameState.drawCharacter(canvas, 134, 116, GameState.residentLooks[GameState.itemTargetResident],
            GameState.genderOf(GameState.itemTargetResident),
            GameState.walkFrames[GameState.frameCount / 6 % 4] + 3);
      }
      canvas.clearClip();
      // This clip covers the whole 180 by 80 scene, so the falling item and the sparkle are cut
      // off at the scene edge rather than at the window.
      canvas.setClip(30F, 72F, 180F, 80F);
      // Falling item offsets per animation step
      int[] frames = {3, 6, 9, 12, 15, 18, 21, 24, 27, 30, 33, 36, 39, 42,
          44, 46, 48, 50, 51, 52, 53};
      int frameIndex = GameState.effectTimer;
      // The index is clamped to the last entry, 20. The item is drawn only while effectTimer is
      // below 20, so while it is visible the index is at most 19 and the clamp has no effect.
      if (frameIndex >= frames.length - 1) {
        frameIndex = frames.length - 1;
      }
      if (GameState.effectTimer < 20) {
        // The item's y runs from 60 to 114. Its icon comes from a sheet 14 icons wide with 16-px
        // cells: icon 30 sits at source (32, 32).
        canvas.drawRegion(GameState.itemImage, 113F, frames[frameIndex] + 57,
            GameState.itemIcons[GameState.usedItem] % 14 * 16,
            GameState.itemIcons[GameState.usedItem] / 14 * 16,
            16, 16);
      }
      // The effect call fires only on the frame where effectTimer equals 20, the frame right after
      // the item's last drawn step.
      if (GameState.effectTimer == 20) {
        GameState.playEffect(1, 0);
      }
      // The sparkle runs for 28 steps, while effectTimer is between 18 and 45, and its step number
      // is effectTimer - 18.
      if (GameState.effectTimer >= 18 && GameState.effectTimer - 18 < 28) {
        GameState.drawSparkle(canvas, 120, GameState.effectTimer - 18, 2);
      }
      canvas.clearClip();
      if (GameState.weather == 2) {
        GameState.drawDecoration(canvas, 33, 118, 7, 0, GameState.frameCount);
        GameState.drawDecoration(canvas, 53, 117, 5, 0, GameState.frameCount);
        GameState.drawDecoration(canvas, 190, 118, 0, 0, GameState.frameCount);
        GameState.drawDecoration(canvas, 170, 117, 2, 0, GameState.frameCount);
      } else if (GameState.weather == 3) {
        GameState.drawDecoration(canvas, 33, 118, 7, 2, GameState.frameCount);
        GameState.drawDecoration(canvas, 53, 117, 5, 2, GameState.frameCount);
        GameState.drawDecoration(canvas, 190, 118, 0, 2, GameState.frameCount);
        GameState.drawDecoration(canvas, 170, 117, 2, 2, GameState.frameCount);
      }
      // The usage line shows while effectTimer is below 32, which overlaps the fall and the start
      // of the sparkle.
      if (GameState.effectTimer - 18 < 14) {
        canvas.setColor(30, 30, 30);
        canvas.drawString(localizeWithSuffix("<0>\u4f7f\u7528",
            localize(GameState.itemNames[GameState.usedItem])), 120F, 176F, 2);
      }
      // Results appear after 50 frames. count gathers one result for money, one for each of the
      // four stats and one for revenue, but only for values that are nonzero.
      if (GameState.effectTimer > 50) {
        int count = 0;
        if (GameState.moneyGain != 0) {
          count = 1;
        }
        for (int k = 0; k < 4; k++) {
          if (GameState.statGains[k] != 0) {
            count++;
          }
        }
        if (GameState.revenueGain != 0) {
          count++;
        }
        int lines = 0;
        int lineY = 0;
        // The start line moves up as the result list grows so the block stays roughly centred. One
        // result draws at y 176. Three results start at 160 and step by 16 to 192. With no
        // results, a single fallback message is drawn at 176.
        if (count == 1) {
          lineY = 188;
        } else if (count == 2) {
          lineY = 180;
        } else if (count >= 3) {
          lineY = 172;
        } else {
          lineY = 188;
        }
        if (count == 0) {
          canvas.setColor(30, 30, 30);
          canvas.drawString("\u6ca1\u4ec0\u4e48\u7279\u522b\u7684\u6548\u679c\u2026", 120F,
              lineY - 12, 2);
        }

        // A resident target and a lot target use different wording for the money gain. The money
        // line, when drawn, always takes the first slot, lines = 0.
        if (GameState.itemTargetResident >= 0) {
          if (GameState.moneyGain != 0) {
            canvas.setColor(30, 30, 255);
            canvas.drawString(
                localizeWithSuffix("\u94b1\u5305\u91cc\u589e\u52a0<0>\u4e24\u91d1\u94b1!!",
                    formatCurrency((long) GameState.moneyGain)),
                120F, lineY + 0 - 12, 2);
            lines = 1;
          }
        } else if (GameState.itemTargetLot >= 0 && GameState.moneyGain != 0) {
          canvas.setColor(30, 30, 255);
          canvas.drawString(
              localizeWithSuffix("\u6700\u5927\u5546\u54c1\u4ef7\u683c <0>\u63d0\u5347\u4e86!!",
                  formatCurrency((long) GameState.moneyGain)),
              120F, lineY + 0 - 12, 2);
          lines = 1;
        }

        // Each nonzero stat gain takes the next 16-px slot after whatever was drawn before it. The
        // revenue line, if present, goes below all of them.
        for (int j = 0; j < 4; j++) {
          if (GameState.statGains[j] != 0) {
            canvas.setColor(30, 30, 255);
            canvas.drawString(
                localizeWithSuffix("<0>\u7684 <1>\u63d0\u5347\u4e86!!",
                    (localize(GameState.statNames[j]) + "\t") + GameState.statGains[j]),
                120F, lines * 16 + lineY - 12, 2);
            lines++;
          }
        }
        if (GameState.revenueGain != 0) {
          canvas.setColor(30, 30, 255);
          canvas.drawString(localizeWithNumber("\u77f3\u9ad8 <0>\u63d0\u5347\u4e86!!", GameState.revenueGain),
              120F, lines * 16 + lineY - 12, 2);
        }
        // The extra effect plays only for a resident target with at least one real result, and
        // only after 70 frames.
        if (GameState.itemTargetResident >= 0 && GameState.effectTimer > 70 && count > 0) {
          GameState.drawEffect(canvas, 142, 92, 12);
        }
        // This flag is set again on every frame past 50. After that, the blinking marker on the
        // following lines shows, toggling every eight frames.
        GameState.awaitingConfirm = 1;
      }
      if (GameState.awaitingConfirm == 1 && GameState.frameCount / 8 % 2 == 0) {
        canvas.drawRegion(GameState.uiImage, 208F, 213F, 60, 0, 6, 3);
      }
      // Buttons registered while this dialog is drawn are flushed here.
      DrawHelper.flushButtons();
    }
    // Annual tax income
    if (GameState.dialogId == 29) {
      GameState.drawTitleWindow(canvas, 220, 170, 11, "\u5e74\u8d21\u53ce\u5165");
      GameState.drawPanel(canvas, 17, 85, 219, 195);
      // This is the same scroll resync as in the job-change dialog, so cachedOffset is current
      // before any row is drawn.
      if (GameState.cursorY != baseY - cachedOffset || GameState.scrollOffset != cachedOffset) {
        cachedOffset = GameState.scrollOffset;
        baseY = GameState.cursorY + cachedOffset;
      }
      // A vertical track registers with code 0x40000. The grid it is given holds listCount entries
      // with three visible rows.
      DrawHelper.addButton(canvas, 12, 220, 85, 3, 110, 0x40000,
          TouchParams.ofGrid(new int[] {GameState.listCount, 3, 0x20000}).step(4));
      canvas.setColor(60, 100, 200);
      canvas.drawString("\u4f4f\u5b85\u79cd\u7c7b", 28F, 70F);
      int total = 0;

      // Three rows are shown, each 32 px tall. The facility title sits at row * 32 + 94, and the
      // detail line sits 16 px below it.
      for (int row = 0; row < 3; row++) {
        if (GameState.scrollOffset + row < GameState.listCount) {
          int count = 0;

          int income = 0;
          // A resident counts toward a row when it is active, has a home, that home's facility has
          // category 1, and that facility is the row's listed facility.
          for (int slot = 0; slot < GameState.residentCount; slot++) {
            if (GameState.residentStates[slot] > 0 && GameState.residentHomes[slot] >= 0
                && GameState.facilityCategories[GameState.lotFacilities[GameState.residentHomes[slot]]] == 1
                && GameState.lotFacilities[GameState.residentHomes[slot]]
                    == GameState.listItems[GameState.scrollOffset + row]) {
              // The percentage is applied and divided per resident, so each share is rounded down
              // on its own. Income 150 at a rate of 15 adds 22, not 22.5.
              income += GameState.residentIncome(slot)
                  * GameState.facilityRates[GameState.listItems[GameState.scrollOffset + row]][0]
                  / 100;
              // At most six portraits are drawn per row, 16 px apart from x 118. count keeps
              // climbing past six, so the totals still include the residents who are not drawn.
              if (count < 6) {
                canvas.setClip(0F, row * 2 * 16 + 106 - 15, 240F, 17F);
                GameState.drawCharacter(canvas, count * 16 + 118, row * 2 * 16 + 106 - 15,
                    GameState.residentLooks[slot], GameState.genderOf(slot), 3);
                canvas.clearClip();
              }
              count++;
              // total counts only residents on the three visible rows. The money figure at the
              // bottom comes from GameState.taxIncome, not from these row sums.
              total++;
            }
          }
          canvas.setColor(60, 100, 200);
          canvas.drawString(loadResource("11,-2,+1"),
              "▼" + localize(GameState.facilityNames[GameState.listItems[GameState.scrollOffset + row]]),
              28F, row * 2 * 16 + 106 - 12);
          canvas.setColor(30, 30, 30);
          canvas.drawString(loadResource("11,,+1"),
              localizeWithNumber("石高的 <0>%",
                  GameState.facilityRates[GameState.listItems[GameState.scrollOffset + row]][0]),
              110F, (row * 2 + 1) * 16 + 106 - 12, 4);
          canvas.drawString(loadResource("11,,+1"), "=", 158F, (row * 2 + 1) * 16 + 106 - 12, 4);
          canvas.drawString(loadResource("11,,+1"),
              localizeWithSuffix("<0>\u4eba",
                  GameState.capacityLabels[GameState.facilityCapacityTypes[
                      GameState.listItems[GameState.scrollOffset + row]]]),
              140F, (row * 2 + 1) * 16 + 106 - 12, 4);
          canvas.drawString(loadResource("11,,+1"), formatCurrency((long) income), 212F,
              (row * 2 + 1) * 16 + 106 - 12, 4);
        }
      }
      canvas.setColor(30, 30, 30);
      canvas.drawString("\u53ce\u5165\u989d", 210F, 70F, 4);
      canvas.drawString(localizeWithNumber("\u5408\u8ba1 <0>\u4eba", total), 28F, 198F);
      canvas.drawString(formatCurrency((long) GameState.taxIncome), 212F, 198F, 4);
    }

    // Ending score, two pages
    if (GameState.dialogId == 30) {
      GameState.drawTitleWindow(canvas, 220, 170, 11, "\u7ed3\u5c40");
      GameState.drawPanel(canvas, 17, 85, 219, 195);
      DrawHelper.addButton(canvas, 12, 220, 67, 3, 130, 0x100000,
          TouchParams.ofGrid(new int[] {1, 1, 0}).step(2));
      // The reveal grows 3 px per frame and stops at 135 after 45 frames. Only when it stops does
      // the dialog accept confirmation through awaitingConfirm.
      int barWidth = GameState.effectTimer * 3;
      if (barWidth >= 135) {
        barWidth = 135;
        GameState.awaitingConfirm = 1;
      }
      if (GameState.page == 0) {
        canvas.setColor(60, 100, 200);
        canvas.drawString("\u901a\u5173\u70b9\u6570\u8ba1\u7b97\u4e4b1", 120F, 70F, 2);
        // The clip starts at y 92 and grows with barWidth, so the lines appear from top to bottom.
        // At full height it reaches y 227, which covers the subtotal row at 198.
        canvas.setClip(0F, 92F, 240F, barWidth);
        canvas.setColor(60, 100, 200);
        canvas.drawString(localize("\u6700\u7ec8\u8d44\u91d1") + " "
            + formatCurrency(GameState.finalFunds), 28F, 94F);
        canvas.drawString("\u5c45\u6c11\u6570", 28F, 126F);
        canvas.drawString("\u5efa\u7b51\u6570", 28F, 142F);
        canvas.drawString("\u5e97\u94fa\u5408\u8ba1\u7ea7\u522b", 28F, 158F);
        canvas.drawString("\u53d1\u73b0\u5c0f\u8857", 28F, 174F);
        canvas.drawString("\u5c0f\u8ba1", 28F, 198F);
        canvas.setColor(30, 30, 30);
        canvas.drawString("=", 146F, 110F, 4);
        canvas.drawString(localizeWithNumber("<0>\u4eba", GameState.scoreValues[1]) + " =", 146F, 126F, 4);
        canvas.drawString(localizeWithNumber("<0>\u79cd", GameState.scoreValues[2]) + " =", 146F, 142F, 4);
        canvas.drawString(GameState.scoreValues[3] + " =", 146F, 158F, 4);
        canvas.drawString(localizeWithNumber("<0>\u79cd", GameState.scoreValues[4]) + " =", 146F, 174F, 4);
        canvas.drawString(" " + GameState.formatNumber((long) GameState.scorePoints[0]) + "P", 212F, 110F, 4);
        canvas.drawString(" " + GameState.formatNumber((long) GameState.scorePoints[1]) + "P", 212F, 126F, 4);
        canvas.drawString(" " + GameState.formatNumber((long) GameState.scorePoints[2]) + "P", 212F, 142F, 4);
        canvas.drawString(" " + GameState.formatNumber((long) GameState.scorePoints[3]) + "P", 212F, 158F, 4);
        canvas.drawString(" " + GameState.formatNumber((long) GameState.scorePoints[4]) + "P", 212F, 174F, 4);
        // Page 0's subtotal is the sum of scorePoints 0 to 4, computed here. Page 1 instead shows
        // the separately kept totalPoints.
        canvas.drawString(GameState.formatNumber((long) ((((GameState.scorePoints[0] + GameState.scorePoints[1])
            + GameState.scorePoints[2]) + GameState.scorePoints[3]) + GameState.scorePoints[4])) + "P",
            128F, 198F, 4);
        canvas.setColor(255, 177, 159);
        canvas.fillRect(166F, 197F, 46F, 14F);
        canvas.drawRegion(GameState.uiImage, GameState.frameCount / 6 % 2 + 210, 199F,
            66, 0, 16, 10);
        canvas.setColor(30, 30, 30);
        canvas.drawString("\u7ee7\u7eed >>", 168F, 198F);
      } else if (GameState.page == 1) {
        canvas.setColor(60, 100, 200);
        canvas.drawString("\u901a\u5173\u70b9\u6570\u8ba1\u7b97\u4e4b2", 120F, 70F, 2);
        canvas.setClip(0F, 92F, 240F, barWidth);
        canvas.setColor(60, 100, 200);
        canvas.drawString("\u603b\u77f3\u9ad8", 28F, 94F);
        canvas.drawString("\u5c45\u6c11\u7684\u94b1\u5305", 28F, 126F);
        canvas.drawString("\u767d\u9a6c\u6570", 28F, 142F);
        canvas.drawString("\u5de5\u827a\u54c1", 28F, 158F);
        canvas.drawString("\u5230\u8bbf\u7684\u65c5\u884c\u8005", 28F, 174F);
        canvas.drawString("\u5408\u8ba1", 28F, 198F);
        canvas.setColor(30, 30, 30);
        canvas.drawString(localizeWithSuffix("<0>\u77f3",
            GameState.formatNumber((long) GameState.scoreValues[5])) + " =", 146F, 110F, 4);
        canvas.drawString(formatCurrency((long) GameState.scoreValues[6]) + " =", 146F, 126F, 4);
        canvas.drawString(localizeWithSuffix("<0>\u4f53",
            GameState.formatNumber((long) GameState.scoreValues[9])) + " =", 146F, 142F, 4);
        canvas.drawString(localizeWithNumber("<0>\u4e2a", GameState.scoreValues[7]) + " =", 146F, 158F, 4);
        canvas.drawString(localizeWithNumber("<0>\u7ec4", GameState.scoreValues[8]) + " =", 146F, 174F, 4);
        // Page 1 lists the scores in the order 5, 6, 9, 7, 8, matching its labels. The points
        // array is therefore not read in index order.
        canvas.drawString(" " + GameState.formatNumber((long) GameState.scorePoints[5]) + "P", 212F, 110F, 4);
        canvas.drawString(" " + GameState.formatNumber((long) GameState.scorePoints[6]) + "P", 212F, 126F, 4);
        canvas.drawString(" " + GameState.formatNumber((long) GameState.scorePoints[9]) + "P", 212F, 142F, 4);
        canvas.drawString(" " + GameState.formatNumber((long) GameState.scorePoints[7]) + "P", 212F, 158F, 4);
        canvas.drawString(" " + GameState.formatNumber((long) GameState.scorePoints[8]) + "P", 212F, 174F, 4);
        canvas.drawString(GameState.formatNumber((long) GameState.totalPoints) + "P", 128F, 198F, 4);
        canvas.setColor(255, 177, 159);
        canvas.fillRect(136F, 197F, 76F, 14F);
        canvas.drawRegion(GameState.uiImage, GameState.frameCount / 6 % 2 + 210, 199F,
            66, 0, 16, 10);
        canvas.setColor(30, 30, 30);
        canvas.drawString("\u60a8\u8f9b\u82e6\u4e86", 174F, 198F, 2);
      }
      // The clip is cleared after both pages, because either page leaves a partial clip set.
      canvas.clearClip();
      DrawHelper.flushButtons();
    }
    // New game: map selection, then town and founder setup
    if (GameState.dialogId == 31) {
      if (GameState.page == 0) {
        GameState.drawTitleWindow(canvas, 214, 182, 11, "\u4ece\u5934\u5f00\u59cb");
      }
      if (GameState.page == 1) {
        // On page 1, the title line shows a hint for the row under the cursor, with one hint for
        // each of rows 0 to 4.
        if (GameState.cursorY == 0) {
          GameState.drawTitleWindow(canvas, 214, 182, 11, "\u53ef\u4e0a\u4e0b\u79fb\u52a8 \u6309\u51b3\u5b9a\u53d8\u66f4\u540d\u5b57");
        } else if (GameState.cursorY == 1) {
          GameState.drawTitleWindow(canvas, 214, 182, 11, "\u6309\u51b3\u5b9a\u53d8\u66f4\u540d\u5b57");
        } else if (GameState.cursorY == 2) {
          GameState.drawTitleWindow(canvas, 214, 182, 11, "\u6309\u5de6\u53f3\u53d8\u66f4\u6027\u522b");
        } else if (GameState.cursorY == 3) {
          GameState.drawTitleWindow(canvas, 214, 182, 11, "\u6309\u5de6\u53f3\u53d8\u66f4\u5f62\u8c61");
        } else if (GameState.cursorY == 4) {
          GameState.drawTitleWindow(canvas, 214, 182, 11, "\u6309\u51b3\u5b9a\u5f00\u59cb\u6e38\u620f");
        }
      }
      GameState.drawPanel(canvas, 20, 63, 220, 202);
      canvas.setColor(188, 157, 70);
      canvas.fillRect(30F, 83F, 180F, 53F);
      canvas.drawRegion(GameState.backgroundImages[2], 30F, 84F, 0, 20, 180, 51);
      // Each of the three map rows has its own hard-coded preview scene, clipped to the 178 by 49
      // picture area.
      if (GameState.page == 0) {
        canvas.setClip(31F, 85F, 178F, 49F);
        if (GameState.cursorY == 0) {
          GameState.drawDecoration(canvas, 156, 100, 5, 2, 0);
          GameState.drawDecoration(canvas, 180, 100, 0, 2, 0);
          GameState.drawCharacter(canvas, 40, 102, 53, 51, 3);
          GameState.drawCharacter(canvas, 54, 102, 29, 51, 302);
          GameState.drawCharacter(canvas, 100, 102, 11, 0, 300);
        } else if (GameState.cursorY == 1) {
          GameState.drawCharacter(canvas, 40, 103, 39, 0, 190);
          GameState.drawDecoration(canvas, 116, 101, 1, 2, 0);
          GameState.drawCharacter(canvas, 182, 102, 53, 51, 6);
          GameState.drawCharacter(canvas, 146, 102, 0, 0, 303);
          GameState.drawCharacter(canvas, 80, 102, 11, 0, 127);
        } else if (GameState.cursorY == 2) {
          GameState.drawCharacter(canvas, 36, 102, 102, 0, 3);
          GameState.drawDecoration(canvas, 63, 99, 0, 2, 0);
          GameState.drawCharacter(canvas, 90, 104, 80, 0, 276);
          GameState.drawCharacter(canvas, 150, 104, 116, 0, 301);
          GameState.drawCharacter(canvas, 168, 102, 106, 29, 6);
          GameState.drawCharacter(canvas, 186, 102, 112, 33, 6);
          GameState.drawCharacter(canvas, 204, 102, 53, 51, 6);
        }
        canvas.clearClip();
        canvas.setColor(60, 100, 200);
        canvas.drawString("\u5730\u56fe\u9009\u62e9", 44F, 68F);
        canvas.drawString("\u5b8c\u7ed3\u70b9\u6570", 208F, 68F, 4);
        canvas.setColor(255, 177, 159);
        // Map rows are 18 px apart, so the highlight's top edge is cursorY * 18 + 144 and lines up
        // with the row text at cursorY * 18 + 145.
        canvas.fillRect(30F, GameState.cursorY * 18 + 161 - 13 - 4, 180F, 14F);
        canvas.drawRegion(GameState.uiImage, 209 - GameState.frameCount / 5 % 3,
            GameState.cursorY * 18 + 161 - 13 + 2 - 4, 66, 0, 16, 10);
        for (int i = 0; i < 3; i++) {
          canvas.setColor(30, 30, 30);
          canvas.drawString((i + 1) + "." + localize(GameState.mapNames[i]),
              32F, i * 18 + 161 - 12 - 4);
          // A score of zero marks a map as unfinished, shown in red. Any other score shows a rank
          // icon from source x 129 - rank * 15 (rank 2 reads x 99) next to the points.
          if (GameState.mapScores[i] == 0) {
            canvas.setColor(255, 30, 30);
            canvas.drawString("未完成 ", 208F, i * 18 + 161 - 12 - 4, 4);
          } else {
            canvas.drawRegion(GameState.iconImage, 122F,
                i * 18 + 161 - 15 + 1 - 4,
                129 - GameState.mapRanks[i] * 15, 77, 15, 15);
            canvas.setColor(30, 30, 30);
            canvas.drawString(GameState.formatNumber((long) GameState.mapScores[i]) + "P", 208F,
                i * 18 + 161 - 12 - 4, 4);
          }
          // Map row i registers touch code 0x20000 | i, matching the cursor row it selects.
          DrawHelper.addButton(canvas, 11, 30, i * 18 + 161 - 13 - 4, 180, 14, 0x20000 | i,
              TouchParams.ofType(16).insets(20, 20, 1, 1));
        }
        canvas.setColor(60, 100, 200);
        // The description follows the highlighted map. cursorY must stay within 0 to 2 here,
        // because it indexes mapDescriptions directly.
        canvas.drawString(GameState.mapDescriptions[GameState.cursorY], 120F, 205F, 2);
      } else if (GameState.page == 1) {
        canvas.setColor(60, 100, 200);
        canvas.drawString(loadResource("11,-27,+1"), "藩的名字", 56F, 68F);
        canvas.drawString(loadResource("11,-15,+1"), "第一居住者", 44F, 141F);
        canvas.drawString(loadResource("11,-27,+1"), "\u6027\u5225\u53d8\u66f4", 56F, 162F);
        canvas.drawString(loadResource("11,-27,+1"), "\u5f62\u8c61\u53d8\u66f4", 56F, 183F);
        GameState.drawEffect(canvas, 120, 83, 16);
        GameState.drawCharacter(canvas, 112, 104, GameState.personLooks[0], GameState.founderGenders[0],
            GameState.walkFrames[GameState.frameCount / 6 % 4] + 3);
        canvas.setColor(255, 177, 159);
        // Setup rows 0 to 4 are not evenly spaced, so each cursor row has its own hard-coded
        // highlight and pointer position.
        if (GameState.cursorY == 0) {
          canvas.fillRect(110F, 67F, 100F, 14F);
          canvas.drawRegion(GameState.uiImage, 209 - GameState.frameCount / 5 % 3, 69F,
              66, 0, 16, 10);
        } else if (GameState.cursorY == 1) {
          canvas.fillRect(110F, 139F, 100F, 14F);
          canvas.drawRegion(GameState.uiImage, 209 - GameState.frameCount / 5 % 3, 141F,
              66, 0, 16, 10);
        } else if (GameState.cursorY == 2) {
          canvas.fillRect(130F, 160F, 60F, 14F);
          canvas.drawRegion(GameState.uiImage, 209 - GameState.frameCount / 5 % 3, 162F,
              66, 0, 16, 10);
        } else if (GameState.cursorY == 3) {
          canvas.fillRect(130F, 181F, 60F, 14F);
          canvas.drawRegion(GameState.uiImage, 209 - GameState.frameCount / 5 % 3, 183F,
              66, 0, 16, 10);
        } else if (GameState.cursorY == 4) {
          canvas.fillRect(70F, 205F, 100F, 14F);
          canvas.drawRegion(GameState.uiImage, 169 - GameState.frameCount / 5 % 3, 207F,
              66, 0, 16, 10);
        }
        canvas.setColor(255, 177, 159);
        GameState.drawHighlight(canvas, 110, 67, 100, 14, GameState.frameCount);
        GameState.drawHighlight(canvas, 110, 139, 100, 14, GameState.frameCount);
        // Rows 0 to 4 register codes 0x20000 to 0x20004. Rows 2 and 3 also get a left arrow with
        // key code 65552 and a right arrow with 65554, both sharing the row's code. Their insets
        // widen the touch area outward.
        DrawHelper.addButton(canvas, 3, 110, 64, 100, 14, 0x20000);
        DrawHelper.addButton(canvas, 3, 110, 139, 100, 14, 0x20001);
        DrawHelper.addButton(canvas, 3, 130, 160, 60, 14, 0x20002);
        // The two arrows move in opposite directions, 0 to 2 px every six frames, so they pulse
        // away from the value between them.
        DrawHelper.addButton(canvas, 24, 121 - GameState.frameCount / 6 % 3, 163, 0, 8, 0x20002,
            TouchParams.create().keyCode(65552).insets(45, 25, 15, 15));
        DrawHelper.addButton(canvas, 23, GameState.frameCount / 6 % 3 + 193, 163, 0, 8, 0x20002,
            TouchParams.create().keyCode(65554).insets(25, 45, 15, 15));
        DrawHelper.addButton(canvas, 3, 130, 181, 60, 14, 0x20003);
        DrawHelper.addButton(canvas, 24, 121 - GameState.frameCount / 6 % 3, 184, 0, 8, 0x20003,
            TouchParams.create().keyCode(65552).insets(45, 25, 15, 15));
        DrawHelper.addButton(canvas, 23, GameState.frameCount / 6 % 3 + 193, 184, 0, 8, 0x20003,
            TouchParams.create().keyCode(65554).insets(25, 45, 15, 15));
        canvas.setColor(30, 30, 30);
        canvas.drawString(GameState.townName, 160F, 68F, 2);
        // The founder's default name is looked up by the chosen gender, so switching gender also
        // switches the name shown.
        canvas.drawString(GameState.founderNames[GameState.founderGenders[0]], 160F, 140F, 2);
        if (GameState.founderGenders[0] == 0) {
          canvas.drawString("男性", 160F, 161F, 2);
        } else {
          canvas.drawString("女性", 160F, 161F, 2);
        }
        // The look index is zero-based, and the displayed number is one-based.
        canvas.drawString(localizeWithNumber("其他的 <0>", GameState.founderLook + 1), 160F, 182F, 2);
        canvas.setColor(30, 30, 30);
        canvas.drawString("开始游戏", 120F, 206F, 2);
        DrawHelper.addButton(canvas, 2, 70, 205, 100, 14, 0x20004, TouchParams.create());
      }
    }
    // Yearly revenue chart: bars for revenue, line for shop sales
    if (GameState.dialogId == 32) {
      GameState.drawTitleWindow(canvas, 220, 170, 11,
          localizeWithSuffix("<0> 年间推移", GameState.townName));
      GameState.drawPanel(canvas, 17, 85, 219, 195);
      // The arrow image comes from assetManager, so that field must be set before this dialog is
      // drawn.
      DrawHelper.drawArrow(canvas, 20 - GameState.frameCount / 4 % 3, 53,
          assetManager.icons.images[0], 3, 16);
      DrawHelper.drawArrow(canvas, GameState.frameCount / 4 % 3 + 220, 53,
          assetManager.icons.images[0], 1, 18);
      canvas.setColor(60, 100, 200);
      // The revenue number for the selected year shows only when it is positive. A zero year
      // leaves that spot empty.
      if (GameState.yearlyRevenue[GameState.cursorX] > 0) {
        GameState.drawTintedNumber(canvas, 204, 72, GameState.yearlyRevenue[GameState.cursorX], 0, 1, 3);
      }

      // Both maxima start at 1, so the scaling divisions below never divide by zero, even when
      // every year is zero.
      int maxBY = 1;
      int maxBX = 1;
      for (int i = 0; i < GameState.yearlyRevenue.length; i++) {
        maxBX = maxBX < GameState.yearlyRevenue[i] ? GameState.yearlyRevenue[i] : maxBX;
        maxBY = maxBY < GameState.yearlySales[i] ? GameState.yearlySales[i] : maxBY;
      }
      canvas.setColor(159, 189, 255);
      // Horizontal guides run every 20 px from 100 to 180, marking quarters of the 80-px chart
      // height. Full lines and pale lines alternate.
      canvas.fillRect(38F, 100F, 163F, 1F);
      canvas.fillRect(38F, 140F, 163F, 1F);
      canvas.fillRect(38F, 180F, 163F, 1F);
      canvas.setColor(220, 235, 255);
      canvas.fillRect(38F, 120F, 163F, 1F);
      canvas.fillRect(38F, 160F, 163F, 1F);

      int i;
      // Year i is drawn at x 194 - i * 11, so index 0, the current year, is the rightmost bar.
      // Each bar also registers a touch code of 0x0F0000 | i.
      for (i = 0; i < GameState.yearlyRevenue.length; i++) {
        DrawHelper.addButton(canvas, 25, 194 - i * 11, 100, 7, 80, 0x0F0000 | i,
            TouchParams.create().insets(2, 2, 15, 35));
        canvas.setColor(30, 255, 30);
        // A bar's height is its revenue scaled to the largest revenue over 80 px, rising from the
        // baseline at 180. Revenue 300 against a maximum of 600 gives a 40-px bar whose top is at
        // 140.
        int barHeight = GameState.yearlyRevenue[i] * 80 / maxBX;
        canvas.drawRegion(GameState.uiImage, 194 - i * 11, 180 - barHeight, 123, 10, 7,
            barHeight);
        // Sales dots are drawn only for years with sales, as a 3 by 3 blue square with a white
        // centre pixel, at 179 minus the scaled sales.
        if (GameState.yearlySales[i] > 0) {
          int lineY = GameState.yearlySales[i] * 80 / maxBY;

          canvas.setColor(30, 30, 255);
          canvas.fillRect(194 - i * 11 + 2, 179 - lineY, 3F, 3F);

          canvas.setColor(255, 255, 255);
          canvas.fillRect(194 - i * 11 + 2 + 1, 179 - lineY + 1, 1F, 1F);
        }
      }

      for (i = 0; i < GameState.yearlyRevenue.length; i++) {
        canvas.setColor(30, 64, 255);
        // A segment joins year i to year i + 1 only when the older year has sales. When year i has
        // none, its end drops to the baseline.
        if (i < GameState.yearlyRevenue.length - 1 && GameState.yearlySales[i + 1] != 0) {
          canvas.drawLine(194 - (i + 0) * 11 + 2 + 1,
              179 - GameState.yearlySales[i + 0] * 80 / maxBY + 1,
              194 - (i + 1) * 11 + 2 + 1,
              179 - GameState.yearlySales[i + 1] * 80 / maxBY + 1);
        }
      }

      // Markers above and below the chart follow the selected year's bar and bob every four and
      // five frames.
      canvas.drawRegion(GameState.uiImage, 195 - (GameState.cursorX + 0) * 11,
          84 - GameState.frameCount / 4 % 3, 131, 0, 10, 16);
      canvas.drawRegion(GameState.uiImage, (194 - (GameState.cursorX + 0) * 11) - 1,
          GameState.frameCount / 5 % 3 + 183, 82, 4, 8, 4);
      canvas.drawRegion(GameState.iconImage, 32F, 68F, 53, 58, 15, 15);
      canvas.setColor(30, 30, 30);
      canvas.fillRect(51F, 72F, 9F, 9F);
      canvas.drawRegion(GameState.uiImage, 52F, 73F, 123, 10, 7, 7);
      canvas.setColor(60, 100, 200);
      // Index 0 and index 1 have their own fixed labels. Older years pass cursorX + 1 into the
      // template.
      if (GameState.cursorX == 0) {
        canvas.drawString("现在的总石高", 68F, 70F);
      } else if (GameState.cursorX == 1) {
        canvas.drawString("去年的总石高", 68F, 70F);
      } else {
        canvas.drawString(localizeWithNumber("<0>年前的总石高", GameState.cursorX + 1), 68F, 70F);
      }
      canvas.setColor(30, 30, 255);
      canvas.fillRect(52F, 204F, 3F, 3F);
      canvas.setColor(30, 30, 255);
      canvas.fillRect(60F, 204F, 3F, 3F);
      canvas.setColor(30, 30, 255);
      canvas.fillRect(53F, 205F, 7F, 1F);
      canvas.drawString("店铺营业额(折线)", 68F, 198F);
      canvas.setColor(30, 30, 30);
      // Years without sales show a placeholder, and its currency suffix depends on
      // usesRyoCurrency.
      if (GameState.yearlySales[GameState.cursorX] == 0) {
        if (usesRyoCurrency()) {
          canvas.drawString("--两", 208F, 198F, 4);
        } else {
          canvas.drawString("--G", 208F, 198F, 4);
        }
      } else {
        canvas.drawString(formatCurrency((long) GameState.yearlySales[GameState.cursorX]), 208F, 198F, 4);
      }
      GameState.drawDecoration(canvas, 24, 178, 1, 2, 0);
    }
    // Traveler register
    if (GameState.dialogId == 33) {
      // cursorX is the register page, and listItems maps it to the visitor index used by every
      // lookup below.
      int index = GameState.listItems[GameState.cursorX];
      GameState.drawTitleWindow(canvas, 220, 170, 11,
          (localize("旅客名簿") + " ")
              + (GameState.cursorX + 1) + "/"
              + GameState.listCount);
      GameState.drawPanel(canvas, 17, 85, 223, 195);
      DrawHelper.drawArrow(canvas, 24 - GameState.frameCount / 4 % 3, 53,
          assetManager.icons.images[0], 3, 16);
      DrawHelper.drawArrow(canvas, GameState.frameCount / 4 % 3 + 214, 53,
          assetManager.icons.images[0], 1, 18);
      canvas.setColor(30, 30, 30);
      canvas.drawString(localizeWithNumber("访问  <0>回", GameState.visitorVisits[index]), 210F, 70F, 4);
      canvas.setColor(215, 187, 156);
      canvas.fillRect(29F, 94F, 87F, 55F);
      canvas.setClip(30F, 95F, 85F, 53F);
      canvas.drawRegion(GameState.backgroundImages[0], 30F, 95F, 34, 20, 85, 53);
      // Parties of four or more are packed 19 px apart instead of 22, so they fit in the 85-px
      // picture. Members are drawn leftward from x 84.
      int spacing = GameState.visitorPartySizes[index] >= 4 ? 19 : 22;
      for (int i = 0; i < GameState.visitorPartySizes[index]; i++) {
        // Each member's walk cycle is offset by i * 5 frames so the party does not step in unison.
        GameState.drawCharacter(canvas, 84 - i * spacing, 114,
            GameState.personLooks[GameState.memberPersons[GameState.visitorMembers[index][i]]],
            GameState.personGenders[GameState.memberPersons[GameState.visitorMembers[index][i]]],
            GameState.walkFrames[(GameState.frameCount + i * 5) / 6 % 4] + 3);
      }
      canvas.clearClip();
      // Last resident who leads a traveling group of this visitor type
      int hit = -1;
      // The loop does not break, so when several residents qualify, the one with the highest slot
      // wins. A resident qualifies only as the first member of an active group that is traveling
      // for this visitor type.
      for (int j = 0; j < GameState.residentCount; j++) {
        if (GameState.residentStates[j] > 0 && GameState.residentGroups[j] >= 0
            && GameState.groupStates[GameState.residentGroups[j]] > 0
            && GameState.groupMembers[GameState.residentGroups[j]][0] == j
            && GameState.groupVisitorTypes[GameState.residentGroups[j]] == index) {
          hit = j;
        }
      }

      canvas.setColor(60, 100, 200);
      canvas.drawString(loadResource("11,-10,+1"), "钱包", 134F, 112F);
      canvas.drawString(loadResource("11,-10,+1"), "达成", 134F, 128F);
      // Visitors never seen yet show grey placeholders instead of their name and leader.
      if (GameState.visitorVisits[index] == 0) {
        canvas.setColor(100, 100, 100);
        canvas.drawString("？？？？？？？", 30F, 70F);
        canvas.setColor(100, 100, 100);
        canvas.drawString("？？？？", 172F, 96F, 2);
      } else {
        canvas.setColor(30, 30, 30);
        canvas.drawString(GameState.visitorNames[index], 30F, 70F);
        canvas.setColor(30, 30, 30);
        canvas.drawString(GameState.personNames[GameState.memberPersons[GameState.visitorMembers[index][0]]],
            172F, 96F, 2);
      }
      canvas.setColor(30, 30, 30);
      canvas.drawString(loadResource("11,,+1"), formatCurrency((long) GameState.visitorWallets[index]),
          210F, 112F, 4);
      canvas.drawRegion(GameState.uiImage, 134F, 143F, 0, 42, 76, 6);
      if (GameState.visitorProgress[index] == 0) {
        canvas.drawString(loadResource("11,,+1"), "--%", 210F, 128F, 4);
      } else {
        // The progress bar is 76 px wide, and pct holds its filled width in pixels. Progress 30 of
        // goal 60 fills 38 px, and the label beside it reads 50%.
        int pct = GameState.visitorProgress[index] * 76 / GameState.visitorGoals[index];
        canvas.drawRegion(GameState.uiImage, 134F, 143F, 0, 48, pct, 6);
        if (pct >= GameState.visitorProgress[index] * 100 / GameState.visitorGoals[index]) {
          canvas.setColor(30, 30, 255);
        } else {
          canvas.setColor(30, 30, 30);
        }
        canvas.drawString(loadResource("11,,+1"),
            (GameState.visitorProgress[index] * 100 / GameState.visitorGoals[index]) + "%", 210F, 128F, 4);
      }

      // A 1-px end cap is drawn at x 210 on every page, closing the bar whatever its fill.
      canvas.drawRegion(GameState.uiImage, 210F, 143F, 0, 42, 1, 6);
      // wrapText fills wrappedLines, so it must run before the two reads below. Only the first two
      // wrapped lines are shown.
      GameState.wrapText(GameState.visitorDescriptions[index][0], 15, 2);
      canvas.drawString(GameState.wrappedLines[0], 30F, 159F);
      canvas.drawString(GameState.wrappedLines[1], 30F, 175F);
      // Only when a leading resident was found does the page play its effect, show the tracking
      // prompt and register a confirm key with type 2. Otherwise the page only shows a message.
      if (hit >= 0) {
        GameState.drawEffect(canvas, 92, 92, 59);
        canvas.setColor(30, 30, 255);
        canvas.drawString("按决定追迹旅行者", 120F, 198F, 2);
        DrawHelper.addKey(TouchParams.ofType(2));
      } else {
        canvas.setColor(60, 100, 200);
        canvas.drawString("在其他藩旅行中", 120F, 198F, 2);
      }
    }
  }
}
