/*
 * List of address-book contacts drawn with MenuItemCell. Choosing one looks up a mobile number in
 * the contact's phone-number table and passes it to ContactPickerForm.saveSelection. When no
 * number is found, it shows a translated error dialog instead.
 */
package za.co.belvira.banking.mobile.ui.components;

import com.codename1.contacts.Contact;
import com.codename1.ui.List;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import za.co.belvira.banking.mobile.menu.MenuItemCell;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.banking.mobile.country.list.ItemList;
import za.co.belvira.banking.mobile.screens.ContactPickerForm;
import za.co.belvira.banking.mobile.ui.util.DialogUtil;

import java.util.Hashtable;

public class MobileNumberList extends List<Contact> {

	private static final String logTag = MobileNumberList.class.getSimpleName();
	private ContactPickerForm listener;
	public boolean selectOnOpen = false;

	@SuppressWarnings("unchecked")
	public MobileNumberList(ItemList model, final ContactPickerForm listener) {
		super(model);

		this.listener = listener;
		
		setIgnoreFocusComponentWhenUnfocused(true);
		setRenderer(new MenuItemCell());
		addActionListener(createSelectionListener());		
	}
	
	private ActionListener createSelectionListener() {
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				System.out.println("selected item: " + getSelectedItem().getDisplayName());
				
				Hashtable phoneNumbers = getSelectedItem().getPhoneNumbers();
				
				// Keys are tried in array order, so a value under "mobile" wins when both keys are
				// present.
				String[] keys = new String[] {
					"mobile",
					"_$!<Mobile>!$_"
				};
				
				for (String key : keys) {
					System.out.println(key);
					
					if (phoneNumbers.containsKey(key)) {
						System.out.println("Has key : " + key);
						// Values are cast to String, so a non-string entry throws
						// ClassCastException.
						String value = (String) phoneNumbers.get(key);
						System.out.println("Number: " + value);
										
						// A key present with a null value does not end the search; the loop moves
						// on to the next key.
						if (value != null) {
							listener.saveSelection(value);
							return;
						}
					}					
				}
				
				// Reached only when no key gives a non-null value, which includes an empty table.
				DialogUtil.showError(LanguageMessages.translate("mobile.mobileNumberNotPresent"));
			}
		};
	}

}
