/* Stand-in for Codename One's io.JSONParser (obfuscated j.l): a(Reader) = parseJSON, the same
 * parsing as com.codename1.io.JSONParser (Maps, Lists, Doubles, a top-level array under "root"). */
package com.codename1.j;

import java.io.IOException;
import java.io.Reader;
import java.util.Map;

public class l {

    public Map<String, Object> a(Reader reader) throws IOException {
        return new com.codename1.io.JSONParser().parseJSON(reader);
    }
}
