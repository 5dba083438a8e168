/* Stand-in for Codename One's io.ConnectionRequest: one HTTP request done with
 * HttpURLConnection when the NetworkManager (j.q) runs it on its network thread: method, POST
 * flag, URL, headers, arguments (form-encoded body for POST, query string otherwise), timeout,
 * the read-response-for-errors flag, and afterwards the response code and data. A request that
 * got no HTTP response (connection refused, timeout, killed) has response code 0. */
package com.codename1.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class ConnectionRequest {

    private String method;
    private boolean post = true;
    private String url;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> arguments = new LinkedHashMap<>();
    private int timeout;
    private boolean readResponseForErrors;

    private volatile int responseCode;
    private volatile byte[] responseData;
    private volatile boolean killed;
    private volatile HttpURLConnection connection;

    public void setHttpMethod(String method) {
        this.method = method;
    }

    public void setPost(boolean post) {
        this.post = post;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void addRequestHeader(String key, String value) {
        headers.put(key, value);
    }

    public void setContentType(String contentType) {
        headers.put("Content-Type", contentType);
    }

    /** setTimeout, in milliseconds */
    public void setTimeout(int millis) {
        this.timeout = millis;
    }

    public void addArgument(String key, String value) {
        arguments.put(key, value);
    }

    /** setReadResponseForErrors: keep the body of an error response too */
    public void setReadResponseForErrors(boolean read) {
        this.readResponseForErrors = read;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public byte[] getResponseData() {
        return responseData;
    }

    /** Releases the response data once the caller has read it. */
    public void releaseResponseData() {
        responseData = null;
    }

    void kill() {
        killed = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    /** Runs the request on the calling (network) thread; returns whether it succeeded. */
    boolean perform(int defaultTimeout) {
        responseCode = 0;
        responseData = null;
        if (killed) {
            return false;
        }
        int limit = timeout > 0 ? timeout : defaultTimeout;
        String query = encodeArguments();
        String target = url;
        if (!post && query.length() > 0) {
            target = url + (url.indexOf('?') < 0 ? "?" : (url.endsWith("?") || url.endsWith("&") ? "" : "&")) + query;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(target).openConnection();
            connection = conn;
            if (killed) {
                return false;
            }
            conn.setRequestMethod(method != null ? method.toUpperCase() : (post ? "POST" : "GET"));
            if (limit > 0) {
                conn.setConnectTimeout(limit);
                conn.setReadTimeout(limit);
            }
            if (post && !headers.containsKey("Content-Type")) {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            }
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (post) {
                byte[] body = query.getBytes(StandardCharsets.UTF_8);
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = conn.getResponseCode();
            // In this stub, only codes of 400 and above count as errors, and they simply return
            // false with the code set. Codename One's class treats any code outside 2xx, other
            // than a redirect it follows, as an error and calls handleErrorResponseCode, which by
            // default can show a retry dialog unless the request fails silently.
            if (code >= 400) {
                InputStream err = conn.getErrorStream();
                byte[] data = readResponseForErrors && err != null ? read(err) : null;
                responseData = data;
                responseCode = code;
                return false;
            }
            InputStream in = conn.getInputStream();
            responseData = read(in);
            responseCode = code;
            return true;
        } catch (IOException | RuntimeException ex) {
            responseCode = 0;
            responseData = null;
            if (!killed) {
                Log.p("ConnectionRequest " + target + " failed: " + ex, 4);
            }
            return false;
        } finally {
            connection = null;
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    boolean isKilled() {
        return killed;
    }

    private String encodeArguments() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> arg : arguments.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(arg.getKey(), StandardCharsets.UTF_8)).append('=');
            if (arg.getValue() != null) {
                sb.append(URLEncoder.encode(arg.getValue(), StandardCharsets.UTF_8));
            }
        }
        return sb.toString();
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return com.codename1.io.Util.readInputStream(stream);
        }
    }
}
