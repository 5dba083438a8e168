/* Stand-in for Codename One's ui.URLImage (obfuscated name r.av): shows its placeholder until the
   image at the URL has been fetched on a background thread (HttpURLConnection); the fetched image,
   scaled to the placeholder's size, then replaces the placeholder's data and the screen is
   repainted. */
package com.codename1.r;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class av extends r {
    private static final Map<String, x> CACHE = new ConcurrentHashMap<>();
    private final String url;
    private final int resizeRule;

    private av(r placeholder, String url, int resizeRule) {
        super(placeholder, encode(placeholder, false));
        this.url = url;
        this.resizeRule = resizeRule;
    }

    /** createCachedImage(name, url, placeholder, resizeRule) */
    public static x a(final String name, final String url, r placeholder, int resizeRule) {
        final av image = new av(placeholder, url, resizeRule);
        x cached = CACHE.get(name);
        if (cached != null) {
            image.replace(cached);
            return image;
        }
        final int w = placeholder.j();
        final int h = placeholder.k();
        Thread fetch = new Thread(new Runnable() {
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(20000);
                    if (conn.getResponseCode() / 100 != 2) {
                        System.err.println("URLImage " + url + ": HTTP " + conn.getResponseCode());
                        return;
                    }
                    x fetched;
                    try (InputStream in = conn.getInputStream()) {
                        fetched = decode(in);
                    }
                    if (image.resizeRule != 0 && (fetched.j() != w || fetched.k() != h)) {
                        fetched = fetched.b(w, h);
                    }
                    CACHE.put(name, fetched);
                    image.replace(fetched);
                    p.c().repaintCurrent();
                } catch (Exception e) {
                    System.err.println("URLImage " + url + " not fetched: " + e);
                }
            }
        }, "URLImage " + name);
        fetch.setDaemon(true);
        fetch.start();
        return image;
    }

    @Override
    public String toString() {
        return "URLImage[" + url + ", " + j() + "x" + k() + "]";
    }
}
