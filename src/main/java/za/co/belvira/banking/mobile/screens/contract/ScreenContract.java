package za.co.belvira.banking.mobile.screens.contract;

/**
 * Marker interface implemented by screens.
 */

public interface ScreenContract {

}
