/* Stand-in for Codename One's contacts.Contact (obfuscated g.b_2): a device contact with a
 * display name (a()) and its phone numbers keyed by type such as "mobile" (e()). The host makes
 * contacts as com.codename1.contacts.Contact, which extends this class. */
package com.codename1.g;

import java.util.Hashtable;

public class b_2 {

    private final String displayName;
    private final Hashtable<String, String> phoneNumbers;

    protected b_2(String displayName, Hashtable<String, String> phoneNumbers) {
        this.displayName = displayName;
        this.phoneNumbers = phoneNumbers != null ? phoneNumbers : new Hashtable<String, String>();
    }

    /** getDisplayName */
    public String a() {
        return displayName;
    }

    /** getPhoneNumbers */
    public Hashtable<String, String> e() {
        return phoneNumbers;
    }
}
