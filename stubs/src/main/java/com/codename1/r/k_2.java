/* Stand-in for Codename One's ui.Component (obfuscated name r.k_2): keeps a component's state
   (UIID, styles, sizes, flags, client properties, parent). Nothing is drawn: a shown form prints its
   texts (see p). The input entry point tap() delivers a tap on the event-dispatch thread. */
package com.codename1.r;

import com.codename1.r.c.a_2;
import com.codename1.r.g.g;
import com.codename1.ui.plaf.Style;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class k_2 implements com.codename1.ui.Component, com.codename1.r.a.a_2 {
    private String uiid;
    private Style unselectedStyle = new Style();
    private g selectedStyle = new Style();
    private g pressedStyle = new Style();
    private g disabledStyle = new Style();
    private g allStyles;
    private final Map<String, Object> clientProperties = new ConcurrentHashMap<>();
    private volatile m parent;
    private volatile boolean enabled = true;
    private boolean focusable = true;
    private boolean tickerEnabled;
    private boolean scrollVisible;
    private int alignment;
    private int textPositionOrMaxSize;
    private a_2 preferredSize;
    private int preferredW = -1;
    private int preferredH = -1;
    private int width = -1;
    private int height = -1;
    private int xPos;
    private int yPos;
    private boolean calculating;
    boolean ticking;
    String hint = "";

    public k_2() {
    }

    // ----- state and style -----

    /** setUIID(id) */
    public void a_(String id) {
        this.uiid = id;
    }

    /** getUIID(): the id set with a_(..), else the class's simple name. */
    public String aj() {
        if (uiid != null) {
            return uiid;
        }
        return namedClass().getSimpleName();
    }

    /** This component's class, or for an anonymous one the nearest named superclass. */
    Class<?> namedClass() {
        Class<?> c = getClass();
        while (c.getSimpleName().isEmpty()) {
            c = c.getSuperclass();
        }
        return c;
    }

    /** getStyle() (the unselected style) */
    public Style bb() {
        return unselectedStyle;
    }

    /** getUnselectedStyle(): the same style as bb(). */
    public g be() {
        return unselectedStyle;
    }

    /** getSelectedStyle() */
    public g bc() {
        return selectedStyle;
    }

    /** getPressedStyle() */
    public g bd() {
        return pressedStyle;
    }

    /** getDisabledStyle() */
    public g bf() {
        return disabledStyle;
    }

    /** getAllStyles(): a style whose setters set every state's style. */
    public g O() {
        if (allStyles == null) {
            allStyles = new AllStyles(this);
        }
        return allStyles;
    }

    /** setUnselectedStyle(style) */
    public void a(g style) {
        unselectedStyle = style instanceof Style ? (Style) style : unselectedStyle;
    }

    /** setPressedStyle(style) */
    public void b(g style) {
        pressedStyle = style;
    }

    /** setSelectedStyle(style) */
    public void c(g style) {
        selectedStyle = style;
    }

    /** getUIManager() */
    public com.codename1.r.g.j P() {
        return com.codename1.r.g.j.a();
    }

    /** putClientProperty(key, value) */
    public void b(String key, Object value) {
        if (value == null) {
            clientProperties.remove(key);
        } else {
            clientProperties.put(key, value);
        }
    }

    /** getClientProperty(key) */
    public Object g(String key) {
        return clientProperties.get(key);
    }

    /** getHint() */
    public String bI() {
        return hint;
    }

    /** setEnabled(enabled) */
    public void v(boolean enabled) {
        this.enabled = enabled;
    }

    /** isEnabled() */
    public boolean by() {
        return enabled;
    }

    /** setFocusable(focusable) */
    public void e(boolean focusable) {
        this.focusable = focusable;
    }

    /** setAlignment(alignment) */
    public void e(int alignment) {
        this.alignment = alignment;
    }

    /** setTickerEnabled(enabled) */
    public void D(boolean enabled) {
        this.tickerEnabled = enabled;
    }

    /** setScrollVisible(visible) */
    public void s(boolean visible) {
        this.scrollVisible = visible;
    }

    /** Label: setTextPosition(position); TextField: setMaxSize(size). */
    public void u(int value) {
        this.textPositionOrMaxSize = value;
    }

    int maxSize() {
        return textPositionOrMaxSize;
    }

    /** getParent() */
    public m am() {
        return parent;
    }

    void setParent(m parent) {
        this.parent = parent;
    }

    /** requestFocus() */
    public void bg() {
        p.c().focus(this);
    }

    void focusChanged(boolean gained) {
    }

    // ----- sizes -----

    /** calcPreferredSize(): the size from this component's content; subclasses refine it. */
    protected a_2 g() {
        return bb().padded(0, 0);
    }

    /** getPreferredSize() */
    public a_2 ab() {
        if (preferredSize != null) {
            return new a_2(preferredSize.a(), preferredSize.b());
        }
        a_2 d;
        if (calculating) {
            d = new a_2(Math.max(0, width), Math.max(0, height));
        } else {
            calculating = true;
            try {
                a_2 calc = g();
                d = calc == null ? new a_2() : new a_2(calc.a(), calc.b());
            } finally {
                calculating = false;
            }
        }
        if (preferredW >= 0) {
            d.a(preferredW);
        }
        if (preferredH >= 0) {
            d.b(preferredH);
        }
        return d;
    }

    /** setPreferredSize(size) */
    public void b(a_2 size) {
        this.preferredSize = size == null ? null : new a_2(size.a(), size.b());
    }

    /** getPreferredW() */
    public int af() {
        return ab().a();
    }

    /** getPreferredH() */
    public int ag() {
        return ab().b();
    }

    /** setPreferredW(width) */
    public void i(int w) {
        this.preferredW = w;
    }

    /** setPreferredH(height) */
    public void j(int h) {
        this.preferredH = h;
    }

    /** setWidth(width) */
    public void k(int w) {
        this.width = w;
    }

    /** setHeight(height) */
    public void l(int h) {
        this.height = h;
    }

    /** getX() */
    public int Q() {
        return xPos;
    }

    /** getY() */
    public int R() {
        return yPos;
    }

    /** getWidth(): as set or as laid out, 0 before that. */
    public int W() {
        return Math.max(0, width);
    }

    /** getHeight(): as set or as laid out, 0 before that. */
    public int X() {
        return Math.max(0, height);
    }

    /** Whether this component has been given a size (by a setter or a layout pass). */
    public boolean S() {
        return width > 0 && height > 0;
    }

    /** Gives this component its preferred size where none was set, at the given position. */
    void layoutAt(int x, int y) {
        xPos = x;
        yPos = y;
        a_2 d = ab();
        width = d.a();
        height = d.b();
    }

    /** Lays this component (and a container's children) out at the given position. */
    void layoutTree(int x, int y) {
        layoutAt(x, y);
    }

    /** revalidate(): lays this component (and a container's children) out again. */
    public void aN() {
        layoutTree(xPos, yPos);
    }

    // ----- animation and painting -----

    /** animate(): true while a ticker runs on this component. */
    public boolean f() {
        return tickerEnabled && ticking;
    }

    /** paint(graphics): fills the component's bounds with its background. */
    public void a(v gr) {
        gr.a(Q(), R(), W(), X());
    }

    // ----- input and plain rendering -----

    /**
     * Input entry point: a tap on this component, delivered on the event-dispatch thread. The
     * component takes the focus, the form's pointer listeners hear of it and the component's action
     * fires (a container passes the tap to its lead component).
     */
    public void tap() {
        p.c().a(new Runnable() {
            public void run() {
                if (!by()) {
                    return;
                }
                u form = formOf(k_2.this);
                if (form != null) {
                    form.firePointer(k_2.this);
                }
                bg();
                onTap();
            }
        });
    }

    static u formOf(k_2 c) {
        k_2 cur = c;
        while (cur != null) {
            if (cur instanceof u) {
                return (u) cur;
            }
            cur = cur.am();
        }
        return null;
    }

    /** What a tap does to this kind of component; runs on the event-dispatch thread. */
    void onTap() {
    }

    /** Adds this component's lines of the plain rendering (after letting it paint). */
    void render(List<String> out) {
        paintSafely();
    }

    void paintSafely() {
        try {
            a(new v());
        } catch (RuntimeException e) {
            System.err.println("paint of " + this + " failed: " + e);
        }
    }

    static void fire(List<com.codename1.r.b.b_2> listeners, Object source) {
        com.codename1.ui.events.ActionEvent evt = new com.codename1.ui.events.ActionEvent(source);
        for (com.codename1.r.b.b_2 l : listeners) {
            l.a(evt);
            if (evt.isConsumed()) {
                break;
            }
        }
    }

    @Override
    public String toString() {
        return aj() + "@" + Integer.toHexString(System.identityHashCode(this));
    }

    /** The style O() returns: every setter sets the value on each state's style too. */
    private static final class AllStyles extends Style {
        private final k_2 owner;

        AllStyles(k_2 owner) {
            this.owner = owner;
        }

        private g[] all() {
            return new g[] {owner.unselectedStyle, owner.selectedStyle, owner.pressedStyle, owner.disabledStyle};
        }

        @Override public void a(boolean v) { super.a(v); for (g s : all()) s.a(v); }
        @Override public void a(s f) { super.a(f); for (g s : all()) s.a(f); }
        @Override public void a(s f, boolean o) { super.a(f, o); for (g s : all()) s.a(f, o); }
        @Override public void a(int v) { super.a(v); for (g s : all()) s.a(v); }
        @Override public void a(int v, boolean o) { super.a(v, o); for (g s : all()) s.a(v, o); }
        @Override public void e(int v) { super.e(v); for (g s : all()) s.e(v); }
        @Override public void g(int v, boolean o) { super.g(v, o); for (g s : all()) s.g(v, o); }
        @Override public void b(int v) { super.b(v); for (g s : all()) s.b(v); }
        @Override public void h(int v) { super.h(v); for (g s : all()) s.h(v); }
        @Override public void a(int side, int v) { super.a(side, v); for (g s : all()) s.a(side, v); }
        @Override public void a(int t, int b, int l, int r) { super.a(t, b, l, r); for (g s : all()) s.a(t, b, l, r); }
        @Override public void b(int side, int v) { super.b(side, v); for (g s : all()) s.b(side, v); }
        @Override public void b(int t, int b, int l, int r) { super.b(t, b, l, r); for (g s : all()) s.b(t, b, l, r); }
    }
}
