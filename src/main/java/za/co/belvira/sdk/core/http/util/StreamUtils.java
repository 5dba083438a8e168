/*
 * Closes a stream if one is given, and swallows any exception that close throws.
 */
package za.co.belvira.sdk.core.http.util;

import java.io.InputStream;

public class StreamUtils {

    public static void closeQuietly(final InputStream stream) {
        if (stream == null) return;
        try {
            stream.close();
        } catch (Exception ignore) {}
    }

}
