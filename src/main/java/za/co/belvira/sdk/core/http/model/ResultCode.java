/*
 * Statuses that tasks put on the HttpResult messages they emit.
 */
package za.co.belvira.sdk.core.http.model;

public enum ResultCode {

    COMPLETE,
    WAITING,
    ERROR,
    CONNECTION_FAILURE,
    TIMEOUT

}
