/*
 * Static helpers that build the common screen frame and size it to the device. The header stacks a
 * logo or banner container above the shared Header component, and the footer container holds an
 * optional image. Both containers re-add their label when the parent form's orientation changes.
 * Image sizes come from fractions of getScreenSize and from text heights measured by
 * measureTextHeight. createScreen joins header, content and footer in a BorderLayout whose
 * preferred height can be managed against the current form, and feature toggles and ratios are
 * read from Settings on each call.
 */
package za.co.belvira.banking.mobile.ui.util;

import com.codename1.ui.Label;
import com.codename1.ui.TextField;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import com.codename1.ui.geom.Dimension;
import com.codename1.ui.layouts.BorderLayout;
import com.codename1.ui.layouts.BoxLayout;
import com.codename1.ui.plaf.Style;
import com.codename1.ui.plaf.UIManager;
import com.codename1.ui.Container;
import com.codename1.ui.Display;
import com.codename1.ui.Form;
import com.codename1.ui.Image;

import za.co.belvira.banking.mobile.MobileApp;
import za.co.belvira.banking.mobile.api.Institute;
import za.co.belvira.banking.mobile.institute.ClosedCommunity;
import za.co.belvira.banking.mobile.singleton.ServiceRegistry;
import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.banking.mobile.ui.components.AlphanumericInputForm;
import za.co.belvira.banking.mobile.ui.components.Header;
import za.co.belvira.banking.mobile.screens.base.BaseScreen;
import za.co.belvira.device.DeviceInfo;
import za.co.belvira.device.model.DeviceModel;
import za.co.belvira.log.Log2;

/**
 * ScreenLayout provides useful methods for generating screen components, in order to aid consistency in layout,
 * handling different screen sizes, layout generation
 */

public class ScreenLayout {

    private static final String tag = ScreenLayout.class.getSimpleName();

    /**
     * The logo container is added first and the Header component second, so the logo or banner
     * sits above the title bar. back, home, logout and showTitle pass through to Header unchanged.
     */
    public static Container createMainContainer(Form parent, String title,
            Class c, boolean back, boolean home, boolean logout, boolean showTitle) {
        Container mainContainer = new Container();
        mainContainer.setLayout(new BoxLayout(2));
        mainContainer.addComponent(createHeader(parent, c));
        mainContainer.addComponent(Header.getInstance(parent, title, back, home, logout, showTitle));
        
        return mainContainer;
    }
    
    private static Container createHeader(Form parent, final Class c) {
        
        // A null parent falls back to the current form, which is the form that receives the
        // orientation listener below.
        if(parent == null) {
            parent = Display.getInstance().getCurrent();
        }
        
        final Container container = new Container();
        
        container.setLayout(new BorderLayout());
        
        String bankName = Settings.INSTANCE.getString("LOGO_TEXT");
        
        final Label bankLogo = createLogo(bankName, c);
        if (bankLogo != null) {
            container.addComponent("Center", bankLogo);
            
            // On each orientation change the container is emptied and the same label is added back
            // to the centre, so the layout is redone with it.
            parent.addOrientationListener(new ActionListener() {
                
                @Override
                public void actionPerformed(ActionEvent evt) {
                    container.removeAll();
                    container.addComponent("Center", bankLogo);
                }
            });
        }
        else {
            container.getAllStyles().setMargin(0, 0, 0, 0);
            container.getAllStyles().setPadding(0, 0, 0, 0);
        }
        
        // The community name row is only added while the setting is on and ServiceRegistry reports
        // loading; a null institute result leaves it out.
        if (Settings.INSTANCE.getBoolean("SHOW_CLOSED_COMMUNITY_NAME") && ServiceRegistry.INSTANCE.isLoading()) {
            ClosedCommunity cc = Institute.getInstituteSettings();

            if (cc != null) {
                Label accTypeLabel = new Label(cc.getName());
                accTypeLabel.setUIID("androidForm");
                accTypeLabel.getAllStyles().setBgTransparency(4);
                container.addComponent("South", accTypeLabel);
            }
        }

        return container;
    }

    /**
     * Returns a label in every case: an Android banner image, ticker text, or an empty label when
     * neither setting applies.
     */
    public static Label createLogo(String bankName, Class c) {
        
        Label bankLogo = new Label();
        bankLogo.setAlignment(4);
        
        // The banner is Logo.png, sized by scaleToScreen to the RATIO_WIDTH_BANNER and
        // RATIO_HEIGHT_BANNER fractions of the screen.
        if (DeviceInfo.getInstance().isAndroidDevice() && Settings.INSTANCE.getBoolean("SHOW_BANNER")) {
            
            bankLogo.setUIID("androidForm");
            Image img = ImageUtil.loadImage(c, "Logo.png");
            
            float ratioHeight = Settings.INSTANCE.getFloat("RATIO_HEIGHT_BANNER");
            
            bankLogo.setIcon(ImageUtil.scaleToScreen(img, 
                Settings.INSTANCE.getFloat("RATIO_WIDTH_BANNER"), ratioHeight));
        }
        else {
            
            if (Settings.INSTANCE.getBoolean("SHOW_BANNER_TEXT")) {
                bankLogo.setText(Settings.INSTANCE.getString("LOGO_TEXT"));
                bankLogo.setUIID("Logo");
                bankLogo.setTickerEnabled(true);
                // The ticker only starts when the text is wider than the display minus 40 pixels;
                // startTicker's 25 is the delay in milliseconds between ticker steps.
                if (bankLogo.getPreferredW() > (Display.getInstance().getDisplayWidth() - 40))
                    bankLogo.startTicker(25l, false);
                bankLogo.getAllStyles().setBgTransparency(4);
            }
        }
        
        return bankLogo;
    }
    
    /**
     * Returns null when SHOW_FOOTER is off. createCenteredContainer checks for that and leaves an
     * empty container with no margin or padding.
     */
    private static Label createFooter(Class c) {
        
        Label footer = new Label();
        footer.setAlignment(4);
        footer.setUIID("androidForm");
        
        if(Settings.INSTANCE.getBoolean("SHOW_FOOTER")) {
            
            Image img = ImageUtil.loadImage(c, "mpower.png");
            
            footer.setIcon(ImageUtil.scaleToScreen(img, 
                Settings.INSTANCE.getFloat("RATIO_WIDTH_FOOTER"), Settings.INSTANCE.getFloat("RATIO_HEIGHT_FOOTER")));
        }
        else {
            footer = null;
        }
        
        return footer;
    }
    
    /**
     * Wraps the footer label from createFooter in the centre of a BorderLayout container; a null
     * parent falls back to the current form, as in createHeader.
     */
    public static Container createCenteredContainer(Form parent, final Class c) {
        
        if(parent == null) {
            parent = Display.getInstance().getCurrent();
        }
        
        final Container container = new Container();
        
        container.setLayout(new BorderLayout());
        
        final Label footer = createFooter(c);
        if (footer != null) {
            container.addComponent("Center", footer);
            
            parent.addOrientationListener(new ActionListener() {
                
                @Override
                public void actionPerformed(ActionEvent evt) {
                    container.removeAll();
                    container.addComponent("Center", footer);
                }
            });
        }
        else {
            container.getAllStyles().setMargin(0, 0, 0, 0);
            container.getAllStyles().setPadding(0, 0, 0, 0);
        }
        
        return container;
    }
    
    /**
     * Fits the icon into a square whose side is the text height for the UIID label minus 5, and a
     * null name loads blank.png. Because measureTextHeight never returns less than 70, the square
     * is at least 65 pixels; for example, a 130x65 image in a 65x65 box becomes 65x32.
     */
    public static Image getIconImage(String name, String label) {
        
        String imgName = name == null ? "blank.png" : name;
        
        // Resources are always looked up relative to AlphanumericInputForm, whichever screen asks
        // for the icon.
        Image image = ImageUtil.loadImage(AlphanumericInputForm.class, imgName);
        
        int height = measureTextHeight(label);
        
        height = height - 5;
        
        image = ImageUtil.fitImage(image, new Dimension(height, height));
        
        return image;
    }
    
    /**
     * A null name loads default.png instead; either path can still return null from loadImage.
     */
    public static Image loadOrDefaultImage(Class c, String img) {
        if(img != null) {
            return ImageUtil.loadImage(c, img);
        }
        else {
            return ImageUtil.loadImage(c, "default.png");
        }
    }
    
    /**
     * The display width and height, as kept by MobileApp, give the size. When the
     * check through Display.getInstance().isPortrait() is true, the larger value becomes the height; otherwise the roles are
     * swapped.
     */
    public static Dimension getScreenSize() {
        
        int displayWidth = MobileApp.getDisplayWidth();
        int displayHeight = MobileApp.getDisplayHeight();
        
        // swap is true when the stored width is the smaller side. Example: stored 1080x1920 gives
        // 1080 wide by 1920 high in portrait and 1920 by 1080 in landscape, and stored 1920x1080
        // gives the same results.
        boolean swap = displayWidth < displayHeight;
        
        Dimension dim = new Dimension();
        
        if(Display.getInstance().isPortrait()) {
            if(swap) {
                dim.setHeight(displayHeight);
                dim.setWidth(displayWidth);
            }
            else {
                dim.setHeight(displayWidth);
                dim.setWidth(displayHeight);
            }
        }
        else {
            if(swap) {
                dim.setHeight(displayWidth);
                dim.setWidth(displayHeight);
            }
            else {
                dim.setHeight(displayHeight);
                dim.setWidth(displayWidth);
            }
        }
        
        return dim;
    }
    
    /**
     * Returns black text for backgrounds brighter than 219 on the 0 to 255 scale and white
     * otherwise. For example, yellow 0xFFFF00 scores 226.95 and gets black, while green 0x00FF00
     * scores 150.45 and gets white.
     */
    public static int textColorFor(int bgColor) {
        
        if(getBrightness(bgColor) > 219)
            return 0x0;
        else
            return 0xFFFFFF;
        
    }
    
    /**
     * Weighted luminance with factors 0.3, 0.59 and 0.11 for red, green and blue. It expects a
     * 24-bit 0xRRGGBB value: the hex string is left-padded to six digits, so 0xFF becomes 0000ff,
     * and only the first six digits are read.
     */
    private static float getBrightness(int bgColor) {
        
        String rgb = Integer.toHexString(bgColor);
        StringBuilder buffer = new StringBuilder();
        
        for(int i = 0; i < 6 - rgb.length(); i++) {
            buffer.append("0");
        }
        buffer.append(rgb);
        rgb = buffer.toString();
        
        String red = rgb.substring(0, 2);
        String green = rgb.substring(2, 4);
        String blue = rgb.substring(4, 6);
        
        int r = Integer.parseInt(red, 16);
        int g = Integer.parseInt(green, 16);
        int b = Integer.parseInt(blue, 16);
        
        return (r * 0.3f) + (g * 0.59f) + (b * 0.11f);
    }
    
    /**
     * Uses managed height by default.
     */
    public static Container createScreen(Container header, Container content, Container footer) {
        return createScreen(false, header, content, footer);
    }
    
    public static Container createScreen(boolean dontManageHeight, 
        final Container header, final Container content, final Container footer) {
        
        Container container;
        
        if(dontManageHeight) {
            container = new Container(new BorderLayout());
        }
        else {
            // Managed mode overrides calcPreferredSize, so header, content and footer must be
            // non-null and a current form must exist whenever layout asks for the size.
            container = new Container(new BorderLayout()) {
    
                @Override
                protected Dimension calcPreferredSize() {
                    
                    Dimension dim = getScreenSize();
    
                    Style style = getStyle();
                    
                    int headerHeight = header.getPreferredH();
                    int contentHeight = content.getPreferredH();
                    int footerHeight = footer.getPreferredH();
                    
                    // Sums the three parts' preferred heights plus the style's margin and padding
                    // values at indices 0 and 2.
                    int height = headerHeight + contentHeight + footerHeight + style.getMarginValue(0) + style.getMarginValue(2) + style.getPaddingValue(0) + style.getPaddingValue(2);
                    
                    System.out.println("getScreenContainer");
                    
                    Integer offset = getHeaderOffset();
                    
                    System.out.println(height);
                    System.out.println(Display.getInstance().getCurrent().getPreferredH() - offset);
                    
                    // The width stays the screen width. The height is the larger of the current
                    // form's preferred height minus the header offset and the summed height.
                    // Example: parts of 100+500+80 with no margins give 680; a form of 1200 with
                    // offset 40 gives 1160, so 1160 is used.
                    dim.setHeight(Math.max(Display.getInstance().getCurrent().getPreferredH() - offset, height));
    
                    return dim;
                }
            };
        }
        
        container.add("North", header);
        container.add("Center", content);
        container.add("South", footer);
        
        return container;
    }
    
    public static void setLoading(BaseScreen screen, boolean loading) {
        
        if(!loading)
            screen.hideLoading();
        else
            screen.showLoading();
    }
    
    /**
     * Measures a TextField holding a fixed sample string and styled with the UIID named in label,
     * so the height reflects that style's font. It adds 10% and never returns less than 70: 50
     * becomes 55 and then 70, while 80 becomes 88.
     */
    public static int measureTextHeight(String label) {
        
        String test = "QWERTYUUIOP{}[]ASDFGHJKLZXCVBNM<>";
        TextField tl = new TextField(test);
        tl.setHint(test);
        tl.setUIID(label);
        
        Dimension dim = UIManager.getInstance().getLookAndFeel().getTextAreaSize(tl);
            
        dim.setHeight((int) (dim.getHeight() * 1.1f));
            
        System.out.println("getHeight: " + dim.getHeight());

        if(dim.getHeight() < 70)
            dim.setHeight(70);
        
        return dim.getHeight();
    }
    
    public static int getStyleHeight(String label) {
        return measureTextHeight(label);
    }

    /**
     * Returns the same measurement minus 5, so never less than 65; this matches the icon side used
     * by getIconImage.
     */
    public static int getStyleSize(String messageFont) {
        
        int scaledHeight = measureTextHeight(messageFont);
        scaledHeight = scaledHeight - 5;
        
        return scaledHeight;
    }

    /**
     * Blocks the calling thread, including the EDT if called there; an interruption is logged and
     * the method returns early.
     */
    public static void delay(long timeMillis) {
        try {
            Thread.sleep(timeMillis);
        }
        catch(Exception e) {
            Log2.logError(tag, e, "Delay EDT failed!");
        }
    }
    
    /**
     * Returns the IOS_HEIGHT_OFFSET setting only for a supported device detected as iOS, and 0
     * otherwise; createScreen subtracts this value from the form height.
     */
    public static Integer getHeaderOffset() {
        if(DeviceInfo.getInstance().isSupported() 
            && DeviceInfo.getInstance().detectModel() == DeviceModel.IOS) {
            return Settings.INSTANCE.getInteger("IOS_HEIGHT_OFFSET");
        }
        else {
            return Integer.valueOf(0);
        }
    }
}
