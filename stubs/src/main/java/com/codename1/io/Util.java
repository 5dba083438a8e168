/* Stand-in for Codename One's io.Util: stream helpers and downloadUrlToStorage, which does a
 * real HTTP GET and writes the body into the io.Storage file of the given key. */
package com.codename1.io;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Util {

    public static byte[] readInputStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static String readToString(InputStream in) throws IOException {
        return readToString(in, "UTF-8");
    }

    public static String readToString(InputStream in, String encoding) throws IOException {
        return new String(readInputStream(in), encoding);
    }

    /**
     * Downloads url into the storage file named storageKey (downloadUrlToStorage). The call blocks
     * until done; showProgress has no screen to show a progress on. Returns whether a 2xx body was
     * stored.
     */
    public static boolean downloadUrlToStorage(String url, String storageKey, boolean showProgress) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(60000);
            conn.setReadTimeout(60000);
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                return false;
            }
            byte[] body;
            try (InputStream in = conn.getInputStream()) {
                body = readInputStream(in);
            }
            synchronized (Storage.getInstance()) {
                File target = Storage.file(storageKey);
                try (OutputStream out = new FileOutputStream(target)) {
                    out.write(body);
                }
            }
            return true;
        } catch (IOException | RuntimeException e) {
            System.out.println("[ERROR] downloadUrlToStorage " + url + ": " + e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
