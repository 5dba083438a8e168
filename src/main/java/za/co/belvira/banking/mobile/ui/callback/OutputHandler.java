package za.co.belvira.banking.mobile.ui.callback;

import za.co.belvira.banking.mobile.constants.OutputTarget;

/**
 * 
 * Interface output callback.
 * 
 */
public interface OutputHandler {

	/**
	 * Output to the given target is starting.
	 * 
	 * @param target The output target.
	 */
	void onPrinterDone(OutputTarget target);

	/**
	 * Output wants to fall back to the next output type.
	 * 
	 * @param currentTarget The current output target.
	 */
	void onOutputFallback(OutputTarget currentTarget);
}
