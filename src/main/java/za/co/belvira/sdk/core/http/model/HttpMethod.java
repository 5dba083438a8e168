/*
 * The verbs RequestDispatcher understands: POST is sent as POST, anything else as GET.
 */
package za.co.belvira.sdk.core.http.model;

public enum HttpMethod {

    GET, POST

}
