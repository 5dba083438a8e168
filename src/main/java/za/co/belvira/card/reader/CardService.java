package za.co.belvira.card.reader;

import com.codename1.ui.Display;

public class CardService {

    private static final CardService INSTANCE = new CardService();

    private static final CardBridge bridge = com.codename1.system.NativeLookup.create(CardBridge.class);

    public static CardService getInstance() {
        return INSTANCE;
    }

    private CardService() {
    }

    /**
     * Opens the reader for the given model. Only supported on Android.
     * The result is delivered to the callback.
     */
    public void open(ReadCallback callback, String model) {

        // Other platforms get an exception rather than a callback result.
        if ("and".equals(Display.getInstance().getPlatformName())) {
            openInternal(callback, model);
        } else {
            throw new RuntimeException("Not supported");
        }

    }

    private void openInternal(ReadCallback callback, String model) {

        // The callback is registered before the bridge call, so a posted result can find its id.
        int jobId = CardDispatcher.register(callback);
        bridge.initialise(jobId, model);

    }

    /**
     * Takes a logical read action id.
     */
    public void read(ReadCallback callback, int actionId, String options) {

        // The action id is passed as the action index and the options as they are. There is no
        // platform check here.
        int jobId = CardDispatcher.register(callback);
        bridge.readCard(jobId, actionId, options);

    }

    /**
     * Disconnects the reader; the reader state is delivered to the callback.
     */
    public void disconnect(ReadCallback callback) {

        // Sends a disconnect request; the reader state comes back as the status.
        int jobId = CardDispatcher.register(callback);
        bridge.disconnect(jobId);

    }

    /**
     * Short-circuits, so nothing is called on a null bridge.
     */
    public boolean isSupported(String model) {
        return bridge != null
                && bridge.isSupported()
                && bridge.isSupported(model);
    }

}
