/*
 * Sends slip text to the printer and walks the user through connection and failure prompts. The
 * start method first calls the handler's onPrinterDone. It then either prompts to connect, reports
 * a printer fault, or prints. Results come back through onPrintResult: a successful initialise
 * re-enters start. A finished print, or the user declining any prompt, reports back through
 * onOutputFallback. Failures offer retries that loop back into initialise or start.
 */
package za.co.belvira.banking.mobile.output;

import za.co.belvira.banking.mobile.api.PrinterSupport;
import za.co.belvira.banking.mobile.localization.MessageBundleManager;
import za.co.belvira.banking.mobile.constants.OutputTarget;
import za.co.belvira.banking.mobile.ui.callback.OutputHandler;
import za.co.belvira.banking.mobile.overlay.NotificationDialog;
import za.co.belvira.banking.mobile.ui.util.DialogUtil;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.log.Log2;
import za.co.belvira.print.mobile.cn1.printer.PrintCallback;
import za.co.belvira.print.mobile.cn1.printer.PrintStatus;
import za.co.belvira.print.mobile.cn1.printer.types.PrintCommand;

/**
 * 
 * Handles sending the print command, which sends formatted slip to printer
 * for printing
 * 
 * 
 */
public class SlipPrinter implements PrintCallback {

	private static final String logTag = SlipPrinter.class.getSimpleName();
	private final OutputHandler output;
	private final String formattedText;

	/**
	 * Constructor for the SlipPrinter.
	 * 
	 * @param output
	 *            The output handler callback.
	 * @param text
	 *            The formatted slip text.
	 */
	public SlipPrinter(OutputHandler output, String text) {
		this.output = output;
		this.formattedText = formatText(text);
		Log2.trace(logTag, "Formatted text: ", formattedText);
	}

	private String formatText(String originalText) {
		String resultText = originalText;
		// The text must have at least two characters or charAt throws. When the second character
		// is a pipe, "1" is prefixed, so "A|x" becomes "1A|x", while "AB|x" is left unchanged.
		if (originalText.charAt(1) == '|') {
			resultText = "1" + originalText;
		}
		return resultText;
	}

	/**
	 * Starts the print process.
	 */
	public void start() {
		// This runs on every entry, including each retry through start, so the handler hears it
		// once per attempt.
		output.onPrinterDone(OutputTarget.OUTPUT_PRINTER);
		if (!PrinterSupport.isPrinterConnected()) {
			promptConnect();
		} else if (!PrinterSupport.isPrinterOk()) {
			// Notify the user of a problem printing
			DialogUtil.showError(PrinterSupport.getPrinterCantPrintError());
			// Reporting the fallback lets the handler go on to screen output or finish instead of
			// waiting for a print result.
			notifyDone();
		} else {
			doPrint();
		}
	}

	private void doPrint() {
		Log2.trace(logTag, "doPrint entered");
		PrinterSupport.printText(this, formattedText);
	}
	
	private void promptConnect() {
		Log2.trace(logTag, "doConnectPrinterAction");
		String messageTitle = MessageBundleManager.INSTANCE.getBundleName() == null ? "Printer Disconnected" : LanguageMessages
				.translate("mobile.printerNotConnected");
		String message = MessageBundleManager.INSTANCE.getBundleName() == null ? "Connect Printer" : LanguageMessages.translate("mobile.connectPrinerQuestion");
		NotificationDialog notificationDialog = new NotificationDialog(messageTitle, message, NotificationDialog.ButtonType.YES_NO_BUTTONS, false, null);
		notificationDialog.showDialog();
		if (notificationDialog.getResult().equals(NotificationDialog.DialogResult.YES)) {
			// Connecting happens through the initialise request. Its success re-enters start,
			// which checks connection and printer state again before printing.
			sendPrint();
		} else {
			notifyDone();
		}
	}

	private void sendPrint() {
		PrinterSupport.print(this);
	}
	
	private void promptRetry() {
		String messageTitle = MessageBundleManager.INSTANCE.getBundleName() == null ? "Printer Connection Failure" : LanguageMessages
				.translate("mobile.printerConnectionFailure");
		String message = MessageBundleManager.INSTANCE.getBundleName() == null ? "Retry?" : LanguageMessages.translate("mobile.retryQuestion");
		NotificationDialog notificationDialog = new NotificationDialog(messageTitle, message, NotificationDialog.ButtonType.YES_NO_BUTTONS, false, null);
		notificationDialog.showDialog();
		if (notificationDialog.getResult().equals(NotificationDialog.DialogResult.YES)) {
			sendPrint();
		} else {
			notifyDone();
		}
	}

	private void skipPrint() {
		notifyDone();
	}

	private void handlePrintFailure() {
		String messageTitle = MessageBundleManager.INSTANCE.getBundleName() == null ? "Printing failed" : LanguageMessages
				.translate("mobile.printingFailed");
		String message = MessageBundleManager.INSTANCE.getBundleName() == null ? "Retry?" : LanguageMessages.translate("mobile.retryQuestion");
		NotificationDialog notificationDialog = new NotificationDialog(messageTitle, message, NotificationDialog.ButtonType.YES_NO_BUTTONS, false, null);
		notificationDialog.showDialog();
		if (notificationDialog.getResult().equals(NotificationDialog.DialogResult.YES)) {
			// Retrying goes through start, so connection and printer state are re-checked before
			// the slip is sent again.
			start();
		} else {
			notifyDone();
		}
	}

	private void notifyDone() {
		// Notify the task that printing has finished
		output.onOutputFallback(OutputTarget.OUTPUT_PRINTER);
	}

	@Override
	public void onPrintResult(final PrintCommand command, final PrintStatus status) {
		if (command.equals(PrintCommand.INITIALISE)) {
			if (PrintStatus.SUCCESS.equals(status)) {
				start();
			} else {
				promptRetry();
			}

		} else if (command.equals(PrintCommand.PRINT_FORMATTED_SLIP)) {
			Log2.trace(logTag, "Print formatted slip. Status: ", status);
			if (PrintStatus.SUCCESS.equals(status)) {
				Log2.trace(logTag, "Print Success");
				// Success is reported through the same fallback call as a declined prompt, which
				// lets the handler continue to screen output after a printed slip.
				skipPrint();
			} else if (!PrintStatus.PRINTING.equals(status)) {
				Log2.trace(logTag, "Print Failure");
				handlePrintFailure();
			}
		}
	}
}
