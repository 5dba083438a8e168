package za.co.belvira.banking.mobile.overlay;

import com.codename1.r.k_2;
import com.codename1.r.o;

import za.co.belvira.banking.mobile.community.merchant.CommunityMerchant;
import za.co.belvira.banking.mobile.ui.components.SearchField;
import za.co.belvira.banking.mobile.home.screen.SearchScreen;

/**
 * Dialog hosting the search screen; a selection updates the search field.
 *
 */
public class ContentPanel extends o {
    private final SearchField screen;

    public ContentPanel(SearchField screen) {
        super();

        this.screen = screen;
        initLayout();
    }

    private void initLayout() {
        a(new com.codename1.r.e.a_2());
        // Both the dialog and its content pane are stripped of margin and padding so that the
        // search screen fills the dialog.
        O().b(0, 0, 0, 0);
        O().a(0, 0, 0, 0);

        // No margins or padding
        bY().O().b(0, 0, 0, 0);
        bY().O().a(0, 0, 0, 0);

        // Search screen
        SearchScreen contentArea = new SearchScreen(this);

        a((Object) "Center", (k_2) contentArea);
    }

    /**
     * The search field receives the chosen member's mobile number, and then the dialog is closed.
     */
    public void handleSelection(CommunityMerchant member) {
        // Update text field with mobile number
        screen.setText(member.getMobileNumber());

        // Refresh layout
        refreshLayout();
    }

    public void clearPadding() {
        a(0, 0, 0, 0);
    }

    public void refreshLayout() {
        cm();
    }
}
