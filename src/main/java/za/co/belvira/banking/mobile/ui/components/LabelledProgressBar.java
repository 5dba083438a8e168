package za.co.belvira.banking.mobile.ui.components;

import com.codename1.r.ab;
import com.codename1.r.k_2;
import com.codename1.r.m;

/**
 * A progress bar with a caption placed at a border position.
 */
public class LabelledProgressBar extends m {

    private ab label;
    private ProgressBar progressBar;

    public LabelledProgressBar(String title, String alignment) {
        layout(title, alignment);
    }

    private void layout(String title, String alignment) {

        a(new com.codename1.r.e.a_2());
        progressBar = new ProgressBar();
        label = new ab(title);
        // The value 4 is handed to the label's style as is.
        label.O().b(4);

        String align;

        // A centred label goes below the bar
        if (alignment.equals("Center")) {
            align = "South";
        } else {
            align = alignment;
        }
        a((Object) "Center", (k_2) progressBar);
        a((Object) align, (k_2) label);

    }

    @Override
    protected com.codename1.r.c.a_2 g() {

        com.codename1.r.c.a_2 hint = progressBar.ab();
        ab textTest = new ab("A");
        // One line of text, sized by a sample "A", plus a pixel, is added below the bar's
        // preferred height.
        int labelHeight = textTest.ag();

        return new com.codename1.r.c.a_2(hint.a(), hint.b() + labelHeight + 1);
    }

    public void setProgress(String label, float value) {
        this.label.b(label);
        progressBar.setProgress(value);
    }
}
