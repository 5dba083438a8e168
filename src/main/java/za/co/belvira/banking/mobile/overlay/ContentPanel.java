/*
 * A dialog that hosts a SearchScreen and writes the chosen merchant's mobile number into the
 * SearchField it was given. The SearchScreen receives this dialog. handleSelection sets the
 * field's text and then disposes the dialog through refreshLayout. clearPadding shows the dialog
 * with zero insets on every side.
 */
package za.co.belvira.banking.mobile.overlay;

import com.codename1.ui.Dialog;

import za.co.belvira.banking.mobile.community.merchant.CommunityMerchant;
import za.co.belvira.banking.mobile.ui.components.SearchField;
import za.co.belvira.banking.mobile.home.screen.SearchScreen;

/**
 * Dialog hosting the search screen; a selection updates the search field.
 *
 */
public class ContentPanel extends Dialog {
    private final SearchField screen;

    public ContentPanel(SearchField screen) {
        super();

        this.screen = screen;
        initLayout();
    }

    /**
     * Zero padding and margin on both the dialog and its content pane let the search screen fill
     * the whole dialog.
     */
    private void initLayout() {
        setLayout(new com.codename1.ui.layouts.BorderLayout());
        getAllStyles().setPadding(0, 0, 0, 0);
        getAllStyles().setMargin(0, 0, 0, 0);

        // No margins or padding
        getContentPane().getAllStyles().setPadding(0, 0, 0, 0);
        getContentPane().getAllStyles().setMargin(0, 0, 0, 0);

        // Search screen
        SearchScreen contentArea = new SearchScreen(this);

        addComponent("Center", contentArea);
    }

    public void handleSelection(CommunityMerchant member) {
        // Update text field with mobile number
        screen.setText(member.getMobileNumber());

        // Refresh layout
        refreshLayout();
    }

    public void clearPadding() {
        // Zero spacing from the top, bottom, left and right edges, so the dialog covers the
        // screen.
        show(0, 0, 0, 0);
    }

    public void refreshLayout() {
        // Disposing closes the dialog; handleSelection relies on this to dismiss it after a pick.
        dispose();
    }
}
