/*
 * Error listener bound to one request. When the NetworkManager fires an error event, it kills that
 * request and consumes the event.
 */
package za.co.belvira.http.client;

import com.codename1.io.ConnectionRequest;
import com.codename1.io.NetworkManager;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;

public class RequestCompletionListener implements ActionListener {

    private NetworkManager connection;
    private ConnectionRequest request;

    public RequestCompletionListener(NetworkManager connection, ConnectionRequest request) {
        this.connection = connection;
        this.request = request;
    }

    @Override
    public void actionPerformed(ActionEvent sender) {
        // Kills the bound request whichever request raised the event; consuming the event keeps
        // later listeners from handling it.
        connection.kill(request);
        sender.consume();
    }
}
