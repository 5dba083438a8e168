/*
 * Holds one shared reference to the screen currently shown; setView replaces it, and after
 * clearView getView returns null.
 */
package za.co.belvira.banking.mobile.singleton;

import za.co.belvira.banking.mobile.screens.base.BaseScreen;

public enum CurrentView {
    INSTANCE;

    private BaseScreen view;

    private final String TAG = CurrentView.class.getSimpleName();

    public void setView(BaseScreen view){
        this.view = view;
    }

    public BaseScreen getView(){
        return this.view;
    }

    public void clearView(){
        this.view = null;
    }
}
