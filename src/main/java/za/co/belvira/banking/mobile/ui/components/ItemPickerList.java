package za.co.belvira.banking.mobile.ui.components;

import com.codename1.r.ad;
import com.codename1.r.b.a_2;
import com.codename1.r.b.b_2;
import za.co.belvira.banking.mobile.contact.ContactEntry;
import za.co.belvira.banking.mobile.contact.ProfileCell;
import za.co.belvira.banking.mobile.country.list.CountryCodeList;
import za.co.belvira.banking.mobile.screens.CountryPickerForm;

public class ItemPickerList extends ad<ContactEntry> {

	private static final String logTag = ItemPickerList.class.getSimpleName();
	private CountryPickerForm listener;
	public boolean selectOnOpen = false;

	@SuppressWarnings("unchecked")
	public ItemPickerList(CountryCodeList model, final CountryPickerForm listener) {
		super(model);

		this.listener = listener;
		
		i(true);
		a(new ProfileCell());
		a(createSelectionListener());		
	}
	
	private b_2 createSelectionListener() {
		return new b_2() {
			@Override
			public void a(a_2 event) {
				System.out.println("selected item: " + ((ContactEntry) E()).getValue());
				listener.saveSelection(((ContactEntry) E()).getValue());
			}
		};
	}

}
