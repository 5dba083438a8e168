/*
 * Downloads an upgrade XML document from the configured upgrade URL into storage, parses out a
 * version and the download URL for this device's model, and keeps them in the context field.
 * createContext must succeed before isOutdated or getContextUrl are called, because both read that
 * field without a null check. On download or parse failure the returned response carries an
 * "Error" type and a translated message, and the field keeps its earlier value.
 */
package za.co.belvira.banking.mobile.api;

import java.io.InputStream;

import com.codename1.io.CharArrayReader;
import com.codename1.io.Util;
import com.codename1.xml.Element;
import com.codename1.xml.XMLParser;

import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.banking.mobile.util.StreamUtils;
import za.co.belvira.device.DeviceInfo;
import za.co.belvira.log.Log2;

/**
 * Context-Loader Class for Receiving the latest Application-URL (required for Upgrading the Application).
 */
public class UpgradeContextLoader {
    private static final String TAG = UpgradeContextLoader.class.getSimpleName();

    /**
     * Set only by a successful createContext; stays null until then.
     */
    private UpgradeContext context;

    /**
     * Create Context and store in Memory.
     */
    public ServiceResponse createContext() {

        // Saves the document under the storage key "UPGRADE_CONTEXT", which readUpgradeXml later
        // opens and clearContext removes.
        boolean isConnected = Util.downloadUrlToStorage(Settings.INSTANCE.getString("UPGRADE_APPLICATION_URL"),
                "UPGRADE_CONTEXT", true);

        Log2.trace(TAG, "createContext: xml URL: ", Settings.INSTANCE.getString("UPGRADE_APPLICATION_URL"));

        ServiceResponse response = new ServiceResponse();

        if (isConnected) {
            try{
                // Any exception from reading or parsing, including the one thrown for an
                // unsupported device, is caught here and reported as a processing error rather
                // than a connection failure.
                context = parseContext(readUpgradeXml());
            }catch(Exception e){
                Log2.logError(TAG, e, "Error creating context.");
                response.setType("Error");
                response.setContent(LanguageMessages.translate("mobile.errorProcess"));
            }
        } else {
            response.setType("Error");
            response.setContent(LanguageMessages.translate("mobile.connectionFailure"));
        }

        return response;
    }

    private UpgradeContext parseContext(String xml) throws Exception{

        Log2.trace(TAG, "getContextFromXML entered with xml: ", xml);
        Element root = new XMLParser().parse(new CharArrayReader(xml.toCharArray()));
        String urlTag = null;

        // detect phone type
        if (!DeviceInfo.getInstance().isSupported()) {
            // An unsupported device has no URL tag to look up, so parsing stops here.
            throw new Exception();
        } else {
            // The model's URL tag names the XML element whose first child's text is this device's
            // download URL.
            urlTag = DeviceInfo.getInstance().detectModel().getUrlTag();
        }

        // get context version
        String version = ((Element) root.getDescendantsByTagName("version").get(0)).getChildAt(0).getText().trim();
        Log2.trace(TAG, "Version: ", version);

        Log2.trace(TAG, "urlTag: ", urlTag);
        // get the apk URL from the context for the current phone type
        String url = ((Element) root.getDescendantsByTagName(urlTag).get(0)).getChildAt(0).getText().trim();
        Log2.trace(TAG, "URL: ", url);

        // Create and populate the context
        UpgradeContext context = new UpgradeContext();
        context.setVersion(version);
        context.setUrl(url);

        return context;
    }

    private String readUpgradeXml() throws Exception{

        InputStream input = null;
        String xml = null;

        try {
            // Open file
            input = Storage.INSTANCE.openStream("UPGRADE_CONTEXT");

            xml = Util.readToString(input, "UTF-8");
        } finally {
            // Runs in finally so the stream is released even when reading throws.
            StreamUtils.closeQuietly(input);
        }

        return xml;
    }

    /**
     * Delete Context.
     */
    public void clearContext() {
        // Removes only the stored download; the in-memory context field is left as it is.
        Storage.INSTANCE.removeValue("UPGRADE_CONTEXT");
    }

    public boolean isOutdated() {
        Log2.trace(TAG, "context version: ",  context, " APP_VERSION: ", "1.2.12");
        // Exact string comparison against the built-in version, so any other value counts as
        // outdated, e.g. "1.2.11" and "1.3.0" both return true. The version was trimmed during
        // parsing, so surrounding whitespace does not cause a mismatch.
        return !"1.2.12".equals(context.getVersion());
    }

    /**
     * Get the url of current context.
     */
    public String getContextUrl() {
        return context.getUrl();
    }

    /**
     * Holds the version and url of the upgrade context.
     */
    class UpgradeContext {
        private String version;
        private String url;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
