package za.co.belvira.banking.mobile.ui.callback;

/**
 * 
 * Callback simply notifies the caller that a task has completed.
 * 
 */
public interface Listener {

	/**
	 * Inform the caller that the task has finished
	 */
	void onFinished();
}
