/*
 * Process-wide in-memory store of image bytes by key, backed by a HashMap. putImage replaces any
 * earlier entry for the same key, and getImage returns null for an unknown key.
 */
package za.co.belvira.banking.mobile.singleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import za.co.belvira.log.Log2;

public enum ImageCache
{
	INSTANCE;

	private final String TAG = ImageCache.class.getSimpleName();
	private final Map<String, byte[]> images = new HashMap<>();

	public void putImage(String key, byte[] data) {
		Log2.trace(TAG, "Caching image: ", key);
		images.put(key, data);
	}

	public byte[] getImage(String key) {
		return images.get(key);
	}

	public boolean hasImage(String key) {
		return images.containsKey(key);
	}

    /**
     * Keeps keys ending in ".bmp", case-sensitive, so "logo.BMP" is left out; the order follows
     * the HashMap and is not fixed.
     */
    public List<String> listPrinterLogos(){
        Log2.trace(TAG, "Get Printer Logos");
        List<String> imageNames = new ArrayList<>();

        for(Map.Entry<String,byte[]> entry : images.entrySet()){
            String imageName = entry.getKey();
            if(imageName != null && imageName.endsWith(".bmp")){
                imageNames.add(imageName);
            }
        }
        return imageNames;
    }

	public String toString(){
		final StringBuffer sb = new StringBuffer("ImageCache{");
		sb.append("map=").append(images);
		sb.append('}');
		return sb.toString();
	}
}
