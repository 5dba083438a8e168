package za.co.belvira.banking.mobile.overlay;

import com.codename1.r.d_2;
import com.codename1.r.k_2;
import com.codename1.r.m;
import com.codename1.r.o;

import za.co.belvira.banking.mobile.cardpin.CardPinForm;
import za.co.belvira.banking.mobile.cardpin.PinConfirmForm;
import za.co.belvira.banking.mobile.cardpin.SwipeCardForm;
import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.banking.mobile.ui.components.MagneticCardForm;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.log.Log2;

/**
 * Dialog that hosts the card swipe and PIN forms one at a time in its centre, with a fixed cancel
 * button in the south that reports the cancellation to the controller.
 */
public class CardPinDialog extends o {

    private static final String TAG = CardPinDialog.class.getSimpleName();

    private final MagneticCardForm controller;

    /**
     * The form currently in the centre. It is null until the first state change and lets each
     * state change remove the previous form before adding the next.
     */
    private m currentContent;  

    public CardPinDialog(MagneticCardForm controller) {
        this.controller = controller;
        a_("Dialog");
        a(new com.codename1.r.e.a_2());
        a((Object) "South", (k_2) createCancelButton());
    }

    public void showDialog() {
        Log2.trace(TAG, "display");
        b(0, 0, 0, 0, false);
    }

    /**
     * replaces the current content of the dialog with the card swipe form.
     */
    public void showCardSwipeState() {
        Log2.trace(TAG, "changeToCardSwipeState");
        final SwipeCardForm form = new SwipeCardForm();
        // The previous form is removed only if one was set and the check on it passes, so the
        // first call, with no form yet, adds without removing.
        cm();
        if (currentContent != null && w(currentContent)) {
            b(currentContent);
        }
        a((Object) "Center", (k_2) form);
        // Remember the new form so the next state change can remove it.
        currentContent = form;

        b(0, 0, 0, 0, false);

        aN();
        H();        
    }

    /**
     * replaces the current content of the dialog with a PIN form.
     *
     * @param cardToken the value handed to the PIN form
     * @param pinState 1 shows the PIN confirmation form, any other value the PIN entry form
     */
    public void showPinState(String cardToken, int pinState) {
        Log2.trace(TAG, "changeToEnterPinState");
        final m form;
        // Only the value 1 selects the confirmation form. Every other value, including 0 and
        // negative numbers, falls through to the entry form.
        if (pinState == 1) {
            form = new PinConfirmForm(controller, cardToken);
        } else {
            form = new CardPinForm(controller, cardToken);
        }
        cm();
        if (currentContent != null && w(currentContent)) {
            b(currentContent);
        }
        a((Object) "Center", (k_2) form);
        currentContent = form;
        b(0, 0, 0, 0, false);

        aN();
        H();        
    } 


    /**
     * creates the button that cancels the procedure and closes the dialog.
     *
     * @return the cancel button
     */
    private d_2 createCancelButton() {
        d_2 closeButton = new d_2(LanguageMessages.translate("mobile.cancel"));
        closeButton.a(new com.codename1.r.b.b_2() {
            @Override
            public void a(com.codename1.r.b.a_2 event) {
                // The controller is told about the cancellation before the dialog call that
                // follows, so its handling runs while the dialog is still in place.
                controller.procedureCancelled();
                cm();
            }
        });
        closeButton.a_("CancelButton");
        closeButton.O().a(Settings.INSTANCE.getInteger("COLOUR_2").intValue());
        closeButton.O().b(20, 0, 0, 0);
        return closeButton; 
    }   
}
