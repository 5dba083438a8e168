/*
 * Checks that QueryStringBuilder joins the non-empty parameters in map order and gives null when
 * there is nothing to build.
 */
package za.co.belvira.sdk.core.http.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

/** The SDK's request parameters: empty values are left out, nothing is encoded. */
public class QueryStringBuilderTest {

    @Test
    public void buildsFromNonEmptyValues() {
        // LinkedHashMap keeps insertion order, which fixes the order of "a" and "d"; the space in
        // "x y" comes out unencoded.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "1");
        params.put("b", "");
        params.put("c", null);
        params.put("d", "x y");
        assertEquals("a=1&d=x y", QueryStringBuilder.build(params));
    }

    @Test
    public void nothingToSend() {
        assertNull(QueryStringBuilder.build(null));
        // A null map and an empty map both give null, but a map whose values are all empty gives
        // "", so callers must handle both results.
        assertNull(QueryStringBuilder.build(new HashMap<String, String>()));
        Map<String, String> empty = new HashMap<>();
        empty.put("a", "");
        assertEquals("", QueryStringBuilder.build(empty));
    }
}
