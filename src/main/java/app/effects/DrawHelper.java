package app.effects;

import java.io.IOException;
import java.util.Vector;

import app.town.FrameLoop;
import ralrarex.android.app.Form;
import ralrarex.android.event.InputEvent;
import ralrarex.android.event.Widget;
import ralrarex.android.touch.TouchParams;
import ralrarex.android.ui.Graphics;
import ralrarex.android.ui.UiManager;
import ralrarex.android.ui.r;

/**
 * The main view: draws the forms at its place and scale, keeps the touch areas they register while
 * drawing, sends touches on them to the top form, and spawns effects on them.
 */
public final class DrawHelper extends ralrarex.android.h.a_2 {
    private static DrawHelper instance;
    /** Pixels added around every touch area, from system.dat. */
    private static int touchMargin;
    private static TouchParams defaultArea = TouchParams.create();
    private Vector<Widget> areas = new Vector<Widget>();
    private Vector<Widget> drawing = new Vector<Widget>();
    private Widget pressed;
    /** The area clicked this frame that the top form left to global handling. */
    public Widget clicked;
    private int lastX;
    private int lastY;

    public static void load(ralrarex.android.i.g in) throws IOException {
        touchMargin = in.readInt();
    }

    public static DrawHelper create() {
        return instance = new DrawHelper();
    }

    public static DrawHelper getInstance() {
        return instance;
    }

    public int getScreenWidth() {
        return k() * 100 / h();
    }

    public int getScreenHeight() {
        return l() * 100 / h();
    }

    /** Left edge of the centred 240-pixel layout. */
    public int getMarginX() {
        return Math.max(0, (getScreenWidth() - 240) / 2);
    }

    /** Options for the areas registered without their own. */
    public static void setDefaultArea(TouchParams params) {
        defaultArea = params;
    }

    public static Widget addTouchArea(Graphics g, int type, int x, int y, int w, int h, int id) {
        return addTouchArea(g, type, x, y, w, h, id, defaultArea);
    }

    public static Widget addTouchArea(Graphics g, int type, int x, int y, int w, int h, int id, TouchParams params) {
        Widget area = new Widget(type, id, g.getTranslateX() + x, g.getTranslateY() + y, w, h, params);
        instance.drawing.add(area);
        return area;
    }

    /** Draws the arrow of the direction (0 up, 1 right, 2 down, 3 left) and registers it. */
    public static void addArrowButton(Graphics g, int type, int x, int y, r image, int dir, int id, TouchParams params) {
        g.drawRegion(image, x, y, dir * 16, 0, 16, 16);
        addTouchArea(g, type, x, y, 16, 16, id, params).look =
                new Object[] {image, new float[] {16, 16, dir * 16, 0, 16, 16}};
    }

    public static void addArrowButton(Graphics g, int x, int y, r image, int dir, int id) {
        addArrowButton(g, 18, x, y, image, dir, id, TouchParams.create());
    }

    /** A tap anywhere confirms. */
    public static void addFullScreenTouch() {
        instance.drawing.add(new Widget(4, 1048576, -1000, -1000, 2000, 2000, TouchParams.create().link(1048576)));
    }

    public void requestRedraw() {
        UiManager.getInstance().i();
    }

    public Widget findWidget(int type, int id) {
        for (Widget area : areas) {
            if (area.type == type && area.id == id) {
                return area;
            }
        }
        return null;
    }

    /** An effect on the view at (x, y): kind 0 shows the area's look, 2 and 3 the unit numbered dir. */
    public Effect createEffect(int kind, int x, int y, int dir, Widget source) {
        Object payload = kind == 0 ? source.look : new int[] {x, y, dir};
        return EffectManager.getInstance().spawn(this, kind, x, y, new ralrarex.android.h.f(400), payload);
    }

    @Override
    public void draw(Graphics g) {
        drawing.clear();
        clicked = null;
        if (scrollSteps != 0) {
            UiManager.getInstance().post(scrollSteps > 0 ? 524288 : 131072);
            scrollSteps -= Integer.signum(scrollSteps);
        }
        UiManager.getInstance().setScreenSize(getScreenWidth(), getScreenHeight());
        g.setView(i(), j(), k(), l(), h() / 100f);
        FrameLoop.getInstance().drawForms(g);
        g.clearView();
        areas = new Vector<Widget>(drawing);
    }

    private static boolean hit(Widget area, int x, int y) {
        TouchParams p = area.params instanceof TouchParams ? (TouchParams) area.params : defaultArea;
        return x >= area.x - p.left - touchMargin && x < area.x + area.width + p.right + touchMargin
                && y >= area.y - p.top - touchMargin && y < area.y + area.height + p.bottom + touchMargin;
    }

    /** Down (positive) or up keys still to send for drags along scroll strips, one a frame. */
    private int scrollSteps;

    /** The entry of a scroll strip's list at the height y: its {count, visible, baseId} entries
     * share the strip's height. */
    private static int entryAt(Widget strip, int y) {
        int count = ((TouchParams) strip.params).values[0];
        return Math.max(0, Math.min(count - 1, (y - strip.y) * count / strip.height));
    }

    /** Sends the touch to the top form as an event on the area it began on; a click that the form
     * leaves sends the area's key, and a drag that it leaves moves a scroll strip's list or sets a
     * slider. */
    @Override
    public boolean touch(int action, int px, int py) {
        int x = (px - i()) * 100 / h();
        int y = (py - j()) * 100 / h();
        if (action == 0) {
            pressed = null;
            if (x < 0 || y < 0 || x >= getScreenWidth() || y >= getScreenHeight()) {
                return false;
            }
            // A drag area (mode 4: a scroll strip or a slider) takes the press before the rows drawn over it.
            for (int n = 2 * areas.size() - 1; n >= 0 && pressed == null; n--) {
                Widget area = areas.get(n % areas.size());
                pressed = hit(area, x, y) && (n < areas.size() || ((TouchParams) area.params).mode == 4) ? area : null;
            }
            lastX = x;
            lastY = y;
        }
        held = action != 1 && action != 5;
        Widget area = pressed;
        Form top = FrameLoop.getInstance().getTopForm();
        if (area == null || top == null) {
            return false;
        }
        TouchParams params = (TouchParams) area.params;
        if (params.track != null) {
            params.position = Math.max(0, Math.min(params.track[2], x - params.track[0]));
        }
        boolean global = top.pulse(new InputEvent(area, action, x, y, x - lastX, y - lastY));
        if (global && action == 8 && params.mode == 4) {
            if (params.track != null) {
                // A drag along a slider: the form takes the place on its track as the value.
                clicked = area;
            } else if (params.values != null) {
                // A drag along a scroll strip moves its list by the entries passed, as the keys do.
                scrollSteps += entryAt(area, y) - entryAt(area, lastY);
            }
        }
        lastX = x;
        lastY = y;
        int key = params.key;
        if (global && action == 5) {
            clicked = area;
            // a link to a row (0x20000 | row) is no key: the form takes the row from the clicked area
            if (key != 0 && (key & 0xffff0000) != 0x20000) {
                // a link to an arrow (0x10000 | its id 16 or 18) steps left or right as the arrow does
                UiManager.getInstance().post((key & 0xffff0000) == 0x10000 ? (key & 0xffff) == 16 ? 65536 : 262144 : key);
            }
        }
        return true;
    }

    /** A tap anywhere sends the key of the params (confirm when they link none), as an area of
     * their type. */
    public static void addKey(TouchParams params) {
        instance.drawing.add(new Widget(params.type, 1048576, -1000, -1000, 2000, 2000,
                params.key != 0 ? params : params.link(1048576)));
    }

    /** Whether the touch that began on an area is still down (until it is lifted). */
    private boolean held;

    /** Whether a touch is held down on an area of this type. */
    public boolean isHeld(int type) {
        return held && pressed != null && pressed.type == type;
    }
}
