package app.town;

import static app.town.GameRun.BACK;
import static app.town.GameRun.DOWN;
import static app.town.GameRun.LEFT;
import static app.town.GameRun.OK;
import static app.town.GameRun.RIGHT;
import static app.town.GameRun.UP;
import static org.junit.Assert.assertEquals;

import java.util.Random;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.effects.EffectsOverlay;
import ralrarex.android.event.Widget;

/** The economy menu and what it opens: crafts (list, challenge, making, use), the street catalog,
 * the traveler register; and the job change of a resident. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h470dp")
public class CraftsTest {
    @After
    public void tearDown() {
        GameRun.stop();
    }

    /** Taps the area of the type and id that the screen drew last. */
    private static void tap(int type, int id) {
        GameRun.pause(150);
        Widget area = EffectsOverlay.mainView.findWidget(type, id);
        GameRun.tap(area.x + 4, area.y + 4);
        GameRun.frames(6);
    }

    /** A new town, the side menu open on the entry, its submenu from its first row. */
    private static void sideMenu(int entry) {
        GameRun.newTown();
        GameRun.settle();
        GameState.mainMenuCursor = entry;
        GameState.lastCursor[entry] = 0;
        GameRun.keys(OK, OK);
    }

    /** From the town: the home (lot 0) of the second resident (1, the craftsman), tapped: its info. */
    private static void residentInfo() {
        GameRun.newTown();
        GameRun.settle();
        GameRun.tap((GameState.buildingX[0] - GameState.buildingY[0]) * 28 - GameState.viewX,
                (GameState.buildingX[0] + GameState.buildingY[0]) * 14 + 14 - GameState.viewY);
        GameRun.until("the resident info", () -> GameState.screenMode == 10);
        assertEquals(1, GameState.selectedResident);
    }

    @Test
    public void makeModeChallengeRaisesTheLevelAndUseModeSpendsAndApplies() {
        sideMenu(2);
        GameState.counters[13] = 0;
        GameState.artifactState[0] = 3;
        GameRun.keys(OK, OK);
        assertEquals(10, GameState.screenMode);
        assertEquals(1, GameState.craftMode);
        assertEquals(1, GameState.listItems[0]);
        GameRun.keys(OK);
        assertEquals(20, GameState.screenMode);
        assertEquals(1, GameState.selectedMember);
        GameRun.keys(OK, RIGHT);
        assertEquals(21, GameState.materialAmount);
        GameRun.keys(OK);
        assertEquals(100 - 21, GameState.materialPoints[0]);
        assertEquals(1, GameState.craftResult);
        assertEquals(1, GameState.craftLevels[0]);
        assertEquals(3, GameState.craftUsesLeft[0]);
        GameState.animTimer = 125;
        GameRun.until("the result", () -> GameState.subStep == 3 && GameState.awaitingConfirm == 1);
        GameRun.until("the notice gone", () -> GameState.overlayMode != 9);
        GameRun.keys(OK);
        assertEquals(0, GameState.screenMode);
        GameRun.stop();

        residentInfo();
        GameState.artifactState[0] = 3;
        GameState.craftUsesLeft[0] = 3;
        int wallet = GameState.residentMoney[1];
        long money = GameState.money;
        tap(3, 0xF0001);
        assertEquals(22, GameState.screenMode);
        assertEquals(1, GameState.craftMode);
        assertEquals(1, GameState.itemTargetResident);
        GameRun.keys(OK);
        assertEquals(28, GameState.screenMode);
        assertEquals(money - 50, GameState.money);
        assertEquals(wallet + GameState.priceGain, GameState.residentMoney[1]);
        assertEquals(2, GameState.craftUsesLeft[0]);
        GameRun.until("the use result", () -> GameState.animTimer > 50 && GameState.awaitingConfirm == 1);
        GameRun.keys(OK);
        assertEquals(22, GameState.screenMode);
    }

    @Test
    public void makingSpendsItsCostAnimatesAndHandsOnToTheEventBox() {
        sideMenu(2);
        GameState.random = new Random() {
            @Override
            public int nextInt(int bound) {
                return 0;
            }
        };
        GameRun.keys(OK, OK, OK);
        assertEquals(24, GameState.screenMode);
        // too little money: a message, nothing spent, back to the making
        GameState.money = 100;
        GameRun.keys(OK);
        assertEquals(25, GameState.screenMode);
        GameRun.until("the message", () -> GameState.textProgress >= 17);
        GameRun.keys(OK);
        assertEquals(24, GameState.screenMode);
        assertEquals(100, GameState.money);
        GameState.money = 5000;
        tap(3, 0x20000);
        assertEquals(5000 - GameState.challengeCost, GameState.money);
        assertEquals(1, GameState.subStep);
        assertEquals(3, GameState.artifactState[0]);
        GameState.animTimer = 150;
        GameRun.until("the made craft", () -> GameState.animTimer >= 153 && GameState.awaitingConfirm == 1);
        GameRun.until("the notice gone", () -> GameState.overlayMode != 9);
        GameRun.keys(OK);
        assertEquals(0, GameState.screenMode);
        assertEquals(3, GameState.artifactState[0]);
    }

    /** 经济 opens the craft list, whose strip a drag moves along; the register follows the chosen
     * traveler; the catalog turns its pages. */
    @Test
    public void economyMenuOpensCraftListRegisterFollowsTheChosenTravelerAndCatalogTurnsPages() {
        sideMenu(2);
        GameState.tutorialShown[7] = 1;
        GameState.assignHome(1, 3);
        assertEquals(19, GameState.screenMode);
        GameRun.keys(OK);
        assertEquals(22, GameState.screenMode);
        assertEquals(0, GameState.craftMode);
        assertEquals(3, GameState.artifactListCount);
        // a drag down the strip from level with the first row moves the cursor as the down key does
        Widget strip = EffectsOverlay.mainView.findWidget(12, 0x40000);
        GameRun.drag(strip.x + 1, strip.y + 14, 0, strip.height - 16);
        GameRun.frames(3);
        assertEquals(2, GameState.cursorRow);
        tap(11, 0x20001);
        assertEquals(1, GameState.cursorRow);
        GameRun.keys(BACK, OK);
        assertEquals(19, GameState.screenMode);
        tap(11, 0x20001);
        tap(11, 0x20001);
        assertEquals(33, GameState.screenMode);
        assertEquals(2, GameState.listCount);
        GameRun.keys(RIGHT, LEFT);
        assertEquals(0, GameState.cursorColumn);
        tap(18, 18);
        assertEquals(1, GameState.cursorColumn);
        GameRun.keys(OK);
        assertEquals(0, GameState.screenMode);
        assertEquals(4, GameState.trackedPerson);
        assertEquals(1, GameState.scrollMode);
        assertEquals(GameState.scrollToX, GameState.cursorCellX);

        GameRun.until("the notice gone", () -> GameState.overlayMode != 9);
        GameRun.keys(OK, DOWN, DOWN, OK);
        assertEquals(21, GameState.screenMode);
        assertEquals(2, GameState.listCount);
        GameRun.keys(RIGHT);
        assertEquals(1, GameState.cursorColumn);
        GameRun.keys(RIGHT);
        assertEquals(0, GameState.cursorColumn);
        GameRun.keys(LEFT);
        assertEquals(1, GameState.cursorColumn);
    }

    @Test
    public void jobChangeGivesTheResidentTheNewJobForItsCost() {
        residentInfo();
        GameState.builtCounts[26] = 1;
        long money = GameState.money;
        tap(3, 0xF0000);
        assertEquals(27, GameState.screenMode);
        assertEquals(5, GameState.listCount);
        // the resident's thanks on two pages
        GameState.random = new Random() {
            @Override
            public int nextInt(int bound) {
                return 0;
            }
        };
        GameRun.keys(DOWN, DOWN, OK);
        assertEquals(2, GameState.residentJobs[1]);
        assertEquals(money - GameState.jobCost[2], GameState.money);
        assertEquals(1, GameState.jobExperience[1][2]);
        assertEquals(14, GameState.screenMode);
        // the conversation reveals a page, turns it by confirm and closes by a tap
        GameRun.until("the first page shown", () -> GameState.textProgress == 13);
        GameRun.keys(OK);
        assertEquals(1, GameState.dialogIndex);
        assertEquals(14, GameState.screenMode);
        GameRun.until("the second page shown", () -> GameState.textProgress == 14);
        GameRun.tap(120, 120);
        GameRun.until("the town", () -> GameState.screenMode == 0);
    }
}
