package za.co.belvira.flow.state.forms;

import com.codename1.r.e.d;
import com.codename1.r.p;
import com.codename1.ui.Component;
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

/**
 * Landing screen offering existing-customer (OPTION_1) and new-customer (OPTION_2) choices.
 */
public class LandingForm extends Container implements StatefulScreen {
    private ActionHandler listener;

    private Map<String, Object> formData;

    public void bind(ActionHandler presenter) {
        listener = presenter;
        buildUi(false);
    }

    public void buildUi(boolean load) {
        a(new BorderLayout());

        /*
         *	Create the main content panel
         */
        a((Object) "Center", (Component) ScreenLayout.createScreen(true, buildHeader(), buildBody(), buildFooter()));
        // Both flags are passed false here, unlike the other forms, which pass true to E.
        s(false);
        E(false);
    }

    private Container buildHeader() {
        Container container = new Container();
        container.a(new BoxLayout(2));
        container.a(ScreenLayout.createMainContainer(p.c().B(), LanguageMessages.translate("mobile.landing"), LandingForm.class, false, false, false, false));

        return container;
    }

    private Container buildBody() {
        Container body = new Container();
        body.a(new BorderLayout(2));
        body.a((Object) "Center", (Component) buildButtonGroup());
        body.a_("androidForm");
        return body;
    }

    private Container buildFooter() {
        Container container = new Container();
        container.a(new d(1, 1));

        Container logoContainer = new Container();
        logoContainer.a(new d(1, 1));
        logoContainer.a(ScreenLayout.createLogo(null, DynamicStructure.class));
        container.a(logoContainer);

        return container;
    }

    private Container buildButtonGroup() {
        Container container = new Container(new BoxLayout(2));
        container.a(buildExistingCustomerButton());
        container.a(buildNewCustomerButton());

        return container;
    }

    private StyledButton buildExistingCustomerButton() {
        StyledButton btn = new StyledButton(0, LanguageMessages.translate("mobile.existingCustomer")) {
            @Override
            protected Dimension g() {
                Dimension dim = new Dimension();

                int screenWidth = ScreenLayout.getScreenSize().a();
                // Button width is 80% of the screen width, e.g. 576 on a 720-pixel screen.
                dim.a((int) (screenWidth * 0.8f));

                Style style = bb();
                // Height is the sum of the top and bottom style values of both kinds plus the font
                // height.
                int height = style.o(0) + style.o(2);
                height = height + style.l().f() + style.p(0);
                dim.b(height + style.p(2));

                return dim;
            }
        };

        Font font = buildFont();
        btn.O().a(font, true);

        // add action to the button
        btn.a(existingCustomerAction());
        return btn;
    }

    private StyledButton buildNewCustomerButton() {
        // Same sizing as the existing-customer button; only the style index and label differ.
        StyledButton btn = new StyledButton(1, LanguageMessages.translate("mobile.newCustomer")) {
            @Override
            protected Dimension g() {
                Dimension dim = new Dimension();

                int screenWidth = ScreenLayout.getScreenSize().a();
                dim.a((int) (screenWidth * 0.8f));

                Style style = bb();
                int height = style.o(0) + style.o(2);
                height = height + style.l().f() + style.p(0);
                dim.b(height + style.p(2));

                return dim;
            }
        };

        Font font = buildFont();
        btn.O().a(font, true);

        // add action to the button
        btn.a(newCustomerAction());
        return btn;
    }

    // Grows the font until "28" is at least 1/14 of the smaller screen side
    private Font buildFont() {
        Font font = Font.a("Calibri", "Calibri.ttf");
        com.codename1.r.c.a_2 dim = ScreenLayout.getScreenSize();

        int size = dim.a();
        int height = dim.b();

        if (size > height) {
            // Uses the smaller side so the font fits in both orientations.
            size = height;
        }

        int defaultSize = 0;
        // Stops once "28" reaches size/14, e.g. 51 px on a 720-pixel side; the loop never ends if
        // the font can never grow that wide.
        while (font.a("28") < (size / 14)) {
            defaultSize++;
            font = font.a(defaultSize, 1);
        }
        return font;
    }

    private ActionListener existingCustomerAction() {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                listener.handleAction(ScreenAction.OPTION_1);
            }
        };
    }

    private ActionListener newCustomerAction() {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                listener.handleAction(ScreenAction.OPTION_2);
            }
        };
    }

    @Override
    public Map<String, Object> getValues() {
        // Always null: this screen collects no field values.
        return formData;
    }

    @Override
    public void refreshView() {
        aN();
        H();
    }
}
