/*
 * Supplies the menu structure for a parent key, from local storage or from the server, and caches
 * server menus per parent. getDynamicMenu decides the source. fetchMenuFromWeb posts DEV, SEC and
 * LANG to BASE_URL plus MENU_URL and sorts the reply with MenuParser.structureTypeOf. On a real
 * menu, saveMenuStructure stores the data.MENU map under menuStructureKey(parent), and a later
 * getDynamicMenu call reads that map back and parses it with MenuParser.parseMenuMap. The request
 * body does not include the parent, so every parent receives the same server request and only the
 * storage key differs.
 */
package za.co.belvira.banking.mobile.api;

import java.util.HashMap;
import java.util.Map;

import com.codename1.io.CharArrayReader;
import com.codename1.io.JSONParser;
import za.co.belvira.banking.mobile.localization.MessageBundleManager;
import za.co.belvira.banking.mobile.model.MenuStructure;
import za.co.belvira.banking.mobile.response.http.HttpRequester;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.log.Log2;

public class DynamicMenu {

    private final static String tag = DynamicMenu.class.getSimpleName();

    /**
     * A stored menu is used unless forceFetchFromWeb is true or no value exists under the parent's
     * key. If the stored map fails to parse, the response is returned with no type or content set,
     * and no web fetch is tried instead.
     */
    public static ServiceResponse getDynamicMenu(boolean forceFetchFromWeb, String parent){
        Log2.trace(tag, "getDynamicMenu entered");
        ServiceResponse serviceResponse = new ServiceResponse();

        if(forceFetchFromWeb || !Storage.INSTANCE.hasValue(menuStructureKey(parent))){
            Log2.trace(tag, "Fetching menu from web");
            serviceResponse = fetchMenuFromWeb(parent);
        } else {
            Log2.trace(tag, "Fetching menu from phone");
            try {
                Map<String, Object> fromRecordStore = (Map<String, Object>) Storage.INSTANCE.loadValue(menuStructureKey(parent));
                MenuStructure menuData = new MenuParser().parseMenuMap(fromRecordStore);
                serviceResponse.setType("Success");
                serviceResponse.setContent(menuData);
            } catch (Exception e){
                Log2.warn(tag, "Menu from record store not supported");
            }
        }

        return serviceResponse;
    }

    /**
     * The key is the parent upper-cased after a fixed prefix; for example, "home" gives
     * "MENU_STRUCTURE_HOME". As a result, "Home" and "HOME" share one cached menu, and a null
     * parent throws NullPointerException.
     */
    public static String menuStructureKey(String parent) {
        StringBuilder key = new StringBuilder();
        key.append("MENU_STRUCTURE");
        key.append("_");
        key.append(parent.toUpperCase());

        return key.toString();
    }

    private static Map<String, String> menuRequestData() {
        Map<String, String> params = new HashMap<>();

        StringBuilder data = new StringBuilder();
        // LANG comes from the current message bundle, but the storage key holds no language. A
        // cached menu is therefore returned unchanged whatever bundle is active, until a fetch is
        // forced.
        data.append("DEV=" + UserCredentials.getDev() + "&");
        data.append("SEC=" + UserCredentials.getSec() + "&");
        data.append("LANG=" + MessageBundleManager.INSTANCE.getBundleName());

        params.put("DATA", data.toString());

        return params;
    }

    private static Map<String, String> jsonHeaders(){
        Map<String, String> headers = new HashMap<>();
        headers.put("accept", "application/json");

        return headers;
    }

    private static ServiceResponse fetchMenuFromWeb(String parent){
        ServiceResponse serviceResponse = new ServiceResponse();
        StringBuilder menuUrl = new StringBuilder();
        menuUrl.append(Settings.INSTANCE.getString("BASE_URL"));
        menuUrl.append(Settings.INSTANCE.getString("MENU_URL"));

        if(menuUrl == null){
            serviceResponse.setType("Connection Failure");
        } else {
            String result = HttpRequester.sendPostRequest(menuUrl.toString(), jsonHeaders(), menuRequestData());

            if (result == null) {
                Log2.trace(tag, "Menu response is null");
                serviceResponse.setType("Connection Failure");
            } else {
                Log2.trace(tag, "Menu response is not null. Response: ", result);

                MenuParser.MenuStructureType responseType = MenuParser.structureTypeOf(result);
                Log2.trace(tag, "Json response type: ", responseType);

                // Only a MENU_STRUCTURE reply is cached. A STATUS_RESPONSE gives "Partial Success"
                // with the parsed status text, and is never stored.
                switch (responseType) {
                    case MENU_STRUCTURE:
                        MenuStructure menuData = new MenuParser().parseMenuJson(result);

                        if (menuData == null) {
                            serviceResponse.setType("Error");
                            serviceResponse.setContent("No Menus for user");
                        } else {
                            serviceResponse.setType("Success");
                            serviceResponse.setContent(menuData);

                            // Store the menu structure
                            saveMenuStructure(result, parent);
                        }
                        break;
                    case STATUS_RESPONSE:
                        String content = MenuParser.parseStatus(result);
                        serviceResponse.setType("Partial Success");
                        serviceResponse.setContent(content);
                        break;
                    case INVALID:
                        serviceResponse.setType("Error");
                        break;
                    default:
                        Log2.warn(tag, "This should never happen. Unknown JsonResponseType");
                        serviceResponse.setType("Error");
                        break;
                }
            }
        }
        return serviceResponse;
    }

    /**
     * Save the Menu JSON's data.MENU map under the key getDynamicMenu reads.
     *
     * @param jsonStructure
     */
    public static void saveMenuStructure(String jsonStructure, String parent) {
        try {
            // The reply must have a top-level "data" object containing "MENU". A missing key leads
            // to a NullPointerException, which is caught and logged, and nothing is stored.
            Map<String, Object> parsed = new JSONParser().parseJSON(new CharArrayReader(jsonStructure.toCharArray()));
            storeMenu((Map<String, Object>) ((Map<String, Object>) parsed.get("data")).get("MENU"), menuStructureKey(parent));
        } catch (Exception e) {
            Log2.logError(tag, e, "Could not store menu structure");
        }
    }

    public static void storeMenu(Map<String, Object> menu, String key){
        // The boolean returned by storeValue is ignored, so callers cannot tell whether the menu
        // was saved.
        Storage.INSTANCE.storeValue(key, menu);
    }
}
