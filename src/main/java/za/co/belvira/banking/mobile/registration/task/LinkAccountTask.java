/*
 * Links a device to an account from a background thread. It notifies the listener and calls the
 * link service. On "Success" it saves the session and then passes the response to the listener. On
 * any other type it sets the response type to "Error", shows a failure dialog and still passes the
 * response on. Saving the session stores the PIN and channel device as the user and stores the
 * channel device under MSISDN. Then, if the JSON code is the success code, it picks the send URL
 * by channel type, fetches and saves the closed community, and shows a success dialog.
 */
package za.co.belvira.banking.mobile.registration.task;

import com.codename1.ui.Display;

import java.util.HashMap;
import java.util.Map;

import za.co.belvira.banking.mobile.api.ClosedCommunity;
import za.co.belvira.banking.mobile.api.LinkAccountService;
import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.banking.mobile.constants.ResultCode;
import za.co.belvira.banking.mobile.credentials.LoginCredentials;
import za.co.belvira.banking.mobile.registration.listeners.TaskListener;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.overlay.NotificationDialog;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.banking.mobile.util.ResponseParser;
import za.co.belvira.log.Log2;

public class LinkAccountTask implements Runnable {
	private static final String LOG_TAG = LinkAccountTask.class.getSimpleName();

	private String channelDevice;
	private String pin;
	private TaskListener listener;

	public LinkAccountTask(TaskListener listener, String channelDevice, String pin) {
		this.listener = listener;
		this.channelDevice = channelDevice;
		this.pin = pin;
	}

	@Override
	public void run() {
		listener.onStart();
		ServiceResponse response = LinkAccountService.linkAccount(channelDevice, pin);

		if (response.getType().equals("Success")) {
			// saveSession runs first so storage and dialogs are done before the listener sees the
			// response, and any type change it makes to the response is visible to the listener.
			saveSession(response, channelDevice, pin);
			listener.withAction(response);
		} else {
			// The type is set to "Error" so the listener gets one failure value whatever the
			// service returned.
			response.setType("Error");
			Display.getInstance().callSeriallyAndWait(new Runnable() {
				@Override
				public void run() {
					new NotificationDialog(LanguageMessages.translate("mobile.confirm"),
							LanguageMessages.translate("mobile.linkAccountFailure"),
							NotificationDialog.ButtonType.DONE_BUTTON, false, null).show();
				}
			});
			listener.withAction(response);
		}
	}

	private void saveSession(ServiceResponse response, String channelDevice, String pin) {
		// Credentials and MSISDN are stored before the response code is checked, so they remain
		// saved even when the code is not a success.
		Map<String, Object> data = new HashMap();
		data.put("PIN", pin);
		data.put("CHANNEL_DEVICE", channelDevice);
		Storage.INSTANCE.storeValue("MSISDN", channelDevice);
		LoginCredentials user = LoginCredentials.fromMap(data);
		Storage.INSTANCE.storeValue("USER", user.toMap());
		String responseStr = response.getContent().toString();
		Map<String, Object> json;
		try {
			json = ResponseParser.parseJson(responseStr);
			if (ResponseParser.getResponseCode(json).equals(ResultCode.SUCCESS_CODE)) {
				// From here json is the nested "data" object, and its CHANNEL_TYPE must be a
				// string or the cast or equals throws into the catch.
				json = (Map) json.get("data");
				// Only the exact value "MERCHANT" selects the merchant URL; any other channel
				// type, such as "CUSTOMER", gets the customer URL.
				if (((String) json.get("CHANNEL_TYPE")).equals("MERCHANT")) {
					Storage.INSTANCE.storeValue("SEND_URL", Settings.INSTANCE.getString("MERCHANT_URL"));
				} else {
					Storage.INSTANCE.storeValue("SEND_URL", Settings.INSTANCE.getString("CUSTOMER_URL"));
				}
				// If the community fetch fails, nothing is saved but the success dialog below is
				// still shown.
				ServiceResponse communityResponse = ClosedCommunity.fetchClosedCommunity();
				if (communityResponse.getType().equals("Success")) {
					// The fully qualified name picks the institute model class over the imported
					// api class with the same simple name.
					ClosedCommunity.saveInstitute((za.co.belvira.banking.mobile.institute.ClosedCommunity) communityResponse.getContent());
				}
				Display.getInstance().callSeriallyAndWait(new Runnable() {
					@Override
					public void run() {
						new NotificationDialog(LanguageMessages.translate("mobile.confirm"),
								LanguageMessages.translate("mobile.linkAccountSuccess"),
								NotificationDialog.ButtonType.DONE_BUTTON, false, null).show();
					}
				});
			} else {
				// This changes the same object that run later passes to withAction, so the
				// listener receives "Error".
				response.setType("Error");
				Display.getInstance().callSeriallyAndWait(new Runnable() {
					@Override
					public void run() {
						new NotificationDialog(LanguageMessages.translate("mobile.confirm"),
								LanguageMessages.translate("mobile.linkAccountFailure"),
								NotificationDialog.ButtonType.DONE_BUTTON, false, null).show();
					}
				});

			}
		} catch (Exception ex) {
			// Parse failures are only logged, so the response keeps its "Success" type and no
			// dialog is shown.
			Log2.warn(LOG_TAG, "Could not parse JSON", ex);
		}
	}
}
