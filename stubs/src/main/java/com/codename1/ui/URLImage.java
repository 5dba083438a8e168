/* Stand-in for Codename One's ui.URLImage: shows its placeholder until the
   image at the URL has been fetched on a background thread (HttpURLConnection); the fetched image,
   scaled to the placeholder's size, then replaces the placeholder's data and the screen is
   repainted. */
package com.codename1.ui;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class URLImage extends EncodedImage {
    /**
     * The cache lives only in memory for this run, unlike Codename One, which keeps fetched images
     * in storage under their name.
     */
    private static final Map<String, Image> CACHE = new ConcurrentHashMap<>();
    private final String url;
    private final int resizeRule;

    private URLImage(EncodedImage placeholder, String url, int resizeRule) {
        super(placeholder, encode(placeholder, false));
        this.url = url;
        this.resizeRule = resizeRule;
    }

    public static Image createCachedImage(final String name, final String url, EncodedImage placeholder, int resizeRule) {
        final URLImage image = new URLImage(placeholder, url, resizeRule);
        Image cached = CACHE.get(name);
        if (cached != null) {
            image.replace(cached);
            return image;
        }
        final int w = placeholder.getWidth();
        final int h = placeholder.getHeight();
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
                    Image fetched;
                    try (InputStream in = conn.getInputStream()) {
                        fetched = decode(in);
                    }
                    // Every nonzero resize rule is treated the same here, as plain
                    // nearest-neighbour scaling to the placeholder's size with no cropping or
                    // aspect ratio kept; Codename One treats its rules differently.
                    if (image.resizeRule != 0 && (fetched.getWidth() != w || fetched.getHeight() != h)) {
                        fetched = fetched.scaled(w, h);
                    }
                    CACHE.put(name, fetched);
                    image.replace(fetched);
                    Display.getInstance().repaintCurrent();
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
        return "URLImage[" + url + ", " + getWidth() + "x" + getHeight() + "]";
    }
}
