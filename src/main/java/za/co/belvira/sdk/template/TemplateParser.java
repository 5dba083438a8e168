/*
 * Renders a line-based template into one string of typed fields from a map of values. render
 * splits the template into lines and hands each one to formatLine. formatLine tests an optional
 * "T:" condition prefix through checkConditions and the methods below it, then emits a single item
 * with formatItem for "S:" or a repeated block with expandRepeat for "R:". substitute fills ${key}
 * and ${key:n} placeholders, and any exception while rendering becomes InvalidFormatException.
 */
package za.co.belvira.sdk.template;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import za.co.belvira.banking.mobile.exception.InvalidFormatException;
import za.co.belvira.banking.mobile.util.StringUtils;
import za.co.belvira.log.Log2;

public class TemplateParser {

    private static final String TAG = TemplateParser.class.getSimpleName();

    private final String template;

    /**
     * Top-level values. Placeholders and conditions read this map, and an "R:" block expects a
     * list of maps under its key.
     */
    private final Map<String, Object> values;

    public TemplateParser(final Map<String, Object> values, final String template) {
        this.template = template;
        this.values = values;
    }

    /**
     * Null or empty lines, and lines that formatLine turns into null, add nothing. The rest are
     * joined with no separator, and the whole result is trimmed.
     */
    public String render() throws InvalidFormatException {
        try {
            final String[] lines = StringUtils.split(template, "^|^|");
            Log2.trace(TAG, "Lines length: ", lines.length);
            final StringBuilder sb = new StringBuilder();
            for (final String line : lines) {
                if (line == null || line.length() == 0) continue;
                Log2.trace(TAG, "Line: ", line);
                final String formatted = formatLine(line);
                if(formatted != null) sb.append(formatted);
            }
            final String result = sb.toString().trim();
            Log2.trace(TAG, "Result: ", result);
            return result;
        } catch (Exception e) {
            Log2.logError(TAG, e, "Unable to parse template");
            throw new InvalidFormatException("Unable to parse template", e);
        }
    }

    /**
     * When every condition passes, the "T:...}:" prefix is cut off. A failing condition, or a
     * first character other than 'S' or 'R', yields null. Example: "T:${a;S:x}:S:Lhi" with a = "x"
     * becomes "S:Lhi" and renders "L|hi|".
     */
    private String formatLine(String line) {
        String result = null;
        final String prefix = extractPrefix(line);
        if (prefix == null || checkConditions(prefix)) {
            if(prefix != null) line = line.substring(StringUtils.indexOf("}:", 2, line) + 2);
            Log2.trace(TAG, "formatLine: ", line);
            switch (line.charAt(0)) {
                case 'S':
                    // substring(2) skips the type letter and its ':' separator.
                    result = formatItem(line.substring(2));
                    break;
                case 'R':
                    result = expandRepeat(line.substring(2));
                    break;
            }
        }
        return result;
    }

    /**
     * A leading digit is emitted alone and the rest of the text is dropped, so "3abc" gives "3".
     * Otherwise "L${name}" with name = Ann gives "L|Ann|", and a bare "L" gives "L| |" because an
     * empty value becomes one space.
     */
    private String formatItem(final String type) {
        String result;
        final char code = type.charAt(0);
        if (Character.isDigit(code)) {
            result = code + "";
        } else {
            String value = type.substring(1);
            result = "" + code + "|" + substitute(value.length() == 0 ? " " : value, values) + "|";
        }
        return result;
    }

    /**
     * The instruction starts with "${key}", which names a list of maps, and is followed by item
     * lines, each after a "|^|^". For each map, the item lines are substituted with that map's
     * entries under "item." plus every other top-level value. Example: items = [{name=A},
     * {name=B}] with "${items}|^|^L${item.name}" gives "L|A|L|B|".
     */
    private String expandRepeat(final String instruction) {
        // If the key is missing, or its value is not an ArrayList of maps, the loop below throws
        // and render fails.
        final String key = instruction.substring(2, StringUtils.indexOf("}", 2, instruction));
        final StringBuilder sb = new StringBuilder();
        for(final Map<String, Object> valueMap : (ArrayList<Map<String, Object>>)values.get(key)){
            final Map<String, Object> actualValues = new HashMap<String, Object>();
            for(final Map.Entry<String, Object> entry : valueMap.entrySet()){
                actualValues.put("item." + entry.getKey(), entry.getValue());
            }
            //add top level values, except the repeated list itself
            for(final Map.Entry<String, Object> entry : values.entrySet()){
                if(!entry.getKey().equals(key)) actualValues.put(entry.getKey(), entry.getValue());
            }
            final String[] lines = StringUtils.split(instruction, "|^|^");
            // Piece 0 is the "${key}" header, so item lines start at index 1.
            for (int i = 1; i < lines.length; i++) {
                final String line = lines[i];
                if (line == null || line.length() == 0) continue;
                // Item lines carry no "S:" marker; each is already in the code-plus-text form that
                // formatItem expects.
                sb.append(formatItem(substitute(line, actualValues)));
            }
        }
        return sb.toString();
    }

    /**
     * Conditions are separated by ',' and combined with AND, and evaluation stops at the first
     * false one.
     */
    private boolean checkConditions(final String instruction) {
        final String[] checks = StringUtils.split(instruction, ",");
        for (final String check : checks) {
            if (!evaluateCondition(check)) return false;
        }
        return true;
    }

    /**
     * A condition is "${key}" or "${key;test;test...}". It is false when it is not wrapped in
     * "${...}", when its body is empty, or when the key's value is absent or null. With no tests,
     * presence alone passes; with tests, any one passing is enough, so "${a;S:x;S:y}" passes for a
     * = "y".
     */
    private boolean evaluateCondition(final String instruction) {
        boolean result;
        if (StringUtils.startsWith(instruction, "${") && StringUtils.endsWith(instruction, "}")) {
            final String testValue = instruction.substring("${".length(), instruction.length() - "}".length());
            if (testValue.length() == 0) {
                result = false;
            } else {
                int separator = StringUtils.indexOf(";", 0, testValue);
                separator = separator == -1 ? testValue.length() : separator;
                final String key = testValue.substring(0, separator);
                if (key == null) {
                    result = false;
                } else {
                    final String value = values.get(key) == null ? null : values.get(key).toString();
                    if (value == null) {
                        result = false;
                    } else {
                        // A trailing ';' with nothing after it, as in "${a;}", counts as having no
                        // tests.
                        if (testValue.length() > separator + 1) {
                            final String testsLine = testValue.substring(separator + 1);
                            Log2.trace(TAG, "testsLine: ", testsLine);
                            final List<String> tests = splitTests(testsLine);
                            Log2.trace(TAG, "tests: ", tests);
                            result = matchesAny(value, tests);
                        } else {
                            result = true;
                        }
                    }
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * An empty list of tests gives false.
     */
    private boolean matchesAny(final String value, final List<String> tests) {
        for (final String test : tests) {
            if (matchesTest(value, test)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A test is a group when it ends with ')' and contains a '(' before its first ')'. A group
     * "(t;t)" passes when any inner test passes, and "!(t;t)" inverts that. A parenthesis in any
     * other shape makes the test false. Example: "!(S:x;S:y)" is true for "z".
     */
    private boolean matchesTest(final String value, final String test) {
        boolean result;
        final boolean prefixed = StringUtils.contains(test, "(");
        final boolean postfixed = StringUtils.endsWith(test, ")");
        final boolean group = prefixed && postfixed
                ? StringUtils.indexOf("(", 0,test) < StringUtils.indexOf(")", 0, test) : false;
        if (group) {
            final boolean negate = test.charAt(0) == '!';
            final String grouped = negate
                    ? test.substring(2, test.length() - 1)
                    : test.substring(1, test.length() - 1);
            final boolean any = matchesAny(value, splitTests(grouped));
            result = any && !negate || !any && negate;
        } else if (postfixed || prefixed) {
            result = false;
        } else {
            result = compareValues(value, test);
        }
        return result;
    }

    // Tests have the form <type>:<expected> or <type>:!<expected>, type being I, S or D
    private boolean compareValues(String value, final String test) {
        // The code letter picks the comparison, and a '!' at index 2 inverts it. A test shorter
        // than three characters, such as "S:", makes charAt throw. Inputs that fail the numeric
        // checks give false even when the test is negated.
        boolean result;
        final char code = test.charAt(0);
        final boolean negate = test.charAt(2) == '!';
        String against = negate ? test.substring(3) : test.substring(2);
        switch (code) {
            case 'I':
                // The integer comparison ignores everything from the first '.', so the value
                // "12.7" matches "I:12". A value such as ".5", which is empty after the cut, gives
                // false.
                if (StringUtils.contains(value, ".")) {
                    int pointIndex = StringUtils.indexOf(".", 0, value);
                    value = value.substring(0, pointIndex);
                    if (value.length() == 0) {
                        return false;
                    }
                }
                if (StringUtils.contains(against, ".")) {
                    int pointIndex = StringUtils.indexOf(".", 0, against);
                    against = against.substring(0, pointIndex);
                    if (against.length() == 0) {
                        return false;
                    }
                }
                // If a digit string passes isDigits but exceeds int range, parseInt throws, and
                // render reports this as InvalidFormatException.
                if (StringUtils.isDigits(value) && StringUtils.isDigits(against)) {
                    final boolean equal = Integer.parseInt(value) == Integer.parseInt(against);
                    result = equal && !negate || !equal && negate;
                } else {
                    result = false;
                }
                return result;
            case 'S':
                // The match is exact and case-sensitive, so "S:Yes" does not match "yes".
                final boolean equal = value.equals(against);
                result = equal && !negate || !equal && negate;
                return result;
            case 'D':
                // Once both sides pass isNumeric, the parsed doubles are compared with ==, so
                // "1.50" equals "1.5".
                if (StringUtils.isNumeric(value) && StringUtils.isNumeric(against)) {
                    final boolean equalNumbers = Double.parseDouble(value) == Double.parseDouble(against);
                    result = equalNumbers && !negate || !equalNumbers && negate;
                } else {
                    result = false;
                }
                return result;
        }
        return false;
    }

    // Splits on ';' except inside parentheses
    private List<String> splitTests(final String line) {
        // Example: "S:a;(S:b;S:c)" gives ["S:a", "(S:b;S:c)"]. An empty trailing piece is dropped,
        // but an empty piece between two ';' is kept.
        final List<String> list = new ArrayList<String>();
        if (line != null) {
            StringBuilder builder = new StringBuilder();
            boolean inGroup = false;
            for (int i = 0; i < line.length(); i++) {
                char c = line.charAt(i);
                switch (c) {
                    case ';':
                        if (!inGroup) {
                            list.add(builder.toString());
                            builder = new StringBuilder();
                        } else {
                            builder.append(c);
                        }
                        break;
                    case '(':
                        inGroup = true;
                        builder.append(c);
                        break;
                    case ')':
                        builder.append(c);
                        // inGroup is a flag rather than a depth count, so the first ')' ends
                        // grouping.
                        inGroup = false;
                        break;
                    default:
                        builder.append(c);
                        break;
                }
            }
            if (builder.length() != 0) list.add(builder.toString());
        }
        return list;
    }

    // A line starting with "T:" carries its conditions up to the "}:" that ends them
    private String extractPrefix(final String line) {
        // The line must have at least two characters. For a line like "T:${a;S:x}:S:x", the prefix
        // is "${a;S:x}".
        return (line.charAt(0) == 'T' && line.charAt(1) == ':') ? line.substring(2, StringUtils.indexOf("}:", 2, line) + 1) : null;
    }

    // Replaces ${key} and ${key:spec} placeholders with values from the map; unknown keys become empty
    public static String substitute(String value, final Map<String, Object> values) {
        StringBuilder builder = new StringBuilder(value);
        if (value != null && StringUtils.contains(value, "${")) {
            // startIndex only moves past a "${" that has no closing '}'. After a replacement the
            // search restarts from the same point, so text inserted by a value is scanned again.
            Integer startIndex = 0;
            Integer contentIndex = StringUtils.indexOf("${", startIndex, new StringBuilder(builder.toString()));
            while (contentIndex != -1) {
                contentIndex = builder.toString().indexOf("${", startIndex);
                final Integer right = StringUtils.indexOf("}", contentIndex, new StringBuilder(builder.toString()));
                // An unclosed "${" is stepped over. Once no "${" remains, contentIndex is -1 and
                // the loop ends.
                if (contentIndex == -1 || right == -1) {
                    startIndex = contentIndex + 1;
                    continue;
                }
                String key = builder.toString().substring(contentIndex + 2, right);
                final Integer endIndex = StringUtils.indexOf("}", contentIndex + key.length() - 1, new StringBuilder(builder.toString())) + 1;
                String spec = null;
                // Text after the first ':' is the grouping spec: "${card:4}" looks up card and
                // formats it through formatValue with 4.
                if (key.contains(":")) {
                    spec = key.substring(key.indexOf(":") + 1);
                    key = key.substring(0, key.indexOf(":"));
                }
                // An absent key becomes "". A present key holding null becomes "null" without a
                // spec but "" with one. Example: "Hi ${name}!" with name = Ann gives "Hi Ann!".
                if (values.containsKey(key)) {
                    builder = spec != null
                            ? new StringBuilder(StringUtils.replaceRange(builder.toString(), contentIndex, endIndex, formatValue(values.get(key), spec)).toString())
                            : new StringBuilder(StringUtils.replaceRange(builder.toString(), contentIndex, endIndex, String.valueOf(values.get(key))).toString());
                } else {
                    builder = new StringBuilder(StringUtils.replaceRange(builder.toString(), contentIndex, endIndex, "").toString());
                }
            }
            value = builder.toString();
        }
        return value;
    }

    /**
     * Null or blank values give "". Otherwise spec must parse as an int or parseInt throws; the
     * value, that size and a space then go to StringUtils.groupCharacters.
     */
    private static String formatValue(final Object obj, final String spec) {
        String result;
        if (obj == null) {
            result = "";
        } else {
            String value = obj.toString();
            if (value.trim().length() == 0) {
                result = "";
            } else {
                result = StringUtils.groupCharacters(value, Integer.parseInt(spec), ' ');
            }
        }
        return result;
    }

}
