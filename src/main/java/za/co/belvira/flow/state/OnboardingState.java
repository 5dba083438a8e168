/*
 * Runs the self-registration step of the screen flow. getForm builds a SelfRegistrationForm bound
 * to this object and keeps it in container, so getForm must run before handleAction or getParams.
 * On OPTION_1, handleAction reads the form's values and starts a RegisterMobileTask on a new
 * thread. The task's callbacks hide the progress overlay, and on a "Success" response they reset
 * AppState and pass SUCCESS to the view. withAction(ScreenAction) maps SUCCESS to ChangePinState
 * and OPTION_1 to LandingState.
 */
package za.co.belvira.flow.state;

import com.codename1.ui.Container;

import java.util.Map;

import za.co.belvira.banking.mobile.singleton.AppState;
import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.banking.mobile.registration.listeners.TaskListener;
import za.co.belvira.banking.mobile.overlay.ProgressOverlay;
import za.co.belvira.banking.mobile.registration.task.RegisterMobileTask;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.util.StringUtils;
import za.co.belvira.flow.model.FlowState;
import za.co.belvira.flow.model.ScreenAction;
import za.co.belvira.flow.state.forms.SelfRegistrationForm;
import za.co.belvira.flow.view.ActionHandler;
import za.co.belvira.flow.view.NavigationController;
import za.co.belvira.flow.view.ScreenView;

public class OnboardingState implements NavigationController, ActionHandler, TaskListener {
    private ScreenView view;
    /**
     * Set only by getForm. refresh checks it for null, but handleAction and getParams use it
     * directly.
     */
    private SelfRegistrationForm container;

    @Override
    public void setState(ScreenView state) {
        this.view = state;
    }

    @Override
    public NavigationController withAction(ScreenAction action) {
        // Any action other than SUCCESS or OPTION_1 keeps this state.
        NavigationController state = this;
        if (action.equals(ScreenAction.SUCCESS)) {
            // Stores CHANGE_PIN under "STATE" before moving on to the PIN change step.
            Storage.INSTANCE.storeValue("STATE", FlowState.CHANGE_PIN.toString());
            state = new ChangePinState();
        } else if (action.equals(ScreenAction.OPTION_1)) {
            state = new LandingState();
        }
        return state;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public Container getForm() {
        SelfRegistrationForm form = new SelfRegistrationForm(view.getModel());
        form.attachPresenter(this);
        container = form;
        return form;
    }

    @Override
    public void refresh() {
        if (container != null) {
            container.getValues();
        }
    }

    @Override
    public FlowState getState() {
        return FlowState.REGISTER;
    }

    /**
     * Starts the registration task when the form is submitted with OPTION_1.
     */
    @Override
    public void handleAction(ScreenAction action) {
        // Raw map. Each key read below must be present with a non-null value, because toString is
        // called on it.
        Map  map = container.getValues();

        if (action.equals(ScreenAction.OPTION_1) && map != null) {
            String mobile = map.get("Mobile number").toString();
            String number = mobile;
            // Drops the first character when the number contains a plus, so "+27821234567" becomes
            // "27821234567".
            if (StringUtils.contains(mobile, "+")) {
                number = mobile.substring(1);
            }
            RegisterMobileTask task = new RegisterMobileTask(this,
                    map.get("name").toString(),
                    map.get("surname").toString(),
                    number,
                    map.get("id").toString(),
                    map.get("accountType").toString(),
                    map.get("code").toString(),
                    map.get("merchantNr").toString());
            // Runs off the UI thread; results arrive through onStart and withAction.
            new Thread(task).start();
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public void onStart() {
        // The overlay is dismissed as soon as the task reports that it has started.
        ProgressOverlay.getInstance().dismiss();
    }

    @Override
    public void withAction(ServiceResponse response) {
        ProgressOverlay.getInstance().hide();
        // Only the exact type "Success" moves the flow on. Any other type only hides the overlay
        // and leaves the screen as it is.
        if (response.getType().equals("Success")) {
            AppState.INSTANCE.reset();
            view.showAction(ScreenAction.SUCCESS);
        }
    }

    @Override
    public void close() {
        // Closing sends OPTION_1 to the view. withAction(ScreenAction) maps OPTION_1 to
        // LandingState.
        view.showAction(ScreenAction.OPTION_1);
    }

    @Override
    public Map<String, Object> getParams() {
        // Returns the form's map directly, with no copy or check.
        return container.getValues();
    }

    @Override
    public void onProgress(ServiceResponse response, float progress) {

    }
}
