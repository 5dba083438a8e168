package za.co.belvira.banking.mobile.ui.components;

import com.codename1.r.aq;
import com.codename1.r.d_2;
import com.codename1.r.k_2;
import com.codename1.r.m;
import com.codename1.r.p;
import com.codename1.r.b.b_2;
import com.codename1.r.b.d;
import com.codename1.r.e.c;
import com.codename1.r.e.f;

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
public class PhoneField extends m {
    /**
     * Holds a country code button with a side arrow on the west and the number field plus a
     * contacts button in the center.
     */
    private static final String TAG = PhoneField.class.getSimpleName();
    private m countryRow, contentPanel;

    protected aq phoneField;
    protected d_2 contactsButton, countryCodeButton;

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
    private void initLayout(String _number) {
        a(b());
        a((Object) "West", (k_2) c.c(new k_2[]{createCountryRow()}));
        a((Object) "Center", (k_2) c.c(new k_2[]{createContentPanel(_number)}));
        O().b(20, 0, 0, 0);
        O().b(1, ScreenLayout.getScreenSize().a() / 12);
        O().b(3, ScreenLayout.getScreenSize().a() / 12);
        E(false);
        k(phoneField);
    }

    /**
     * Creates the contacts button.
     *
     * @return the contacts button
     */
    private d_2 createContactsButton() {
        d_2 b = new d_2();

        com.codename1.r.x btnIcon = loadIcon(iconName, null);

        b.e(btnIcon);
        b.a_("androidForm");
        b.O().b(4);
        b.O().b(0, 0, 0, 0);
        b.O().a(0, 0, 0, 0);
        b.a(new b_2() {
            @Override
            public void a(com.codename1.r.b.a_2 evt) {
                onContactsClicked();
            }
        });

        return b;
    }

    /**
     * Creates the country row panel.
     *
     * @return the country row panel
     */
    private m createCountryRow() {
        com.codename1.r.ab arrow = new com.codename1.r.ab(loadIcon("arrowSide.png", Integer.valueOf(17)));

        countryRow = new m(new com.codename1.r.e.a_2()) {
            @Override
            protected com.codename1.r.c.a_2 g() {
                // calculate the container's preferred size
                com.codename1.r.c.a_2 d = b().b(this);
                com.codename1.r.g.g bb = bb();

                // Width is the sum of the button, the arrow, left and right padding and margins,
                // and the background image width; height is copied from the content panel so both
                // halves line up.
                d.a(countryCodeButton.af() + arrow.af() + bb.p(1) + bb.p(3)
                        + bb.o(1) + bb.o(3) + (bb.I() != null ? bb.I().e() : 0));

                // If a background image is set, the width is never smaller than that image.
                if (S() && bb.I() != null && d.a() != 0 && d.b() != 0) {
                    d.a(Math.max(bb.I().e(), d.a()));
                }

                if (com.codename1.r.g.j.a().b().H() && bb.d() != null) {
                    d.a(Math.max(bb.d().j(), d.a()));
                }

                // Relies on contentPanel already being built; initLayout creates the country row
                // first, but this runs only at layout time, after both exist.
                d.b(contentPanel.X());

                return d;
            }
        };

        countryRow.a_("CustomTextField");
        countryCodeButton = new d_2(Settings.INSTANCE.getString("COUNTRY_CODE"));
        Log2.trace(TAG, "btnCountryCode text on construction: ", countryCodeButton.bT());
        countryCodeButton.a_("androidFormLeft");
        countryCodeButton.a(new b_2() {
            @Override
            public void a(com.codename1.r.b.a_2 evt) {
                onCountryCodeClicked();
            }
        });

        countryRow.O().b(0, 0, 0, 5);
        countryRow.a((Object) "Center", (k_2) c.c(countryCodeButton));
        countryRow.a((Object) "East", (k_2) c.c(arrow));

        return countryRow;
    }

    com.codename1.r.x loadIcon(String iconName, Integer sizeInPixels) {
        if (iconName == null) iconName = "blank.png";

        com.codename1.r.x icon = ImageUtil.loadImage(PhoneField.class, iconName);

        int sizeToUse;
        if (sizeInPixels == null) {
            // Default icon size is five pixels less than the "androidFormLeft" style height, so
            // the icon fits inside the field.
            sizeToUse = ScreenLayout.getStyleHeight("androidFormLeft") - 5;
        } else {
            sizeToUse = sizeInPixels;
        }

        return ImageUtil.fitImage(icon, new com.codename1.r.c.a_2(sizeToUse, sizeToUse));
    }

    /**
     * Creates the panel for the contacts button.
     *
     * @return panel containing the contacts button
     */
    private m createContactsPanel() {
        contactsButton = createContactsButton();
        m buttonPanel = new m();
        buttonPanel.a(c.c(contactsButton));

        return buttonPanel;
    }

    /**
     * Creates a content panel for the phone field.
     *
     * @return the content panel containing the phone field and contacts button
     */
    private m createContentPanel(String _number) {
        phoneField = createPhoneField(_number);
        m contactsPanel = createContactsPanel();

        contentPanel = new m(new com.codename1.r.e.a_2()) {
            @Override
            protected com.codename1.r.c.a_2 g() {
                // calculate the container's preferred size
                com.codename1.r.c.a_2 d = b().b(this);
                com.codename1.r.g.g bb = bb();

                // When a background image or a platform border image is present, the preferred
                // size is raised to at least that image's size.
                if (S() && bb.I() != null && d.a() != 0 && d.b() != 0) {
                    d.a(Math.max(bb.I().e(), d.a()));
                    d.b(Math.max(bb.I().d(), d.b()));
                }

                if (com.codename1.r.g.j.a().b().H() && bb.d() != null) {
                    d.a(Math.max(bb.d().j(), d.a()));
                    d.b(Math.max(bb.d().k(), d.b()));
                }

                return d;
            }
        };

        contentPanel.a((Object) "Center", (k_2) c.b(new k_2[]{phoneField}));
        contentPanel.a((Object) "East", (k_2) c.b(new k_2[]{contactsPanel}));
        contentPanel.a_("CustomTextField");

        return contentPanel;
    }

    /**
     * Creates the phone field with the given initial number.
     *
     * @return the phone field
     */
    private aq createPhoneField(String _number) {
        final aq f = new aq();

        if (_number != null) {
            f.b(_number);
        }

        f.a_("androidFormLeft");
        f.e(getPadding());
        f.a(new d() {
            @Override
            public void a(int currentValue, int newValue) {
                // Each leading zero is dropped as soon as it appears, because the country code
                // button supplies the prefix; the field's own set text retriggers this until none
                // is left.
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

        p.c().c(new Runnable() {
            @Override
            public void run() {
                p.c().a(new Runnable() {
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

        p.c().c(new Runnable() {
            @Override
            public void run() {
                p.c().a(new Runnable() {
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

    private int getPadding() {
        return 3;
    }

    public aq getPhoneField() {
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
        return com.codename1.s.k.a(countryCodeButton.bT() + phoneField.r(), " ", "");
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
            InputStream is = p.c().a(com.codename1.r.u.class, "/countryCodes.txt");

            if (is != null) {
                try {
                    // The file holds entries split on ';'; each code is taken from two characters
                    // past the first comma, which suggests the format "name, code".
                    String countryCodes = com.codename1.j.v.a(is);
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
                                countryCodeButton.b(countrycode);
                            } else {
                                countryCodeButton.b(code);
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
        phoneField.b(number);
    }

    /**
     * Sets the country code for the phone field.
     *
     * @param code the country code to be set
     */
    public void setCountryCode(String code) {
        countryCodeButton.b(code);
    }

    /**
     * Returns the country code of the phone field.
     *
     * @return the country code
     */
    public String getCountryCode() {
        return countryCodeButton.bT();
    }

    /**
     * Sets the hint text for the phone field.
     *
     * @param hint the hint text to be set
     */
    public void setHint(String hint) {
        phoneField.h(hint);
    }

    public String getHint() {
        return phoneField.bI();
    }

    /**
     * Sets the maximum length for the phone number field.
     *
     * @param maxLength the maximum length to be set
     */
    public void setMaxLength(int maxLength) {
        phoneField.u(maxLength);
    }

    @Override
    public f b() {
        com.codename1.r.e.a_2 flowLayout = new com.codename1.r.e.a_2(2);

        return flowLayout;
    }

    public String getKey() {
        return key;
    }
}
