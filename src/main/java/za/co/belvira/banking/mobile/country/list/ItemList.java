/*
 * Builds a list model of device contacts looked up by id. The constructor passes the id array to
 * populate, which fetches each contact through ContactsManager in array order and adds it to both
 * the model and items. getItems returns that live list.
 */
package za.co.belvira.banking.mobile.country.list;

import com.codename1.contacts.Contact;
import com.codename1.contacts.ContactsManager;
import com.codename1.ui.list.DefaultListModel;

import java.util.ArrayList;

public class ItemList extends DefaultListModel {
	private final static String TAG = ItemList.class.getSimpleName();
	
	private final ArrayList<Contact> items;
	private String title;
	private Boolean loaded;
	@SuppressWarnings("unused")
	private boolean editable;
	@SuppressWarnings("unused")
	private boolean dirty;
	@SuppressWarnings("unused")
	private int selectedIndex;
	@SuppressWarnings("unused")
	private int scrollOffset;

	public ItemList(String[] list, String title) {
		super();
		this.items = new ArrayList<Contact>();
		this.title = title;
		this.loaded = false;
		this.editable = false;
		this.dirty = false;
		this.selectedIndex = 0;
		this.scrollOffset = 0;
		populate(list);
	}
	
	private void populate(String[] list) {
		for (String contactId: list) {
			Contact contact = ContactsManager.getContactById(contactId, false, false, true, false, false);
			// loaded is still false throughout this loop, so items mirrors every contact added
			// here, repeated ids included.
			if (!this.loaded) items.add(contact);
			addItem(contact);
		}
		this.loaded = true;
	}
	
	public void addItem(Object component) { 
		super.addItem(component);
	}
	public void setSelectedIndex(int index) { 
		super.setSelectedIndex(index); 
	}
	public ArrayList<Contact> getItems() { return items; }
}
