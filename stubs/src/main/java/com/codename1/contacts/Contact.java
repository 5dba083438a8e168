/* Stand-in for Codename One's contacts.Contact: a device contact (id, display name, phone numbers
 * by type such as "mobile"). The host creates contacts with the public constructor and hands them
 * to ContactsManager. */
package com.codename1.contacts;

import java.util.Hashtable;

public class Contact {

    private final String id;
    private final String displayName;
    private final Hashtable<String, String> phoneNumbers;

    public Contact(String id, String displayName, Hashtable<String, String> phoneNumbers) {
        this.id = id;
        this.displayName = displayName;
        this.phoneNumbers = phoneNumbers != null ? phoneNumbers : new Hashtable<String, String>();
    }

    String id() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Hashtable<String, String> getPhoneNumbers() {
        return phoneNumbers;
    }
}
