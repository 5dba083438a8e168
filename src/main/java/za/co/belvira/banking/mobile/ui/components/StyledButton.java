/*
 * Button whose theme UIID and colours follow an integer type: 0 is a submit button, 1 and 4 use
 * the NoButton style, and 2 and any other value the CancelButton style. Normal and selected
 * colours come from the COLOUR_1 and COLOUR_2 settings, type 0 using colour 1 with colour 2 when
 * selected and most other types the reverse, while type 2 uses two fixed greys; each text colour
 * is picked by ScreenLayout.textColorFor from its background. The button also carries a key-value
 * map of hidden data, and its height follows the measured text height up to a tenth of the screen.
 */
package za.co.belvira.banking.mobile.ui.components;

import com.codename1.ui.Button;
import com.codename1.ui.geom.Dimension;
import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.banking.mobile.ui.util.ScreenLayout;

import java.util.HashMap;
import java.util.Map;

public class StyledButton extends Button {

    /**
     * Fixed at construction; both the colours and the UIID are derived from it.
     */
    private final int buttonType;
    /**
     * Hidden values kept per button; HashMap accepts null keys and values, and an absent key also
     * reads as null.
     */
    private Map<String, Object> values = new HashMap<>();


    /**
     * Creates a new button
     *
     * @param type The kind of button that needs to be rendered
     * @param text The text that will appear on the button
     */
    public StyledButton(int type, String text) {
        super(text);
        buttonType = type;
        applyColours();
    }

    private void applyColours() {
        // Loads the theme style named by the overridden getUIID, which keeps reporting the type's
        // UIID whatever setUIID is later given.
        setUIID(getUIID());
        Integer colour2 = Settings.INSTANCE.getInteger("COLOUR_2");
        Integer colour1 = Settings.INSTANCE.getInteger("COLOUR_1");
        // Both greys are hex strings parsed in base 16, so they are plain RGB values like the
        // settings colours.
        Integer greyOutOne = Integer.parseInt("999999", 16);
        Integer greyOutTwo= Integer.parseInt("cccccc", 16);
        // Types 1, 4 and any unlisted value such as 3 get identical colours; only 0 and 2 differ.
        switch (buttonType) {
            case 0:
                // getAllStyles writes every state, including selected, so the selected overrides
                // must follow it or they would be lost.
                getAllStyles().setBgColor(colour1.intValue()); //COLOUR_1
                getAllStyles().setFgColor(ScreenLayout.textColorFor(colour1));
                getSelectedStyle().setBgColor(colour2.intValue()); // COLOUR_2
                getSelectedStyle().setFgColor(ScreenLayout.textColorFor(colour2));
                break;
            case 1:
                getAllStyles().setBgColor(colour2.intValue());
                getAllStyles().setFgColor(ScreenLayout.textColorFor(colour2));
                getSelectedStyle().setBgColor(colour1.intValue());
                getSelectedStyle().setFgColor(ScreenLayout.textColorFor(colour1));
                break;

            case 2:
                getAllStyles().setBgColor(greyOutOne.intValue());
                getAllStyles().setFgColor(ScreenLayout.textColorFor(greyOutOne));
                getSelectedStyle().setBgColor(greyOutTwo.intValue());
                getSelectedStyle().setFgColor(ScreenLayout.textColorFor(greyOutTwo));
                break;
            case 4:
                getAllStyles().setBgColor(colour2.intValue());
                getAllStyles().setFgColor(ScreenLayout.textColorFor(colour2));
                getSelectedStyle().setBgColor(colour1.intValue());
                getSelectedStyle().setFgColor(ScreenLayout.textColorFor(colour1));
                break;
            default:
                getAllStyles().setBgColor(colour2.intValue());
                getAllStyles().setFgColor(ScreenLayout.textColorFor(colour2));
                getSelectedStyle().setBgColor(colour1.intValue());
                getSelectedStyle().setFgColor(ScreenLayout.textColorFor(colour1));
        }

        getAllStyles().setBgTransparency(4);
    }

    @Override
    public String getUIID() {
        String type;

        // Matches the groups in applyColours: 1 and 4 share a style, and 3 or any unlisted value
        // falls to CancelButton like 2.
        switch (buttonType) {
            case 0:
                type = "SubmitButton";
                break;
            case 1:
                type = "NoButton";
                break;
            case 2:
                type = "CancelButton";
                break;
            case 4:
                type = "NoButton";
                break;
            default:
                type = "CancelButton";
        }

        return type;
    }

    /**
     * Get field or attribute from this button
     */
    public Object getValue(String key) {
        // Returns null for a key never set.
        return values.get(key);
    }

    /**
     * Add field or attribute to this button. This value will not be displayed
     */
    public void setValue(String key, Object value) {
        // A second call with the same key replaces the earlier value.
        values.put(key, value);
    }

    // Falls back to the themed height when the text height exceeds a tenth of the screen
    @Override
    protected Dimension calcPreferredSize() {
        // Width comes from the theme; height from measured text, unless that exceeds a tenth of
        // the screen height, when the theme height is used. On an 800-pixel screen the limit is
        // 80: text 60 high gives 60, text 90 high gives the theme height.
        Dimension size = getUIManager().getLookAndFeel().getButtonPreferredSize(this);
        int textHeight = (int) (ScreenLayout.measureTextHeight("androidFormLeft") * 1f);
        if (textHeight > ScreenLayout.getScreenSize().getHeight() * .1f) {

            textHeight = size.getHeight();
        }

        return new Dimension(size.getWidth(), textHeight);
    }
}
