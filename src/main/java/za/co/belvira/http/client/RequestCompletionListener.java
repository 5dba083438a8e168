package za.co.belvira.http.client;

import com.codename1.j.e;
import com.codename1.j.q;

public class RequestCompletionListener implements com.codename1.r.b.b_2 {

    private q connection;
    private e request;

    /**
     * Keeps the connection and request so the request can be handed back to the connection once it
     * is done.
     */
    public RequestCompletionListener(q connection, e request) {
        this.connection = connection;
        this.request = request;
    }

    @Override
    public void a(com.codename1.r.b.a_2 sender) {
        // The request goes back to the connection before the event is marked as handled.
        connection.c(request);
        sender.g();
    }
}
