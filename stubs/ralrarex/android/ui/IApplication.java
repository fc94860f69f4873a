/* Stand-in for the framework's application: the Activity that holds the display. */
package ralrarex.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

public class IApplication extends Activity {
    private static IApplication instance;

    public static IApplication getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        instance = this;
    }

    public static String getProperty(String key) {
        return "Platform".equals(key) ? "Android " + android.os.Build.VERSION.RELEASE : "";
    }

    public boolean isFullScreen() {
        return true;
    }

    private DisplayMetrics metrics() {
        return getResources().getDisplayMetrics();
    }

    /** Whether the display's natural orientation is landscape. */
    public boolean k() {
        return false;
    }

    /** Display width in pixels. */
    public int l() {
        return metrics().widthPixels;
    }

    /** Display height in pixels. */
    public int m() {
        return metrics().heightPixels;
    }

    /** Scale in percent: 100 at 160 dpi. */
    public int e() {
        return (int) (metrics().density * 100);
    }
}
