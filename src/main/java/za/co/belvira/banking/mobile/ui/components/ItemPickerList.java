/*
 * List of ContactEntry items backed by a CountryCodeList and drawn with ProfileCell; when an item
 * is chosen, its value is handed to CountryPickerForm.saveSelection.
 */
package za.co.belvira.banking.mobile.ui.components;

import com.codename1.ui.List;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import za.co.belvira.banking.mobile.contact.ContactEntry;
import za.co.belvira.banking.mobile.contact.ProfileCell;
import za.co.belvira.banking.mobile.country.list.CountryCodeList;
import za.co.belvira.banking.mobile.screens.CountryPickerForm;

public class ItemPickerList extends List<ContactEntry> {

	private static final String logTag = ItemPickerList.class.getSimpleName();
	private CountryPickerForm listener;
	public boolean selectOnOpen = false;

	/**
	 * The CountryCodeList is passed straight to the generic List constructor, hence the unchecked
	 * suppression.
	 */
	@SuppressWarnings("unchecked")
	public ItemPickerList(CountryCodeList model, final CountryPickerForm listener) {
		super(model);

		this.listener = listener;
		
		setIgnoreFocusComponentWhenUnfocused(true);
		setRenderer(new ProfileCell());
		addActionListener(createSelectionListener());		
	}
	
	private ActionListener createSelectionListener() {
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				System.out.println("selected item: " + getSelectedItem().getValue());
				listener.saveSelection(getSelectedItem().getValue());
			}
		};
	}

}
