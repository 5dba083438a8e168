/*
 * Static, stateless string helpers built on basic String and StringBuilder calls, covering
 * searching, replacing, splitting, checks on numeric text, $(name) placeholder substitution and
 * formatting of dates, cent amounts, query strings and grouped characters. The custom indexOf is
 * the base: contains and startsWith call it, and substituteVariables, replaceAll and formatAmount
 * build on those in turn. indexOf has its own rules for empty text, exact matches and the last
 * character, so its results differ from String.indexOf in places, and callers inherit those rules.
 */
package za.co.belvira.banking.mobile.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import za.co.belvira.banking.mobile.api.Currency;
import za.co.belvira.log.Log2;

public class StringUtils {

    /**
     * This method substitute $(name) variables in messages
     */
    public static String substituteVariables(String systemResponse, Map<String, Object> variables) {
        // Works like the String-valued version in LanguageMessages, but takes any Object values
        // and converts them with toString; a key mapped to null passes a null replacement on to
        // replaceRange.
        StringBuilder sb = new StringBuilder(systemResponse);

        if (systemResponse != null && contains(systemResponse, "$(")) {

            Integer searchIdx = 0;

            Integer startIdx = indexOf("$(", searchIdx, sb);

            while (startIdx != -1) {
                startIdx = indexOf("$(", searchIdx, sb);
                // No variable is left, or no text at all (where indexOf gives 0).
                if (startIdx == -1 || sb.length() == 0) {
                    break;
                }

                Integer endIdx = indexOf(")", startIdx, sb);

                if (endIdx == -1) {
                    // For "$(a" no ")" is found, searchIdx becomes 1, the next search finds no
                    // "$(", and the text is returned unchanged.
                    searchIdx = startIdx + 1;

                } else {
                    String variable = sb.toString().substring(startIdx + 2, endIdx);
                    // For a non-empty name this search begins before endIdx but after startIdx, so
                    // it finds the same ")"; the +1 makes the replaced range include it.
                    Integer endAdjust = indexOf(")", startIdx + variable.length() - 1, sb);
                    endAdjust = endAdjust + 1;

                    if (variables.containsKey(variable)) {
                        String value = variables.get(variable) == null ? null : variables.get(variable).toString();
                        sb = replaceRange(sb.toString(), startIdx, endAdjust, value);
                    } else {
                        sb = replaceRange(sb.toString(), startIdx, endAdjust, "");
                    }
                }
            }

            systemResponse = sb.toString();

        } else {
            Log2.trace("getVariableMessage->no variable in message");
        }
        
        return systemResponse;
    }

    /**
     * Wraps s in a StringBuilder so String callers get the same matching rules.
     */
    public static int indexOf(String substring, int fromIndex, String s) {
        return indexOf(substring, fromIndex, new StringBuilder(s));
    }

    /**
     * Apart from the 0 cases below, gives -1 when fromIndex is negative or not below length minus
     * one, or when substring is longer; so indexOf("b", 1, "ab") is -1, because a match never
     * begins at the last character.
     */
    public static int indexOf(String substring, int fromIndex, StringBuilder string) {
        // empty input or an exact match yields 0
        int result = 0;
        if (string.length() != 0 &&
                substring.length() != 0 &&
                !substring.equals(string.toString())) {
            if (fromIndex >= 0 &&
                    fromIndex < string.length() - 1 &&
                    substring.length() <= string.length()) {

                for (int next = fromIndex; next < string.length(); next++) {
                    for (int curr = 0; curr < substring.length(); curr++) {
                        // The inner loop only lets matchesAt run when the character at next occurs
                        // somewhere in substring; matchesAt then compares the whole substring from
                        // next.
                        if (string.charAt(next) == substring.charAt(curr) && matchesAt(substring, string.toString().substring(next))) {
                            return next;
                        }
                    }
                }
                return -1;
            }
            result = -1;
        }
        return result;
    }

    /**
     * True when string begins with substring; a shorter string never matches.
     */
    private static boolean matchesAt(String substring, String string) {
        boolean result = false;
        if (substring.length() <= string.length()) {
            for (int i = 0; i < substring.length(); i++) {
                if (substring.charAt(i) != string.charAt(i)) {
                    return false;
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * Each piece is trimmed as the rest is cut, so split("a , b", ",") gives "a" and "b"; with no
     * delimiter present the single token is s untrimmed, and an empty delimiter gives one token
     * per character.
     */
    public static String[] split(String s, String delimiter) {
        if (s == null || delimiter == null) {
            return null;
        }
        if (s.length() == 0) {
            return new String[0];
        }
        ArrayList<String> tokens = new ArrayList<String>();
        if (delimiter.length() == 0) {
            for (int i = 0; i < s.length(); i++) {
                tokens.add("" + s.charAt(i));
            }
        } else {
            int i = s.indexOf(delimiter);
            while (i != -1) {
                tokens.add(s.substring(0, i).trim());
                s = s.substring(i + delimiter.length(), s.length()).trim();
                i = s.indexOf(delimiter);
            }
            tokens.add(s);
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    public static String replaceAll(String target, String search, String replace) {
        boolean duplicateSearch = contains(replace, search);
        int searchLen = search.length();
        for (int i = 0; i <= target.length() - searchLen; i++) {
            if (target.substring(i, i + searchLen).equals(search)) {
                target = target.substring(0, i) + replace + target.substring(i + searchLen);
                // For replaceAll("a", "a", "aa") the match at 0 gives "aa" and i jumps to 1, so
                // the loop's increment ends the scan; without the jump the inserted "a" at 1 would
                // match again and the text would keep growing.
                if (duplicateSearch) {
                    // String has grown by difference
                    i = i + replace.length() - search.length();
                }
            }
        }
        return target;
    }

    public static StringBuilder replaceRange(String value, int startIndex, int endIndex,
                                             String replacement) {
        StringBuilder sb = new StringBuilder();
        // A range running past the end removes everything from startIndex on.
        int end = endIndex > value.length() ? value.length() : endIndex;
        return sb.append(value.substring(0, startIndex)).append(replacement).append(value.substring(end));
    }

    /**
     * Same scan as replaceAll but stops after the first match, so later occurrences are kept.
     */
    public static String replaceFirst(String target, String search, String replace) {
        int searchLen = search.length();
        for (int i = 0; i <= target.length() - searchLen; i++) {
            if (target.substring(i, i + searchLen).equals(search)) {
                target = target.substring(0, i) + replace + target.substring(i + searchLen);
                break;
            }
        }
        return target;
    }

    public static boolean contains(final String source, final String searchString) {
        boolean result = false;
        // A search text longer than source is never found; an empty search text counts as found,
        // since indexOf then returns 0.
        if (source.length() >= searchString.length()) {
            StringBuilder sb = new StringBuilder(source);
            int idx = indexOf(searchString, 0, sb);
            if (idx != -1) {
                result = true;
            }
        }
        return result;
    }

    /**
     * A single "." is accepted, and so are "5." and ".5", with at most two digits after it (an
     * amount in cents). Signs and exponents are rejected.
     */
    public static boolean isDecimal(String s) {
        boolean result = false;
        if (s != null && s.length() > 0) {
            boolean decimalPoint = false;
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == '.') {
                    // For "12.345" the point is at index 2 and 6 - 2 = 4 exceeds 3, so it is
                    // rejected, while "12.34" gives 3 and passes.
                    if (decimalPoint || s.length() - i > 3) {
                        return result;
                    }
                    decimalPoint = true;
                } else if (!Character.isDigit(s.charAt(i))) {
                    return result;
                }
            }
            result = true;
        }
        return result;
    }

    public static boolean isDigits(String s) {
        // Every character must satisfy Character.isDigit; null or empty gives false.
        boolean result = false;
        if (s != null && s.length() > 0 ) {
            for (int i = 0; i < s.length(); i++) {
                if (!Character.isDigit(s.charAt(i))) {
                    return result;
                }
            }
            result = true;
        }
        return result;
    }

    public static boolean isNumeric(String s) {
        // Like isDecimal without the limit after the point: "1.2345" and a lone "." pass, while a
        // second point fails.
        boolean result = false;
        if (s != null && s.length() > 0) {
            boolean decimalPoint = false;
            for (int i = 0; i < s.length(); i++) {
                if (!Character.isDigit(s.charAt(i)) && s.charAt(i) != '.') {
                    return result;
                } else if (s.charAt(i) == '.') {
                    if (decimalPoint) {
                        return result;
                    }
                    decimalPoint = true;
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * Builds a ten-character ddMMyyHHmm string with each part padded to two digits; day 5 of month
     * 3 at 2:07 PM gives 05, 03, 14 and 07 for those parts.
     */
    public static String formatDateTime(Date dateTime) {
        String stringDate = dateTime.toString();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateTime);

        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH) + 1;
        // Date.toString ends with the four-digit year, so its last two characters give the year
        // within the century.
        int year = Integer.parseInt(stringDate.substring((stringDate.length() - 2), stringDate.length()));
        // Calendar.HOUR runs from 0 to 11, so adding 12 after noon gives a 24-hour value.
        int hour = calendar.get(Calendar.AM_PM) == Calendar.AM ? calendar.get(Calendar.HOUR) : calendar.get(Calendar.HOUR) + 12;
        int minute = calendar.get(Calendar.MINUTE);

        StringBuilder sb = new StringBuilder();

        sb.append(day < 10 ? "0" : "");
        sb.append(day);

        sb.append(month < 10 ? "0" : "");
        sb.append(month);

        sb.append(year < 10 ? "0" : "");
        sb.append(year);

        sb.append(hour < 10 ? "0" : "");
        sb.append(hour);

        sb.append(minute < 10 ? "0" : "");
        sb.append(minute);

        return sb.toString();
    }

    public static boolean startsWith(String src, String arg) {
        boolean result = false;

        if (arg.length() <= src.length()) {

            if (arg.length() == src.length()) {
                result = arg.equals(src);
            } else {
                // The prefix holds only when the first occurrence of arg that indexOf finds is at
                // 0; an empty arg always passes.
                result = indexOf(arg, 0, new StringBuilder(src)) == 0;
            }
        }

        return result;
    }

    public static boolean endsWith(String src, String arg) {
        boolean result = false;

        if (arg.length() <= src.length()) {

            if (arg.length() == src.length()) {
                result = arg.equals(src);
            } else {
                // Only the last arg.length() characters are compared.
                result = arg.equals(src.substring(src.length() - arg.length()));
            }
        }

        return result;
    }

    public static String[] splitOnDelimiter(String raw, String delimiter) {
        // One leading "|", "1" or "2" is dropped before splitting, so "1a|b" and "|a|b" both give
        // a and b.
        if (startsWith(raw, "|") || startsWith(raw, "1") || startsWith(raw, "2")) {
            raw = raw.substring(1);
        }

        if (raw == null || delimiter == null) {
            return null;
        }
        if (raw.length() == 0) {
            return new String[0];
        }
        ArrayList<String> tokens = new ArrayList<String>();

        int startIdx = 0;
        int i = raw.indexOf(delimiter, 0);
        while (i != -1) {
            // Empty pieces between adjacent delimiters are dropped and no token is trimmed, so
            // "a||b" split on "|" gives a and b.
            if (raw.substring(startIdx, i).length() != 0) {
                tokens.add(raw.substring(startIdx, i));
            }
            startIdx = i + delimiter.length();
            i = raw.indexOf(delimiter, startIdx);
        }

        if (startIdx != raw.length()) {
            tokens.add(raw.substring(startIdx));
        }
        return tokens.toArray(new String[tokens.size()]);
    }

    public static String formatAmount(String amount) {
        // Turns a decimal amount into its value in cents as digits: "12.5" gives "1250", "12." and
        // "12" give "1200", and digits past the second decimal are cut, so "12.345" gives "1234".
        StringBuilder sb = new StringBuilder();

        if (amount.endsWith(".")) {
            amount = amount + "00";
        }

        if (StringUtils.contains(amount, ".")) {
            // idx is where the text ends once the point is removed and two decimals are kept; diff
            // is negative when one decimal follows, so "12.5" gets a zero added before the cut.
            int idx = amount.indexOf('.') + 2;
            int diff = amount.length() - 1 - idx;
            amount = diff < 0 ? amount + "0" : amount;
            sb.append(StringUtils.replaceAll(amount, ".", "").substring(0, idx));

        } else {
            sb.append(amount);
            sb.append("00");
        }
        return sb.toString();
    }

    public static String formatCents(long cents) {
        // Units and cents are taken apart in whole numbers, so large values keep every cent.
        // Without cents only the whole units are returned, for example 1234 gives "12".
        long absCents = Math.abs(cents);
        // For -5 this gives "-0.05", the remainder padded to two digits; with cents both parts are
        // kept, so 1234 gives "12.34".
        String temp = (cents < 0 ? "-" : "") + absCents / 100 + "." + (absCents % 100 < 10 ? "0" : "") + absCents % 100;
        int index = StringUtils.indexOf(".", 0, temp);
        String units = temp.substring(0, index);
        String fraction = "";
        if (Currency.hasCents()) {
            fraction = temp.substring(index + 1);
            while (fraction.length() < 2) {
                fraction += "0";
            }
            if (fraction.length() > 2) {
                fraction = fraction.substring(0, 2);
            }
            units = units + "." + fraction;
        }
        
        return units;
    }

    public static String toQueryString(Map<String, String> arguments){
        StringBuilder queryString = new StringBuilder();

        // Keys and values are appended as given, in the map's iteration order, so a=1 and b=2 give
        // "a=1&b=2" when iterated in that order.
        for(Map.Entry<String,String> argument : arguments.entrySet()){
            queryString.append(argument.getKey());
            queryString.append("=");
            queryString.append(argument.getValue());
            queryString.append("&");
        }
        
        // An empty map gives an empty string: there is no trailing "&" to remove.
        if (queryString.length() > 0) {
            queryString.deleteCharAt(queryString.length() - 1);
        }

        return queryString.toString();
    }
    
    /**
     * With groupSize 1 every character but the last is followed by the separator, so "1234" with a
     * space gives "1 2 3 4".
     */
    public static String groupCharacters(String originalPin, int groupSize, char separator) {
    	StringBuilder buffer = new StringBuilder();
        int length = originalPin.length();
        for (int i = 0; i < length; i++) {
        	buffer.append(originalPin.charAt(i));
            // No separator follows the last group, for example "123456" with group size 3 and a
            // space gives "123 456". groupSize must not be zero.
            if ((i+1) % groupSize == 0 && i != length-1) {
            	buffer.append(separator);
            }
        }
        return buffer.toString();
    }    
}
