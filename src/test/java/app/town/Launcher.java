package app.town;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ralrarex.android.ui.UiManager;
import server.VersionServer;

/**
 * Runs the program: starts the version server stand-in (version 100) and the Activity,
 * then follows the input file (-Dinput): "key NAME" (LEFT UP RIGHT DOWN CONFIRM DETAIL BACK ERROR),
 * "tap X Y", "drag X Y DX DY" (screen pixels), "name TEXT" (what the next name entry gets; no text
 * gives the empty name), "wait MS", "restart" (the app anew). After each step it writes
 * target/screens/NN.png and prints the top form.
 */
@RunWith(Launcher.Runner.class)
public class Launcher {
    /** Draws real pixels (NATIVE graphics), which Robolectric has on x86_64 only. */
    public static class Runner extends RobolectricTestRunner {
        static {
            String arch = System.getProperty("os.arch");
            if ("amd64".equals(arch) || "x86_64".equals(arch)) {
                System.setProperty("robolectric.graphicsMode", "NATIVE");
            }
        }

        public Runner(Class<?> test) throws org.junit.runners.model.InitializationError {
            super(test);
        }
    }

    private static final String[] KEY_NAMES = {"LEFT", "UP", "RIGHT", "DOWN", "CONFIRM", "CONFIRM", "DETAIL", "BACK", "ERROR"};

    @Test
    public void run() throws Exception {
        VersionServer server = new VersionServer(18080, 100);
        try {
            GameRun.start();
            File screens = new File("target/screens");
            screens.mkdirs();
            int step = 0;
            shot(screens, step++, "start");
            for (String line : Files.readAllLines(Paths.get(System.getProperty("input", "src/test/resources/start.txt")))) {
                String[] word = line.trim().split("\\s+");
                if (word[0].equals("key")) {
                    int code = GameView.KEYS[java.util.Arrays.asList(KEY_NAMES).indexOf(word[1])][0];
                    GameRun.press(code);
                } else if (word[0].equals("tap")) {
                    GameRun.tapScreen(Integer.parseInt(word[1]), Integer.parseInt(word[2]));
                } else if (word[0].equals("drag")) {
                    GameRun.dragScreen(Integer.parseInt(word[1]), Integer.parseInt(word[2]),
                            Integer.parseInt(word[3]), Integer.parseInt(word[4]));
                } else if (word[0].equals("name")) {
                    dialog.NameInput.entered = line.trim().substring(4).trim();
                } else if (word[0].equals("wait")) {
                    GameRun.pause(Long.parseLong(word[1]));
                } else if (word[0].equals("restart")) {
                    GameRun.stop();
                    GameRun.start();
                } else {
                    continue;
                }
                GameRun.pause(300);
                shot(screens, step++, line.trim());
            }
        } finally {
            GameRun.stop();
            server.stop();
        }
    }

    private static void shot(File folder, int step, String what) throws Exception {
        File file = new File(folder, String.format("%02d.png", step));
        Bitmap surface = UiManager.getInstance().getSurface();
        synchronized (UiManager.getInstance()) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                surface.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        System.out.println(file + " after '" + what + "': top form " + GameRun.top() + ", screen "
                + GameState.screenMode);
    }
}
