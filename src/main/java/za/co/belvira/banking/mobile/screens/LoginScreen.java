/*
 * Presents the PIN login form and starts the session check. onShow stops a running logout watchdog
 * and resets AppState if it is active. buildLayout then assembles a header, the user and PIN
 * fields with an optional reset-PIN link, and the login button area, and displays the form.
 * Pressing login disables the button, checks that both fields have text and runs a
 * SessionCheckTask on a new thread. The TaskListener method withAction then handles a
 * ServiceResponse: on Success it registers default services and connects the printer, otherwise it
 * shows the error and re-enables the button.
 */
package za.co.belvira.banking.mobile.screens;

import com.codename1.ui.Button;
import com.codename1.ui.Command;
import com.codename1.ui.Container;
import com.codename1.ui.Display;
import com.codename1.ui.Form;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import com.codename1.ui.geom.Dimension;
import com.codename1.ui.layouts.BorderLayout;
import com.codename1.ui.layouts.BoxLayout;
import com.codename1.ui.layouts.GridLayout;

import za.co.belvira.banking.mobile.api.UserCredentials;
import za.co.belvira.banking.mobile.logout.LogoutWatchdog;
import za.co.belvira.banking.mobile.singleton.AppState;
import za.co.belvira.banking.mobile.singleton.ServiceRegistry;
import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.registration.listeners.TaskListener;
import za.co.belvira.banking.mobile.registration.task.SessionCheckTask;
import za.co.belvira.banking.mobile.ui.components.NumericField;
import za.co.belvira.banking.mobile.ui.components.NumericPasswordField;
import za.co.belvira.banking.mobile.ui.components.StyledButton;
import za.co.belvira.banking.mobile.output.ExitProcessor;
import za.co.belvira.banking.mobile.output.PrinterConnector;
import za.co.belvira.banking.mobile.overlay.NotificationDialog;
import za.co.belvira.banking.mobile.overlay.ProgressOverlay;
import za.co.belvira.banking.mobile.screens.contract.ScreenContract;
import za.co.belvira.banking.mobile.ui.util.DialogUtil;
import za.co.belvira.banking.mobile.ui.util.ScreenLayout;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.log.Log2;

public class LoginScreen extends Form implements TaskListener, ScreenContract {

    ////////////////////////////////////////////////////
    //
    //  logger config
    //
    ////////////////////////////////////////////////////
    private static final String TAG = LoginScreen.class.getSimpleName();

    private NumericField userField;

    private NumericPasswordField pinField;

    /**
     * Kept as a field so submitLogin and withAction can disable and re-enable it around a login
     * attempt.
     */
    private StyledButton loginButton;


    /**
     * animate is unboxed when passed to buildLayout, so a null argument throws
     * NullPointerException.
     */
    public void onShow(Boolean animate) {

        if (LogoutWatchdog.INSTANCE.isInitiated()) {
            LogoutWatchdog.INSTANCE.stop();
        }

        Log2.trace(TAG, "ContactsTracker disabled?", AppState.INSTANCE.isActive());
        if (AppState.INSTANCE.isActive()) {
            // This is here to clear the state if the application is logged out while
            // the tracker is active
            Log2.trace(TAG, "Contacts tracker disabled on login init");
            AppState.INSTANCE.reset();
        }

        setLayout(new BoxLayout(2));


        buildLayout(animate);

    }

    public void buildLayout(boolean animate) {
        final Container header = ScreenLayout.createMainContainer(Display.getInstance().getCurrent(), LanguageMessages.translate("mobile.login"),
                LoginScreen.class, false, false, false, true);
        final Container loginContent = buildLoginContent();

        final Container buttons = buildButtonArea();

        // Takes the display height that is left between the header and the buttons
        Container centre = new Container(new BorderLayout()) {

            @Override
            protected Dimension calcPreferredSize() {
                Dimension size = new Dimension();
                size.setWidth(Display.getInstance().getDisplayWidth());

                int displayHeight = Display.getInstance().getDisplayHeight();
                System.out.println("calcPreferredSize0:" + displayHeight);

                int headerHeight = header.getPreferredH() + header.getStyle().getMarginTop() + header.getStyle().getMarginBottom() + header.getStyle().getPaddingTop() + header.getStyle().getPaddingBottom();

                int heightBelowHeader = displayHeight - headerHeight;
                System.out.println("calcPreferredSize2:" + heightBelowHeader);

                int buttonsHeight = buttons.getPreferredH() + buttons.getStyle().getMarginTop() + buttons.getStyle().getMarginBottom() + buttons.getStyle().getPaddingTop() + buttons.getStyle().getPaddingBottom();
                int centreHeight = heightBelowHeader - buttonsHeight;
                System.out.println("calcPreferredSize3:" + centreHeight);

                size.setHeight(centreHeight - ScreenLayout.getHeaderOffset());
                return size;
            }
        };

        // If the login content needs more height than that remainder, it is added directly without
        // the sized container. Otherwise it sits in the centre of that container, so it occupies
        // the computed space between header and buttons.
        if (centre.getPreferredH() < loginContent.getPreferredH()) {
            addComponent(ScreenLayout.createScreen(true, header, loginContent, buttons));

        } else {
            centre.add("Center", loginContent);
            addComponent(ScreenLayout.createScreen(true, header, centre, buttons));
        }

        // The back command with an empty label sends the device back action to the exit
        // confirmation.
        setBackCommand(new Command("") {
            public void actionPerformed(ActionEvent evt) {
                confirmExit();
            }
        }); // End command block


        // animate true uses the backward transition via showBack; false uses show.
        if (animate) {
            showBack();
        } else {
            show();
        }

        repaint();
        revalidate();
    }

    @Override
    protected Dimension calcPreferredSize() {

        return ScreenLayout.getScreenSize();
    }


    private void confirmExit() {

        // The result is read after showDialog returns. Only EXIT ends the app through
        // ExitProcessor, so cancelling leaves the login screen as it is.
        final NotificationDialog dialog = new NotificationDialog(LanguageMessages.translate("mobile.exit"), LanguageMessages.translate("mobile.areSure"), NotificationDialog.ButtonType.EXIT_CANCEL_BUTTONS, false, null);
        dialog.showDialog();

        Log2.trace(TAG, "exit from login screen", "doExitAction. selected button: ", dialog.getResult());

        if (dialog.getResult().equals(NotificationDialog.DialogResult.EXIT)) {
            ExitProcessor.exit();
        }
    }


    private Container buildLoginContent() {


        final Container loginContent = new Container();

        loginContent.setLayout(new BoxLayout(2));

        Container pin = buildPinArea();
        loginContent.addComponent(pin);
        return loginContent;
    }

    private Container buildPinArea() {
        final Container pinArea = new Container();
        pinArea.setLayout(new BoxLayout(2));

        final Button resetPinButton = new Button(LanguageMessages.translate("mobile.resetPin"));
        this.userField = createUserField();
        this.pinField = createPinField();

        pinArea.addComponent(userField);
        pinArea.addComponent(pinField);

        // If there is a user registered show the reset pin button
        if (UserCredentials.hasUser()) {

            resetPinButton.setUIID("androidForm");

            resetPinButton.getStyle().setUnderline(true);
            resetPinButton.getStyle().setBgTransparency(4);
            // The same style object is installed for the selected, pressed and unselected states,
            // so the link looks identical in each. Margin and padding are then zeroed on all
            // styles.
            resetPinButton.setSelectedStyle(resetPinButton.getStyle());
            resetPinButton.setPressedStyle(resetPinButton.getStyle());
            resetPinButton.setUnselectedStyle(resetPinButton.getStyle());

            resetPinButton.getAllStyles().setMargin(0, 0, 0, 0);
            resetPinButton.getAllStyles().setPadding(0, 0, 0, 0);

            resetPinButton.addActionListener(new ActionListener() {
                // When reset pin is clicked open the resetpin screen
                public void actionPerformed(ActionEvent evt) {
                    openMenu();
                }
            }); // End reset pin button block

            pinArea.addComponent(resetPinButton);

        }

        return pinArea;
    }


    private NumericField createUserField() {
        // User field
        NumericField numericField = new NumericField((String) Storage.INSTANCE.loadValue("MSISDN"), "user.png");
        numericField.setHint("Field");
        numericField.setTitle("Name");
        numericField.setEnabled(false);
        return numericField;
    }


    // Pin field
    private NumericPasswordField createPinField() {
        NumericPasswordField numericField = new NumericPasswordField(null, "pin.png");
        numericField.setTitle("PIN");
        // The PIN length cap comes from the LOGIN_PIN_MAX_LENGTH setting.
        numericField.setMaxLength(Settings.INSTANCE.getInteger("LOGIN_PIN_MAX_LENGTH"));
        return numericField;
    }

    private Container buildButtonArea() {

        final Container area = new Container();
        area.setLayout(new BoxLayout(2));
        final Container buttonRow = new Container();
        final Container menuLayout = new Container();
        buttonRow.setLayout(new BoxLayout(2));
        menuLayout.setLayout(new GridLayout(1, 1));

        // The login button sits alone in its row. The row below holds the same centered container
        // that DynamicStructure places in its Android footer.
        loginButton = new StyledButton(0, LanguageMessages.translate("mobile.login"));
        loginButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                submitLogin();
            }
        });
        menuLayout.addComponent(ScreenLayout.createCenteredContainer(this, DynamicStructure.class));
        buttonRow.addComponent(loginButton);
        area.addComponent(buttonRow);
        area.addComponent(menuLayout);

        return area;
    }

    /**
     * Removes every component and lays out the empty form. Nothing is rebuilt here, so buildLayout
     * or onShow must run again before the form shows content.
     */
    public void returnToPrevious() {
        removeAll();
        layoutContainer();
    }


    private void openMenu() {
        // Constructs a ResetPinForm and keeps no reference to it.
        new ResetPinForm();
    }

    private void submitLogin() {
        // Disabled before validation so a second tap cannot start another check. The empty-field
        // path and the error path in withAction re-enable it; success leaves it disabled.
        loginButton.setEnabled(false);

        // An empty user or PIN shows an error and stops here. The user text is trimmed before
        // being sent; the PIN is sent as typed.
        if ((userField.getText().length() == 0) || (pinField.getText().length() == 0)) {
            DialogUtil.showError(LanguageMessages.translate("mobile.codePinNotPresent"));
            loginButton.setEnabled(true);

        } else {

            // The overlay is shown before the thread starts and is hidden in withAction on either
            // outcome.
            ProgressOverlay.getInstance().show();

            SessionCheckTask sessionCheckTask = new SessionCheckTask(this, userField.getText().trim(), pinField.getText());

            Thread t = new Thread(sessionCheckTask);
            t.start();

        }
    }


    @Override
    public void onProgress(ServiceResponse response, float percentage) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void withAction(ServiceResponse response) {
        // Only the exact type string Success counts. Any other type, including different letter
        // case, goes to the error branch.
        if (response.getType().equals("Success")) {
            ProgressOverlay.getInstance().hide();
            // Default services are registered, loading is flagged, and then the printer connection
            // is started.
            ServiceRegistry.INSTANCE.registerDefaults();
            ServiceRegistry.INSTANCE.setLoading(true);
            PrinterConnector.connectPrinter();

        } else {
            ProgressOverlay.getInstance().hide();
            // The dialog text is the response content via toString, so a response with null
            // content throws NullPointerException here.
            NotificationDialog login_error_dialog = new NotificationDialog(LanguageMessages.translate("mobile.error"), response.getContent().toString(), NotificationDialog.ButtonType.DONE_BUTTON, false, null);
            login_error_dialog.showDialog();
            loginButton.setEnabled(true);
        }
    }

}
