/*
 * Counts down a given timeout in 500 ms steps. After each step it sends the remaining milliseconds
 * and the fraction left through onProgress. When the loop ends it calls withAction with a
 * "Success" response whose content is a Boolean telling whether cancel was called. One response
 * object is reused for every progress call and for the final result.
 */
package za.co.belvira.banking.mobile.registration.task;

import za.co.belvira.banking.mobile.registration.listeners.TaskListener;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;

public class PollingTask implements Runnable {
	private final String LOG_TAG = PollingTask.class.getSimpleName();

	private final long timeoutMillis;
	private final TaskListener listener;
	private boolean cancelled;

	public PollingTask(TaskListener listener, long timeoutMillis) {
		this.listener = listener;
		this.timeoutMillis = timeoutMillis;
		this.cancelled = false;
	}

	@Override
	public void run() {
		this.listener.onStart();
		long remaining = this.timeoutMillis;
		ServiceResponse response = new ServiceResponse();
		response.setType("Partial Success");

		// A timeout that is not a multiple of 500 goes below zero: 1200 reports 700, then 200,
		// then -300 before the loop stops.
		while (remaining > 0) {
			// sleep for a while
			try {
				Thread.sleep(500);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// if the task was actively cancelled, then quit
			if (cancelled) {
				break;
			}
			// decrease the remaining timeout
			remaining -= 500;
			// issue a partial response
			response.setContent(remaining);
			listener.onProgress(response, calculateProgress(remaining));
		}
		response.setType("Success");
		// True when cancel was called before this point, false when the full timeout ran out.
		response.setContent(cancelled);
		listener.withAction(response);
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * With a 10000 ms timeout and 2500 ms remaining, this gives 1 - 7500/10000 = 0.25.
	 */
	private float calculateProgress(long remaining) {
		return (1.0f - ((timeoutMillis - remaining) / (float) timeoutMillis));
	}

	public void cancel() {
		this.cancelled = true;
	}
}
