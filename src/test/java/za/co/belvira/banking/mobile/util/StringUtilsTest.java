/*
 * Checks StringUtils and LanguageMessages helpers with fixed examples. formatCents reads the
 * institute registered in ServiceRegistry, so one test registers institutes and the after-hook
 * removes them again. Dates are built from a cleared Calendar in the default time zone, so only
 * the fields that are set matter.
 */
package za.co.belvira.banking.mobile.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

import za.co.belvira.banking.mobile.constants.SessionKey;
import za.co.belvira.banking.mobile.institute.InstituteSettings;
import za.co.belvira.banking.mobile.singleton.ServiceRegistry;

/** The rules the request builders rest on: DATA query strings, ddMMyyHHmm dates, amounts in cents. */
public class StringUtilsTest {

    @After
    public void clearInstitute() {
        // ServiceRegistry is a shared singleton; without this, the last registered institute would
        // carry over into later tests.
        ServiceRegistry.INSTANCE.register(SessionKey.INSTITUTE, null);
    }

    @Test
    public void queryStringKeepsOrderAndValuesAsGiven() {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("BIN", "123");
        data.put("DEV", "27820000000");
        data.put("NAME", "A B");
        // Values are not encoded, so the space in A B stays; an empty map gives an empty string.
        assertEquals("BIN=123&DEV=27820000000&NAME=A B", StringUtils.toQueryString(data));
        assertEquals("", StringUtils.toQueryString(new LinkedHashMap<>()));
    }

    @Test
    public void dateTimeIsDayMonthYearHourMinute() {
        // Day, month, two-digit year, 24-hour hour and minute, each zero-padded to two digits;
        // hour 0 and minute 10 give 0010 at the end.
        assertEquals("0503241507", StringUtils.formatDateTime(date(2024, Calendar.MARCH, 5, 15, 7)));
        assertEquals("3112090905", StringUtils.formatDateTime(date(2009, Calendar.DECEMBER, 31, 9, 5)));
        assertEquals("0101301230", StringUtils.formatDateTime(date(2030, Calendar.JANUARY, 1, 12, 30)));
        assertEquals("0101300010", StringUtils.formatDateTime(date(2030, Calendar.JANUARY, 1, 0, 10)));
    }

    @Test
    public void amountsBecomeCents() {
        // Two decimal places: one decimal digit is padded with a zero (12.5 gives 1250), and no
        // digits or a bare point add 00.
        assertEquals("1250", StringUtils.formatAmount("12.5"));
        assertEquals("1200", StringUtils.formatAmount("12"));
        assertEquals("1200", StringUtils.formatAmount("12."));
        assertEquals("1234", StringUtils.formatAmount("12.34"));
    }

    @Test
    public void centsShowTwoDecimalsOnlyForAnInstituteWithCents() {
        ServiceRegistry.INSTANCE.register(SessionKey.INSTITUTE, new InstituteSettings("R", "Bank", true, null));
        // With cents on (third argument true), the value is divided by 100 and shown with two
        // digits: 1250 shows as 12.50, and a long beyond int range keeps its cents.
        assertEquals("12.34", StringUtils.formatCents(1234));
        assertEquals("12.50", StringUtils.formatCents(1250));
        assertEquals("1234567.89", StringUtils.formatCents(123456789));
        assertEquals("123456789012.05", StringUtils.formatCents(12345678901205L));
        ServiceRegistry.INSTANCE.register(SessionKey.INSTITUTE, new InstituteSettings("R", "Bank", false, null));
        // Without cents the fraction is dropped: 1234 shows as 12.
        assertEquals("12", StringUtils.formatCents(1234));
    }

    @Test
    public void variablesAndSuffixes() {
        Map<String, String> values = new LinkedHashMap<>();
        values.put("empty", "");
        // Both substitution helpers give an empty string for an unknown variable and for an empty
        // value, and keep text after the closing bracket; StringUtils gets a new map on each call.
        for (String message : new String[] {"$(missing)", "$(empty)"}) {
            assertEquals("", StringUtils.substituteVariables(message, new LinkedHashMap<>(values)));
            assertEquals("", LanguageMessages.substituteVariables(message, values));
        }
        assertEquals(")", StringUtils.substituteVariables("$(missing))", new LinkedHashMap<>(values)));
        assertEquals(")", LanguageMessages.substituteVariables("$(missing))", values));
        // endsWith looks only at the end: b is inside abc but is not its suffix.
        assertFalse(StringUtils.endsWith("abc", "b"));
        assertTrue(StringUtils.endsWith("abcdef", "def"));
    }

    private static java.util.Date date(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // clear resets seconds and milliseconds, so two dates with the same fields format alike.
        calendar.clear();
        calendar.set(year, month, day, hour, minute);
        return calendar.getTime();
    }
}
