/* Stand-in for Codename One's ui.Component: keeps a component's state
   (UIID, styles, sizes, flags, client properties, parent). Nothing is drawn: a shown form prints its
   texts (see p). The input entry point tap() delivers a tap on the event-dispatch thread. */
package com.codename1.ui;

import com.codename1.ui.geom.Dimension;
import com.codename1.ui.plaf.Style;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Component implements com.codename1.ui.animations.Animation {
    private String uiid;
    private Style unselectedStyle = new Style();
    private Style selectedStyle = new Style();
    private Style pressedStyle = new Style();
    private Style disabledStyle = new Style();
    private Style allStyles;
    private final Map<String, Object> clientProperties = new ConcurrentHashMap<>();
    private volatile Container parent;
    private volatile boolean enabled = true;
    private boolean focusable = true;
    private boolean tickerEnabled;
    private boolean scrollVisible;
    private int alignment;
    private Dimension preferredSize;
    private int preferredW = -1;
    private int preferredH = -1;
    private int width = -1;
    private int height = -1;
    private int xPos;
    private int yPos;
    private boolean calculating;
    boolean ticking;
    String hint = "";

    public Component() {
    }

    // ----- state and style -----

    public void setUIID(String id) {
        this.uiid = id;
    }

    /** getUIID(): the id set with setUIID, else the class's simple name. */
    public String getUIID() {
        if (uiid != null) {
            return uiid;
        }
        // A subclass with no UIID reports its own simple name here, whereas in Codename One it
        // keeps the UIID its superclass sets, such as "Button".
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
    public Style getStyle() {
        return unselectedStyle;
    }

    /** getUnselectedStyle(): the same style as getStyle(). */
    public Style getUnselectedStyle() {
        return unselectedStyle;
    }

    public Style getSelectedStyle() {
        return selectedStyle;
    }

    public Style getPressedStyle() {
        return pressedStyle;
    }

    public Style getDisabledStyle() {
        return disabledStyle;
    }

    /** getAllStyles(): a style whose setters set every state's style. */
    public Style getAllStyles() {
        if (allStyles == null) {
            allStyles = new AllStyles(this);
        }
        return allStyles;
    }

    public void setUnselectedStyle(Style style) {
        unselectedStyle = style instanceof Style ? (Style) style : unselectedStyle;
    }

    public void setPressedStyle(Style style) {
        pressedStyle = style;
    }

    public void setSelectedStyle(Style style) {
        selectedStyle = style;
    }

    public com.codename1.ui.plaf.UIManager getUIManager() {
        return com.codename1.ui.plaf.UIManager.getInstance();
    }

    public void putClientProperty(String key, Object value) {
        if (value == null) {
            clientProperties.remove(key);
        } else {
            clientProperties.put(key, value);
        }
    }

    public Object getClientProperty(String key) {
        return clientProperties.get(key);
    }

    public String getHint() {
        return hint;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setTickerEnabled(boolean enabled) {
        this.tickerEnabled = enabled;
    }

    public void setScrollVisible(boolean visible) {
        this.scrollVisible = visible;
    }

    public Container getParent() {
        return parent;
    }

    void setParent(Container parent) {
        this.parent = parent;
    }

    public void requestFocus() {
        Display.getInstance().focus(this);
    }

    void focusChanged(boolean gained) {
    }

    // ----- sizes -----

    /** calcPreferredSize(): the size from this component's content; subclasses refine it. */
    protected Dimension calcPreferredSize() {
        return getStyle().padded(0, 0);
    }

    public Dimension getPreferredSize() {
        if (preferredSize != null) {
            return new Dimension(preferredSize.getWidth(), preferredSize.getHeight());
        }
        Dimension d;
        if (calculating) {
            d = new Dimension(Math.max(0, width), Math.max(0, height));
        } else {
            calculating = true;
            try {
                Dimension calc = calcPreferredSize();
                d = calc == null ? new Dimension() : new Dimension(calc.getWidth(), calc.getHeight());
            } finally {
                calculating = false;
            }
        }
        if (preferredW >= 0) {
            d.setWidth(preferredW);
        }
        if (preferredH >= 0) {
            d.setHeight(preferredH);
        }
        return d;
    }

    public void setPreferredSize(Dimension size) {
        this.preferredSize = size == null ? null : new Dimension(size.getWidth(), size.getHeight());
    }

    public int getPreferredW() {
        return getPreferredSize().getWidth();
    }

    public int getPreferredH() {
        return getPreferredSize().getHeight();
    }

    public void setPreferredW(int w) {
        this.preferredW = w;
    }

    public void setPreferredH(int h) {
        this.preferredH = h;
    }

    public void setWidth(int w) {
        this.width = w;
    }

    public void setHeight(int h) {
        this.height = h;
    }

    public int getX() {
        return xPos;
    }

    public int getY() {
        return yPos;
    }

    /** getWidth(): as set or as laid out, 0 before that. */
    public int getWidth() {
        return Math.max(0, width);
    }

    /** getHeight(): as set or as laid out, 0 before that. */
    public int getHeight() {
        return Math.max(0, height);
    }

    /** Whether this component has been given a size (by a setter or a layout pass). */
    public boolean isInitialized() {
        // Here this only means a positive size; in Codename One it means the component was
        // initialized in a shown form.
        return width > 0 && height > 0;
    }

    /** Gives this component its preferred size where none was set, at the given position. */
    void layoutAt(int x, int y) {
        xPos = x;
        yPos = y;
        Dimension d = getPreferredSize();
        width = d.getWidth();
        height = d.getHeight();
    }

    /** Lays this component (and a container's children) out at the given position. */
    void layoutTree(int x, int y) {
        layoutAt(x, y);
    }

    /** revalidate(): lays this component (and a container's children) out again. */
    public void revalidate() {
        layoutTree(xPos, yPos);
    }

    // ----- animation and painting -----

    /** animate(): true while a ticker runs on this component. */
    public boolean animate() {
        return tickerEnabled && ticking;
    }

    /** paint(graphics): fills the component's bounds with its background. */
    public void paint(Graphics gr) {
        gr.fillRect(getX(), getY(), getWidth(), getHeight());
    }

    // ----- input and plain rendering -----

    /**
     * Input entry point: a tap on this component, delivered on the event-dispatch thread. The
     * component takes the focus, the form's pointer listeners hear of it and the component's action
     * fires (a container passes the tap to its lead component).
     */
    public void tap() {
        Display.getInstance().callSerially(new Runnable() {
            public void run() {
                if (!isEnabled()) {
                    return;
                }
                Form form = formOf(Component.this);
                if (form != null) {
                    form.firePointer(Component.this);
                }
                requestFocus();
                onTap();
            }
        });
    }

    static Form formOf(Component c) {
        Component cur = c;
        while (cur != null) {
            if (cur instanceof Form) {
                return (Form) cur;
            }
            cur = cur.getParent();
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
            paint(new Graphics());
        } catch (RuntimeException e) {
            System.err.println("paint of " + this + " failed: " + e);
        }
    }

    static void fire(List<com.codename1.ui.events.ActionListener> listeners, Object source) {
        com.codename1.ui.events.ActionEvent evt = new com.codename1.ui.events.ActionEvent(source);
        for (com.codename1.ui.events.ActionListener l : listeners) {
            l.actionPerformed(evt);
            if (evt.isConsumed()) {
                break;
            }
        }
    }

    @Override
    public String toString() {
        return getUIID() + "@" + Integer.toHexString(System.identityHashCode(this));
    }

    /** The style getAllStyles() returns: every setter sets the value on each state's style too. */
    private static final class AllStyles extends Style {
        private final Component owner;

        AllStyles(Component owner) {
            this.owner = owner;
        }

        private Style[] all() {
            return new Style[] {owner.unselectedStyle, owner.selectedStyle, owner.pressedStyle, owner.disabledStyle};
        }

        @Override public void setUnderline(boolean v) { super.setUnderline(v); for (Style s : all()) s.setUnderline(v); }
        @Override public void setFont(Font f) { super.setFont(f); for (Style s : all()) s.setFont(f); }
        @Override public void setFont(Font f, boolean o) { super.setFont(f, o); for (Style s : all()) s.setFont(f, o); }
        @Override public void setBgColor(int v) { super.setBgColor(v); for (Style s : all()) s.setBgColor(v); }
        @Override public void setBgColor(int v, boolean o) { super.setBgColor(v, o); for (Style s : all()) s.setBgColor(v, o); }
        @Override public void setFgColor(int v) { super.setFgColor(v); for (Style s : all()) s.setFgColor(v); }
        @Override public void setFgColor(int v, boolean o) { super.setFgColor(v, o); for (Style s : all()) s.setFgColor(v, o); }
        @Override public void setBgTransparency(int v) { super.setBgTransparency(v); for (Style s : all()) s.setBgTransparency(v); }
        @Override public void setOpacity(int v) { super.setOpacity(v); for (Style s : all()) s.setOpacity(v); }
        @Override public void setMargin(int side, int v) { super.setMargin(side, v); for (Style s : all()) s.setMargin(side, v); }
        @Override public void setMargin(int t, int b, int l, int r) { super.setMargin(t, b, l, r); for (Style s : all()) s.setMargin(t, b, l, r); }
        @Override public void setPadding(int side, int v) { super.setPadding(side, v); for (Style s : all()) s.setPadding(side, v); }
        @Override public void setPadding(int t, int b, int l, int r) { super.setPadding(t, b, l, r); for (Style s : all()) s.setPadding(t, b, l, r); }
    }
}
