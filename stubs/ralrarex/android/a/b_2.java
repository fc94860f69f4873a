/* Stand-in for the framework's frame runner: a form stack run frame by frame on its own thread. */
package ralrarex.android.a;

import java.util.Vector;

import ralrarex.android.app.Form;
import ralrarex.android.ui.UiManager;

public class b_2 implements Runnable {
    private final Vector<Form> forms = new Vector<Form>();
    private volatile Thread thread;

    protected b_2() {
        UiManager.getInstance().runner = this;
    }

    /** Starts the frame thread. */
    public void b() {
        if (thread == null) {
            thread = new Thread(this, "frames");
            thread.start();
        }
    }

    /** Stops the frame thread and waits for its current frame to end. */
    public void stop() {
        Thread running = thread;
        thread = null;
        if (running != null && running != Thread.currentThread()) {
            try {
                running.join();
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void run() {
        while (thread == Thread.currentThread()) {
            c();
            d();
            e();
        }
    }

    /** Frame begin: takes this frame's keys and touches. */
    protected void c() {
        UiManager.getInstance().beginFrame();
    }

    /** Runs the top form's update, then draws. */
    protected void d() {
        Form top = getTopForm();
        if (top != null) {
            boolean keep;
            try {
                keep = top.update();
            } catch (Exception ex) {
                ex.printStackTrace();
                keep = false;
            }
            if (!keep) {
                remove(top);
            }
        }
        refresh();
    }

    protected void e() {
    }

    public Form getTopForm() {
        synchronized (forms) {
            return forms.isEmpty() ? null : forms.lastElement();
        }
    }

    /** The form at a depth of the stack, 0 being the bottom. */
    public Form getForm(int index) {
        synchronized (forms) {
            return index < forms.size() ? forms.get(index) : null;
        }
    }

    /** Replaces the whole stack with the form. */
    public void start(Form form) {
        while (getTopForm() != null) {
            remove(getTopForm());
        }
        a(null, form);
    }

    /** Puts the form on top of the stack, over any dialog; true while the frames run. */
    public boolean a(Object owner, Form form) {
        UiManager.getInstance().dialog = null;
        forms.add(form);
        // A new bottom form lays the views out again: the layout follows its kind.
        if (forms.size() == 1) {
            UiManager.getInstance().h();
        }
        try {
            form.initialize();
        } catch (java.io.IOException ex) {
            throw new RuntimeException(ex);
        }
        return thread != null;
    }

    public void remove(Form form) {
        if (forms.remove(form)) {
            form.handleBack();
        }
    }

    /** Draws the forms from the highest opaque one up; true while the frames run. */
    public boolean refresh() {
        UiManager.getInstance().render();
        return thread != null;
    }

    public void drawForms(ralrarex.android.ui.Graphics g) {
        Form[] list;
        synchronized (forms) {
            list = forms.toArray(new Form[0]);
        }
        int first = 0;
        for (int i = 0; i < list.length; i++) {
            if (list[i].isOpaque()) {
                first = i;
            }
        }
        for (int i = first; i < list.length; i++) {
            g.resetState();
            list[i].advanceFrame(g);
        }
    }
}
