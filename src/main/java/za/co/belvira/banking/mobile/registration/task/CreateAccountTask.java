/*
 * Activates a new account service from a background thread. It notifies the listener, queues
 * removal of the progress overlay, and makes a blocking activation call. It then branches on the
 * response type. For "Success" the content is parsed as JSON, and the listener gets the response
 * only when its code equals the success code; otherwise a failure dialog is shown. "Connection
 * Failure" offers exit or retry, and every other type shows a mobile-exists error, with no
 * listener call on those paths.
 */
package za.co.belvira.banking.mobile.registration.task;

import com.codename1.io.CharArrayReader;
import com.codename1.io.JSONParser;
import com.codename1.ui.Display;

import java.util.Map;

import za.co.belvira.banking.mobile.api.ServiceActivation;
import za.co.belvira.banking.mobile.constants.ResultCode;
import za.co.belvira.banking.mobile.constants.TransactionMapKey;
import za.co.belvira.banking.mobile.registration.listeners.TaskListener;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.output.ExitProcessor;
import za.co.belvira.banking.mobile.overlay.NotificationDialog;
import za.co.belvira.banking.mobile.overlay.ProgressOverlay;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.log.Log2;

public class CreateAccountTask implements Runnable {
	private static final String LOG_TAG = CreateAccountTask.class.getSimpleName();

	private String accountNumber;
	private String branchCode;
	private String mobileNumber;
	private String pin;
	private String confirmPin;
	private String email;
	private TaskListener listener;

	public CreateAccountTask(TaskListener listener, String accountNumber, String branchCode, String mobileNumber, String pin, String confirmPin, String email) {
		this.listener = listener;
		this.accountNumber = accountNumber;
		this.branchCode = branchCode;
		this.mobileNumber = mobileNumber;
		this.pin = pin;
		this.confirmPin = confirmPin;
		this.email = email;
	}

	@Override
	public void run() {
		listener.onStart();

		// Queued to the UI thread because run is on a background thread, so the overlay change
		// happens after onStart has returned.
		Display.getInstance().callSerially(new Runnable() {
			@Override
			public void run() {
				ProgressOverlay.getInstance().dismiss();
			}
		});

		// A blocking call that carries all six form values; the response type chooses one of the
		// three branches below.
		ServiceResponse response = ServiceActivation.activateService(accountNumber, branchCode, mobileNumber, pin, confirmPin, email);

		Display.getInstance().callSerially(new Runnable() {
			@Override
			public void run() {
				ProgressOverlay.getInstance().hide();
			}
		});

		if (response.getType().equals("Success")) {
			// The content is turned into text and parsed again, so its toString must give JSON
			// text.
			String responseStr = response.getContent().toString();
			Map<String, Object> json;
			try {
				json = new JSONParser().parseJSON(new CharArrayReader(responseStr.toCharArray()));
				// The code must be a string: {"code":"000"} passes to the listener, {"code":"001"}
				// shows the failure dialog, and a missing or non-string code throws into the catch
				// below.
				if (((String) json.get(TransactionMapKey.CODE.getKey())).equals(ResultCode.SUCCESS_CODE)) {
					listener.withAction(response);
				} else {
					Display.getInstance().callSeriallyAndWait(new Runnable() {
						@Override
						public void run() {
							new NotificationDialog(LanguageMessages.translate("mobile.confirm"),
									LanguageMessages.translate("mobile.createAccountFailure"),
									NotificationDialog.ButtonType.DONE_BUTTON, false, null).show();
						}
					});
				}
			} catch (Exception ex) {
				// Parse and cast failures are only logged, so no dialog is shown and withAction is
				// not called.
				Log2.warn(LOG_TAG, "Could not parse JSON", ex);
			}
		} else if (response.getType().equals("Connection Failure")) {
			Display.getInstance().callSeriallyAndWait(new Runnable() {
				@Override
				public void run() {
					NotificationDialog dialog = new NotificationDialog(LanguageMessages.translate("mobile.failedToConnect"),
							LanguageMessages.translate("mobile.connectionFailure"),
							NotificationDialog.ButtonType.EXIT_RETRY_BUTTON, false, null);

					dialog.show();

					// Any result other than RETRY ends the app; choosing retry closes the dialog
					// and run returns without calling the activation again.
					if (!dialog.getResult().equals(NotificationDialog.DialogResult.RETRY)){
						ExitProcessor.exit();
					}
				}
			});
		} else {
			// Every other response type is reported to the user as the mobile number already
			// existing.
			Display.getInstance().callSeriallyAndWait(new Runnable() {
				@Override
				public void run() {
					new NotificationDialog(LanguageMessages.translate("mobile.error"),
							LanguageMessages.translate("mobile.mobileExists"),
							NotificationDialog.ButtonType.DONE_BUTTON, false, null).show();
				}
			});
		}
	}
}
