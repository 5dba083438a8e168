/*
 * Requests the claim count on the thread that runs it, between two listener calls. onStart comes
 * first, then the blocking service call, then withAction with the response unchanged and its type
 * unchecked.
 */
package za.co.belvira.banking.mobile.registration.task;

import za.co.belvira.banking.mobile.api.ClaimCountRequest;
import za.co.belvira.banking.mobile.registration.listeners.TaskListener;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.log.Log2;

public class ReadSessionTask implements Runnable {
	private static final String LOG_TAG = ReadSessionTask.class.getSimpleName();

	private TaskListener listener;

	public ReadSessionTask(TaskListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		Log2.trace(LOG_TAG, "run entered");
		listener.onStart();
		ServiceResponse response = ClaimCountRequest.getClaimCount();
		listener.withAction(response);
	}
}
