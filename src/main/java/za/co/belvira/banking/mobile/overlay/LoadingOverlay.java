package za.co.belvira.banking.mobile.overlay;

import com.codename1.r.ab;
import com.codename1.r.d_2;
import com.codename1.r.k_2;
import com.codename1.r.m;
import com.codename1.r.o;
import com.codename1.r.x;

import za.co.belvira.banking.mobile.logout.LogoutWatchdog;
import za.co.belvira.banking.mobile.ui.components.LabelledProgressBar;
import za.co.belvira.banking.mobile.ui.components.StyledButton;
import za.co.belvira.banking.mobile.ui.callback.Listener;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.log.Log2;

/**
 * Lightweight wrapper around static dialog for showing a loading message - call show() and followed with close() when
 * done. Singleton.
 *
 */
public final class LoadingOverlay {
    private static final String TAG = LoadingOverlay.class.getSimpleName();

    private static final LoadingOverlay INSTANCE = new LoadingOverlay();
    private o dialog;
    private ab messageLabel;
    private ab detailLabel;
    private LabelledProgressBar contentArea;
    private boolean showing;
    private Listener callback;

    /**
     * Returns the unique instance.
     *
     */
    public static LoadingOverlay getInstance() {
        return INSTANCE;
    }

    private LoadingOverlay() {
        reset();
    }

    private void reset() {
        showing = false;
    }

    /**
     * This does nothing while the overlay is already showing, so the first caller's message and
     * callback stay in place until close.
     */
    public synchronized void show(boolean cancellable, Listener callback, String message) {
        if (showing) {
            return;
        }

        Log2.trace(TAG, "display(text)");

        // Stop log-out counter
        LogoutWatchdog.INSTANCE.stop();

        showing = true;
        this.callback = callback;

        buildDialog(cancellable, false);
        messageLabel.b(message);

        Log2.trace(TAG, "showing...");

        dialog.b("Center", false);
        dialog.cl();
    }

    /**
     * Icon and details field are optional.
     *
     */
    public synchronized void show(boolean cancellable, Listener callback, String message, x icon, String detail) {
        if (showing) {
            return;
        }

        Log2.trace(TAG, "display(text)");

        // The detail row is built only when an icon is given, so a detail text without an icon is
        // ignored.
        boolean detailVisible = (icon != null);

        // Stop log-out counter
        LogoutWatchdog.INSTANCE.stop();

        showing = true;
        this.callback = callback;

        buildDialog(cancellable, detailVisible);

        if (detailVisible) {
            detailLabel.b(detail);
            detailLabel.e(icon);
            detailLabel.u(2);
        }

        messageLabel.b(message);
        messageLabel.u(2);

        Log2.trace(TAG, "showing...");

        dialog.b("Center", false);
        dialog.cl();
    }

    /**
     * This is not synchronized and does nothing when the overlay is hidden, since the progress bar
     * is dropped on close.
     */
    public void updateProgress(String progress, float percentage) {
        if (isShowing()) {
            contentArea.setProgress(progress, percentage);
            dialog.aN();
            dialog.H();
        }
    }

    public synchronized void dismiss() {
        close(false);
    }

    /**
     * This does nothing if the overlay is not showing, so calling it twice restarts the watchdog
     * only once.
     */
    public synchronized void close(boolean keepWatchdogStopped) {
        Log2.trace(TAG, "close...");

        if (showing) {
            if (!keepWatchdogStopped) {
                // Restart log-out counter
                LogoutWatchdog.INSTANCE.start();
            }

            dialog.cm();

            // The components are discarded so that the next show builds them afresh.
            contentArea = null;
            dialog = null;

            showing = false;
        }
    }

    public boolean isShowing() {
        return showing;
    }

    private void buildDialog(boolean cancellable, boolean iconSet) {
        messageLabel = new ab();
        messageLabel.O().b(4);
        contentArea = new LabelledProgressBar("", "Center");

        // Labels and progress bar stacked vertically
        m panel = new m();
        panel.a(new com.codename1.r.e.b_2(2));

        if (iconSet) {
            detailLabel = new ab();
            detailLabel.O().b(4);

            panel.a(detailLabel);
        }

        m centered = com.codename1.r.e.a_2.d((k_2) contentArea);

        panel.a(messageLabel);
        panel.a(centered);

        dialog = new o();
        dialog.e(false);

        dialog.a(new com.codename1.r.e.a_2());

        dialog.a((Object) "Center", (k_2) panel);

        if (cancellable) {
            dialog.a((Object) "South", (k_2) createCancelButton());
        }
    }

    private d_2 createCancelButton() {
        StyledButton cancelButton = new StyledButton(2, LanguageMessages.translate("mobile.cancel"));
        // Cancel closes the overlay first and then notifies the optional callback.
        cancelButton.a(new com.codename1.r.b.b_2() {
            @Override
            public void a(com.codename1.r.b.a_2 evt) {
                dismiss();

                if (callback != null) {
                    callback.onFinished();
                }
            }
        });

        return cancelButton;
    }
}
