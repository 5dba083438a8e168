/*
 * Shows the stored text in a success dialog and calls the output handler twice with the screen
 * target: onPrinterDone before the dialog and onOutputFallback after the dialog call returns. When
 * the action failed, the first "DISPLAY:" marker is removed from the text first.
 */
package za.co.belvira.banking.mobile.output;

import com.codename1.ui.Display;

import za.co.belvira.banking.mobile.constants.OutputTarget;
import za.co.belvira.banking.mobile.ui.callback.OutputHandler;
import za.co.belvira.banking.mobile.ui.util.DialogUtil;
import za.co.belvira.banking.mobile.util.StringUtils;

public class OutputMessage {

	private static final String tag = OutputMessage.class.getSimpleName();
	
	private final OutputHandler navigator;

	private final String text;
	
	public OutputMessage(OutputHandler navigator, String text) {
		
		this.navigator = navigator;
		
		this.text = text;
	}
	
	public void show(boolean actionSuccessful, String title) {
		
		navigator.onPrinterDone(OutputTarget.OUTPUT_SCREEN);
		
		String dialogText = text;
		
		if (!actionSuccessful) {
			
			dialogText = StringUtils.replaceFirst(text, "DISPLAY:", "");
		}
		
		Display.getInstance().getCurrent().repaint();

		// A title such as "abc:def" passes only "abc" as the title key, cut at the first colon; a
		// title without a colon passes unchanged.
		if (StringUtils.contains(title, ":")) {
		
			DialogUtil.showSuccessWithTitleKey(dialogText, true, title.substring(0, title.indexOf(":", 0)));
		} else {
			
			DialogUtil.showSuccessWithTitleKey(dialogText, true, title);
		}
		
		navigator.onOutputFallback(OutputTarget.OUTPUT_SCREEN);
	}
}
