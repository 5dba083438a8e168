/*
 * Offers to connect the printer and then rebuilds a screen structure. The static entry point
 * checks that a printer name is stored, printing is enabled and the device is supported. If so it
 * asks the user; otherwise it goes straight to finishSession. Accepting sends an initialise
 * request with this instance as callback, and each failed initialise result offers a retry until
 * success or refusal. Declining, success and any exception during the checks all end in
 * finishSession.
 */
package za.co.belvira.banking.mobile.output;

import za.co.belvira.banking.mobile.api.PrinterSupport;
import za.co.belvira.banking.mobile.localization.MessageBundleManager;
import za.co.belvira.banking.mobile.singleton.CurrentView;
import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.banking.mobile.overlay.NotificationDialog;
import za.co.belvira.banking.mobile.overlay.ProgressOverlay;
import za.co.belvira.banking.mobile.screens.DynamicStructure;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.device.DeviceInfo;
import za.co.belvira.log.Log2;
import za.co.belvira.print.mobile.cn1.printer.PrintCallback;
import za.co.belvira.print.mobile.cn1.printer.PrintStatus;
import za.co.belvira.print.mobile.cn1.printer.types.PrintCommand;

/**
 * 
 * Handles printer connection actions.
 * 
 */
public class PrinterConnector implements PrintCallback {

	private static final String logTag = PrinterConnector.class.getSimpleName();

	/**
	* Handles printer connection actions.
	*/
	public static synchronized void connectPrinter() {
		PrinterConnector processor = new PrinterConnector();
		try {
			// PRINT_ENABLED must be stored as Boolean TRUE. A missing value or false fails the
			// check, while a value of another type throws ClassCastException and lands in the
			// catch below.
			if (Storage.INSTANCE.hasValue("PRINTER_NAME") &&
					Boolean.TRUE.equals((Boolean)Storage.INSTANCE.loadValue("PRINT_ENABLED")) &&
					DeviceInfo.getInstance().isSupported()) {
				processor.promptConnect();
			} else {
				processor.finishSession();
			}
		} catch (Exception e) {
			Log2.trace(logTag, e, "Failed to do printer disconnect");
			processor.finishSession();
		}
		
	}

	private void promptConnect() {
		Log2.trace(logTag, "doConnectPrinterAction");
		String messageTitle = MessageBundleManager.INSTANCE.getBundleName() == null ? "Printer Disconnected" : LanguageMessages
				.translate("mobile.printerNotConnected");
		String message = MessageBundleManager.INSTANCE.getBundleName() == null ? "Connect Printer" : LanguageMessages.translate("mobile.connectPrinerQuestion");
		NotificationDialog notificationDialog = new NotificationDialog(messageTitle, message, NotificationDialog.ButtonType.YES_NO_BUTTONS, false, null);
		notificationDialog.showDialog();
		if (notificationDialog.getResult().equals(NotificationDialog.DialogResult.YES)) {
			initialisePrinter();
		} else {
			finishSession();
		}
	}

	private void initialisePrinter() {
		ProgressOverlay.getInstance().showMessage(LanguageMessages.translate("mobile.pleaseWait"));
		// The result arrives later through onPrintResult. The overlay shown just before stays up
		// until then.
		PrinterSupport.print(this);
	}

	@Override
	public void onPrintResult(final PrintCommand command, final PrintStatus status) {
		// Only results for the initialise command are acted on; results for any other command are
		// ignored here.
		if (command.equals(PrintCommand.INITIALISE)) {
			ProgressOverlay.getInstance().hide();
			if (PrintStatus.SUCCESS.equals(status)) {
				finishSession();
				
			} else {
				promptRetry();
			}
		}

	}
	
	private void promptRetry() {
		String messageTitle = MessageBundleManager.INSTANCE.getBundleName() == null ? "Printer Connection Failure" : LanguageMessages
				.translate("mobile.printerConnectionFailure");
		String message = MessageBundleManager.INSTANCE.getBundleName() == null ? "Retry?" : LanguageMessages.translate("mobile.retryQuestion");
		NotificationDialog notificationDialog = new NotificationDialog(messageTitle, message, NotificationDialog.ButtonType.YES_NO_BUTTONS, false, null);
		notificationDialog.showDialog();
		// Yes repeats initialisation, so retries continue until the printer initialises or the
		// user answers no.
		if (notificationDialog.getResult().equals(NotificationDialog.DialogResult.YES)) {
			initialisePrinter();
		} else {
			finishSession();
		}
	}
	
	/**
	 * Called from the entry point, from both dialogs and from the print callback, so it runs on
	 * whatever thread the caller is on. The work itself is moved off that thread.
	 */
	private void finishSession() {
		// Refreshes the current view and rebuilds the home structure on a separate thread
		new Thread(new Runnable() {
			@Override
			public void run() {
				// CurrentView may hold no view, in which case only the structure is built.
				if (CurrentView.INSTANCE.getView() != null) {
					CurrentView.INSTANCE.getView().refreshView();
				}
				new DynamicStructure("1").buildScreen(false);
			}
		}).start();
	}
	
}
