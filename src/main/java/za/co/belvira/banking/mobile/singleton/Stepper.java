/*
 * Shared state for a multi-step flow: a stack of step ids, a count of pushed steps, a total, a
 * parent step count and the current step id. pushStep adds an id and raises the count.
 * setActive(false) removes each pushed step's action from the menu structure's action list, then
 * empties the stack and zeroes the count. MenuNavigator must therefore hold a menu structure
 * before deactivating.
 */
package za.co.belvira.banking.mobile.singleton;

import java.util.Stack;

import za.co.belvira.banking.mobile.model.Action;
import za.co.belvira.log.Log2;

public enum Stepper {
	INSTANCE;

	public final String stepLabelPrefix = "Step ";
	public final String stepDefPrefix = "STEP_DEF_";

	private static final String TAG = Stepper.class.getSimpleName();

	private boolean active = false;

	private Stack<String> stepIds = new Stack<>();

	private int stepCount;
	private int totalSteps;
	private int parentStepCount;

	private String currentStepId;

	public boolean isActive() {
		return this.active;
	}

	public void setActive(boolean state){
		Log2.trace(TAG, "Changing stepper state to: ", state);

		this.active = state;

		if (!state){
			String[] stepIds = getStepIds();

			for (String stepId : stepIds){

				Action action = MenuNavigator.INSTANCE.getMenuStructure().getAction(stepId);

				MenuNavigator.INSTANCE.getMenuStructure().getActions().remove(action);
			}

			this.stepIds.clear();

			// totalSteps, currentStepId and parentStepCount are left as they were.
			this.stepCount = 0;
		} else {
			// Activating sets the parent step count to 1 and leaves the stack and count untouched.
			setParentStepCount(1);
		}
	}

	public void pushStep(String stepId){
		this.stepIds.push(stepId);
		this.stepCount ++;
		Log2.trace(TAG, "Pushing id: ", stepId, " stepCount is now: ", this.stepCount);
	}

	public String[] getStepIds(){
		return this.stepIds.toArray(new String[this.stepIds.size()]);
	}

	public int getStepCount(){
		return this.stepCount;
	}

	public int getTotalSteps() {
		return totalSteps;
	}

	public void setTotalSteps(int totalSteps) {
		this.totalSteps = totalSteps;
	}

	public String getCurrentStepId() {
		return this.currentStepId;
	}

	public void setCurrentStepId(String currentStepId) {
		this.currentStepId = currentStepId;
	}

	public void setParentStepCount(int stepCount){
		Log2.trace(TAG, "Setting parent step count to: ", stepCount);

		this.parentStepCount = stepCount;
	}
}
