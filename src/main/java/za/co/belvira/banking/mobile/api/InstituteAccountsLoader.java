/*
 * Loads the institute account types from the server and keeps the entries named Create Account and
 * Register Account in Storage. loadInstituteAccounts posts the current bundle name through
 * HttpRequester, parses the JSON reply and, on the success code, splits the accounts list under
 * the data map into two lists stored as CREATE_ACCOUNT_MAP and REGISTER_ACCOUNT_MAP. The returned
 * ServiceResponse carries a type label and, whenever a reply arrived, the raw reply text as its
 * content.
 */
package za.co.belvira.banking.mobile.api;

import com.codename1.io.CharArrayReader;
import com.codename1.io.JSONParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import za.co.belvira.banking.mobile.localization.MessageBundleManager;
import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.banking.mobile.constants.ResponseField;
import za.co.belvira.banking.mobile.constants.ResultCode;
import za.co.belvira.banking.mobile.constants.TransactionMapKey;
import za.co.belvira.banking.mobile.response.http.HttpRequester;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.log.Log2;

public class InstituteAccountsLoader{

	private static final String TAG = InstituteAccountsLoader.class.getSimpleName();
	/**
	 * Holds the bundle name used by the most recent call; it is overwritten on every load.
	 */
	private static String language = "";

    public static ServiceResponse loadInstituteAccounts(){

        ServiceResponse response = new ServiceResponse();

		language = MessageBundleManager.INSTANCE.getBundleName();
		Map<String, String> params = buildLanguageParams(language);
        String accountInstituteTypesResult = HttpRequester.sendPostRequest(HttpRequester.getAccountInstituteTypesUrl(), buildHeaders(), params);

        if (accountInstituteTypesResult == null){
            Log2.trace(TAG, "intstitute accounts result is null");
            response.setType("Connection Failure"); 
        }
        else
        {
            // The type is set to Success before parsing so the check below passes; parsing then
            // replaces it with the final label. The raw reply stays as content for every outcome
            // from here on.
            response.setType("Success"); 
            List createAccountMaps = new ArrayList();
            List registerAccountMaps = new ArrayList();
            response.setContent(accountInstituteTypesResult);
            // if the result from accountInstituteTypesResult is success :
            if(response.getType().equals("Success"))
            {
                String responseContent = response.getContent().toString();
                
                // convert response.getContent to map 
                try {
                    Map<String, Object> responseMap = new JSONParser().parseJSON(new CharArrayReader(responseContent.toCharArray()));
                    // get the code in the map
                    String code = (String)responseMap.get(TransactionMapKey.CODE.getKey());
                    if(code.equals(ResultCode.SUCCESS_CODE))
                    {
                        // data map
                        Map data = (Map) responseMap.get("data");
                        // accounts list
                        List accounts = (List) data.get(ResponseField.INSTITUTE_ACCOUNTS.getValue());
                        // Matching is by exact name, so an account may go to neither list, and
                        // both lists start empty on each call, so a reply with no matches stores
                        // two empty lists. An account without a name, or a missing data map or
                        // accounts list, throws and is turned into Error by the catch below.
                        for(Iterator iterator = accounts.iterator(); iterator.hasNext();)
                        {
                            Map account = (Map) iterator.next();
                            if(account.get("name").equals("Create Account"))
                            {
                                createAccountMaps.add(account);
                            }
                            if(account.get("name").equals("Register Account"))
                            {
                                registerAccountMaps.add(account);
                            }

                        }
                                    
                        // store the filtered account maps
                        Storage.INSTANCE.storeValue("CREATE_ACCOUNT_MAP", createAccountMaps); 
                        Storage.INSTANCE.storeValue("REGISTER_ACCOUNT_MAP", registerAccountMaps);
                        response.setType("Success"); 
                    }
                    else if(code.equals(ResultCode.CODE_001))
                    {
                        response.setType("Partial Success"); 
                    }
                    else
                    {
                        response.setType("Error"); 
                    }

                }
                catch (Exception e){
                    Log2.warn(TAG, "Could not parse JSON", e);
                    response.setType("Error"); 
                }
            }
        }

        return response;
    }

	/**
	 * The DATA argument begins with an ampersand, so language "en" gives "&LANG=en&BIN=" followed
	 * by the BIN setting.
	 */
	private static Map<String, String> buildLanguageParams(String language){

		Map<String, String> params = new HashMap<String, String>();

		params.put("DATA", "&LANG=" + language + "&BIN="  + Settings.INSTANCE.getString("BIN"));

		return params;

	}

	private static Map<String, String> buildHeaders(){

        Map<String, String> headers = new HashMap<String, String>();
		headers.put("accept", "application/json");
		return headers;
	}

}
