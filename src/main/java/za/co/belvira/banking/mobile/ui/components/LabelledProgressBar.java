/*
 * Pairs a ProgressBar with a text label in a BorderLayout, the bar in the centre and the label on
 * the side named by the alignment argument; setProgress updates both together.
 */
package za.co.belvira.banking.mobile.ui.components;

import com.codename1.ui.Label;
import com.codename1.ui.Container;
import com.codename1.ui.geom.Dimension;
import com.codename1.ui.layouts.BorderLayout;

public class LabelledProgressBar extends Container {

    private Label label;
    private ProgressBar progressBar;

    public LabelledProgressBar(String title, String alignment) {
        layout(title, alignment);
    }

    private void layout(String title, String alignment) {

        setLayout(new BorderLayout());
        progressBar = new ProgressBar();
        label = new Label(title);
        label.getAllStyles().setBgTransparency(4);

        String align;

        // A centred label goes below the bar
        if (alignment.equals("Center")) {
            // Any other alignment is used directly as a BorderLayout constraint, so "North" puts
            // the label above the bar.
            align = "South";
        } else {
            align = alignment;
        }
        addComponent("Center", progressBar);
        addComponent(align, label);

    }

    @Override
    protected Dimension calcPreferredSize() {

        // Height is the bar's height plus one line of default label text measured with "A", plus
        // one pixel; width comes from the bar alone, so a long title does not widen it.
        Dimension hint = progressBar.getPreferredSize();
        Label textTest = new Label("A");
        int labelHeight = textTest.getPreferredH();

        return new Dimension(hint.getWidth(), hint.getHeight() + labelHeight + 1);
    }

    public void setProgress(String label, float value) {
        this.label.setText(label);
        // The value is passed on unchanged; ProgressBar caps it at 1.
        progressBar.setProgress(value);
    }
}
