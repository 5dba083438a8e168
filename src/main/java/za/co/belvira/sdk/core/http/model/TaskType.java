/*
 * Tags which task, request, query or poll, produced an emitted message.
 */
package za.co.belvira.sdk.core.http.model;

public enum TaskType {

    REQUEST_CODE, QUERY_CODE, POLL_CODE

}
