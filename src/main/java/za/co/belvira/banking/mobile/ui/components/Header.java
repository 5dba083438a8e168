/*
 * Builds one shared header bar for the app's forms: a title label flanked by back, home and logout
 * icon buttons. getInstance creates the header on the first call; on later calls update moves it
 * to the given form, shifts the orientation listener, swaps the title, sets each button's enabled
 * flag and rebuilds the layout through refresh. updateLayout picks a title-only layout when all
 * three buttons are disabled and a three-column layout otherwise. The title scrolls as a ticker
 * when it does not fit, or always on iOS. Button and header heights both come from
 * computeButtonSize, which runs again at every preferred-size calculation.
 */
package za.co.belvira.banking.mobile.ui.components;

import com.codename1.ui.Display;
import com.codename1.ui.Label;
import com.codename1.ui.Button;
import com.codename1.ui.Container;
import com.codename1.ui.Form;
import com.codename1.ui.Image;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import com.codename1.ui.geom.Dimension;
import com.codename1.ui.layouts.BorderLayout;
import com.codename1.ui.layouts.BoxLayout;
import com.codename1.ui.layouts.FlowLayout;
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

public class Header extends Container {

    /*
     Singleton Header class which acts as component header
     */
    private static Header instance;
    /**
     * Form the header is attached to; update unsubscribes from and detaches off this form before
     * replacing it, and refresh revalidates it, so it must be set before either runs.
     */
    private Form form;
    /**
     * Created once in initComponents and moved from form to form by update, so each orientation
     * change of the current form rebuilds the header.
     */
    private ActionListener refreshListener;
    private static final String TAG = Header.class.getSimpleName();
    private String headerTitle;
    private Button backButton;
    private Button homeButton;
    private Button logoutButton;
    private Label titleLabel;

    private final float scale = 1.1f;
    /**
     * Only used as the delay passed to startTicker when the title scrolls.
     */
    private static final Integer headerHeight = 170;

    /**
     * headerTitle is stored before initComponents because the button sizing in computeButtonSize
     * and buildTitle both read it.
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
    public static Header getInstance(Form form, String headerTitle, boolean home, boolean back, boolean logout, boolean isNotLoginScreen) {
        Log2.trace(TAG, "getInstance entered. instance: ", instance);
        // After the first call every caller gets the same header; update takes it off the previous
        // form and onto this one.
        if (instance != null) {
            instance.update(form, headerTitle, home, back, logout, isNotLoginScreen);
        } else {
            instance = new Header(headerTitle, home, back, logout, isNotLoginScreen);
            instance.headerTitle = headerTitle;
            // The constructor does not receive the form, so it is set here; update later depends
            // on it to unsubscribe and detach from the old form.
            instance.form = form;
        }
        return instance;
    }

    // A tenth of the screen height, but at least as high as the title's font
    private int computeButtonSize() {
        Dimension screenSize = ScreenLayout.getScreenSize();
        // The width cancels out, leaving a tenth of the screen height truncated to int: a
        // 1920-pixel-high screen gives 192. A zero width makes the quotient NaN, which casts to 0,
        // so the font height below wins.
        int h = (int) (screenSize.getHeight() * screenSize.getWidth() * (double) 0.1f / screenSize.getWidth());
        // A throwaway label with the header's UIID is built only to read the themed font height
        // for the current title.
        Label titleLabel = new Label(headerTitle);
        titleLabel.setUIID("HeaderBackground");
        if (titleLabel.getAllStyles().getFont().getHeight() > h) {
            h = titleLabel.getAllStyles().getFont().getHeight();
        }

        return h;
    }

    /*
     update member variables if instance already exists
     */
    private void update(Form form, String headerTitle, boolean home, boolean back, boolean logout, boolean isNotLoginScreen) {
        // Unsubscribing and detaching must happen before this.form is replaced, since both steps
        // read the field.
        this.form.removeOrientationListener(instance.refreshListener); // Unsubscribe global refresh event
        this.form.removeComponent(instance); // Remove header
        this.headerTitle = headerTitle;
        this.form = form;
        // Without this the new form's rotations would not rebuild the header.
        this.form.addOrientationListener(instance.refreshListener); // Subscribe to global refresh event
        // These flags decide in updateLayout, reached through refresh, between the title-only and
        // the three-column layout.
        backButton.setEnabled(back);
        homeButton.setEnabled(home);
        logoutButton.setEnabled(logout);
        revalidate();
        // refresh clears and rebuilds every child, so a new title or a change of enabled flags is
        // shown on the new form.
        refresh();
    }

    /**
     * The buttons must exist before updateLayout, which reads their enabled state; the UIID and
     * zero margin apply to the header container itself.
     */
    private void initComponents(boolean back, boolean home, boolean logout) {
        setUIID("HeaderBackground");
        getAllStyles().setMargin(0, 0);
        createRefreshListener();
        createBackButton(back);
        createHomeButton(home);
        createLogoutButton(logout);
        updateLayout();
    }

    private void updateLayout() {
        // Any single enabled button selects the three-column layout, where the disabled ones still
        // appear with their disabled icons.
        if (backButton.isEnabled() == false && homeButton.isEnabled() == false && logoutButton.isEnabled() == false) {
            buildWideLayout();
        } else {
            buildNarrowLayout();
        }
    }

    private void buildWideLayout() {
        // Only the title is shown when no button is visible
        BorderLayout layout = new BorderLayout();
        buildTitle();
        setLayout(layout);
        addComponent("Center", titleLabel);

        // Pixel width of the title text in the label's font, compared with the full screen width
        // since no buttons take space here.
        int titleLabelWidth = titleLabel.getStyle().getFont().stringWidth(titleLabel.getText());

        // On iOS the title always scrolls, whether or not it fits.
        if (ScreenLayout.getScreenSize().getWidth() < titleLabelWidth
                || DeviceInfo.getInstance().detectModel() == DeviceModel.IOS) {
            titleLabel.startTicker(headerHeight.intValue(), false);
        }
    }

    private void buildTitle() {
        // Prints the title to standard output on each layout build.
        System.out.println("buildHeader:" + headerTitle);
        // A new label is made on each build, so refresh never re-adds the previous label or its
        // running ticker.
        titleLabel = new Label(headerTitle);
        titleLabel.setUIID("HeaderBackground");
        titleLabel.setAlignment(4);
    }

    private void buildNarrowLayout() {
        // Lay out back and home buttons on left with no gap in between, title label in centre
        // and logout button on right
        Container westButtons = new Container(new BorderLayout());
        BoxLayout buttonLayout = new BoxLayout(3);
        Container flowWrapper = new Container(buttonLayout);

        // Back and home share one wrapper; refresh later empties this wrapper so the same buttons
        // can join a fresh one.
        flowWrapper.add(backButton);
        flowWrapper.add(homeButton);
        westButtons.add("West", flowWrapper);
        buildTitle();

        Container centerTitle = new Container(new BorderLayout());
        centerTitle.add("Center", titleLabel);

        Container eastButtons = new Container(new BorderLayout());
        eastButtons.add("East", logoutButton);
        // Reserves extra margin on the logout side equal to the button's own preferred width.
        eastButtons.getAllStyles().setMargin(1, logoutButton.getPreferredW());

        addComponent("West", FlowLayout.encloseRight(westButtons));
        addComponent("Center", FlowLayout.encloseCenter(centerTitle));
        addComponent("East", FlowLayout.encloseRight(eastButtons));

        // Determine if the text label is too wide to fit into the center position
        int leftWidth = westButtons.getPreferredW();
        int rightWidth = eastButtons.getPreferredW();
        int labelWidth = centerTitle.getPreferredW();
        // Width left for the title: screen width minus both button columns, four of the header's
        // padding and margin values, and 30 pixels of slack. With a 720-pixel screen, columns of
        // 150 and 75 and no padding or margin, 465 remain, so a 500-pixel title scrolls.
        int totalWidth = ScreenLayout.getScreenSize().getWidth()
                - leftWidth - rightWidth - getStyle().getPaddingValue(1) - getStyle().getPaddingValue(3)
                - getStyle().getMarginValue(1) - getStyle().getMarginValue(3) - 30;

        if (totalWidth < labelWidth
                || DeviceInfo.getInstance().detectModel() == DeviceModel.IOS) {
            // Unlike the title-only layout, the ticker is enabled explicitly before it is started.
            titleLabel.setTickerEnabled(true);
            titleLabel.startTicker(headerHeight.intValue(), false);
        }

    }

    /**
     * All three buttons follow this pattern: the size is recomputed at every layout through
     * calcPreferredSize, while the icons are scaled once at creation to the height current then.
     */
    private void createBackButton(boolean back) {
        backButton = new Button() {
            // Square button as high as the header
            @Override
            protected Dimension calcPreferredSize() {
                int h = computeButtonSize();
                return new Dimension(h, h);
            }
        };
        Image backImage = ImageUtil.loadImage(Header.class, "back.png");
        Image disabledBackImage = ImageUtil.loadImage(Header.class, "backdisabled.png");

        // A later screen change resizes the button but not these already scaled images.
        int h = computeButtonSize();
        backImage = ImageUtil.scaleToHeight(backImage, h);
        disabledBackImage = ImageUtil.scaleToHeight(disabledBackImage, h);

        // The disabled icon is what the three-column layout shows when the flag is false.
        backButton.setDisabledIcon(disabledBackImage);
        backButton.setIcon(backImage);
        backButton.setEnabled(back);
        // Steps back one menu level while loading; otherwise opens the login screen.
        backButton.addActionListener(createBackListener());
        backButton.setUIID("HeaderBackground");
    }

    private void createHomeButton(boolean home) {
        homeButton = new Button() {
            // Square button as high as the header
            @Override
            protected Dimension calcPreferredSize() {
                int h = computeButtonSize();
                return new Dimension(h, h);
            }
        };
        Image homeImage = ImageUtil.loadImage(Header.class, "home.png");
        Image disabledHomeImage = ImageUtil.loadImage(Header.class, "homedisabled.png");

        int h = computeButtonSize();
        homeImage = ImageUtil.scaleToHeight(homeImage, h);
        disabledHomeImage = ImageUtil.scaleToHeight(disabledHomeImage, h);

        homeButton.setDisabledIcon(disabledHomeImage);
        homeButton.setIcon(homeImage);
        homeButton.setEnabled(home);

        homeButton.addActionListener(createHomeListener());
        homeButton.setUIID("HeaderBackground");
    }

    /**
     * Receives the logout flag from initComponents; true leaves the button enabled, false disables
     * it.
     */
    private void createLogoutButton(boolean isNotLoginScreen) {
        //Check to display the logout button on the header
        logoutButton = new Button() {
            // Square button as high as the header
            @Override
            protected Dimension calcPreferredSize() {
                int h = computeButtonSize();
                return new Dimension(h, h);
            }
        };
        Image logoutImage = ImageUtil.loadImage(Header.class, "logout.png");
        Image disabledLogoutImage = ImageUtil.loadImage(Header.class, "logoutdisabled.png");

        int h = computeButtonSize();
        logoutImage = ImageUtil.scaleToHeight(logoutImage, h);
        disabledLogoutImage = ImageUtil.scaleToHeight(disabledLogoutImage, h);

        logoutButton.setDisabledIcon(disabledLogoutImage);
        logoutButton.setIcon(logoutImage);

        if (isNotLoginScreen) {
            logoutButton.setEnabled(true);
        } else {
            logoutButton.setEnabled(false);
        }

        logoutButton.addActionListener(createLogoutListener());
        logoutButton.setUIID("HeaderBackground");
    }

    private void createRefreshListener() {
        // Calls refresh on the static instance, which is this same header once created.
        refreshListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                instance.refresh();
            }
        };
    }

    /**
     * Every branch defers the screen change with callSerially so it runs on the UI thread after
     * the current event finishes.
     */
    protected ActionListener createBackListener() {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // When ServiceRegistry reports loading, navigation stays inside the menu
                // structure; otherwise the login screen is shown.
                if (ServiceRegistry.INSTANCE.isLoading() == true) {
                    // A non-null result from stepBack(1) leads to rebuilding the screen for the id
                    // returned by stepBack(0); a null result falls back to the structure with id
                    // "1".
                    if (MenuNavigator.INSTANCE.stepBack(1) != null) {
                        Display.getInstance().callSerially(new Runnable() {
                            @Override
                            public void run() {
                                new DynamicStructure(MenuNavigator.INSTANCE.stepBack(0)).buildScreen(true);
                                CurrentView.INSTANCE.getView().refreshView();
                            }
                        });
                    } else {
                        Display.getInstance().callSerially(new Runnable() {
                            @Override
                            public void run() {
                                new DynamicStructure("1").buildScreen(true);
                                CurrentView.INSTANCE.getView().refreshView();
                            }
                        });
                    }
                } else {// if Login screen
                    Display.getInstance().callSerially(new Runnable() {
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
    protected Dimension calcPreferredSize() {
        // Full screen width and the same height as the buttons, so the header is one button tall.
        return new Dimension(ScreenLayout.getScreenSize().getWidth(), computeButtonSize());
    }

    private ActionListener createHomeListener() {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // The root screen is built before clearTrace runs, and the current view is
                // refreshed last.
                new DynamicStructure("1").buildScreen(true);
                MenuNavigator.INSTANCE.clearTrace();
                CurrentView.INSTANCE.getView().refreshView();
            }
        };
    }

    private ActionListener createLogoutListener() {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // Logout only calls PrinterDisconnector; no screen change happens here.
                PrinterDisconnector.disconnectPrinter();
            }
        };
    }

    public void refresh() {
        // removeAll detaches the header's direct children, but the buttons and title may still sit
        // inside the wrappers built by buildNarrowLayout.
        removeAll();
        // Emptying each reused component's wrapper detaches it so updateLayout can add it to a new
        // one; after the title-only layout the buttons have no parent and these checks skip.
        if (homeButton != null && homeButton.getParent() != null) {
            homeButton.getParent().removeAll();
        }
        if (backButton != null && backButton.getParent() != null) {
            backButton.getParent().removeAll();
        }
        if (logoutButton != null && logoutButton.getParent() != null) {
            logoutButton.getParent().removeAll();
        }
        if (titleLabel != null && titleLabel.getParent() != null) {
            titleLabel.getParent().removeAll();
        }
        // Rebuilds from the current enabled flags, then revalidates and repaints the whole form,
        // which must be set by now.
        updateLayout();
        form.revalidate();
        form.repaint();
    }
}
