/*
 * Thin entry point that logs a query string and passes it to QsRequests.sendQs, returning its
 * reply unchanged.
 */
package za.co.belvira.banking.mobile.response;

import za.co.belvira.banking.mobile.api.QsRequests;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.log.Log2;

public class ResponseService {

	private static final String TAG = ResponseService.class.getSimpleName();


    /**
     * Sends the query string and returns the service reply.
     */
    public static ServiceResponse sendQueryString(String qs) {
        Log2.trace(TAG, "processes qs: ", qs);
        return QsRequests.sendQs(qs);

    }
}
