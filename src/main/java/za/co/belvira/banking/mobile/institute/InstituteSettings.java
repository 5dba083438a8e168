/*
 * Carries an institution's currency code, its name, whether amounts use cents, and an optional
 * closed community. It converts these to and from a map of strings and nested maps. toMap and
 * fromMap use the same keys, so settings written by one can be read back by the other. The closed
 * community is nested through ClosedCommunity's own map form.
 */
package za.co.belvira.banking.mobile.institute;

import java.util.HashMap;
import java.util.Map;

public class InstituteSettings {

    private String currencyCode;
    private String instituteName;
    private boolean hasCents;
    private ClosedCommunity closedCommunity;

    public InstituteSettings(String currencyCode, String instituteName, boolean hasCents, ClosedCommunity closedCommunity) {
        this.currencyCode = currencyCode;
        this.instituteName = instituteName;
        this.hasCents = hasCents;
        this.closedCommunity = closedCommunity;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getInstituteName() {
        return instituteName;
    }

    public boolean hasCents() {
        return hasCents;
    }

    public ClosedCommunity getClosedCommunity() {
        return closedCommunity;
    }

    public void setClosedCommunity(ClosedCommunity closedCommunity) {
        this.closedCommunity = closedCommunity;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("currencyCode", currencyCode);
        map.put("instituteName", instituteName);
        // Stored as the text "true" or "false" because fromMap reads this entry as a String.
        map.put("hasCents", Boolean.toString(hasCents));
        // The key is omitted when there is no closed community. fromMap then receives null and
        // restores null.
        if (closedCommunity != null) {
            map.put("closedCommunity", closedCommunity.toMap());
        }
        return map;
    }

    public static InstituteSettings fromMap(Map<String, Object> map) {
        String currencyCode = (String) map.get("currencyCode");
        String instituteName = (String) map.get("instituteName");
        // parseBoolean yields true only for "true" in any letter case. A missing entry or any
        // other text gives false.
        Boolean hasCents = Boolean.parseBoolean((String) map.get("hasCents"));
        Map<String, Object> communityMap = (Map<String, Object>) map.get("closedCommunity");
        ClosedCommunity closedCommunity = ClosedCommunity.fromMap(communityMap);
        return new InstituteSettings(currencyCode, instituteName, hasCents, closedCommunity);
    }
}
