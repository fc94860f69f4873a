package app.layout;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

import app.town.GameState;
import app.town.TitleForm;
import ralrarex.android.app.Form;
import ralrarex.android.ui.IApplication;
import ralrarex.android.ui.s;
import app.town.FrameLoop;

/**
 * Keeps the system data and the save slot in files of the app, the image packs, the town's form,
 * and asks the version server.
 */
public final class SaveManager {
    private static SaveManager instance;
    /** Labels of the command keys. */
    public static String[] buttonLabels = {"", "决定", "返回"};
    /** [0] the data files (system data, save slot); [1] the image packs. */
    public static String[][] recordNames = {
        {"system.sav", "slot0.sav"},
        {"load.dat", "com.dat", "comtouch.dat", "title.dat", "menu.dat"}};
    /** Images of the menu pack kept decoded: the build tabs, then the side menu entries. */
    public static int[] tabs = {0, 1, 2};
    public static int[] menuIds = {3, 4, 5, 6, 7, 8};
    private static String networkError = "";

    /** The system data: values[0] data version, [4] boots until the version check, [13] text
     * language; states[6..11] the settings (BaseForm.getValue), [14] the side view's state. */
    public SaveState saveState;
    /** The loaded game's settings: values[3] is 1 while key input is on. */
    public SaveState loadedState = new SaveState();
    public GameState session = new GameState();
    /** The form the boot hands over to: the title. */
    public Form engine = new TitleForm();
    public s comPack;
    public s comTouchPack;
    public s billPack;
    public s birdPack;
    public s bodyPack;
    public s bodyOptionPack;
    public s eventPack;
    public s facePack;
    public s mapPack;
    public s otherPack;
    public s seasonPack;
    public s titlePack;
    public s menuPack;

    public static final class SaveState {
        public int[] values = new int[16];
        public int[] states = new int[16];
    }

    private SaveManager() {
        loadedState.values[3] = 1;
    }

    public static SaveManager getInstance() {
        if (instance == null) {
            instance = new SaveManager();
        }
        return instance;
    }

    public static int max(int a, int b) {
        return Math.max(a, b);
    }

    /** The file of the record, recordNames[0][record]: 0 the system data, 1 on the save slots. */
    public static File file(int record) {
        return new File(IApplication.getInstance().getFilesDir(), recordNames[0][record]);
    }

    /** False when there is no system data yet. With the settings come the records of the endings
     * (the high scores, each map's best points and trophy), and the titles of the save slots. */
    public boolean loadSystemData() throws IOException {
        if (!file(0).exists()) {
            return false;
        }
        DataInputStream in = new DataInputStream(new FileInputStream(file(0)));
        try {
            saveState = new SaveState();
            read(in, saveState.values);
            read(in, saveState.states);
            for (Object table : records()) {
                read(in, table);
            }
        } finally {
            in.close();
        }
        GameState.readSaveTitles();
        return true;
    }

    /** The records the endings write, kept with the settings. */
    private static Object[] records() {
        return new Object[] {GameState.highScores, GameState.highScoreNames, GameState.highScoreMarks,
            GameState.mapBestPoints, GameState.mapTrophies};
    }

    /** Reads a table that write wrote back into the table, which has its shape. */
    public static void read(DataInputStream in, Object into) throws IOException {
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            if (into instanceof int[]) {
                ((int[]) into)[i] = in.readInt();
            } else if (into instanceof short[]) {
                ((short[]) into)[i] = (short) in.readInt();
            } else if (into instanceof byte[]) {
                ((byte[]) into)[i] = (byte) in.readInt();
            } else if (into instanceof long[]) {
                ((long[]) into)[i] = in.readLong();
            } else if (into instanceof String[]) {
                ((String[]) into)[i] = in.readBoolean() ? in.readUTF() : null;
            } else {
                read(in, ((Object[]) into)[i]);
            }
        }
    }

    /** Writes a table whole: its length, then each entry: an int, short or byte as an int, a long,
     * a text (or none), or a row of a table of tables written the same way. */
    public static void write(DataOutputStream out, Object from) throws IOException {
        int count = Array.getLength(from);
        out.writeInt(count);
        for (int i = 0; i < count; i++) {
            Object value = Array.get(from, i);
            if (value instanceof Long) {
                out.writeLong((Long) value);
            } else if (value instanceof Number) {
                out.writeInt(((Number) value).intValue());
            } else if (from instanceof String[]) {
                out.writeBoolean(value != null);
                if (value != null) {
                    out.writeUTF((String) value);
                }
            } else {
                write(out, value);
            }
        }
    }

    public void saveSystemData() throws IOException {
        DataOutputStream out = new DataOutputStream(new FileOutputStream(file(0)));
        try {
            write(out, saveState.values);
            write(out, saveState.states);
            for (Object table : records()) {
                write(out, table);
            }
        } finally {
            out.close();
        }
    }

    /** The system data of a first launch: the version check after eight boots. */
    public void initSaveState() {
        saveState = new SaveState();
        saveState.values[4] = 8;
    }

    /** Deletes the save slot. */
    public void clearSlot() throws IOException {
        if (file(1).exists() && !file(1).delete()) {
            throw new IOException("cannot delete " + file(1));
        }
        GameState.readSaveTitles();
    }

    /** Asks the version server, whose address the asset settings.properties gives. */
    public static byte[] requestData(String user, String version) throws Exception {
        Properties settings = new Properties();
        InputStream in = ralrarex.android.c.h.b("settings.properties");
        try {
            settings.load(in);
        } finally {
            in.close();
        }
        URL url = new URL(settings.getProperty("version.server") + "?user=" + user + "&version=" + version);
        HttpURLConnection http = (HttpURLConnection) url.openConnection();
        http.setConnectTimeout(5000);
        http.setReadTimeout(5000);
        try {
            if (http.getResponseCode() != 200) {
                throw new IOException("HTTP " + http.getResponseCode());
            }
            return readAll(http.getInputStream());
        } catch (IOException ex) {
            networkError = "通信エラーが発生しました。";
            throw ex;
        } finally {
            http.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The message for the last failed request. */
    public static String getNetworkError() {
        return networkError;
    }

    /** Purchases: flags[11] unlocks the speed setting. The stand-in has nothing bought. */
    public Progress progress = new Progress();

    public static final class Progress {
        public int[] flags = new int[16];
    }

    /** The settings (BaseForm.getValue) are part of the system data, and so are the records. */
    public void saveSettings() throws IOException {
        saveSystemData();
    }

    /** {left, right} of column col of two equal columns from x1 to x2. */
    public int[] columnBounds(int x1, int x2, int col) {
        int w = (x2 - x1) / 2;
        return new int[] {x1 + col * w, x1 + (col + 1) * w};
    }

    /** The mode the title menu chose for the game being started. */
    public static int startMode;
    /** Name of the save slot in use; empty for a new game. */
    public String saveName = "";

    public void setSaveName(String name) {
        saveName = name;
    }

    /** Whether the form is the top of the form stack. */
    public static boolean isCurrentScreen(Form form) {
        return FrameLoop.getInstance().getTopForm() == form;
    }

    /** Hints already shown: flags[4] laying roads, [5] choosing a building's place. */
    public Progress tutorial = new Progress();
    /** Features locked for now, as a launcher or test sets them; none is by default. */
    public static boolean[] blockedFeatures = new boolean[16];

    /** Whether the feature is locked; the caller shows KeyInput's BLOCKED notice then. */
    public static boolean isBlocked(int feature) {
        return blockedFeatures[feature];
    }
}
