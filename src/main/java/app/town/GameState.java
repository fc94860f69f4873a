package app.town;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import app.effects.DrawHelper;
import app.layout.SaveManager;
import ralrarex.android.event.InputEvent;
import ralrarex.android.text.Localizer;
import ralrarex.android.touch.TouchParams;
import ralrarex.android.ui.Graphics;
import ralrarex.android.ui.KeyInput;
import ralrarex.android.ui.r;

/**
 * The town: its form, and the shared state, tables and drawing helpers of the town's screens.
 */
public final class GameState extends BaseForm {
    /** Units (people and animals) on the map at once. */
    static final int MAX_UNITS = 64;
    public static Random random;
    public static int frameCount;
    /** 1 draws the extra sprite of the boot screen. */
    public static int bootSpriteFlag;
    /** Scale of the unit effects in percent. */
    public static int effectScalePercent = 100;
    public static int mapOffsetX;
    public static int mapOffsetY;

    public static byte[] unitTypes;
    public static int[] unitX;
    public static int[] unitY;
    public static int[] unitHeight;
    public static int[] unitFrame;
    public static short[] unitIds;
    public static byte[] unitBodies;
    public static short[] unitPoses;
    public static byte[] unitFacings;
    public static int[] unitImageIndex;

    public static r loadingImage;
    public static r comImage88;
    public static r comImage89;
    public static r comImage100;
    public static r comTouchImage;
    public static r[] billImages = new r[86];
    public static r[] birdImages = new r[3];
    public static r[] bodyImages = new r[64];
    public static r[] bodyOptionImages = new r[15];
    public static r[] titleImages = new r[3];
    public static r[] faceImages = new r[3];
    public static r mapImage0;
    public static r mapImage3;
    public static r mapImage5;
    public static r[] mapImages = new r[6];
    public static r otherImage0;
    public static r otherImage1;
    public static r otherImage2;
    public static r otherImage3;
    public static r[] otherImages = new r[3];
    public static r otherImage8;
    public static r otherImage12;
    public static r otherImage13;
    public static r otherImage14;
    public static r otherImage15;
    public static r otherImage16;
    public static r otherImage17;
    public static r otherImage18;
    public static r otherImage19;
    public static r otherImage20;
    public static r otherImage21;
    public static r otherImage26;
    public static r seasonImage0;
    public static r seasonImage4;
    public static r popupImage;
    public static r iconImage;
    public static r[] unitImages = new r[4];

    /** Building types the tables have room for. */
    static final int MAX_TYPES = 64;
    /** Building kinds (buildingKinds: 26 the castle, 120 to 129 roads) the tables have room for. */
    static final int MAX_KINDS = 136;
    /** Screen selector of the town's menus (0 map, 1 build grid, 3 research list, 6 system menu). */
    public static int screenMode;
    /** 1 while the side (main) menu is open. */
    public static int mainMenuOpen;
    public static int mainMenuCursor;
    /** 1 marks a side-menu entry with an alert badge. */
    public static int[] menuAlerts = new int[6];
    /** Opening counts 0..3 of the side menu [0] and the build grid [1]. */
    public static int[] openSteps = new int[2];
    public static int cursorRow;
    public static int cursorColumn;
    public static int tabIndex;
    /** Top row of the build grid. */
    public static int pageIndex;
    public static int maxScrollRow;
    /** Top of the list window. */
    public static int scrollOffset;
    public static int[] listItems = new int[MAX_TYPES];
    public static int listCount;
    public static int messageTimer;
    /** Missing resource: 0..3 a material, 4 money. */
    public static int messageType;

    public static int buildingTypeCount;
    public static String[] facilityNames;
    /** 3 or more: can be built. */
    public static int[] facilityStates;
    /** Build tab 0..2 (环境, 生活, 设施). */
    public static int[] facilityCategories;
    /** Negative: drawn from a special sprite sheet. */
    public static int[] facilityTypes;
    public static int[] buildingKinds;
    /** Negative hides the price. */
    public static int[] facilityPrices;
    /** Discount on the price per building kind. */
    public static int[] kindDiscounts;
    public static int[] facilityRanks;
    /** Icon 0..5 shown beside the name; more shows none. */
    public static int[] pointType;
    public static int[] buildingLevels;
    public static int[] anchorX;
    public static int[] anchorY;
    public static int[] facilityLookup;
    /** {x, y} of each type's sprite in its sheet. */
    public static int[][] buildingSourcePositions;
    public static int[] buildingWidths;
    public static int[] buildingHeights;
    public static int[] researchProgress;
    public static int researchDuration;
    public static String[] materialNames;
    public static int[] materialPoints;
    public static long money;
    public static long totalYield;
    /** [0] the town's national rank; above 100 shows no rank. */
    public static int[] rankings;

    public static int mapWidth;
    public static int mapHeight;
    /** Top left of the view, in the town's pixels (pointAt), seven times the minimap's. */
    public static int viewX;
    public static int viewY;
    /** The town's cursor: the centre of its cell in the town's pixels; the minimap moves it. */
    public static int mapCursorX;
    public static int mapCursorY;

    public static r sideMenuImage;
    public static r panelImage;
    public static r uiImage;
    public static r numberImage;
    public static r natureImage;
    public static r largeImage;
    public static r[] terrainImages = new r[3];
    public static r[] extraImages = new r[31];

    public GameState() {
        super(2);
    }

    /** Makes the tables of the town: a new town on the map selectedMap, with the lots its layout
     * (mapLayouts) places. */
    public static void init() {
        unitTypes = new byte[MAX_UNITS];
        unitX = new int[MAX_UNITS];
        unitY = new int[MAX_UNITS];
        unitHeight = new int[MAX_UNITS];
        unitFrame = new int[MAX_UNITS];
        unitIds = new short[MAX_UNITS];
        unitBodies = new byte[MAX_UNITS];
        unitPoses = new short[MAX_UNITS];
        unitFacings = new byte[MAX_UNITS];
        unitImageIndex = new int[MAX_UNITS];

        facilityNames = new String[MAX_TYPES];
        facilityStates = new int[MAX_TYPES];
        facilityCategories = new int[MAX_TYPES];
        facilityTypes = new int[MAX_TYPES];
        buildingKinds = new int[MAX_TYPES];
        facilityPrices = new int[MAX_TYPES];
        kindDiscounts = new int[MAX_KINDS];
        facilityRanks = new int[MAX_TYPES];
        pointType = new int[MAX_TYPES];
        buildingLevels = new int[MAX_TYPES];
        usageCounts = new int[MAX_TYPES];
        anchorX = new int[MAX_TYPES];
        anchorY = new int[MAX_TYPES];
        facilityLookup = new int[MAX_TYPES];
        buildingSourcePositions = new int[MAX_TYPES][2];
        buildingWidths = new int[MAX_TYPES];
        buildingHeights = new int[MAX_TYPES];
        researchProgress = new int[MAX_TYPES];
        String[] names = {"道路", "田地", "民家", "商店", "寺院", "水井", "树木", "旅客宿舍", "城"};
        int[] categories = {0, 0, 1, 1, 2, 2, 0, 1, 2};
        int[] prices = {10, 100, 300, 500, 1000, 200, -1, 400, 3000};
        int[] states = {3, 3, 3, 3, 2, 3, 3, 3, 3};
        buildingTypeCount = names.length;
        for (int i = 0; i < buildingTypeCount; i++) {
            facilityNames[i] = names[i];
            facilityCategories[i] = categories[i];
            facilityPrices[i] = prices[i];
            facilityStates[i] = states[i];
            buildingKinds[i] = i;
            buildingLevels[i] = 1;
            pointType[i] = i % 4;
            buildingSourcePositions[i][0] = i % 4 * 60;
            buildingWidths[i] = 60;
            buildingHeights[i] = 28;
        }
        facilityTypes[6] = -12;
        // The road is of the road kinds 120 to 129, the inn of kind 41, the castle of kind 26.
        buildingKinds[0] = 120;
        buildingKinds[7] = 41;
        buildingKinds[8] = 26;
        researchDuration = 120;
        materialNames = new String[] {"农业", "商业", "工业", "文化"};
        materialPoints = new int[] {100, 100, 100, 100};
        money = 5000;
        rankings = new int[] {999};
        String[] layout = mapLayouts[selectedMap];
        mapWidth = layout[0].length();
        mapHeight = layout.length;
        originalJob = new int[MAX_UNITS];
        // The founder and the persons who may move in, each with the job they come with, and a
        // few travelers.
        String[] people = {"太郎", "阿松", "阿竹", "源内", "与作", "阿花", "半兵卫", "阿铃", "清吉", "阿春"};
        for (int i = 0; i < people.length; i++) {
            personNames[i] = people[i];
            faceType[i] = i * 3;
            bodyType[i] = i % 2;
            personStats[i] = new int[] {10 + i, 12, 8 + i * 2, 9};
            originalJob[i] = i % jobNames.length;
        }
        String[] guests = {"利兵卫", "阿菊", "武藏", "老和尚", "小僧", "阿梅", "吉次"};
        for (int i = 0; i < guests.length; i++) {
            personNames[10 + i] = guests[i];
            faceType[10 + i] = 20 + i;
            bodyType[10 + i] = i % 2;
            personStats[10 + i] = new int[] {8, 8, 8, 8};
        }
        // A new town has no residents yet, and no history.
        residentCount = 0;
        java.util.Arrays.fill(residentGroups, -1);
        java.util.Arrays.fill(groupStates, 0);
        java.util.Arrays.fill(residentHome, -1);
        int[] typeCategories = {5, 3, 1, 2, 4, 7, 6, 8, 9};
        for (int i = 0; i < typeCategories.length; i++) {
            buildingCategory[i] = typeCategories[i];
        }
        spriteLayout[3] = 1;
        facilityRates[2][0] = 15;
        taxIncome = 0;
        Arrays.fill(streetStates, 0);
        Arrays.fill(townPresence, 0);
        Arrays.fill(yieldHistory, 0);
        Arrays.fill(yearlySales, 0);
        ledger = new int[7][2][3];
        spriteWidth[38] = 20;
        spriteHeight[38] = 12;
        spriteMargin[38] = 4;
        spriteOffsetY[38] = 1;
        spriteSrcY[38] = 240;
        artifactCount = artifactNames.length;
        artifactState = new int[] {2, 2, 2, 0};
        craftGrades = artifactState;
        craftLevels = new int[artifactCount];
        craftUsesLeft = new int[artifactCount];
        artifactMaterial = new int[] {0, 1, 2, 3};
        int[] fees = {50, 80, 60, 150};
        int[] yields = {40, 60, 50, 100};
        int[] caps = {25, 30, 20, 50};
        artifactParams = new int[artifactCount][9];
        for (int i = 0; i < artifactCount; i++) {
            artifactParams[i][0] = fees[i];
            artifactParams[i][1] = yields[i];
            artifactParams[i][8] = caps[i];
        }
        artifactAffinity = new int[][] {{2, 10, 4, 0}, {6, 2, 8, 2}, {0, 4, 10, 6}, {10, 0, 2, 8}};
        craftList = new int[artifactCount];

        buildingPriceBonus = new int[MAX_LOTS];
        buildingYieldBonus = new short[MAX_LOTS];
        buildingTypeFlag = new int[MAX_TYPES];
        buildingTypeFlag[2] = 1;
        shopCategory = new int[MAX_TYPES];
        baseValues = new int[MAX_TYPES];
        basePrices = new int[MAX_TYPES][1];
        int[] shops = {0, 0, 1, 2, 3, 0, 0, 2};
        int[] values = {0, 30, 40, 60, 80, 10, 0, 50};
        int[] products = {0, 0, 0, 40, 0, 0, 0, 30};
        for (int i = 0; i < shops.length; i++) {
            shopCategory[i] = shops[i];
            baseValues[i] = values[i];
            basePrices[i][0] = products[i];
        }
        facilityBuilt = new int[MAX_KINDS];
        guideCount = 3;
        guideUnlocked = new int[] {1, 1, 0};

        // The face and clothes of a person in a conversation are their body sheet and clothes.
        personFace = faceType;
        personPalette = bodyType;
        residentPortrait = residentLooks;
        jobCount = jobNames.length;
        jobRank = new int[] {1, 2, 2, 3, 4};
        jobExperience = new int[MAX_UNITS][jobCount];
        residentMoney = new int[MAX_UNITS];
        residentJobDays = new int[MAX_UNITS];
        counters[10] = 1;
        travelerCount = travelerGroupNames.length;
        visitorVisits = new int[travelerCount];
        visitorWallets = new int[travelerCount];
        visitorProgress = new int[travelerCount];
        // The town starts at its first level, with no notice over it.
        townLevel = 1;
        townTitleIndex = 0;
        overlayMode = 0;
        travelerState = new int[] {2, 2, 0};
        travelerTexts = new String[][] {{"是寻找好的商品来买卖", ""}, {"是寻找强大的对手来修行", "在下武藏。|听说这里有强者，特来拜访。"},
            {"是参拜各地有名的寺院", ""}};
        objectSlotUsed = new int[MAX_UNITS];
        objectCharacter = new int[MAX_UNITS];
        objectMode = new int[MAX_UNITS];
        objectStop = new int[MAX_UNITS];
        objectTimer = new int[MAX_UNITS];
        objectAction = new int[MAX_UNITS];
        objectAim = new int[MAX_UNITS];
        objectGoalType = new int[MAX_UNITS];
        objectRouteClear = new int[MAX_UNITS];
        objectAura = new int[MAX_UNITS];
        objectNonCount = new int[MAX_UNITS];
        objectBlock = new int[MAX_UNITS];
        objectGroup = new int[MAX_UNITS];
        objectHome = new int[MAX_UNITS];
        objectAnim = new int[MAX_UNITS];
        objectSubState = new int[MAX_UNITS];
        objectPosX = new int[MAX_UNITS];
        objectPosY = new int[MAX_UNITS];
        objectJob = new int[MAX_UNITS];
        objectJobExp = new int[MAX_UNITS];
        pathX = new int[MAX_UNITS][16];
        pathY = new int[MAX_UNITS][16];
        pathLength = new int[MAX_UNITS];
        obstacleIndex = new int[MAX_UNITS];
        Arrays.fill(objectGroup, -1);
        objectCount = 0;
        jobExpTable = new int[jobNames.length][];
        for (int i = 0; i < jobExpTable.length; i++) {
            jobExpTable[i] = new int[] {10, 30, 60, 100};
        }
        cellKind = new int[MAX_MAP_SIZE * MAX_MAP_SIZE];
        cellObject = new short[MAX_MAP_SIZE * MAX_MAP_SIZE];
        Arrays.fill(cellObject, (short) -1);
        facilityType = new int[MAX_LOTS];
        facilityLevel = new int[MAX_LOTS];
        facilityVisitors = new int[MAX_LOTS];
        facilityCapacity = new int[MAX_LOTS];
        facilityPeakMax = new int[MAX_LOTS];
        facilityMs = new int[MAX_LOTS];
        buildingVariant = new int[MAX_LOTS];
        residentKind = new int[MAX_UNITS];
        bodySex = new int[bodyImages.length];
        bodyKind = new int[bodyImages.length];
        for (int i = 0; i < bodyImages.length; i++) {
            bodySex[i] = i < 48 ? i % 2 : 2;
            bodyKind[i] = i < 48 ? 0 : 1;
        }
        facilityTimers = new byte[MAX_TYPES];
        Arrays.fill(facilityTimers, (byte) -1);
        typeDurations = new int[MAX_TYPES];
        Arrays.fill(typeDurations, 30);
        visitorTypeCount = travelerGroupNames.length;
        visitorPresence = new int[] {1, 1, 0};
        personCount = MAX_UNITS;
        personPresence = new int[MAX_UNITS];
        for (int i = 0; i < MAX_UNITS; i++) {
            personPresence[i] = personNames[i] != null ? 1 : 0;
            residentKind[i] = i >= 10 ? 1 : 0;
        }
        buildingCount = 0;
        groundLayer = new int[MAX_MAP_SIZE][MAX_MAP_SIZE];
        tileLayer = new int[MAX_MAP_SIZE][MAX_MAP_SIZE];
        objectLayer = new int[MAX_MAP_SIZE][MAX_MAP_SIZE];
        mapIndex = new int[MAX_MAP_SIZE][MAX_MAP_SIZE];
        mapData = new int[MAX_MAP_SIZE][MAX_MAP_SIZE];
        tileHeights = new int[MAX_MAP_SIZE][MAX_MAP_SIZE];
        // The lots the map places, their kinds and 石高.
        int[] upkeep = {0, 2, 3, 5, 10, 2, 0, 4};
        int[] grades = {0, 1, 1, 3, 1, 1, 0, 3};
        System.arraycopy(upkeep, 0, upkeepCosts, 0, upkeep.length);
        System.arraycopy(grades, 0, typeGrades, 0, grades.length);
        // A new game counts its lots afresh.
        Arrays.fill(builtCounts, 0);
        Arrays.fill(layoutCounts, 0);
        Arrays.fill(yieldParts, 0);
        Arrays.fill(buildingCounts, 0);
        for (int x = 0; x < MAX_MAP_SIZE; x++) {
            for (int y = 0; y < MAX_MAP_SIZE; y++) {
                char cell = x < mapWidth && y < mapHeight ? layout[y].charAt(x) : '.';
                groundLayer[x][y] = cell == '^' ? 1 : 0;
                tileKinds[x][y] = cell == '=' ? 0 : cell == '~' ? 2 : 1;
                // The map's trees stand on lots of their own.
                if (cell == 'T') {
                    addLot(6, x, y);
                }
                int rnd = random(100);
                tileLayer[x][y] = rnd < 10 ? 20 : rnd < 20 ? 21 : 1;
                refreshTile(x, y);
            }
        }
        yieldParts[0] = 100;
        collectStats();
        minimapImage = new r(640, 640);
        minimapState = 0;
        // Per type: level thresholds, stat affinities and point bonuses.
        for (int i = 0; i < buildingTypeCount; i++) {
            levelThresholds[i] = new int[] {10, 30, 60, 100};
            buildingAffinities[i] = new int[] {i * 5 - 10, 20, 10 - i * 5, 30};
            pointBonuses[i] = new int[] {i % 3, 1, 2, i % 2};
        }
        buildingIds = new byte[136];
        for (int i = 1; i < buildingTypeCount; i++) {
            buildingIds[i] = (byte) i;
        }
        buildingIds[23] = 6;
        buildingIds[82] = 6;
        buildingIds[135] = 6;
        // The 石高 of each type.
        for (int i = 0; i < buildingTypeCount; i++) {
            rating[i] = baseValues[i];
        }
    }

    public static int random(int n) {
        return random.nextInt(n);
    }

    /** The clothes of a unit: one of the body option images. */
    public static int unitPalette(int id) {
        return id % bodyOptionImages.length;
    }

    /** A unit's body: the 20 by 30 frame of its pose (columns) and facing (rows), then its clothes. */
    public static void drawUnit(Graphics g, int x, int y, byte body, int palette, short pose, int facing) {
        g.drawRegion(bodyImages[body], x, y, pose % 4 * 20, facing * 30, 20, 30);
        g.drawRegion(bodyOptionImages[palette], x, y, pose % 4 * 20, facing * 30, 20, 30);
    }

    /** A unit's 60 by 30 icon from the icon sheet, by its type. */
    public static void drawIcon(Graphics g, int x, int y, int unit) {
        g.drawRegion(iconImage, x, y, unitTypes[unit] % 4 * 60, 196, 60, 30);
    }

    /** Price of a building type less the discount of its kind; negative when it has no price. */
    public static int getBuildCost(int type) {
        return facilityPrices[type] - kindDiscounts[buildingKinds[type]];
    }

    /** Research cost of a type in material 0..3 (a tenth of the price, in the material of its
     * kind) or in money, 4 (twice the price). */
    public static int getResearchCost(int type, int material) {
        int price = Math.max(facilityPrices[type], 0);
        if (material == 4) {
            return price * 2;
        }
        return buildingKinds[type] % 4 == material ? price / 10 : 0;
    }

    /** A building type's sprite, from its image of bill.dat, with its top left at (x, y). */
    public static void drawBuilding(Graphics g, int x, int y, int type) {
        g.drawRegion(billImages[type], x, y, 0, 0, buildingWidths[type], buildingHeights[type]);
    }

    /** The value at (x, y), ending at x when align is 1 and starting there otherwise, with a plus
     * sign when sign is 2, coloured by style (0 dark, 1 purple, 2 red, 3 blue); returns its width. */
    public static int drawNumber(Graphics g, int x, int y, long value, int sign, int align, int style) {
        String text = (sign == 2 && value >= 0 ? "+" : "") + value;
        int[] colors = {0x1e1e1e, 0x331a59, 0xff1e1e, 0x3c64c8};
        g.setColor(colors[style % 4]);
        g.drawString(text, x, y, align == 1 ? 4 : 0);
        return g.getFont().stringWidth(text);
    }

    public static int drawNumber(Graphics g, int x, int y, long value, int sign, int align) {
        return drawNumber(g, x, y, value, sign, align, 0);
    }

    /** A w by h window in the 240 by 240 layout, the title in a bar along its top. Style 0 has the
     * lighter body and is centred; the others (11) sit 15 pixels lower, so that their page arrows
     * lie in the title bar and their footer lines (y 198) inside the window. */
    public static void drawTitleWindow(Graphics g, int w, int h, int style, String title) {
        int x = (240 - w) / 2;
        int y = (240 - h) / 2 + (style == 0 ? 0 : 15);
        g.setColor(style == 0 ? Graphics.rgb(247, 241, 223) : Graphics.rgb(232, 222, 196));
        g.fillRect(x, y, w, h);
        g.setColor(90, 50, 30);
        g.drawRect(x, y, w, h);
        g.fillRect(x, y, w, 18);
        g.setColor(242, 241, 239);
        g.drawString(title, 120, y + 3, 2);
    }

    /** A framed box from corner (x1, y1) to corner (x2, y2). */
    public static void drawPanel(Graphics g, int x1, int y1, int x2, int y2) {
        g.setColor(247, 247, 239);
        g.fillRect(x1, y1, x2 - x1, y2 - y1);
        g.setColor(90, 50, 30);
        g.drawRect(x1, y1, x2 - x1, y2 - y1);
    }

    // Dialogs 26 to 33 (research confirm, job change, item use, tax, ending, new game, yearly
    // chart, traveler register).
    /** 1 once an animation has run far enough to be confirmed. */
    public static int awaitingConfirm;
    /** Frames since an animation (item use, ending) started; zeroed by input. */
    public static int animTimer;
    /** Step within the ending (page 0/1) and the new game (0 map, 1 setup). */
    public static int subState;
    /** Building type whose research is being confirmed. */
    public static int selectedBuilding;
    /** Lot shown in the research dialog's picture. */
    public static int researchLot;
    public static int selectedResident;
    /** Resident or lot an item is used on; -1 none. */
    public static int itemTargetResident = -1;
    public static int itemTargetLot = -1;
    public static int selectedArtifact;
    /** Results of an item use: money or price gain, the four stat gains, 石高 gain. */
    public static int priceGain;
    public static int[] statGains = new int[4];
    public static int yieldGain;
    /** 0 clear, 1 cloudy, 2 rain, 3 snow. */
    public static int weather;
    /** Sound played last (channel 1 effects), recorded only. */
    public static int soundId = -1;

    /** Persons (residents, founders and travelers) the tables have room for. */
    public static String[] personNames = new String[MAX_UNITS];
    /** Body sheet and clothes of each person. */
    public static int[] faceType = new int[MAX_UNITS];
    public static int[] bodyType = new int[MAX_UNITS];
    /** [person][stat 0..3] own stats, before the job's bonus. */
    public static int[][] personStats = new int[MAX_UNITS][4];
    public static String[] statNames = {"智慧", "忠诚", "魅力", "才能"};
    /** 4-step walk cycle added to a facing's first frame. */
    public static int[] walkFrames = {0, 1, 0, 2};

    public static int residentCount;
    /** >0 lives in the town. */
    public static int[] residentStates = new int[MAX_UNITS];
    public static int[] residentPersons = new int[MAX_UNITS];
    /** Lot of the home; -1 none. */
    public static int[] residentHome = new int[MAX_UNITS];
    public static byte[] residentJobs = new byte[MAX_UNITS];
    public static byte[] residentLooks = new byte[MAX_UNITS];
    /** Traveling group; -1 none. */
    public static int[] residentGroups = new int[MAX_UNITS];

    public static String[] jobNames = {"农民", "工匠", "商人", "武士", "学者"};
    public static String[] jobDescriptions = {"耕种田地", "制作工艺品", "经营店铺", "守护藩国", "钻研学问"};
    public static int[] jobCost = {0, 300, 300, 800, 500};
    /** [job][stat] bonus of a job on the four stats. */
    public static int[][] jobBonuses = {{0, 2, 0, 0}, {0, 0, 0, 3}, {0, 0, 3, 0}, {0, 3, 1, 0}, {3, 0, 0, 1}};
    /** [person][job] level 0..9. */
    public static int[][] jobLevels = new int[MAX_UNITS][5];

    /** Lots (placed buildings) the tables have room for. */
    static final int MAX_LOTS = 64;
    /** Type of the building on each lot, and its level. */
    public static short[] buildingTypes = new short[MAX_LOTS];
    public static int[] lotLevels = new int[MAX_LOTS];
    /** Category of each type: 1 house, 2 shop, 3 farm, 4 temple, 5 road, 6 nature, 7 well, 8 inn,
     * 9 castle. */
    public static int[] buildingCategory = new int[MAX_TYPES];
    /** Picture offset of a type: 1 right, 2 left, 3 low. */
    public static int[] spriteLayout = new int[MAX_TYPES];
    /** [type][0] tax rate in % of the residents' 石高, for houses. */
    public static int[][] facilityRates = new int[MAX_TYPES][1];
    /** Index into capacityLabels of each house type. */
    public static int[] facilityCapacityTypes = new int[MAX_TYPES];
    public static String[] capacityLabels = {"4", "8"};
    /** Annual tax (年贡) of the town. */
    public static int taxIncome;
    /** Total 石高 and shop sales of the last 15 years, [0] this year. */
    public static int[] yieldHistory = new int[15];
    public static int[] yearlySales = new int[15];

    public static String[] artifactNames = {"茶碗", "屏风", "名刀", "锦绣"};
    /** Icon of each craft in craftIconImage, 14 a row. */
    public static int[] craftIconIndex = {0, 1, 2, 3};

    /** Ending statistics [1..9] and their points [0..9]. */
    public static long finalFunds;
    public static int[] scoreValues = new int[10];
    public static int[] scorePoints = new int[10];
    public static int completionPoints;

    public static String[] mapNames = {"平原之藩", "山间之藩", "海边之藩"};
    public static String[] mapDescriptions = {"土地广阔，适合初学者", "土地狭小，需要规划", "商业繁荣的港口"};
    /** Layout of each map, a string a row of its cells: '.' land, '^' high land, '=' road, '~'
     * water, 'T' a tree (a lot of type 6). Its rows are mapHeight and their length mapWidth. */
    public static String[][] mapLayouts = {
        {"..............=.......~.....",
         "..............=.......~.....",
         "..............=.......~.....",
         "..............=.......~.....",
         "..............=.......~.....",
         "..............=.......~.....",
         "..............=.......~.....",
         "..............=.......~.....",
         "..............=.......~.....",
         "..............=.......~.....",
         "..............=.......~.....",
         "..............=.......~.....",
         "============================",
         "..............=.......~.....",
         "..............=........~....",
         "..............=........~....",
         "..............=........~....",
         "..............=........~....",
         "..............=........~....",
         "..............=........~....",
         "..............=........~....",
         "..............=........~....",
         "..............=........~....",
         "..............=........~....",
         "..............=........~....",
         "..............=........~....",
         "..............=........~....",
         "..............=........~...."},
        {"^^^^^^~^^^^=^^^^^^^^^^",
         "^^^^^^~^^^^=^T^^^^^^^^",
         "^^^^^^~^^^T=^^^^^^^^^^",
         "^^^^^^~^^^^=^^^^^^^^^^",
         "^^^^^.~....=.....^^^^^",
         "^^^^^.~....=.....^^^^^",
         "^^^^^.~....=.....^T^^^",
         "^^^^^.~....=.....^^^^^",
         "^^^T^.~....=.....^^^^^",
         "^^^^^.~....=.....^^^^^",
         "^^^^^.~....=.....^^^^^",
         "^^^^^..~...=.....^^^^^",
         "^^^^^..~...=.....^^T^^",
         "^^^^^..~...=.....^^^^^",
         "^^T^^..~...=.....^^^^^",
         "^^^^^..~...=.....^^^^^",
         "^^^^^..~...=.....^^^^^",
         "^^^^^..~...=.....^^^^^",
         "^^^^^..~...=.....^T^^^",
         "^^^^T..~...=.....^^^^^",
         "^^^^^..~...=.....^^^^^",
         "^^^^^..~...=.....^^^^^"},
        {".........=...........~~~~~",
         ".........=...........~~~~~",
         ".........=...........~~~~~",
         "...TT....=...........~~~~~",
         ".........=....T......~~~~~",
         ".........=...........~~~~~",
         ".........=...........~~~~~",
         ".........=...........~~~~~",
         ".........=...........~~~~~",
         ".........=......T....~~~~~",
         "..T......=...........~~~~~",
         ".........=...........~~~~~",
         ".........=...........~~~~~",
         ".........=...........~~~~~",
         ".........=........~~~~~~~~",
         "==================~~~~~~~~",
         "..................~~~~~~~~",
         "~~~~~~~~~~~~~~~~~~~~~~~~~~",
         "~~~~~~~~~~~~~~~~~~~~~~~~~~",
         "~~~~~~~~~~~~~~~~~~~~~~~~~~",
         "~~~~~~~~~~~~~~~~~~~~~~~~~~",
         "~~~~~~~~~~~~~~~~~~~~~~~~~~",
         "~~~~~~~~~~~~~~~~~~~~~~~~~~",
         "~~~~~~~~~~~~~~~~~~~~~~~~~~"}};
    public static int[] mapBestPoints = new int[3];
    /** Trophy 0..4 per map. */
    public static int[] mapTrophies = new int[3];
    public static String domainName = "新藩";
    /** [0] gender of the founder, 0 male 1 female; the default founder name per gender. */
    public static int[] founderGenders = new int[1];
    public static String[] founderNames = {"太郎", "花子"};
    public static int founderLook;

    /** Per visitor type: name, party, visits, wallet, progress towards the goal, purpose text. */
    public static String[] travelerGroupNames = {"行商人", "武者修行", "参拜团"};
    public static int[] visitorPartySizes = {2, 1, 4};
    /** [visitor][k] member of the party, a row of travelerPerson. */
    public static int[][] travelerGroupMembers = {{0, 1}, {2}, {3, 4, 5, 6}};
    /** Person of each traveler member. */
    public static int[] travelerPerson = {10, 11, 12, 13, 14, 15, 16};
    public static int[] visitorVisits;
    public static int[] visitorWallets;
    public static int[] visitorProgress;
    public static int[] visitorGoals = {60, 50, 40};
    public static String[][] visitorDescriptions = {{"寻找好的商品来买卖"}, {"寻找强大的对手来修行"},
        {"参拜各地有名的寺院"}};
    /** Traveling groups of residents: state (weeks left of its stay, >0 in the town), members ([0]
     * leads), visitor type. */
    public static int[] groupStates = new int[8];
    public static int[][] groupMembers = new int[8][4];
    public static int[] groupVisitorTypes = new int[8];
    /** Output of wrapText. */
    public static String[] wrappedLines = new String[0];

    /** Sprite table ([38] the frame of the job-change picture). */
    public static int[] spriteWidth = new int[40];
    public static int[] spriteHeight = new int[40];
    public static int[] spriteMargin = new int[40];
    public static int[] spriteOffsetX = new int[40];
    public static int[] spriteOffsetY = new int[40];
    public static int[] spriteSrcX = new int[40];
    public static int[] spriteSrcY = new int[40];

    public static r spriteImage;
    public static r craftIconImage;
    public static r effectImage;
    public static r[] backgroundImages = new r[3];
    public static r[] wallImages = new r[2];

    /** Stat 0..3 of a person: their own value plus the bonus of the job of the resident they are. */
    public static int statOf(int person, int stat) {
        for (int i = 0; i < residentCount; i++) {
            if (residentPersons[i] == person) {
                return personStats[person][stat] + jobBonuses[residentJobs[i]][stat];
            }
        }
        return personStats[person][stat];
    }

    /** The clothes (the person's body type) a resident is drawn in. */
    public static int residentPalette(int resident) {
        return bodyType[residentPersons[resident]];
    }

    /** The 石高 a resident earns in a year, the base of their tax: the sum of their four stats. */
    public static int residentIncome(int resident) {
        int total = 0;
        for (int stat = 0; stat < 4; stat++) {
            total += statOf(residentPersons[resident], stat);
        }
        return total;
    }

    /** Title of a window about a person: their name. */
    public static String residentTitle(int person) {
        return personNames[person];
    }

    /** A number with thousands separators. */
    public static String formatNumber(long n) {
        return String.format("%,d", n);
    }

    /** Records the sound that plays. */
    public static void playSound(int channel, int id) {
        soundId = id;
    }

    /** Cuts the text into wrappedLines[0..maxLines-1] of at most width characters each (empty
     * once the text has ended). */
    public static void wrapText(String text, int width, int maxLines) {
        wrappedLines = new String[maxLines];
        for (int i = 0; i < maxLines; i++) {
            int start = Math.min(i * width, text.length());
            wrappedLines[i] = text.substring(start, Math.min(start + width, text.length()));
        }
    }

    /** A person: the 20 by 30 cell frame (12 a row) of body sheet look, the clothes palette over
     * it; (x, y) is the top left. */
    public static void drawCharacter(Graphics g, int x, int y, int look, int palette, int frame) {
        g.drawRegion(bodyImages[look % bodyImages.length], x, y, frame % 12 * 20, frame / 12 % 8 * 30, 20, 30);
        g.drawRegion(bodyOptionImages[palette % bodyOptionImages.length], x, y, frame % 12 * 20,
                frame / 12 % 8 * 30, 20, 30);
    }

    /** A villager reacting: 0 happy (hops), 1 sad (stands), 2 neutral (walks on the spot). */
    public static void drawVillager(Graphics g, int x, int y, int look, int reaction, int frameCount) {
        int hop = reaction == 0 ? frameCount / 4 % 2 * 2 : 0;
        int frame = reaction == 1 ? 3 : walkFrames[frameCount / 6 % 4] + 3;
        drawCharacter(g, x, y - hop, look, 0, frame);
    }

    /** Small effect or balloon number id (16 by 16, 16 a row of effectImage), bobbing. */
    public static void drawEffect(Graphics g, int x, int y, int id) {
        g.drawRegion(effectImage, x, y - frameCount / 8 % 2, id % 16 * 16, id / 16 * 16, 16, 16);
    }

    /** Step 0..27 of the sparkle of a used item: n stars rising from y 120 and spreading from x,
     * in four phases (cells of effectImage's last row). */
    public static void drawSparkle(Graphics g, int x, int step, int n) {
        for (int k = 0; k < n; k++) {
            g.drawRegion(effectImage, x - 8 + (k * 2 - n + 1) * step, 120 - step * 2, step / 7 * 16, 240, 16, 16);
        }
    }

    /** A box outline in the current colour, shown every other 8 frames. */
    public static void drawCursorBox(Graphics g, int x, int y, int w, int h, int frameCount) {
        if (frameCount / 8 % 2 == 0) {
            g.drawRect(x, y, w, h);
        }
    }

    /** The picture of a lot: the ground scene with the lot's building. */
    public static void drawLotPreview(Graphics g, int lot) {
        g.drawRegion(backgroundImages[0], 30, 72, 0, 0, 180, 80);
        drawBuilding(g, 90, 116, buildingTypes[lot]);
    }

    // Steps and sub-screens of the menus
    /** Step within the craft screens 20, 22 and 24 (0 confirm, 1 amount or animation, 2 animation, 3 result). */
    public static int subStep;
    public static int animStep;
    public static int effectFrame;
    /** -999 when nothing is touched. */
    public static int focusedTarget = -999;
    /** Screen to go back to, kept by setReturnMode. */
    public static int previousMode;
    public static int returnMode;
    /** Misc counters: [10] craftsmen exist, [13] craft attempts, [14] failure note shown, [16] failure streak. */
    public static int[] counters = new int[32];
    /** 1 once the tutorial message of that index was shown. */
    public static int[] tutorialShown = new int[16];
    /** Size level of the town, 1..5. */
    public static int townLevel = 1;
    /** 石高 (totalYield) a town of level 1, 2, 3 and 4 grows to the next level at. */
    public static int[] townLevelMarks = {500, 1000, 2000, 4000};
    public static int rewardReceived;

    // Crafts (artifacts)
    public static int artifactCount;
    /** 0 unknown, 2 known but not made, 3 made. */
    public static int[] artifactState;
    /** Level 0..5. */
    public static int[] craftLevels;
    public static int[] craftUsesLeft;
    /** Material 0..3 a craft is made of. */
    public static int[] artifactMaterial;
    /** Per craft: [0] use fee, [1] 石高 per level, [8] price cap of a building (4 times for a resident). */
    public static int[][] artifactParams;
    /** [craft][shop category] affinity, 5 percent per point. */
    public static int[][] artifactAffinity;
    /** Crafts listed by the craft screen 22. */
    public static int[] craftList;
    public static int artifactListCount;
    /** 0 make (select), 1 use. */
    public static int craftMode;
    public static int selectedMaterial;
    public static int materialAmount;
    /** Success rate of a craft attempt in percent. */
    public static int successRate;
    /** 0 failure, 1 success. */
    public static int craftResult;
    /** Second roll of a craft attempt; picks the failure quote. */
    public static int failureScore;
    /** Money the making of a craft (screen 24) costs. */
    public static int challengeCost = 300;

    // Placed buildings and building types
    public static int[] buildingPriceBonus;
    public static short[] buildingYieldBonus;
    /** Per type: 1 a craftsman can work in it. */
    public static int[] buildingTypeFlag;
    /** Per type: shop category 0..3 for the craft affinity. */
    public static int[] shopCategory;
    /** Per type: 石高 of a building of that type without bonus. */
    public static int[] baseValues;
    /** Per type: [0] price of its product. */
    public static int[][] basePrices;
    /** Per kind (buildingKinds): buildings of it standing ([41] 旅客宿舍). */
    public static int[] facilityBuilt;
    public static int guideCount;
    /** 1: the guide entry can be read. */
    public static int[] guideUnlocked;
    /** [category 0..6][0 income, 1 expense][0 year, 1 month, 2 week]. */
    public static int[][][] ledger = new int[7][2][3];

    // Residents, persons, jobs, travelers
    public static int[] residentMoney;
    public static int[] residentJobDays;
    public static byte[] residentPortrait;
    public static int[] personFace;
    public static int[] personPalette;
    public static int jobCount;
    /** 3 and 4 need experience in other jobs. */
    public static int[] jobRank;
    /** [person][job] experience. */
    public static int[][] jobExperience;
    public static int selectedJob;
    public static int travelerCount;
    /** 2 or more: the traveler group is in the register. */
    public static int[] travelerState;
    /** [group] {purpose, greeting ("" for the standard one)}. */
    public static String[][] travelerTexts;
    public static int currentTraveler;

    // Message box (screen 25), conversation window (screen 14), effects, sound
    /** Lines of the message box, three a page. */
    public static String[] messageLines = {"", "", ""};
    public static int messageLineCount;
    public static int messagePage;
    public static int textProgress;
    /** -1 no choice, else the choice 0/1. */
    public static int dialogChoice = -1;
    /** What closing the message box does: 0 back to dialogReturnMode, 1 move-in reward, 2 town-level message, 3 traveler greeting. */
    public static int dialogAction;
    public static int dialogReturnMode;
    public static int dialogScroll;
    public static int dialogX;
    public static int dialogY;
    public static int dialogFlag;
    public static int dialogTimer;
    public static String dialogText = "";
    public static int dialogCursor;
    public static int messageMode;
    /** Lines of the conversation window, four a page from dialogIndex * 4. */
    public static String[] dialogLines = {"", "", "", ""};
    public static int dialogIndex;
    public static String speakerName = "";
    public static int speakerFace;
    public static int speakerPalette;
    /** Money paid when the message box closes, and its ledger category. */
    public static int rewardMoney;
    public static int rewardCategory;
    public static int pendingEvent;
    public static int currentEvent;
    public static int effectIndex;
    /** Effect playing on channel 0 (event) and 1 (sound); -1 none. */
    public static int[] playingEffects = {-1, -1};
    public static int bgmId;
    /** Music that plays from message page bgmChangePage on. */
    public static int pendingBgm;
    public static int bgmChangePage;
    /** Track that plays now. */
    public static int playingBgm;
    /** Text of the last short notice. */
    public static String popupText = "";


    /** Adds (or, negative, spends) money and books it as income or expense in the ledger row of
     * its category (0 to 2 a building's profit and upkeep by its build tab, 0 also move-in, 4
     * crafts, 5 tax, 6 research and jobs) for the year, month and week. */
    public static void addMoney(long amount, int category) {
        money += amount;
        for (int period = 0; period < 3; period++) {
            ledger[category][amount < 0 ? 1 : 0][period] += (int) Math.abs(amount);
        }
    }

    /** 石高 of a placed building: its type's value plus the bonus crafts gave it and its streets' raise. */
    public static int getBuildingYield(int building) {
        return baseValues[buildingTypes[building]] + buildingYieldBonus[building]
                + streetRaise(building, 0, baseValues[buildingTypes[building]]);
    }

    /** Product price of a placed building (mode 0, with the bonus crafts gave it and its streets'
     * raise) or of a type (mode 1). */
    public static int productPrice(int mode, int index) {
        if (mode == 0) {
            return basePrices[buildingTypes[index]][0] + buildingPriceBonus[index]
                    + streetRaise(index, 1, basePrices[buildingTypes[index]][0]);
        }
        return basePrices[index][0];
    }

    /** What the streets that a lot belongs to (streetMembership) add to an amount of it: the sum of
     * their streetBonuses[street][bonus] percentages (0 石高, 1 goods price) of the amount. */
    static int streetRaise(int lot, int bonus, int amount) {
        int percent = 0;
        for (int street = 0; street < streetTotal; street++) {
            percent += streetMembership[lot][street] > 0 ? streetBonuses[street][bonus] : 0;
        }
        return amount * percent / 100;
    }

    /** Fee for using a craft once. */
    public static int getArtifactCost(int craft) {
        return artifactParams[craft][0];
    }

    /** 石高 of a craft: its value per level times its level. */
    public static int getArtifactYield(int craft) {
        return artifactParams[craft][1] * craftLevels[craft];
    }

    /** Portrait of a person for showDialog: the person's own entry, which names the speaker. */
    public static int getPortrait(int person) {
        return person;
    }

    /** Remembers the screen to go back to. */
    public static void setReturnMode(int mode) {
        previousMode = mode;
    }

    /** Enters a screen with its cursors, scroll, step and animation at the start. */
    public static void initMode(int mode) {
        screenMode = mode;
        cursorRow = 0;
        cursorColumn = 0;
        scrollOffset = 0;
        subStep = 0;
        animTimer = 0;
    }

    /** The lines of a text, "/" starting a page and "|" a line; lines longer than lineLength are
     * broken and each page is filled with "" to a multiple of pageLines lines. */
    public static String[] splitPages(String text, int lineLength, int pageLines) {
        List<String> lines = new ArrayList<>();
        for (String page : text.split("/")) {
            int first = lines.size();
            for (String line : page.split("\\|")) {
                for (int i = 0; i < line.length(); i += lineLength) {
                    lines.add(line.substring(i, Math.min(line.length(), i + lineLength)));
                }
            }
            while (lines.size() == first || (lines.size() - first) % pageLines != 0) {
                lines.add("");
            }
        }
        return lines.toArray(new String[0]);
    }

    /** Opens the message box (screen 25) with the text; closing it goes back to returnMode. */
    public static void showMessage(String text, int returnMode) {
        showMessage(text, 14, 3);
        dialogReturnMode = returnMode;
        screenMode = 25;
    }

    /** Puts the text into the message box, lineLength characters a line and pageLines lines a
     * page, from its first page with no choice and no event picture; the caller switches to
     * screen 25. */
    public static void showMessage(String text, int lineLength, int pageLines) {
        messageLines = splitPages(Localizer.localize(text), lineLength, pageLines);
        messageLineCount = messageLines.length;
        messagePage = 0;
        textProgress = 0;
        dialogChoice = -1;
        eventPicture = -1;
    }

    /** Shows a short notice over the town (overlay 9) for POPUP_FRAMES frames; confirm may close
     * it (popupClosable 1). (x, y) 0, 0 is its usual place. */
    public static void showPopup(int x, int y, String text) {
        popupText = Localizer.localize(text);
        overlayMode = 9;
        popupState = 1;
        popupTimer = POPUP_FRAMES;
        popupClosable = 1;
    }

    /** Opens the conversation window (screen 14): the text in lines of lineLength characters,
     * pageLines a page, said by the person of portrait, drawn with face and palette; closing it
     * goes back to returnMode. */
    public static void showDialog(String text, int returnMode, int flag, int lineLength, int pageLines, int portrait, int face, int palette) {
        dialogLines = splitPages(Localizer.localize(text), lineLength, pageLines);
        dialogIndex = 0;
        textProgress = 0;
        speakerName = personNames[portrait];
        speakerFace = face;
        speakerPalette = palette;
        dialogFlag = flag;
        dialogReturnMode = returnMode;
        screenMode = 14;
    }

    /** Starts effect id on channel 0 (event) or 1 (sound); -1 stops the channel. */
    public static void startEffect(int channel, int id) {
        playingEffects[channel] = id;
    }

    /** Plays a music track (records it; no audio). */
    public static void playBgm(int channel, int track) {
        playingBgm = track;
    }

    public static void debugPrint(String s) {
        System.out.println(s);
    }

    /** Size of the map tables; mapWidth and mapHeight stay within it. */
    static final int MAX_MAP_SIZE = 32;

    /** 1 shows the debug text panel around the screen. */
    public static int debugMode;
    /** [2] nonzero keeps the debug panel's strips but drops their text. */
    public static int[] debugSwitches = new int[4];
    /** Debug menu rows: [0] objects and paths, [1] counter strip, [2] drawing timer, [4] BGM, [5] sound. */
    public static int[] debugOptions = new int[6];
    public static int debugWindowPage;
    public static int debugImagePage;
    public static int debugCheatIndex;
    public static int debugEventIndex;
    public static int debugDisasterIndex;
    /** Face 0..125, body 0..63, aura 0..12 in steps of 3, direction 0..3 of the image check. */
    public static int debugFace;
    public static int debugBody;
    public static int debugAura;
    public static int debugDirection;
    public static int debugNumbers;
    public static int debugAlpha;
    /** Frames drawn and updates run in the last second (counter strip). */
    public static int drawRate;
    public static int actionRate;
    /** The two points last touched on the image check. */
    public static int pointX1;
    public static int pointY1;
    public static int pointX2;
    public static int pointY2;
    public static int formX;
    public static int formY;
    public static int selectY;
    public static int formPage;
    /** Selector to go back to when the debug menu closes. */
    public static int previousScene;
    /** 99: the debug menu ended the game. */
    public static int endState;
    public static int screenWidth = 240;
    public static int screenHeight = 240;
    /** Sheet of the 8 by 12 arrow pieces at (0, 89) and (8, 89): left and right. */
    public static r cursorImage;

    /** Map objects (the people walking on the map), by object. */
    public static int objectCount;
    /** 1 marks an object slot in use. */
    public static int[] objectSlotUsed;
    /** Person of the object. */
    public static int[] objectCharacter;
    public static int[] objectMode;
    public static int[] objectStop;
    public static int[] objectTimer;
    public static int[] objectAction;
    public static int[] objectAim;
    public static int[] objectGoalType;
    public static int[] objectRouteClear;
    public static int[] objectAura;
    public static int[] objectNonCount;
    public static int[] objectBlock;
    /** Group of the object; -1 walks alone. */
    public static int[] objectGroup;
    public static int[] objectHome;
    public static int[] objectAnim;
    public static int[] objectSubState;
    /** Position in map units, 1200 to a cell. */
    public static int[] objectPosX;
    public static int[] objectPosY;
    public static int[] objectJob;
    public static int[] objectJobExp;
    /** The object's path: its points in map units, their count, and the point it is blocked at. */
    public static int[][] pathX;
    public static int[][] pathY;
    public static int[] pathLength;
    public static int[] obstacleIndex;
    /** Value shown for each action an object can take. */
    public static int[] actionParam = {0, 1, 2, 3};
    /** Members in each group of groupMembers. */
    public static int[] groupSize = new int[8];
    /** The object the job-experience line is about. */
    public static int focusObject;
    /** Experience for the next level, by job and level - 1 (levels 1 to 4). */
    public static int[][] jobExpTable;

    /** The selected map cell (x + y * MAX_MAP_SIZE, -1 none), its kind (0 an object) and object (-1 none). */
    public static int selectedCell = -1;
    public static int[] cellKind;
    public static short[] cellObject;
    /** The selected placed building, -1 none, and the placed buildings' details. */
    public static int selectedFacility = -1;
    public static int[] facilityType;
    public static int[] facilityLevel;
    /** Per lot: its users this week, and the users a week it has room for (a house: its residents). */
    public static int[] facilityVisitors;
    public static int[] facilityCapacity;
    public static int[] facilityPeakMax;
    public static int[] facilityMs;
    /** The map cell under the cursor. */
    public static int cursorCellX;
    public static int cursorCellY;
    /** The map's three layers by [x][y]: ground (its height; 3 is kept when flattened), tile and object. */
    public static int[][] groundLayer;
    public static int[][] tileLayer;
    public static int[][] objectLayer;
    /** Drawn tables worked out from the layers by refreshTile: what stands on a cell, its tile, its height. */
    public static int[][] mapIndex;
    public static int[][] mapData;

    /** By person: 0 a resident, 1 a traveller; the job the person came with. */
    public static int[] residentKind;
    public static int[] originalJob;
    /** By body sheet: 0 male, 1 female, 2 special; 0 a resident's body, 1 a special one. */
    public static int[] bodySex;
    public static int[] bodyKind;

    /** Volume of the BGM [0] and sound [1] channels; 0 is silent. */
    public static int[] eventSlots = new int[2];
    /** The BGM picked on the debug menu, -1 none. */
    public static int selectedEvent = -1;
    /** 1 while a happy event is shown. */
    public static int eventFlag;
    /** By building type: the research timer, -1 none. */
    public static byte[] facilityTimers;
    /** Research weeks by type code. */
    public static int[] typeDurations;
    /** Entries of the street guide that the guide cheat opens. */
    public static int linkCount = 3;
    public static int[] linkTargets = {0, 1, 2};
    /** Traveller groups: how many of each are in town, and the one picked on the debug menu. */
    public static int visitorTypeCount;
    public static int[] visitorPresence;
    public static int debugVisitorIndex;
    /** Persons: how many of each live in town. */
    public static int personCount;
    public static int[] personPresence;
    /** Top, and page, of the debug lists 96 and 97. */
    public static int listTop;
    public static int listPageX;
    public static int listPageY;
    /** The placed buildings' variant, and the value of each variant. */
    public static int[] buildingVariant;
    public static int[] variantValues = {0, 1, 2, 3};
    /** The two values of pendingEvent (3 earthquake, 7 annual tax, 8 the town grows, 11 the ending). */
    public static int[] pendingEventValues = new int[2];
    /** The date, from elapsedWeeks: 48 weeks a year, 4 a month. */
    public static int year = 1;
    public static int month = 1;
    public static int week = 1;
    /** Placed buildings: their number, state (>0 standing) and cell. */
    public static int buildingCount;
    public static int[] buildingStates = new int[MAX_LOTS];
    public static int[] buildingX = new int[MAX_LOTS];
    public static int[] buildingY = new int[MAX_LOTS];
    /** Kind of the event the message box shows. */
    public static int eventType;
    /** Weeks since the town was founded. */
    public static int elapsedWeeks;
    /** Height of each map cell by [x][y], 20 a step. */
    public static int[][] tileHeights;


    /** Height offset in pixels of an object on the map: the height of its cell, 8 pixels a step, upward. */
    public static int getHeightOffset(int object) {
        return -tileHeights[objectPosX[object] / 1200][objectPosY[object] / 1200] / 20 * 8;
    }

    /** What stands on the four cells beside (x, y): up, right, down, left; 1 where something does. */
    public static int[] searchFence(int x, int y) {
        return new int[] {objectLayer[x][y - 1] != 0 ? 1 : 0, objectLayer[x + 1][y] != 0 ? 1 : 0,
                objectLayer[x][y + 1] != 0 ? 1 : 0, objectLayer[x - 1][y] != 0 ? 1 : 0};
    }

    /** Works out the drawn tables of cell (x, y) from its layers: the object on it, its tile, and its
     * height (ground 3 lies flat). */
    public static void refreshTile(int x, int y) {
        mapIndex[x][y] = objectLayer[x][y];
        mapData[x][y] = tileLayer[x][y];
        tileHeights[x][y] = groundLayer[x][y] == 3 ? 0 : groundLayer[x][y] * 20;
    }

    /** Sets the date from elapsedWeeks. */
    public static void refreshTime() {
        year = elapsedWeeks / 48 + 1;
        month = elapsedWeeks / 4 % 12 + 1;
        week = elapsedWeeks % 4 + 1;
    }

    /** Leaves event id with its two values for the map to run, and notes it on the debug output. */
    public static void triggerEvent(int id, int value1, int value2) {
        pendingEvent = id;
        pendingEventValues[0] = value1;
        pendingEventValues[1] = value2;
        debugPrint("event " + id + " " + value1 + " " + value2);
    }

    /** The image check's page number, at the top right of its frame. */
    public static void drawDebugPageHeader(Graphics g, int page) {
        g.setColor(0, 0, 0);
        g.drawString("页 " + (page + 1) + "/8", 228, 30, 4);
    }

    /** One 16 by 16 bird of the bird sheets: its heading 0..7 as the column, the sheet, and
     * two wing frames changing every 4 frames. */
    public static void drawBird(Graphics g, int x, int y, int heading, int sheet, int frame) {
        g.drawRegion(birdImages[sheet % birdImages.length], x, y, heading * 16, frame / 4 % 2 * 16, 16, 16);
    }

    /** A person drawn mirrored (mirror 1) or as it is (0). */
    public static void drawCharacter(Graphics g, int x, int y, int face, int body, int frame, int mirror) {
        g.b(mirror);
        drawCharacter(g, x, y, face, body, frame);
        g.b(0);
    }

    // Lists (screen 12), town summary (13), notice box (15), minimap (16)
    /** Tab of the town screen 13: 0 summary, 2 石高 breakdown. */
    public static int townTab;
    /** Building type listed by list 12 type 2 and counted by notice 100. */
    public static int selectedType;
    /** Notice (below 150) or confirm prompt (150 and up) of screen 15. */
    public static int messageId;
    /** 0 confirm, 1 cancel in a confirm prompt. */
    public static int choiceIndex;
    /** Per type: monthly upkeep, and grade (3 and up counts as a famous shop). */
    public static int[] upkeepCosts = new int[MAX_TYPES];
    public static int[] typeGrades = new int[MAX_TYPES];
    /** Per kind (buildingKinds): placed buildings, those laid out, and which lots they are. */
    public static int[] builtCounts = new int[MAX_KINDS];
    public static int[] layoutCounts = new int[MAX_KINDS];
    public static int[][] slotBuildings = new int[MAX_KINDS][MAX_LOTS];
    /** Per lot: name, 石高 and profit a year. */
    public static String[] buildingLabels = new String[MAX_LOTS];
    public static int[] buildingYields = new int[MAX_LOTS];
    public static int[] buildingProfits = new int[MAX_LOTS];
    /** Extra look (accessory) of each resident. */
    public static byte[] residentExtras = new byte[MAX_UNITS];
    /** Rank of the domain (1 and up, named rankNames[townRank - 1]) and its size title. */
    public static int townRank = 1;
    public static String[] rankNames = {"下级", "中级", "上级", "特级", "极级"};
    public static int townTitleIndex;
    public static String[] townTitles = {"寒村", "村落", "宿场", "城下", "大都"};
    /** 石高 by source: base and castle, residents, shops, plants, crafts. */
    public static int[] yieldParts = new int[5];
    /** Streets (小街): how many, and above 0 when formed. */
    public static int streetTotal = 2;
    public static int[] streetStates = new int[streetTotal];
    /** Grade of each craft (3 and up counted by the town summary): its artifactState, 3 once made. */
    public static int[] craftGrades;
    /** Icon of the conversation window's advisor (speakerFace -2): 0 or 1. */
    public static int advisorType;
    /** Title (the domain's name, "--" when empty) and weeks played of each save slot. */
    public static String[] saveTitles = {"--", "--", "--"};
    public static int[] saveWeeks = new int[3];
    /** Map tiles [x][y]: kind (0 road, 1 land, 2 water, 3 building) and the lot on it. */
    public static int[][] tileKinds = new int[MAX_MAP_SIZE][MAX_MAP_SIZE];
    public static int[][] tileBuildings = new int[MAX_MAP_SIZE][MAX_MAP_SIZE];
    /** Size of the map view in layout pixels, and its zoom in percent. */
    public static int viewWidth = 240;
    public static int viewHeight = 240;
    public static int zoomPercent = 100;
    /** The minimap picture and its Graphics; minimapState 0 until it is drawn (0 again redraws). */
    public static r minimapImage;
    public static Graphics minimapGraphics;
    public static int minimapState;

    /** 石高 a resident brings: what they earn (residentIncome) while they have a home, else 0. */
    public static int residentYield(int resident) {
        return residentHome[resident] < 0 ? 0 : residentIncome(resident);
    }

    // Help (7), resident info (10) and building info (11).
    /** Help page 0..24 (24 the closing picture). */
    public static int helpPage;
    /** Pages of the building info, worked out while it is drawn. */
    public static int pageCount;
    /** Lot shown in the building info. */
    public static int selectedLot;
    /** Picture of the help's closing page. */
    public static r[] logoImages = new r[1];

    /** Per type: users so far, and [level-1] the users needed for the next level (levels 1..5). */
    public static int[] usageCounts = new int[MAX_TYPES];
    public static int[][] levelThresholds = new int[MAX_TYPES][4];
    /** [type][stat] affinity of a type with each of the four stats (-30..60, 10 a mark). */
    public static int[][] buildingAffinities = new int[MAX_TYPES][4];
    /** [type][stat] research points a shop gives towards each stat's kind (icons, 5 at most shown). */
    public static int[][] pointBonuses = new int[MAX_TYPES][4];

    /** Per lot: users a year, and [street] >0 when it lies in the street. */
    public static int[] yearlyUsers = new int[MAX_LOTS];
    public static String[] streetNames = {"商人町", "门前町"};
    /** [street][0] 石高 raise, [1] price raise, in percent. */
    public static int[][] streetBonuses = {{10, 5}, {5, 10}};
    public static int[][] streetMembership = new int[MAX_LOTS][streetTotal];
    /** The streets of the lot in the building info: streetIds[0..streetCount-1]. */
    public static int streetCount;
    public static int[] streetIds = new int[streetTotal];

    /** Per resident: [ride 1..3] >0 owned (horse, white horse, car), >0 a lodging traveler and
     * its traveler number; per traveler: its group (travelerGroupNames). */
    public static int[][] rides = new int[MAX_UNITS][4];
    public static int[] travelerFlags = new int[MAX_UNITS];
    public static int[] travelerIds = new int[MAX_UNITS];
    public static int[] travelerGroup = new int[MAX_UNITS];

    /** Affinity with the stat of a lot (mode 0) or a type (mode 1). */
    public static int affinity(int mode, int building, int stat) {
        return buildingAffinities[mode == 0 ? buildingTypes[building] : building][stat];
    }

    /** Marks an affinity shows: one a 10; negative are bad marks. */
    public static int affinityLevel(int score) {
        return score / 10;
    }

    /** Research point icons towards the stat of a lot (mode 0) or a type (mode 1). */
    public static int bonusLevel(int mode, int building, int stat) {
        return pointBonuses[mode == 0 ? buildingTypes[building] : building][stat];
    }

    /** How far a resident goes: on foot (mode 0) 20; on ride 1..3 if owned 30, 40, or 999 (no
     * limit); 0 without it. */
    public static int moveRange(int resident, int mode) {
        if (mode == 0) {
            return 20;
        }
        if (rides[resident][mode] <= 0) {
            return 0;
        }
        return mode == 3 ? 999 : 20 + mode * 10;
    }

    /** Item picture id: a 16 by 16 cell of the icon sheet, 16 a row. */
    public static void drawItem(Graphics g, int x, int y, int id) {
        g.drawRegion(iconImage, x, y, id % 16 * 16, id / 16 * 16, 16, 16);
    }

    // Craft challenge (20), street catalog (21), craft making (24), event message box (25)
    /** Speech balloon over the craftsman: its icon and the frames it still shows. */
    public static int balloonIcon;
    public static int balloonTimer;
    /** Frames of the sparkle over the made craft (0 none), and 1 once it has lit. */
    public static int sparkleTimer;
    public static int sparkleShown;
    /** Difficulty of each craft: 500 and more lowers the success rate of a challenge. */
    public static int[] craftDifficulty = {300, 900, 1600, 2200};

    /** Craftsman shown on the challenge and making screens: the person of the chosen resident;
     * index into memberProfiles (name and abilities) and memberSprites (body sheet), which are
     * the person's own. */
    public static int selectedMember;
    public static int[] memberProfiles = java.util.stream.IntStream.range(0, MAX_UNITS).toArray();
    public static int[] memberSprites = faceType;
    public static String[] profileNames = personNames;
    /** [profile][ability 0..3], the person's stats: 0 (skill) and 3 (talent) set the success rate. */
    public static int[][] profileAbilities = personStats;

    /** Per street (小街) of the catalog: the four building numbers it needs (slot 3 the
     * alternative to slot 2, 0 none), and its slot in townPresence. */
    public static int[][] townRequirements = {{3, 2, 5, 6}, {4, 3, 5, 0}};
    public static int[] townSlots = {0, 1};
    /** >0 the street exists in the domain. */
    public static int[] townPresence = new int[streetTotal];
    /** Building type of each building number (0 none). */
    public static byte[] buildingIds;
    /** Buildings of each type in the town. */
    public static int[] buildingCounts = new int[MAX_TYPES];

    /** Event message box: title ("" = 事件), picture (-1 none), 0 block or 1 centred lines. */
    public static String eventTitle = "";
    public static int eventPicture = -1;
    public static int messageAlign;

    public static r[] workshopImages = new r[1];
    public static r balloonImage;
    public static r materialIcons;
    public static r[] eventImages = new r[3];


    /** Ability 0..100 of a craftsman's profile. */
    public static int getAbility(int profile, int ability) {
        return profileAbilities[profile][ability];
    }

    /** The clothes a craftsman is drawn in: the person's. */
    public static int memberPalette(int member) {
        return bodyType[member];
    }

    /** Speech balloon icon (24 by 24, 10 a row of balloonImage) with its top left at (x, y). */
    public static void drawBalloon(Graphics g, int x, int y, int icon) {
        g.drawRegion(balloonImage, x, y, icon % 10 * 24, icon / 10 * 24, 24, 24);
    }

    /** The picture of an event in the message box (none when negative). */
    public static void drawEventPicture(Graphics g, int picture) {
        if (picture >= 0) {
            g.drawRegion(eventImages[picture], 30, 72, 0, 0, 180, 80);
        }
    }

    // Menus 29 to 35, 91, 96 and 97 (tax, ending, new game, chart, traveler register, building
    // detail, news, high scores, room assignment)
    /** 1 once the game was ended through the ending screen 30. */
    public static int gameCleared;
    /** High scores: [0] completion points, [1] the best funds of 15 years; who made them and a mark. */
    public static long[] highScores = new long[2];
    public static String[] highScoreNames = {"", ""};
    public static int[] highScoreMarks = new int[2];
    /** Held at 0 by the high scores while only one of the two records is made. */
    public static int rankingTab;
    /** Map of the game, 0..2. */
    public static int selectedMap;
    /** [founder gender][k] body sheets the founder can take (even sheets male, odd female). */
    public static int[][] faceIds = {{0, 2, 4, 6}, {1, 3, 5, 7}};
    /** 1 while the domain name, 3 while the founder's name is entered; 0 otherwise. */
    public static int inputMode;
    /** Touched item; -1 none. */
    public static int focusedItem = -1;
    /** Visitor type picked in the traveler register (33) or the room assignment (96). */
    public static int selectedTarget;
    /** Resident the view follows; -1 none. */
    public static int trackedResident = -1;
    /** Pan of the view (scrollMode 1) from scrollFrom to scrollTo, the centre of lot scrollBuilding;
     * scrollPhase and scrollTimer time it. */
    public static int scrollMode;
    public static int scrollFromX;
    public static int scrollFromY;
    public static int scrollToX;
    public static int scrollToY;
    public static int scrollBuilding;
    public static int scrollPhase;
    public static int scrollTimer;
    /** Per lot: above 0 in use, 0 when ready (not being built), size in cells. */
    public static int[] buildingActive = new int[MAX_LOTS];
    public static int[] buildingState = new int[MAX_LOTS];
    public static int[] buildingWidth = new int[MAX_LOTS];
    public static int[] buildingHeight = new int[MAX_LOTS];
    /** Per resident: the lot they are at now. */
    public static int[] residentBuilding = new int[MAX_UNITS];
    /** Per lot: residents living there; the free inns found by the room assignment. */
    public static int[] residentCounts = new int[MAX_LOTS];
    public static int candidateCount;
    public static int[] candidates = new int[MAX_LOTS];
    /** Step of the event shown; 0 none. */
    public static int eventStep;
    /** News (かわら版, screen 35): page of six lines, line count, headline and lines. */
    public static int newsPage;
    public static int newsCount = 3;
    public static String newsTitle = "藩内新闻";
    public static String[] newsLines = {"城下町的石高上升了。", "旅客增加了。", "秋天的收获很好。"};
    /** Per type: 石高 shown in the building detail. */
    public static int[] rating = new int[MAX_TYPES];
    /** Screen ids drawn in the last frame. */
    public static int lastMenuId;
    public static int lastSubMenuId;
    public static int subMenuId;
    /** Display settings: [0] the scene of the new-game map preview, [4] the event picture
     * (eventPicture). */
    public static int[] displayParams = new int[8];
    public static r newsImage;
    /** [2] the scene behind the high scores. */
    public static r[] rankingImages = new r[3];

    public static void setDisplay(int param, int value) {
        displayParams[param] = value;
        if (param == 4) {
            eventPicture = value;
        }
    }

    /** Puts the town's cursor on the pan's end, the cell (scrollToX, scrollToY); the view pans there
     * in the town's next frames (update). */
    public static void refreshView() {
        moveCursor(scrollToX, scrollToY);
    }

    /** Shows the town (screen 0) and pans its view from where it stands to the lot: the scroll goes
     * to the centre of the lot's building, for example buildingX 100 and width 30 give 115. */
    public static void panTo(int lot) {
        scrollMode = 1;
        scrollFromX = viewX;
        scrollFromY = viewY;
        scrollToX = buildingX[lot] + buildingWidth[lot] / 2;
        scrollToY = buildingY[lot] + buildingHeight[lot] / 2;
        scrollBuilding = lot;
        scrollPhase = 2;
        scrollTimer = 0;
        screenMode = 0;
        refreshView();
    }

    /** A new game on selectedMap: the town's tables afresh, no time passed, no event waiting,
     * nothing tracked. The founder's name, personNames[0], and look, faceType[0], are kept; the
     * founder's gender is founderGenders[0]. */
    public static void startNewGame() {
        String founder = personNames[0];
        int look = faceType[0];
        init();
        personNames[0] = founder;
        faceType[0] = look;
        residentLooks[0] = (byte) look;
        bodyType[0] = founderGenders[0];
        elapsedWeeks = 0;
        weekTimer = 0;
        refreshTime();
        pendingEvent = 0;
        currentEvent = 0;
        dialogAction = 0;
        gameCleared = 0;
        trackedResident = -1;
        scrollMode = 0;
        screenMode = 0;
    }

    /** Weeks a traveler party stays in the town. */
    static final int STAY_WEEKS = 4;

    /** A row of the residents' tables for a new resident: the first that a party left, else a new one. */
    static int newResident() {
        for (int resident = 0; resident < residentCount; resident++) {
            if (residentStates[resident] == 0) {
                return resident;
            }
        }
        return residentCount++;
    }

    /** Lodges the party of a visitor type at the inn on the lot for STAY_WEEKS weeks: a traveling
     * group whose members, the party's persons, stay there as residents, flagged as travelers of
     * the type (travelerFlags, travelerIds, travelerGroup). Returns the group, or -1 when the
     * tables are full. */
    public static int assignHome(int visitor, int lot) {
        int group = 0;
        while (group < groupStates.length && groupStates[group] > 0) {
            group++;
        }
        int[] party = travelerGroupMembers[visitor];
        if (group == groupStates.length || residentCount + party.length > MAX_UNITS) {
            return -1;
        }
        groupStates[group] = STAY_WEEKS;
        groupVisitorTypes[group] = visitor;
        for (int k = 0; k < party.length; k++) {
            int resident = newResident();
            residentStates[resident] = 1;
            residentPersons[resident] = travelerPerson[party[k]];
            residentHome[resident] = lot;
            residentGroups[resident] = group;
            residentBuilding[resident] = lot;
            travelerFlags[resident] = 1;
            travelerIds[resident] = party[k];
            travelerGroup[party[k]] = visitor;
            groupMembers[group][k] = resident;
        }
        return group;
    }

    // Side menu, build list, research list, system and info menus
    /** Cursor row last used in the submenu of each side-menu entry. */
    public static int[] lastCursor = new int[6];
    /** Remembered scroll offset of each build tab. */
    public static int[] tabOffsets = new int[3];
    /** Overlay over the menus: 9 a popup, 99 the debug nudge of debugX and debugY; 0 none. */
    public static int overlayMode;
    public static int debugX;
    public static int debugY;
    /** The popup of overlay 9: confirm resets its state and timer when popupClosable is 1. */
    public static int popupClosable;
    public static int popupState;
    public static int popupTimer;
    /** Frames a notice shows. */
    static final int POPUP_FRAMES = 40;
    /** Page of the minimap (screen 16). */
    public static int infoPage;
    /** Tab the resident list opens on. */
    public static int lastResidentTab;
    /** Settings row under a touch; -1 none. */
    public static int hoverOption = -1;
    /** 3 once a research has been ordered (screen 26 confirms it). */
    public static int researchPhase;
    /** Fade-out (screen 15) before the notice after saving or quitting: its frames so far, and
     * 1 when it ends the game. */
    public static int fadeTimer;
    public static int quitFlag;

    // Placing a building on the map
    /** 1 while a building is being placed; the kind (buildingKinds) it is of. */
    public static int placing;
    public static int placingKind;
    /** -1 no placement (build list open), 0 choosing the place. */
    public static int placeMode = -1;
    /** Step of the placement (1 once a road's start is fixed), cells built on so far in it, and
     * what a drag moves: 1 the view, 2 the building being placed (0 no drag). */
    public static int placeStep;
    public static int placeCount;
    public static int dragState;
    /** Map cell where the building being placed stands, or a road starts. */
    public static int placeX;
    public static int placeY;

    /** Best 石高 first: the residents living in houses and the shops, at most ten each (lists 3
     * and 4 of screen 12). */
    public static int[] residentTop = new int[10];
    public static int residentTopCount;
    public static int[] shopTop = new int[10];
    public static int shopTopCount;

    /** Rebuilds the build list (listItems) for tabIndex: the types that can be built (state 3 and
     * up) of that tab, in table order; and the last top row of its grid, maxScrollRow. */
    public static void refreshBuildList() {
        listCount = 0;
        for (int i = 0; i < buildingTypeCount; i++) {
            if (facilityStates[i] >= 3 && facilityCategories[i] == tabIndex) {
                listItems[listCount++] = i;
            }
        }
        maxScrollRow = 0;
        if (listCount > 6) {
            maxScrollRow = (listCount - 6) / 2 + listCount % 2;
        }
    }

    /** Starts placing a building of placingKind: it stands first on the cell in the middle of the
     * view, where the town's cursor goes. */
    public static void beginPlacement() {
        pointAt(viewX + GameView.getScreenWidth() / 2, viewY + GameView.getScreenHeight() / 2);
    }

    /** The town's ground as advanceFrame draws it, drawn again while townState is 0. */
    public static r townImage;
    public static int townState;
    /** Frames the view takes to pan to a lot. */
    static final int PAN_FRAMES = 10;
    /** Keys of the town: the arrows and the cell step (x, y) each moves the cursor. */
    static final int[][] CURSOR_KEYS = {{65536, -1, 0}, {131072, 0, -1}, {262144, 1, 0}, {524288, 0, 1}};
    private final KeyInput input = new KeyInput();

    /** Puts the town's cursor on map cell (x, y), kept inside the map: its point (mapCursorX,
     * mapCursorY, the cell's centre) and what the debug panel shows of it (the cell, the lot on it,
     * the last object standing on it); while a building is placed, before a road's start is fixed,
     * the building stands there. */
    static void moveCursor(int x, int y) {
        cursorCellX = Math.max(0, Math.min(mapWidth - 1, x));
        cursorCellY = Math.max(0, Math.min(mapHeight - 1, y));
        mapCursorX = (cursorCellX - cursorCellY) * 28;
        mapCursorY = (cursorCellX + cursorCellY) * 14 + 14;
        selectedCell = cursorCellX + cursorCellY * MAX_MAP_SIZE;
        selectedFacility = tileKinds[cursorCellX][cursorCellY] == 3 ? tileBuildings[cursorCellX][cursorCellY] : -1;
        for (int i = 0; i < objectCount; i++) {
            if (objectSlotUsed[i] == 1 && objectPosX[i] / 1200 == cursorCellX && objectPosY[i] / 1200 == cursorCellY) {
                focusObject = i;
            }
        }
        if (placing == 1 && placeStep == 0) {
            placeX = cursorCellX;
            placeY = cursorCellY;
        }
    }

    /** Puts the town's cursor on the map cell under point (px, py) of the town, whose cells are
     * diamonds 56 by 28 pixels, cell (x, y) centred on ((x - y) * 28, (x + y) * 14 + 14). */
    static void pointAt(int px, int py) {
        moveCursor(Math.floorDiv(px + 2 * py, 56), Math.floorDiv(2 * py - px, 56));
    }

    /** Puts the town's cursor on map cell (x, y) and the middle of the view on it. */
    static void lookAt(int x, int y) {
        moveCursor(x, y);
        viewX = mapCursorX - GameView.getScreenWidth() / 2;
        viewY = mapCursorY - GameView.getScreenHeight() / 2;
    }

    /** The type being placed: the first of placingKind. */
    static int placingType() {
        int type = 0;
        while (buildingKinds[type] != placingKind) {
            type++;
        }
        return type;
    }

    /** The cells {x, y} the building being placed takes: its place, or for a road whose start is
     * fixed (placeStep 1) the straight line from the start, along the longer way, to the cursor. */
    static int[][] placeTiles() {
        int dx = placeStep == 1 ? cursorCellX - placeX : 0;
        int dy = placeStep == 1 ? cursorCellY - placeY : 0;
        if (Math.abs(dx) >= Math.abs(dy)) {
            dy = 0;
        } else {
            dx = 0;
        }
        int[][] tiles = new int[Math.abs(dx + dy) + 1][];
        for (int i = 0; i < tiles.length; i++) {
            tiles[i] = new int[] {placeX + Integer.signum(dx) * i, placeY + Integer.signum(dy) * i};
        }
        return tiles;
    }

    /** Confirm while placing. Every tile (placeTiles) must be free land, and a building needs a
     * free lot, else a notice says it cannot be built here. A road's first confirm fixes its start.
     * Then, when the money pays the price of each tile (else 资金不足): a road's tiles become road
     * and a building gets its lot (addLot), the price is paid in the ledger row of the type's build
     * tab, and the placing ends. */
    static void confirmPlacement() {
        int type = placingType();
        boolean road = placingKind >= 120 && placingKind < 130;
        int[][] tiles = placeTiles();
        boolean free = road || buildingCount < MAX_LOTS;
        for (int[] tile : tiles) {
            free &= tileKinds[tile[0]][tile[1]] == 1;
        }
        int price = Math.max(getBuildCost(type), 0) * tiles.length;
        if (!free) {
            showPopup(0, 0, "现在不可建设");
        } else if (road && placeStep == 0) {
            placeStep = 1;
        } else if (money < price) {
            showPopup(0, 0, "资金不足");
        } else {
            addMoney(-price, facilityCategories[type]);
            for (int[] tile : tiles) {
                if (road) {
                    tileKinds[tile[0]][tile[1]] = 0;
                } else {
                    addLot(type, tile[0], tile[1]);
                }
            }
            placeCount += tiles.length;
            placing = 0;
            placeMode = -1;
            placeStep = 0;
            formStreets();
            collectStats();
            minimapState = 0;
            townState = 0;
        }
    }

    /** Forms each street (小街) whose buildings now stand, by the rule of the street catalog: its
     * first two requirement slots, and the third or the fourth, name a building that is nature
     * (category 6), or of the kinds counted by two that stands twice, or else of category 12. A
     * street formed is marked in streetStates and townPresence, and in the streetMembership of the
     * lots of its buildings. */
    static void formStreets() {
        for (int street = 0; street < streetTotal; street++) {
            boolean[] met = new boolean[4];
            for (int slot = 0; slot < 4; slot++) {
                int type = buildingIds[townRequirements[street][slot]];
                boolean byTwo = Arrays.asList(0, 2, 3, 4, 5, 7, 8, 10).contains(buildingKinds[type]);
                met[slot] = type > 0 && (buildingCategory[type] == 6
                        || (byTwo ? buildingCounts[type] >= 2 : buildingCategory[type] == 12));
            }
            if (met[0] && met[1] && (met[2] || met[3])) {
                streetStates[street] = 1;
                townPresence[townSlots[street]] = 1;
                for (int lot = 0; lot < buildingCount; lot++) {
                    for (int slot = 0; slot < 4; slot++) {
                        streetMembership[lot][street] |= met[slot] && buildingTypes[lot] == buildingIds[townRequirements[street][slot]] ? 1 : 0;
                    }
                }
            }
        }
    }

    /** A new lot of the type on map cell (x, y), standing and ready, in the tables that the lists,
     * the building info, the town summary, the minimap, the tax and the debug panel read. */
    static void addLot(int type, int x, int y) {
        int lot = buildingCount++;
        int kind = buildingKinds[type];
        buildingTypes[lot] = (short) type;
        facilityType[lot] = type;
        lotLevels[lot] = buildingLevels[type];
        facilityLevel[lot] = 1;
        buildingStates[lot] = 1;
        buildingActive[lot] = 1;
        buildingX[lot] = x;
        buildingY[lot] = y;
        buildingWidth[lot] = 1;
        buildingHeight[lot] = 1;
        buildingLabels[lot] = facilityNames[type];
        buildingYields[lot] = getBuildingYield(lot);
        buildingProfits[lot] = 0;
        yearlyUsers[lot] = 0;
        Arrays.fill(streetMembership[lot], 0);
        facilityVisitors[lot] = 0;
        facilityCapacity[lot] = Integer.parseInt(capacityLabels[facilityCapacityTypes[type]]);
        tileKinds[x][y] = 3;
        tileBuildings[x][y] = lot;
        slotBuildings[kind][builtCounts[kind]++] = lot;
        layoutCounts[kind]++;
        buildingCounts[type]++;
        facilityBuilt[kind]++;
    }

    /** The town with no menu over it, each frame (the town's menus hand it on): a pan of the view
     * (scrollPhase 2) moves the middle of the view to the cell (scrollToX, scrollToY) in PAN_FRAMES
     * frames; the arrows move the cursor a cell, the view with it; while a building is placed,
     * confirm builds it (confirmPlacement) and back stops the placing. */
    @Override
    public boolean update() {
        if (scrollMode == 1 && scrollPhase > 0) {
            scrollTimer++;
            viewX = scrollFromX + ((scrollToX - scrollToY) * 28 - GameView.getScreenWidth() / 2 - scrollFromX) * scrollTimer / PAN_FRAMES;
            viewY = scrollFromY + ((scrollToX + scrollToY) * 14 + 14 - GameView.getScreenHeight() / 2 - scrollFromY) * scrollTimer / PAN_FRAMES;
            if (scrollTimer >= PAN_FRAMES) {
                scrollPhase = 0;
            }
        }
        for (int[] key : CURSOR_KEYS) {
            if (input.isRepeated(key[0])) {
                lookAt(cursorCellX + key[1], cursorCellY + key[2]);
            }
        }
        if (placing == 1 && input.isTriggered(1048576)) {
            confirmPlacement();
        } else if (placing == 1 && input.isTriggered(4194304)) {
            placing = 0;
            placeMode = -1;
        }
        return true;
    }

    /** A touch on the town (the town's menus hand it on). A drag moves the view, and with it the
     * building being placed, which stays in the middle; a drag that began on that building, or that
     * lengthens a road, moves the cursor (the building or the road's end) under the finger. A tap
     * puts the cursor on the cell; while placing, a tap on the building, or on a road's start,
     * confirms; else a tap on a lot opens the info of the resident who lives there if it is a house
     * (the last one), else of the building. */
    @Override
    public boolean pulse(InputEvent event) {
        int px = viewX + event.x;
        int py = viewY + event.y;
        if (event.action == 8) {
            // On the first move of a drag, where the touch went down decides what it drags.
            if (dragState == 0) {
                int x = (int) (px - event.dx);
                int y = (int) (py - event.dy);
                boolean onBuilding = Math.floorDiv(x + 2 * y, 56) == cursorCellX && Math.floorDiv(2 * y - x, 56) == cursorCellY;
                dragState = placing == 1 && (onBuilding || placeStep == 1) ? 2 : 1;
            }
            if (dragState == 2) {
                pointAt(px, py);
            } else {
                viewX -= (int) event.dx;
                viewY -= (int) event.dy;
                if (placing == 1) {
                    pointAt(viewX + GameView.getScreenWidth() / 2, viewY + GameView.getScreenHeight() / 2);
                }
            }
        } else if (event.action == 5) {
            int cell = selectedCell;
            pointAt(px, py);
            if (placing == 1 && (cell == selectedCell || placingKind >= 120 && placingKind < 130 && placeStep == 0)) {
                confirmPlacement();
            } else if (placing == 0 && selectedFacility >= 0) {
                int resident = -1;
                for (int i = 0; i < residentCount && buildingCategory[buildingTypes[selectedFacility]] == 1; i++) {
                    resident = residentStates[i] > 0 && residentHome[i] == selectedFacility ? i : resident;
                }
                if (resident >= 0) {
                    selectedResident = resident;
                    craftMode = 0;
                    initMode(10);
                } else {
                    selectedLot = selectedFacility;
                    initMode(11);
                }
            }
        } else {
            dragState = 0;
        }
        return false;
    }

    /** Writes the town into the file of save slot 0, 1, ... (SaveManager.recordNames[0][1 + slot]):
     * first the slot's title and date (the domain's name, elapsedWeeks), then its counts and
     * amounts, then its tables whole (SaveManager.write). */
    public static void saveGame(int slot) {
        File file = SaveManager.file(1 + slot);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeUTF(domainName);
            out.writeInt(elapsedWeeks);
            out.writeLong(money);
            out.writeLong(totalYield);
            out.writeLong(finalFunds);
            SaveManager.write(out, new int[] {weekTimer, selectedMap, mapWidth, mapHeight, residentCount, buildingCount,
                objectCount, taxIncome, gameCleared, townLevel, townRank, townTitleIndex, founderLook, pendingEvent,
                completionPoints});
            for (Object table : savedTables()) {
                SaveManager.write(out, table);
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        saveTitles[slot] = domainName;
        saveWeeks[slot] = elapsedWeeks;
    }

    /** The tables a save keeps whole: money, materials and research; the persons and residents;
     * the travelers; the lots; the map; the crafts; the ledger and the history. */
    static Object[] savedTables() {
        return new Object[] {materialPoints, facilityStates, researchProgress, facilityTimers, tutorialShown, counters,
            buildingLevels, usageCounts, personNames, faceType, bodyType, personStats, jobLevels, jobExperience,
            originalJob, residentKind, personPresence, residentStates, residentPersons, residentHome, residentJobs,
            residentLooks, residentGroups, residentMoney, residentJobDays, residentExtras, residentBuilding, rides,
            travelerFlags, travelerIds, travelerGroup, travelerState, visitorVisits, visitorWallets, visitorProgress,
            groupStates, groupMembers, groupVisitorTypes, groupSize, visitorPresence, objectSlotUsed, objectCharacter,
            objectMode, objectStop, objectTimer, objectAction, objectAim, objectGoalType, objectRouteClear, objectAura,
            objectNonCount, objectBlock, objectGroup, objectHome, objectAnim, objectSubState, objectPosX, objectPosY,
            objectJob, objectJobExp, pathX, pathY, pathLength, obstacleIndex, buildingTypes, lotLevels,
            buildingStates, buildingX, buildingY, buildingLabels, buildingYields, buildingProfits, buildingPriceBonus,
            buildingYieldBonus, buildingActive, buildingState, buildingWidth, buildingHeight, residentCounts,
            yearlyUsers, streetMembership, buildingVariant, facilityType, facilityLevel, facilityVisitors,
            facilityCapacity, facilityPeakMax, facilityMs, builtCounts, layoutCounts, slotBuildings, buildingCounts,
            facilityBuilt, streetStates, townPresence, tileKinds, tileBuildings, groundLayer, tileLayer, objectLayer,
            mapIndex, mapData, tileHeights, cellKind, cellObject, artifactState, craftLevels, craftUsesLeft,
            guideUnlocked, founderGenders, ledger, yieldHistory, yearlySales, yieldParts};
    }

    /** Reads the title and date of each save slot that has a readable file into saveTitles and
     * saveWeeks; "--" and 0 for the others. */
    public static void readSaveTitles() {
        for (int slot = 0; slot < SaveManager.recordNames[0].length - 1; slot++) {
            File file = SaveManager.file(1 + slot);
            saveTitles[slot] = "--";
            saveWeeks[slot] = 0;
            if (file.exists()) {
                try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                    saveTitles[slot] = in.readUTF();
                    saveWeeks[slot] = in.readInt();
                } catch (IOException ex) {
                    // A slot that cannot be read shows as empty.
                    saveTitles[slot] = "--";
                }
            }
        }
    }

    /** At the ending (screen 30) and before the high scores (screen 91): a game that was ended
     * (gameCleared 1) puts its final funds, those of its fifteen years, in the best funds
     * (highScores[1]) when they beat them, and the records are written with the settings. */
    public static void prepareRecords() {
        if (gameCleared == 1 && finalFunds > highScores[1]) {
            highScores[1] = finalFunds;
            highScoreNames[1] = domainName;
            try {
                SaveManager.getInstance().saveSettings();
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
        }
    }

    /** Works out the 石高 by source (yieldParts [1] residents, [2] shops, [3] plants, [4] made
     * crafts; [0] the base stays) and totalYield. */
    public static void collectStats() {
        Arrays.fill(yieldParts, 1, 5, 0);
        for (int lot = 0; lot < buildingCount; lot++) {
            int category = buildingCategory[buildingTypes[lot]];
            if (buildingStates[lot] > 0 && category != 1) {
                buildingYields[lot] = getBuildingYield(lot);
                yieldParts[category == 6 ? 3 : 2] += buildingYields[lot];
            }
        }
        for (int resident = 0; resident < residentCount; resident++) {
            if (residentStates[resident] > 0) {
                yieldParts[1] += residentYield(resident);
            }
        }
        for (int craft = 0; craft < artifactCount; craft++) {
            if (artifactState[craft] == 3) {
                yieldParts[4] += getArtifactYield(craft);
            }
        }
        totalYield = yieldParts[0] + yieldParts[1] + yieldParts[2] + yieldParts[3] + yieldParts[4];
    }

    /** Ranks what collectStats gathered: residentTop (living in a house) by residentYield and
     * shopTop (standing, category other than 1, 4 and 5) by buildingYields. */
    public static void sortStats() {
        List<Integer> residents = new ArrayList<>();
        for (int i = 0; i < residentCount; i++) {
            if (residentStates[i] > 0 && residentHome[i] >= 0
                    && buildingCategory[buildingTypes[residentHome[i]]] == 1) {
                residents.add(i);
            }
        }
        residents.sort((a, b) -> residentYield(b) - residentYield(a));
        residentTopCount = Math.min(10, residents.size());
        for (int k = 0; k < residentTopCount; k++) {
            residentTop[k] = residents.get(k);
        }
        List<Integer> shops = new ArrayList<>();
        for (int lot = 0; lot < buildingCount; lot++) {
            int category = buildingCategory[buildingTypes[lot]];
            if (buildingStates[lot] > 0 && category > 0 && category != 1 && category != 4 && category != 5) {
                shops.add(lot);
            }
        }
        shops.sort((a, b) -> buildingYields[b] - buildingYields[a]);
        shopTopCount = Math.min(10, shops.size());
        for (int k = 0; k < shopTopCount; k++) {
            shopTop[k] = shops.get(k);
        }
    }

    /** The town's form opens with nothing being placed, the cursor and the view on the middle of
     * the map, and the town's menus over it: a CityMenuScreen of type 9. */
    @Override
    public boolean initialize() throws IOException {
        super.initialize();
        placing = 0;
        townState = 0;
        lookAt(mapWidth / 2, mapHeight / 2);
        CityMenuScreen.open(9);
        return true;
    }

    @Override
    public boolean isOpaque() {
        return true;
    }

    /** The town as the view shows it (viewX, viewY at the top left): its ground, the map cells as
     * diamonds (pointAt; road, land, river, lot) drawn into townImage while townState is 0; the
     * cursor's cell, or the cells of the building being placed (white where free land, red where
     * not); then back to front the buildings on their lots and the one being placed; with no menu
     * over the town, a touch area over it all (type 1). */
    @Override
    public void advanceFrame(Graphics g) {
        g.setColor(0x285a28);
        g.fillRect(0, 0, GameView.getScreenWidth(), GameView.getScreenHeight());
        if (townState == 0) {
            int[] colors = {0xb4aa96, 0x78aa5a, 0x5082c8, 0x967850};
            townImage = new r((mapWidth + mapHeight) * 28, (mapWidth + mapHeight) * 14);
            Graphics ground = townImage.getGraphics();
            for (int x = 0; x < mapWidth; x++) {
                for (int y = 0; y < mapHeight; y++) {
                    fillCell(ground, x, y, colors[tileKinds[x][y] % 4], mapHeight * 28, 0);
                }
            }
            townState = 1;
        }
        g.drawRegion(townImage, -mapHeight * 28 - viewX, -viewY, 0, 0, townImage.getWidth(), townImage.getHeight());
        int[][] tiles = placing == 1 ? placeTiles() : new int[][] {{cursorCellX, cursorCellY}};
        for (int[] tile : tiles) {
            fillCell(g, tile[0], tile[1], placing == 0 ? 0xf0e68c : tileKinds[tile[0]][tile[1]] == 1 ? 0xffffff : 0xff5050, -viewX, -viewY);
        }
        for (int y = 0; y < mapHeight; y++) {
            for (int x = 0; x < mapWidth; x++) {
                int type = tileKinds[x][y] == 3 ? buildingTypes[tileBuildings[x][y]] : -1;
                type = placing == 1 && placingKind < 120 && x == placeX && y == placeY ? placingType() : type;
                if (type >= 0) {
                    g.drawScaledImage(billImages[type], (x - y) * 28 - 16 - viewX, (x + y) * 14 - 6 - viewY, 32, 28, 0, 0, 16, 16);
                }
            }
        }
        if (screenMode == 0 && mainMenuOpen == 0) {
            DrawHelper.addTouchArea(g, 1, 0, 0, GameView.getScreenWidth(), GameView.getScreenHeight(), 0, TouchParams.create());
        }
    }

    /** Fills the diamond of map cell (x, y) in the colour, the town's point (0, 0) at (ox, oy), in
     * rows of two pixels with a pixel left between cells. */
    static void fillCell(Graphics g, int x, int y, int color, int ox, int oy) {
        int left = (x - y) * 28 - 28 + ox;
        int top = (x + y) * 14 + oy;
        g.setColor(color);
        for (int row = 0; row < 14; row++) {
            int half = Math.min(row, 13 - row) * 4 + 4;
            g.fillRect(left + 29 - half, top + row * 2, half * 2 - 2, 2);
        }
    }

    /** Reads back the town that saveGame wrote into slot 0, over the tables as they are; false
     * when there is none. */
    public static boolean loadGame() {
        File file = SaveManager.file(1);
        if (!file.exists()) {
            return false;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            domainName = in.readUTF();
            elapsedWeeks = in.readInt();
            money = in.readLong();
            totalYield = in.readLong();
            finalFunds = in.readLong();
            int[] counts = new int[15];
            SaveManager.read(in, counts);
            weekTimer = counts[0];
            selectedMap = counts[1];
            mapWidth = counts[2];
            mapHeight = counts[3];
            residentCount = counts[4];
            buildingCount = counts[5];
            objectCount = counts[6];
            taxIncome = counts[7];
            gameCleared = counts[8];
            townLevel = counts[9];
            townRank = counts[10];
            townTitleIndex = counts[11];
            founderLook = counts[12];
            pendingEvent = counts[13];
            completionPoints = counts[14];
            for (Object table : savedTables()) {
                SaveManager.read(in, table);
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        refreshTime();
        saveTitles[0] = domainName;
        saveWeeks[0] = elapsedWeeks;
        minimapState = 0;
        return true;
    }

    // The town's clock and the events of the year: the annual tax (29), the ending (30), the news (35)
    /** Frames a week lasts while the town shows, and the frames of the week so far. */
    static final int WEEK_FRAMES = 60;
    public static int weekTimer;
    /** Points one of each ending statistic (scoreValues [1..9]) is worth; the final funds give a
     * tenth of their amount. */
    public static int[] scoreRates = {0, 1000, 500, 300, 5000, 10, 1, 2000, 1000, 3000};
    /** The news at the turn of summer, autumn and winter: the headline, then the lines. Summer's
     * starts the summer event (eventType 1). */
    public static String[][] seasonNews = {
        {"初夏的新闻", "夏天到了。", "天气越来越热了。", "河边有很多人纳凉。", "夏祭的准备开始了。",
            "居民们干劲十足。", "店铺的生意很好。", "夏之间居民的能力会提升。"},
        {"秋天的新闻", "秋天的收获很好。", "旅客增加了。", "城下町的石高上升了。"},
        {"冬天的新闻", "下雪了。", "请注意防火。"}};

    /** The town's clock, called each frame while the town shows with no menu open. It runs the
     * event left for the town (3 the earthquake, 7 the annual tax, 8 the town grows, 11 the
     * ending); once the town's growth has started (currentEvent 8) the town reaches the next level
     * (the event box's action 2); else a week passes every WEEK_FRAMES calls. Each week starts the
     * ledger's week anew, the town goes shopping (goShopping) and the parties whose stay has ended
     * leave their inn; each month starts the ledger's month too and books the upkeep of the standing
     * buildings, each year its year too and books their yearly profit, in the ledger row of their
     * build tab. A new year puts the year's 石高 and sales into the fifteen years' history, starts
     * the lots' profits and users afresh and leaves the tax;
     * once the clock has reached fifteen years the ending comes instead, until the game has been
     * ended. The turn of another season brings the news; at the turn of any other month the town
     * grows when its 石高 has reached the next level's mark, or else a newcomer moves in, or else
     * travelers arrive. */
    public static void passTime() {
        if (pendingEvent > 0) {
            runEvent();
        } else if (currentEvent == 8) {
            currentEvent = 0;
            townLevel = Math.min(townLevel + 1, townTitles.length);
            townTitleIndex = townLevel - 1;
            dialogAction = 2;
            showMessage(domainName + "成为了「" + townTitles[townTitleIndex] + "」!!", 0);
        } else if (++weekTimer >= WEEK_FRAMES) {
            weekTimer = 0;
            elapsedWeeks++;
            refreshTime();
            int periods = elapsedWeeks % 48 == 0 ? 3 : elapsedWeeks % 4 == 0 ? 2 : 1;
            for (int[][] row : ledger) {
                for (int[] side : row) {
                    Arrays.fill(side, 3 - periods, 3, 0);
                }
            }
            goShopping();
            for (int group = 0; group < groupStates.length; group++) {
                if (groupStates[group] > 0 && --groupStates[group] == 0) {
                    for (int resident = 0; resident < residentCount; resident++) {
                        if (residentGroups[resident] == group) {
                            residentStates[resident] = 0;
                            residentHome[resident] = -1;
                            residentGroups[resident] = -1;
                            travelerFlags[resident] = 0;
                        }
                    }
                }
            }
            for (int lot = 0; lot < buildingCount; lot++) {
                int type = buildingTypes[lot];
                if (buildingStates[lot] > 0 && periods >= 2) {
                    addMoney(-upkeepCosts[type], facilityCategories[type]);
                }
                if (buildingStates[lot] > 0 && periods == 3) {
                    addMoney(buildingProfits[lot], facilityCategories[type]);
                }
            }
            if (elapsedWeeks % 48 == 0) {
                collectStats();
                System.arraycopy(yieldHistory, 0, yieldHistory, 1, yieldHistory.length - 1);
                System.arraycopy(yearlySales, 0, yearlySales, 1, yearlySales.length - 1);
                yieldHistory[0] = (int) totalYield;
                yearlySales[0] = 0;
                for (int lot = 0; lot < buildingCount; lot++) {
                    yearlySales[0] += buildingStates[lot] > 0 ? Math.max(buildingProfits[lot], 0) : 0;
                }
                Arrays.fill(buildingProfits, 0);
                Arrays.fill(yearlyUsers, 0);
            }
            if (elapsedWeeks >= 15 * 48 && gameCleared == 0) {
                triggerEvent(11, 1, 0);
            } else if (elapsedWeeks % 48 == 0) {
                triggerEvent(7, 0, 0);
            } else if (elapsedWeeks % 12 == 0) {
                String[] news = seasonNews[elapsedWeeks % 48 / 12 - 1];
                newsTitle = news[0];
                newsLines = Arrays.copyOfRange(news, 1, news.length);
                newsCount = newsLines.length;
                newsPage = 0;
                eventType = elapsedWeeks % 48 == 12 ? 1 : 0;
                screenMode = 35;
            } else if (elapsedWeeks % 4 == 0) {
                if (townLevel <= townLevelMarks.length && totalYield >= townLevelMarks[townLevel - 1]) {
                    triggerEvent(8, 0, 0);
                } else if (!moveIn()) {
                    lodgeTravelers();
                }
            }
        }
    }

    /** The week's shopping. Every resident of the town and every lodging party is a customer of the
     * standing shops (lots whose goods have a price, productPrice): each goes to a shop of its own
     * that week, or on to the next with room (facilityCapacity users a week). A customer whose
     * wallet holds the goods price pays it, and the shop counts a user (facilityVisitors this week,
     * yearlyUsers, and usageCounts of its type, whose thresholds raise the type's level and its
     * lots' up to 5) and the price as profit; a resident short of money works the week instead and
     * earns its income (residentIncome). */
    static void goShopping() {
        List<Integer> shops = new ArrayList<>();
        for (int lot = 0; lot < buildingCount; lot++) {
            facilityVisitors[lot] = 0;
            if (buildingStates[lot] > 0 && productPrice(0, lot) > 0) {
                shops.add(lot);
            }
        }
        for (int customer = 0; customer < residentCount + groupStates.length; customer++) {
            boolean party = customer >= residentCount;
            int group = customer - residentCount;
            if (party ? groupStates[group] == 0 : residentStates[customer] == 0 || residentGroups[customer] >= 0) {
                continue;
            }
            int[] wallets = party ? visitorWallets : residentMoney;
            int owner = party ? groupVisitorTypes[group] : customer;
            int shop = -1;
            for (int k = 0; k < shops.size() && shop < 0; k++) {
                shop = shops.get((customer + elapsedWeeks + k) % shops.size());
                shop = facilityVisitors[shop] < facilityCapacity[shop] ? shop : -1;
            }
            int price = shop >= 0 ? productPrice(0, shop) : 0;
            if (shop >= 0 && wallets[owner] >= price) {
                wallets[owner] -= price;
                buildingProfits[shop] += price;
                yearlyUsers[shop]++;
                facilityVisitors[shop]++;
                int type = buildingTypes[shop];
                usageCounts[type]++;
                if (buildingLevels[type] < 5 && usageCounts[type] >= levelThresholds[type][buildingLevels[type] - 1]) {
                    buildingLevels[type]++;
                    for (int lot = 0; lot < buildingCount; lot++) {
                        lotLevels[lot] = buildingTypes[lot] == type ? buildingLevels[type] : lotLevels[lot];
                    }
                }
            } else if (!party) {
                residentMoney[customer] += residentIncome(customer);
            }
        }
    }

    /** The first lot of the category (1 a house, 8 an inn) that is in use and ready, with room: fewer
     * residents than it holds (facilityCapacity) for a house, nobody for an inn; -1 none. */
    static int lotWithRoom(int category) {
        for (int lot = 0; lot < buildingCount; lot++) {
            int type = buildingTypes[lot];
            if (buildingActive[lot] > 0 && buildingState[lot] == 0 && buildingCategory[type] == category) {
                int room = category == 1 ? facilityCapacity[lot] : 1;
                for (int r = 0; r < residentCount; r++) {
                    room -= residentStates[r] > 0 && residentHome[r] == lot ? 1 : 0;
                }
                if (room > 0) {
                    return lot;
                }
            }
        }
        return -1;
    }

    /** A newcomer moves into the first house with room: the first of the town's people (the
     * founder, person 0, first) who does not live in the town yet, with the job they came with; the
     * event box tells of it (action 1). False when nobody waits or no house has room. */
    static boolean moveIn() {
        int lot = lotWithRoom(1);
        for (int person = 0; lot >= 0 && person < MAX_UNITS && residentCount < MAX_UNITS; person++) {
            boolean living = personNames[person] == null || residentKind[person] != 0;
            for (int r = 0; r < residentCount; r++) {
                living |= residentStates[r] > 0 && residentPersons[r] == person;
            }
            if (!living) {
                int resident = newResident();
                residentStates[resident] = 1;
                residentPersons[resident] = person;
                residentHome[resident] = lot;
                residentGroups[resident] = -1;
                residentJobs[resident] = (byte) originalJob[person];
                residentLooks[resident] = (byte) faceType[person];
                residentBuilding[resident] = lot;
                jobLevels[person][originalJob[person]] = 1;
                jobExperience[person][originalJob[person]] = 1;
                selectedResident = resident;
                collectStats();
                dialogAction = 1;
                showMessage("新居民" + personNames[person] + "搬迁过来了!!", 0);
                return true;
            }
        }
        return false;
    }

    /** Money each member of a traveler party brings on a visit, and how far a visit takes the party
     * towards its goal. */
    static final int MEMBER_WALLET = 500;
    static final int VISIT_PROGRESS = 10;

    /** Travelers arrive: the party of the first visitor type after the one that came last
     * (currentTraveler), with none of its parties in the town, lodges at the first free inn
     * (assignHome). The visit is counted, the party's wallet is what its members bring, it comes
     * VISIT_PROGRESS nearer its goal and enters the register; the event box tells of it (action
     * 3, the party's greeting). */
    static void lodgeTravelers() {
        int lot = lotWithRoom(8);
        int first = visitorVisits[currentTraveler] > 0 ? currentTraveler + 1 : 0;
        for (int k = 0; lot >= 0 && k < travelerCount; k++) {
            int visitor = (first + k) % travelerCount;
            boolean inTown = false;
            for (int group = 0; group < groupStates.length; group++) {
                inTown |= groupStates[group] > 0 && groupVisitorTypes[group] == visitor;
            }
            if (!inTown && assignHome(visitor, lot) >= 0) {
                currentTraveler = visitor;
                visitorVisits[visitor]++;
                visitorWallets[visitor] = visitorPartySizes[visitor] * MEMBER_WALLET;
                visitorProgress[visitor] = Math.min(visitorProgress[visitor] + VISIT_PROGRESS, visitorGoals[visitor]);
                travelerState[visitor] = Math.max(travelerState[visitor], 2);
                collectStats();
                dialogAction = 3;
                showMessage(travelerGroupNames[visitor] + "一行来到了" + domainName + "!!", 0);
                return;
            }
        }
    }

    /** Opens the screen of the event left for the town: the event box of the earthquake (3) or of
     * the town's growth (8), whose close makes the event current and starts its effect; the annual
     * tax (29) with the house types and the tax of the residents living in them (the type's rate of
     * their 石高); or the ending (30) with the statistics of the game and their points. */
    public static void runEvent() {
        if (pendingEvent == 3 || pendingEvent == 8) {
            showMessage(pendingEvent == 3 ? "地震发生了!!" : "城下町规模上升!!", 0);
            return;
        }
        if (pendingEvent == 7) {
            listCount = 0;
            taxIncome = 0;
            for (int type = 0; type < buildingTypeCount; type++) {
                if (buildingCategory[type] == 1) {
                    listItems[listCount++] = type;
                }
            }
            for (int r = 0; r < residentCount; r++) {
                if (residentStates[r] > 0 && residentHome[r] >= 0 && buildingCategory[buildingTypes[residentHome[r]]] == 1) {
                    taxIncome += residentIncome(r) * facilityRates[buildingTypes[residentHome[r]]][0] / 100;
                }
            }
            initMode(29);
        } else {
            collectStats();
            Arrays.fill(scoreValues, 0);
            for (int r = 0; r < residentCount; r++) {
                if (residentStates[r] > 0) {
                    scoreValues[1]++;
                    scoreValues[6] += residentMoney[r];
                    scoreValues[9] += rides[r][2] > 0 ? 1 : 0;
                }
            }
            for (int type = 0; type < buildingTypeCount; type++) {
                scoreValues[2] += builtCounts[buildingKinds[type]] > 0 ? 1 : 0;
            }
            for (int lot = 0; lot < buildingCount; lot++) {
                scoreValues[3] += buildingStates[lot] > 0 && buildingCategory[buildingTypes[lot]] == 2 ? lotLevels[lot] : 0;
            }
            for (int street = 0; street < streetTotal; street++) {
                scoreValues[4] += streetStates[street] > 0 ? 1 : 0;
            }
            scoreValues[5] = (int) totalYield;
            for (int craft = 0; craft < artifactCount; craft++) {
                scoreValues[7] += artifactState[craft] == 3 ? 1 : 0;
            }
            for (int visits : visitorVisits) {
                scoreValues[8] += visits;
            }
            finalFunds = money;
            scorePoints[0] = (int) (finalFunds / 10);
            completionPoints = scorePoints[0];
            for (int i = 1; i < 10; i++) {
                scorePoints[i] = scoreValues[i] * scoreRates[i];
                completionPoints += scorePoints[i];
            }
            subState = 0;
            awaitingConfirm = 0;
            initMode(30);
        }
        pendingEvent = 0;
    }

    /** The town's clock for research, run every frame the town is shown: each type under research
     * (progress above 0) moves on by one; at researchDuration it is done: the type can be built
     * (state 3), and the side menu's 建设 entry gets its badge. */
    public static void advanceResearch() {
        for (int type = 0; type < buildingTypeCount; type++) {
            if (researchProgress[type] > 0 && ++researchProgress[type] >= researchDuration) {
                researchProgress[type] = 0;
                facilityStates[type] = 3;
                menuAlerts[0] = 1;
                showPopup(0, 0, "『" + facilityNames[type] + "』的研究完成");
            }
        }
    }
}
