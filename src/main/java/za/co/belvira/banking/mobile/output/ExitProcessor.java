/*
 * Shuts the application down, first disconnecting the printer when one is connected. The static
 * exit method builds an instance whose constructor starts the disconnect. The instance then serves
 * as the print callback, and its result handler either closes the app or, after a failed
 * disconnect, asks the user whether to try again.
 */
package za.co.belvira.banking.mobile.output;

import za.co.belvira.banking.mobile.api.PrinterSupport;
import za.co.belvira.banking.mobile.localization.MessageBundleManager;
import za.co.belvira.banking.mobile.overlay.NotificationDialog;
import za.co.belvira.banking.mobile.overlay.ProgressOverlay;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.log.Log2;
import za.co.belvira.print.mobile.cn1.printer.PrintCallback;
import za.co.belvira.print.mobile.cn1.printer.PrintStatus;
import za.co.belvira.print.mobile.cn1.printer.types.PrintCommand;

/**
 * 
 * Disconnects the printer, if connected, and closes the application.
 * 
 */
public class ExitProcessor implements PrintCallback {

	private static final String logTag = ExitProcessor.class.getSimpleName();

	/**
	* Starts the exit process.
	*/
	public static void exit() {
		Log2.trace(logTag, "exit called");
		// The instance is not kept here. It stays reachable only as the callback handed to the
		// printer support, whose result decides when the app closes.
		new ExitProcessor();
	}

	/**
	 * Default constructor.
	 */
	private ExitProcessor() {
		super();
		Log2.trace(logTag, "ExitProcessor");
		disconnectPrinter();
	}

	private void disconnectPrinter() {
		Log2.trace(logTag, "disconnectPrinter");
		if (!PrinterSupport.isPrinterConnected()) {
			closeApp();
		} else {
			ProgressOverlay.getInstance().dismiss();
			PrinterSupport.disconnectPrinter(this);
		}

	}

	private void closeApp() {
		com.codename1.ui.Display.getInstance().exitApplication();
	}

	@Override
	public void onPrintResult(final PrintCommand command, final PrintStatus status) {

		ProgressOverlay.getInstance().hide();
		if (!status.equals(PrintStatus.SUCCESS)) {
			// With no message bundle loaded, the dialog falls back to fixed English text instead
			// of a translation.
			String messageTitle = MessageBundleManager.INSTANCE.getBundleName() == null ? "Error" : LanguageMessages.translate("mobile.error");
			String message = MessageBundleManager.INSTANCE.getBundleName() == null ? "Error" : LanguageMessages.translate("mobile.printerFailedRetry");
			NotificationDialog notificationDialog = new NotificationDialog(messageTitle, message, NotificationDialog.ButtonType.YES_NO_BUTTONS, false, null);
			notificationDialog.showDialog();
			// Yes loops back into another disconnect attempt, so the user can retry any number of
			// times. Any other answer closes the app anyway.
			if (notificationDialog.getResult().equals(NotificationDialog.DialogResult.YES)) {
				disconnectPrinter();
			} else {
				closeApp();
			}
		} else {
			closeApp();
		}
	}
}
