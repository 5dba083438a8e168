package za.co.belvira.banking.mobile.util;

import java.io.InputStream;

public class StreamUtils {

/**
 * Unconditionally close an <code>InputStream</code>. 
 * <p>
 * Equivalent to {@link InputStream#close()}, except any exceptions will
 * be ignored.
 *
 * @param input  A (possibly null) <code>InputStream</code> to close.
 */
public static void closeQuietly(InputStream input) {
    // A null stream is accepted and nothing happens. Any exception from close is swallowed, not
    // only IOException.
    if (input != null) {
        try {
        	input.close();
        	
        } catch (Exception ioe) {
            // ignore
        }
    }
}
}
