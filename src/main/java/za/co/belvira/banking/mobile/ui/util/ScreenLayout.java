package za.co.belvira.banking.mobile.ui.util;

import com.codename1.r.ab;
import com.codename1.r.aq;
import com.codename1.r.g.g;
import com.codename1.r.g.j;
import com.codename1.r.k_2;
import com.codename1.r.m;
import com.codename1.r.p;
import com.codename1.r.u;
import com.codename1.r.x;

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

    public static m createMainContainer(u parent, String title,
            Class c, boolean back, boolean home, boolean logout, boolean showTitle) {
        m mainContainer = new m();
        mainContainer.a(new com.codename1.r.e.b_2(2));
        mainContainer.a(createHeader(parent, c));
        mainContainer.a(Header.getInstance(parent, title, back, home, logout, showTitle));
        
        return mainContainer;
    }
    
    /**
     * The logo is re-added to the centre each time the listener registered on parent fires, so it
     * is laid out again after that event.
     */
    private static m createHeader(u parent, final Class c) {
        
        if(parent == null) {
            parent = p.c().B();
        }
        
        final m container = new m();
        
        container.a(new com.codename1.r.e.a_2());
        
        String bankName = Settings.INSTANCE.getString("LOGO_TEXT");
        
        final ab bankLogo = createLogo(bankName, c);
        if (bankLogo != null) {
            container.a((Object) "Center", (k_2) bankLogo);
            
            parent.j(new com.codename1.r.b.b_2() {
                
                @Override
                public void a(com.codename1.r.b.a_2 evt) {
                    container.f_();
                    container.a((Object) "Center", (k_2) bankLogo);
                }
            });
        }
        else {
            // With no logo, margins and padding are zeroed so the empty header takes no space.
            container.O().a(0, 0, 0, 0);
            container.O().b(0, 0, 0, 0);
        }
        
        // The community name is shown only while ServiceRegistry reports loading and the setting
        // is on.
        if (Settings.INSTANCE.getBoolean("SHOW_CLOSED_COMMUNITY_NAME") && ServiceRegistry.INSTANCE.isLoading()) {
            ClosedCommunity cc = Institute.getInstituteSettings();

            if (cc != null) {
                ab accTypeLabel = new ab(cc.getName());
                accTypeLabel.a_("androidForm");
                accTypeLabel.O().b(4);
                container.a((Object) "South", (k_2) accTypeLabel);
            }
        }

        return container;
    }

    public static ab createLogo(String bankName, Class c) {
        
        ab bankLogo = new ab();
        bankLogo.e(4);
        
        // Banner images are only used on Android; otherwise the logo may fall back to text or stay
        // empty. This method never returns null.
        if (DeviceInfo.getInstance().isAndroidDevice() && Settings.INSTANCE.getBoolean("SHOW_BANNER")) {
            
            bankLogo.a_("androidForm");
            x img = ImageUtil.loadImage(c, "Logo.png");
            
            float ratioHeight = Settings.INSTANCE.getFloat("RATIO_HEIGHT_BANNER");
            
            bankLogo.e(ImageUtil.scaleToScreen(img, 
                Settings.INSTANCE.getFloat("RATIO_WIDTH_BANNER"), ratioHeight));
        }
        else {
            
            if (Settings.INSTANCE.getBoolean("SHOW_BANNER_TEXT")) {
                bankLogo.b(Settings.INSTANCE.getString("LOGO_TEXT"));
                bankLogo.a_("Logo");
                bankLogo.D(true);
                // If the text is wider than the display minus a 40-pixel allowance, a 25 value is
                // applied to the label to reduce it.
                if (bankLogo.af() > (p.c().D() - 40))
                    bankLogo.a(25l, false);
                bankLogo.O().b(4);
            }
        }
        
        return bankLogo;
    }
    
    /**
     * Returns null when SHOW_FOOTER is off; callers check for this.
     */
    private static ab createFooter(Class c) {
        
        ab footer = new ab();
        footer.e(4);
        footer.a_("androidForm");
        
        if(Settings.INSTANCE.getBoolean("SHOW_FOOTER")) {
            
            x img = ImageUtil.loadImage(c, "mpower.png");
            
            footer.e(ImageUtil.scaleToScreen(img, 
                Settings.INSTANCE.getFloat("RATIO_WIDTH_FOOTER"), Settings.INSTANCE.getFloat("RATIO_HEIGHT_FOOTER")));
        }
        else {
            footer = null;
        }
        
        return footer;
    }
    
    public static m createCenteredContainer(u parent, final Class c) {
        
        if(parent == null) {
            parent = p.c().B();
        }
        
        final m container = new m();
        
        container.a(new com.codename1.r.e.a_2());
        
        final ab footer = createFooter(c);
        if (footer != null) {
            container.a((Object) "Center", (k_2) footer);
            
            parent.j(new com.codename1.r.b.b_2() {
                
                @Override
                public void a(com.codename1.r.b.a_2 evt) {
                    container.f_();
                    container.a((Object) "Center", (k_2) footer);
                }
            });
        }
        else {
            container.O().a(0, 0, 0, 0);
            container.O().b(0, 0, 0, 0);
        }
        
        return container;
    }
    
    public static x getIconImage(String name, String label) {
        
        String imgName = name == null ? "blank.png" : name;
        
        x image = ImageUtil.loadImage(AlphanumericInputForm.class, imgName);
        
        int height = measureTextHeight(label);
        
        // The icon is made 5 pixels shorter than the text row and square. Because
        // measureTextHeight has a floor of 70, the icon is at least 65x65.
        height = height - 5;
        
        image = ImageUtil.fitImage(image, new com.codename1.r.c.a_2(height, height));
        
        return image;
    }
    
    public static x loadOrDefaultImage(Class c, String img) {
        if(img != null) {
            return ImageUtil.loadImage(c, img);
        }
        else {
            return ImageUtil.loadImage(c, "default.png");
        }
    }
    
    /**
     * Values from getPopupSeconds and getTimeoutSeconds are used as height and width. When the
     * check through p.c() is true, the larger value becomes the height; otherwise the roles are
     * swapped.
     */
    public static com.codename1.r.c.a_2 getScreenSize() {
        
        int screenHeight = MobileApp.getPopupSeconds();
        int screenWidth = MobileApp.getTimeoutSeconds();
        
        boolean swap = screenHeight < screenWidth;
        
        com.codename1.r.c.a_2 dim = new com.codename1.r.c.a_2();
        
        if(p.c().W()) {
            if(swap) {
                dim.b(screenWidth);
                dim.a(screenHeight);
            }
            else {
                dim.b(screenHeight);
                dim.a(screenWidth);
            }
        }
        else {
            if(swap) {
                dim.b(screenHeight);
                dim.a(screenWidth);
            }
            else {
                dim.b(screenWidth);
                dim.a(screenHeight);
            }
        }
        
        return dim;
    }
    
    /**
     * Dark text, 0x0, is used only on very bright backgrounds, with a weighted brightness above
     * 219; any other background gets white text.
     */
    public static int textColorFor(int bgColor) {
        
        if(getBrightness(bgColor) > 219)
            return 0x0;
        else
            return 0xFFFFFF;
        
    }
    
    /**
     * Pads the hex string to six digits so that channel offsets hold. For example, 0xFF becomes
     * "0000FF", giving r=0, g=0, b=255 and a brightness of about 28. A value with alpha bits set
     * gives more than six digits, and then the leading digits are read as red.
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
    
    public static m createScreen(m header, m content, m footer) {
        return createScreen(false, header, content, footer);
    }
    
    public static m createScreen(boolean dontManageHeight, 
        final m header, final m content, final m footer) {
        
        m container;
        
        if(dontManageHeight) {
            container = new m(new com.codename1.r.e.a_2());
        }
        else {
            // Reported height is the larger of the children's heights plus top and bottom margin
            // and padding, and the form height minus the iOS header offset, so content is never
            // squeezed below its own size.
            container = new m(new com.codename1.r.e.a_2()) {
    
                @Override
                protected com.codename1.r.c.a_2 g() {
                    
                    com.codename1.r.c.a_2 dim = getScreenSize();
    
                    g style = bb();
                    
                    int h = header.ag();
                    int c = content.ag();
                    int f = footer.ag();
                    
                    int height = h + c + f + style.o(0) + style.o(2) + style.p(0) + style.p(2);
                    
                    System.out.println("getScreenContainer");
                    
                    Integer offset = getHeaderOffset();
                    
                    System.out.println(height);
                    System.out.println(p.c().B().ag() - offset);
                    
                    dim.b(Math.max(p.c().B().ag() - offset, height));
    
                    return dim;
                }
            };
        }
        
        container.b("North", header);
        container.b("Center", content);
        container.b("South", footer);
        
        return container;
    }
    
    public static void setLoading(BaseScreen screen, boolean loading) {
        
        if(!loading)
            screen.hideLoading();
        else
            screen.showLoading();
    }
    
    /**
     * Measures a fixed test string in the label's UIID style, adds 10% and enforces a 70-pixel
     * minimum. For example, a measured 50 becomes 55, then 70.
     */
    public static int measureTextHeight(String label) {
        
        String test = "QWERTYUUIOP{}[]ASDFGHJKLZXCVBNM<>";
        aq tl = new aq(test);
        tl.h(test);
        tl.a_(label);
        
        com.codename1.r.c.a_2 dim = j.a().b().b(tl);
            
        dim.b((int) (dim.b() * 1.1f));
            
        System.out.println("getHeight: " + dim.b());

        if(dim.b() < 70)
            dim.b(70);
        
        return dim.b();
    }
    
    public static int getStyleHeight(String label) {
        return measureTextHeight(label);
    }

    public static int getStyleSize(String messageFont) {
        
        int scaledHeight = measureTextHeight(messageFont);
        scaledHeight = scaledHeight - 5;
        
        return scaledHeight;
    }

    /**
     * Sleeps the calling thread; if that is the UI thread, the UI freezes for the delay. An
     * interrupt is logged and not rethrown.
     */
    public static void delay(long timeMillis) {
        try {
            Thread.sleep(timeMillis);
        }
        catch(Exception e) {
            Log2.logError(tag, e, new Object[] {"Delay EDT failed!"});
        }
    }
    
    /**
     * A settings offset applies only on supported devices detected as iOS; elsewhere the offset is
     * 0.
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
