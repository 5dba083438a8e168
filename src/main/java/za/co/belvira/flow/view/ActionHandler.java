package za.co.belvira.flow.view;

import za.co.belvira.flow.model.ScreenAction;

/**
 * Presenter side of a flow form: the form reports the user's choice through handleAction.
 */
public interface ActionHandler {

    /**
     * Called by the form with the user's choice; the presenter decides what follows.
     */
    void handleAction(ScreenAction action);

    void reset();
}
