/*
 * Builds the account-link screen, which has a phone field, a PIN field and a link button above the
 * logo. The BaseScreen passed to the constructor is the parent for the header and the phone field.
 * bind then sets the handler and builds the UI. submit requires both fields to be filled, records
 * them and sends OPTION_2. getValues reads the live fields into a new map, marks AppState active
 * and stores that map as its params. refreshView puts the phone number back from those params when
 * AppState is active.
 */
package za.co.belvira.flow.state.forms;

import com.codename1.ui.layouts.GridLayout;
import com.codename1.ui.Container;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import com.codename1.ui.layouts.BorderLayout;
import com.codename1.ui.layouts.BoxLayout;
import com.codename1.ui.table.TableLayout;

import java.util.HashMap;
import java.util.Map;

import za.co.belvira.banking.mobile.MobileApp;
import za.co.belvira.banking.mobile.singleton.AppState;
import za.co.belvira.banking.mobile.ui.components.NumericPasswordField;
import za.co.belvira.banking.mobile.ui.components.PhoneField;
import za.co.belvira.banking.mobile.ui.components.StyledButton;
import za.co.belvira.banking.mobile.screens.DynamicStructure;
import za.co.belvira.banking.mobile.screens.base.BaseScreen;
import za.co.belvira.banking.mobile.ui.util.DialogUtil;
import za.co.belvira.banking.mobile.ui.util.ScreenLayout;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.flow.model.ScreenAction;
import za.co.belvira.flow.view.ActionHandler;
import za.co.belvira.flow.view.StatefulScreen;

public class LinkAccountForm extends Container implements StatefulScreen {
    private PhoneField mobileField;
    private NumericPasswordField pinField;

    private ActionHandler listener;
    /**
     * Used as the parent when the header and the phone field are created.
     */
    private final BaseScreen parentSession;

    private Map<String, Object> formData;


    public LinkAccountForm(BaseScreen session) {
        parentSession = session;
    }

    public void bind(ActionHandler presenter) {
        this.listener = presenter;
        setLayout(new BoxLayout(2));
        buildUi(false);
    }

    public void buildUi(boolean load) {
        // Create content pane
        Container content = new Container();
        content.setLayout(new BoxLayout(2));
        // Create main container
        content.addComponent(ScreenLayout.createMainContainer(parentSession,
                LanguageMessages.translate("mobile.link"),
                LinkAccountForm.class, false, false, false, false));
        //Create main form body
        Container formContainer = new Container();
        formContainer.setLayout(new BorderLayout());
        // Create link form
        Container loginForm = new Container();
        loginForm.setLayout(new BorderLayout());
        loginForm.addComponent("Center", buildContent());
        loginForm.setUIID("androidForm");
        formContainer.addComponent("Center", loginForm);
        // The form's height is set to the display height before the screen parts are added.
        setHeight(MobileApp.getDisplayHeight());
        // The third part is the link button and logo area that buildFormBody returns.
        addComponent(ScreenLayout.createScreen(content, formContainer, buildFormBody()));
        setScrollableY(true);
        setScrollVisible(false);
    }

    /**
     * Builds the form content
     *
     * @return form content
     */
    private Container buildContent() {
        Container content = new Container();
        content.setLayout(new BoxLayout(2));
        content.addComponent(buildInputs());
        return content;
    }


    /**
     * Builds the button and logo area
     *
     * @return button area
     */
    private Container buildFormBody() {
        Container forms = new Container();
        forms.setLayout(new BoxLayout(2));
        Container loginContainer = new Container();
        Container nav = new Container();
        loginContainer.setLayout(new BoxLayout(2));
        nav.setLayout(new GridLayout(1, 1));

        // Create link button
        StyledButton loginButton = new StyledButton(0,
                LanguageMessages.translate("mobile.link"));

        loginButton.addActionListener(linkAction());

        nav.addComponent(ScreenLayout.createLogo(null, DynamicStructure.class));
        loginContainer.addComponent(loginButton);

        forms.addComponent(loginContainer);
        forms.addComponent(nav);

        return forms;
    }

    private Container buildInputs() {
        Container fields = new Container();
        // A table of seven rows and one column, where each input takes one row.
        TableLayout tableLayout = new TableLayout(7, 1);

        fields.setLayout(tableLayout);
        TableLayout.Constraint constraint = tableLayout.createConstraint();
        constraint.widthPercentage(1);
        constraint.heightPercentage(50);

        mobileField = new PhoneField(parentSession, "Mobile number");
        mobileField.setHint("Mobile Number");
        mobileField.repaint();
        mobileField.revalidate();

        pinField = new NumericPasswordField();
        pinField.setTitle("PIN");

        fields.addComponent(mobileField);
        fields.addComponent(pinField);

        return fields;
    }

    /**
     * Creates the link action
     *
     * @return the action
     */
    private ActionListener linkAction() {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                submit();
            }
        };
    }

    private void submit() {
        // Both the full phone number and the PIN must be non-empty. Otherwise an error dialog is
        // shown and the handler is not called.
        if (mobileField.getFullNumber().length() != 0 && pinField.getText().length() != 0) {
            formData = new HashMap<>();
            formData.put("pin", pinField.getText());
            formData.put("Mobile number", mobileField.getFullNumber());
            // OPTION_2 tells the handler that a link was requested.
            listener.handleAction(ScreenAction.OPTION_2);
        } else {
            DialogUtil.showError(LanguageMessages.translate("mobile.codePinNotPresent"));
        }
    }

    @Override
    public Map<String, Object> getValues() {
        // Each call builds a new map from the current field contents, not from the map filled by
        // submit.
        HashMap<String, Object> params = new HashMap<>();
        params.put("Mobile number", mobileField.getFullNumber());
        // The country code is stored under "countryCode_Mobile number", next to the number.
        params.put("countryCode_" + "Mobile number", mobileField.getCountryCode());
        params.put("pin", pinField.getText());


        // Each call has side effects: it marks AppState active and replaces its shared params with
        // this map.
        AppState.INSTANCE.activate();
        AppState.INSTANCE.setParams(params);

        return params;
    }

    @Override
    public void refreshView() {
        if (AppState.INSTANCE.isActive()) {
            // While AppState is active, its params must hold a non-null "Mobile number", because
            // toString is called on it.
            mobileField.setPhoneNumber(AppState.INSTANCE.getParams().get("Mobile number").toString());
        }
        revalidate();
        repaint();
    }
}
