/*
 * Gives access to the institute settings. The session copy registered under SessionKey.INSTITUTE
 * is used first; otherwise the settings are rebuilt from the INSTITUTE_DETAILS map in Storage.
 * getInstituteSession never registers the copy it loads, so without a session entry each call
 * re-reads and re-parses storage. Changes made to such a copy last only if they are written back,
 * as ClosedCommunity.saveInstitute does.
 */
package za.co.belvira.banking.mobile.api;

import java.util.Map;

import za.co.belvira.banking.mobile.constants.SessionKey;
import za.co.belvira.banking.mobile.institute.ClosedCommunity;
import za.co.belvira.banking.mobile.institute.InstituteSettings;
import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.banking.mobile.singleton.ServiceRegistry;

public class Institute {

    public static String getInstituteName(){
        InstituteSettings institute = getInstituteSession();
        if (institute == null) {
            return null;
        } else {
            return institute.getInstituteName();
        }
    }

    /**
     * Unlike getInstituteName, this does not check for null and throws when no institute is in the
     * session or the store.
     */
    public static ClosedCommunity getInstituteSettings(){
        return getInstituteSession().getClosedCommunity();
    }

    @SuppressWarnings("unchecked")
    public static InstituteSettings loadStoredInstitute() {
        Map<String, Object> map = (Map<String, Object>) Storage.INSTANCE.loadValue("INSTITUTE_DETAILS");

        if (map == null){
            return null;
        } else {
            return InstituteSettings.fromMap(map);
        }
    }

    public static InstituteSettings getInstituteSession() {
        InstituteSettings instituteSettings = (InstituteSettings) ServiceRegistry.INSTANCE.lookup(SessionKey.INSTITUTE);
        if (instituteSettings == null) {
            instituteSettings = loadStoredInstitute();
        }

        return instituteSettings;
    }

}
