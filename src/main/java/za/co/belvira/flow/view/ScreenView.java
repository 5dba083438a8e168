package za.co.belvira.flow.view;

import java.util.ArrayList;
import java.util.Map;

import za.co.belvira.banking.mobile.screens.base.BaseScreen;
import za.co.belvira.flow.model.FlowState;
import za.co.belvira.flow.model.ScreenAction;

/**
 * The screen that hosts the flow states; states report to it.
 */
public interface ScreenView {

    /** Records the state in the step history. */
    void showState(FlowState state);

    /** Moves the flow on with the action. */
    void showAction(ScreenAction action);

    /**
     * The BaseScreen that hosts the flow states.
     */
    BaseScreen getModel();

    /** @return the recorded step history (FlowState texts). */
    ArrayList<String> getOptions();

    /**
     * Values shared between the flow states.
     */
    Map<String, Object> getParams();
}
