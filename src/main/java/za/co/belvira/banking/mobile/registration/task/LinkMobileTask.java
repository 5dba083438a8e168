/*
 * Submits one TransactionRequest built from the national ID, card number and PIN on whatever
 * thread runs it, calling the listener's onStart before the call and withAction with the response
 * after it.
 */
package za.co.belvira.banking.mobile.registration.task;

import za.co.belvira.banking.mobile.api.TransactionRequest;
import za.co.belvira.banking.mobile.registration.listeners.TaskListener;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;

public class LinkMobileTask implements Runnable {

    private TaskListener callback;
    private String nationalId;
    private String cardNumber;
    private String pin;

    public LinkMobileTask(TaskListener callback, String nationalId, String cardNumber, String pin) {
        this.callback = callback;
        this.nationalId = nationalId;
        this.cardNumber = cardNumber;
        this.pin = pin;
    }

    @Override
    public void run() {
        callback.onStart();

        TransactionRequest transactionRequest = new TransactionRequest(nationalId, cardNumber, pin);
        ServiceResponse response = transactionRequest.submit();

        // The response reaches the listener whatever its type; no success check happens here.
        callback.withAction(response);
    }
}
