/* Stand-in for Codename One's ui.TextArea (obfuscated name r.ap): text with a number of rows and
   columns; the text wraps at the column count. Its lines in the plain rendering are its text. */
package com.codename1.r;

import com.codename1.r.c.a_2;

import java.util.List;

public class ap extends k_2 {
    private volatile String text = "";
    private int rows = 1;
    private int columns = 20;
    private int rowsGap;
    private boolean editable = true;
    private boolean growByContent;
    private boolean singleLineMode;
    private boolean editing;

    public ap() {
    }

    public ap(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    public ap(String text) {
        this.text = text == null ? "" : text;
    }

    public ap(String text, int rows, int columns) {
        this(rows, columns);
        this.text = text == null ? "" : text;
    }

    /** setText(text) */
    public void b(String text) {
        this.text = text == null ? "" : text;
    }

    /** getText() */
    public String r() {
        return text;
    }

    /** setHint(hint) */
    public void h(String hint) {
        this.hint = hint == null ? "" : hint;
    }

    /** setEditable(editable) */
    public void c(boolean editable) {
        this.editable = editable;
    }

    boolean isEditable() {
        return editable;
    }

    /** setGrowByContent(grow) */
    public void f(boolean grow) {
        this.growByContent = grow;
    }

    /** setSingleLineTextArea(single) */
    public void g(boolean single) {
        this.singleLineMode = single;
    }

    /** setRowsGap(gap) */
    public void v(int gap) {
        this.rowsGap = gap;
    }

    /** startEditingAsync() */
    public void ch() {
        editing = true;
        bg();
    }

    /** getColumns() */
    public int D() {
        return columns;
    }

    /** getRows() */
    public int F() {
        return rows;
    }

    /** getRowsGap() */
    public int H() {
        return rowsGap;
    }

    /** getLines(): the lines the text takes when wrapped at the column count. */
    public int G() {
        if (singleLineMode) {
            return 1;
        }
        int lines = 0;
        for (String line : text.split("\n", -1)) {
            lines += Math.max(1, (line.length() + columns - 1) / Math.max(1, columns));
        }
        return lines;
    }

    /** getActualRows(): the rows shown, which grow with the text when growByContent is on. */
    public int E() {
        return growByContent ? Math.max(rows, G()) : rows;
    }

    @Override
    protected a_2 g() {
        return P().b().b(this);
    }

    /** The text as the plain rendering shows it. */
    String renderedText() {
        return text;
    }

    @Override
    void render(List<String> out) {
        super.render(out);
        String t = renderedText();
        if (t != null && !t.trim().isEmpty()) {
            for (String line : t.split("\n")) {
                out.add(line);
            }
        }
    }

    @Override
    public String toString() {
        return super.toString() + "[\"" + text + "\"" + (editing ? ", editing" : "") + "]";
    }
}
