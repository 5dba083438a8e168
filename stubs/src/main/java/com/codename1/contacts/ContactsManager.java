/* Stand-in for Codename One's contacts.ContactsManager: the device's contacts are the list the
 * host hands in with setContacts (host entry point). getAllContacts lists their ids, and
 * getContactById returns a copy of one with what was asked for (here: the phone numbers). */
package com.codename1.contacts;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ContactsManager {

    private static volatile List<Contact> contacts = new ArrayList<>();

    /** Host entry point: the contacts on the device (null clears them). */
    public static void setContacts(List<Contact> deviceContacts) {
        contacts = deviceContacts != null ? new ArrayList<>(deviceContacts) : new ArrayList<Contact>();
    }

    /** The ids of all contacts on the device. */
    public static String[] getAllContacts() {
        List<Contact> all = contacts;
        String[] ids = new String[all.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = all.get(i).id();
        }
        return ids;
    }

    /** Null when no contact has the id. The display name is always given. */
    public static Contact getContactById(String id, boolean includesFullName, boolean includesPicture,
            boolean includesNumbers, boolean includesEmail, boolean includeAddress) {
        // Only includesNumbers is used here; unlike Codename One, the picture, email and address
        // flags fetch nothing.
        for (Contact contact : contacts) {
            if (contact.id().equals(id)) {
                Hashtable<String, String> numbers = includesNumbers
                        ? new Hashtable<>(contact.getPhoneNumbers()) : new Hashtable<String, String>();
                return new Contact(contact.id(), contact.getDisplayName(), numbers);
            }
        }
        return null;
    }
}
