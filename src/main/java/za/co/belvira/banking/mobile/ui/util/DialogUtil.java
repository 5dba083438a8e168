/*
 * Wraps NotificationDialog and FormattedMessageDialog in static helpers. The two showDialog
 * overloads build a dialog and show it at once. The error, success and connection-failure helpers
 * choose a translated title through LanguageMessages and a done button. They then delegate to
 * whichever overload matches the class of the ButtonType they pass.
 */
package za.co.belvira.banking.mobile.ui.util;

import za.co.belvira.banking.mobile.overlay.FormattedMessageDialog;
import za.co.belvira.banking.mobile.overlay.NotificationDialog;
import za.co.belvira.banking.mobile.util.LanguageMessages;

/**
 * DialogUtil should be used to display various popup dialogs
 */

public class DialogUtil {
    
    /**
     * The compiler picks this overload when the ButtonType belongs to NotificationDialog; the
     * dialog is shown as soon as it is built.
     */
    public static void showDialog(String title, String message, NotificationDialog.ButtonType type,
                                  boolean forceClose) {
        NotificationDialog dialog = new NotificationDialog(title, message, type, false, null);
        dialog.showDialog();
    }
    
    public static void showDialog(String title, String message, FormattedMessageDialog.ButtonType type,
                                  boolean forceClose) {
        FormattedMessageDialog dialog = new FormattedMessageDialog(title, message, type, false);
        dialog.showDialog();
    }
    
    public static void showError(String unformattedMessage) {
        showDialog(LanguageMessages.translate("mobile.error"), unformattedMessage,
                   NotificationDialog.ButtonType.DONE_BUTTON, false);
    }
    
    public static void showSuccess(String unformattedMessage) {
        showDialog(LanguageMessages.translate("mobile.success"), unformattedMessage,
                   NotificationDialog.ButtonType.DONE_BUTTON, false);
    }
    
    /**
     * The title is the translation of titleKey rather than a fixed key, and the message is shown
     * exactly as given.
     */
    public static void showErrorWithTitleKey(String unformattedMessage, boolean isFormatted, String titleKey) {
        showDialog(LanguageMessages.translate(titleKey), unformattedMessage,
                   NotificationDialog.ButtonType.DONE_BUTTON, false);
    }
    
    /**
     * Unlike the error variant, this one passes FormattedMessageDialog.ButtonType, so the call
     * goes to the FormattedMessageDialog overload.
     */
    public static void showSuccessWithTitleKey(String unformattedMessage, boolean isFormatted, String titleKey) {
        showDialog(LanguageMessages.translate(titleKey), unformattedMessage, FormattedMessageDialog.ButtonType.DONE_BUTTON,
                   false);
    }
    
    /**
     * The translated connection-failure text goes through showError, so it appears under the
     * translated error title.
     */
    public static void showConnectionFailure() {
        showError(LanguageMessages.translate("mobile.connectionFailure"));
    }
}
