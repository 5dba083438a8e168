/*
 * Fetches the signed-in user's closed community details from the server, and reads or saves the
 * closed community held inside the institute settings. fetchClosedCommunity builds a DATA body
 * from the BIN setting and the user's channel device and PIN. It posts that with a JSON accept
 * header to BASE_URL plus CLOSED_COMMUNITY_URL and maps the reply to a ServiceResponse. It does
 * not store what it gets; saveInstitute writes it under INSTITUTE_DETAILS. getInstitute and
 * hasInstitute read through Institute.getInstituteSession, so they see the session copy first and
 * the stored copy otherwise.
 */
package za.co.belvira.banking.mobile.api;

import java.util.HashMap;
import java.util.Map;

import za.co.belvira.banking.mobile.constants.ResponseField;
import za.co.belvira.banking.mobile.institute.InstituteSettings;
import za.co.belvira.banking.mobile.response.http.HttpRequester;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.banking.mobile.credentials.LoginCredentials;
import za.co.belvira.banking.mobile.util.ResponseParser;
import za.co.belvira.banking.mobile.util.StatusHelper;
import za.co.belvira.log.Log2;

public class ClosedCommunity {

    private static final String tag = ClosedCommunity.class.getSimpleName();

    /**
     * The reply is mapped to one of three types. A null reply gives "Connection Failure". A code
     * accepted by ResponseParser.matchesConstant gives "Success", with content built from
     * CLOSED_COMMUNITY_DETAILS. Any other code gives "Error", with the raw reply as content. An
     * exception while parsing or building gives "Error" with no content set.
     */
    public static ServiceResponse fetchClosedCommunity(){
        ServiceResponse serviceResponse;
        LoginCredentials user = UserCredentials.getUser();
        Map<String, String> communityData = buildClosedCommunityData(user.getChannelDevice(), user.getPin());
        String result = HttpRequester.sendPostRequest(closedCommunityUrl(), jsonHeaders(), communityData);
        if (result == null){
            Log2.trace(tag, "Failed to get closed community");
            serviceResponse = StatusHelper.createStatus("Connection Failure");
        } else {
            Log2.trace(tag, "Closed Community result not null");
            try {
                Map<String, Object> map = ResponseParser.parseJson(result);
                String responseCode = ResponseParser.getResponseCode(map);
                if (ResponseParser.matchesConstant(responseCode)) {
                    serviceResponse = StatusHelper.createStatus("Success");
                    // The cast is unchecked, so a details value that is not a map throws
                    // ClassCastException when it is used, and the catch below turns that into
                    // "Error".
                    Map<String, Object> closedCommunityMap = (Map<String, Object>) ResponseParser.getResponseData(map).get(ResponseField.CLOSED_COMMUNITY_DETAILS.getValue());
                    za.co.belvira.banking.mobile.institute.ClosedCommunity closedCommunity = za.co.belvira.banking.mobile.institute.ClosedCommunity.fromMap(closedCommunityMap);
                    serviceResponse.setContent(closedCommunity);
                } else {
                    serviceResponse = StatusHelper.createStatus("Error");
                    serviceResponse.setContent(result);
                }
            } catch (Exception e) {
                Log2.logError(tag, e, "Exception retrieving json from result");
                serviceResponse = StatusHelper.createStatus("Error");
            }
        }

        return serviceResponse;
    }

    /**
     * Returns null when there is no institute in either the session or the store. An existing
     * institute may still hold a null closed community, and that null is returned as is.
     */
    public static za.co.belvira.banking.mobile.institute.ClosedCommunity getInstitute() {
        InstituteSettings institute = Institute.getInstituteSession();

        if (institute == null) {
            return null;
        } else {
            return institute.getClosedCommunity();
        }
    }

    /**
     * True only when a closed community is present, not merely an institute: an institute without
     * one still gives false.
     */
    public static boolean hasInstitute() {
        return getInstitute() != null;
    }

    /**
     * Before the first bundle (a link or registration on a new device) no institute exists yet, and
     * one holding only the closed community is started. The whole institute map is written back,
     * so any other unsaved session change to the institute is persisted with it.
     */
    public static void saveInstitute(za.co.belvira.banking.mobile.institute.ClosedCommunity details){
        InstituteSettings institute = Institute.getInstituteSession();
        if (institute == null) {
            institute = new InstituteSettings(null, null, false, null);
        }
        institute.setClosedCommunity(details);

        Storage.INSTANCE.storeValue("INSTITUTE_DETAILS", institute.toMap());
    }

    /**
     * The two settings are joined with no separator, so any slash between them must come from the
     * settings themselves.
     */
    private static String closedCommunityUrl(){
        StringBuilder result = new StringBuilder(Settings.INSTANCE.getString("BASE_URL"));
        result.append(Settings.INSTANCE.getString("CLOSED_COMMUNITY_URL"));

        return result.toString();
    }

    private static Map<String, String> buildClosedCommunityData(String DEV, String SEC){
        Map<String, String> params = new HashMap<>();

        // Values are concatenated as they are; a null device or PIN becomes the text "null" in the
        // body, for example "BIN=x&DEV=null&SEC=y".
        params.put("DATA","BIN=" + Settings.INSTANCE.getString("BIN") + "&DEV=" + DEV + "&SEC=" + SEC);

        return params;
    }

    private static Map<String, String> jsonHeaders(){
        Map<String, String> headers = new HashMap<>();
        headers.put("accept", "application/json");

        return headers;
    }

}
