/*
 * Counts down a logout timeout in one-second ticks on the thread that runs it. After each tick
 * that leaves time, onProgress gets the remaining milliseconds and the fraction left. withAction
 * gets a "Success" status once the time reaches zero. reset and stop are synchronized so another
 * thread can call them: reset restarts the countdown from the full timeout, and stop makes the
 * loop end at its next check.
 */
package za.co.belvira.banking.mobile.registration.task;

import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.banking.mobile.registration.listeners.TaskListener;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.util.StatusHelper;
import za.co.belvira.log.Log2;

public class LogoutTimerTask implements Runnable {
	private static final String LOG_TAG = LogoutTimerTask.class.getSimpleName();

	private final Long timeoutMillis;
	private final Long tickMillis;
	private final TaskListener listener;
	private boolean running;
	private Long remainingMillis;

	public LogoutTimerTask(TaskListener listener) {
		Log2.trace(LOG_TAG, "constructor entered");
		this.listener = listener;
		// The timeout is read once, here, so later changes to the setting do not affect this
		// instance.
		this.timeoutMillis = Settings.INSTANCE.getLong("LOGOUT_TIMEOUT");
		this.running = false;
		this.tickMillis = 1000L;
	}

	@Override
	public void run() {
		Log2.trace(LOG_TAG, "run entered");
		this.listener.onStart();
		this.running = true;
		// Sets the remaining time to the full timeout before the first tick.
		reset();
		while (this.running) {
			// sleep for a while
			sleepTick();
			// With a 60000 ms timeout the first tick leaves 59000, and the progress is 1 -
			// 1000/60000, about 0.983.
			this.remainingMillis -= tickMillis;
			// Using <= also ends timeouts that are not whole seconds: 2500 ms reaches -500 on the
			// third tick and calls withAction.
			if (this.remainingMillis <= 0L) {
				this.listener.withAction(StatusHelper.createStatus("Success"));
				this.running = false;
			} else {
				ServiceResponse partialResponse = StatusHelper.createStatus("Success");
				partialResponse.setContent(this.remainingMillis);
				this.listener.onProgress(partialResponse, calculateProgress());
			}
		}
		Log2.trace(LOG_TAG, "run exiting");
	}

	/**
	 * Fraction of the timeout still left: 30000 remaining of 60000 gives 1 - 30000/60000 = 0.5.
	 */
	private float calculateProgress() {
		return (1.0f - ((timeoutMillis - remainingMillis) / (float) timeoutMillis));
	}

	/**
	 * Stops the timer from running which in turn will let the
	 * run() method exit at some point.
	 */
	public synchronized void stop() {
		Log2.trace(LOG_TAG, "stop entered");
		this.running = false;
	}

	/**
	 * Resets the timer so that it starts over at the original
	 * timeout setting.
	 */
	public synchronized void reset() {
		this.remainingMillis = timeoutMillis;
	}

	private void sleepTick() {
		try {
			Thread.sleep(tickMillis);
		} catch (InterruptedException e) {
			// An interrupt is only logged, and the tick is still subtracted, so the countdown
			// carries on.
			Log2.logError(LOG_TAG, e, "Interrupt exception during thread sleep interval");
		}
	}
}
