package za.co.belvira.banking.mobile.api;

import java.util.List;
import java.util.Map;

import za.co.belvira.banking.mobile.constants.SessionKey;
import za.co.belvira.banking.mobile.format.Formatter;
import za.co.belvira.banking.mobile.formatter.Formatters;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.storage.RecordStoreManager;
import za.co.belvira.banking.mobile.storage.SessionStore;

public class FormatterTemplates {

    /**
     * The type reflects only whether the record store accepted the write.
     */
    public static ServiceResponse saveFormatterTemplates(List<Map<String, Object>> templates){
        boolean saved = RecordStoreManager.INSTANCE.storeValue("FORMATTER_TEMPLATES", templates);
        ServiceResponse response = new ServiceResponse();
        response.setType(saved ? "Success" : "Error");

        return response;
    }

    public static Formatters loadFormatter() {
        // If nothing is stored, fromList receives null.
        return Formatters.fromList((List<Map<String, Object>>) RecordStoreManager.INSTANCE.loadValue("FORMATTER_TEMPLATES"));
    }

    /**
     * Requires the formatters to have been put into the session already; with none there, this
     * throws.
     */
    public static Formatter format(String group, String raw){
        Formatters formatter = (Formatters) SessionStore.INSTANCE.lookup(SessionKey.FORMATTERS);
        return formatter.find(group, raw);
    }
}
