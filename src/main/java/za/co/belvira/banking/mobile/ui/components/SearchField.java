package za.co.belvira.banking.mobile.ui.components;

import com.codename1.ui.Image;
import com.codename1.ui.TextField;
import com.codename1.ui.Button;
import com.codename1.ui.Container;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import com.codename1.ui.events.DataChangedListener;
import com.codename1.ui.geom.Dimension;
import com.codename1.ui.layouts.BorderLayout;
import com.codename1.ui.layouts.FlowLayout;
import com.codename1.ui.layouts.Layout;

import za.co.belvira.banking.mobile.overlay.ContentPanel;
import za.co.belvira.banking.mobile.ui.util.ScreenLayout;

/**
 * A search input field which contains a Button next to a TextField.
 */
public class SearchField extends Container {
    /**
     * A text field with a search button on its east edge, styled as one "CustomTextField" row.
     */
    private static final String TAG = SearchField.class.getSimpleName();

    protected TextField textField;
    protected Button searchButton;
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
        setLayout(getLayout());
        addComponent("East", FlowLayout.encloseRight(createSearchPanel()));
        addComponent("Center", FlowLayout.encloseRight(createFieldPanel(hint)));
        // Top margin of 20 above the row; the side margins are one twelfth of the screen width, as
        // in the other field rows.
        getAllStyles().setPadding(20, 0, 0, 0);
        getAllStyles().setPadding(1, ScreenLayout.getScreenSize().getWidth() / 12);
        getAllStyles().setPadding(3, ScreenLayout.getScreenSize().getWidth() / 12);
        setScrollableY(false);
        // Focus goes to the text field, not the container, which is marked not focusable just
        // above.
        setLeadComponent(textField);
    }

    /**
     * Creates the search button.
     *
     * @return the search button
     */
    private Button createSearchButton() {
        Button button = new Button();

        Image btnIcon = ScreenLayout.getIconImage(iconName, "androidFormLeft");
        button.setIcon(btnIcon);
        button.setUIID("androidForm");
        button.getAllStyles().setBgTransparency(4);
        button.getAllStyles().setPadding(0, 0, 0, 0);
        button.getAllStyles().setMargin(0, 0, 0, 0);
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onSearchClicked();
            }
        });

        return button;
    }

    /**
     * Creates the search panel.
     *
     * @return the search panel
     */
    private Container createSearchPanel() {
        searchButton = createSearchButton();

        Container buttonPanel = new Container(new BorderLayout()) {
            @Override
            protected Dimension calcPreferredSize() {
                // The button panel is a square whose side is the "androidFormLeft" style size, so
                // the icon cell matches the field height.
                int size = ScreenLayout.getStyleSize("androidFormLeft");

                return new Dimension(size, size);
            }
        };

        buttonPanel.addComponent("Center", searchButton);

        return buttonPanel;
    }

    /**
     * Creates the field panel.
     *
     * @param hint the initial text for the text field, or null
     * @return the field panel
     */
    private Container createFieldPanel(String hint) {
        textField = createTextField(hint);
        Container textFieldPanel = new Container(new BorderLayout());
        textFieldPanel.addComponent("Center", FlowLayout.encloseCenter(textField));

        return textFieldPanel;
    }

    /**
     * Creates the text field with the given initial text.
     *
     * @param hint the initial text for the text field, or null
     * @return the text field
     */
    private TextField createTextField(String hint) {
        final TextField field = new TextField();

        if (hint != null) {
            field.setText(hint);
        }

        field.setUIID("androidFormLeft");
        field.setConstraint(getConstraint());
        field.addDataChangeListener(new DataChangedListener() {
            @Override
            public void dataChanged(int currentValue, int newValue) {
                // Runs on every change, so a pasted "007" loses one zero per change event, and
                // each set text fires the listener again until no leading zero is left.
                String input = field.getText();

                // strip a leading zero as soon as it is typed
                if (input.startsWith("0")) {
                    input = input.substring(1);

                    field.setText(input);
                }
            }
        });

        return field;
    }

    @Override
    public String getUIID() {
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

    private int getConstraint() {
        return 3;
    }

    /**
     * Returns the input text of the search field.
     *
     * @return the input text
     */
    public String getText() {
        return textField.getText();
    }

    /**
     * Sets the input text for the search field panel.
     *
     * @param text the input text to be set
     */
    public void setText(String text) {
        textField.setText(text);
    }

    /**
     * Sets the hint text for the search field.
     *
     * @param hint the hint text to be set
     */
    public void setHint(String hint) {
        textField.setHint(hint);
    }

    public String getHint() {
        return textField.getHint();
    }

    @Override
    public Layout getLayout() {
        BorderLayout layout = new BorderLayout();

        layout.setCenterBehavior(2);

        return layout;
    }

    @Override
    protected Dimension calcPreferredSize() {
        return new Dimension(ScreenLayout.getScreenSize().getWidth(), ScreenLayout.getStyleHeight("androidFormLeft") + 30);
    }
}
