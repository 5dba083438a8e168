/*
 * Searches the server for community merchants matching a phrase and returns them as a list of
 * CommunityMerchant in a ServiceResponse. getCommunityMerchants posts the BIN and the search
 * phrase to BASE_URL plus COMMUNITY_MERCHANTS_URL and checks the reply code. It then passes the
 * response data to parseMerchants, which turns each element of the COMMUNITY_MERCHANTS list into a
 * merchant. Failures are sorted into three outcomes: "Connection Failure" with no content; "Error"
 * with the translated retrieval-failure message for a rejected code or a bad list; and "Error"
 * with the generic processing message for anything else, such as unparseable JSON.
 */
package za.co.belvira.banking.mobile.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import za.co.belvira.banking.mobile.community.merchant.CommunityMerchant;
import za.co.belvira.banking.mobile.constants.ResponseField;
import za.co.belvira.banking.mobile.exception.CommunityMerchantRetrievalException;
import za.co.belvira.banking.mobile.response.http.HttpRequester;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.banking.mobile.util.ResponseParser;
import za.co.belvira.banking.mobile.util.StringUtils;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.log.Log2;

public class CommunityMerchants {

    private final static String tag = CommunityMerchants.class.getSimpleName();

    public static ServiceResponse getCommunityMerchants(String searchPhrase){
        Log2.trace(tag, "getCommunityMerchants entered");
        ServiceResponse response = new ServiceResponse();
        Map<String, Object> parsedResult;

        String url = merchantsUrl();
        Map<String, String> params = buildMerchantSearchData(searchPhrase);
        String result = HttpRequester.sendPostRequest(url, jsonHeaders(), params);

        if (result == null) {
            response.setType("Connection Failure");
        } else {
            try {
                parsedResult = ResponseParser.parseJson(result);
                String resultCode = ResponseParser.getResponseCode(parsedResult);

                if(ResponseParser.matchesConstant(resultCode)){
                    // The inner try keeps list-building failures apart from JSON failures, so a
                    // bad merchant list reports the retrieval-failure message instead of the
                    // generic errorProcess message from the outer catch.
                    try {
                        List<CommunityMerchant> merchants = parseMerchants(ResponseParser.getResponseData(parsedResult));

                        // The type and content are set only after the whole list has parsed, so a
                        // response never carries a partial merchant list.
                        response.setType("Success");
                        response.setContent(merchants);
                    } catch (CommunityMerchantRetrievalException e) {
                        Log2.logError(tag, e, e.getMessage());
                        response.setType("Error");
                        response.setContent(LanguageMessages.translate("mobile.communityMerchantRetrievalFailure"));
                    }
                } else {
                    response.setType("Error");
                    response.setContent(LanguageMessages.translate("mobile.communityMerchantRetrievalFailure"));
                }
            } catch (Exception e) {
                Log2.logError(tag, e, "Failed to process response");
                response.setType("Error");
                response.setContent(LanguageMessages.translate("mobile.errorProcess"));
            }
        }

        return response;
    }

    /**
     * Any failure, including a missing list (null) or an element that fromMap rejects, becomes a
     * CommunityMerchantRetrievalException, and no partial list is returned. An empty list gives an empty
     * result.
     */
    private static List<CommunityMerchant> parseMerchants(Map<String, Object> data) throws CommunityMerchantRetrievalException {
        try {
            List<CommunityMerchant> merchants = new ArrayList<>();
            // The cast is unchecked. An element that is not a map fails inside the loop and is
            // wrapped like any other failure.
            List<Map<String, Object>> breakdownList = (List<Map<String, Object>>) data.get(ResponseField.COMMUNITY_MERCHANTS.getValue());

            for(Map<String, Object> breakdownItem : breakdownList) {
                merchants.add(CommunityMerchant.fromMap(breakdownItem));
            }

            return merchants;
        } catch (Exception e) {
            throw new CommunityMerchantRetrievalException("Failed to retrieve community merchants", e);
        }
    }

    /**
     * The base URL and path are concatenated directly, with no separator added.
     */
    private static String merchantsUrl(){
        return (Settings.INSTANCE.getString("BASE_URL") +
                Settings.INSTANCE.getString("COMMUNITY_MERCHANTS_URL"));
    }

    /**
     * Unlike the other requests, the fields go through StringUtils.toQueryString, and no DEV, SEC or
     * TRNNR is sent.
     */
    private static Map<String, String> buildMerchantSearchData(String searchPhrase){
        Map<String, String> map = new HashMap<>();

        Map<String, String> data = new HashMap<>();
        data.put("BIN", Settings.INSTANCE.getString("BIN"));
        data.put("SEARCH_PHRASE", searchPhrase);

        // The inner field map is flattened into one string and sent as the single DATA form field,
        // the same field the other requests use.
        map.put("DATA", StringUtils.toQueryString(data));

        return map;
    }

    private static Map<String, String> jsonHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("accept", "application/json");
        return headers;
    }
}
