/*
 * Configures a POST status poll and reads its JSON replies. lookupStatus and addListener both
 * check the reply's code against the success code. On a match they take the time-to-live from the
 * data map, strip "sec" from it and register the number in ServiceRegistry. getExpiry reads that
 * entry back, so one of them must have registered it before getExpiry is called. The poll interval
 * and retry count come from Settings.
 */
package za.co.belvira.banking.mobile.requests;

import com.codename1.io.CharArrayReader;
import com.codename1.io.JSONParser;

import java.util.HashMap;
import java.util.Map;

import za.co.belvira.banking.mobile.api.RequestParams;
import za.co.belvira.banking.mobile.constants.ResponseField;
import za.co.belvira.banking.mobile.constants.ResultCode;
import za.co.belvira.banking.mobile.constants.SessionKey;
import za.co.belvira.banking.mobile.constants.TransactionMapKey;
import za.co.belvira.banking.mobile.singleton.ServiceRegistry;
import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.banking.mobile.util.StringUtils;
import za.co.belvira.sdk.core.http.config.RequestConfig;
import za.co.belvira.sdk.core.http.model.HttpMethod;
import za.co.belvira.sdk.core.http.model.TransactionStatus;
import za.co.belvira.http.result.HttpResult;
import za.co.belvira.log.Log2;

/**
 * Handles Status requests.
 * 
 */
public class StatusRequest implements RequestConfig {

  private static final String TAG = StatusRequest.class.getSimpleName();

  @Override
  public String getReference() {
    // The target is the configured base URL joined with the send URL last saved in Storage, so
    // that value must be stored before a poll starts.
    return Settings.INSTANCE.getString("BASE_URL") + Storage.INSTANCE.loadValue("SEND_URL");
  }

  @Override
  public HttpMethod getMethod() {
    return HttpMethod.POST;
  }

  @Override
  public Map<String, String> getHeaders() {
    Map<String, String> headers = new HashMap<>();
    headers.put("Accept", "application/json");
    return headers;
  }

  @Override
  public Map<String, String> getParamsFor(String sessionId) {
    return RequestParams.buildStatusRequest(sessionId);
  }

  @Override
  public TransactionStatus lookupStatus(final String status) {
    try {
      // Any exception from parsing, casting or reading the keys is caught below, and the method
      // then reports UNKNOWN.
      Map<String, Object> codeMap = new JSONParser().parseJSON(new CharArrayReader(status.toCharArray()));

      // A reply whose code is not the success code goes straight to UNKNOWN and leaves the stored
      // time-to-live as it was.
      if (((String) codeMap.get(TransactionMapKey.CODE.getKey())).equals(ResultCode.SUCCESS_CODE)) {
        Map<String, String> data = (Map<String, String>)codeMap.get("data");
        String ttl = data.get(ResponseField._2D_TTL.getValue());
        // For example "30sec" becomes "30", which is registered as 30; text that is still not all
        // digits keeps the earlier value.
        String secondRemovedTtl = StringUtils.replaceAll(ttl, "sec", "");

        //update the status page time-to-live
        if (StringUtils.isDigits(secondRemovedTtl)) {
          ServiceRegistry.INSTANCE.register(SessionKey._2D_TTL, Long.parseLong(secondRemovedTtl));
        }

        String statusLabel = data.get(ResponseField._2D_STATUS_CODE.getValue());
        // The status label in the data map alone decides the returned status.
        return TransactionStatus.fromLabel(statusLabel);
      }
    } catch (Exception e) {
      Log2.logError(TAG, e, "Could not parse JSON");
    }

    return TransactionStatus.UNKNOWN;
  }

  @Override
  public String getEndpoint() {
    return "application/x-www-form-urlencoded";
  }

  @Override
  public void addListener(final HttpResult httpResult) {
    //capture the ttl of the status server
    if (za.co.belvira.sdk.core.http.model.ResultCode.COMPLETE.equals(httpResult.getStatus())) {
      String body = httpResult.getBody();
      if (httpResult.getBody() != null) {
        try {
          // This is the same parsing as in lookupStatus, but a failure here is only logged as a
          // warning, since the listener returns nothing.
          Map<String, Object> codeMap = new JSONParser().parseJSON(new CharArrayReader(body.toCharArray()));
          if (((String) codeMap.get(TransactionMapKey.CODE.getKey())).equals(ResultCode.SUCCESS_CODE)) {
            Map<String, String> data = (Map<String, String>)codeMap.get("data");
            String ttl = data.get(ResponseField._2D_TTL.getValue());
            String secondRemovedTtl = StringUtils.replaceAll(ttl, "sec", "");

            //update the status page time-to-live
            if (StringUtils.isDigits(secondRemovedTtl)) {
              ServiceRegistry.INSTANCE.register(SessionKey._2D_TTL, Long.parseLong(secondRemovedTtl));
            }
          }
        } catch (Exception e) {
          Log2.warn(TAG, "Could not parse JSON", e);
        }
      }
    }
  }

  @Override
  public void removeListener(HttpResult httpResult) {

  }

  @Override
  public void setFallbackListener(HttpResult httpResult) {

  }

  @Override
  public long getPollInterval() {
    return Settings.INSTANCE.getLong("2D_POLL_INTERVAL");
  }

  @Override
  public int getMaxRetries() {
    return Settings.INSTANCE.getInteger("2D_POLL_RETRY_COUNT");
  }

  @Override
  public long getExpiry() {
    // Returns the entry stored under the time-to-live key, which is the value lookupStatus or
    // addListener last registered.
    return (Long)ServiceRegistry.INSTANCE.lookup(SessionKey._2D_TTL);
  }

}
