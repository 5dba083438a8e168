/* Stand-in for Codename One's ui.Container (obfuscated name r.m): an ordered list of children with
   their layout constraints, a layout and a lead component. A form passes its content calls on to
   its content pane (see target()). */
package com.codename1.r;

import com.codename1.r.a.Transition;
import com.codename1.r.c.a_2;
import com.codename1.r.e.f;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class m extends k_2 {
    private final List<k_2> children = new CopyOnWriteArrayList<>();
    private final List<Object> constraints = new CopyOnWriteArrayList<>();
    private f layout;
    private k_2 lead;
    private boolean scrollable;
    private boolean scrollableX;
    private boolean scrollableY;

    public m() {
        this(new com.codename1.r.e.c());
    }

    public m(f layout) {
        this.layout = layout;
    }

    /** The container whose children the content calls change: itself, or a form's content pane. */
    m target() {
        return this;
    }

    private void insert(int index, Object constraint, k_2 cmp) {
        m t = target();
        if (cmp.am() != null) {
            cmp.am().b(cmp);
        }
        // A border layout holds one component a position: the one there before is removed.
        int taken = t.layout instanceof com.codename1.r.e.a_2 && constraint != null ? t.constraints.indexOf(constraint) : -1;
        if (taken >= 0) {
            t.children.remove(taken).setParent(null);
            t.constraints.remove(taken);
        }
        int at = Math.max(0, Math.min(index, t.children.size()));
        t.children.add(at, cmp);
        t.constraints.add(at, constraint == null ? "" : constraint);
        cmp.setParent(t);
    }

    /** setLayout(layout) */
    public void a(f layout) {
        target().layout = layout;
    }

    /** getLayout() */
    public f b() {
        return target().layout;
    }

    /** addComponent(component) */
    public void a(k_2 cmp) {
        insert(Integer.MAX_VALUE, null, cmp);
    }

    /** add(component) */
    public void r(k_2 cmp) {
        insert(Integer.MAX_VALUE, null, cmp);
    }

    /** addComponent(index, component) */
    public void a(int index, k_2 cmp) {
        insert(index, null, cmp);
    }

    /** addComponent(constraint, component) */
    public void a(Object constraint, k_2 cmp) {
        insert(Integer.MAX_VALUE, constraint, cmp);
    }

    /** add(constraint, component) */
    public void b(String constraint, k_2 cmp) {
        insert(Integer.MAX_VALUE, constraint, cmp);
    }

    /** removeComponent(component) */
    public void b(k_2 cmp) {
        m t = target();
        int i = t.children.indexOf(cmp);
        if (i >= 0) {
            t.children.remove(i);
            t.constraints.remove(i);
            cmp.setParent(null);
        }
    }

    /** replace(current, next, transition): next takes current's place and constraint. */
    public void b(k_2 current, k_2 next, Transition transition) {
        m t = current.am() != null ? current.am() : target();
        int i = t.children.indexOf(current);
        if (i < 0) {
            return;
        }
        Object constraint = t.constraints.get(i);
        if (next.am() != null) {
            next.am().b(next);
        }
        i = t.children.indexOf(current);
        t.children.set(i, next);
        t.constraints.set(i, constraint);
        current.setParent(null);
        next.setParent(t);
    }

    /** removeAll() */
    public void f_() {
        m t = target();
        for (k_2 c : t.children) {
            c.setParent(null);
        }
        t.children.clear();
        t.constraints.clear();
    }

    /** getComponentCount() */
    public int bV() {
        return target().children.size();
    }

    /** Finder for tests and the launcher: the child at the given index (getComponentAt). */
    public k_2 getComponentAt(int index) {
        return target().children.get(index);
    }

    /** contains(component): the component is this container or inside it. */
    public boolean w(k_2 cmp) {
        k_2 cur = cmp;
        while (cur != null) {
            if (cur == this) {
                return true;
            }
            cur = cur.am();
        }
        return false;
    }

    /** setLeadComponent(component): taps on this container go to it. */
    public void k(k_2 cmp) {
        this.lead = cmp;
    }

    /** setScrollable(scrollable) */
    public void A(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /** setScrollableX(scrollable) */
    public void a(boolean scrollable) {
        this.scrollableX = scrollable;
    }

    /** setScrollableY(scrollable) */
    public void E(boolean scrollable) {
        target().scrollableY = scrollable;
    }

    /** repaint(): a shown form prints itself again when its texts changed. */
    public void H() {
        p.c().repaint(this);
    }

    /** Lays this container out again and repaints it. */
    public void e() {
        aN();
        H();
    }

    @Override
    protected a_2 g() {
        f l = b();
        a_2 d = l == null ? new a_2() : l.b(this);
        return bb().padded(d.a(), d.b());
    }

    @Override
    void layoutTree(int x, int y) {
        layoutAt(x, y);
        int offset = 0;
        for (k_2 c : children) {
            c.layoutTree(0, offset);
            offset += c.X();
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
        for (k_2 c : children) {
            c.render(out);
        }
    }

    @Override
    public String toString() {
        return super.toString() + "[" + b() + (scrollable || scrollableX || scrollableY ? ", scrollable" : "") + "]";
    }
}
