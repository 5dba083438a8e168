/*
 * Checks a mobile number and PIN against the stored user. When both match and no closed community
 * institute is stored yet, it fetches one and saves it. The listener gets one withAction call. It
 * carries either the credential result or, if the institute fetch fails, the fetch response with a
 * translated failure message as its content. This task does not call onStart.
 */
package za.co.belvira.banking.mobile.registration.task;

import za.co.belvira.banking.mobile.api.ClosedCommunity;
import za.co.belvira.banking.mobile.api.UserCredentials;
import za.co.belvira.banking.mobile.credentials.LoginCredentials;
import za.co.belvira.banking.mobile.registration.listeners.TaskListener;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.banking.mobile.util.StatusHelper;
import za.co.belvira.log.Log2;

public class SessionCheckTask implements Runnable {
	private static final String LOG_TAG = SessionCheckTask.class.getSimpleName();

	private final String mobileNumber;
	private final String pin;
	private final TaskListener listener;

	public SessionCheckTask(TaskListener listener, String mobileNumber, String pin) {
		this.listener = listener;
		this.mobileNumber = mobileNumber;
		this.pin = pin;
	}

	@Override
	public void run() {
		// do login check
		ServiceResponse response = verifyCredentials();

		if (StatusHelper.isSuccess(response)) {
			// if user has no institution, then retrieve it now
			if (!ClosedCommunity.hasInstitute()) {
				ServiceResponse closedCommunityResponse = ClosedCommunity.fetchClosedCommunity();
				if (closedCommunityResponse.getType().equals("Success")) {
					ClosedCommunity.saveInstitute((za.co.belvira.banking.mobile.institute.ClosedCommunity) closedCommunityResponse.getContent());
				}else{
					// The fetch response replaces the credential result, so its non-Success type
					// reaches the listener with a message in place of its original content.
					response = closedCommunityResponse;
					response.setContent("" + LanguageMessages.translate("mobile.closedCommunityRetrievalFailure"));
				}
			}
		}
		listener.withAction(response);
	}

	/**
	 * Verifies the cellphone number and PIN. These must match the
	 * credentials of the current user.
	 *
	 * @return a success response if the credentials match; otherwise
	 *         an error response.
	 */
	private ServiceResponse verifyCredentials() {
		// Starts as an error and becomes "Success" only when both values match.
		ServiceResponse response = new ServiceResponse();
		response.setType("Error");

		LoginCredentials user = UserCredentials.getUser();
		Log2.trace(LOG_TAG, "Checking user: ", user.getChannelDevice());

		if (user.getChannelDevice().equals(mobileNumber) && user.getPin().equals(pin)) {
			response.setType("Success");
			Log2.trace(LOG_TAG, "Found matching user");
		} else {
			// Each mismatch adds its own translated line, PIN first; a wrong PIN and a wrong
			// number give two lines, each ending in a newline.
			StringBuilder errors = new StringBuilder();
			if (!user.getPin().equals(pin)) {
				errors.append(LanguageMessages.translate("mobile.incorrectPin"));
				errors.append("\n");
			}
			if (!user.getChannelDevice().equals(mobileNumber)) {
				errors.append(LanguageMessages.translate("mobile.incorrectMobileNumber"));
				errors.append("\n");
			}
			// Concatenating with "" stores a String as the content rather than the StringBuilder
			// itself.
			response.setContent("" + errors);
		}
		return response;
	}

}
