/*
 * Android implementation of the native CardBridge interface, passing every job id and argument
 * unchanged to a single CardReaderImpl created with this object.
 */
package za.co.belvira.card.reader;

/**
 * Forwards each call to one CardReaderImpl; isSupported() maps to isReady.
 */
public class CardBridgeImpl implements CardBridge {

    // Delegate to native implementation
    private CardReaderImpl delegate = new CardReaderImpl();

    @Override
    public boolean isSupported(String model) {
        return delegate.isSupported(model);
    }

    @Override
    public void readCard(int id, int actionIndex, String options) {
        delegate.readCard(id, actionIndex, options);
    }

    @Override
    public void initialise(int id, String model) {
        delegate.initialise(id, model);
    }

    @Override
    public void disconnect(int id) {
        delegate.disconnect(id);
    }

    /**
     * This no-argument check comes from Codename One's NativeInterface; CardService calls it
     * before the model check, and isReady currently returns true.
     */
    @Override
    public boolean isSupported() {
        return delegate.isReady();
    }

}
