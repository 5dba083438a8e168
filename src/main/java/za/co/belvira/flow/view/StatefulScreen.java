package za.co.belvira.flow.view;

import java.util.Map;

/**
 * A flow form that hands its entered values to its state and can be redrawn.
 */
public interface StatefulScreen {

    /**
     * The entered values keyed by name, which the state takes over.
     */
    Map<String, Object> getValues();

    void refreshView();
}
