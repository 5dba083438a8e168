/*
 * A single shared loading dialog with a message, an optional icon-and-detail row, a labelled
 * progress bar and an optional cancel button. Each show builds a new dialog, stops the
 * LogoutWatchdog and marks the overlay as showing; a further show while showing is ignored.
 * updateProgress changes the bar only while showing. close disposes the dialog, drops it and the
 * bar, and restarts the watchdog unless asked to keep it stopped. The show and close methods are
 * synchronized on the instance.
 */
package za.co.belvira.banking.mobile.overlay;

import com.codename1.ui.Label;
import com.codename1.ui.Button;
import com.codename1.ui.Container;
import com.codename1.ui.Dialog;
import com.codename1.ui.Image;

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
    private Dialog dialog;
    private Label messageLabel;
    private Label detailLabel;
    private LabelledProgressBar contentArea;
    /**
     * Guards show and close; true from a show until the matching close.
     */
    private boolean showing;
    /**
     * Notified after dismissal when the user presses cancel; may be null.
     */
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

    public synchronized void show(boolean cancellable, Listener callback, String message) {
        // A second show while visible leaves the existing message and callback unchanged.
        if (showing) {
            return;
        }

        Log2.trace(TAG, "display(text)");

        // Stop log-out counter
        LogoutWatchdog.INSTANCE.stop();

        showing = true;
        this.callback = callback;

        // This variant never builds the detail row.
        buildDialog(cancellable, false);
        messageLabel.setText(message);

        Log2.trace(TAG, "showing...");

        dialog.showPacked("Center", false);
        dialog.showModeless();
    }

    /**
     * Icon and details field are optional.
     *
     */
    public synchronized void show(boolean cancellable, Listener callback, String message, Image icon, String detail) {
        if (showing) {
            return;
        }

        Log2.trace(TAG, "display(text)");

        // The detail row exists only when an icon is given, so detail text without an icon is not
        // shown.
        boolean detailVisible = (icon != null);

        // Stop log-out counter
        LogoutWatchdog.INSTANCE.stop();

        showing = true;
        this.callback = callback;

        buildDialog(cancellable, detailVisible);

        if (detailVisible) {
            detailLabel.setText(detail);
            detailLabel.setIcon(icon);
            detailLabel.setTextPosition(2);
        }

        messageLabel.setText(message);
        messageLabel.setTextPosition(2);

        Log2.trace(TAG, "showing...");

        dialog.showPacked("Center", false);
        dialog.showModeless();
    }

    /**
     * Not synchronized. It does nothing while hidden, since contentArea is null after close.
     */
    public void updateProgress(String progress, float percentage) {
        if (isShowing()) {
            contentArea.setProgress(progress, percentage);
            dialog.revalidate();
            dialog.repaint();
        }
    }

    public synchronized void dismiss() {
        close(false);
    }

    /**
     * Does nothing when not showing, so repeated calls have no further effect.
     */
    public synchronized void close(boolean keepWatchdogStopped) {
        Log2.trace(TAG, "close...");

        if (showing) {
            if (!keepWatchdogStopped) {
                // Restart log-out counter
                LogoutWatchdog.INSTANCE.start();
            }

            dialog.dispose();

            // Dropped so the next show builds fresh components.
            contentArea = null;
            dialog = null;

            showing = false;
        }
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Stacks the detail row when iconSet, then the message, then the centred progress bar; the
     * cancel button goes below when cancellable.
     */
    private void buildDialog(boolean cancellable, boolean iconSet) {
        messageLabel = new Label();
        messageLabel.getAllStyles().setBgTransparency(4);
        contentArea = new LabelledProgressBar("", "Center");

        // Labels and progress bar stacked vertically
        Container panel = new Container();
        panel.setLayout(new com.codename1.ui.layouts.BoxLayout(2));

        if (iconSet) {
            detailLabel = new Label();
            detailLabel.getAllStyles().setBgTransparency(4);

            panel.addComponent(detailLabel);
        }

        Container centered = com.codename1.ui.layouts.BorderLayout.center(contentArea);

        panel.addComponent(messageLabel);
        panel.addComponent(centered);

        dialog = new Dialog();
        dialog.setFocusable(false);

        dialog.setLayout(new com.codename1.ui.layouts.BorderLayout());

        dialog.addComponent("Center", panel);

        if (cancellable) {
            dialog.addComponent("South", createCancelButton());
        }
    }

    private Button createCancelButton() {
        StyledButton cancelButton = new StyledButton(2, LanguageMessages.translate("mobile.cancel"));
        cancelButton.addActionListener(new com.codename1.ui.events.ActionListener() {
            @Override
            public void actionPerformed(com.codename1.ui.events.ActionEvent evt) {
                // The overlay is dismissed first, which restarts the watchdog, and only then does
                // the callback run.
                dismiss();

                if (callback != null) {
                    callback.onFinished();
                }
            }
        });

        return cancelButton;
    }
}
