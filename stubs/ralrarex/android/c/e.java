/* Stand-in for the framework's first-launch loader: makes the app's data folder ready, one step at
 * a time. */
package ralrarex.android.c;

import java.io.File;

import ralrarex.android.ui.IApplication;

public final class e {
    private static e current;
    private final File folder;
    /** Steps done by the current loader. */
    public int steps;

    private e(File folder) {
        this.folder = folder;
    }

    /** Forgets any loader left over. */
    public static void b() {
        current = null;
    }

    /** A loader for the data slot. */
    public static e c(int slot) {
        current = new e(new File(IApplication.getInstance().getFilesDir(), "slot" + slot));
        return current;
    }

    /** One step: the first makes the folder, the others check it. */
    public void c() {
        if (folder.isDirectory() || folder.mkdirs()) {
            steps++;
        }
    }

    public static void f() {
        current = null;
    }
}
