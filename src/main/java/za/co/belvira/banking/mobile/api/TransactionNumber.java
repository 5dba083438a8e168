/*
 * Keeps the TRNNR transaction counter in Storage. A missing counter is created as 0, and each
 * later call adds one. Any other counter name is ignored.
 */
package za.co.belvira.banking.mobile.api;

import za.co.belvira.banking.mobile.singleton.Storage;

public class TransactionNumber {

    public static void incrementCounter(String counter){

        if(counter.equals("TRNNR")){
            if(!Storage.INSTANCE.hasValue("TRNNR")){
                Storage.INSTANCE.storeValue("TRNNR", 0);
            } else {
                Integer value = (Integer) Storage.INSTANCE.loadValue("TRNNR");
                // At Integer.MAX_VALUE, adding one gives Integer.MIN_VALUE, which is negative, so
                // the check below stores 0.
                value = value + 1;

                // wrap back to zero on overflow
                if(value < 0) {
                    value = 0;
                }

                Storage.INSTANCE.storeValue("TRNNR", value);
            }
        }
    }

}
