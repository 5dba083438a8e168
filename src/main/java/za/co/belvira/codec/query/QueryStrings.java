package za.co.belvira.codec.query;

import za.co.belvira.banking.mobile.api.MagneticStripReader;
import za.co.belvira.banking.mobile.util.StringUtils;

/**
 * Reads the card reader's response: the tracks joined by the card data separator, track 2 at
 * index 1. Track 2 is the card number, "=", then digits (expiry, service code, bank data), with
 * optional ';' and '?' sentinels.
 */
public class QueryStrings {

    private static final int MIN_CARD_NUMBER = 12;
    private static final int MAX_CARD_NUMBER = 19;

    public static String[] splitResponse(byte[] response) {
        return StringUtils.split(new String(response), MagneticStripReader.getCardDataSeparator());
    }

    /**
     * Whether the response holds a well-formed track 2.
     */
    public static boolean isValidResponse(byte[] response) {
        if (response == null) {
            return false;
        }
        String[] parts = splitResponse(response);
        // Track 2 is the second part, so a response with a single part is never valid.
        return parts != null && parts.length > 1 && hasValueSegment(parts[1]);
    }

    /**
     * Whether track 2 is a 12 to 19 digit card number, "=" and at least the four expiry digits.
     */
    public static boolean hasValueSegment(String track2) {
        if (track2 == null) {
            return false;
        }
        String track = stripSentinels(track2);
        int separator = track.indexOf('=');
        // The index of '=' is the card number's length. Example: "4000001234567899=0000000" has
        // '=' at 16, within 12 to 19.
        return separator >= MIN_CARD_NUMBER && separator <= MAX_CARD_NUMBER
                && track.length() - separator - 1 >= 4
                && StringUtils.isDigits(track.substring(0, separator))
                && StringUtils.isDigits(track.substring(separator + 1));
    }

    /**
     * The card number of a well-formed track 2.
     */
    public static String extractValue(String track2) {
        String track = stripSentinels(track2);
        // Precondition: hasValueSegment is true. With no '=', indexOf gives -1 and substring
        // throws.
        return track.substring(0, track.indexOf('='));
    }

    /**
     * The card number with all but its first six and last four digits replaced by '*'.
     */
    public static String maskValue(String track2) {
        String number = extractValue(track2);
        // Example: 4000001234567899 becomes 400000******7899. The 12-digit minimum of
        // hasValueSegment keeps at least two digits masked.
        StringBuilder masked = new StringBuilder(number.substring(0, 6));
        for (int i = 6; i < number.length() - 4; i++) {
            masked.append('*');
        }
        return masked.append(number.substring(number.length() - 4)).toString();
    }

    private static String stripSentinels(String track2) {
        // Whitespace is trimmed before the sentinels are checked; at most one ';' at the start and
        // one '?' at the end are removed.
        String track = track2.trim();
        if (track.startsWith(";")) {
            track = track.substring(1);
        }
        if (track.endsWith("?")) {
            track = track.substring(0, track.length() - 1);
        }
        return track;
    }
}
