package za.co.belvira.banking.mobile.screens;

import com.codename1.io.Util;
import com.codename1.ui.TextField;
import com.codename1.ui.Command;
import com.codename1.ui.Display;
import com.codename1.ui.Form;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.layouts.BorderLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import za.co.belvira.banking.mobile.country.list.CountryCodeList;
import za.co.belvira.banking.mobile.screens.base.BaseScreen;
import za.co.belvira.banking.mobile.singleton.AppState;
import za.co.belvira.banking.mobile.ui.components.AccountSearchBar;
import za.co.belvira.banking.mobile.ui.components.ItemPickerList;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.banking.mobile.util.StringUtils;
import za.co.belvira.log.Log2;

/**
 * Lists the dialling codes of /countryCodes.txt under a search bar. The chosen code goes into
 * AppState as "countryCode_<key>" with the key's flag set, which the calling screen's PhoneField
 * reads when the screen is rebuilt; the caller saved its other values there (getParams) before
 * opening this screen.
 */
public class CountryPickerForm extends BaseScreen {

    private static final String TAG = CountryPickerForm.class.getSimpleName();

    private String key;
    private BaseScreen caller;
    private AccountSearchBar searchBar;
    private ItemPickerList list;
    /** The "name, code" records of /countryCodes.txt, read once when the picker opens. */
    private String[] records;

    /**
     * Shows the picker for the phone field saved under key on the caller.
     */
    public void initialize(boolean back, String key, BaseScreen caller) {
        this.key = key;
        this.caller = caller;
        // Read once here, so rebuilding the list for a new search does not read the file again.
        this.records = readRecords();

        buildScreen(back);
    }

    @Override
    public void buildScreen(boolean back) {
        setLayout(new BorderLayout());

        searchBar = new AccountSearchBar(this);
        addComponent("North", searchBar);

        buildCountryList();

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
     * Rebuilds the list with the countries whose name or code holds the search text.
     */
    public void buildCountryList() {
        // A null search text is treated as no filter, so every record is listed.
        String filter = searchBar.getFieldText() == null ? "" : searchBar.getFieldText().toLowerCase();
        ArrayList<String> ids = new ArrayList<>();

        // Ids are the records' 1-based positions, as CountryCodeList counts them.
        for (int i = 0; i < records.length; i++) {
            if (records[i].toLowerCase().contains(filter)) {
                // Example: if records 0 and 2 match, CountryCodeList is given the ids "1" and "3".
                ids.add(String.valueOf(i + 1));
            }
        }

        if (list != null) {
            // The previous list is taken out so repeated searches do not stack lists in the
            // Center.
            removeComponent(list);
        }
        list = new ItemPickerList(new CountryCodeList(ids.toArray(new String[ids.size()]), TAG), this);
        addComponent("Center", list);
    }

    /**
     * The records of /countryCodes.txt; none when it is missing or unreadable.
     */
    private static String[] readRecords() {
        // Looked up relative to Form.class; the leading slash makes the path absolute on the
        // classpath.
        InputStream stream = Display.getInstance().getResourceAsStream(Form.class, "/countryCodes.txt");
        if (stream != null) {
            try {
                // Records in the file are separated by ';'.
                String[] records = StringUtils.split(Util.readToString(stream), ";");
                stream.close();
                return records;
            } catch (IOException e) {
                // A read failure is logged and the picker opens with an empty list instead of
                // failing.
                Log2.logError(TAG, e, "Could not read country codes");
            }
        }
        // Missing file or read error: no records, so every search shows an empty list.
        return new String[0];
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
     * Saves the chosen dialling code for the caller's phone field and returns to the caller.
     */
    public void saveSelection(String code) {
        // Key example: for the field key "Mobile number" this is "countryCode_Mobile number", the
        // same name CreateAccountForm.getParams uses.
        AppState.INSTANCE.getParams().put("countryCode_" + key, code);
        // Set together with the code; the caller's PhoneField reads both when it is rebuilt.
        AppState.INSTANCE.setFlag(key, true);

        returnToCaller();
    }

    @Override
    public Map<String, Object> getParams() {
        return AppState.INSTANCE.getParams();
    }
}
