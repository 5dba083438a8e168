package za.co.belvira.banking.mobile.api;

import za.co.belvira.banking.mobile.storage.RecordStoreManager;

public class TransactionNumber {

    /**
     * Only the "TRNNR" counter is handled; any other name is ignored. The first call stores 0 and
     * later calls add 1.
     */
    public static void incrementCounter(String counter){

        if(counter.equals("TRNNR")){
            if(!RecordStoreManager.INSTANCE.hasValue("TRNNR")){
                RecordStoreManager.INSTANCE.storeValue("TRNNR", 0);
            } else {
                // Assumes the stored value is an Integer; any other stored type throws
                // ClassCastException.
                Integer value = Integer.valueOf((Integer) RecordStoreManager.INSTANCE.loadValue("TRNNR"));
                value = value + 1;

                // wrap back to zero on overflow
                if(value < 0) {
                    value = 0;
                }

                RecordStoreManager.INSTANCE.storeValue("TRNNR", value);
            }
        }
    }

}
