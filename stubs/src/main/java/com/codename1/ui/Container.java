/* Stand-in for Codename One's ui.Container: an ordered list of children with
   their layout constraints, a layout and a lead component. A form passes its content calls on to
   its content pane (see target()). */
package com.codename1.ui;

import com.codename1.ui.animations.Transition;
import com.codename1.ui.geom.Dimension;
import com.codename1.ui.layouts.Layout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Container extends Component {
    private final List<Component> children = new CopyOnWriteArrayList<>();
    private final List<Object> constraints = new CopyOnWriteArrayList<>();
    private Layout layout;
    private Component lead;
    private boolean scrollable;
    private boolean scrollableX;
    private boolean scrollableY;

    public Container() {
        this(new com.codename1.ui.layouts.FlowLayout());
    }

    public Container(Layout layout) {
        this.layout = layout;
    }

    /** The container whose children the content calls change: itself, or a form's content pane. */
    Container target() {
        return this;
    }

    private void insert(int index, Object constraint, Component cmp) {
        Container t = target();
        if (cmp.getParent() != null) {
            cmp.getParent().removeComponent(cmp);
        }
        // A border layout holds one component a position: the one there before is removed.
        int taken = t.layout instanceof com.codename1.ui.layouts.BorderLayout && constraint != null ? t.constraints.indexOf(constraint) : -1;
        if (taken >= 0) {
            t.children.remove(taken).setParent(null);
            t.constraints.remove(taken);
        }
        int at = Math.max(0, Math.min(index, t.children.size()));
        t.children.add(at, cmp);
        t.constraints.add(at, constraint == null ? "" : constraint);
        cmp.setParent(t);
    }

    public void setLayout(Layout layout) {
        target().layout = layout;
    }

    public Layout getLayout() {
        return target().layout;
    }

    public void addComponent(Component cmp) {
        insert(Integer.MAX_VALUE, null, cmp);
    }

    public void add(Component cmp) {
        insert(Integer.MAX_VALUE, null, cmp);
    }

    public void addComponent(int index, Component cmp) {
        insert(index, null, cmp);
    }

    public void addComponent(Object constraint, Component cmp) {
        insert(Integer.MAX_VALUE, constraint, cmp);
    }

    public void add(String constraint, Component cmp) {
        insert(Integer.MAX_VALUE, constraint, cmp);
    }

    public void removeComponent(Component cmp) {
        Container t = target();
        int i = t.children.indexOf(cmp);
        if (i >= 0) {
            t.children.remove(i);
            t.constraints.remove(i);
            cmp.setParent(null);
        }
    }

    /** replace(current, next, transition): next takes current's place and constraint. */
    public void replace(Component current, Component next, Transition transition) {
        Container t = current.getParent() != null ? current.getParent() : target();
        int i = t.children.indexOf(current);
        if (i < 0) {
            return;
        }
        Object constraint = t.constraints.get(i);
        if (next.getParent() != null) {
            next.getParent().removeComponent(next);
        }
        i = t.children.indexOf(current);
        t.children.set(i, next);
        t.constraints.set(i, constraint);
        current.setParent(null);
        next.setParent(t);
    }

    public void removeAll() {
        Container t = target();
        for (Component c : t.children) {
            c.setParent(null);
        }
        t.children.clear();
        t.constraints.clear();
    }

    public int getComponentCount() {
        return target().children.size();
    }

    /** Finder for tests and the launcher: the child at the given index (getComponentAt). */
    public Component getComponentAt(int index) {
        return target().children.get(index);
    }

    /** contains(component): the component is this container or inside it. */
    public boolean contains(Component cmp) {
        Component cur = cmp;
        while (cur != null) {
            if (cur == this) {
                return true;
            }
            cur = cur.getParent();
        }
        return false;
    }

    /** setLeadComponent(component): taps on this container go to it. */
    public void setLeadComponent(Component cmp) {
        this.lead = cmp;
    }

    /**
     * Only this flag is set, and only toString reads it; Codename One's setScrollable sets both
     * scrollableX and scrollableY.
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setScrollableX(boolean scrollable) {
        this.scrollableX = scrollable;
    }

    public void setScrollableY(boolean scrollable) {
        target().scrollableY = scrollable;
    }

    /** repaint(): a shown form prints itself again when its texts changed. */
    public void repaint() {
        Display.getInstance().repaint(this);
    }

    /** Lays this container out again and repaints it. */
    public void layoutContainer() {
        revalidate();
        repaint();
    }

    @Override
    protected Dimension calcPreferredSize() {
        Layout l = getLayout();
        Dimension d = l == null ? new Dimension() : l.getPreferredSize(this);
        return getStyle().padded(d.getWidth(), d.getHeight());
    }

    @Override
    void layoutTree(int x, int y) {
        layoutAt(x, y);
        int offset = 0;
        for (Component c : children) {
            c.layoutTree(0, offset);
            offset += c.getHeight();
        }
    }

    @Override
    void onTap() {
        super.onTap();
        if (lead != null) {
            lead.onTap();
        }
    }

    @Override
    void render(List<String> out) {
        super.render(out);
        for (Component c : children) {
            c.render(out);
        }
    }

    @Override
    public String toString() {
        return super.toString() + "[" + getLayout() + (scrollable || scrollableX || scrollableY ? ", scrollable" : "") + "]";
    }
}
