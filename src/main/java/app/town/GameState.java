package app.town;

import java.util.Random;

import ralrarex.android.ui.Graphics;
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
    public static byte[] unitFlags;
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
    public static int viewX;
    public static int viewY;
    public static int mapCursorX;
    public static int mapCursorY;
    public static int scrollX;
    public static int scrollY;
    public static int cursorIndex;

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

    /** Makes the tables of the town. */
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
        unitFlags = new byte[MAX_UNITS];
        unitImageIndex = new int[MAX_UNITS];

        facilityNames = new String[MAX_TYPES];
        facilityStates = new int[MAX_TYPES];
        facilityCategories = new int[MAX_TYPES];
        facilityTypes = new int[MAX_TYPES];
        buildingKinds = new int[MAX_TYPES];
        facilityPrices = new int[MAX_TYPES];
        kindDiscounts = new int[MAX_TYPES];
        facilityRanks = new int[MAX_TYPES];
        pointType = new int[MAX_TYPES];
        buildingLevels = new int[MAX_TYPES];
        anchorX = new int[MAX_TYPES];
        anchorY = new int[MAX_TYPES];
        facilityLookup = new int[MAX_TYPES];
        buildingSourcePositions = new int[MAX_TYPES][2];
        buildingWidths = new int[MAX_TYPES];
        buildingHeights = new int[MAX_TYPES];
        researchProgress = new int[MAX_TYPES];
        String[] names = {"道路", "田地", "民家", "商店", "寺院", "水井", "树木", "茶屋"};
        int[] categories = {0, 0, 1, 1, 2, 2, 0, 1};
        int[] prices = {10, 100, 300, 500, 1000, 200, -1, 400};
        int[] states = {3, 3, 3, 3, 1, 3, 3, 3};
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
        researchDuration = 120;
        materialNames = new String[] {"农业", "商业", "工业", "文化"};
        materialPoints = new int[] {100, 100, 100, 100};
        money = 5000;
        rankings = new int[] {999};
        mapWidth = 10;
        mapHeight = 10;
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

    /** A w by h window centred in the 240 by 240 layout, the title in a bar along its top; style 0
     * has the lighter body. */
    public static void drawTitleWindow(Graphics g, int w, int h, int style, String title) {
        int x = (240 - w) / 2;
        int y = (240 - h) / 2;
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
}
