/*
 * Decides, with no form of its own, which way the claim flow goes after reading the session.
 * getForm returns null and isActive returns false. refresh starts a ReadSessionTask on a new
 * thread. Its response reaches withAction(ServiceResponse), which turns it into an action on the
 * screen view. A numeric content of exactly 1 gives OPTION_1, and any other number gives OPTION_2.
 * A connection failure gives FAIL after a dialog, and an error prints output whose closing also
 * reports FAIL. withAction(ScreenAction) maps OPTION_1 to SingleClaimState, maps OPTION_2 to no
 * state after storing LOGIN, and exits the app on anything else.
 */
package za.co.belvira.flow.state;

import com.codename1.ui.Container;

import java.util.Map;

import za.co.belvira.banking.mobile.api.FormatterTemplates;
import za.co.belvira.banking.mobile.formatter.FormatterTemplateBundle;
import za.co.belvira.banking.mobile.registration.listeners.TaskListener;
import za.co.belvira.banking.mobile.registration.task.ReadSessionTask;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.banking.mobile.constants.TransactionMapKey;
import za.co.belvira.banking.mobile.ui.callback.OutputListener;
import za.co.belvira.banking.mobile.output.ExitProcessor;
import za.co.belvira.banking.mobile.output.PrintOutput;
import za.co.belvira.banking.mobile.overlay.ProgressOverlay;
import za.co.belvira.banking.mobile.ui.util.DialogUtil;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.flow.model.FlowState;
import za.co.belvira.flow.model.ScreenAction;
import za.co.belvira.flow.view.NavigationController;
import za.co.belvira.flow.view.ScreenView;
import za.co.belvira.log.Log2;

public class ClaimQueryState implements NavigationController, TaskListener, OutputListener {

    private static final String TAG = ClaimQueryState.class.getSimpleName();

    private ScreenView context;

    @Override
    public void setState(ScreenView target) {
        Log2.trace(TAG, "init entered");
        this.context = target;
    }

    @Override
    public NavigationController withAction(ScreenAction decision) {

        NavigationController next = this;

        if (decision.equals(ScreenAction.OPTION_1)) {

            Storage.INSTANCE.storeValue("STATE", FlowState.SINGLE_CLAIM.toString());
            next = new SingleClaimState();

        } else if (decision.equals(ScreenAction.OPTION_2)) {

            Storage.INSTANCE.storeValue("STATE", FlowState.LOGIN.toString());
            // No next state is returned here; the only trace of the move is the LOGIN value stored
            // under "STATE".
            next = null;

        } else {
            // Every other decision, FAIL included, calls ExitProcessor.exit, and then this state
            // is still returned.
            ExitProcessor.exit();
        }
        return next;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public Container getForm() {
        return null;
    }

    @Override
    public void refresh() {
        // The session read runs off the caller's thread; its result comes back through
        // withAction(ServiceResponse).
        ReadSessionTask task = new ReadSessionTask(this);
        Thread taskThread = new Thread(task);
        taskThread.start();
    }

    @Override
    public FlowState getState() {
        return FlowState.CLAIM_QUERY;
    }


    @Override
    public void close() {

    }

    @Override
    public void onStart() {
        ProgressOverlay.getInstance().dismiss();
    }

    @Override
    public void withAction(ServiceResponse result) {

        // The overlay is hidden before any branch, so it is gone before a dialog, printed output
        // or the next screen appears.
        ProgressOverlay.getInstance().hide();

        Log2.trace(TAG, "complete. Response: ", result.getType());

        // Types are matched as exact strings. Any type other than "Connection Failure" or "Error"
        // falls into the final branch and is treated as a numeric result.
        if (result.getType().equals("Connection Failure")) {

            DialogUtil.showConnectionFailure();
            context.showAction(ScreenAction.FAIL);
        } else if (result.getType().equals("Error")) {

            @SuppressWarnings("unchecked")
            Map<String, Object> data = (Map<String, Object>) result.getContent();

            // With no data, a general translated message is printed. With data, the
            // TRANSACTION_CODE entry picks the formatter template for the printed transaction.
            if (data == null) {
                new PrintOutput(this).printText(LanguageMessages.translate("mobile.errorProcess"), LanguageMessages.translate("mobile.error"));
            } else {

                String templateId = (String) data.get(TransactionMapKey.TRANSACTION_CODE.getKey());

                FormatterTemplateBundle text = FormatterTemplates.format(templateId, null);

                new PrintOutput(this).printTransaction(data, text, LanguageMessages.translate("mobile.error"));
            }

        } else {

            // Content must be a Double here: any other type throws ClassCastException, and null
            // throws a NullPointerException when unboxed.
            double claimNumber = (Double) result.getContent();

            Log2.trace(TAG, "claimable amount: ", claimNumber);

            // The comparison is exact. A value of 1.0 leads to SingleClaimState, while 0.0 or 2.0
            // lead to OPTION_2, which returns no next state.
            if (claimNumber == 1)
                context.showAction(ScreenAction.OPTION_1);
            else
                context.showAction(ScreenAction.OPTION_2);
        }
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {
        // Closing the printed error output reports FAIL, which withAction answers by exiting.
        context.showAction(ScreenAction.FAIL);
    }

    @Override
    public Map<String, Object> getParams() {
        return null;
    }

    @Override
    public void onProgress(ServiceResponse response, float progress) {

    }
}
