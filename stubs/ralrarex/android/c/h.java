/* Stand-in for the framework's resources: opens the app's assets. */
package ralrarex.android.c;

import java.io.IOException;
import java.io.InputStream;

import ralrarex.android.ui.IApplication;

public final class h {
    private h() {
    }

    public static InputStream b(String name) throws IOException {
        return IApplication.getInstance().getAssets().open(name);
    }
}
