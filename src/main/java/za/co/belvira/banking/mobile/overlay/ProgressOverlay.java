/*
 * A single shared dialog with a spinner beside a message and an optional cancel button. Every show
 * variant ends in showWithMessage, which ignores the call while already showing. Otherwise it
 * stops the LogoutWatchdog, builds a fresh dialog, starts the spinner and waits 200 ms before
 * showing the dialog modeless. hide and dismiss both reach close(false), which disposes the
 * dialog, stops the spinner, restarts the watchdog and repaints the current form.
 */
package za.co.belvira.banking.mobile.overlay;

import com.codename1.ui.Label;
import com.codename1.ui.Container;
import com.codename1.ui.Dialog;
import com.codename1.ui.Display;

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
    private Label messageLabel;
    private Dialog dialog;
    /**
     * True from showWithMessage until close; prevents a second dialog from stacking on the first.
     */
    private boolean showing;
    /**
     * Notified after hide when cancel is pressed; may be null.
     */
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
        // Not cancellable, no callback, and the translated please-wait message.
        show(false, null);
    }

    public synchronized void showMessage(String message) {
        showWithMessage(false, null, message);
    }

    public synchronized void show(boolean cancellable, Listener callback) {
        showWithMessage(cancellable, callback, LanguageMessages.translate("mobile.pleaseWait"));
    }

    public synchronized void showWithMessage(boolean cancellable, Listener callback, String message) {
        // Repeated calls while showing keep the first message and callback.
        if (showing) {
            return;
        }

        Log2.trace(TAG, "display(text)");

        // Stop log-out counter
        LogoutWatchdog.INSTANCE.stop();

        showing = true;
        this.callback = callback;

        buildDialog(cancellable);

        messageLabel.setText(message);

        // Start the spinner and give the UI a moment before showing
        spinner.start();

        // The delay runs while this instance's lock is held, so a hide from another thread waits
        // until the dialog is shown.
        ScreenLayout.delay(200L);

        Log2.trace(TAG, "showing...");

        dialog.showPacked("Center", false);
        dialog.showModeless();

        // When a form is current, it is revalidated and repainted with the overlay in place.
        if (Display.getInstance().getCurrent() != null) {
            Display.getInstance().getCurrent().revalidate();
            Display.getInstance().getCurrent().repaint();
        }
    }

    public synchronized void hide() {
        close(false);
    }

    public synchronized void dismiss() {
        hide();
    }

    public synchronized void close(boolean keepWatchdogStopped) {
        Log2.trace(TAG, "close...");

        // Does nothing when not showing.
        if (showing) {
            if (!keepWatchdogStopped) {
                // Restart log-out counter
                LogoutWatchdog.INSTANCE.start();
            }

            // The spinner is stopped after the dialog is disposed; the next show builds a new one.
            dialog.dispose();
            spinner.stop();

            dialog = null;

            showing = false;

            if (Display.getInstance().getCurrent() != null) {
                Display.getInstance().getCurrent().revalidate();
                Display.getInstance().getCurrent().repaint();
            }
        }
    }

    public boolean isShowing() {
        return showing;
    }

    private void buildDialog(boolean cancellable) {
        dialog = new Dialog();
        messageLabel = new Label();
        // The spinner is bound to this dialog, so each build gets its own.
        spinner = new LoaderAnimation(dialog);

        dialog.setFocusable(false);

        dialog.setLayout(new com.codename1.ui.layouts.BorderLayout());

        Container contentArea = new Container();
        contentArea.setLayout(new com.codename1.ui.layouts.BorderLayout());
        contentArea.addComponent("West", spinner);
        contentArea.addComponent("Center", messageLabel);

        if (cancellable) {
            dialog.addComponent("South", createCancelButton());
        }

        dialog.addComponent("Center", contentArea);
    }

    private StyledButton createCancelButton() {
        StyledButton cancel = new StyledButton(2, LanguageMessages.translate("mobile.cancel"));
        cancel.addActionListener(new com.codename1.ui.events.ActionListener() {
            @Override
            public void actionPerformed(com.codename1.ui.events.ActionEvent evt) {
                // Hides first, which restarts the watchdog, then notifies the callback.
                hide();

                if (callback != null) {
                    callback.onFinished();
                }
            }
        });

        return cancel;
    }
}
