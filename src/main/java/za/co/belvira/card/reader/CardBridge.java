package za.co.belvira.card.reader;

/**
 * initialise and disconnect return at once, and their results come back later through
 * CardDispatcher under the same jobId.
 */
public interface CardBridge extends com.codename1.system.NativeInterface {

    /**
     * Initialise the services and detect the reader. The jobId is the unique id of the job.
     * The jobId is passed back to the dispatcher with the result
     */
    void initialise(int jobId, String model);

    /**
     * Disconnect the reader; the reader state is passed back with the jobId
     */
    void disconnect(int jobId);


    /**
     * Read from the device using the given action id
     */
    void readCard(int jobId, int actionId, String options);


    /**
     * Unlike the job methods, this answers directly.
     */
    boolean isSupported(String model);

}
