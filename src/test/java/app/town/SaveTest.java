/*
 * Drives the app on Robolectric through the GameRun helpers to check four things: a new game takes
 * its map's layout, a save comes back whole after a restart, the clock resets the ledger periods
 * and books upkeep, and the ending's records survive a restart. GameState and NameInput hold
 * static fields that outlive a test, so every test starts and ends with reset. The helpers title,
 * newGame and systemRow move on only once a GameState field or the form stack shows the expected
 * screen, not after fixed delays.
 */
package app.town;

import static app.town.GameRun.BACK;
import static app.town.GameRun.DOWN;
import static app.town.GameRun.LEFT;
import static app.town.GameRun.OK;
import static app.town.GameRun.RIGHT;
import static app.town.GameRun.UP;
import static app.town.GameRun.debugRow;
import static app.town.GameRun.lot;
import static app.town.GameRun.passTimeUntil;
import static app.town.GameRun.press;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.layout.SaveManager;
import dialog.NameInput;

/** A new game on the chosen map, save and continue, the ledger's periods, the ending and the high
 * scores. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h470dp")
public class SaveTest {
    /** What a new process starts with. */
    @Before
    @After
    public void reset() {
        // Runs before and after each test so that no test sees the static values another one left.
        // The game is stopped before the fields are set back.
        GameRun.stop();
        // With no text set, NameInput.show keeps waiting, so a name entry only ends once a test
        // sets a name.
        NameInput.entered = null;
        GameState.selectedMap = 0;
        GameState.domainName = "新藩";
        // The record arrays start empty so that the ending test can see the records it writes and
        // later read them back from storage.
        Arrays.fill(GameState.highScores, 0);
        Arrays.fill(GameState.highScoreNames, "");
        Arrays.fill(GameState.mapBestPoints, 0);
        Arrays.fill(GameState.mapTrophies, 0);
    }

    private static void title() {
        GameRun.start();
        // A CityMenuScreen of form type 12 on top is what these tests take as the title menu.
        GameRun.until("the title menu", () -> GameRun.top() instanceof CityMenuScreen
                && ((CityMenuScreen) GameRun.top()).formType == 12);
        GameRun.pause(150);
    }

    /** From the title: 从头开始, the map, the domain's name, start: the town. */
    private static void newGame(int map, String name) {
        title();
        // Each press waits on the condition that shows its key took effect. Row 1 is 从头开始.
        press(DOWN, "从头开始", () -> GameState.cursorRow == 1);
        press(OK, "the new-game setup", () -> GameState.screenMode == 31);
        GameRun.pause(150);
        // The map is picked by moving down map times from the first row, so map 0 takes no key.
        for (int i = 0; i < map; i++) {
            GameRun.keys(DOWN);
        }
        press(OK, "the founder setup", () -> GameState.subState == 1);
        // The name is set just before OK opens the name entry. The wait on domainName shows that
        // the entry returned this name.
        NameInput.entered = name;
        press(OK, "the domain's name", () -> name.equals(GameState.domainName));
        press(UP, "the start row", () -> GameState.cursorRow == 4);
        // The town is shown once the bottom form is the save manager's session.
        press(OK, "the town", () -> GameRun.bottom() == SaveManager.getInstance().session);
        GameRun.pause(150);
    }

    /** Opens the system menu's row (0 save, 3 high scores). */
    private static void systemRow(int row, int screen) {
        // Side menu 5 is the system menu. The wait ends on the screen mode that the chosen row
        // opens.
        GameRun.side(5, row);
        GameRun.until("screen " + screen, () -> GameState.screenMode == screen);
    }

    @Test
    public void eachMapStartsItsOwnTownWithNoHistory() {
        // Starts as null, and Arrays.deepEquals with null is false, so the first map passes the
        // check against the map before it.
        int[][] previous = null;
        for (int map = 0; map < 3; map++) {
            newGame(map, "东藩");
            String[] layout = GameState.mapLayouts[map];
            assertEquals(map, GameState.selectedMap);
            assertEquals(layout[0].length(), GameState.mapWidth);
            assertEquals(layout.length, GameState.mapHeight);
            assertTrue(GameState.mapWidth >= 22 && GameState.mapWidth <= GameState.MAX_MAP_SIZE);
            assertTrue(GameState.mapHeight >= 22 && GameState.mapHeight <= GameState.MAX_MAP_SIZE);
            int trees = 0;
            for (int y = 0; y < GameState.mapHeight; y++) {
                for (int x = 0; x < GameState.mapWidth; x++) {
                    char cell = layout[y].charAt(x);
                    // The layout characters map to tile kinds: 'T' gives 3, '=' gives 0, '~' gives
                    // 2, and any other character gives 1.
                    assertEquals(cell == 'T' ? 3 : cell == '=' ? 0 : cell == '~' ? 2 : 1, GameState.tileKinds[x][y]);
                    assertEquals(cell == '^' ? 20 : 0, GameState.tileHeights[x][y]);
                    if (cell == 'T') {
                        // Each tree cell holds a building of type 6. Because buildingCount equals
                        // the tree count, a new map has no other buildings.
                        assertEquals(6, GameState.buildingTypes[GameState.tileBuildings[x][y]]);
                        trees++;
                    }
                }
            }
            assertEquals(trees, GameState.buildingCount);
            assertEquals(0, GameState.residentCount);
            assertEquals(0, GameState.taxIncome);
            assertArrayEquals(new int[15], GameState.yieldHistory);
            assertArrayEquals(new int[15], GameState.yearlySales);
            assertEquals(0, GameState.elapsedWeeks);
            // Each map's tiles must differ from the map tested before it.
            assertFalse(Arrays.deepEquals(previous, GameState.tileKinds));
            // clone copies only the outer array, so each row is cloned too. Otherwise the copy
            // would share rows with GameState.tileKinds and change along with them.
            previous = GameState.tileKinds.clone();
            for (int x = 0; x < previous.length; x++) {
                previous[x] = previous[x].clone();
            }
            // Stopped so that the next map's newGame starts the app anew.
            GameRun.stop();
        }
    }

    /** A town with an inn, travelers lodging, crafts made and eleven weeks passed, saved, comes back
     * whole after a restart. */
    @Test
    public void continueBringsBackTheWholeTownAsSaved() {
        newGame(1, "东藩");
        lot(8);
        debugRow(1, 1, 0);
        press(OK, "the travelers lodged", () -> GameState.screenMode == 0);
        debugRow(0, 6, 5);
        debugRow(1, 2, 0);
        // Deep copy of the tiles, made before the save, to compare with the loaded town.
        int[][] tiles = GameState.tileKinds.clone();
        for (int x = 0; x < tiles.length; x++) {
            tiles[x] = tiles[x].clone();
        }
        systemRow(0, 15);
        int lots = GameState.buildingCount;
        long money = GameState.money;
        int weeks = GameState.elapsedWeeks;
        int year = GameState.year;
        int month = GameState.month;
        int spent = GameState.ledger[1][1][0];
        // Saving writes slot 0's title and week count at once.
        assertEquals("东藩", GameState.saveTitles[0]);
        assertEquals(weeks, GameState.saveWeeks[0]);
        GameRun.stop();

        // A new process: the first map, no name, no date, no save title read yet.
        GameState.selectedMap = 0;
        // These fields are set as a new process would have them, so each later assertion can only
        // pass if the value is restored from the save. The "--" title shows that the title screen
        // itself reads the slot's title.
        GameState.domainName = "新藩";
        GameState.elapsedWeeks = 0;
        GameState.saveTitles[0] = "--";
        title();
        // The title only reads the slot's title and weeks: the town's residents are still not
        // loaded.
        assertEquals(0, GameState.residentCount);
        assertEquals("东藩", GameState.saveTitles[0]);
        assertEquals(weeks, GameState.saveWeeks[0]);
        press(OK, "the saved town", () -> GameRun.bottom() == SaveManager.getInstance().session);
        assertEquals(1, GameState.selectedMap);
        assertEquals("东藩", GameState.domainName);
        assertEquals(weeks, GameState.elapsedWeeks);
        assertEquals(year, GameState.year);
        assertEquals(month, GameState.month);
        assertEquals(22, GameState.mapWidth);
        assertEquals(lots, GameState.buildingCount);
        assertArrayEquals(tiles, GameState.tileKinds);
        assertEquals(2, GameState.residentCount);
        assertEquals(10, GameState.residentPersons[0]);
        // Resident 0 lives in the last building, the inn added before the save.
        assertEquals(lots - 1, GameState.residentHome[0]);
        assertEquals(money, GameState.money);
        assertEquals(400, spent);
        assertEquals(spent, GameState.ledger[1][1][0]);
        assertEquals(1, GameState.craftLevels[1]);
    }

    /** 収支情報: each week and month of the clock starts its page anew; a month books the upkeep of
     * the standing buildings, by their build tab. */
    @Test
    public void theClockStartsTheLedgerPeriodsAnewAndBooksUpkeep() {
        GameRun.newTown();
        GameRun.settle(0);
        lot(1);
        // The week is captured before the wait. After it, ledger index 2 is cleared, while index 1
        // still holds the 300 spent on lot 1.
        int week = GameState.elapsedWeeks + 1;
        GameRun.until("the next week", () -> GameState.elapsedWeeks == week);
        assertEquals(0, GameState.ledger[1][1][2]);
        assertEquals(300, GameState.ledger[1][1][1]);
        long money = GameState.money;
        GameRun.until("week 4", () -> GameState.elapsedWeeks == 4);
        // Three houses, the shop and the inn (tab 1) pay 3 + 3 + 3 + 5 + 4; the tree (tab 0) nothing.
        assertEquals(18, GameState.ledger[1][1][1]);
        assertEquals(18, GameState.ledger[1][1][2]);
        assertEquals(300 + 18, GameState.ledger[1][1][0]);
        assertEquals(0, GameState.ledger[0][1][0]);
        // Funds drop by exactly the upkeep, so nothing else was earned or spent over those weeks.
        assertEquals(money - 18, GameState.money);
    }

    /** 高分榜 turns its two pages, with no record from this game's funds. The ending, after a jump
     * past the fifteenth year, scores the town (no street for a town that built nothing) and keeps
     * its points, its funds and a trophy, which come back after a restart. */
    @Test
    public void endingScoresTheTownAndKeepsItsRecordsAcrossARestart() {
        GameRun.newTown();
        // Screen 91 is the high-score list from system row 3. Its funds record is still 0 for this
        // game.
        systemRow(3, 91);
        assertEquals(0, GameState.highScores[1]);
        press(RIGHT, "the second page", () -> GameState.cursorColumn == 1);
        press(LEFT, "the first page", () -> GameState.cursorColumn == 0);
        press(BACK, "the town", () -> GameState.screenMode == 0);

        debugRow(1, 3, 0);
        // The first jump still leaves the clock before week 720 (15 × 48). The second jump carries
        // it past.
        assertTrue(GameState.elapsedWeeks < 15 * 48);
        debugRow(1, 3, 0);
        GameRun.until("the ending", () -> GameState.screenMode == 30);
        assertEquals(GameState.money, GameState.finalFunds);
        assertEquals(0, GameState.scoreValues[1]);
        assertEquals(0, GameState.scoreValues[4]);
        // Each page is confirmed only once awaitingConfirm shows it is ready for a key.
        GameRun.until("the first page shown", () -> GameState.awaitingConfirm == 1);
        press(OK, "the second page", () -> GameState.subState == 1);
        GameRun.until("the second page shown", () -> GameState.awaitingConfirm == 1);
        GameRun.tap(120, 120);
        GameRun.until("the closing message", () -> GameState.screenMode == 25);
        assertEquals(1, GameState.gameCleared);
        assertEquals(GameState.completionPoints, GameState.highScores[0]);
        assertEquals(GameState.domainName, GameState.highScoreNames[0]);
        assertEquals(GameState.completionPoints, GameState.mapBestPoints[0]);
        assertEquals(1, GameState.mapTrophies[0]);
        passTimeUntil("the town", () -> GameState.screenMode == 0);
        long points = GameState.completionPoints;
        // The ending itself keeps the best funds, before the high scores are opened.
        long funds = GameState.finalFunds;
        assertEquals(funds, GameState.highScores[1]);
        systemRow(3, 91);
        GameRun.stop();

        // Cleared before the restart, so the values read after the title must come from storage.
        Arrays.fill(GameState.highScores, 0);
        Arrays.fill(GameState.mapTrophies, 0);
        title();
        assertEquals(points, GameState.highScores[0]);
        assertEquals(funds, GameState.highScores[1]);
        // The funds record carries 新藩, the domain name that reset left for this game.
        assertEquals("新藩", GameState.highScoreNames[1]);
        assertEquals(points, GameState.mapBestPoints[0]);
        assertEquals(1, GameState.mapTrophies[0]);
    }
}
