/*
 * Single shared instance holding one form flow: form id and name, parameters, return and current
 * targets, named boolean flags, and active, paused, dirty and ready markers. initFlow fills the
 * form data and activate marks it active. reset clears the flow fields but keeps flags and the
 * return target. No method sets paused or dirty to true.
 */
package za.co.belvira.banking.mobile.singleton;

import java.util.HashMap;

/**
 * Holds application state that is shared across screens.
 *
 * This singleton class gets updated from a certain screen and then used by
 * other screens that need access to this state.
 *
 */
public enum AppState {
	INSTANCE;

	private static final String TAG = AppState.class.getSimpleName();
	private String formId;
	private String formName;
	private String returnTarget;

	private String currentTarget;

	private HashMap<String,Object> params = new HashMap<>();

	private HashMap<String, Boolean> flags = new HashMap<>();

	private boolean active = false;
	private boolean paused = false;
	private boolean dirty = false;

	private boolean ready = false;

	public void initFlow(String formId, String formName, HashMap<String, Object> params){
		this.formId = formId;
		this.formName = formName;
		// The map is stored by reference, so later changes the caller makes show up in getParams.
		this.params = params;
	}

	public void activate(){
		this.active = true;
	}

	public void setReturnTarget(String returnTarget){
		this.returnTarget = returnTarget;
	}

	public String getReturnTarget(){
		return this.returnTarget;
	}

	public boolean isFlagSet(String flag){
		// A flag that was never set reads as false, the same as one set to false.
		if (flags.containsKey(flag) && flags.get(flag) == true){
			return true;
		}

		return false;
	}

	public void setFlag(String flag, boolean state) {
		flags.put(flag, state);
	}

	public void reset(){
		this.active = false;
		// formId becomes "" while formName becomes null, so the two read differently after a
		// reset.
		this.formId = "";
		this.formName = null;
		this.params = new HashMap<>();
		this.paused = false;
		this.dirty = false;
		this.ready = false;
		this.currentTarget = "";
	}

	public boolean isActive(){
		return this.active ;
	}


	public HashMap getParams(){
		return this.params;
	}

	public void setParams(HashMap<String, Object> params){
		this.params = params;
	}

	public boolean isPaused(){
		return paused;
	}

	public void setReady(Boolean ready){
		this.ready = ready;
	}

	public boolean isReady(){
		return ready;
	}

	public void setCurrentTarget(String currentTarget) {
		this.currentTarget = currentTarget;
	}
	public String getCurrentTarget(){
		return this.currentTarget;
	}
}
