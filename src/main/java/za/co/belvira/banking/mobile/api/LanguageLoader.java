/*
 * Resolves the app's language settings and loads message bundles, reading each from Storage when
 * present and otherwise requesting it from the server over HTTP. Every public lookup returns a
 * ServiceResponse whose type is "Success", "Connection Failure" (no reply) or "Error" (a reply
 * that could not be used). retrieveLanguageBundle drives bundle loading through
 * fetchLanguageBundleFromWeb and fetchMessageBundle, which posts to the language list URL. A
 * fetched bundle is saved to Storage under the MessageBundleManager key for its name and installed
 * as the active bundle. URLs are built from Settings entries, so BASE_URL and the endpoint path
 * settings must be loaded before any call.
 */
package za.co.belvira.banking.mobile.api;

import com.codename1.io.CharArrayReader;
import com.codename1.io.JSONParser;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import za.co.belvira.banking.mobile.bundle.MessageBundle;
import za.co.belvira.banking.mobile.constants.ResponseField;
import za.co.belvira.banking.mobile.constants.TransactionMapKey;
import za.co.belvira.banking.mobile.localization.MessageBundleManager;
import za.co.belvira.banking.mobile.response.http.HttpRequester;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.banking.mobile.util.StatusHelper;
import za.co.belvira.log.Log2;

public class LanguageLoader {

    private static final String TAG = LanguageLoader.class.getSimpleName();

    /**
     * Posts the bundle request and wraps the raw reply: a null reply becomes "Connection Failure",
     * anything else becomes "Success" with the unparsed JSON string as content, and parsing is
     * left to fetchLanguageBundleFromWeb.
     */
    private static ServiceResponse fetchMessageBundle(final String bundleName) {

        Log2.trace(TAG, "getMessageBundle");
        ServiceResponse response = new ServiceResponse();
        String url = buildLanguageListUrl();
        Log2.trace(TAG, "messageBundleRequest: ", url);
        // The version sent with every bundle request is a fixed literal; buildVersionParams folds
        // it and the bundle name into the single DATA parameter.
        Map<String, String> params = buildVersionParams("1.2.12", bundleName);
        String languageBundleString = HttpRequester.sendPostRequest(url, defaultHeaders(), params);

        if (languageBundleString == null) {
            response.setType("Connection Failure");
        } else {
            response.setType("Success");
            response.setContent(languageBundleString);
        }

        return response;
    }

    /**
     * Builds a new header map on each call that asks for a JSON reply; every request in this class
     * uses it.
     */
    private static Map<String, String> defaultHeaders() {

        Map<String, String> headers = new HashMap<>();

        headers.put("accept", "application/json");

        return headers;
    }

    /**
     * Returns the default language, preferring the value cached under LANGUAGE_DEFAULT. Otherwise
     * it sends a GET to the default-language URL and reads the field named by
     * ResponseField.LANGUAGE_DEFAULT inside the reply's data object. The fetched value is not
     * cached here; setDefaultLanguage is what stores it.
     */
    public static ServiceResponse getDefaultLanguage() {
        Log2.trace(TAG, "getDefaultLanguage entered");

        ServiceResponse response = new ServiceResponse();

        if (Storage.INSTANCE.hasValue("LANGUAGE_DEFAULT")) {
            String language = (String) Storage.INSTANCE.loadValue("LANGUAGE_DEFAULT");
            response.setType("Success");
            response.setContent(language);
        } else {
            String url = buildDefaultLanguageUrl();

            Log2.trace(TAG, "Request URL: " +  url);
            String languageDefaultJsonString = HttpRequester.sendGetRequest(url, defaultHeaders());

            if (languageDefaultJsonString == null) {
                response.setType("Connection Failure");
            } else {
                try {
                    JSONParser jsonp = new JSONParser();
                    Map<String , Object> languageDefaultMap = jsonp.parseJSON(new CharArrayReader(languageDefaultJsonString.toCharArray()));

                    // A reply without a data object, or with data of another type, throws and is
                    // reported as "Error"; a data object lacking the field yields "Success" with
                    // null content.
                    Object languageDefault = ((Map<String, Object>)languageDefaultMap.get(TransactionMapKey.DATA.getKey())).get(ResponseField.LANGUAGE_DEFAULT.getValue());
                    response.setContent(languageDefault);
                    response.setType("Success");
                } catch (Exception e) {
                    Log2.logError(TAG, e, "Could not parse JSON");
                    response.setType("Error");
                }
            }
        }

        return response;

    }

    /**
     * Same lookup as getDefaultLanguage, but the cache key is ACTIVE_LANGUAGE. The fallback reuses
     * the default-language URL and reads LANGUAGE_PREFERRED from the same data object;
     * setActiveLanguage writes the cached value.
     */
    public static ServiceResponse getPreferredLanguage() {

        Log2.trace(TAG, "getPrefferedLanguage");
        ServiceResponse response = new ServiceResponse();

        if (Storage.INSTANCE.hasValue("ACTIVE_LANGUAGE")) {
            String language = (String) Storage.INSTANCE.loadValue("ACTIVE_LANGUAGE");
            response.setType("Success");
            response.setContent(language);
        } else {
            String url = buildDefaultLanguageUrl();

            Log2.trace(TAG, "Request URL: " + url);
            String languageDefaultJsonString = HttpRequester.sendGetRequest(url, defaultHeaders());

            if (languageDefaultJsonString == null) {
                response.setType("Connection Failure");
            } else {
                try {
                    JSONParser jsonp = new JSONParser();
                    Map<String , Object> languageDefaultMap = jsonp.parseJSON(new CharArrayReader(languageDefaultJsonString.toCharArray()));

                    Object languageDefault = ((Map<String, Object>)languageDefaultMap.get("data")).get("LANGUAGE_PREFERRED");
                    response.setContent(languageDefault);
                    response.setType("Success");
                } catch (Exception e) {
                    Log2.logError(TAG, e, "Could not parse JSON");
                    response.setType("Error");
                }
            }
        }
        return response;
    }

    /**
     * Concatenates BASE_URL and DEFAULT_LANGUAGE_URL from Settings with no separator added, so the
     * two settings must join correctly as stored.
     */
    private static String buildDefaultLanguageUrl(){
        StringBuilder b = new StringBuilder();
        b.append(Settings.INSTANCE.getString("BASE_URL")).append(Settings.INSTANCE.getString("DEFAULT_LANGUAGE_URL"));
        return b.toString();
    }

    /**
     * Same concatenation with LANGUAGE_LIST_URL; the result is the endpoint for bundle requests.
     */
    private static String buildLanguageListUrl(){
        StringBuilder b = new StringBuilder();
        b.append(Settings.INSTANCE.getString("BASE_URL")).append(Settings.INSTANCE.getString("LANGUAGE_LIST_URL"));
        return b.toString();
    }

    /**
     * Packs both values into one form field. Version "1.2.12" and bundle name B give DATA =
     * "VERS=1.2.12&LANGS=B".
     */
    private static Map<String, String> buildVersionParams(String version, String requestedBundles){
        Map<String, String> params = new HashMap<>();

        StringBuilder bundleStringBuilder = new StringBuilder();
        bundleStringBuilder.append("VERS").append("=").append(version);
        bundleStringBuilder.append("&");
        bundleStringBuilder.append("LANGS").append("=").append(requestedBundles);

        params.put("DATA", bundleStringBuilder.toString());
        return params;
    }

    /**
     * Installs the named bundle into MessageBundleManager. The stored copy is used unless
     * forceUpdate is true or nothing is stored under the bundle's key; in those cases the server
     * is asked. A failed fetch installs nothing, so whichever bundle was active stays active. On
     * the stored path the returned response has type "Success" and carries no content.
     */
    public static ServiceResponse retrieveLanguageBundle(String bundleName, boolean forceUpdate) {

        ServiceResponse languageBundle = new ServiceResponse();
        String key = MessageBundleManager.INSTANCE.bundleKey(bundleName);

        if (!Storage.INSTANCE.hasValue(key) || forceUpdate) {

            // Bundle not stored locally or update forced: fetch it from the server
            languageBundle = fetchLanguageBundleFromWeb(bundleName);
            Log2.trace(TAG, "retrieveLanguageBundleFromWeb returned with type: ", languageBundle.getType(), " and content: ", languageBundle.getContent());

            // Only a fetched bundle is installed; an "Error" or "Connection Failure" goes back to
            // the caller as it is.
            if (languageBundle.getType().equals("Success")) {
                // On success fetchLanguageBundleFromWeb has replaced the content with the bundle's
                // key/value map, which is what makes this cast hold, and it has already saved that
                // map to Storage.
                MessageBundle bundle =  new MessageBundle(bundleName, (Map<String, String>) languageBundle.getContent());
                MessageBundleManager.INSTANCE.setBundle(bundle);
                languageBundle.setType("Success");
            }

        } else {
            // The stored value is the map that saveLanguageBundle wrote under this same key.
            Map<String, String> bundleMap = (Map<String, String>) Storage.INSTANCE.loadValue(key);
            MessageBundle messageBundle = new MessageBundle(bundleName, bundleMap);
            MessageBundleManager.INSTANCE.setBundle(messageBundle);
            languageBundle.setType("Success");
        }

        return languageBundle;
    }

    /**
     * Fetches the bundle and turns the JSON reply into the bundle map. The reply is expected to
     * hold, under data, a list named by ResponseField.LANGUAGE_BUNDLES whose items each carry a
     * "bundle" map. A connection failure passes through unchanged; any parse or cast failure, or
     * an empty list, becomes "Error".
     */
    private static ServiceResponse fetchLanguageBundleFromWeb(final String bundleName) {

        ServiceResponse languageBundle = fetchMessageBundle(bundleName);
        Log2.trace(TAG, "getMessageBundleFromWeb returned with type: ", languageBundle.getType());

        if (!StatusHelper.isConnectionFailure(languageBundle)) {
            if (languageBundle.getType().equals("Success")) {
                String languageBundleString = languageBundle.getContent().toString();
                JSONParser jsonp = new JSONParser();

                try {
                    Map<String , Object> bundleContainerMap = jsonp.parseJSON(new CharArrayReader(languageBundleString.toCharArray()));
                    List<Map<String, Object>> bundles = (List)((Map<String, Object>)bundleContainerMap.get(TransactionMapKey.DATA.getKey())).get(ResponseField.LANGUAGE_BUNDLES.getValue());
                    // An empty list holds no bundle for the language.
                    if (bundles.isEmpty()) {
                        // Content still holds the raw JSON string at this point;
                        // retrieveLanguageBundle ignores it because the type is no longer
                        // "Success".
                        languageBundle.setType("Error");
                    }

                    // Each item is saved under the same key and set as content, so with several
                    // items the last one wins in both Storage and the response; with one item that
                    // is simply the bundle.
                    for( Map<String, Object> singleBundleItem: bundles) {
                        Map<String, String> bundle = (Map<String, String>) singleBundleItem.get("bundle");
                        LanguageLoader.saveLanguageBundle(bundleName, bundle);
                        languageBundle.setContent(bundle);
                    }
                } catch (Exception e) {
                    Log2.logError(TAG, e, "Could not parse JSON");
                    languageBundle.setType("Error");
                }
            } else {
                languageBundle.setType("Error");
            }
        }

        return languageBundle;
    }

    /**
     * Caches the value that getPreferredLanguage then returns without asking the server.
     */
    public static void setActiveLanguage(final String language) {
        Storage.INSTANCE.storeValue("ACTIVE_LANGUAGE", language);
    }

    /**
     * Caches the value that getDefaultLanguage then returns without asking the server.
     */
    public static void setDefaultLanguage(final String language) {
        Storage.INSTANCE.storeValue("LANGUAGE_DEFAULT", language);
    }

    /**
     * Writes the bundle under the key MessageBundleManager derives from its name, the same key
     * retrieveLanguageBundle checks, so the next load without forceUpdate uses this copy.
     */
    public static void saveLanguageBundle(final String bundleName, final Map<String, String> bundle) {

        String key = MessageBundleManager.INSTANCE.bundleKey(bundleName);
        Storage.INSTANCE.storeValue(key, bundle);


    }

}
