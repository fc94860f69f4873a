/* Stand-in for the framework's form: one screen on the form stack that FrameLoop runs. */
package ralrarex.android.app;

import ralrarex.android.event.InputEvent;
import ralrarex.android.ui.Graphics;

public abstract class Form {
    protected int kind;

    protected Form(int kind) {
        this.kind = kind;
    }

    public int getKind() {
        return kind;
    }

    /** Called when the form goes on the stack. */
    public boolean initialize() throws java.io.IOException {
        return true;
    }

    /** Called once a frame while the form is on top; false takes it off the stack. */
    public boolean update() throws java.io.IOException, InterruptedException {
        return true;
    }

    public void advanceFrame(Graphics g) {
    }

    /** A touch on one of the areas the form registered; true leaves it to the area's key. */
    public boolean pulse(InputEvent event) {
        return true;
    }

    /** Called when the form leaves the stack. */
    public boolean handleBack() {
        return true;
    }

    /** An opaque form hides the forms below it. */
    public boolean isOpaque() {
        return false;
    }
}
