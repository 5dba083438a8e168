/*
 * Changes the PIN from a background thread. It queues removal of the progress overlay, notifies
 * the listener, and makes a blocking registration call with the device id and the three PIN
 * values. On a "Success" response it saves the user's credentials to storage. On any other type it
 * shows a failure dialog and waits for it. The listener gets the response on both paths.
 */
package za.co.belvira.banking.mobile.registration.task;

import com.codename1.ui.Display;

import za.co.belvira.banking.mobile.api.Registration;
import za.co.belvira.banking.mobile.api.UserCredentials;
import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.banking.mobile.credentials.LoginCredentials;
import za.co.belvira.banking.mobile.registration.listeners.TaskListener;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.overlay.NotificationDialog;
import za.co.belvira.banking.mobile.overlay.ProgressOverlay;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.log.Log2;

public class ChangePinTask implements Runnable {
	private static final String LOG_TAG = ChangePinTask.class.getSimpleName();

	private final String deviceId;
	private final String pin;
	private final String newPin;
	private final String confirmPin;
	private final TaskListener listener;

	public ChangePinTask(TaskListener listener, String deviceId, String pin, String newPin, String confirmPin) {
		this.listener = listener;
		this.deviceId = deviceId;
		this.pin = pin;
		this.newPin = newPin;
		this.confirmPin = confirmPin;
	}

	@Override
	public void run() {
		Log2.trace(LOG_TAG, "run entered");
		// UI work is queued to the UI thread with callSerially because run is on a background
		// thread; dismiss is queued before the service call and hide after it.
		Display.getInstance().callSerially(new Runnable() {
			@Override
			public void run() {
				ProgressOverlay.getInstance().dismiss();
			}
		});
		listener.onStart();
		ServiceResponse response = Registration.register(deviceId, pin, newPin, confirmPin);
		Display.getInstance().callSerially(new Runnable() {
			@Override
			public void run() {
				ProgressOverlay.getInstance().hide();
			}
		});
		// The match is exact, so any type other than "Success", whatever the service returned,
		// takes the failure dialog path.
		if (response.getType().equals("Success")) {
			LoginCredentials user = UserCredentials.getUser();
			user.setPin(pin);
			// The credentials are saved as a map under the USER key.
			Storage.INSTANCE.storeValue("USER", user.toMap());
		} else {
			// callSeriallyAndWait blocks this thread until the queued runnable finishes, so
			// withAction is not reached before the dialog's show call returns.
			Display.getInstance().callSeriallyAndWait(new Runnable() {
				@Override
				public void run() {
					new NotificationDialog(LanguageMessages.translate("mobile.confirm"),
							LanguageMessages.translate("mobile.changePinFailure"),
							NotificationDialog.ButtonType.DONE_BUTTON, false, null).show();
				}
			});

		}
		// Reached on both paths and called on this background thread, not the UI thread.
		listener.withAction(response);
	}
}
