/*
 * Persists formatter templates as a list of maps under FORMATTER_TEMPLATES and rebuilds a
 * Formatters object from that list. format looks up a template only through the Formatters
 * registered in the session under SessionKey.FORMATTERS, never through storage. The result of
 * loadFormatter is therefore not used by format unless it is registered there, and format throws
 * when nothing is registered.
 */
package za.co.belvira.banking.mobile.api;

import java.util.List;
import java.util.Map;

import za.co.belvira.banking.mobile.constants.SessionKey;
import za.co.belvira.banking.mobile.formatter.FormatterTemplateBundle;
import za.co.belvira.banking.mobile.formatter.Formatters;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.banking.mobile.singleton.ServiceRegistry;

public class FormatterTemplates {

    public static ServiceResponse saveFormatterTemplates(List<Map<String, Object>> templates){
        boolean saved = Storage.INSTANCE.storeValue("FORMATTER_TEMPLATES", templates);
        ServiceResponse response = new ServiceResponse();
        // The response carries only a type, "Success" or "Error", taken from storeValue's result;
        // no content is set.
        response.setType(saved ? "Success" : "Error");

        return response;
    }

    public static Formatters loadFormatter() {
        return Formatters.fromList((List<Map<String, Object>>) Storage.INSTANCE.loadValue("FORMATTER_TEMPLATES"));
    }

    public static FormatterTemplateBundle format(String group, String raw){
        Formatters formatter = (Formatters) ServiceRegistry.INSTANCE.lookup(SessionKey.FORMATTERS);
        return formatter.find(group, raw);
    }
}
