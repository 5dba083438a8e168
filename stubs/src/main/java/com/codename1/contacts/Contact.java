/* Stand-in for Codename One's contacts.Contact: a device contact (id, display name, phone numbers
 * by type). It is the obfuscated g.b_2, so a Contact put into a list model can be cast to g.b_2.
 * The host creates contacts with the public constructor and hands them to ContactsManager. */
package com.codename1.contacts;

import java.util.Hashtable;

public class Contact extends com.codename1.g.b_2 {

    private final String id;

    public Contact(String id, String displayName, Hashtable<String, String> phoneNumbers) {
        super(displayName, phoneNumbers);
        this.id = id;
    }

    String id() {
        return id;
    }
}
