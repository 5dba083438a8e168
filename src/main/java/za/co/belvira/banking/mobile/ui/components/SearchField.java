package za.co.belvira.banking.mobile.ui.components;

import com.codename1.r.aq;
import com.codename1.r.d_2;
import com.codename1.r.k_2;
import com.codename1.r.m;
import com.codename1.r.b.b_2;
import com.codename1.r.b.d;
import com.codename1.r.e.c;
import com.codename1.r.e.f;

import za.co.belvira.banking.mobile.overlay.ContentPanel;
import za.co.belvira.banking.mobile.ui.util.ScreenLayout;

/**
 * A search input field which contains a Button next to a TextField.
 */
public class SearchField extends m {
    /**
     * A text field with a search button on its east edge, styled as one "CustomTextField" row.
     */
    private static final String TAG = SearchField.class.getSimpleName();

    protected aq textField;
    protected d_2 searchButton;
    private final String iconName = "search.png";

    /**
     * Constructs a search field.
     */
    public SearchField() {
        init(null);
    }

    /**
     * Initializes the search field panel.
     *
     * @param hint the initial text for the text field, or null
     */
    private void init(String hint) {
        a(b());
        a((Object) "East", (k_2) c.b(new k_2[]{createSearchPanel()}));
        a((Object) "Center", (k_2) c.b(new k_2[]{createFieldPanel(hint)}));
        // Top margin of 20 above the row; the side margins are one twelfth of the screen width, as
        // in the other field rows.
        O().b(20, 0, 0, 0);
        O().b(1, ScreenLayout.getScreenSize().a() / 12);
        O().b(3, ScreenLayout.getScreenSize().a() / 12);
        E(false);
        // Focus goes to the text field, not the container, which is marked not focusable just
        // above.
        k(textField);
    }

    /**
     * Creates the search button.
     *
     * @return the search button
     */
    private d_2 createSearchButton() {
        d_2 b = new d_2();

        com.codename1.r.x btnIcon = ScreenLayout.getIconImage(iconName, "androidFormLeft");
        b.e(btnIcon);
        b.a_("androidForm");
        b.O().b(4);
        b.O().b(0, 0, 0, 0);
        b.O().a(0, 0, 0, 0);
        b.a(new b_2() {
            @Override
            public void a(com.codename1.r.b.a_2 evt) {
                onSearchClicked();
            }
        });

        return b;
    }

    /**
     * Creates the search panel.
     *
     * @return the search panel
     */
    private m createSearchPanel() {
        searchButton = createSearchButton();

        m buttonPanel = new m(new com.codename1.r.e.a_2()) {
            @Override
            protected com.codename1.r.c.a_2 g() {
                // The button panel is a square whose side is the "androidFormLeft" style size, so
                // the icon cell matches the field height.
                int size = ScreenLayout.getStyleSize("androidFormLeft");

                return new com.codename1.r.c.a_2(size, size);
            }
        };

        buttonPanel.a((Object) "Center", (k_2) searchButton);

        return buttonPanel;
    }

    /**
     * Creates the field panel.
     *
     * @param hint the initial text for the text field, or null
     * @return the field panel
     */
    private m createFieldPanel(String hint) {
        textField = createTextField(hint);
        m textFieldPanel = new m(new com.codename1.r.e.a_2());
        textFieldPanel.a((Object) "Center", (k_2) c.c(textField));

        return textFieldPanel;
    }

    /**
     * Creates the text field with the given initial text.
     *
     * @param hint the initial text for the text field, or null
     * @return the text field
     */
    private aq createTextField(String hint) {
        final aq f = new aq();

        if (hint != null) {
            f.b(hint);
        }

        f.a_("androidFormLeft");
        f.e(getPadding());
        f.b(new d() {
            @Override
            public void a(int currentValue, int newValue) {
                // Runs on every change, so a pasted "007" loses one zero per change event, and
                // each set text fires the listener again until no leading zero is left.
                String input = f.r();

                // strip a leading zero as soon as it is typed
                if (input.startsWith("0")) {
                    input = input.substring(1);

                    f.b(input);
                }
            }
        });

        return f;
    }

    @Override
    public String aj() {
        return "CustomTextField";
    }


    /**
     * Handles the search button click event.
     */
    private void onSearchClicked() {
        // The panel is built for its side effects only; nothing keeps a reference to it after the
        // padding is cleared.
        ContentPanel cp = new ContentPanel(this);

        cp.clearPadding();
    }

    private int getPadding() {
        return 3;
    }

    /**
     * Returns the input text of the search field.
     *
     * @return the input text
     */
    public String getText() {
        return textField.r();
    }

    /**
     * Sets the input text for the search field panel.
     *
     * @param text the input text to be set
     */
    public void setText(String text) {
        textField.b(text);
    }

    /**
     * Sets the hint text for the search field.
     *
     * @param hint the hint text to be set
     */
    public void setHint(String hint) {
        textField.h(hint);
    }

    public String getHint() {
        return textField.bI();
    }

    @Override
    public f b() {
        com.codename1.r.e.a_2 flowLayout = new com.codename1.r.e.a_2();

        flowLayout.a(2);

        return flowLayout;
    }

    @Override
    protected com.codename1.r.c.a_2 g() {
        return new com.codename1.r.c.a_2(ScreenLayout.getScreenSize().a(), ScreenLayout.getStyleHeight("androidFormLeft") + 30);
    }
}
