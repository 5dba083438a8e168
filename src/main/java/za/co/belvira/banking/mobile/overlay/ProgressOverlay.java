package za.co.belvira.banking.mobile.overlay;

import com.codename1.r.ab;
import com.codename1.r.k_2;
import com.codename1.r.m;
import com.codename1.r.o;
import com.codename1.r.p;

import za.co.belvira.banking.mobile.logout.LogoutWatchdog;
import za.co.belvira.banking.mobile.ui.components.LoaderAnimation;
import za.co.belvira.banking.mobile.ui.components.StyledButton;
import za.co.belvira.banking.mobile.ui.callback.Listener;
import za.co.belvira.banking.mobile.ui.util.ScreenLayout;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.log.Log2;

/**
 * Dialog with an animated spinner and progress message. A listener may optionally be notified on cancel.
 * This class is a singleton.
 *
 */
public final class ProgressOverlay {
    private static final String TAG = ProgressOverlay.class.getSimpleName();
    private static final ProgressOverlay INSTANCE = new ProgressOverlay();

    private LoaderAnimation spinner;
    private ab messageLabel;
    private o dialog;
    private boolean showing;
    private Listener callback;

    public static ProgressOverlay getInstance() {
        return INSTANCE;
    }

    private ProgressOverlay() {
        resetState();
    }

    private void resetState() {
        showing = false;
    }

    public synchronized void show() {
        show(false, null);
    }

    public synchronized void showMessage(String message) {
        showWithMessage(false, null, message);
    }

    public synchronized void show(boolean cancellable, Listener callback) {
        showWithMessage(cancellable, callback, LanguageMessages.translate("mobile.pleaseWait"));
    }

    /**
     * A second show while the overlay is visible is ignored, and the first message and callback
     * remain.
     */
    public synchronized void showWithMessage(boolean cancellable, Listener callback, String message) {
        if (showing) {
            return;
        }

        Log2.trace(TAG, "display(text)");

        // Stop log-out counter
        LogoutWatchdog.INSTANCE.stop();

        showing = true;
        this.callback = callback;

        buildDialog(cancellable);

        messageLabel.b(message);

        // Start the spinner and give the UI a moment before showing
        spinner.start();

        // The spinner is started before a 200 ms delay and the display, which blocks the calling
        // thread for that time.
        ScreenLayout.delay(200L);

        Log2.trace(TAG, "showing...");

        dialog.b("Center", false);
        dialog.cl();

        // The current form is laid out again and repainted, if there is one.
        if (p.c().B() != null) {
            p.c().B().aN();
            p.c().B().H();
        }
    }

    public synchronized void hide() {
        close(false);
    }

    public synchronized void dismiss() {
        hide();
    }

    /**
     * This does nothing when the overlay is not visible, and it stops the spinner along with
     * closing the dialog.
     */
    public synchronized void close(boolean keepWatchdogStopped) {
        Log2.trace(TAG, "close...");

        if (showing) {
            if (!keepWatchdogStopped) {
                // Restart log-out counter
                LogoutWatchdog.INSTANCE.start();
            }

            dialog.cm();
            spinner.stop();

            dialog = null;

            showing = false;

            if (p.c().B() != null) {
                p.c().B().aN();
                p.c().B().H();
            }
        }
    }

    public boolean isShowing() {
        return showing;
    }

    private void buildDialog(boolean cancellable) {
        dialog = new o();
        messageLabel = new ab();
        // The spinner is bound to the newly created dialog, so a new spinner is created on every
        // show.
        spinner = new LoaderAnimation(dialog);

        dialog.e(false);

        dialog.a(new com.codename1.r.e.a_2());

        m contentArea = new m();
        contentArea.a(new com.codename1.r.e.a_2());
        contentArea.a((Object) "West", (k_2) spinner);
        contentArea.a((Object) "Center", (k_2) messageLabel);

        if (cancellable) {
            dialog.a((Object) "South", (k_2) createCancelButton());
        }

        dialog.a((Object) "Center", (k_2) contentArea);
    }

    private StyledButton createCancelButton() {
        StyledButton cancel = new StyledButton(2, LanguageMessages.translate("mobile.cancel"));
        cancel.a(new com.codename1.r.b.b_2() {
            @Override
            public void a(com.codename1.r.b.a_2 evt) {
                hide();

                if (callback != null) {
                    callback.onFinished();
                }
            }
        });

        return cancel;
    }
}
