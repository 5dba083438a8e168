package za.co.belvira.card.reader;

/**
 * All the possible reader status values
 */
public enum ReaderStatus {

    /**
     * Ordinals cross the bridge as ints; reordering constants changes what sent values mean.
     */
    SUCCESS,
    ERROR,
    READING,
    TIMEOUT,

    OPEN,
    CLOSED;

}
