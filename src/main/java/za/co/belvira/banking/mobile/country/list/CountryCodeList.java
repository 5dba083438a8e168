/*
 * Builds a list model of country entries picked by position from the bundled "/countryCodes.txt"
 * resource. The constructor passes the wanted 1-based positions to loadCountries. loadCountries
 * reads the resource and splits it on ';'. For each record whose position appears in the array, it
 * creates a ContactEntry of name, code and position and adds it to both the model and items. A
 * position listed twice is added twice, and getItems returns the live list.
 */
package za.co.belvira.banking.mobile.country.list;

import com.codename1.io.Util;
import com.codename1.ui.Form;
import com.codename1.ui.Display;
import com.codename1.ui.list.DefaultListModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import za.co.belvira.banking.mobile.contact.ContactEntry;
import za.co.belvira.banking.mobile.util.StringUtils;

public class CountryCodeList extends DefaultListModel {
	private final static String TAG = CountryCodeList.class.getSimpleName();
	
	private final ArrayList<ContactEntry> items;
	private String title;
	/**
	 * Stays false for the whole load, so every match also goes into items; it becomes true
	 * afterwards even when the resource is missing.
	 */
	private Boolean loaded;
	@SuppressWarnings("unused")
	private boolean editable;
	@SuppressWarnings("unused")
	private boolean dirty;
	@SuppressWarnings("unused")
	private int selectedIndex;
	@SuppressWarnings("unused")
	private int scrollOffset;

	public CountryCodeList(String[] list, String title) {
		super();
		this.items = new ArrayList<ContactEntry>();
		this.title = title;
		this.loaded = false;
		this.editable = false;
		this.dirty = false;
		this.selectedIndex = 0;
		this.scrollOffset = 0;
		loadCountries(list);
	}
	
	private void loadCountries(String[] list) {
		InputStream stream = Display.getInstance().getResourceAsStream(Form.class, "/countryCodes.txt");
		if (stream != null) {
			try {
				String countryMasterList = Util.readToString(stream);
				String[] masterList = StringUtils.split(countryMasterList,";");
				stream.close();
				int recordCount = 0;
				for (String master: masterList) {
					recordCount++;
					// The name is the text before the first comma and the code starts two
					// characters after it, so "Xland, +12" gives "Xland" and "+12"; a record with
					// no comma makes substring throw.
					String name = master.substring(0, master.indexOf(","));
					String code = master.substring(master.indexOf(",") + 2);
					for (String position: list) {
						if (position.equals(String.valueOf(recordCount))) {
							ContactEntry contact = new ContactEntry(name, code, String.valueOf(recordCount));
							if (!this.loaded) items.add(contact);
							addItem(contact);
						}
					}
				}
			} catch (IOException e) {
				System.out.println(e);
			}
		}

		this.loaded = true;
	}
	
	public void addItem(Object component) { super.addItem(component);
	}
	public void setSelectedIndex(int index) { super.setSelectedIndex(index); 
	}
	public ArrayList<ContactEntry> getItems() { return items; }
}
