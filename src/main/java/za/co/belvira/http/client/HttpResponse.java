/*
 * Mutable holder that readResponse fills with the status code, a ResultCode and, on a 200, the
 * decoded body.
 */
package za.co.belvira.http.client;

import za.co.belvira.sdk.core.http.model.ResultCode;

public class HttpResponse {

    private int statusCode;
    private ResultCode status;
    private String body;

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public ResultCode getStatus() {
        return status;
    }

    public void setStatus(ResultCode status) {
        this.status = status;
    }
}
