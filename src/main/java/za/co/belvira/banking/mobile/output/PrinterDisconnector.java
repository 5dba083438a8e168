/*
 * Disconnects the printer and resets the app to the login screen. When printer support reports a
 * printer available, the disconnect is started with a fresh instance as callback, and the reset
 * happens in its result handler whatever the status. Otherwise, or if starting the disconnect
 * throws, the reset runs at once.
 */
package za.co.belvira.banking.mobile.output;

import com.codename1.ui.Form;

import za.co.belvira.banking.mobile.api.PrinterSupport;
import za.co.belvira.banking.mobile.singleton.CurrentView;
import za.co.belvira.banking.mobile.singleton.MenuNavigator;
import za.co.belvira.banking.mobile.singleton.ServiceRegistry;
import za.co.belvira.banking.mobile.screens.LoginScreen;
import za.co.belvira.log.Log2;
import za.co.belvira.print.mobile.cn1.printer.PrintCallback;
import za.co.belvira.print.mobile.cn1.printer.PrintStatus;
import za.co.belvira.print.mobile.cn1.printer.types.PrintCommand;

/**
 * 
 * Handles exit actions.
 * 
 */
public class PrinterDisconnector implements PrintCallback {

	private static final String logTag = PrinterDisconnector.class.getSimpleName();

	/**
	* Handles exit actions.
	*/
	public static synchronized void disconnectPrinter() {
		if (PrinterSupport.isPrinterAvailable()) {
			try {
				PrinterSupport.disconnectPrinter(new PrinterDisconnector());
			} catch (Exception e) {
				Log2.trace(logTag, e, "Failed to do printer disconnect");
				resetAll();
			}
		} else {
			resetAll();
		}
	}

	private static void clearSessionState() {
		MenuNavigator.INSTANCE.reset();
		ServiceRegistry.INSTANCE.unregisterDefaults();
		CurrentView.INSTANCE.clearView();
		ServiceRegistry.INSTANCE.setLoading(false);
	}
	
	private static void returnToHome() {
		LoginScreen loginScreen = new LoginScreen();
		// The current form is captured before the login screen is shown, so it is the old form
		// that gets emptied afterwards.
		Form mainForm = com.codename1.ui.Display.getInstance().getCurrent();
		loginScreen.onShow(true);

		if (mainForm != null) {
			mainForm.removeAll();
		}
	}
	
	/**
	 * The login screen is shown first and session state is cleared only afterwards.
	 */
	private static void resetAll() {
		returnToHome();
		clearSessionState();
	}

	@Override
	public void onPrintResult(final PrintCommand command, final PrintStatus status) {
		resetAll();
	}
}
