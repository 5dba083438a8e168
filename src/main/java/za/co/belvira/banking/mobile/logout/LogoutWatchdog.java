/*
 * Runs a logout timer for the session as a single enum instance that listens to a LogoutTimerTask.
 * start launches the task on a Display thread, ping resets it and stop halts it. The task reports
 * the remaining time through onProgress and calls withAction when it finishes, which clears the
 * initiated flag, records the logout time and shows a countdown dialog.
 */
package za.co.belvira.banking.mobile.logout;

import com.codename1.ui.Display;

import za.co.belvira.banking.mobile.singleton.ServiceRegistry;
import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.banking.mobile.registration.listeners.TaskListener;
import za.co.belvira.banking.mobile.overlay.CountdownDialog;
import za.co.belvira.banking.mobile.registration.task.LogoutTimerTask;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.log.Log2;

public enum LogoutWatchdog implements TaskListener {

    INSTANCE;

    private final String tag = LogoutWatchdog.class.getSimpleName();

    private LogoutTimerTask watchdogTask;
    private Thread watchdogThread;
    private long remainingTime;
    private long lastLogoutTime;
    private boolean initiated;
    private CountdownDialog countdownTimer;
    private boolean countdownCancelled = false;

    /**
     * Gracefully starts the watchdogTask thread.
     */
	public void start(){
        Log2.trace(tag, "start entered");

        // Both times are cleared on every call, even when the start is refused or a timer is
        // already running.
        remainingTime = -1;
        lastLogoutTime = -1;

        if(initiated)
        {
            Log2.trace(tag, "already initiated");
        }
		else if(!ServiceRegistry.INSTANCE.isLoading())
        {
            Log2.trace(tag, "Denied starting of logoutWatchdog: not logged in");
        }
		else{
			// A previous thread that is still alive is joined, which blocks this call until that
			// task returns.
			if (watchdogThread != null) {
				if (watchdogThread.isAlive()) {
					try{ watchdogThread.join(); }catch (Exception e){ Log2.logError(tag, e, "Thread interrupt on logout watchdog"); }
				}
			}

            watchdogTask = new LogoutTimerTask(this);
            watchdogThread = Display.getInstance().startThread(watchdogTask, LogoutWatchdog.class.getSimpleName());
            watchdogThread.start();

            initiated = true;
		}
	}

    /**
     * Stops the watchdog thread
     */
	public void stop(){
        Log2.trace(tag, "stop entered");

        // The thread is not joined here; a later start joins it if it is still alive.
        initiated = false;

        if(watchdogTask != null){
            watchdogTask.stop();
        }
	}

	/**
	 * Resets the watchdogTask timer task.
	 */
	public void ping(){
		Log2.trace(tag, "ping entered");

        // Pings made before start, after stop or after the timer has expired do nothing.
        if(initiated)
            watchdogTask.reset();
    }

    public boolean isInitiated(){
		return initiated;
	}

    @Override
    @Deprecated
    public void onStart() {

    }

    @Override
    public void onProgress(ServiceResponse response, float progress) {
        // The task's progress content is the remaining time as a Long.
        remainingTime = (Long) response.getContent();
    }

    public long getRemainingTime(){
        return remainingTime;
    }

    public long getLastLogoutTime(){
        return lastLogoutTime;
    }

    public void setLastLogoutTime(long lastLogoutTime){
        this.lastLogoutTime = lastLogoutTime;
    }


    /**
     * Marks the dialog as cancelled so the next withAction builds a fresh dialog instead of
     * updating this one.
     */
    public void cancelCountdown() {
        countdownTimer.dispose();
        countdownCancelled = true;
    }

    @Override
    public void withAction(ServiceResponse response) {
        Log2.trace(tag, "LogoutWatchdog complete. Reponse: ", response);

        remainingTime = -1;

        // The LOGOUT_COUNTDOWN setting is the default; a Long in the response content overrides
        // it.
        long countdownMillis = Settings.INSTANCE.getLong("LOGOUT_COUNTDOWN");

        if(response.getContent() != null)
            countdownMillis = (Long) response.getContent();

        initiated = false;
        lastLogoutTime = System.currentTimeMillis();

        if(countdownTimer == null || countdownCancelled) {
            countdownCancelled = false;
            countdownTimer = new CountdownDialog(countdownMillis, LanguageMessages.translate("mobile.logout"), true);
        }
        else {
            countdownTimer.updateTime(countdownMillis);
        }

        countdownTimer.display();
    }
}
