package za.co.belvira.banking.mobile.screens.base;

import com.codename1.r.u;

import java.util.Map;

import za.co.belvira.banking.mobile.logout.LogoutWatchdog;
import za.co.belvira.banking.mobile.singleton.CurrentView;
import za.co.belvira.banking.mobile.screens.contract.ScreenContract;
import za.co.belvira.log.Log2;

/**
 * Base screen holding functionality shared by all screens.
 */

public abstract class BaseScreen extends u implements ScreenContract {

    private static final String TAG = BaseScreen.class.getSimpleName();
    public final static Float DEFAULT_SCALE = 2.3f;


    public BaseScreen() {
        super();
        // A garbage collection is requested each time a screen is created, before the listeners
        // are attached.
        System.gc();
        initListeners();
        // When this listener fires, i(true), aN() and H() are called in that order.
        l(new com.codename1.r.b.b_2() {
            @Override
            public void a(com.codename1.r.b.a_2 evt) {
                i(true);
                aN();
                H();
            }
        });
    }

    /**
     * Both listeners ping the logout watchdog, so user activity and orientation changes both reset
     * the inactivity timeout.
     */
    private void initListeners() {
        c(
                new com.codename1.r.b.b_2() {
            @Override
            public void a(com.codename1.r.b.a_2 evt) {
                LogoutWatchdog.INSTANCE.ping();
            }
        });
        j(
                new com.codename1.r.b.b_2() {
                    @Override
                    public void a(com.codename1.r.b.a_2 evt) {
                        Log2.trace(TAG, "AScreen orientation listener");
                        LogoutWatchdog.INSTANCE.ping();
                    }
                });
    }

    @Override
    public void b(int direction) {
        // Scrolling in any direction also counts as activity for the logout watchdog.
        LogoutWatchdog.INSTANCE.ping();
    }

    @Override
    public void ck() {
        super.ck();
        // The view is recorded only after super.ck() returns, so CurrentView points to the screen
        // that has just been shown.
        CurrentView.INSTANCE.setView(this);
    }

    public void refreshView() {
        f_();
        e();
    }

    public void showForward() {
        ck();
    }

    public void showBackward() {
        cj();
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
