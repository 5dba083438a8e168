/*
 * Runs the send-money claim screen. The form's SUCCESS starts a LinkMobileTask off the UI thread
 * with the sender number, secret code and amount. OPTION_1 and FAIL go straight to the view. When
 * the task responds, a connection failure shows a dialog. An "Error" response is printed with the
 * "CT" template and FAIL is shown at once. Any other response is printed with the template for its
 * transaction code, and pendingDecision is set to SUCCESS. onHide later passes that value to the
 * view. withAction(ScreenAction) stores BUNDLE_PACKAGE on SUCCESS or OPTION_1 and returns null.
 */
package za.co.belvira.flow.state;

import com.codename1.ui.Container;

import java.util.HashMap;
import java.util.Map;

import za.co.belvira.banking.mobile.singleton.AppState;
import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.banking.mobile.registration.listeners.TaskListener;
import za.co.belvira.banking.mobile.overlay.ProgressOverlay;
import za.co.belvira.banking.mobile.output.PrintOutput;
import za.co.belvira.banking.mobile.registration.task.LinkMobileTask;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.ui.util.DialogUtil;
import za.co.belvira.banking.mobile.api.FormatterTemplates;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.banking.mobile.util.StringUtils;
import za.co.belvira.banking.mobile.constants.TransactionMapKey;
import za.co.belvira.banking.mobile.ui.callback.OutputListener;
import za.co.belvira.flow.model.FlowState;
import za.co.belvira.flow.model.ScreenAction;
import za.co.belvira.flow.state.forms.SendMoneyClaimForm;
import za.co.belvira.flow.view.ActionHandler;
import za.co.belvira.flow.view.NavigationController;
import za.co.belvira.flow.view.ScreenView;
import za.co.belvira.flow.view.StatefulScreen;
import za.co.belvira.log.Log2;

public class SingleClaimState implements NavigationController, ActionHandler, TaskListener, OutputListener {
    private static final String TAG = SingleClaimState.class.getSimpleName();

    private ScreenView view;
    /**
     * Written by withAction(ServiceResponse) just before printing, and read by onHide. It stays
     * null until a response arrives.
     */
    private ScreenAction pendingDecision;

    /**
     * Set in getForm. refresh, getParams and handleAction all dereference it, so getForm must come
     * first.
     */
    private StatefulScreen form;

    @Override
    public void setState(ScreenView state) {
        this.view = state;
    }

    @Override
    public Container getForm() {
        SendMoneyClaimForm form = new SendMoneyClaimForm(view.getModel());
        form.attachPresenter(this);
        this.form = form;
        return form;
    }

    @Override
    public void refresh() {
        form.getValues();
    }

    @Override
    public FlowState getState() {
        return FlowState.SINGLE_CLAIM;
    }

    @Override
    public void close() {

    }

    @Override
    public void reset() {

    }

    @Override
    public Map<String, Object> getParams() {
        // The cast requires getValues to return a HashMap. The same map is also stored as the
        // shared AppState params.
        HashMap<String, Object> map = (HashMap<String, Object>) form.getValues();
        AppState.INSTANCE.setParams(map);
        return map;
    }

    @Override
    public NavigationController withAction(ScreenAction action) {
        NavigationController state = this;
        if (action.equals(ScreenAction.SUCCESS) || action.equals(ScreenAction.OPTION_1)) {
            Storage.INSTANCE.storeValue("STATE", FlowState.BUNDLE_PACKAGE.toString());
            // After storing BUNDLE_PACKAGE, returns null instead of a next state.
            state = null;
        }
        return state;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void handleAction(ScreenAction action) {
        Log2.trace(TAG, "stateContainerComplete entered. Decision: ", action);

        // These two actions are passed to the view without starting any task.
        if (action.equals(ScreenAction.OPTION_1) || action.equals(ScreenAction.FAIL)) {
            view.showAction(action);
        } else if (action.equals(ScreenAction.SUCCESS)) {
            Map<String, Object> map = form.getValues();

            String mobile = (String) map.get("FROM_NUMBER");
            String number = mobile;
            // A leading plus is removed, so "+27821234567" is sent as "27821234567".
            if (StringUtils.contains(mobile, "+")) {
                number = mobile.substring(1);
            }

            LinkMobileTask task = new LinkMobileTask(this,
                    (String) map.get("SECRET_CODE"),
                    number,
                    (String) map.get("AMOUNT"));
            // The task runs on its own thread, and its results come back through onStart and
            // withAction(ServiceResponse).
            new Thread(task).start();
        }
    }

    @Override
    public void onStart() {
        try {
            // Waits 300 ms on the calling thread before dismissing the overlay. If the sleep
            // fails, this is logged and the overlay is still dismissed.
            Thread.sleep(300);
        } catch (Exception e) {
            Log2.trace(TAG, "Sleep failed");
        }

        ProgressOverlay.getInstance().dismiss();
    }

    @Override
    public void withAction(ServiceResponse response) {
        Log2.trace(TAG, "complete entered. Response: ", response);

        ProgressOverlay.getInstance().hide();

        // Types are matched exactly. Anything other than these two strings, including "Success",
        // takes the success branch.
        if (response.getType().equals("Connection Failure")) {
            DialogUtil.showConnectionFailure();
        } else if (response.getType().equals("Error")) {
            PrintOutput printer = new PrintOutput(this);
            // FAIL is shown straight away and is also recorded, so onHide passes FAIL again.
            pendingDecision = ScreenAction.FAIL;
            printer.printTransaction((Map<String, Object>) response.getContent(), FormatterTemplates.format("CT", null), LanguageMessages.translate("mobile.error"));
            view.showAction(ScreenAction.FAIL);
        } else {
            PrintOutput printer = new PrintOutput(this);
            // Nothing is shown yet on success. The screen changes only when onHide passes this
            // SUCCESS to the view.
            pendingDecision = ScreenAction.SUCCESS;
            Map<String, Object> map = (Map<String, Object>) response.getContent();
            // The print template is chosen by the transaction code in the response content. For
            // example, code "CT" uses the same template as the error branch.
            printer.printTransaction(map, FormatterTemplates.format((String) map.get(TransactionMapKey.TRANSACTION_CODE.getKey()), null), LanguageMessages.translate("mobile.success"));
        }
    }

    @Override
    public void onProgress(ServiceResponse response, float progress) {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {
        // Passes whatever outcome was recorded last. This is null if no response has arrived yet.
        view.showAction(pendingDecision);
    }
}
