/*
 * Shows the landing screen and sends the user either to account linking or to onboarding. getForm
 * builds a scrollable LandingForm bound to this object as its handler. handleAction forwards the
 * form's OPTION_1 and OPTION_2 buttons to the screen view. withAction(ScreenAction) then maps
 * OPTION_1 to LinkState and OPTION_2 to OnboardingState. Unlike the data-retrieval and change-PIN
 * states, it stores no "STATE" value when moving on. Closing asks for confirmation before exiting.
 */
package za.co.belvira.flow.state;

import com.codename1.ui.Container;
import com.codename1.ui.layouts.GridLayout;

import java.util.Map;

import za.co.belvira.banking.mobile.registration.listeners.TaskListener;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.output.ExitProcessor;
import za.co.belvira.banking.mobile.overlay.NotificationDialog;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.flow.state.forms.LandingForm;
import za.co.belvira.flow.model.FlowState;
import za.co.belvira.flow.model.ScreenAction;
import za.co.belvira.flow.view.ActionHandler;
import za.co.belvira.flow.view.NavigationController;
import za.co.belvira.flow.view.ScreenView;
import za.co.belvira.log.Log2;

public class LandingState implements NavigationController, ActionHandler, TaskListener {

    private ScreenView context;
    private LandingForm view;

    @Override
    public void setState(ScreenView target) {
        this.context = target;
    }

    @Override
    public NavigationController withAction(ScreenAction decision) {

        // Any other decision, including SUCCESS, FAIL or BACK, keeps the landing state.
        NavigationController next = this;

        if (decision.equals(ScreenAction.OPTION_1)) {
            next = new LinkState();
        } else if (decision.equals(ScreenAction.OPTION_2)) {
            next = new OnboardingState();
        }

        return next;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public Container getForm() {
        Container view = new Container();
        // A one-by-one grid gives the whole container to the single form.
        view.setLayout(new GridLayout(1, 1));

        this.view = new LandingForm();
        this.view.bind(this);

        // Vertical scrolling lets form content taller than the screen be reached.
        this.view.setScrollableY(true);

        view.addComponent(this.view);

        return view;
    }

    @Override
    public void refresh() {
    }

    @Override
    public FlowState getState() {
        return FlowState.LANDING;
    }

    @Override
    public void handleAction(ScreenAction action) {

        // Button actions are passed straight to the screen view, which then asks withAction for
        // the matching state.
        if (action.equals(ScreenAction.OPTION_2)) {

            this.context.showAction(ScreenAction.OPTION_2);

        } else if (action.equals(ScreenAction.OPTION_1)) {

            // Actions other than OPTION_1 and OPTION_2 are ignored.
            this.context.showAction(ScreenAction.OPTION_1);
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void withAction(ServiceResponse result) {

        // SUCCESS and FAIL are not mapped in withAction(ScreenAction), so either result leaves the
        // landing screen in place.
        if (result.getType().equals("Success")) {
            this.context.showAction(ScreenAction.SUCCESS);
        } else {
            this.context.showAction(ScreenAction.FAIL);
        }
    }

    @Override
    public void close() {
        showExitDialog();
    }

    private void showExitDialog() {
        // showDialog waits for the user's choice. Only EXIT ends the app; cancel returns to the
        // landing screen.
        NotificationDialog dialog = new NotificationDialog(LanguageMessages.translate("mobile.exit"), LanguageMessages.translate("mobile.areSure"), NotificationDialog.ButtonType.EXIT_CANCEL_BUTTONS, false, null);
        dialog.showDialog();

        Log2.trace("exit from login screen", "doExitAction. selected button: ", dialog.getResult());

        if (dialog.getResult().equals(NotificationDialog.DialogResult.EXIT)) {
            ExitProcessor.exit();
        }
    }

    @Override
    public Map<String, Object> getParams() {
        return null;
    }

    @Override
    public void onProgress(ServiceResponse response, float progress) {

    }

}
