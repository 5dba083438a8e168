package za.co.belvira.banking.mobile.singleton;

import java.util.Stack;

import za.co.belvira.banking.mobile.model.MenuStructure;
import za.co.belvira.log.Log2;

/**
 * Keeps the navigation history as two parallel stacks, menu ids and query strings, pushed and
 * popped together.
 */
public enum MenuNavigator {
	INSTANCE;

	private MenuStructure menuStructure;
	private String currentQueryString;

	private final String TAG = MenuNavigator.class.getSimpleName();
	private final Stack<String> idTrace = new Stack<>();
	private final Stack<String> qsTrace = new Stack<>();

	/**
	 * Sets the menu structure that will be used by this navigator instance.
	 *
	 * @param menuStructure The menu structure to navigate.
     */
	public void setMenuStructure(MenuStructure menuStructure) {
		this.menuStructure = menuStructure;
	}

	/**
	 * Retrieve the in-memory representation of the menu structure.
	 *
	 * @return The menu structure, or null if none was set.
     */
	public MenuStructure getMenuStructure() {
		return this.menuStructure;
	}

	/**
	 * Runs history object backwards. Runs back a number of steps that is specified by {@code amount}.
	 *
	 * idTrace maintains the history of menu structure id's that the user has traversed.
	 *
	 * @return The id that should be used to step back
     */
	public String stepBack(int amount) {

		Log2.trace(TAG, "Stepping back with amount: ", amount);

		while (amount > 0) {
			// Running out before amount is used up resets both stacks and returns root. For
			// example, two entries and amount 3 give "1".
			if (this.idTrace.isEmpty()) {
				Log2.warn(TAG, "idTrace is empty. Track of menus may be incorrect");
				clearTrace();
				//Root menu id
				return "1";
			}
			this.idTrace.pop();
			this.qsTrace.pop();
			--amount;
		}

		// The last query string left decides how the next push is joined.
		this.currentQueryString = null;
		for (String q : this.qsTrace) {
			if (q.length() != 0) {
				this.currentQueryString = q;
			}
		}

		String id;

		if (this.idTrace.isEmpty()) {
			Log2.trace(TAG, "Stepping back. idTrace is empty");
			clearTrace();
			id = "1";
		} else {
			Log2.trace(TAG, "Stepping back. returning idTrace: ", this.idTrace.peek());
			id = this.idTrace.peek();
		}

		return id;
	}

	/**
	 * Clears the contents of both idTrace and qsTrace.
     */
	public void clearTrace() {
		this.idTrace.clear();
		this.qsTrace.clear();
	}

	public void reset(){
		clearTrace();
		this.menuStructure = null;
	}

	/**
	 * Pushes the id onto the stack.
	 *
	 * @param id The id of the menu structure that shall be pushed to the stack.
	 * @param qs The query string pushed along with the id.
     */
	public void pushId(String id, String qs){

		if(qs == null) {
			qs = "";
		}

		// When no earlier query string is non-empty, a leading "&" is dropped. For example, "&a=1"
		// becomes "a=1".
		if(allEmpty(getQsTrace())){
			if(qs.startsWith("&")){
				qs = qs.substring(1);
			}
		} else{
			// "&" is added only when the last non-empty query string exists and does not end with
			// "&". For example, "a=1" then "b=2" gives "&b=2".
			if (!(this.currentQueryString == null || this.currentQueryString.endsWith("&"))) {
				if(!qs.startsWith("&")){
					qs = "&"+ qs;
				}
            }else{
				if(qs.startsWith("&")){
					qs = qs.substring(1);
				}
			}
		}

		// An empty query string is still pushed, but it does not replace currentQueryString.
		if(qs.length() != 0) {
			this.currentQueryString = qs;
		}

		Log2.trace(TAG, "Pushing id: ", id, " qs: ", qs);

		this.idTrace.push(id);
		this.qsTrace.push(qs);
	}

	private boolean allEmpty(String[] qs) {
		for(String q : qs){
			if(q.length() != 0){
				return false;
			}
		}

		return true;
	}

	public String[] getQsTrace(){
		return this.qsTrace.toArray(new String[this.qsTrace.size()]);
	}
}
