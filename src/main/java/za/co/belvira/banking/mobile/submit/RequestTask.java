/*
 * Runs one menu-structure load for a listener: onStart, then MenuLoader.loadMenuStructure with the
 * cached flag and URL, then withAction with the result.
 */
package za.co.belvira.banking.mobile.submit;

import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.registration.listeners.TaskListener;
import za.co.belvira.banking.mobile.ui.util.MenuLoader;

public class RequestTask implements Runnable {

    private TaskListener listener;
    private boolean cached;
    private String url;

    /**
     * Creates a RequestTask.
     *
     * @param listener notified when loading starts and with the loaded result
     */
    public RequestTask(TaskListener listener, boolean cached, String url) {
        this.listener = listener;
        this.cached = cached;
        this.url = url;
    }


    @Override
    public void run() {
        listener.onStart();
        // The response goes to withAction whatever its type, because no check is made here.
        ServiceResponse serviceResponse = MenuLoader.loadMenuStructure(cached, url);

        listener.withAction(serviceResponse);

    }
}
