/*
 * Joins map entries into key=value pairs separated by '&', in the map's iteration order, with keys
 * and values appended as they are.
 */
package za.co.belvira.sdk.core.http.util;

import java.util.Iterator;
import java.util.Map;

public class QueryStringBuilder {

    public static String build(final Map<String, String> params) {
        // A null or empty map gives null, but a map whose values are all empty gives "".
        if (params == null || params.size() == 0) return null;
        final StringBuilder builder = new StringBuilder();
        final Iterator<String> iterator = params.keySet().iterator();
        while (iterator.hasNext()) {
            final String key = iterator.next();
            final String value = params.get(key);
            if (value == null || value.length() == 0) continue;
            builder.append(key).append("=").append(value).append("&");
        }
        // Drops the trailing '&': {a=1, b=, c=2} gives "a=1&c=2".
        if (builder.length() != 0) builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

}
