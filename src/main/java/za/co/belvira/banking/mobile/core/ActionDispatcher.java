package za.co.belvira.banking.mobile.core;

import za.co.belvira.banking.mobile.singleton.MenuNavigator;
import za.co.belvira.log.Log2;

/**
 * Carries the query string of a server-defined dialog button into the menu trace, so the form
 * submitted after the button (FormScreen.showDialog) sends it with its own fields.
 */
public enum ActionDispatcher {
    INSTANCE;

    private static final String TAG = ActionDispatcher.class.getSimpleName();

    /**
     * Pushes the button's query string under the id now on top of the trace; stepBack(0) reads
     * that id without removing it.
     *
     * @param qs the query string of the chosen dialog button
     */
    public void dispatch(String qs) {
        // Must be read before the push, because afterwards the top of the trace is the entry
        // carrying qs.
        String id = MenuNavigator.INSTANCE.stepBack(0);

        Log2.trace(TAG, "dispatch id: ", id, " qs: ", qs);

        MenuNavigator.INSTANCE.pushId(id, qs);
    }
}
