/*
 * Builds the swipe prompt: a large card-swipe image in the centre and, along the bottom, a running
 * spinner beside the translated swipe message. It takes no input and registers no listeners.
 */
package za.co.belvira.banking.mobile.cardpin;

import com.codename1.ui.Label;
import com.codename1.ui.Container;
import com.codename1.ui.Display;
import com.codename1.ui.Image;

import za.co.belvira.banking.mobile.ui.components.LoaderAnimation;
import za.co.belvira.banking.mobile.ui.util.ImageUtil;
import za.co.belvira.banking.mobile.util.LanguageMessages;

/**
 * Form to prompt for swipe of a magnetic strip card.
 *
 */
public class SwipeCardForm extends Container {
    public SwipeCardForm() {
        super();

        setUIID("androidForm");

        setLayout(new com.codename1.ui.layouts.BorderLayout());

        buildLayout();
    }

    private void buildLayout() {
        // Card swipe icon
        Image icon = ImageUtil.loadImage(SwipeCardForm.class, "magneticStripCardSwipe.png");
        // Scaled against the screen with the factors 0.8 and 0.5 before it is placed in the centre
        // region.
        icon = ImageUtil.scaleToScreen(icon, 0.8f, 0.5f);

        Label iconLabel = new Label(icon);

        // Bottom row with spinner animation and text label
        Container highlightRect = new Container(new com.codename1.ui.layouts.BorderLayout());

        Label label = new Label(LanguageMessages.translate("mobile.swipeCard"));
        // The spinner is bound to whichever form is current when this container is built, and it
        // starts at once below.
        LoaderAnimation spinner = new LoaderAnimation(Display.getInstance().getCurrent());

        spinner.start();

        highlightRect.addComponent("West", spinner);
        highlightRect.addComponent("Center", label);

        addComponent("Center", iconLabel);
        addComponent("South", highlightRect);
    }
}
