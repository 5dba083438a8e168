/*
 * Links an existing account from the mobile number and PIN the user enters. getForm builds a
 * LinkAccountForm from the screen view's model, with this object as its handler. Its OPTION_2
 * action reads the form and starts a LinkAccountTask on a new thread. A "Success" response resets
 * AppState and reports SUCCESS. withAction(ScreenAction) then stores CHANGE_PIN and returns a
 * ChangePinState. OPTION_1 goes to onboarding and BACK goes to landing. handleAction and getParams
 * read the form field, so getForm must run first.
 */
package za.co.belvira.flow.state;

import com.codename1.ui.Container;

import java.util.Map;

import za.co.belvira.banking.mobile.registration.listeners.TaskListener;
import za.co.belvira.banking.mobile.registration.task.LinkAccountTask;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.singleton.AppState;
import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.banking.mobile.overlay.ProgressOverlay;
import za.co.belvira.banking.mobile.util.StringUtils;
import za.co.belvira.flow.state.forms.LinkAccountForm;
import za.co.belvira.flow.model.FlowState;
import za.co.belvira.flow.model.ScreenAction;
import za.co.belvira.flow.view.ActionHandler;
import za.co.belvira.flow.view.NavigationController;
import za.co.belvira.flow.view.ScreenView;
import za.co.belvira.log.Log2;

public class LinkState implements NavigationController, ActionHandler, TaskListener {

    private ScreenView context;
    private LinkAccountForm view;

    @Override
    public void setState(ScreenView target) {
        this.context = target;
    }

    @Override
    public NavigationController withAction(ScreenAction decision) {

        NavigationController next = this;

        if (decision.equals(ScreenAction.OPTION_1)) {
            next = new OnboardingState();
        } else if (decision.equals(ScreenAction.SUCCESS)) {

            // The view is first told to show LINK, and only then are CHANGE_PIN stored and the
            // change-PIN state returned.
            this.context.showState(FlowState.LINK);

            Storage.INSTANCE.storeValue("STATE", FlowState.CHANGE_PIN.toString());
            next = new ChangePinState();

        } else if (decision.equals(ScreenAction.BACK)) {

            // BACK shows the landing state on the view and returns a fresh LandingState.
            this.context.showState(FlowState.LANDING);
            next = new LandingState();
        }

        return next;
    }

    @Override
    public boolean isActive() {

        return true;
    }

    @Override
    public Container getForm() {

        // The form is built from the screen view's current model and kept in the field for
        // handleAction, refresh and getParams.
        LinkAccountForm view = new LinkAccountForm(context.getModel());
        view.bind(this);

        this.view = view;

        return view;
    }

    @Override
    public void refresh() {

        // The null check lets refresh be called before getForm has built the form.
        if (this.view != null)
            this.view.getValues();
    }

    @Override
    public FlowState getState() {
        return FlowState.LINK;
    }

    @Override
    public void handleAction(ScreenAction action) {

        if (action.equals(ScreenAction.OPTION_2)) {

            Map<String, Object> pageData = this.view.getValues();

            // A null map starts no task. Otherwise the "Mobile number" and "pin" entries must be
            // present, or toString throws a NullPointerException.
            if (pageData != null) {

                String mobile = pageData.get("Mobile number").toString();

                //Remove +
                if (StringUtils.contains(mobile, "+"))
                    mobile = mobile.substring(1);

                LinkAccountTask task = new LinkAccountTask(this, mobile, pageData.get("pin").toString());

                Thread taskThread = new Thread(task);

                // The calling thread pauses 100 ms before the task starts. An interruption is only
                // traced, and the task still starts.
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Log2.trace("dologinsleep");
                }

                taskThread.start();
            }

        } else if (action.equals(ScreenAction.OPTION_1)) {

            // OPTION_1 goes to the screen view, which asks withAction for the next state, here
            // OnboardingState.
            this.context.showAction(ScreenAction.OPTION_1);
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public void onStart() {

        ProgressOverlay.getInstance().dismiss();
    }

    @Override
    public void withAction(ServiceResponse result) {

        ProgressOverlay.getInstance().hide();

        if (result.getType().equals("Success")) {

            // AppState is reset only after a successful link, before SUCCESS is reported.
            AppState.INSTANCE.reset();

            this.context.showAction(ScreenAction.SUCCESS);

        } else {
            // FAIL is not mapped in withAction(ScreenAction), so after a failed link the user
            // stays on this form.
            this.context.showAction(ScreenAction.FAIL);
        }
    }

    @Override
    public void close() {
        // Closing sends BACK, which withAction answers with the landing state.
        this.context.showAction(ScreenAction.BACK);
    }

    @Override
    public Map<String, Object> getParams() {
        // The form saves its values to AppState, for the pickers' return to restore them.
        return this.view.getValues();
    }

    @Override
    public void onProgress(ServiceResponse response, float progress) {

    }

}
