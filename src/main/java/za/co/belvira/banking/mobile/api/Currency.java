/*
 * Resolves the institute's currency code and whether amounts use cents. getCurrencySymbol tries
 * three sources in order: the institute registered in the session under SessionKey.INSTITUTE, then
 * the INSTITUTE_DETAILS map in Storage, and last a fixed fallback string. Unlike
 * Institute.getInstituteSession, it checks hasValue before loading from storage. It also never
 * places a loaded institute into the session, so each call without a session copy parses the
 * stored map again.
 */
package za.co.belvira.banking.mobile.api;

import java.util.Map;

import za.co.belvira.banking.mobile.constants.SessionKey;
import za.co.belvira.banking.mobile.institute.InstituteSettings;
import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.banking.mobile.singleton.ServiceRegistry;
import za.co.belvira.log.Log2;

public class Currency {

    private final static String tag = Currency.class.getSimpleName();

    public static String getCurrencySymbol() {
        Log2.trace(tag, "getCurrencySymbol entered");
        InstituteSettings institute = (InstituteSettings) ServiceRegistry.INSTANCE.lookup(SessionKey.INSTITUTE);
        if(institute != null) {
            Log2.trace(tag, "retrieving currency from session");
            return institute.getCurrencyCode();
        } else if(Storage.INSTANCE.hasValue("INSTITUTE_DETAILS")) {
            Log2.trace(tag, "retrieving currency from recordstore");
            return InstituteSettings.fromMap((Map<String, Object>) Storage.INSTANCE.loadValue("INSTITUTE_DETAILS")).getCurrencyCode();
        } else {
            Log2.info(tag, "using fallback currency");
            return "cur^";
        }
    }

    /**
     * Reads only the session, with no record-store fallback, so it throws when no institute is in
     * the session.
     */
    public static boolean hasCents(){
        InstituteSettings institute = (InstituteSettings) ServiceRegistry.INSTANCE.lookup(SessionKey.INSTITUTE);
        return institute.hasCents();
    }
}
