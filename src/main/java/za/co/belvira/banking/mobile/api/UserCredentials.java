package za.co.belvira.banking.mobile.api;

import java.util.Map;

import za.co.belvira.banking.mobile.credentials.LoginCredentials;
import za.co.belvira.banking.mobile.singleton.Storage;

/**
 * Reads the stored USER map and exposes the SEC and DEV values used in requests.
 */
public class UserCredentials {

    private static final String TAG = UserCredentials.class.getSimpleName();

    /**
     *
     * @return "SEC" value of the stored user.
     */
    public static String getSec() {
        // Throws NullPointerException when no user is stored.
        return getUser().getPin();
    }

    /**
     *
     * @return "DEV" value of the stored user.
     */
    public static String getDev() {
        return getUser().getChannelDevice();
    }

    /**
     * Gets user credentials from local storage.
     *
     * @return user credentials if user exists.
     */
    public static LoginCredentials getUser() {
        // Storage is read on every call and a new LoginCredentials is built each time. The result
        // is null when USER is absent.
        LoginCredentials user = null;

        Map<String, Object> userMap = (Map<String, Object>) Storage.INSTANCE.loadValue("USER");

        if (userMap != null) {
            user = LoginCredentials.fromMap(userMap);
        }

        return user;
    }

    public static boolean hasUser() {
        return getUser() != null;
    }
}
