package za.co.belvira.banking.mobile.screens;

import com.codename1.r.d_2;
import com.codename1.r.j_2;
import com.codename1.r.u;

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

/**
 * Login screen: PIN entry against the stored number, an optional reset PIN link and a session
 * check run on a worker thread.
 */
public class LoginScreen extends u implements TaskListener, ScreenContract {

    ////////////////////////////////////////////////////
    //
    //  logger config
    //
    ////////////////////////////////////////////////////
    private static final String TAG = LoginScreen.class.getSimpleName();

    private NumericField userField;

    private NumericPasswordField pinField;

    private StyledButton loginButton;


    public void onShow(Boolean animate) {

        // Stops the logout watchdog so it does not fire while the user is at the login screen.
        if (LogoutWatchdog.INSTANCE.isInitiated()) {
            LogoutWatchdog.INSTANCE.stop();
        }

        Log2.trace(TAG, "ContactsTracker disabled?", AppState.INSTANCE.isActive());
        if (AppState.INSTANCE.isActive()) {
            // This is here to clear the state if the application is logged out while
            // the tracker is active
            Log2.trace(TAG, "Contacts tracker disabled on login init");
            // Clears state left behind when a logout happens while the tracker is active.
            AppState.INSTANCE.reset();
        }

        a(new com.codename1.r.e.b_2(2));


        buildLayout(animate);

    }

    public void buildLayout(boolean animate) {
        final com.codename1.r.m header = ScreenLayout.createMainContainer(com.codename1.r.p.c().B(), LanguageMessages.translate("mobile.login"),
                LoginScreen.class, false, false, false, true);
        final com.codename1.r.m loginContent = buildLoginContent();

        final com.codename1.r.m buttons = buildButtonArea();

        // Takes the display height that is left between the header and the buttons
        com.codename1.r.m centre = new com.codename1.r.m(new com.codename1.r.e.a_2()) {

            // Preferred height is the display height minus the header and the buttons, each
            // counted with margins and padding, minus the header offset. For example, 800 minus
            // 120 minus 150 minus an offset of 30 gives 500.
            @Override
            protected com.codename1.r.c.a_2 g() {
                com.codename1.r.c.a_2 size = new com.codename1.r.c.a_2();
                size.a(com.codename1.r.p.c().D());

                int calcPreferredSize0 = com.codename1.r.p.c().E();
                System.out.println("calcPreferredSize0:" + calcPreferredSize0);

                int calcPreferredSize1 = header.ag() + header.bb().C() + header.bb().D() + header.bb().s() + header.bb().t();

                int calcPreferredSize2 = calcPreferredSize0 - calcPreferredSize1;
                System.out.println("calcPreferredSize2:" + calcPreferredSize2);

                int calcPreferredSize3 = buttons.ag() + buttons.bb().C() + buttons.bb().D() + buttons.bb().s() + buttons.bb().t();
                int calcPreferredSize4 = calcPreferredSize2 - calcPreferredSize3;
                System.out.println("calcPreferredSize3:" + calcPreferredSize4);

                size.b(calcPreferredSize4 - ScreenLayout.getHeaderOffset());
                return size;
            }
        };

        // If the content needs more height than the space left, it is placed directly without the
        // filler container.
        if (centre.ag() < loginContent.ag()) {
            a(ScreenLayout.createScreen(true, header, loginContent, buttons));

        } else {
            centre.b("Center", loginContent);
            a(ScreenLayout.createScreen(true, header, centre, buttons));
        }

        // Command with empty text, so the hardware back action asks to confirm exit instead of
        // leaving.
        d(new j_2("") {
            public void a(com.codename1.r.b.a_2 evAt) {
                confirmExit();
            }
        }); // End command block


        if (animate) {
            cj();
        } else {
            ck();
        }

        H();
        aN();
    }

    @Override
    protected com.codename1.r.c.a_2 g() {

        return ScreenLayout.getScreenSize();
    }


    private void confirmExit() {

        final NotificationDialog dialog = new NotificationDialog(LanguageMessages.translate("mobile.exit"), LanguageMessages.translate("mobile.areSure"), NotificationDialog.ButtonType.EXIT_CANCEL_BUTTONS, false, null);
        dialog.showDialog();

        Log2.trace(TAG, "exit from login screen", "doExitAction. selected button: ", dialog.getResult());

        if (dialog.getResult().equals(NotificationDialog.DialogResult.EXIT)) {
            ExitProcessor.exit();
        }
    }


    private com.codename1.r.m buildLoginContent() {


        final com.codename1.r.m loginContent = new com.codename1.r.m();

        loginContent.a(new com.codename1.r.e.b_2(2));

        com.codename1.r.m pin = buildPinArea();
        loginContent.a(pin);
        return loginContent;
    }

    private com.codename1.r.m buildPinArea() {
        final com.codename1.r.m pinArea = new com.codename1.r.m();
        pinArea.a(new com.codename1.r.e.b_2(2));

        final d_2 resetPinButton = new d_2(LanguageMessages.translate("mobile.resetPin"));
        this.userField = createUserField();
        this.pinField = createPinField();

        pinArea.a(userField);
        pinArea.a(pinField);

        // If there is a user registered show the reset pin button
        if (UserCredentials.hasUser()) {

            resetPinButton.a_("androidForm");

            resetPinButton.bb().a(true);
            resetPinButton.bb().b(4);
            resetPinButton.c(resetPinButton.bb());
            resetPinButton.b(resetPinButton.bb());
            resetPinButton.a(resetPinButton.bb());

            resetPinButton.O().a(0, 0, 0, 0);
            resetPinButton.O().b(0, 0, 0, 0);

            resetPinButton.a(new com.codename1.r.b.b_2() {
                // When reset pin is clicked open the resetpin screen
                public void a(com.codename1.r.b.a_2 evt) {
                    openMenu();
                }
            }); // End reset pin button block

            pinArea.a(resetPinButton);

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
        // Maximum PIN length comes from settings.
        numericField.a(Settings.INSTANCE.getInteger("LOGIN_PIN_MAX_LENGTH"));
        return numericField;
    }

    private com.codename1.r.m buildButtonArea() {

        final com.codename1.r.m area = new com.codename1.r.m();
        area.a(new com.codename1.r.e.b_2(2));
        final com.codename1.r.m buttonRow = new com.codename1.r.m();
        final com.codename1.r.m menuLayout = new com.codename1.r.m();
        buttonRow.a(new com.codename1.r.e.b_2(2));
        menuLayout.a(new com.codename1.r.e.d(1, 1));

        loginButton = new StyledButton(0, LanguageMessages.translate("mobile.login"));
        loginButton.a(new com.codename1.r.b.b_2() {
            public void a(com.codename1.r.b.a_2 evt) {
                submitLogin();
            }
        });
        menuLayout.a(ScreenLayout.createCenteredContainer(this, DynamicStructure.class));
        buttonRow.a(loginButton);
        area.a(buttonRow);
        area.a(menuLayout);

        return area;
    }

    public void returnToPrevious() {
        f_();
        e();
    }


    private void openMenu() {
        new ResetPinForm();
    }

    private void submitLogin() {
        // Disabled to block double submits; it is enabled again on empty input or on a failed
        // response.
        loginButton.v(false);

        // Both fields must be non empty; the user number is trimmed before sending, the PIN is
        // sent as typed.
        if ((userField.getText().length() == 0) || (pinField.getText().length() == 0)) {
            DialogUtil.showError(LanguageMessages.translate("mobile.codePinNotPresent"));
            loginButton.v(true);

        } else {

            ProgressOverlay.getInstance().show();

            SessionCheckTask sessionCheckTask = new SessionCheckTask(this, userField.getText().trim(), pinField.getText());

            // The session check runs off the UI thread; the result arrives in withAction.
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
        // Any type other than "Success" is shown as an error using the response content as the
        // message.
        if (response.getType().equals("Success")) {
            ProgressOverlay.getInstance().hide();
            // On success the overlay is hidden, default services are registered, loading is
            // flagged and the printer is connected; this screen does no navigation of its own.
            ServiceRegistry.INSTANCE.registerDefaults();
            ServiceRegistry.INSTANCE.setLoading(true);
            PrinterConnector.connectPrinter();

        } else {
            ProgressOverlay.getInstance().hide();
            NotificationDialog login_error_dialog = new NotificationDialog(LanguageMessages.translate("mobile.error"), response.getContent().toString(), NotificationDialog.ButtonType.DONE_BUTTON, false, null);
            login_error_dialog.showDialog();
            loginButton.v(true);
        }
    }

}
