package app.town;

import static app.town.GameRun.BACK;
import static app.town.GameRun.DOWN;
import static app.town.GameRun.OK;
import static app.town.GameRun.RIGHT;
import static app.town.GameRun.confirmBox;
import static app.town.GameRun.debugRow;
import static app.town.GameRun.lot;
import static app.town.GameRun.passTimeUntil;
import static app.town.GameRun.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The town grows with its clock: newcomers move in with their jobs and shop, streets form, the
 * town level rises, travelers come and go, triggered events run, notices show. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h470dp")
public class GrowthTest {
    @After
    public void tearDown() {
        GameRun.stop();
    }

    /** Newcomers move into the house with room a month apart, each with its own job; the first
     * pays four times the home's yield, and the 总石高 counts it as its box shows. A resident works
     * its first week, then buys at the shop, which counts the user and the price. */
    @Test
    public void newcomersMoveInWithTheirOwnJobsAndBuyAtTheShop() {
        GameRun.newTown();
        int home = lot(1);
        int shop = lot(2);
        long yield = GameState.totalYield;
        passTimeUntil("the move-in", () -> GameState.screenMode == 25 && GameState.dialogAction == 1);
        long money = GameState.money;
        int resident = GameState.selectedResident;
        assertNotEquals(yield, GameState.totalYield);
        assertEquals(0, GameState.residentPersons[resident]);
        assertEquals(0, GameState.residentJobs[resident]);
        assertEquals(home, GameState.residentHome[resident]);
        assertEquals(GameState.faceType[0], GameState.residentLooks[resident]);
        assertEquals(GameState.bodyType[0], GameState.residentPalette(resident));
        confirmBox("the notice", () -> GameState.overlayMode == 9);
        int pay = GameState.getBuildingYield(home) * 4;
        assertEquals(money + pay, GameState.money);
        // The money unit once, after the amount.
        assertEquals("农民 " + GameState.personNames[0] + "入住了　+" + pay + "两", GameState.popupText);
        assertEquals(1, GameState.tutorialShown[2]);
        // The first move-in's explanation follows, a page each confirm.
        confirmBox("the second page", () -> GameState.messagePage == 1);
        passTimeUntil("the next move-in", () -> GameState.screenMode == 25 && GameState.residentCount == 2);
        assertEquals(1, GameState.residentPersons[1]);
        assertEquals(1, GameState.residentJobs[1]);
        assertTrue(GameState.yearlyUsers[shop] > 0);
        assertEquals(GameState.yearlyUsers[shop] * GameState.productPrice(0, shop), GameState.buildingProfits[shop]);
        // Each use counts for the shop's type, whose level and lots' level rise at ten uses.
        int type = GameState.buildingTypes[shop];
        assertEquals(GameState.yearlyUsers[shop], GameState.usageCounts[type]);
        assertEquals(1, GameState.lotLevels[shop]);
        passTimeUntil("ten uses", () -> GameState.usageCounts[type] >= 10);
        assertEquals(2, GameState.buildingLevels[type]);
        assertEquals(2, GameState.lotLevels[shop]);
    }

    /** A new town has no street and no craft; the merchants' street (商人町) forms once two houses
     * and two shops stand: its shops and houses belong to it, not the single well, and it raises
     * their 石高 and goods prices; an empty house's info lists it on its street page. */
    @Test
    public void twoHousesAndTwoShopsFormTheMerchantsStreet() {
        GameRun.newTown();
        for (int craft = 0; craft < GameState.craftGrades.length; craft++) {
            assertTrue(GameState.craftGrades[craft] < 3);
        }
        lot(1);
        int first = lot(2);
        int well = GameState.buildingCount;
        GameState.addLot(5, 15, 16);
        int house = lot(1);
        assertEquals(0, GameState.streetStates[0]);
        int price = GameState.productPrice(0, first);
        long yield = GameState.totalYield;
        int shop = lot(2);
        assertEquals(0, GameState.streetStates[1]);
        assertEquals(1, GameState.streetStates[0]);
        assertEquals(1, GameState.townPresence[0]);
        assertEquals(1, GameState.streetMembership[shop][0]);
        assertEquals(0, GameState.streetMembership[well][0]);
        assertTrue(GameState.productPrice(0, first) > price);
        assertTrue(GameState.getBuildingYield(shop) > GameState.baseValues[GameState.buildingTypes[shop]]);
        assertTrue(GameState.totalYield > yield + GameState.getBuildingYield(shop));
        GameRun.tapLot(house);
        assertEquals(11, GameState.screenMode);
        GameRun.keys(DOWN, DOWN);
        assertEquals(2, GameState.scrollOffset);
        assertEquals(1, GameState.streetCount);
        assertEquals(0, GameState.streetIds[0]);
    }

    @Test
    public void noticeShowsForItsTimeAndHoldsTheMenusTillConfirmOrBack() {
        GameRun.newTown();
        // The travelers of the list lodge at the one free inn, then none is left.
        lot(8);
        debugRow(1, 1, 0);
        press(OK, "the town", () -> GameState.screenMode == 0);
        assertEquals(0, GameState.overlayMode);
        // Confirm closes the notice and opens no side menu, back closes it, or its time runs out.
        for (int close : new int[] {OK, BACK, 0}) {
            debugRow(1, 1, 0);
            press(OK, "the notice", () -> GameState.overlayMode == 9);
            assertEquals("没有空的宿舍", GameState.popupText);
            if (close != 0) {
                press(close, "the notice closed", () -> GameState.overlayMode == 0);
                assertEquals(0, GameState.mainMenuOpen);
            } else {
                GameRun.until("its time up", () -> GameState.overlayMode == 0);
            }
        }
    }

    @Test
    public void townGrowsWhenItsYieldPassesTheNextLevelsMark() {
        GameRun.newTown();
        lot(2);
        for (int i = 0; i < 10 && GameState.totalYield < GameState.townLevelMarks[0]; i++) {
            debugRow(0, 6, 6);
        }
        passTimeUntil("the event box", () -> GameState.screenMode == 25);
        assertEquals("城下町规模上升!!", GameState.messageLines[0]);
        assertEquals(8, GameState.pendingEvent);
        confirmBox("the level box", () -> GameState.dialogAction == 2);
        assertEquals(0, GameState.pendingEvent);
        assertEquals(2, GameState.townLevel);
        assertEquals(GameState.domainName + "成为了「村落」!!", GameState.messageLines[0]);
        confirmBox("the level message", () -> GameState.dialogAction == 0);
        assertEquals("恭喜恭喜啊!!", GameState.messageLines[0]);
        confirmBox("the town", () -> GameState.screenMode == 0);
    }

    @Test
    public void earthquakeRunsItsEventBoxAndStartsOnClose() {
        GameRun.newTown();
        debugRow(0, 8, 0);
        GameRun.until("the event box", () -> GameState.screenMode == 25);
        assertEquals("地震发生了!!", GameState.messageLines[0]);
        assertEquals(3, GameState.pendingEvent);
        confirmBox("the town", () -> GameState.screenMode == 0);
        assertEquals(0, GameState.pendingEvent);
        assertEquals(3, GameState.currentEvent);
    }

    /** Travelers arrive at the inn and greet; the register, whose first note knows the inn, follows
     * the party's leader; the party spends at the inn, leaves after its stay, and the next party of
     * its type counts a second visit in the rows it left. */
    @Test
    public void travelersArriveAreTrackedSpendLeaveAndTheNextTypeTakesTheInn() {
        GameRun.newTown();
        int inn = lot(8);
        passTimeUntil("the travelers", () -> GameState.screenMode == 25 && GameState.dialogAction == 3);
        int visitor = GameState.currentTraveler;
        assertEquals(0, visitor);
        assertEquals(1, GameState.visitorVisits[visitor]);
        assertEquals(2 * GameState.MEMBER_WALLET, GameState.visitorWallets[visitor]);
        assertEquals(GameState.VISIT_PROGRESS, GameState.visitorProgress[visitor]);
        int rows = GameState.residentCount;
        int leader = rows - 2;
        assertEquals(inn, GameState.residentHome[leader]);
        assertEquals(10, GameState.residentPersons[leader]);
        confirmBox("the greeting", () -> GameState.screenMode == 14);
        assertEquals("利兵卫", GameState.speakerName);
        assertEquals(8, GameState.messageMode);
        passTimeUntil("the town", () -> {
            if (GameState.screenMode == 14) {
                GameRun.press(OK);
            }
            return GameState.screenMode == 0;
        });

        // The register (经济, 旅客名簿): its note, then the pages, turned by the arrow and the keys.
        GameRun.side(2, 1);
        GameRun.until("the note", () -> GameState.screenMode == 25);
        assertFalse(String.join("", GameState.messageLines).contains("旅客宿舍"));
        passTimeUntil("the register", () -> GameState.screenMode == 33);
        // A tap anywhere on the page of a party in the town tracks it; elsewhere the arrows turn.
        press(RIGHT, "the second page", () -> GameState.cursorColumn == 1);
        GameRun.tapArea(18, 18);
        assertEquals(0, GameState.cursorColumn);
        assertEquals(visitor, GameState.listItems[0]);
        press(OK, "the tracking", () -> GameState.screenMode == 0);
        assertEquals(leader, GameState.trackedResident);
        assertEquals("利兵卫先生追迹开始", GameState.popupText);
        press(BACK, "the side menu closed", () -> GameState.mainMenuOpen == 0);
        passTimeUntil("the party spending", () -> GameState.visitorWallets[visitor] < 2 * GameState.MEMBER_WALLET);
        // The inn's info names the party that lodges there.
        GameRun.tapLot(inn);
        assertEquals(11, GameState.screenMode);
        assertEquals(1, GameState.travelerFlags[leader]);
        assertEquals("行商人", GameState.travelerGroupNames[GameState.travelerGroup[GameState.travelerIds[leader]]]);
        GameRun.keys(BACK);
        // The next type takes its turn, in the first row the party left; the other row is free.
        passTimeUntil("the next party", () -> GameState.screenMode == 25 && GameState.dialogAction == 3);
        assertEquals(1, GameState.currentTraveler);
        assertEquals(1, GameState.visitorVisits[1]);
        assertEquals(rows, GameState.residentCount);
        assertEquals(0, GameState.travelerFlags[leader + 1]);
        assertEquals("武者修行", GameState.travelerGroupNames[GameState.travelerGroup[GameState.travelerIds[leader]]]);
    }
}
