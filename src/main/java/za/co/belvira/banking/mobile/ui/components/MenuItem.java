package za.co.belvira.banking.mobile.ui.components;

import com.codename1.ui.Button;
import com.codename1.ui.Component;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import com.codename1.ui.events.FocusListener;
import za.co.belvira.banking.mobile.MobileApp;
import za.co.belvira.banking.mobile.singleton.MenuNavigator;
import za.co.belvira.banking.mobile.constants.RequestNames;
import za.co.belvira.banking.mobile.ui.task.RequestHandler;
import za.co.belvira.banking.mobile.screens.DynamicStructure;
import za.co.belvira.banking.mobile.screens.FormScreen;
import za.co.belvira.log.Log2;

/**
 * Encapsulates a menu item
 */
public class MenuItem extends Button {

    /**
     * One entry in a dynamic menu; a click either navigates to gotoPath or runs an action, with
     * gotoPath checked first.
     */
    private static final String TAG = MenuItem.class.getSimpleName();
    private final int position;
    private final za.co.belvira.banking.mobile.model.MenuItem itemData;
    private final DynamicStructure navigator;

    /**
     * Create a new menu item.
     *
     * @param text The text that appears on the menu item
     * @param data The menu data. i.e. go to, action, etc..
     * @param navigator going to navigate to new screen
     * @param position checking where is the position of menu
     */
    public MenuItem(String text, za.co.belvira.banking.mobile.model.MenuItem data, DynamicStructure navigator, int position) {
        super(text);
        this.position = position;
        this.itemData = data;
        this.navigator = navigator;
        init();
    }

    /*
     initialize ui components at start
     */
    private void init() {
        setUIID("MenuItem");
        applyStyle();
        // Without menu data the item displays but takes no clicks.
        if (itemData != null) {
            // Handle clicks on the menu item
            addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent ae) {
                    onMenuClicked();
                }
            });

            // Track focus changes of the menu item
            addFocusListener(new FocusListener() {
                @Override
                public void focusGained(Component newFocusedComponent) {
                    // Focus makes this the item the navigator acts on.
                    onSelected();
                }

                @Override
                public void focusLost(Component newFocusedComponent) {
                    onDeselected();
                }
            });
        }
    }

    /*
     The onSelect method for the item being selected
     */
    private void onSelected() {
        //set this menu item as the listener as selected
        navigator.setListener(this);
    }

    /*
     This method executes when the menu item is deselected
     */
    private void onDeselected() {
    }

    /*
     The on mouse click method for the menu item
     */
    private void onMenuClicked() {

        String goto_ = itemData.getGotoPath();
        String action = itemData.getAction();
        String request = itemData.getValue();

        Log2.trace(TAG, "Menu item clicked. Goto: ", goto_, " action: ", action, " isSend?: ", itemData.getSend());

        if (goto_ != null) {
            // getValue must not be null when gotoPath is set. "Preferences" is sent as a request
            // instead of opening a screen.
            if (request.equals("Preferences")) {
                new RequestHandler().createRequest(request);
            } else {
                DynamicStructure dynamicStructure = new DynamicStructure(goto_);
                // The target is pushed onto the trail before the screen is built, so back can
                // return from it.
                MenuNavigator.INSTANCE.pushId(goto_, itemData.getQs());
                navigator.refreshView();
                dynamicStructure.buildScreen(false);
            }
        } else if (action != null) {
            Log2.trace(TAG, "Action: ", action);
            // Actions are pushed onto the trail even when nothing is then shown.
            MenuNavigator.INSTANCE.pushId(action, itemData.getQs());
            if (RequestNames.isKnownRequest(action)) {
                new RequestHandler().createRequest(action);
            } else {
                Log2.trace(TAG, "Action is dynamic");
                FormScreen formScreen = new FormScreen(action);
                // Dynamic forms open only if their menu entry is enabled; getEntry must find the
                // action.
                if (MenuNavigator.INSTANCE.getMenuStructure().getEntry(action).isEnabled() == true) {
                    formScreen.buildScreen(false);
                    navigator.refreshView();
                }
            }
        }
    }

    /*
     Applies the sizing of the menu item.
     */
    private void applyStyle() {
        // A tenth of the display height is used as the size; 300 pixels give 30.
        int size = (int) (MobileApp.getDisplayHeight() * 0.10);
        setPreferredH(size);
        setPreferredW(size);
        setHeight(size);
        getHeight();
    }

}
