/*
 * Drives the change-PIN screen and hands the flow on to data retrieval once the PIN change
 * succeeds. getForm builds a ChangePinForm bound to this object as its action handler. A SUCCESS
 * action from that form makes refresh read the form values and start a ChangePinTask on its own
 * thread, with this object as listener. A "Success" response is reported to the screen view as
 * SUCCESS. withAction(ScreenAction) then records BUNDLE_PACKAGE under "STATE" and returns a
 * DataRetrievalState. getForm must run before refresh, because refresh reads the form stored in
 * the view field.
 */
package za.co.belvira.flow.state;

import com.codename1.ui.Container;
import com.codename1.ui.layouts.GridLayout;

import java.util.Map;

import za.co.belvira.banking.mobile.registration.listeners.TaskListener;
import za.co.belvira.banking.mobile.registration.task.ChangePinTask;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.banking.mobile.output.ExitProcessor;
import za.co.belvira.banking.mobile.overlay.NotificationDialog;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.flow.state.forms.ChangePinForm;
import za.co.belvira.flow.model.FlowState;
import za.co.belvira.flow.model.ScreenAction;
import za.co.belvira.flow.view.ActionHandler;
import za.co.belvira.flow.view.NavigationController;
import za.co.belvira.flow.view.ScreenView;
import za.co.belvira.log.Log2;

public class ChangePinState implements NavigationController, ActionHandler, TaskListener {

    private ScreenView context;
    private ChangePinForm view;

    @Override
    public void setState(ScreenView target) {
        this.context = target;
    }

    @Override
    public NavigationController withAction(ScreenAction decision) {

        // Any decision other than SUCCESS keeps this state, so a FAIL leaves the user on the
        // change-PIN form.
        NavigationController next = this;

        if (decision.equals(ScreenAction.SUCCESS)) {
            // The flow step is written under the "STATE" key before the next state is returned, so
            // the stored step already names the data-retrieval step.
            Storage.INSTANCE.storeValue("STATE", FlowState.BUNDLE_PACKAGE.toString());
            next = new DataRetrievalState();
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
        view.setLayout(new GridLayout(1, 1));

        // The form is kept in the field so refresh can read its values; each getForm call replaces
        // it with a fresh, empty form.
        this.view = new ChangePinForm();
        this.view.bind(this);

        view.addComponent(this.view);

        return view;
    }

    @Override
    public void refresh() {

        // A null map starts no task. Otherwise the keys "oldPin", "newPin", "confirmPin" and "dev"
        // must all be present, because calling toString on a missing key's null value throws a
        // NullPointerException.
        Map map = this.view.getValues();

        if (map != null) {
            ChangePinTask task = new ChangePinTask(this, map.get("oldPin").toString(), map.get("newPin").toString(), map.get("confirmPin").toString(), map.get("dev").toString());
            // The task runs off the calling thread, so refresh returns at once and the outcome
            // arrives later through withAction(ServiceResponse).
            Thread taskThread = new Thread(task);
            taskThread.start();
        }

    }

    @Override
    public FlowState getState() {
        return FlowState.CHANGE_PIN;
    }

    @Override
    public void handleAction(ScreenAction action) {
        // Only SUCCESS from the form submits the change; every other form action is ignored.
        if (action.equals(ScreenAction.SUCCESS))
            this.refresh();
    }

    @Override
    public void reset() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void withAction(ServiceResponse result) {

        // Only a "Success" type moves the flow on; any other type, such as "Error", leaves the
        // screen as it is. setState must have set context before this is called.
        if (result.getType().equals("Success"))
            this.context.showAction(ScreenAction.SUCCESS);

    }

    @Override
    public void close() {
        showExitDialog();
    }

    private void showExitDialog() {
        // showDialog waits for a choice before getResult is read. Only EXIT ends the app;
        // cancelling returns to the form.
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
