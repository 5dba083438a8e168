package za.co.belvira.banking.mobile.overlay;

import com.codename1.ui.Button;
import com.codename1.ui.Container;
import com.codename1.ui.Dialog;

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
public class CardPinDialog extends Dialog {

    private static final String TAG = CardPinDialog.class.getSimpleName();

    private final MagneticCardForm controller;

    /**
     * The form currently in the centre. It is null until the first state change and lets each
     * state change remove the previous form before adding the next.
     */
    private Container currentContent;  

    public CardPinDialog(MagneticCardForm controller) {
        this.controller = controller;
        setUIID("Dialog");
        setLayout(new com.codename1.ui.layouts.BorderLayout());
        addComponent("South", createCancelButton());
    }

    public void showDialog() {
        Log2.trace(TAG, "display");
        show(0, 0, 0, 0, false);
    }

    /**
     * replaces the current content of the dialog with the card swipe form.
     */
    public void showCardSwipeState() {
        Log2.trace(TAG, "changeToCardSwipeState");
        final SwipeCardForm form = new SwipeCardForm();
        // The previous form is removed only if one was set and the check on it passes, so the
        // first call, with no form yet, adds without removing.
        dispose();
        if (currentContent != null && contains(currentContent)) {
            removeComponent(currentContent);
        }
        addComponent("Center", form);
        // Remember the new form so the next state change can remove it.
        currentContent = form;

        show(0, 0, 0, 0, false);

        revalidate();
        repaint();        
    }

    /**
     * replaces the current content of the dialog with a PIN form.
     *
     * @param cardToken the value handed to the PIN form
     * @param pinState 1 shows the PIN confirmation form, any other value the PIN entry form
     */
    public void showPinState(String cardToken, int pinState) {
        Log2.trace(TAG, "changeToEnterPinState");
        final Container form;
        // Only the value 1 selects the confirmation form. Every other value, including 0 and
        // negative numbers, falls through to the entry form.
        if (pinState == 1) {
            form = new PinConfirmForm(controller, cardToken);
        } else {
            form = new CardPinForm(controller, cardToken);
        }
        dispose();
        if (currentContent != null && contains(currentContent)) {
            removeComponent(currentContent);
        }
        addComponent("Center", form);
        currentContent = form;
        show(0, 0, 0, 0, false);

        revalidate();
        repaint();        
    } 


    /**
     * creates the button that cancels the procedure and closes the dialog.
     *
     * @return the cancel button
     */
    private Button createCancelButton() {
        Button closeButton = new Button(LanguageMessages.translate("mobile.cancel"));
        closeButton.addActionListener(new com.codename1.ui.events.ActionListener() {
            @Override
            public void actionPerformed(com.codename1.ui.events.ActionEvent event) {
                // The controller is told about the cancellation before the dialog call that
                // follows, so its handling runs while the dialog is still in place.
                controller.procedureCancelled();
                dispose();
            }
        });
        closeButton.setUIID("CancelButton");
        closeButton.getAllStyles().setBgColor(Settings.INSTANCE.getInteger("COLOUR_2").intValue());
        closeButton.getAllStyles().setPadding(20, 0, 0, 0);
        return closeButton; 
    }   
}
