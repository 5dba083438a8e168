/*
 * Checks ResponseParser's JSON helpers: parsing a reply, reading its code and data map, and
 * testing the code for success. Only "000" counts as success. A reply without data or without a
 * code gives null for that part, and malformed JSON surfaces as an IOException.
 */
package za.co.belvira.banking.mobile.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Map;

import org.junit.Test;

/** The reply codes every server call is judged by: "code" and "data", success only for "000". */
public class ResponseParserTest {

    @Test
    public void successReply() throws IOException {
        Map<String, Object> reply = ResponseParser.parseJson(
                "{\"code\":\"000\",\"data\":{\"CLOSED_COMMUNITY_DETAILS\":{\"name\":\"Co-op\",\"code\":\"C1\"}}}");
        String code = ResponseParser.getResponseCode(reply);
        assertEquals("000", code);
        assertTrue(ResponseParser.matchesConstant(code));
        // data comes back as a map, and nested objects as maps keyed by their JSON names.
        Map<String, Object> details = (Map<String, Object>) ResponseParser.getResponseData(reply).get("CLOSED_COMMUNITY_DETAILS");
        assertEquals("Co-op", details.get("name"));
    }

    @Test
    public void rejectedAndMissingParts() throws IOException {
        Map<String, Object> reply = ResponseParser.parseJson("{\"code\":\"001\",\"description\":\"Invalid PIN\"}");
        assertFalse(ResponseParser.matchesConstant(ResponseParser.getResponseCode(reply)));
        assertNull(ResponseParser.getResponseData(reply));
        // The lookup is by the exact key code: a reply with only Status gives null.
        assertNull(ResponseParser.getResponseCode(ResponseParser.parseJson("{\"Status\":\"OK\"}")));
    }

    @Test(expected = IOException.class)
    public void brokenJsonIsAnIOException() throws IOException {
        // Cut off after the key, so parsing fails.
        ResponseParser.parseJson("{\"code\":");
    }
}
