/*
 * Shows one level of a server-supplied menu tree as a screen and handles moving back up or
 * exiting. The constructor runs loadStructure, which clears an active stepper and, if
 * MenuNavigator holds no structure yet, starts a RequestTask on a new thread. It then polls until
 * the TaskListener callback withAction marks the structure loaded, and resolves menuId to a Menu.
 * buildScreen must run afterwards to assemble the header, menu area and footer and display the
 * form. The menu area is a grid or a button list depending on the GRID_LAYOUT setting, and back
 * commands build a new instance for the parent menu.
 */
package za.co.belvira.banking.mobile.screens;

import com.codename1.ui.Command;
import com.codename1.ui.Container;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import com.codename1.ui.layouts.BorderLayout;
import com.codename1.ui.layouts.BoxLayout;
import com.codename1.ui.layouts.GridLayout;

import java.util.HashMap;
import java.util.Map;

import za.co.belvira.banking.mobile.model.Menu;
import za.co.belvira.banking.mobile.model.MenuStructure;
import za.co.belvira.banking.mobile.singleton.MenuNavigator;
import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.banking.mobile.singleton.Stepper;
import za.co.belvira.banking.mobile.localization.MessageBundleManager;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.registration.listeners.TaskListener;
import za.co.belvira.banking.mobile.ui.components.MenuItem;
import za.co.belvira.banking.mobile.home.screen.MenuButtonList;
import za.co.belvira.banking.mobile.home.screen.MenuForm;
import za.co.belvira.banking.mobile.output.ExitProcessor;
import za.co.belvira.banking.mobile.overlay.NotificationDialog;
import za.co.belvira.banking.mobile.overlay.ProgressOverlay;
import za.co.belvira.banking.mobile.screens.base.BaseScreen;
import za.co.belvira.banking.mobile.submit.RequestTask;
import za.co.belvira.banking.mobile.ui.util.ScreenLayout;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.device.DeviceInfo;
import za.co.belvira.log.Log2;

public class DynamicStructure extends BaseScreen implements TaskListener {

    private static final String TAG = DynamicStructure.class.getSimpleName();

    private MenuItem listener;
    private Menu menu;
    /**
     * Starts as the constructor argument; after loadStructure it holds the resolved menu's id, or
     * "1" when it falls back to the root.
     */
    private String menuId;
    /**
     * Volatile so the polling loop in loadStructure sees a write made by withAction even when that
     * runs on a different thread.
     */
    private volatile boolean loaded;

    @Override
    public Map getParams() {
        // Yields whatever createMenuMap returns, which is null in this class.
        return createMenuMap();
    }

    /**
     * Constructor
     *
     * @param menuId id of the menu to show, or null for the root menu
     */
    public DynamicStructure(String menuId) {
        Log2.trace(TAG, "DynamicStructure entered with menuId: ", menuId);
        this.menuId = menuId;

        // Runs before buildScreen can use menu and menuId, and may block the calling thread while
        // the structure loads.
        loadStructure();
    }

    /**
     * Getter for the menu
     *
     * @return Menu
     */
    public Menu getMenu() {
        return menu;
    }

    public void loadStructure() {

        // If we come here from a stepper, then reset the stepper progress
        if (Stepper.INSTANCE.isActive()) {
            Stepper.INSTANCE.setActive(false);// reset steps
            MenuNavigator.INSTANCE.clearTrace();
        }

        // A fetch happens only when no structure is held yet, so later instances reuse the loaded
        // structure without a new request.
        if (MenuNavigator.INSTANCE.getMenuStructure() == null) {
            loaded = false;
            RequestTask task = new RequestTask(this, false, MessageBundleManager.INSTANCE.getBundleName());
            Thread t = new Thread(task);
            t.start();

            // Wait until the request task reports completion
            while (!loaded) {
                Log2.debug(TAG, "structure not yet loaded");
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Log2.logError(TAG, e, "Error trying to sleep thread.");
                }
            }
        }
        Log2.debug(TAG, "Structure loaded");

        setLayout(new BorderLayout());

        // A null id means the root, so new DynamicStructure(null) takes the root menu with menuId
        // "1". An id that findMenu cannot resolve, say "42" returning null, also ends at the root
        // with "1" in the check below.
        if (menuId == null) {
            menu = MenuNavigator.INSTANCE.getMenuStructure().getRootMenu();
            menuId = "1";
        } else {
            menu = MenuNavigator.INSTANCE.getMenuStructure().findMenu(menuId);
        }

        Log2.trace(TAG, "menu before assigning menuId: ", menu);

        if (menu == null) {
            menuId = "1";
            menu = MenuNavigator.INSTANCE.getMenuStructure().getRootMenu();
        } else {
            // Sets menuId to the id the found Menu reports.
            menuId = menu.getId();
        }
    }


    /**
     * Builds the screen from the header, the menu area and the footer.
     *
     * @param new_screen true to show the screen, false to show it backwards
     */
    @Override
    public void buildScreen(boolean new_screen) {
        Log2.trace(TAG, "DynamicStructure display..");

        final Container footer = new Container();
        final Container content = new Container();

        content.setLayout(new BorderLayout());
        footer.setLayout(new GridLayout(1, 1));

        // Root screens get the translated main-menu title with the first two flags false; any
        // other menu uses its own title with those flags true.
        final Container menuPane = MenuStructure.isRootId(menuId) ? ScreenLayout.createMainContainer(this, LanguageMessages.translate("mobile.mainMenu"), DynamicStructure.class, false, false, true, true) : ScreenLayout.createMainContainer(this, menu.getTitle(), DynamicStructure.class, true, true, true, true);

        final Container menuArea = buildMenuArea();
        content.addComponent("Center", menuArea);
        // Only Android devices get the centered container in the footer; elsewhere the footer
        // stays empty.
        if (DeviceInfo.getInstance().isAndroidDevice()) {
            footer.addComponent(ScreenLayout.createCenteredContainer(this, DynamicStructure.class));
        }


        addComponent("Center", ScreenLayout.createScreen(true, menuPane, content, footer));

        // true uses showBack, the backward transition the back command asks for when returning to
        // a parent menu; false uses show.
        if (new_screen) {
            showBack();
        } else {
            show();
        }
    }

    /**
     * This method generates the main menu area
     *
     * @return Container - The menu area within the screen
     */
    private Container buildMenuArea() {
        Container menuArea = new Container();
        // GRID_LAYOUT selects a MenuForm grid; otherwise a horizontally scrollable MenuButtonList
        // is used. Both branches set the same back or exit command.
        if (Settings.INSTANCE.getBoolean("GRID_LAYOUT")) {
            if (!MenuStructure.isRootId(menuId)) {
                setBackCommand(new Command(LanguageMessages.translate("mobile.back")) {
                    public void actionPerformed(ActionEvent evAt) {
                        // stepBack(1) supplies the parent menu id. The new instance runs
                        // loadStructure, so a null or unknown id falls back to the root, and
                        // buildScreen(true) shows it with the backward transition.
                        DynamicStructure dynamicStructure = new DynamicStructure(MenuNavigator.INSTANCE.stepBack(1));
                        dynamicStructure.buildScreen(true);
                        refreshView();
                    }
                });
            } else if (MenuStructure.isRootId(menuId)) {
                setBackCommand(new Command(LanguageMessages.translate("mobile.exit")) {
                    public void actionPerformed(ActionEvent evAt) {
                        confirmExit();
                    }
                });
            }

            setUIID("androidForm");
            final MenuForm menuForm = new MenuForm(menuId, this);
            menuArea = menuForm;

            // Orientation listener that refreshes the grid menu
            addOrientationListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    Log2.trace(TAG, "Orientation listener for DynamicGridMenu");
                    menuForm.refresh();
                    revalidate();
                    repaint();
                }
            });

        } else {
            setUIID("androidForm");
            // Create button area
            menuArea = new MenuButtonList(menuId, this);
            menuArea.setScrollableX(true);
            menuArea.setLayout(new BoxLayout(2));
            // if this is not the main menu, show a back button
            if (!MenuStructure.isRootId(menuId)) {
                setBackCommand(new Command(LanguageMessages.translate("mobile.back")) {
                    public void actionPerformed(ActionEvent evAt) {
                        DynamicStructure dynamicStructure = new DynamicStructure(MenuNavigator.INSTANCE.stepBack(1));
                        dynamicStructure.buildScreen(true);
                        refreshView();
                    }
                });
            } else if (MenuStructure.isRootId(menuId)) {
                setBackCommand(new Command(LanguageMessages.translate("mobile.exit")) {
                    public void actionPerformed(ActionEvent evAt) {
                        confirmExit();
                    }
                });
            }
        }
        return menuArea;
    }

    @Override
    public void onProgress(ServiceResponse response, float percentage) {

    }

    @Override
    public void withAction(ServiceResponse response) {
        // Hides the overlay shown by onStart and releases the wait loop in loadStructure. The
        // response itself is not read.
        ProgressOverlay.getInstance().hide();
        Log2.trace(TAG, "DynamicStructure complete method entered");
        loaded = true;
    }

    // If exit is clicked, show dialog
    private void confirmExit() {

        // getResult is read only after showDialog returns. Only the EXIT result calls
        // ExitProcessor.exit; any other choice leaves the screen open.
        NotificationDialog dialog = new NotificationDialog(LanguageMessages.translate("mobile.exit"), LanguageMessages.translate("mobile.areSure"), NotificationDialog.ButtonType.EXIT_CANCEL_BUTTONS, false, null);
        dialog.showDialog();
        Log2.trace(TAG, "doExitAction. selected button: ", dialog.getResult());
        if (dialog.getResult().equals(NotificationDialog.DialogResult.EXIT)) {
            ExitProcessor.exit();
        }
    }


    public void setListener(MenuItem l) {
        listener = l;
    }

    @Override
    public void onStart() {
        ProgressOverlay.getInstance().show();
    }

    public HashMap createMenuMap() {
        return null;
    }
}
