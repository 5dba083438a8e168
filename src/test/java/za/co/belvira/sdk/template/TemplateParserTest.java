/*
 * Renders templates with TemplateParser and checks the output fields, which are joined by "|".
 * Template lines are separated by "^|^|". "S:" lines are always rendered, "R:${list}" repeats its
 * body once per element with that element bound as item, and "T:${value}:S:" lines render only
 * when their test holds. "S:DReceipt ${ref}" becomes "D|Receipt A1": the first character after
 * "S:" is output as its own field. A repeat over a value that is not a list throws
 * InvalidFormatException.
 */
package za.co.belvira.sdk.template;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import za.co.belvira.banking.mobile.exception.InvalidFormatException;

public class TemplateParserTest {

    private static Map<String, Object> row(String name, String amount) {
        Map<String, Object> row = new HashMap<>();
        row.put("name", name);
        row.put("amount", amount);
        return row;
    }

    @Test
    public void slipRendersItemsListRowsAndOnlyTheLinesWhoseConditionsHold() throws Exception {
        Map<String, Object> values = new HashMap<>();
        values.put("ref", "A1");
        values.put("code", "000");
        ArrayList<Map<String, Object>> rows = new ArrayList<>();
        rows.add(row("Bread", "10.00"));
        rows.add(row("Milk", "5.50"));
        values.put("rows", rows);
        String template = "S:DReceipt ${ref}^|^|"
                + "R:${rows}|^|^N${item.name} ${item.amount} ${ref}^|^|"
                + "T:${code}:S:NApproved^|^|"
                + "T:${missing}:S:NNever^|^|"
                + "S:1";
        // Trace: the two rows give "Bread 10.00 A1" and "Milk 5.50 A1", and ${ref} still resolves
        // inside the repeat. "000" makes its test hold, while the unset ${missing} drops "Never".
        assertEquals("D|Receipt A1|N|Bread 10.00 A1|N|Milk 5.50 A1|N|Approved|1",
                new TemplateParser(values, template).render());
    }

    @Test(expected = InvalidFormatException.class)
    public void aRepeatOverSomethingThatIsNotAListIsAFormatError() throws Exception {
        Map<String, Object> values = new HashMap<>();
        values.put("rows", "not a list");
        new TemplateParser(values, "R:${rows}|^|^N${item.name}").render();
    }

    @Test
    public void typedTestsNumbersBracesAndEmptyValuesRender() throws Exception {
        Map<String, Object> values = new HashMap<>();
        values.put("status", "Claimed");
        values.put("count", 3);
        values.put("note", "{ok}");
        values.put("empty", "");
        // ${status;S:Claimed} holds only when status equals "Claimed", so "Paid" is kept and
        // "Waiting" is dropped.
        String template = "T:${status;S:Claimed}:S:NPaid^|^|"
                + "T:${status;S:New}:S:NWaiting^|^|"
                + "S:NItems} ${count}^|^|"
                + "S:NNote: ${note} }^|^|"
                + "S:N${empty}^|^|"
                + "S:1";
        // The integer 3 renders as "3", the braces in the text and in the value pass through
        // unchanged, and the empty value gives an empty field between two "|".
        assertEquals("N|Paid|N|Items} 3|N|Note: {ok} }|N||1", new TemplateParser(values, template).render());
    }
}
