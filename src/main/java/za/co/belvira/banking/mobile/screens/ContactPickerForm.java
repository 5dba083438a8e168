package za.co.belvira.banking.mobile.screens;

import com.codename1.contacts.Contact;
import com.codename1.contacts.ContactsManager;
import com.codename1.ui.TextField;
import com.codename1.ui.Command;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.layouts.BorderLayout;

import java.util.ArrayList;
import java.util.Map;

import za.co.belvira.banking.mobile.country.list.ItemList;
import za.co.belvira.banking.mobile.screens.base.BaseScreen;
import za.co.belvira.banking.mobile.singleton.AppState;
import za.co.belvira.banking.mobile.ui.components.MobileNumberList;
import za.co.belvira.banking.mobile.ui.components.ProfileSearchBar;
import za.co.belvira.banking.mobile.util.LanguageMessages;

/**
 * Lists the device's contacts under a search bar. The chosen contact's mobile number goes into
 * AppState under the caller's field key, which the calling screen's PhoneField reads when the
 * screen is rebuilt; the caller saved its other values there (getParams) before opening this
 * screen.
 */
public class ContactPickerForm extends BaseScreen {

    private static final String TAG = ContactPickerForm.class.getSimpleName();

    private String key;
    private BaseScreen caller;
    private ProfileSearchBar searchBar;
    private MobileNumberList list;

    /**
     * Shows the picker for the phone field saved under key on the caller.
     */
    public void initialize(boolean back, String key, BaseScreen caller) {
        // Set before buildScreen, because the back command and saveSelection both use them.
        this.key = key;
        this.caller = caller;

        buildScreen(back);
    }

    @Override
    public void buildScreen(boolean back) {
        setLayout(new BorderLayout());

        searchBar = new ProfileSearchBar(this);
        addComponent("North", searchBar);

        buildContactList();

        // Back (the search bar's or the device's) returns to the caller.
        setBackCommand(new Command(LanguageMessages.translate("mobile.back")) {
            @Override
            public void actionPerformed(ActionEvent evt) {
                returnToCaller();
            }
        });

        if (back) {
            showBack();
        } else {
            show();
        }
    }

    /**
     * Rebuilds the list with the contacts whose name holds the search text.
     */
    public void buildContactList() {
        // A null search text is treated as no filter, so every named contact is listed.
        String filter = searchBar.getFieldText() == null ? "" : searchBar.getFieldText().toLowerCase();
        ArrayList<String> ids = new ArrayList<>();

        // The model only adds rows (its setSelectedIndex(int) selects one), so the ids are filtered before it is built.
        for (String id : ContactsManager.getAllContacts()) {
            // Only the display name is needed for filtering, so none of the optional details
            // (picture, numbers, e-mail, address) are loaded.
            Contact contact = ContactsManager.getContactById(id, false, false, false, false, false);

            // Contacts that fail to load or have no display name are left out whatever the filter.
            if (contact != null && contact.getDisplayName() != null && contact.getDisplayName().toLowerCase().contains(filter)) {
                ids.add(id);
            }
        }
        ItemList model = new ItemList(ids.toArray(new String[ids.size()]), TAG);

        if (list != null) {
            // The previous list is taken out so repeated searches do not stack lists in the
            // Center.
            removeComponent(list);
        }
        list = new MobileNumberList(model, this);
        addComponent("Center", list);
    }

    /**
     * Returns to the calling screen, which rebuilds itself from AppState, and hands back the
     * search field for the search bar to make editable again.
     */
    public TextField returnToCaller() {
        caller.buildScreen(false);

        return searchBar.getTextField();
    }

    /**
     * Saves the chosen number for the caller's phone field and returns to the caller.
     */
    public void saveSelection(String number) {
        // key is the caller's field key, so the number lands where that PhoneField looks for it.
        // The caller's other saved values stay in the same map.
        AppState.INSTANCE.getParams().put(key, number);

        returnToCaller();
    }

    @Override
    public Map<String, Object> getParams() {
        // The caller's saved values, not values of this picker.
        return AppState.INSTANCE.getParams();
    }
}
