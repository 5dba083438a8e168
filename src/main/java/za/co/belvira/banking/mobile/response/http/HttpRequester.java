/*
 * Runs blocking HTTP requests on top of the Codename One NetworkManager queue and builds the
 * server URLs they target. Each send method queues a ConnectionRequest and polls once a second
 * until the whole queue is idle or 90 polls have passed. It then returns the UTF-8 body for status
 * 200 and null for any other status. The URL helpers join the BASE_URL setting with a path taken
 * from Settings or Storage.
 */
package za.co.belvira.banking.mobile.response.http;

import com.codename1.io.ConnectionRequest;
import com.codename1.io.NetworkManager;
import com.codename1.io.Util;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;

import java.io.ByteArrayInputStream;
import java.util.Map;

import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.banking.mobile.util.StreamUtils;
import za.co.belvira.banking.mobile.util.StringUtils;
import za.co.belvira.log.Log2;

public class HttpRequester{

	private static final String TAG = HttpRequester.class.getSimpleName();

	/**
	 * The caller's headers are added after the form Content-Type, and each params entry becomes a
	 * form argument.
	 */
	public static String sendPostRequest(String url, Map<String, String> headers, Map<String, String> params){

        Log2.trace(TAG, "sendPostRequest entered with url: ", url);

        final ConnectionRequest request = new ConnectionRequest();
        request.setHttpMethod("POST");
        // Only spaces are escaped, so "a b" becomes "a%20b".
        request.setUrl(StringUtils.replaceAll(url, " ", "%20"));
        request.addRequestHeader("Content-Type", "application/x-www-form-urlencoded");
        request.setPost(true);

        for(String key : headers.keySet()){
            request.addRequestHeader(key, headers.get(key));
        }

        // Error statuses still have their body read; the status check below decides what is
        // returned.
        request.setReadResponseForErrors(true);

        for(String key : params.keySet()){
            request.addArgument(key, params.get(key));
        }

        // Both the request and the manager get a 60000 ms, that is 60 second, timeout.
        request.setTimeout(60000);

        final NetworkManager manager = NetworkManager.getInstance();
        manager.setTimeout(60000);
        manager.addToQueue(request);
        // On a network error the request is removed from the queue and the event is consumed, so
        // the wait loop below can end. The listener is removed again after the wait.
        final ActionListener errorListener = new ActionListener() { // optional error handling code:
            @Override
            public void actionPerformed(ActionEvent evt) {
                Log2.warn(TAG, "Error in networkManager");
                manager.kill(request);
                evt.consume();
            }
        };
        manager.addErrorListener(errorListener);

        int count = 0;

        // The loop waits for the whole queue, not just this request, so other queued requests
        // lengthen the wait; after 90 one-second sleeps, about 90 seconds, it stops and falls
        // through to the status check.
        while(!manager.isQueueIdle() && count < 90){
            count++;
            Log2.trace(TAG, "networkManager busy: ", count);

            try {
                Thread.sleep(1000L);
            }
            catch (InterruptedException e)
            {
                Log2.logError(TAG, e, "Unexpected Exception");
            }
        }
        // Removing the listener keeps listeners from piling up across calls.
        manager.removeErrorListener(errorListener);

        Log2.trace(TAG, "Response code: ", request.getResponseCode());

        // Any status other than 200 yields null; a body that fails to read is logged and also
        // yields null.
        if(request.getResponseCode() == 200)
        {
            byte[] data = request.getResponseData();
            String response = null;
            ByteArrayInputStream inputStream = null;

            try
            {
                inputStream = new ByteArrayInputStream(data);

                response = Util.readToString(inputStream, "UTF-8");
            }
            catch (Exception e){
                Log2.logError(TAG, e, "Unexpected Exception reading data");
            }
            finally
            {
                StreamUtils.closeQuietly(inputStream);

            // The response data is released on every path once it has been copied into a string.
            request.releaseResponseData();
            }
            return response;
        }
        else
        {
            Log2.info(TAG, "con.getResponseData() is non existant");
            request.releaseResponseData();

            return null;
        }
	}

    /**
     * Joins BASE_URL with the SEND_URL value held in Storage, so base "B" and path "/send" give
     * "B/send".
     */
    public static String getSendUrl(){
        StringBuilder url = new StringBuilder(Settings.INSTANCE.getString("BASE_URL"));
        url.append((String) Storage.INSTANCE.loadValue("SEND_URL"));

        Log2.trace(TAG, "url: ", url);

        return url.toString();
    }

    /**
     * Builds the same URL as getSendUrl, from BASE_URL and the stored SEND_URL.
     */
    public static String getSendUrlFallback(){
        StringBuilder url = new StringBuilder(Settings.INSTANCE.getString("BASE_URL"));
        url.append((String) Storage.INSTANCE.loadValue("SEND_URL"));

        Log2.trace(TAG, "url: ", url);

        return url.toString();
    }
    
    /**
     * Joins BASE_URL with the COLLECTIVE_BUNDLE_URL setting; unlike the send URLs, both parts come
     * from Settings.
     */
    public static String getCollectiveBundleUrl(){
        StringBuilder url = new StringBuilder(Settings.INSTANCE.getString("BASE_URL"));
        url.append(Settings.INSTANCE.getString("COLLECTIVE_BUNDLE_URL"));

        Log2.trace(TAG, "url: ", url);

        return url.toString();
    }

    /**
     * Same pattern with the ACCOUNT_INSTITUTE_TYPES_URL setting.
     */
    public static String getAccountInstituteTypesUrl(){
        StringBuilder url = new StringBuilder(Settings.INSTANCE.getString("BASE_URL"));
        url.append(Settings.INSTANCE.getString("ACCOUNT_INSTITUTE_TYPES_URL"));

        Log2.trace(TAG, "url: ", url);

        return url.toString();
    }


	/**
	 * Works like sendPostRequest but sends no body, and each params entry goes out as a request
	 * header rather than as an argument.
	 */
	public static String sendGetRequest(String url, Map<String, String> params){

		final ConnectionRequest request = new ConnectionRequest();
		request.setHttpMethod("GET");
		request.setPost(false);
		request.setUrl(StringUtils.replaceAll(url, " ", "%20"));
		request.addRequestHeader("Content-Type", "application/x-www-form-urlencoded");
        
        for(String key : params.keySet()){
            request.addRequestHeader(key, params.get(key));
        }
		request.setReadResponseForErrors(true);
        request.setTimeout(60000);

        final NetworkManager manager = NetworkManager.getInstance();
        manager.setTimeout(60000);
        manager.addToQueue(request);
        final ActionListener errorListener = new ActionListener() { // optional error handling code:
            @Override
            public void actionPerformed(ActionEvent evt) {
                Log2.warn(TAG, "Error in networkManager");
                manager.kill(request);
                evt.consume();
            }
        };
        manager.addErrorListener(errorListener);

        int count = 0;
        while(!manager.isQueueIdle() && count < 90){
            count++;
            try {
				Thread.sleep(1000L);
			}
            catch (InterruptedException e)
            {
                Log2.logError(TAG, e, "Unexpected Exception");
			}
		}
        manager.removeErrorListener(errorListener);
        
        Log2.trace(TAG, "Response code: ", request.getResponseCode());

        if(request.getResponseCode() == 200)
        {

            byte[] data = request.getResponseData();
            String response = null;
            ByteArrayInputStream inputStream = null;

            try{
                inputStream = new ByteArrayInputStream(data);
                response = Util.readToString(inputStream, "UTF-8");
            }
            catch (Exception e){
                Log2.logError(TAG, e, "Unexpected Exception reading data");
            }
            finally
            {
                StreamUtils.closeQuietly(inputStream);

                 request.releaseResponseData();
            }

            return response;
        }
        else{
            Log2.info(TAG, "con.getResponseData() is non existant");
            request.releaseResponseData();
            return null;
        }
	}
}
