/*
 * Builds the entry screen. It has a header, a body holding two stacked buttons, and a logo footer,
 * composed by ScreenLayout.createScreen. The existing-customer button sends OPTION_1 to the bound
 * handler, and the new-customer button sends OPTION_2. The form collects no input. Each button
 * sizes itself to 80% of the screen width, with a height taken from its margins, font and padding.
 * Each button gets a bold-derived TrueType font scaled to the smaller side of the screen. bind
 * must run before a button is pressed, since it sets the handler.
 */
package za.co.belvira.flow.state.forms;

import com.codename1.ui.layouts.GridLayout;
import com.codename1.ui.Display;
import com.codename1.ui.Container;
import com.codename1.ui.Font;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import com.codename1.ui.geom.Dimension;
import com.codename1.ui.layouts.BorderLayout;
import com.codename1.ui.layouts.BoxLayout;
import com.codename1.ui.plaf.Style;

import java.util.Map;

import za.co.belvira.banking.mobile.ui.components.StyledButton;
import za.co.belvira.banking.mobile.screens.DynamicStructure;
import za.co.belvira.banking.mobile.ui.util.ScreenLayout;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.flow.model.ScreenAction;
import za.co.belvira.flow.view.ActionHandler;
import za.co.belvira.flow.view.StatefulScreen;

public class LandingForm extends Container implements StatefulScreen {
    private ActionHandler listener;

    private Map<String, Object> formData;

    public void bind(ActionHandler presenter) {
        listener = presenter;
        buildUi(false);
    }

    public void buildUi(boolean load) {
        // The whole composed screen fills the centre of a BorderLayout.
        setLayout(new BorderLayout());

        /*
         *	Create the main content panel
         */
        addComponent("Center", ScreenLayout.createScreen(true, buildHeader(), buildBody(), buildFooter()));
        // Both flags are passed false here, unlike the other forms, which pass true to
        // setScrollableY.
        setScrollVisible(false);
        setScrollableY(false);
    }

    private Container buildHeader() {
        Container container = new Container();
        container.setLayout(new BoxLayout(2));
        container.addComponent(ScreenLayout.createMainContainer(Display.getInstance().getCurrent(), LanguageMessages.translate("mobile.landing"), LandingForm.class, false, false, false, false));

        return container;
    }

    private Container buildBody() {
        Container body = new Container();
        body.setLayout(new BorderLayout(2));
        body.addComponent("Center", buildButtonGroup());
        body.setUIID("androidForm");
        return body;
    }

    private Container buildFooter() {
        Container container = new Container();
        container.setLayout(new GridLayout(1, 1));

        Container logoContainer = new Container();
        logoContainer.setLayout(new GridLayout(1, 1));
        logoContainer.addComponent(ScreenLayout.createLogo(null, DynamicStructure.class));
        container.addComponent(logoContainer);

        return container;
    }

    private Container buildButtonGroup() {
        Container container = new Container(new BoxLayout(2));
        container.addComponent(buildExistingCustomerButton());
        container.addComponent(buildNewCustomerButton());

        return container;
    }

    private StyledButton buildExistingCustomerButton() {
        // The preferred width is 80% of the screen width, so a 1080-pixel screen gives 864. The
        // height is the top and bottom margins plus the font height plus the top and bottom
        // padding.
        StyledButton btn = new StyledButton(0, LanguageMessages.translate("mobile.existingCustomer")) {
            @Override
            protected Dimension calcPreferredSize() {
                Dimension dim = new Dimension();

                int screenWidth = ScreenLayout.getScreenSize().getWidth();
                dim.setWidth((int) (screenWidth * 0.8f));

                Style style = getStyle();
                // Example: margins of 4 and 4, a font height of 40 and padding of 8 and 8 give a
                // height of 64.
                int height = style.getMarginValue(0) + style.getMarginValue(2);
                height = height + style.getFont().getHeight() + style.getPaddingValue(0);
                dim.setHeight(height + style.getPaddingValue(2));

                return dim;
            }
        };

        // Each button builds its own font, so the size search in buildFont runs once per button.
        Font font = buildFont();
        btn.getAllStyles().setFont(font, true);

        // add action to the button
        btn.addActionListener(existingCustomerAction());
        return btn;
    }

    private StyledButton buildNewCustomerButton() {
        StyledButton btn = new StyledButton(1, LanguageMessages.translate("mobile.newCustomer")) {
            @Override
            protected Dimension calcPreferredSize() {
                Dimension dim = new Dimension();

                // The size rule is the same as the existing-customer button's.
                int screenWidth = ScreenLayout.getScreenSize().getWidth();
                dim.setWidth((int) (screenWidth * 0.8f));

                Style style = getStyle();
                int height = style.getMarginValue(0) + style.getMarginValue(2);
                height = height + style.getFont().getHeight() + style.getPaddingValue(0);
                dim.setHeight(height + style.getPaddingValue(2));

                return dim;
            }
        };

        Font font = buildFont();
        btn.getAllStyles().setFont(font, true);

        // add action to the button
        btn.addActionListener(newCustomerAction());
        return btn;
    }

    // Grows the font until "28" is at least 1/14 of the smaller screen side
    private Font buildFont() {
        // The font is loaded from Calibri.ttf. The size search below starts from this font.
        Font font = Font.createTrueTypeFont("Calibri", "Calibri.ttf");
        Dimension dim = ScreenLayout.getScreenSize();

        int size = dim.getWidth();
        int height = dim.getHeight();

        // The smaller side is used, so portrait and landscape give the same target.
        if (size > height) {
            size = height;
        }

        int defaultSize = 0;
        // Example: on 1080x1920 the target is 1080/14 = 77 (integer division). The size goes up by
        // one until "28" is at least 77 pixels wide. If the loaded font already meets the target,
        // the loop does not run and that font is returned unchanged.
        while (font.stringWidth("28") < (size / 14)) {
            defaultSize++;
            font = font.derive(defaultSize, 1);
        }
        return font;
    }

    private ActionListener existingCustomerAction() {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Existing customers send OPTION_1.
                listener.handleAction(ScreenAction.OPTION_1);
            }
        };
    }

    private ActionListener newCustomerAction() {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // New customers send OPTION_2.
                listener.handleAction(ScreenAction.OPTION_2);
            }
        };
    }

    @Override
    public Map<String, Object> getValues() {
        return formData;
    }

    @Override
    public void refreshView() {
        revalidate();
        repaint();
    }
}
