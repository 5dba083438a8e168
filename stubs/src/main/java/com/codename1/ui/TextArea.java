/* Stand-in for Codename One's ui.TextArea: text with a number of rows and
   columns; the text wraps at the column count. Its lines in the plain rendering are its text. */
package com.codename1.ui;

import com.codename1.ui.geom.Dimension;

import java.util.List;

public class TextArea extends Component {
    private volatile String text = "";
    private int rows = 1;
    private int columns = 20;
    private int rowsGap;
    private boolean editable = true;
    private boolean growByContent;
    private boolean singleLineMode;
    private boolean editing;

    public TextArea() {
    }

    public TextArea(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    public TextArea(String text) {
        this.text = text == null ? "" : text;
    }

    public TextArea(String text, int rows, int columns) {
        this(rows, columns);
        this.text = text == null ? "" : text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }

    public void setHint(String hint) {
        this.hint = hint == null ? "" : hint;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    boolean isEditable() {
        return editable;
    }

    public void setGrowByContent(boolean grow) {
        this.growByContent = grow;
    }

    public void setSingleLineTextArea(boolean single) {
        this.singleLineMode = single;
    }

    public void setRowsGap(int gap) {
        this.rowsGap = gap;
    }

    /**
     * Only sets a flag and requests focus; no native editor opens, unlike Codename One.
     */
    public void startEditingAsync() {
        editing = true;
        requestFocus();
    }

    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }

    public int getRowsGap() {
        return rowsGap;
    }

    /** getLines(): the lines the text takes when wrapped at the column count. */
    public int getLines() {
        if (singleLineMode) {
            return 1;
        }
        int lines = 0;
        for (String line : text.split("\n", -1)) {
            // Wraps by character count, unlike Codename One, which wraps by pixel width; e.g. 45
            // characters at 20 columns give 3 lines.
            lines += Math.max(1, (line.length() + columns - 1) / Math.max(1, columns));
        }
        return lines;
    }

    /** getActualRows(): the rows shown, which grow with the text when growByContent is on. */
    public int getActualRows() {
        return growByContent ? Math.max(rows, getLines()) : rows;
    }

    @Override
    protected Dimension calcPreferredSize() {
        return getUIManager().getLookAndFeel().getTextAreaSize(this);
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

    private int maxSize;

    public void setMaxSize(int value) {
        this.maxSize = value;
    }

    int maxSize() {
        return maxSize;
    }
}
