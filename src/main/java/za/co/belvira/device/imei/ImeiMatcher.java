/*
 * Checks whether an IMEI string begins with a given prefix. matches settles the length cases
 * itself and otherwise asks indexOfPrefix for the first position where the prefix occurs,
 * accepting only position 0. startsWith does the character-by-character test at each candidate
 * position.
 */
package za.co.belvira.device.imei;

public class ImeiMatcher {

    private static int indexOfPrefix(String anImeiPrefix, int indexPos, StringBuffer aBuffer) {
        // An empty buffer, an empty prefix or an exact match returns 0, so matches counts an empty
        // prefix as a match.
        if (aBuffer.length() == 0 || anImeiPrefix.length() == 0 || anImeiPrefix.equals(aBuffer.toString())) {
            return 0;
        } else if (indexPos < 0 || indexPos >= (aBuffer.length() - 1) || anImeiPrefix.length() > aBuffer.length()) {
            return -1;
        } else {
            for (int lIdx = indexPos; lIdx < aBuffer.length(); lIdx++) {
                for (int lSearchStrIdx = 0; lSearchStrIdx < anImeiPrefix.length(); lSearchStrIdx++) {
                    // At the first prefix character equal to the buffer character, the whole
                    // prefix is tested from this buffer position and the inner loop then breaks.
                    // For the IMEI "359128..." and the prefix "359128", this happens at position
                    // 0, which is returned.
                    if (aBuffer.charAt(lIdx) == anImeiPrefix.charAt(lSearchStrIdx)) {
                        // We found the first part of our search string.
                        if (startsWith(anImeiPrefix, aBuffer.toString().substring(lIdx))) {
                            return lIdx;
                        }
                        // We did not find the complete search string here.
                        break;
                    }
                }
            }
            return -1;
        }
    }

    public static boolean matches(String anImei, String anImeiPrefix) {
        // A prefix longer than the IMEI can never match; equal lengths reduce to plain equality.
        if ((anImeiPrefix.length() > anImei.length())) {
            return false;
        } else if (anImeiPrefix.length() == anImei.length()) {
            return anImeiPrefix.equals(anImei);
        } else {
            return indexOfPrefix(anImeiPrefix, 0, new StringBuffer(anImei)) == 0;
        }
    }

    /**
     * Returns false when aStr is shorter than the prefix or any character differs.
     */
    private static boolean startsWith(String anImeiPrefix, String aStr) {
        boolean lRet = false;

        if (anImeiPrefix.length() <= aStr.length()) {
            for (int lIdx = 0; lIdx < anImeiPrefix.length(); lIdx++) {
                if (anImeiPrefix.charAt(lIdx) != aStr.charAt(lIdx)) {
                    return false;
                }
            }
            lRet = true;
        }
        return lRet;
    }
}
