package za.co.belvira.banking.mobile.output;

import java.util.Map;

import za.co.belvira.banking.mobile.exception.InvalidFormatException;
import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.banking.mobile.formatter.FormatterTemplateBundle;
import za.co.belvira.banking.mobile.constants.OutputTarget;
import za.co.belvira.banking.mobile.ui.callback.OutputHandler;
import za.co.belvira.banking.mobile.ui.callback.OutputListener;
import za.co.belvira.banking.mobile.overlay.ProgressOverlay;
import za.co.belvira.banking.mobile.util.StringUtils;
import za.co.belvira.log.Log2;
import za.co.belvira.sdk.template.TemplateParser;

/**
 * 
 * Handles printer output.
 * 
 */
public class PrintOutput implements OutputHandler {

	private static final String logTag = PrintOutput.class.getSimpleName();

	private final OutputListener listener;
	private boolean pipeFormatted;
	private String text;
	/**
	 * Bit flags: 4 asks for printing and 2 asks for display, so 6 asks for both.
	 */
	private int flags;
	private String triggerCode;
	private FormatterTemplateBundle transaction;
	private  Map<String, Object> dataMap;
	private final boolean printEnabled;
	
	/**
	 * Default constructor.
	 * 
	 * @param listener
	 *            The listener for dialog callbacks.
	 */
	public PrintOutput(OutputListener listener) {
		super();
		this.listener = listener;
		// If PRINT_ENABLED is absent, printing is off. If present, it must hold a Boolean.
		if (!Storage.INSTANCE.hasValue("PRINT_ENABLED")){
			this.printEnabled = false;
		}else {
			this.printEnabled = (Boolean) Storage.INSTANCE.loadValue("PRINT_ENABLED");
		}
		
		
	}

	/**
	 * Print slip
	 * 
	 * @param dataMap
	 *            The values for the templates.
	 * @param transaction
	 *            The formatter templates.
	 * @param triggerCode
	 *            The trigger code.
	 */
	public synchronized void printTransaction(Map<String, Object> dataMap, FormatterTemplateBundle transaction,  String triggerCode) {
		processTransactionOutput(dataMap, transaction, triggerCode, 6);
	}

	/**
	 * Process the transaction output with only the print flag set.
	 * 
	 * @param dataMap
	 *            The values for the templates.
	 * @param transaction
	 *            The formatter templates.
	 * @param triggerCode
	 *            The trigger code.
	 */
	public synchronized void displayTransaction(Map<String, Object> dataMap, FormatterTemplateBundle transaction, String triggerCode) {
		// Flags 4 request printing only, so with no printer output the result goes straight to the
		// screen fallback.
		processTransactionOutput(dataMap, transaction, triggerCode, 4);
	}
	

	/**
	 * Print slip
	 * 
	 * @param text
	 *            The text.
	 * @param triggerCode
	 *            The trigger code.
	 */
	public synchronized void printText(String text, String triggerCode) {
		processOutput(text, triggerCode, 6);
	}

	/**
	 * Process and display the output.
	 * 
	 * @param text
	 *            The text.
	 * @param triggerCode
	 *            The trigger code.
	 * @param flags
	 *            Output flags: 4 requests printing, 2 requests display.
	 */
	public synchronized void processOutput(String text, String triggerCode, int flags) {
		Log2.trace(logTag, "processOutput entered, text: ", text);
		listener.onShow();
		this.text = text;
		this.flags = flags;
		this.triggerCode = triggerCode;
		// Plain text is printed only when it looks like a slip. Otherwise it falls back towards
		// display.
		pipeFormatted = isSlipText();
		if (shouldPrint()) {
			SlipPrinter printer = new SlipPrinter(this, text);
			printer.start();
		} else {
			onOutputFallback(OutputTarget.OUTPUT_PRINTER);
		}
	}

	/**
	 * Renders the printer template into the pipe text and prints it.
	 * 
	 * @param dataMap
	 * 			Map of values to be displayed. Populated in the pipeline bundle.
	 * @param transaction
	 * 			The formatter templates.
	 * @param triggerCode
	 * 			The trigger code.
	 * @param flags
	 * 			Output flags: 4 requests printing, 2 requests display.
	 */
	public synchronized void processTransactionOutput(Map<String, Object> dataMap, FormatterTemplateBundle transaction,  String triggerCode, int flags) {
		Log2.trace(logTag, "processOutput entered, transactionTypeCode: ", transaction.getTransactionTypeCode() + " and productTypeCode: ", transaction.getProductTypeCode());
		listener.onShow();
		this.dataMap = dataMap;
		this.transaction = transaction;
		this.flags = flags;
		this.triggerCode = triggerCode;
		// Template output is always treated as slip-formatted.
		pipeFormatted = true;
		if (shouldPrint()) {
			String formatterTemplate = transaction.getFormatterTemplates().get(OutputTarget.OUTPUT_PRINTER);
	        Log2.trace(logTag, "Printer: dataMap size: ", dataMap.size(), " formatterTemplate: ", formatterTemplate);
			TemplateParser triplesTemplate = new TemplateParser(dataMap,formatterTemplate);
			try {
				// The rendered printer text is kept in text, so a later display fallback shows
				// that same text rather than the screen template.
				text = triplesTemplate.render();
			} catch (InvalidFormatException e) {
				Log2.logError(logTag, e, "Formatting template error");
				onOutputFallback(OutputTarget.OUTPUT_PRINTER);
				return;
			}
			Log2.trace(logTag, "Printer output pipe string: ", text);
			SlipPrinter printer = new SlipPrinter(this, text);
			printer.start();
		} else {
			onOutputFallback(OutputTarget.OUTPUT_PRINTER);
		}
	}

	
	
	/**
	 * Printing needs flag 4, slip-formatted text and printing enabled in storage.
	 */
	private boolean shouldPrint() {
		return ((flags & 4) != 0) && pipeFormatted && printEnabled;
	}

	private boolean shouldDisplay() {
		return (flags & 2) != 0;
	}

	/**
	 * Finds out if the text being processed is formatted, i.e., is a slip to be
	 * printed.
	 * 
	 * @return True if the text is formatted, false otherwise.
	 */
	private boolean isSlipText() {
		// A slip contains "|" and does not start with "DISPLAY:". For example "1|A" counts as a
		// slip and "DISPLAY:1|A" does not.
		return StringUtils.contains(text, "|") && !StringUtils.startsWith(text, "DISPLAY:");
	}

	@Override
	public void onPrinterDone(OutputTarget target) {
		switch (target) {
			case OUTPUT_PRINTER:
				ProgressOverlay.getInstance().dismiss();
				break;
	
			default:
				break;
		}
	}

	@Override
	public void onOutputFallback(OutputTarget target) {
		switch (target) {
			case OUTPUT_PRINTER:
				ProgressOverlay.getInstance().hide();
				if (shouldDisplay()) {
					String displayText = text;
					// text is null only on the template path when nothing has been rendered yet,
					// so the screen template is rendered here.
					if (displayText == null){
						TemplateParser displayTemplate = new TemplateParser(dataMap,transaction.getFormatterTemplates().get(OutputTarget.OUTPUT_SCREEN));
						try {
							displayText = displayTemplate.render();
						} catch (InvalidFormatException e) {
							Log2.logError(logTag, e, "Formatting template error");
							onOutputFallback(OutputTarget.OUTPUT_SCREEN);
							// After a render failure the OUTPUT_SCREEN fallback has already run,
							// so breaking here skips showing the message.
							break;
						}
					}
					OutputMessage message = new OutputMessage(this, displayText);
					message.show(pipeFormatted, triggerCode);
				} else {
					onOutputFallback(OutputTarget.OUTPUT_SCREEN);
				}
				break;
	
			case OUTPUT_SCREEN:
				// The screen fallback is the end of the chain, where the listener is told output
				// has finished.
				listener.onHide();
				break;
	
			default:
				break;
		}
	}
}
