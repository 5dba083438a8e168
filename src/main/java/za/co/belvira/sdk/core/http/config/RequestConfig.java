/*
 * Describes one remote call for the tasks. RequestDispatcher picks the verb from getMethod, and
 * PollTask reads lookupStatus, getParamsFor, getMaxRetries, getPollInterval and getExpiry. Each
 * task passes every message it emits to one of the three listener methods.
 */
package za.co.belvira.sdk.core.http.config;

import java.util.Map;

import za.co.belvira.sdk.core.http.model.HttpMethod;
import za.co.belvira.sdk.core.http.model.TransactionStatus;
import za.co.belvira.http.result.HttpResult;

public interface RequestConfig {

    public String getEndpoint();

    public String getReference();

    public HttpMethod getMethod();

    public TransactionStatus lookupStatus(String result);

    public Map<String, String> getParamsFor(String transactionReference);

    public int getMaxRetries();

    public long getPollInterval();

    /**
     * PollTask treats -1 as having no deadline.
     */
    public long getExpiry();

    public Map<String, String> getHeaders();

    public void addListener(HttpResult result);

    public void removeListener(HttpResult result);

    public void setFallbackListener(HttpResult result);

}
