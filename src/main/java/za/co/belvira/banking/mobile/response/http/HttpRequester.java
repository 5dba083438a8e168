package za.co.belvira.banking.mobile.response.http;

import com.codename1.j.e;
import com.codename1.j.q;
import com.codename1.j.v;
import com.codename1.r.b.a_2;
import com.codename1.r.b.b_2;

import java.io.ByteArrayInputStream;
import java.util.Map;

import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.banking.mobile.util.StreamUtils;
import za.co.belvira.banking.mobile.util.StringUtils;
import za.co.belvira.log.Log2;

public class HttpRequester{

	private static final String TAG = HttpRequester.class.getSimpleName();

	public static String sendPostRequest(String url, Map<String, String> headers, Map<String, String> params){

        Log2.trace(TAG, "sendPostRequest entered with url: ", url);

        final e request = new e();
        request.a("POST");
        // Only spaces are encoded; other reserved characters in the URL pass through unchanged.
        request.f(StringUtils.replaceAll(url, " ", "%20"));
        request.a("Content-Type", "application/x-www-form-urlencoded");
        request.a(true);

        // Both maps must be non-null, since they are iterated without a check.
        for(String key : headers.keySet()){
            request.a(key, headers.get(key));
        }

        request.d(true);

        for(String key : params.keySet()){
            request.c(key, params.get(key));
        }

        request.b(60000);

        final q manager = q.e();
        manager.a(60000);
        manager.b(request);
        // On a network error the request is removed from the queue and the event is consumed, so
        // the wait loop below can end. The listener is removed again after the wait.
        final b_2 errorListener = new b_2() { // optional error handling code:
            @Override
            public void a(a_2 evt) {
                Log2.warn(TAG, "Error in networkManager");
                manager.c(request);
                evt.g();
            }
        };
        manager.a(errorListener);

        // Polls once a second for at most 90 tries, so the caller blocks for about 90 seconds in
        // the worst case.
        int count = 0;

        while(!manager.f() && count < 90){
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
        manager.d(errorListener);

        Log2.trace(TAG, "Response code: ", request.g());

        // Only HTTP 200 yields a body; every other status, and a failed decode, returns null.
        if(request.g() == 200)
        {
            byte[] data = request.a();
            String response = null;
            ByteArrayInputStream inputStream = null;

            try
            {
                inputStream = new ByteArrayInputStream(data);

                response = v.a(inputStream, "UTF-8");
            }
            catch (Exception e){
                Log2.logError(TAG, e, "Unexpected Exception reading data");
            }
            finally
            {
                StreamUtils.closeQuietly(inputStream);

            // Runs whether or not decoding succeeded, so the request is always released on the 200
            // path.
            request.p();
            }
            return response;
        }
        else
        {
            Log2.info(TAG, "con.getResponseData() is non existant");
            request.p();

            return null;
        }
	}

    public static String getSendUrl(){
        StringBuilder url = new StringBuilder(Settings.INSTANCE.getString("BASE_URL"));
        url.append((String) Storage.INSTANCE.loadValue("SEND_URL"));

        Log2.trace(TAG, "url: ", url);

        return url.toString();
    }

    /**
     * Builds exactly the same URL as getSendUrl().
     */
    public static String getSendUrlFallback(){
        StringBuilder url = new StringBuilder(Settings.INSTANCE.getString("BASE_URL"));
        url.append((String) Storage.INSTANCE.loadValue("SEND_URL"));

        Log2.trace(TAG, "url: ", url);

        return url.toString();
    }
    
    public static String getCollectiveBundleUrl(){
        StringBuilder url = new StringBuilder(Settings.INSTANCE.getString("BASE_URL"));
        url.append(Settings.INSTANCE.getString("COLLECTIVE_BUNDLE_URL"));

        Log2.trace(TAG, "url: ", url);

        return url.toString();
    }

    public static String getAccountInstituteTypesUrl(){
        StringBuilder url = new StringBuilder(Settings.INSTANCE.getString("BASE_URL"));
        url.append(Settings.INSTANCE.getString("ACCOUNT_INSTITUTE_TYPES_URL"));

        Log2.trace(TAG, "url: ", url);

        return url.toString();
    }


	public static String sendGetRequest(String url, Map<String, String> params){

		final e request = new e();
		request.a("GET");
		// Unlike the POST path, params are sent as request headers rather than as body arguments.
		request.a(false);
		request.f(StringUtils.replaceAll(url, " ", "%20"));
		request.a("Content-Type", "application/x-www-form-urlencoded");
        
        for(String key : params.keySet()){
            request.a(key, params.get(key));
        }
		request.d(true);
        request.b(60000);

        final q manager = q.e();
        manager.a(60000);
        manager.b(request);
        final b_2 errorListener = new b_2() { // optional error handling code:
            @Override
            public void a(a_2 evt) {
                Log2.warn(TAG, "Error in networkManager");
                manager.c(request);
                evt.g();
            }
        };
        manager.a(errorListener);

        int count = 0;
        // Same 90 second polling limit as sendPostRequest.
        while(!manager.f() && count < 90){
            count++;
            try {
				Thread.sleep(1000L);
			}
            catch (InterruptedException e)
            {
                Log2.logError(TAG, e, "Unexpected Exception");
			}
		}
        manager.d(errorListener);
        
        Log2.trace(TAG, "Response code: ", request.g());

        if(request.g() == 200)
        {

            byte[] data = request.a();
            String response = null;
            ByteArrayInputStream inputStream = null;

            try{
                inputStream = new ByteArrayInputStream(data);
                response = v.a(inputStream, "UTF-8");
            }
            catch (Exception e){
                Log2.logError(TAG, e, "Unexpected Exception reading data");
            }
            finally
            {
                StreamUtils.closeQuietly(inputStream);

                 request.p();
            }

            return response;
        }
        else{
            Log2.info(TAG, "con.getResponseData() is non existant");
            request.p();
            return null;
        }
	}
}
