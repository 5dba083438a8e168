package za.co.belvira.common.card.format;

import za.co.belvira.codec.query.QueryStrings;

/**
 * Checks and masks the card number of a track 2, as the card reader's response is read.
 */
public class CardNumberUtil {

    public static boolean hasValueSegment(String track2) {
        // Same rules as QueryStrings: a 12 to 19 digit number, '=', then at least four digits.
        return QueryStrings.hasValueSegment(track2);
    }

    public static String maskValue(String track2) {
        return QueryStrings.maskValue(track2);
    }
}
