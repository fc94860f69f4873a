package app.town;

import static app.town.GameRun.BACK;
import static app.town.GameRun.DOWN;
import static app.town.GameRun.OK;
import static app.town.GameRun.RIGHT;
import static app.town.GameRun.UP;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.layout.SaveManager;
import dialog.NameInput;

/** A new game on the chosen map, save and continue, the ledger's periods, the high scores, the
 * frame rates. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h470dp")
public class SaveTest {
    /** What a new process starts with. */
    @Before
    @After
    public void reset() {
        GameRun.stop();
        NameInput.entered = null;
        GameState.selectedMap = 0;
        GameState.domainName = "新藩";
        Arrays.fill(GameState.highScores, 0);
        Arrays.fill(GameState.highScoreNames, "");
        Arrays.fill(GameState.mapBestPoints, 0);
        Arrays.fill(GameState.mapTrophies, 0);
    }

    /** Presses the key and waits until it has had its effect. */
    private static void press(int key, String what, BooleanSupplier done) {
        GameRun.press(key);
        GameRun.until(what, done);
    }

    private static void title() {
        GameRun.start();
        GameRun.until("the title menu", () -> GameRun.top() instanceof CityMenuScreen
                && ((CityMenuScreen) GameRun.top()).formType == 12);
        GameRun.pause(150);
    }

    /** From the title: 从头开始, the map, the domain's name, start: the town. */
    private static void newGame(int map, String name) {
        title();
        GameState.cursorRow = 0;
        press(DOWN, "从头开始", () -> GameState.cursorRow == 1);
        press(OK, "the new-game setup", () -> GameState.screenMode == 31);
        GameRun.pause(150);
        for (int i = 0; i < map; i++) {
            GameRun.press(DOWN);
        }
        press(OK, "the founder setup", () -> GameState.subState == 1);
        NameInput.entered = name;
        press(OK, "the domain's name", () -> name.equals(GameState.domainName));
        press(UP, "the start row", () -> GameState.cursorRow == 4);
        press(OK, "the town", () -> GameRun.bottom() == SaveManager.getInstance().session);
        GameRun.pause(150);
    }

    /** Closes what the clock opened (travelers arrive at the inn), then lets it pass into the week. */
    private static void passTo(int week) {
        for (int i = 0; i < 20 && GameState.screenMode != 0; i++) {
            GameRun.press(OK);
            GameRun.pause(300);
        }
        GameState.elapsedWeeks = week - 1;
        GameState.weekTimer = GameState.WEEK_FRAMES - 1;
        GameRun.until("week " + week, () -> GameState.elapsedWeeks == week);
    }

    /** Opens the system menu's row (0 save, 3 high scores). */
    private static void systemRow(int row, int screen) {
        GameState.mainMenuCursor = 5;
        GameState.lastCursor[5] = row;
        press(OK, "the side menu", () -> GameState.mainMenuOpen == 1);
        press(OK, "the system menu", () -> GameState.screenMode == 6);
        press(OK, "screen " + screen, () -> GameState.screenMode == screen);
    }

    @Test
    public void eachMapStartsItsOwnTownWithNoHistory() {
        int[][] previous = null;
        for (int map = 0; map < 3; map++) {
            newGame(map, "东藩");
            String[] layout = GameState.mapLayouts[map];
            assertEquals(map, GameState.selectedMap);
            assertEquals(layout[0].length(), GameState.mapWidth);
            assertEquals(layout.length, GameState.mapHeight);
            assertTrue(GameState.mapWidth >= 22 && GameState.mapWidth <= 32);
            assertTrue(GameState.mapHeight >= 22 && GameState.mapHeight <= 32);
            int trees = 0;
            for (int y = 0; y < GameState.mapHeight; y++) {
                for (int x = 0; x < GameState.mapWidth; x++) {
                    char cell = layout[y].charAt(x);
                    assertEquals(cell == 'T' ? 3 : cell == '=' ? 0 : cell == '~' ? 2 : 1, GameState.tileKinds[x][y]);
                    assertEquals(cell == '^' ? 20 : 0, GameState.tileHeights[x][y]);
                    if (cell == 'T') {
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
            assertFalse(Arrays.deepEquals(previous, GameState.tileKinds));
            previous = GameState.tileKinds.clone();
            for (int x = 0; x < previous.length; x++) {
                previous[x] = previous[x].clone();
            }
            GameRun.stop();
        }
    }

    @Test
    public void continueBringsBackTheWholeTownAsSaved() {
        newGame(1, "东藩");
        GameState.assignHome(1, 0);
        GameState.addMoney(-700, 6);
        passTo(101);
        int[][] tiles = GameState.tileKinds.clone();
        for (int x = 0; x < tiles.length; x++) {
            tiles[x] = tiles[x].clone();
        }
        int lots = GameState.buildingCount;
        long money = GameState.money;
        int craftLevel = GameState.craftLevels[1] = 2;
        systemRow(0, 15);
        assertEquals("东藩", GameState.saveTitles[0]);
        assertEquals(101, GameState.saveWeeks[0]);
        GameRun.stop();

        // a new process: the first map, no name, no date, no save title read yet
        GameState.selectedMap = 0;
        GameState.domainName = "新藩";
        GameState.elapsedWeeks = 0;
        GameState.saveTitles[0] = "--";
        title();
        assertEquals(0, GameState.residentCount);
        assertEquals("东藩", GameState.saveTitles[0]);
        assertEquals(101, GameState.saveWeeks[0]);
        press(OK, "the saved town", () -> GameRun.bottom() == SaveManager.getInstance().session);
        assertEquals(1, GameState.selectedMap);
        assertEquals("东藩", GameState.domainName);
        assertEquals(101, GameState.elapsedWeeks);
        assertEquals(3, GameState.year);
        assertEquals(2, GameState.month);
        assertEquals(22, GameState.mapWidth);
        assertEquals(lots, GameState.buildingCount);
        assertArrayEquals(tiles, GameState.tileKinds);
        assertEquals(1, GameState.residentCount);
        assertEquals(12, GameState.residentPersons[0]);
        assertEquals(0, GameState.residentHome[0]);
        assertEquals(money, GameState.money);
        assertEquals(700, GameState.ledger[6][1][0]);
        assertEquals(craftLevel, GameState.craftLevels[1]);
    }

    /** 収支情報: each week, month and year of the clock starts its page anew; a month books the
     * upkeep, a year the profit, of the standing buildings, by their build tab. */
    @Test
    public void theClockStartsTheLedgerPeriodsAnewAndBooksUpkeepAndProfit() {
        GameRun.newTown();
        GameRun.settle();
        GameState.addMoney(2000, 4);
        passTo(2);
        assertEquals(0, GameState.ledger[4][0][2]);
        assertEquals(2000, GameState.ledger[4][0][1]);
        long money = GameState.money;
        passTo(4);
        // houses, shop and teahouse (tab 1) pay 3 + 3 + 5 + 4; the tree (tab 0) nothing
        assertEquals(0, GameState.ledger[4][0][1]);
        assertEquals(2000, GameState.ledger[4][0][0]);
        assertEquals(15, GameState.ledger[1][1][1]);
        assertEquals(15, GameState.ledger[1][1][2]);
        assertEquals(money - 15, GameState.money);
        passTo(48);
        GameRun.until("the annual tax", () -> GameState.screenMode == 29);
        assertEquals(0, GameState.ledger[4][0][0]);
        assertEquals(200, GameState.ledger[1][0][0]);
        assertEquals(5, GameState.ledger[0][1][0]);
        assertEquals(15, GameState.ledger[1][1][0]);
    }

    /** 高分榜: no record from this game's money; the ending's records, and the best funds of the
     * ended game, come back after a restart; both pages turn. */
    @Test
    public void highScoresKeepTheEndingsRecordsAcrossARestart() {
        GameRun.newTown();
        GameState.money = 20000;
        systemRow(3, 91);
        assertEquals(0, GameState.highScores[1]);
        press(RIGHT, "the second page", () -> GameState.cursorColumn == 1);
        press(BACK, "the town", () -> GameState.screenMode == 0);

        passTo(15 * 48);
        GameRun.until("the ending", () -> GameState.screenMode == 30);
        GameRun.until("the first page shown", () -> GameState.awaitingConfirm == 1);
        press(OK, "the second page", () -> GameState.subState == 1);
        GameRun.until("the second page shown", () -> GameState.awaitingConfirm == 1);
        press(OK, "the closing message", () -> GameState.screenMode == 25);
        for (int page = 0; page < 20 && GameState.screenMode == 25; page++) {
            GameRun.until("the page shown", () -> GameState.textProgress >= 17 || GameState.screenMode != 25);
            GameRun.press(OK);
        }
        GameRun.until("the town", () -> GameState.screenMode == 0);
        long points = GameState.completionPoints;
        assertEquals(20000, GameState.highScores[1]);
        systemRow(3, 91);
        GameRun.stop();

        Arrays.fill(GameState.highScores, 0);
        Arrays.fill(GameState.mapTrophies, 0);
        title();
        assertEquals(points, GameState.highScores[0]);
        assertEquals(20000, GameState.highScores[1]);
        assertEquals("新藩", GameState.highScoreNames[1]);
        assertEquals(points, GameState.mapBestPoints[0]);
        assertEquals(1, GameState.mapTrophies[0]);
    }

    /** The debug strip's rates come from the frame loop. */
    @Test
    public void theFrameLoopSetsTheDrawAndActionRates() {
        GameState.drawRate = 0;
        GameState.actionRate = 0;
        title();
        GameRun.until("a second of frames", () -> GameState.drawRate > 0 && GameState.actionRate > 0);
    }
}
