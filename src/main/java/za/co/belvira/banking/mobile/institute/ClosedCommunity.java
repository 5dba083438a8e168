/*
 * Holds a closed community's name and code and converts it to and from a string-keyed map, which
 * is the form in which InstituteSettings nests it.
 */
package za.co.belvira.banking.mobile.institute;

import java.util.HashMap;
import java.util.Map;

public class ClosedCommunity {

    private String name;
    private String code;

    public ClosedCommunity(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns null for a null map. This lets InstituteSettings.fromMap pass an absent
     * closedCommunity entry straight through.
     */
    public static ClosedCommunity fromMap(Map<String, Object> map) {
        ClosedCommunity closedCommunity;
        if (map == null) {
            closedCommunity = null;
        } else {
            String name = (String) map.get("name");
            String code = (String) map.get("code");
            closedCommunity = new ClosedCommunity(name, code);
        }
        return closedCommunity;
    }

    /**
     * Uses the same "name" and "code" keys that fromMap reads, so the two methods round-trip.
     */
    public Map<String, Object> toMap() {
        String name = this.getName();
        String code = this.getCode();
        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("name", name);
        return map;
    }

}
