/*
 * Loads the dynamic menu through DynamicMenu and stores a successful result in MenuNavigator. On
 * failure it asks the user, on the EDT, whether to retry or exit. Two static fields carry the
 * error text and the dialog between the calling thread and a Runnable passed to
 * callSeriallyAndWait. That call waits for the Runnable to finish, so the dialog's result can be
 * read straight after it. A retry calls the method again with the same arguments, so each further
 * failure adds one level of recursion.
 */
package za.co.belvira.banking.mobile.ui.util;

import com.codename1.ui.Display;

import za.co.belvira.banking.mobile.api.DynamicMenu;
import za.co.belvira.banking.mobile.singleton.MenuNavigator;
import za.co.belvira.banking.mobile.model.MenuStructure;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.output.ExitProcessor;
import za.co.belvira.banking.mobile.overlay.NotificationDialog;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.log.Log2;

public class MenuLoader {
    
    private static final String tag = MenuLoader.class.getSimpleName();
    /**
     * Set just before the dialog is built because the anonymous Runnable reads it; it is shared by
     * all callers.
     */
    private static String errorMessage;
    /**
     * Assigned on the EDT inside a Runnable and read by the caller after callSeriallyAndWait
     * returns; it holds the most recent dialog.
     */
    private static NotificationDialog errorDialog;
    
    /**
     * Fetches the menu when none is held or when refreshAccounts is true; otherwise the menu is
     * fetched without a refresh and its response is returned as is. After a failure the method
     * returns null, or the response of a retry.
     */
    public static ServiceResponse loadMenuStructure(boolean refreshAccounts, final String parent) {
        ServiceResponse response = null;
        
        Log2.trace(tag, "loadMenuStructure...");
        if (MenuNavigator.INSTANCE.getMenuStructure() == null || refreshAccounts) {
            Log2.trace(tag, "menuStructure is null.");
            response = DynamicMenu.getDynamicMenu(refreshAccounts, parent);
            // The type is compared as a string and the response is assumed non-null. Only this
            // branch keeps the response as the return value.
            if (response.getType().equals("Success")) {
                MenuNavigator.INSTANCE.setMenuStructure((MenuStructure) response.getContent());
                Log2.trace(tag, "Menu structure successfully loaded");
            }
            else {
                if (response.getType().equals("Error")) {
                    // For an Error type, the content's string form becomes the dialog message
                    // shown to the user.
                    errorMessage = response.getContent().toString();
                    Display.getInstance().callSeriallyAndWait(
                        new Runnable() {
                            public void run() {
                                errorDialog = new NotificationDialog(LanguageMessages.translate("mobile.error"),
                                                                     errorMessage,
                                                                     NotificationDialog.ButtonType.EXIT_RETRY_BUTTON,
                                                                     false, null);
                                errorDialog.showDialog();
                            }
                        }
                    );
                    // A retry recurses and returns the retried load's response.
                    if (errorDialog.getResult().equals(NotificationDialog.DialogResult.RETRY))
                        return loadMenuStructure(refreshAccounts, parent);
                    else
                        ExitProcessor.exit();
                }
                else if (response.getType().equals("Partial Success")) {
                    // Partial Success still counts as a failure: the menu is not stored, and the
                    // user gets the sync-failure text with the same exit-or-retry choice.
                    Display.getInstance().callSeriallyAndWait(
                        new Runnable() {
                            public void run() {
                                errorDialog = new NotificationDialog(LanguageMessages.translate("mobile.error"),
                                                                     LanguageMessages.translate("mobile.syncFailure"),
                                                                     NotificationDialog.ButtonType.EXIT_RETRY_BUTTON,
                                                                     false, null);
                                errorDialog.showDialog();
                            }
                        }
                    );
                    if (errorDialog.getResult().equals(NotificationDialog.DialogResult.RETRY))
                        return loadMenuStructure(refreshAccounts, parent);
                    else
                        ExitProcessor.exit();
                }
                else {
                    // Any other type shows a plain error dialog with no retry choice.
                    Display.getInstance().callSeriallyAndWait(
                        new Runnable() {
                            public void run() {
                                DialogUtil.showError(LanguageMessages.translate("mobile.menuRetrievalFailure"));
                            }
                        }
                    );
                    // During a refresh the app keeps running, and the menu already in
                    // MenuNavigator stays as it was, since it is only replaced on Success.
                    if (!refreshAccounts)
                        ExitProcessor.exit();
                }
                // Reached by every failure path that did not return a retry result, so callers see
                // null for those outcomes.
                response = null;
            }
        }
        else {
            // The content of this response is neither type-checked nor stored in MenuNavigator.
            response = DynamicMenu.getDynamicMenu(false, parent);
        }
        return response;
    }
    
}
