package za.co.belvira.banking.mobile.ui.callback;

/**
 * Callback simply notifies the caller that a task has completed.
 *
 */
public interface Callback {

	/**
	 * Completion callback for task.
	 */
	void onDone();
}
