/*
 * Receives each dispatched result on the EDT. The result bytes are null for initialise and
 * disconnect results.
 */
package za.co.belvira.card.reader;

import za.co.belvira.card.CardReaderAction;
import za.co.belvira.card.CardSource;

/**
 * Callback for receiving card reader results
 */
public interface ReadCallback {

    void onResult(
            CardSource source,
            CardReaderAction action,
            ReaderStatus status,
            byte[] result
        );
}
