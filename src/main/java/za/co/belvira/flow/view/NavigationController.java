package za.co.belvira.flow.view;

import com.codename1.ui.Container;

import java.util.Map;

import za.co.belvira.flow.model.FlowState;
import za.co.belvira.flow.model.ScreenAction;

/**
 * One state of the flow, driven by the state machine screen (ScreenView).
 */
public interface NavigationController {

    /**
     * The host this state reports to: actions go through ScreenView.showAction, and shared values
     * come from ScreenView.getParams.
     */
    void setState(ScreenView view);

    /**
     * @return the next state for the action, this state to stay, or null when the flow is finished.
     */
    NavigationController withAction(ScreenAction action);

    /**
     * @return true when the state shows a form (getForm), false for a state that only works in the
     * background.
     */
    boolean isActive();

    Container getForm();

    void refresh();

    /**
     * Its text is what the host records in the step history.
     */
    FlowState getState();

    void close();

    Map<String, Object> getParams();
}
