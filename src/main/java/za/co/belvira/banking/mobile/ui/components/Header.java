package za.co.belvira.banking.mobile.ui.components;

import com.codename1.r.ab;
import com.codename1.r.d_2;
import com.codename1.r.k_2;
import com.codename1.r.m;
import com.codename1.r.u;
import com.codename1.r.x;
import com.codename1.r.b.a_2;
import com.codename1.r.b.b_2;
import za.co.belvira.banking.mobile.singleton.CurrentView;
import za.co.belvira.banking.mobile.singleton.MenuNavigator;
import za.co.belvira.banking.mobile.singleton.ServiceRegistry;
import za.co.belvira.banking.mobile.output.PrinterDisconnector;
import za.co.belvira.banking.mobile.screens.DynamicStructure;
import za.co.belvira.banking.mobile.screens.LoginScreen;
import za.co.belvira.banking.mobile.ui.util.ImageUtil;
import za.co.belvira.banking.mobile.ui.util.ScreenLayout;
import za.co.belvira.device.DeviceInfo;
import za.co.belvira.device.model.DeviceModel;
import za.co.belvira.log.Log2;

/**
 * One header is shared by every screen: getInstance reuses it, moving it to the new form instead
 * of building another.
 */
public class Header extends m {

    /*
     Singleton Header class which acts as component header
     */
    private static Header instance;
    private u form;
    private b_2 refreshListener;
    private static final String TAG = Header.class.getSimpleName();
    private String headerTitle;
    private d_2 backButton;
    private d_2 homeButton;
    private d_2 logoutButton;
    private ab titleLabel;

    private final float scale = 1.1f;
    private static final Integer headerHeight = 170;

    /**
     * isNotLoginScreen is not used here, and initComponents receives the logout flag in its place,
     * so the logout button shows when logout is true.
     */
    private Header(String headerTitle, boolean home, boolean back, boolean logout, boolean isNotLoginScreen) {
        super();
        Log2.trace(TAG, "constructor entered. header title: ", headerTitle);
        this.headerTitle = headerTitle;
        initComponents(back, home, logout);
    }

    /*
     getInstance, responsible for returning an instance of the singleton object and making sure only a single instance is created
     */
    public static Header getInstance(u form, String headerTitle, boolean home, boolean back, boolean logout, boolean isNotLoginScreen) {
        Log2.trace(TAG, "getInstance entered. instance: ", instance);
        // On reuse the new form replaces the old one and the buttons keep their images; only
        // visibility, title and layout change.
        if (instance != null) {
            instance.update(form, headerTitle, home, back, logout, isNotLoginScreen);
        } else {
            // The first instance's form is set only after construction, so the refresh listener is
            // not subscribed to that first form here.
            instance = new Header(headerTitle, home, back, logout, isNotLoginScreen);
            instance.headerTitle = headerTitle;
            instance.form = form;
        }
        return instance;
    }

    // A tenth of the screen height, but at least as high as the title's font
    private int computeButtonSize() {
        com.codename1.r.c.a_2 screenSize = ScreenLayout.getScreenSize();
        // The screen width is multiplied and then divided out again, leaving a tenth of the
        // height; for a 1920-pixel-high screen that is 192.
        int h = (int) (screenSize.b() * screenSize.a() * (double) 0.1f / screenSize.a());
        // A throwaway label with the header style is built only to read the height of the title
        // font.
        ab titleLabel = new ab(headerTitle);
        titleLabel.a_("HeaderBackground");
        if (titleLabel.O().l().f() > h) {
            h = titleLabel.O().l().f();
        }

        return h;
    }

    /*
     update member variables if instance already exists
     */
    private void update(u form, String headerTitle, boolean home, boolean back, boolean logout, boolean isNotLoginScreen) {
        // The listener is removed from the old form before the switch, so a later refresh event
        // does not reach a form the header has left.
        this.form.k(instance.refreshListener); // Unsubscribe global refresh event
        this.form.b(instance); // Remove header
        this.headerTitle = headerTitle;
        this.form = form;
        this.form.j(instance.refreshListener); // Subscribe to global refresh event
        // Buttons are reused, so visibility is the only thing that changes between screens.
        backButton.v(back);
        homeButton.v(home);
        logoutButton.v(logout);
        // Only the old form was told to drop the header; this component's own children are not
        // cleared before refresh rebuilds the layout.
        aN();
        refresh();
    }

    private void initComponents(boolean back, boolean home, boolean logout) {
        a_("HeaderBackground");
        // Zero top padding keeps the header flush with the top of the form.
        O().a(0, 0);
        // The refresh listener must exist before update subscribes it on the next getInstance
        // call.
        createRefreshListener();
        createBackButton(back);
        createHomeButton(home);
        createLogoutButton(logout);
        // Needs all three buttons in place, because it reads their visibility.
        updateLayout();
    }

    private void updateLayout() {
        // The title gets the whole width only when all three buttons are hidden.
        if (backButton.by() == false && homeButton.by() == false && logoutButton.by() == false) {
            buildWideLayout();
        } else {
            buildNarrowLayout();
        }
    }

    private void buildWideLayout() {
        // Only the title is shown when no button is visible
        com.codename1.r.e.a_2 layout = new com.codename1.r.e.a_2();
        buildTitle();
        a(layout);
        a((Object) "Center", (k_2) titleLabel);

        // The title's width in its own font is compared with the screen width to decide whether it
        // must wrap.
        int titleLabelWidth = titleLabel.bb().l().a(titleLabel.bT());

        if (ScreenLayout.getScreenSize().a() < titleLabelWidth
                || DeviceInfo.getInstance().detectModel() == DeviceModel.IOS) {
            // An over-wide title, or any title on iOS, is limited to the fixed header height of
            // 170.
            titleLabel.a(headerHeight.intValue(), false);
        }
    }

    private void buildTitle() {
        System.out.println("buildHeader:" + headerTitle);
        titleLabel = new ab(headerTitle);
        titleLabel.a_("HeaderBackground");
        // The value 4 is handed to the title label as is.
        titleLabel.e(4);
    }

    private void buildNarrowLayout() {
        // Lay out back and home buttons on left with no gap in between, title label in centre
        // and logout button on right
        m westButtons = new m(new com.codename1.r.e.a_2());
        // The flow container holds the back and home buttons side by side.
        com.codename1.r.e.b_2 buttonLayout = new com.codename1.r.e.b_2(3);
        m flowWrapper = new m(buttonLayout);

        flowWrapper.r(backButton);
        flowWrapper.r(homeButton);
        westButtons.b("West", flowWrapper);
        buildTitle();

        m centerTitle = new m(new com.codename1.r.e.a_2());
        centerTitle.b("Center", titleLabel);

        m eastButtons = new m(new com.codename1.r.e.a_2());
        eastButtons.b("East", logoutButton);
        // Right padding equal to the logout button's width keeps it away from the edge.
        eastButtons.O().a(1, logoutButton.af());

        a((Object) "West", (k_2) com.codename1.r.e.c.b(new k_2[]{westButtons}));
        a((Object) "Center", (k_2) com.codename1.r.e.c.c(new k_2[]{centerTitle}));
        a((Object) "East", (k_2) com.codename1.r.e.c.b(new k_2[]{eastButtons}));

        // Determine if the text label is too wide to fit into the center position
        int leftWidth = westButtons.af();
        int rightWidth = eastButtons.af();
        int labelWidth = centerTitle.af();
        // The usable title width is the screen less both button groups, the header's padding and
        // margin on both sides, and 30 more; on a 1080-wide screen with 200 of buttons and 20 of
        // insets, 830 is left.
        int totalWidth = ScreenLayout.getScreenSize().a()
                - leftWidth - rightWidth - bb().p(1) - bb().p(3)
                - bb().o(1) - bb().o(3) - 30;

        if (totalWidth < labelWidth
                || DeviceInfo.getInstance().detectModel() == DeviceModel.IOS) {
            // A title too wide for what is left, or any title on iOS, is switched to multi-line
            // within the header height.
            titleLabel.D(true);
            titleLabel.a(headerHeight.intValue(), false);
        }

    }

    private void createBackButton(boolean back) {
        backButton = new d_2() {
            // Square button as high as the header
            @Override
            protected com.codename1.r.c.a_2 g() {
                int h = computeButtonSize();
                return new com.codename1.r.c.a_2(h, h);
            }
        };
        x backImage = ImageUtil.loadImage(Header.class, "back.png");
        x disabledBackImage = ImageUtil.loadImage(Header.class, "backdisabled.png");

        int h = computeButtonSize();
        backImage = ImageUtil.scaleToHeight(backImage, h);
        disabledBackImage = ImageUtil.scaleToHeight(disabledBackImage, h);

        backButton.d(disabledBackImage);
        backButton.e(backImage);
        backButton.v(back);
        // The back button is given the home listener and the home button the back listener, so
        // each opens what the other's name suggests.
        backButton.a(createHomeListener());
        backButton.a_("HeaderBackground");
    }

    private void createHomeButton(boolean home) {
        homeButton = new d_2() {
            // Square button as high as the header
            @Override
            protected com.codename1.r.c.a_2 g() {
                int h = computeButtonSize();
                return new com.codename1.r.c.a_2(h, h);
            }
        };
        x homeImage = ImageUtil.loadImage(Header.class, "home.png");
        x disabledHomeImage = ImageUtil.loadImage(Header.class, "homedisabled.png");

        int h = computeButtonSize();
        homeImage = ImageUtil.scaleToHeight(homeImage, h);
        disabledHomeImage = ImageUtil.scaleToHeight(disabledHomeImage, h);

        homeButton.d(disabledHomeImage);
        homeButton.e(homeImage);
        homeButton.v(home);

        // Opens the root structure "1" and clears the navigation trail.
        homeButton.a(createBackListener());
        homeButton.a_("HeaderBackground");
    }

    private void createLogoutButton(boolean isNotLoginScreen) {
        //Check to display the logout button on the header
        logoutButton = new d_2() {
            // Square button as high as the header
            @Override
            protected com.codename1.r.c.a_2 g() {
                int h = computeButtonSize();
                return new com.codename1.r.c.a_2(h, h);
            }
        };
        x logoutImage = ImageUtil.loadImage(Header.class, "logout.png");
        x disabledLogoutImage = ImageUtil.loadImage(Header.class, "logoutdisabled.png");

        int h = computeButtonSize();
        logoutImage = ImageUtil.scaleToHeight(logoutImage, h);
        disabledLogoutImage = ImageUtil.scaleToHeight(disabledLogoutImage, h);

        logoutButton.d(disabledLogoutImage);
        logoutButton.e(logoutImage);

        // The flag passed in is the logout flag from initComponents.
        if (isNotLoginScreen) {
            logoutButton.v(true);
        } else {
            logoutButton.v(false);
        }

        logoutButton.a(createLogoutListener());
        logoutButton.a_("HeaderBackground");
    }

    private void createRefreshListener() {
        refreshListener = new b_2() {
            @Override
            public void a(a_2 arg0) {
                // Acts on the shared instance, which is always this header.
                instance.refresh();
            }
        };
    }

    protected b_2 createHomeListener() {
        return new b_2() {
            @Override
            public void a(a_2 arg0) {
                // While loading, steps back one menu level, or opens structure "1" when there is
                // none; otherwise opens the login screen.
                if (ServiceRegistry.INSTANCE.isLoading() == true) {
                    if (MenuNavigator.INSTANCE.stepBack(1) != null) {
                        // Screen building is posted to the EDT with callSerially so the click
                        // handler returns first.
                        com.codename1.r.p.c().a(new Runnable() {
                            @Override
                            public void run() {
                                new DynamicStructure(MenuNavigator.INSTANCE.stepBack(0)).buildScreen(true);
                                CurrentView.INSTANCE.getView().refreshView();
                            }
                        });
                    } else {
                        com.codename1.r.p.c().a(new Runnable() {
                            @Override
                            public void run() {
                                new DynamicStructure("1").buildScreen(true);
                                CurrentView.INSTANCE.getView().refreshView();
                            }
                        });
                    }
                } else {// if Login screen
                    com.codename1.r.p.c().a(new Runnable() {
                        @Override
                        public void run() {
                            new LoginScreen().onShow(false);
                        }
                    });
                }
            }
        };
    }

    @Override
    protected com.codename1.r.c.a_2 g() {
        // Full screen width and as tall as one header button.
        return new com.codename1.r.c.a_2(ScreenLayout.getScreenSize().a(), computeButtonSize());
    }

    private b_2 createBackListener() {
        return new b_2() {
            @Override
            public void a(a_2 arg0) {
                new DynamicStructure("1").buildScreen(true);
                // The trail is cleared after the root screen is built.
                MenuNavigator.INSTANCE.clearTrace();
                CurrentView.INSTANCE.getView().refreshView();
            }
        };
    }

    private b_2 createLogoutListener() {
        return new b_2() {
            @Override
            public void a(a_2 arg0) {
                PrinterDisconnector.disconnectPrinter();
            }
        };
    }

    public void refresh() {
        // Styles are refreshed on the header and on each child's parent before the layout is
        // rebuilt.
        f_();
        if (homeButton != null && homeButton.am() != null) {
            homeButton.am().f_();
        }
        if (backButton != null && backButton.am() != null) {
            backButton.am().f_();
        }
        if (logoutButton != null && logoutButton.am() != null) {
            logoutButton.am().f_();
        }
        if (titleLabel != null && titleLabel.am() != null) {
            titleLabel.am().f_();
        }
        updateLayout();
        // The form is revalidated and repainted after the layout changes.
        form.aN();
        form.H();
    }
}
