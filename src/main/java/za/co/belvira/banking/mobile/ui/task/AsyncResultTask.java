package za.co.belvira.banking.mobile.ui.task;

import za.co.belvira.banking.mobile.api.BundleLoader;
import za.co.belvira.banking.mobile.registration.listeners.TaskListener;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;

/**
 * Runnable that loads the collective bundle and reports to a task listener.
 *
 */
public class AsyncResultTask implements Runnable {

	/**
	 * Only set here and never read.
	 */
	@SuppressWarnings("unused")
	private int retries = 1;

	private final TaskListener listener;

	/**
	 * Constructor for AsyncResultTask
	 * @param listener TaskListener
	 */
	public AsyncResultTask(TaskListener listener){
		this.listener = listener;
	}

	/**
	 * Implementation of the functionality of tasks executing in the thread
	 */
	@Override
	public void run() {
		listener.onStart();
		ServiceResponse response = BundleLoader.loadCollectiveBundle();
		listener.withAction(response);
	}

}
