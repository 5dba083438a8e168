/*
 * Fetches the community merchants for a device id on the thread that runs it. It calls onStart
 * first, then passes the service response to withAction unchanged, whatever its type.
 */
package za.co.belvira.banking.mobile.registration.task;

import za.co.belvira.banking.mobile.api.CommunityMerchants;
import za.co.belvira.banking.mobile.registration.listeners.TaskListener;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;

public class ReadDeviceTask implements Runnable {
	private final String deviceId;
	private final TaskListener listener;

	public ReadDeviceTask(TaskListener listener, String deviceId) {
		this.listener = listener;
		this.deviceId = deviceId;
	}

	@Override
	public void run() {
		listener.onStart();
		ServiceResponse response = CommunityMerchants.getCommunityMerchants(deviceId);
		listener.withAction(response);
	}
}
