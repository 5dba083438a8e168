/*
 * Builds the PIN change screen. bind stores the handler, loads the MSISDN from Storage and builds
 * three numeric PIN fields, each limited to four digits, with a submit button and logo. When all
 * three fields are filled, submit puts their text into a new formData map and then calls the
 * handler with SUCCESS. The handler reads that map through getValues. getValues returns null until
 * a submission passes the check.
 */
package za.co.belvira.flow.state.forms;

import com.codename1.ui.layouts.GridLayout;
import com.codename1.ui.Display;
import com.codename1.ui.Container;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import com.codename1.ui.layouts.BorderLayout;
import com.codename1.ui.layouts.BoxLayout;

import java.util.HashMap;
import java.util.Map;

import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.banking.mobile.ui.components.NumericPasswordField;
import za.co.belvira.banking.mobile.ui.components.StyledButton;
import za.co.belvira.banking.mobile.screens.DynamicStructure;
import za.co.belvira.banking.mobile.ui.util.DialogUtil;
import za.co.belvira.banking.mobile.ui.util.ScreenLayout;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.flow.model.ScreenAction;
import za.co.belvira.flow.view.ActionHandler;
import za.co.belvira.flow.view.StatefulScreen;

public class ChangePinForm extends Container implements StatefulScreen {
    private NumericPasswordField oldPinField;
    private NumericPasswordField newPinField;
    private NumericPasswordField confirmPinField;

    /**
     * Loaded once in bind and sent with each submission under the key "dev".
     */
    private String msisdn;
    /**
     * Null until the first valid submit. Each submit replaces it with a new map, so a map handed
     * out earlier is not changed later.
     */
    private Map<String, Object> formData;
    private ActionHandler listener;

    public void bind(ActionHandler presenter) {
        this.listener = presenter;
        msisdn = (String) Storage.INSTANCE.loadValue("MSISDN");
        setLayout(new BoxLayout(2));
        buildUi(false);
    }

    public void buildUi(boolean load) {
        // Create content pane
        Container content = new Container();
        content.setLayout(new BoxLayout(2));
        // Create main container
        content.addComponent(ScreenLayout.createMainContainer(Display.getInstance().getCurrent(),
                LanguageMessages.translate("mobile.changePin"),
                ChangePinForm.class, false, false, false, false));
        //Create main form body
        Container formContainer = new Container();
        formContainer.setLayout(new BorderLayout());
        // Create PIN form
        Container loginForm = new Container();
        loginForm.setLayout(new BorderLayout());
        loginForm.addComponent("Center", buildContent());
        loginForm.setUIID("androidForm");
        formContainer.addComponent("Center", loginForm);
        // The screen is composed of the header content, the PIN form body and the button area.
        addComponent(ScreenLayout.createScreen(content, formContainer, buildButtons()));
        setScrollableY(true);
        setScrollVisible(false);
    }

    /**
     * Build the Forms container
     *
     * @return forms container
     */
    private Container buildContent() {
        Container forms = new Container();
        forms.setLayout(new BoxLayout(2));
        forms.addComponent(buildFormBody());
        return forms;
    }

    private Container buildFormBody() {
        Container forms = new Container();
        forms.setLayout(new BoxLayout(2));
        forms.addComponent(buildSmsPinField());
        forms.addComponent(buildNewPinField());
        forms.addComponent(buildConfirmPinField());

        return forms;
    }


    private Container buildSmsPinField() {
        oldPinField = new NumericPasswordField();
        // Each PIN field accepts at most four characters, so submitted PINs are one to four digits
        // long.
        oldPinField.setMaxLength(4);
        oldPinField.setTitle(LanguageMessages.translate("mobile.smsPin"));

        return oldPinField;
    }

    private Container buildNewPinField() {
        newPinField = new NumericPasswordField();
        newPinField.setMaxLength(4);
        newPinField.setTitle(LanguageMessages.translate("mobile.newPin"));

        return newPinField;
    }

    private Container buildConfirmPinField() {
        confirmPinField = new NumericPasswordField();
        confirmPinField.setMaxLength(4);
        confirmPinField.setTitle(LanguageMessages.translate("mobile.confirmPin"));

        return confirmPinField;
    }

    /**
     * Holds the submit button and the logo
     *
     * @return button holder
     */
    private Container buildButtons() {
        Container buttonsHolder = new Container();
        buttonsHolder.setLayout(new BoxLayout(2));

        Container btnHolder = new Container();
        Container nav = new Container();
        btnHolder.setLayout(new BoxLayout(2));
        nav.setLayout(new GridLayout(1, 1));

        // Create button
        StyledButton btnSubmit = new StyledButton(0, LanguageMessages.translate("mobile.submit"));
        btnSubmit.addActionListener(submitAction());

        nav.addComponent(ScreenLayout.createLogo(null, DynamicStructure.class));
        btnHolder.addComponent(btnSubmit);
        buttonsHolder.addComponent(btnHolder);
        buttonsHolder.addComponent(nav);

        return buttonsHolder;
    }

    /**
     * Creates the submit action
     *
     * @return the action
     */
    private ActionListener submitAction() {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                submit();
            }
        };
    }

    private void submit() {
        // The only check is that all three fields are non-empty. If any is empty, an error dialog
        // is shown and the handler is not called.
        if(oldPinField.getText().length() != 0 && newPinField.getText().length() != 0 && confirmPinField.getText().length() != 0) {
            formData = new HashMap<>();
            formData.put("oldPin", oldPinField.getText());
            formData.put("newPin", newPinField.getText());
            formData.put("confirmPin", confirmPinField.getText());
            formData.put("dev", msisdn);

            // The handler is called only after the map is filled, so its call to getValues sees
            // this submission.
            listener.handleAction(ScreenAction.SUCCESS);
        } else {
            DialogUtil.showError(LanguageMessages.translate("mobile.codePinNotPresent"));
        }
    }

    @Override
    public Map<String, Object> getValues() {
        return formData;
    }

    @Override
    public void refreshView() {
        // Revalidating before repainting makes the repaint use the updated layout.
        revalidate();
        repaint();
    }
}
