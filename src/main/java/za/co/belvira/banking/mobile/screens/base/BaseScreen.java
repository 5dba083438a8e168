package za.co.belvira.banking.mobile.screens.base;

import com.codename1.ui.Form;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;

import java.util.Map;

import za.co.belvira.banking.mobile.logout.LogoutWatchdog;
import za.co.belvira.banking.mobile.singleton.CurrentView;
import za.co.belvira.banking.mobile.screens.contract.ScreenContract;
import za.co.belvira.log.Log2;

/**
 * Base screen holding functionality shared by all screens.
 */

public abstract class BaseScreen extends Form implements ScreenContract {

    private static final String TAG = BaseScreen.class.getSimpleName();
    public final static Float DEFAULT_SCALE = 2.3f;


    public BaseScreen() {
        super();
        // A garbage collection is requested each time a screen is created, before the listeners
        // are attached.
        System.gc();
        initListeners();
        // When this listener fires, setCyclicFocus(true), revalidate() and repaint() are called in that order.
        addSizeChangedListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                setCyclicFocus(true);
                revalidate();
                repaint();
            }
        });
    }

    /**
     * Both listeners ping the logout watchdog, so user activity and orientation changes both reset
     * the inactivity timeout.
     */
    private void initListeners() {
        addPointerPressedListener(
                new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                LogoutWatchdog.INSTANCE.ping();
            }
        });
        addOrientationListener(
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent evt) {
                        Log2.trace(TAG, "AScreen orientation listener");
                        LogoutWatchdog.INSTANCE.ping();
                    }
                });
    }

    @Override
    public void onScrollY(int direction) {
        // Scrolling in any direction also counts as activity for the logout watchdog.
        LogoutWatchdog.INSTANCE.ping();
    }

    @Override
    public void show() {
        super.show();
        // The view is recorded only after super.show() returns, so CurrentView points to the screen
        // that has just been shown.
        CurrentView.INSTANCE.setView(this);
    }

    public void refreshView() {
        removeAll();
        layoutContainer();
    }

    public void showForward() {
        show();
    }

    public void showBackward() {
        showBack();
    }

    /**
     * ScreenLayout.setLoading passes on buildScreen's flag, so a screen built with it comes back
     * as buildScreen(true) does and one built without it is shown forward.
     */
    public void showLoading() {
        showBackward();
    }

    public void hideLoading() {
        showForward();
    }

    public abstract Map<String, Object> getParams();
    public abstract void buildScreen(boolean reload);
}
