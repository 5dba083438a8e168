/*
 * Fetches a combined configuration bundle from the server with one form POST and applies its parts
 * to app-wide singletons. loadCollectiveBundle builds the request from the stored MSISDN, the
 * credential value and the current bundle name, sends it through HttpRequester, parses the JSON
 * reply and, on the success code, runs the process methods in a fixed order over the reply's data
 * map. Each process method reads one key, throws BundleProcessException when the key is missing or
 * its content cannot be saved, and otherwise writes into LanguageLoader, DynamicMenu,
 * FormatterTemplates, ServiceRegistry or Storage. The outcome is reported only through the type
 * label of the returned ServiceResponse.
 */
package za.co.belvira.banking.mobile.api;

import com.codename1.io.CharArrayReader;
import com.codename1.io.JSONParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import za.co.belvira.banking.mobile.exception.BundleProcessException;
import za.co.belvira.banking.mobile.localization.MessageBundleManager;
import za.co.belvira.banking.mobile.institute.InstituteSettings;
import za.co.belvira.banking.mobile.singleton.ServiceRegistry;
import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.banking.mobile.singleton.MenuNavigator;
import za.co.belvira.banking.mobile.constants.ResponseField;
import za.co.belvira.banking.mobile.constants.ResultCode;
import za.co.belvira.banking.mobile.constants.SessionKey;
import za.co.belvira.banking.mobile.constants.TransactionMapKey;
import za.co.belvira.banking.mobile.response.http.HttpRequester;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.util.StatusHelper;
import za.co.belvira.log.Log2;

public class BundleLoader{

	private static final String TAG = BundleLoader.class.getSimpleName();

	/**
	 * Requests the collective bundle and processes the languages, menu,
	 * formatter templates and institute details it contains.
	 */

	public static ServiceResponse loadCollectiveBundle(){

        ServiceResponse response = new ServiceResponse();

		// The stored MSISDN becomes DEV, the credential value becomes SEC, and the bundle name is
		// sent as both LANG and LANGS; the last argument is sent as VERS.
		Map<String, String> params = buildBundleParams(Storage.INSTANCE.loadValue("MSISDN").toString(), UserCredentials.getSec(),  MessageBundleManager.INSTANCE.getBundleName(),  "1.2.12");

        String collectiveBundleResult = HttpRequester.sendPostRequest(HttpRequester.getCollectiveBundleUrl(), buildHeaders(), params);
        
        // HttpRequester returns null for any status other than 200 and when the body cannot be
        // read, so both cases are reported as a connection failure without parsing.
        if (collectiveBundleResult == null) {
            
            Log2.trace(TAG, "Collective Bundle result is null");
            response.setType("Connection Failure");
            
        }else{

            try {
                
                Map<String, Object> bundleMap = new JSONParser().parseJSON(new CharArrayReader(collectiveBundleResult.toCharArray()));

                String code = (String)bundleMap.get(TransactionMapKey.CODE.getKey());
                
                Log2.trace(TAG, "processBundlePackage, code returned: ", code);
            
                // Only the success code triggers processing; CODE_001 maps to Partial Success and
                // every other code to Error, and nothing is applied in either case. A null code
                // throws here and ends in the outer catch.
                if(code.equals(ResultCode.SUCCESS_CODE)){
                
                    Map<String, Object> data = (Map)bundleMap.get(TransactionMapKey.DATA.getKey());

                    try{

                        // The steps run in this order and stop at the first
                        // BundleProcessException, so settings applied by earlier steps stay in
                        // place when a later step fails; the menu step builds its storage key from
                        // the ACTIVE_LANGUAGE value in Storage.
                        processDefaultLanguage(data);//LANGUAGE_DEFAULT
                        processPreferredLanguage(data);//LANGUAGE_PREFERRED
                        processLanguageBundles(data);
                        processMenuBundle(data);
                        processFormatterTemplates(data);
                        processInstituteDetails(data);
                        response.setType("Success");

                    }catch(BundleProcessException e){
                        Log2.logError(TAG, e, "Error processing bundle.");
                        response.setType("Error");
                        response.setContent(code);
                    }
                
                }else if(code.equals(ResultCode.CODE_001)){

                    response.setType("Partial Success");
                
                }else{

                    response.setType("Error");
                
                }
            
            }catch (Exception e){
    
                // Parse failures, bad casts and a null code land here; they are only logged, and
                // the response is returned with no type set.
                Log2.logError(TAG, e, "Could not parse JSON");
            
            }
		}
        
        return response;
	}

    /**
     * Requires a string under LANGUAGE_PREFERRED and hands it to LanguageLoader as the active
     * language; a missing value aborts the bundle.
     */
    private static void processPreferredLanguage(Map<String, Object> data) throws BundleProcessException{
        Log2.trace(TAG, "doPreferredLanguage entered");

        String preferredLanguage = (String)data.get("LANGUAGE_PREFERRED");

        if(preferredLanguage == null){
            Log2.trace(TAG, "doPreferredLanguage exiting");
            throw new BundleProcessException("Failed processing preferred language");
        }

        LanguageLoader.setActiveLanguage(preferredLanguage);

        Log2.trace(TAG, "doPreferredLanguage exiting");
    }
    
    /**
     * Same contract as the preferred-language step, but for LANGUAGE_DEFAULT, which becomes
     * LanguageLoader's default language.
     */
    private static void processDefaultLanguage(Map<String, Object> data) throws BundleProcessException{
        Log2.trace(TAG, "doDefaultLang entered");
        
        String defaultLanguage = (String)data.get("LANGUAGE_DEFAULT");

        if(defaultLanguage == null){
            Log2.trace(TAG, "doDefaultLang exiting");
            throw new BundleProcessException("Failed processing default language");
        }

        LanguageLoader.setDefaultLanguage(defaultLanguage);

        Log2.trace(TAG, "doDefaultLang exiting");

    }
    
    /**
     * Each list entry is a map holding a language code and its bundle map. Entries without a
     * language are skipped; each saved bundle is read back, and a failed read-back aborts
     * processing. An empty list passes without saving anything.
     */
    private static void processLanguageBundles(Map<String, Object> data) throws BundleProcessException{
        Log2.trace(TAG, "doLanguageBundles entered");
        
        List languageBundles = (List<Object>)data.get(ResponseField.LANGUAGE_BUNDLES.getValue());

        if(languageBundles == null){
            Log2.trace(TAG, "doLanguageBundles exiting");
            throw  new BundleProcessException("Failed to process language bundles");
        }

        for(Object bundleEntry : languageBundles){
            
            Map bundleMap = (Map) bundleEntry;
            Map actualBundle = (Map)bundleMap.get("bundle");
            String language = (String)bundleMap.get("language");
            
            if(language != null){
                LanguageLoader.saveLanguageBundle(language, actualBundle);
                if(!StatusHelper.isSuccess(LanguageLoader.retrieveLanguageBundle(language, false))){
                    Log2.trace(TAG, "doLanguageBundles exiting");
                    throw new BundleProcessException("Failed to process language bundle");
                }
            }
        }

        Log2.trace(TAG, "doLanguageBundles exiting");
    }
    
    /**
     * Rejects a missing or empty MENU map and stores it under a key made from the upper-cased
     * active language, so ACTIVE_LANGUAGE "en" gives MENU_STRUCTURE_EN; MenuNavigator is reset
     * only after the store.
     */
    private static void processMenuBundle(Map<String, Object> responseMap) throws BundleProcessException{
        Log2.trace(TAG, "doMenuBundle entered");
        
        Map<String, Object> menuData = (Map<String, Object>)responseMap.get("MENU");

        if(menuData == null || menuData.size() == 0){
            throw  new BundleProcessException("Failed to process menu bundle");
        }

        DynamicMenu.storeMenu(menuData, "MENU_STRUCTURE_" + Storage.INSTANCE.loadValue("ACTIVE_LANGUAGE").toString().toUpperCase());

        MenuNavigator.INSTANCE.reset();

        Log2.trace(TAG, "doMenuBundle exiting, response");
    }
    
    /**
     * Requires the FORMATTER_TEMPLATES list and treats a non-success status from
     * saveFormatterTemplates as a failure.
     */
    private static void processFormatterTemplates(Map<String, Object> responseMap) throws BundleProcessException{
        Log2.trace(TAG, "doFormatterTemplates entered");
        
        List templates = (List)responseMap.get("FORMATTER_TEMPLATES");

        if(templates == null){
            Log2.trace(TAG, "doFormatterTemplates exiting");
            throw new BundleProcessException("Failed to process formatter templates");
        }

        if(!StatusHelper.isSuccess(FormatterTemplates.saveFormatterTemplates(templates))){
            Log2.trace(TAG, "doFormatterTemplates exiting");
            throw new BundleProcessException("Failed to save formatter templates");
        }

        Log2.trace(TAG, "doFormatterTemplates exiting");
    }
    
    /**
     * Builds InstituteSettings from INSTITUTE_DETAILS and registers it under SessionKey.INSTITUTE,
     * and also keeps the raw map in Storage under the same key name.
     */
    private static void processInstituteDetails(Map<String, Object> responseMap) throws BundleProcessException{
        Log2.trace(TAG, "doInstituteDetails entered");
        
        Map<String, Object> instituteDetails = (Map)responseMap.get("INSTITUTE_DETAILS");

        if(instituteDetails == null){
            throw new BundleProcessException("Required data not found");
        }

        InstituteSettings details = InstituteSettings.fromMap(instituteDetails);

        ServiceRegistry.INSTANCE.register(SessionKey.INSTITUTE, details);

        Storage.INSTANCE.storeValue("INSTITUTE_DETAILS", instituteDetails);

        Log2.trace(TAG, "doInstituteDetails exiting");
    }

	/**
	 * Packs every value into one DATA argument shaped like
	 * DEV=...&SEC=...&LANG=...&LANGS=...&VERS=...&BIN=..., with BIN read from Settings and the
	 * values concatenated as given.
	 */
	private static Map<String, String> buildBundleParams(String dev, String sec, String lang, String version){

		Map<String, String> params = new HashMap<String, String>();

		params.put("DATA", 
                               "DEV=" + dev + "&"
                               + "SEC=" + sec + "&"
                               + "LANG=" + lang + "&"
                               + "LANGS=" + lang + "&"
                               + "VERS=" + version + "&" 
                               + "BIN=" + Settings.INSTANCE.getString("BIN"));

		return params;

	}

	/**
	 * Asks for a JSON reply; HttpRequester adds the form Content-Type itself.
	 */
	private static Map<String, String> buildHeaders(){

        Map<String, String> headers = new HashMap<String, String>();
		headers.put("accept", "application/json");
		return headers;
	}

}
