package za.co.belvira.banking.mobile.cardpin;

import com.codename1.r.ab;
import com.codename1.r.k_2;
import com.codename1.r.m;
import com.codename1.r.p;
import com.codename1.r.x;

import za.co.belvira.banking.mobile.ui.components.LoaderAnimation;
import za.co.belvira.banking.mobile.ui.util.ImageUtil;
import za.co.belvira.banking.mobile.util.LanguageMessages;

/**
 * Form to prompt for swipe of a magnetic strip card.
 *
 */
public class SwipeCardForm extends m {
    public SwipeCardForm() {
        super();

        a_("androidForm");

        a(new com.codename1.r.e.a_2());

        buildLayout();
    }

    private void buildLayout() {
        // Card swipe icon
        x icon = ImageUtil.loadImage(SwipeCardForm.class, "magneticStripCardSwipe.png");
        icon = ImageUtil.scaleToScreen(icon, 0.8f, 0.5f);

        // The swipe image is scaled to the screen's width and height fractions, and the spinner
        // and prompt sit beneath it.
        ab iconLabel = new ab(icon);

        // Bottom row with spinner animation and text label
        m highlightRect = new m(new com.codename1.r.e.a_2());

        ab label = new ab(LanguageMessages.translate("mobile.swipeCard"));
        LoaderAnimation spinner = new LoaderAnimation(p.c().B());

        // The spinner starts as soon as the form is built and keeps running while the form exists.
        spinner.start();

        highlightRect.a((Object) "West", (k_2) spinner);
        highlightRect.a((Object) "Center", (k_2) label);

        a((Object) "Center", (k_2) iconLabel);
        a((Object) "South", (k_2) highlightRect);
    }
}
