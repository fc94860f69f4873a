/* Stand-in for the framework's message dialog: shows a title and text over the screen. */
package ralrarex.android.ui;

public class g {
    public final int type;
    public final String title;
    public String text = "";

    public g(int type, String title) {
        this.type = type;
        this.title = title;
    }

    public void a(String text) {
        this.text = text;
    }

    /** Shows the dialog on the screen until another one is shown. */
    public void a() {
        UiManager.getInstance().dialog = this;
    }
}
