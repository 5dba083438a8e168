/*
 * A dialog that shows a logout countdown driven by a PollingTask on its own thread, with a cancel
 * button. display starts a task only when none is running, then shows the dialog. The task reports
 * back through the TaskListener methods; onProgress and updateTime turn milliseconds into whole
 * seconds for the countdown view. Cancel stops the task, waits for its thread and restarts the
 * LogoutWatchdog. withAction clears the watchdog's logout state; on a false result it briefly
 * shows the ProgressOverlay on a background thread, then hides it and disconnects the printer.
 */
package za.co.belvira.banking.mobile.overlay;

import com.codename1.ui.Container;
import com.codename1.ui.Dialog;
import com.codename1.ui.Display;
import com.codename1.ui.Font;

import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.banking.mobile.logout.LogoutWatchdog;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.registration.listeners.TaskListener;
import za.co.belvira.banking.mobile.registration.task.PollingTask;
import za.co.belvira.banking.mobile.ui.components.StyledButton;
import za.co.belvira.banking.mobile.ui.overlay.content.LogoutDialog;
import za.co.belvira.banking.mobile.output.PrinterDisconnector;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.banking.mobile.util.StatusHelper;
import za.co.belvira.log.Log2;

public class CountdownDialog extends Dialog implements TaskListener {
    private static final String TAG = CountdownDialog.class.getSimpleName();
    /**
     * Renders the seconds; built in init and updated by both updateTime and onProgress.
     */
    private LogoutDialog countdownView;
    /**
     * Thread running countdownTask; joined when the countdown is cancelled.
     */
    private Thread timerThread;
    /**
     * Null until the first display; replaced only when it is null or cancelled.
     */
    private PollingTask countdownTask;
    private final int defaultSeconds = 50;
    /**
     * Start value for a new task; updateTime overwrites it with the latest remaining time.
     */
    private Long remainingMillis;
    /**
     * When false, the cancel button shows the literal Cancel instead of a translated label.
     */
    private boolean translated;

    public CountdownDialog(Long remainingMillis, String title, boolean translated) {
        super();

        this.remainingMillis = remainingMillis;
        this.translated = translated;

        init(title);
    }

    /**
     * Builds the content, footer and title bar; called once from the constructor.
     */
    private synchronized void init(String title) {
        countdownView = new LogoutDialog(this);
        countdownView.buildLayout();

        // Content area
        setLayout(new com.codename1.ui.layouts.BorderLayout());
        addComponent("Center", countdownView);

        // Footer
        buildFooter();

        focusScrolling = true;

        // Title bar
        getTitleComponent().setFocusable(false);
        getTitleComponent().setUIID("Title");
        // COLOUR_1 is read as a string and parsed, so it must hold a decimal integer or
        // Integer.parseInt throws NumberFormatException.
        getTitleComponent().getStyle().setBgColor(Integer.parseInt(Settings.INSTANCE.getString("COLOUR_1")));
        getTitleComponent().setText(title);

        Font uiManagerFont = Font.createSystemFont(getTitleStyle().getFont().getFace(), 1, 16);
        getTitleStyle().setFont(uiManagerFont);

        // On rotation the view recomputes its font.
        addOrientationListener(new com.codename1.ui.events.ActionListener() {
            @Override
            public void actionPerformed(com.codename1.ui.events.ActionEvent evt) {
                countdownView.refreshFont();
            }
        });

    }

    /**
     * Display the dialog and start the countdown if it is not already running.
     *
     */
    public void display() {
        // Start countdown runnable
        Log2.trace(TAG, "display: runnable: ", countdownTask);

        // Calling display again while the countdown runs only shows the dialog, so a second thread
        // is never started.
        if (countdownTask == null || countdownTask.isCancelled()) {
            // A new task begins from remainingMillis, which updateTime keeps at the last reported
            // value.
            countdownTask = new PollingTask(this, remainingMillis);
            timerThread = Display.getInstance().startThread(countdownTask, PollingTask.class.getSimpleName());
            timerThread.start();
        }

        // Display
        show();
    }

    public void updateTime(long milliseconds) {
        remainingMillis = milliseconds;

        // Integer division truncates, so 12,999 ms shows as 12 seconds.
        long remainingSecs = milliseconds / 1000;

        countdownView.updateCountdown(remainingSecs);
    }

    @Override
    protected com.codename1.ui.geom.Dimension calcPreferredSize() {
        return super.calcPreferredSize();
    }

    private void buildFooter() {
        // Close button
        Container buttonBar = createButtonBar(createCancelButton());

        addComponent("South", buttonBar);

        // Enforces a minimum bar height of 50.
        if (buttonBar.getPreferredH() < 50) {
            buttonBar.setPreferredH(50);
        }
    }

    private Container createButtonBar(StyledButton... buttons) {
        Container buttonBar = new Container();
        // One row with one column per button; here there is only the cancel button.
        buttonBar.setLayout(new com.codename1.ui.layouts.GridLayout(1, buttons.length));

        for (StyledButton button : buttons) {
            buttonBar.addComponent(button);
        }

        return buttonBar;
    }

    private StyledButton createCancelButton() {
        StyledButton cancel = new StyledButton(0, translated ? LanguageMessages.translate("mobile.cancel") : "Cancel");
        cancel.addActionListener(new com.codename1.ui.events.ActionListener() {
            @Override
            public void actionPerformed(com.codename1.ui.events.ActionEvent evt) {
                stopCountdown();
            }
        });

        return cancel;
    }

    private void stopCountdown() {
        // Interrupt countdown thread
        countdownTask.cancel();

        try {
            // join blocks until the countdown thread ends, so the watchdog restarts only after the
            // task has stopped. An exception from join is logged, and the restart still happens.
            timerThread.join();
        } catch (Exception e) {
            Log2.logError(TAG, e, "Join error on countdown thread");
        }

        LogoutWatchdog.INSTANCE.start();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(ServiceResponse response, float progress) {
        // The response content must be a Long holding the remaining milliseconds; for example,
        // 45,500 becomes 45 seconds.
        long remainingMillis = (long) response.getContent();
        long remainingSecs = remainingMillis / 1000;

        countdownView.updateCountdown(remainingSecs);
    }

    @Override
    public void withAction(ServiceResponse response) {
        // The watchdog's last logout time and countdown are cleared before the result is examined.
        LogoutWatchdog.INSTANCE.setLastLogoutTime(-1L);
        LogoutWatchdog.INSTANCE.cancelCountdown();

        // The content must be a Boolean; a true result needs nothing further here.
        boolean success = (boolean) response.getContent();

        if (!success) {
            // Show the progress overlay briefly, then hide it and disconnect the printer
            class DisposeWaiter implements Runnable {
                private final TaskListener listener;

                public DisposeWaiter(TaskListener listener) {
                    super();

                    this.listener = listener;
                }

                @Override
                public void run() {
                    listener.onStart();

                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {
                        Log2.logError(TAG, e, "Sleep error");
                    }

                    ServiceResponse status = StatusHelper.createStatus("Success");

                    listener.withAction(status);
                }
            }

            // Shows the progress overlay on start; on completion it hides the overlay and
            // disconnects the printer.
            class DisposeListener implements TaskListener {
                @Override
                public void onStart() {
                    ProgressOverlay.getInstance().show();
                }

                @Override
                public void onProgress(ServiceResponse response, float progress) {
                }

                @Override
                public void withAction(ServiceResponse response) {
                    ProgressOverlay.getInstance().hide();

                    PrinterDisconnector.disconnectPrinter();
                }
            }

            // Started on a separate thread so the 500 ms sleep does not block the caller.
            Display.getInstance().startThread(new DisposeWaiter(new DisposeListener()), "Countdown dispose wait").start();
        }
    }
}
