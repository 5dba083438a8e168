/*
 * Performs one registration call and turns its outcome into UI feedback. run calls the listener's
 * onStart, then RegistrationRequest.register. A "Success" reply is parsed as JSON. If its code
 * equals ResultCode.SUCCESS_CODE, the data map's channel type picks the send URL saved in Storage,
 * the closed-community institute is fetched and saved, and a success dialog is shown before
 * withAction receives the response. UI work always goes through Codename One's
 * callSeriallyAndWait, so the worker thread blocks until the EDT has run it.
 */
package za.co.belvira.banking.mobile.registration.task;

import com.codename1.ui.Display;

import java.util.Map;

import za.co.belvira.banking.mobile.api.ClosedCommunity;
import za.co.belvira.banking.mobile.api.RegistrationRequest;
import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.banking.mobile.constants.ResultCode;
import za.co.belvira.banking.mobile.constants.TransactionMapKey;
import za.co.belvira.banking.mobile.registration.listeners.TaskListener;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.output.ExitProcessor;
import za.co.belvira.banking.mobile.overlay.NotificationDialog;
import za.co.belvira.banking.mobile.overlay.ProgressOverlay;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.log.Log2;

/**
 * Runs one registration call off the UI thread. Every outcome ends by hiding the progress overlay
 * and showing a dialog; a reply that cannot be parsed is shown as a processing error.
 */
public class RegisterMobileTask implements Runnable {

    private static final String TAG = RegisterMobileTask.class.getSimpleName();
    private TaskListener callback;
    /**
     * These seven values go to RegistrationRequest.register unchanged, in constructor order.
     */
    private String secretCode;
    private String mobileNumber;
    private String amount;
    private String pin;
    private String deviceId;
    private String language;
    private String channel;

    public RegisterMobileTask(TaskListener callback, String secretCode, String mobileNumber, String amount, String pin, String deviceId, String language, String channel) {
        this.callback = callback;
        this.secretCode = secretCode;
        this.mobileNumber = mobileNumber;
        this.amount = amount;
        this.pin = pin;
        this.deviceId = deviceId;
        this.language = language;
        this.channel = channel;
    }

    @Override
    public void run() {
        callback.onStart();
        // This is a blocking network call, so run must not be invoked on the EDT.
        ServiceResponse response = RegistrationRequest.register(secretCode, mobileNumber, amount, pin, deviceId, language, channel);

        // The type string picks one of three paths. "Success" parses the body, "Connection
        // Failure" offers exit or retry, and any other type shows the mobile-exists error.
        if (response.getType().equals("Success")) {
            String responseJson = response.getContent().toString();
            try {
                com.codename1.io.JSONParser parser = new com.codename1.io.JSONParser();
                Map<String, Object> reply;

                // The content is turned into a string and parsed as a JSON object, keyed by field
                // name.
                reply = parser.parseJSON(new com.codename1.io.CharArrayReader(responseJson.toCharArray()));
                String resultCode = ((String) reply.get(TransactionMapKey.CODE.getKey()));
                // A missing code or missing "data" map raises an exception here, which lands in
                // the catch below and is shown as a processing error.
                if (resultCode.equals(ResultCode.SUCCESS_CODE)) {
                    Map<String, Object> result = (Map) reply.get("data");
                    String channelType = (String) result.get("CHANNEL_TYPE");

                    // "CUSTOMER" and any unrecognised channel type store CUSTOMER_URL, and
                    // "MERCHANT" stores MERCHANT_URL. A null channel type throws here and ends in
                    // the processing-error dialog instead.
                    if (channelType.equals("CUSTOMER")) {
                        // SEND_URL is written before the dialog, so the stored value is in place
                        // by the time the listener is notified.
                        Storage.INSTANCE.storeValue("SEND_URL", Settings.INSTANCE.getString("CUSTOMER_URL"));
                    } else if (channelType.equals("MERCHANT")) {
                        Storage.INSTANCE.storeValue("SEND_URL", Settings.INSTANCE.getString("MERCHANT_URL"));
                    } else {
                        Storage.INSTANCE.storeValue("SEND_URL", Settings.INSTANCE.getString("CUSTOMER_URL"));
                    }

                    // A failed fetch is ignored. The institute is saved only on a "Success" reply,
                    // and registration is still reported as successful.
                    ServiceResponse closedCommunityResponse = ClosedCommunity.fetchClosedCommunity();
                    if (closedCommunityResponse.getType().equals("Success")) {
                        za.co.belvira.banking.mobile.institute.ClosedCommunity closedCommunity = (za.co.belvira.banking.mobile.institute.ClosedCommunity) closedCommunityResponse.getContent();
                        ClosedCommunity.saveInstitute(closedCommunity);
                    }

                    // Waiting here makes the dialog appear before withAction runs, so the listener
                    // sees the response only after the user has been told.
                    Display.getInstance().callSeriallyAndWait(new Runnable() {
                        @Override
                        public void run() {
                            ProgressOverlay.getInstance().hide();
                            NotificationDialog notificationDialog = new NotificationDialog(
                                    LanguageMessages.translate("mobile.confirm"),
                                    LanguageMessages.translate("mobile.registrationSuccess"),
                                    NotificationDialog.ButtonType.SUBMIT_BUTTON, false, null);
                            notificationDialog.show();
                        }
                    });

                    // This is the only branch that hands the response to the listener. Every other
                    // outcome ends after its dialog.
                    callback.withAction(response);
                } else {
                    showProcessError();
                }
            } catch (Exception e) {
                Log2.warn(TAG, "Could not parse JSON", e);
                showProcessError();
            }
        } else if (response.getType().equals("Connection Failure")) {
            // The dialog offers exit or retry. In this method a retry only closes the dialog, and
            // the task then returns without notifying the listener.
            Display.getInstance().callSeriallyAndWait(new Runnable() {
                @Override
                public void run() {
                    ProgressOverlay.getInstance().hide();
                    NotificationDialog notificationDialog = new NotificationDialog(
                            LanguageMessages.translate("mobile.failedToConnect"),
                            LanguageMessages.translate("mobile.connectionFailure"),
                            NotificationDialog.ButtonType.EXIT_RETRY_BUTTON, false, null);
                    notificationDialog.show();
                    // The result is read after show returns. Any choice other than RETRY,
                    // including a null result, ends with ExitProcessor.exit, which throws on null
                    // because equals is called on it.
                    if (!notificationDialog.getResult().equals(NotificationDialog.DialogResult.RETRY)) {
                        ExitProcessor.exit();
                    }
                }
            });
        } else {
            // Every non-success, non-connection-failure type lands here and is reported as the
            // mobile number already existing.
            Display.getInstance().callSeriallyAndWait(new Runnable() {
                @Override
                public void run() {
                    ProgressOverlay.getInstance().hide();
                    NotificationDialog notificationDialog = new NotificationDialog(
                            LanguageMessages.translate("mobile.error"),
                            LanguageMessages.translate("mobile.mobileExists"),
                            NotificationDialog.ButtonType.DONE_BUTTON, false, null);
                    notificationDialog.show();
                }
            });
        }

    }

    /** Hides the progress overlay and shows the processing error, on the UI thread. */
    private void showProcessError() {
        // Shared by the non-success result code and the parse-failure catch, so both show the same
        // message.
        Display.getInstance().callSeriallyAndWait(new Runnable() {
            @Override
            public void run() {
                ProgressOverlay.getInstance().hide();
                NotificationDialog notificationDialog = new NotificationDialog(
                        LanguageMessages.translate("mobile.confirm"),
                        LanguageMessages.translate("mobile.errorProcess"),
                        NotificationDialog.ButtonType.SUBMIT_BUTTON, false, null);
                notificationDialog.show();
            }
        });
    }
}
