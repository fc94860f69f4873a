package app.town;

import static app.town.GameRun.BACK;
import static app.town.GameRun.LEFT;
import static app.town.GameRun.OK;
import static app.town.GameRun.RIGHT;
import static org.junit.Assert.assertEquals;

import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.effects.EffectsOverlay;
import ralrarex.android.event.Widget;

/** The economy menu and what it opens: crafts (list, making, challenge, use) and the street
 * catalog. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h470dp")
public class CraftsTest {
    @After
    public void tearDown() {
        GameRun.stop();
    }

    /** The craftsman makes a craft (too little money makes nothing; the cost paid, the making
     * animated, the event box after it), raises its level in a challenge, and the craft is used on
     * him from his info: paid, his wallet raised, a use spent. */
    @Test
    public void craftsmanMakesAndChallengesACraftWhichIsUsedOnHim() {
        GameRun.newTown();
        GameRun.settle(2);
        GameState.random = new Random() {
            @Override
            public int nextInt(int bound) {
                return 0;
            }
        };
        GameRun.side(2, 0);
        GameRun.keys(OK, OK);
        assertEquals(24, GameState.screenMode);
        GameState.money = 100;
        GameRun.keys(OK);
        assertEquals(25, GameState.screenMode);
        GameRun.until("the message", () -> GameState.textProgress >= 17);
        GameRun.keys(OK);
        assertEquals(24, GameState.screenMode);
        assertEquals(100, GameState.money);
        GameState.money = 5000;
        GameRun.tapArea(3, 0x20000);
        assertEquals(5000 - GameState.challengeCost, GameState.money);
        assertEquals(1, GameState.subStep);
        GameState.animTimer = 150;
        GameRun.until("the made craft", () -> GameState.animTimer >= 153 && GameState.awaitingConfirm == 1);
        GameRun.until("the notice gone", () -> GameState.overlayMode != 9);
        GameRun.keys(OK);
        assertEquals(3, GameState.artifactState[0]);

        GameRun.side(2, 0);
        GameRun.keys(OK);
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
        GameRun.keys(OK, BACK);
        assertEquals(0, GameState.screenMode + GameState.mainMenuOpen);

        // The home of the founder and the craftsman (lot 0), tapped: the info of the last.
        GameRun.tap((GameState.buildingX[0] - GameState.buildingY[0]) * 28 - GameState.viewX,
                (GameState.buildingX[0] + GameState.buildingY[0]) * 14 + 14 - GameState.viewY);
        GameRun.until("the resident info", () -> GameState.screenMode == 10);
        assertEquals(1, GameState.selectedResident);
        int wallet = GameState.residentMoney[1];
        long money = GameState.money;
        GameRun.tapArea(3, 0xF0001);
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

    /** 经济 opens the craft list, whose strip a drag moves along, and the street catalog, which
     * turns its pages. */
    @Test
    public void economyMenuOpensTheCraftListAndTheCatalogTurnsPages() {
        GameRun.newTown();
        GameRun.side(2, 0);
        assertEquals(22, GameState.screenMode);
        assertEquals(0, GameState.craftMode);
        assertEquals(3, GameState.artifactListCount);
        // A drag down the strip from level with the first row moves the cursor as the down key does.
        Widget strip = EffectsOverlay.mainView.findWidget(12, 0x40000);
        GameRun.drag(strip.x + 1, strip.y + 14, 0, strip.height - 16);
        GameRun.frames(3);
        assertEquals(2, GameState.cursorRow);
        GameRun.tapArea(11, 0x20001);
        assertEquals(1, GameState.cursorRow);
        GameRun.keys(BACK);
        GameRun.side(2, 2);
        assertEquals(21, GameState.screenMode);
        assertEquals(2, GameState.listCount);
        GameRun.keys(RIGHT);
        assertEquals(1, GameState.cursorColumn);
        GameRun.keys(RIGHT);
        assertEquals(0, GameState.cursorColumn);
        GameRun.keys(LEFT);
        assertEquals(1, GameState.cursorColumn);
    }
}
