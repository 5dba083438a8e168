package za.co.belvira.banking.mobile.ui.callback;

/**
 * 
 * Notified when output processing starts and ends.
 *
 */
public interface OutputListener {
	/**
	 * onShow is called when output processing starts, and onHide once the screen fallback is
	 * reached.
	 */
	public void onShow();
	public void onHide();
}
