package za.co.belvira.banking.mobile.ui.components;

import com.codename1.io.Util;
import com.codename1.ui.Form;
import com.codename1.ui.Image;
import com.codename1.ui.Label;
import com.codename1.ui.TextField;
import com.codename1.ui.Button;
import com.codename1.ui.Container;
import com.codename1.ui.Display;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import com.codename1.ui.events.DataChangedListener;
import com.codename1.ui.geom.Dimension;
import com.codename1.ui.layouts.BorderLayout;
import com.codename1.ui.layouts.FlowLayout;
import com.codename1.ui.layouts.Layout;
import com.codename1.ui.plaf.Style;
import com.codename1.ui.plaf.UIManager;
import com.codename1.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;

import za.co.belvira.banking.mobile.singleton.AppState;
import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.banking.mobile.screens.ContactPickerForm;
import za.co.belvira.banking.mobile.screens.CountryPickerForm;
import za.co.belvira.banking.mobile.screens.base.BaseScreen;
import za.co.belvira.banking.mobile.ui.util.ImageUtil;
import za.co.belvira.banking.mobile.ui.util.ScreenLayout;
import za.co.belvira.banking.mobile.util.StringUtils;
import za.co.belvira.log.Log2;

/**
 * A phone number input field with a country code selector and a contacts button.
 */
public class PhoneField extends Container {
    /**
     * Holds a country code button with a side arrow on the west and the number field plus a
     * contacts button in the center.
     */
    private static final String TAG = PhoneField.class.getSimpleName();
    private Container countryRow, contentPanel;

    protected TextField phoneField;
    protected Button contactsButton, countryCodeButton;

    private final String iconName = "contacts.png";
    private final BaseScreen listener;
    private final String key;

    /**
     * Constructs a phone field.
     */
    public PhoneField(BaseScreen listener, String key) {
        this.listener = listener;
        this.key = key;

        // Registers this field's key as the return target before layout, so the picker screens
        // opened later report back to this field.
        AppState.INSTANCE.setReturnTarget(key);

        initLayout(null);
    }

    /**
     * Initializes the layout of the phone field.
     */
    private void initLayout(String number) {
        setLayout(getLayout());
        addComponent("West", FlowLayout.encloseCenter(createCountryRow()));
        addComponent("Center", FlowLayout.encloseCenter(createContentPanel(number)));
        getAllStyles().setPadding(20, 0, 0, 0);
        getAllStyles().setPadding(1, ScreenLayout.getScreenSize().getWidth() / 12);
        getAllStyles().setPadding(3, ScreenLayout.getScreenSize().getWidth() / 12);
        setScrollableY(false);
        setLeadComponent(phoneField);
    }

    /**
     * Creates the contacts button.
     *
     * @return the contacts button
     */
    private Button createContactsButton() {
        Button button = new Button();

        Image btnIcon = loadIcon(iconName, null);

        button.setIcon(btnIcon);
        button.setUIID("androidForm");
        button.getAllStyles().setBgTransparency(4);
        button.getAllStyles().setPadding(0, 0, 0, 0);
        button.getAllStyles().setMargin(0, 0, 0, 0);
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onContactsClicked();
            }
        });

        return button;
    }

    /**
     * Creates the country row panel.
     *
     * @return the country row panel
     */
    private Container createCountryRow() {
        Label arrow = new Label(loadIcon("arrowSide.png", 17));

        countryRow = new Container(new BorderLayout()) {
            @Override
            protected Dimension calcPreferredSize() {
                // calculate the container's preferred size
                Dimension size = getLayout().getPreferredSize(this);
                Style style = getStyle();

                // Width is the sum of the button, the arrow, left and right padding and margins,
                // and the background image width; height is copied from the content panel so both
                // halves line up.
                size.setWidth(countryCodeButton.getPreferredW() + arrow.getPreferredW() + style.getPaddingValue(1) + style.getPaddingValue(3)
                        + style.getMarginValue(1) + style.getMarginValue(3) + (style.getBorder() != null ? style.getBorder().getMinimumWidth() : 0));

                // If a background image is set, the width is never smaller than that image.
                if (isInitialized() && style.getBorder() != null && size.getWidth() != 0 && size.getHeight() != 0) {
                    size.setWidth(Math.max(style.getBorder().getMinimumWidth(), size.getWidth()));
                }

                if (UIManager.getInstance().getLookAndFeel().isBackgroundImageDetermineSize() && style.getBgImage() != null) {
                    size.setWidth(Math.max(style.getBgImage().getWidth(), size.getWidth()));
                }

                // Relies on contentPanel already being built; initLayout creates the country row
                // first, but this runs only at layout time, after both exist.
                size.setHeight(contentPanel.getHeight());

                return size;
            }
        };

        countryRow.setUIID("CustomTextField");
        countryCodeButton = new Button(Settings.INSTANCE.getString("COUNTRY_CODE"));
        Log2.trace(TAG, "btnCountryCode text on construction: ", countryCodeButton.getText());
        countryCodeButton.setUIID("androidFormLeft");
        countryCodeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                onCountryCodeClicked();
            }
        });

        countryRow.getAllStyles().setPadding(0, 0, 0, 5);
        countryRow.addComponent("Center", FlowLayout.encloseCenter(countryCodeButton));
        countryRow.addComponent("East", FlowLayout.encloseCenter(arrow));

        return countryRow;
    }

    Image loadIcon(String iconName, Integer sizeInPixels) {
        if (iconName == null) iconName = "blank.png";

        Image icon = ImageUtil.loadImage(PhoneField.class, iconName);

        int sizeToUse;
        if (sizeInPixels == null) {
            // Default icon size is five pixels less than the "androidFormLeft" style height, so
            // the icon fits inside the field.
            sizeToUse = ScreenLayout.getStyleHeight("androidFormLeft") - 5;
        } else {
            sizeToUse = sizeInPixels;
        }

        return ImageUtil.fitImage(icon, new Dimension(sizeToUse, sizeToUse));
    }

    /**
     * Creates the panel for the contacts button.
     *
     * @return panel containing the contacts button
     */
    private Container createContactsPanel() {
        contactsButton = createContactsButton();
        Container buttonPanel = new Container();
        buttonPanel.addComponent(FlowLayout.encloseCenter(contactsButton));

        return buttonPanel;
    }

    /**
     * Creates a content panel for the phone field.
     *
     * @return the content panel containing the phone field and contacts button
     */
    private Container createContentPanel(String number) {
        phoneField = createPhoneField(number);
        Container contactsPanel = createContactsPanel();

        contentPanel = new Container(new BorderLayout()) {
            @Override
            protected Dimension calcPreferredSize() {
                // calculate the container's preferred size
                Dimension size = getLayout().getPreferredSize(this);
                Style style = getStyle();

                // When a background image or a platform border image is present, the preferred
                // size is raised to at least that image's size.
                if (isInitialized() && style.getBorder() != null && size.getWidth() != 0 && size.getHeight() != 0) {
                    size.setWidth(Math.max(style.getBorder().getMinimumWidth(), size.getWidth()));
                    size.setHeight(Math.max(style.getBorder().getMinimumHeight(), size.getHeight()));
                }

                if (UIManager.getInstance().getLookAndFeel().isBackgroundImageDetermineSize() && style.getBgImage() != null) {
                    size.setWidth(Math.max(style.getBgImage().getWidth(), size.getWidth()));
                    size.setHeight(Math.max(style.getBgImage().getHeight(), size.getHeight()));
                }

                return size;
            }
        };

        contentPanel.addComponent("Center", FlowLayout.encloseRight(phoneField));
        contentPanel.addComponent("East", FlowLayout.encloseRight(contactsPanel));
        contentPanel.setUIID("CustomTextField");

        return contentPanel;
    }

    /**
     * Creates the phone field with the given initial number.
     *
     * @return the phone field
     */
    private TextField createPhoneField(String number) {
        final TextField field = new TextField();

        if (number != null) {
            field.setText(number);
        }

        field.setUIID("androidFormLeft");
        field.setConstraint(getConstraint());
        field.addDataChangedListener(new DataChangedListener() {
            @Override
            public void dataChanged(int currentValue, int newValue) {
                // Each leading zero is dropped as soon as it appears, because the country code
                // button supplies the prefix; the field's own set text retriggers this until none
                // is left.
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

    /**
     * Handles the country code button click event.
     */
    private void onCountryCodeClicked() {
        // Params are captured, then the view refreshed, before the picker opens; the picker is
        // built in a call nested inside a second call on the UI thread.
        listener.getParams();

        try {
            // A 100 ms pause between capturing params and refreshing the view; an interrupt is
            // only logged and the flow goes on.
            Thread.sleep(100);
        } catch (Exception e) {
            Log2.logError(TAG, e, "Thread sleep interrupt");
        }
        listener.refreshView();

        Display.getInstance().invokeAndBlock(new Runnable() {
            @Override
            public void run() {
                Display.getInstance().callSerially(new Runnable() {
                    @Override
                    public void run() {
                        boolean isBackPushed = false;
                        CountryPickerForm cp = new CountryPickerForm();

                        cp.initialize(isBackPushed, key, listener);
                    }
                });
            }
        });
    }

    /**
     * Handles the contacts button click event.
     */
    private void onContactsClicked() {
        listener.getParams();

        try {
            Thread.sleep(100);
        } catch (Exception e) {
            Log2.logError(TAG, e, "Thread sleep interrupt");
        }
        listener.refreshView();

        Display.getInstance().invokeAndBlock(new Runnable() {
            @Override
            public void run() {
                Display.getInstance().callSerially(new Runnable() {
                    @Override
                    public void run() {
                        boolean isBackPushed = false;
                        ContactPickerForm cp = new ContactPickerForm();

                        cp.initialize(isBackPushed, key, listener);
                    }
                });
            }
        });
    }

    private int getConstraint() {
        return 3;
    }

    public TextField getPhoneField() {
        return phoneField;
    }

    /**
     * Returns the full phone number, including the country code and the entered number, without spaces.
     *
     * @return the full phone number
     */
    public String getFullNumber() {
        // Country code and number are joined with every space removed, so "+27" and "82 123 4567"
        // give "+27821234567".
        return StringUtil.replaceAll(countryCodeButton.getText() + phoneField.getText(), " ", "");
    }

    /**
     * Sets the phone number for the phone field.
     *
     * @param number number set for field
     */
    public void setPhoneNumber(String number) {
        // Only one leading zero is removed here, unlike the typing listener; the prefix test below
        // runs after it.
        if (number.startsWith("0")) {
            number = number.substring(1);
        }

        if (number.startsWith("+")) {
            InputStream is = Display.getInstance().getResourceAsStream(Form.class, "/countryCodes.txt");

            if (is != null) {
                try {
                    // The file holds entries split on ';'; each code is taken from two characters
                    // past the first comma, which suggests the format "name, code".
                    String countryCodes = Util.readToString(is);
                    String[] codes = StringUtils.split(countryCodes, ";");

                    is.close();

                    // Iterate through the country codes and adjust the phone number and country code fields accordingly
                    int count = 0;

                    for (String code : codes) {
                        count++;

                        int commaIndex = code.indexOf(",");

                        code = code.substring(commaIndex + 2);

                        // Check if the phone number starts with the country code
                        if (number.startsWith(code)) {
                            System.out.println("i got one");
                            // Remove the country code from the phone number
                            number = number.substring(code.length());
                            // Set the country code button text
                            if (AppState.INSTANCE.isFlagSet(key)) {
                                String countrycode = AppState.INSTANCE.getParams().get("countryCode_" + key).toString();
                                countryCodeButton.setText(countrycode);
                            } else {
                                countryCodeButton.setText(code);
                            }
                            AppState.INSTANCE.setFlag(key, false);
                        }
                    }
                } catch (IOException e) {
                    Log2.logError(TAG, e, "Unexpected Exception");
                }
            }
        }

        // Always set, whether or not a country code was matched or the file could be read.
        phoneField.setText(number);
    }

    /**
     * Sets the country code for the phone field.
     *
     * @param code the country code to be set
     */
    public void setCountryCode(String code) {
        countryCodeButton.setText(code);
    }

    /**
     * Returns the country code of the phone field.
     *
     * @return the country code
     */
    public String getCountryCode() {
        return countryCodeButton.getText();
    }

    /**
     * Sets the hint text for the phone field.
     *
     * @param hint the hint text to be set
     */
    public void setHint(String hint) {
        phoneField.setHint(hint);
    }

    public String getHint() {
        return phoneField.getHint();
    }

    /**
     * Sets the maximum length for the phone number field.
     *
     * @param maxLength the maximum length to be set
     */
    public void setMaxLength(int maxLength) {
        phoneField.setMaxSize(maxLength);
    }

    @Override
    public Layout getLayout() {
        return new BorderLayout(2);
    }

    public String getKey() {
        return key;
    }
}
