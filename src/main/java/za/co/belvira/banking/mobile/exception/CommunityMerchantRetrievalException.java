/*
 * Checked exception for failing to retrieve community merchants. The two-argument form folds the
 * cause's toString into the message text, so getCause stays null.
 */
package za.co.belvira.banking.mobile.exception;

public class CommunityMerchantRetrievalException extends Exception  {
    
    public CommunityMerchantRetrievalException() {
        super("Community Merchant Retrieval Exception");
    }
    
    public CommunityMerchantRetrievalException(String message, Throwable t) {
        super(message + " " + t);
    }
    
}
