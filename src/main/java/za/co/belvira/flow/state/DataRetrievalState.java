/*
 * Downloads the bundle data and turns the outcome into navigation. refresh starts an
 * AsyncResultTask with an anonymous listener. That listener shows a dialog for each outcome, may
 * restart the task on retry or exit the app, and copies the final result into a shared
 * ServiceResponse. Meanwhile refresh polls that object every 500 ms until a type is set, then
 * passes it to withAction(ServiceResponse), which reports SUCCESS or FAIL to the screen view.
 * withAction(ScreenAction) moves to ClaimQueryState on SUCCESS only when the view's options name
 * LINK or REGISTER, and exits on any failure.
 */
package za.co.belvira.flow.state;

import com.codename1.ui.Container;

import java.util.Map;

import za.co.belvira.banking.mobile.registration.listeners.TaskListener;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.singleton.ServiceRegistry;
import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.banking.mobile.ui.task.AsyncResultTask;
import za.co.belvira.banking.mobile.output.ExitProcessor;
import za.co.belvira.banking.mobile.overlay.NotificationDialog;
import za.co.belvira.banking.mobile.overlay.ProgressOverlay;
import za.co.belvira.banking.mobile.ui.util.DialogUtil;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.flow.model.FlowState;
import za.co.belvira.flow.model.ScreenAction;
import za.co.belvira.flow.view.NavigationController;
import za.co.belvira.flow.view.ScreenView;
import za.co.belvira.log.Log2;

public class DataRetrievalState implements NavigationController, TaskListener {

    private static String TAG = DataRetrievalState.class.getSimpleName();

    private ScreenView context;

    @Override
    public void setState(ScreenView target) {
        this.context = target;
    }

    @Override
    public NavigationController withAction(ScreenAction decision) {

        Log2.trace(TAG, "getNextState entered. Decision: ", decision);

        if (decision.equals(ScreenAction.SUCCESS)) {

            // getOptions must not return null. With options containing "LINK", CLAIM_QUERY is
            // stored and a ClaimQueryState is returned; with neither LINK nor REGISTER, SUCCESS
            // returns no next state.
            if (this.context.getOptions().contains(FlowState.LINK.toString())
                    || this.context.getOptions().contains(FlowState.REGISTER.toString())) {

                Storage.INSTANCE.storeValue("STATE", FlowState.CLAIM_QUERY.toString());
                return new ClaimQueryState();
            }

            return null;

        } else {

            // Any decision but SUCCESS shows an error dialog and then ends the app.
            DialogUtil.showError("Data retrieval and processing failure");
            ExitProcessor.exit();
            return null;
        }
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

        Log2.trace(TAG, "doWork entered");

        // The poll below waits for this object's type to stop being null, so only the listener
        // should set it.
        final ServiceResponse returnResult = new ServiceResponse(); //Need a final return object

        AsyncResultTask task = new AsyncResultTask(new TaskListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(ServiceResponse result, float progress) {

            }

            @Override
            public void withAction(ServiceResponse result) {

                // After its dialog, each outcome either restarts the task and returns early, or
                // reaches the copy at the end: "Success" directly, and the other outcomes after
                // ExitProcessor.exit.
                if (result.getType().equals("Success")) {

                    NotificationDialog popup = new NotificationDialog(LanguageMessages.translate("mobile.confirm"), LanguageMessages.translate("mobile.bundleDownloadSuccess"), NotificationDialog.ButtonType.DONE_BUTTON, false, null);
                    popup.show();

                    //Register the default services
                    ServiceRegistry.INSTANCE.registerDefaults();

                } else if (result.getType().equals("Connection Failure")) {

                    NotificationDialog failPopup = new NotificationDialog(LanguageMessages.translate("mobile.failedToConnect"), LanguageMessages.translate("mobile.connectionFailure"), NotificationDialog.ButtonType.EXIT_RETRY_BUTTON, false, null);
                    failPopup.show();

                    // A retry starts the download again with this listener, whose outcome then
                    // ends the poll below; the return skips copying this result.
                    if (failPopup.getResult().equals(NotificationDialog.DialogResult.RETRY)) {

                        try {
                            new Thread(new AsyncResultTask(this)).start();
                            return;

                        } catch (Exception e) {
                            Log2.logError(TAG, e, "Unexpected Exception");
                            return;
                        }
                    }

                    ExitProcessor.exit();

                } else if (result.getType().equals("Partial Success")) {

                    // "Partial Success" is treated like a failure: the user gets the
                    // download-failure message with the same exit-or-retry choice.
                    NotificationDialog popup = new NotificationDialog(LanguageMessages.translate("mobile.confirm"), LanguageMessages.translate("mobile.bundleDownloadFailure"), NotificationDialog.ButtonType.EXIT_RETRY_BUTTON, false, null);
                    popup.show();

                    if (popup.getResult().equals(NotificationDialog.DialogResult.RETRY)) {

                        try {
                            // This works the same way as the connection-failure retry: the
                            // restarted task reports back into this same listener.
                            new Thread(new AsyncResultTask(this)).start();
                            return;

                        } catch (Exception e) {
                            Log2.logError(TAG, e, "Unexpected Exception");
                            return;
                        }
                    }

                    ExitProcessor.exit();

                } else {

                    // This branch catches any type not matched above, such as "Error", and offers
                    // the same exit-or-retry choice.
                    NotificationDialog failPopup = new NotificationDialog(LanguageMessages.translate("mobile.error"), LanguageMessages.translate("mobile.bundleDownloadFailure"), NotificationDialog.ButtonType.EXIT_RETRY_BUTTON, false, null);
                    failPopup.show();

                    if (failPopup.getResult().equals(NotificationDialog.DialogResult.RETRY)) {

                        try {
                            new Thread(new AsyncResultTask(this)).start();
                            return;

                        } catch (Exception e) {
                            Log2.logError(TAG, e, "Unexpected Exception");
                            return;
                        }
                    }

                    ExitProcessor.exit();
                }

                // Setting the type is what ends the poll in refresh. withAction there reads only
                // the type.
                returnResult.setType(result.getType());
                returnResult.setContent(result.getContent());
            }
        });
        Thread taskThread = new Thread(task);
        taskThread.start();
        // The overlay is dismissed as soon as the task thread starts, while refresh goes on to
        // block in the poll.
        ProgressOverlay.getInstance().dismiss();

        try {
            //Wait until the listener has stored a result
            while (returnResult.getType() == null) {
                // Polling at 500 ms makes the caller of refresh wait for the result; a download
                // that takes 3 s takes about six sleeps.
                Thread.sleep(500);
            }

            //done with everything, return to the calling state
            withAction(returnResult);

        } catch (Exception e) {
            // An interrupted sleep, or any other exception here, is turned into an "Error" result
            // so that withAction reports FAIL.
            Log2.logError(TAG, e, "Unknown Exception");
            returnResult.setType("Error");
            withAction(returnResult);
        }
    }

    @Override
    public FlowState getState() {
        return FlowState.BUNDLE_PACKAGE;
    }

    @Override
    public void onStart() {

        Log2.trace(TAG, "start entered");
    }

    @Override
    public void withAction(ServiceResponse result) {
        // Only an exact "Success" gives SUCCESS. "Partial Success" and every other type give FAIL,
        // which leads to the error dialog and exit.
        ProgressOverlay.getInstance().hide();
        //Continue to the next state
        if (result.getType().equals("Success")) {
            this.context.showAction(ScreenAction.SUCCESS);

        } else {
            this.context.showAction(ScreenAction.FAIL);
        }
    }

    @Override
    public void close() {

    }

    @Override
    public Map<String, Object> getParams() {
        return null;
    }

    @Override
    public void onProgress(ServiceResponse response, float progress) {
    }
}
