package za.co.belvira.flow.model;

/**
 * What a flow screen or task reports to the state machine, which asks the current state for the
 * next one.
 */
public enum ScreenAction {
    /**
     * What each action leads to is decided by the current state's withAction.
     */
    OPTION_1,
    OPTION_2,
    SUCCESS,
    FAIL,
    BACK
}
