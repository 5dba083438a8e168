/*
 * Parses a small menu map, written as JSON the way the stored bundle holds it, into a
 * MenuStructure before each test, then checks the model. The root menu has one item that goes to
 * another menu and one that runs an action. The form action holds a field input, a select whose
 * second option carries its own input, and a dialog. Two more actions, one with a hidden input and
 * one with a bs entry, are parsed but not asserted. An empty map shows the parser returns null
 * when there are no menus.
 */
package za.co.belvira.banking.mobile.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.codename1.io.CharArrayReader;
import com.codename1.io.JSONParser;

import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import za.co.belvira.banking.mobile.model.Action;
import za.co.belvira.banking.mobile.model.DialogButton;
import za.co.belvira.banking.mobile.model.DialogInput;
import za.co.belvira.banking.mobile.model.FieldInput;
import za.co.belvira.banking.mobile.model.Menu;
import za.co.belvira.banking.mobile.model.MenuItem;
import za.co.belvira.banking.mobile.model.MenuStructure;
import za.co.belvira.banking.mobile.model.SelectInput;

/** MenuParser.parseMenuMap on the menu map the bundle stores (MENU). */
public class MenuParserTest {

    /**
     * A fresh folder for each test, used as Codename One storage.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    /**
     * ml and len are written with decimals (10.0, 1.0) yet must come out as Integers; icon becomes
     * the item's label, and send is the string TRUE.
     */
    private static final String MENU = "{\"version\":3,"
            + "\"menus\":{\"menu\":["
            + "  {\"id\":\"1\",\"title\":\"Main\",\"menuitem\":["
            + "    {\"value\":\"Pay\",\"goto\":\"7\",\"icon\":\"pay\",\"rl\":\"1,3,3\",\"send\":\"TRUE\"},"
            + "    {\"value\":\"Buy\",\"action\":\"010\",\"qs\":\"P=1\",\"icon\":\"buy\"}]},"
            + "  {\"id\":\"7\",\"title\":\"Payments\",\"menuitem\":[]}]},"
            + "\"processes\":{\"action\":["
            + "  {\"id\":\"010\",\"title\":\"Buy\",\"clsOrInputOrSelectOrStepper\":["
            + "    {\"input\":{\"type\":\"amt\",\"qs\":\"AMT\",\"fmt\":\"Amount\",\"ml\":10.0,\"len\":1.0,\"def\":\"5\",\"txt\":\"[0-9]*\"}},"
            + "    {\"select\":{\"type\":\"select\",\"qs\":\"ACC\",\"txt\":\"Account\",\"vertical\":\"True\",\"option\":["
            + "      {\"txt\":\"Cheque\",\"val\":\"C\"},"
            + "      {\"txt\":\"Other\",\"val\":\"O\",\"inputs\":[{\"input\":{\"type\":\"num\",\"qs\":\"NR\"}}]}]}},"
            + "    {\"dialog\":{\"type\":\"dialog\",\"heading\":\"Sure?\","
            + "      \"deviceMenuDialogContent\":{\"displayData\":\"Pay now\",\"type\":\"info\"},"
            + "      \"buttonGroup\":[{\"text\":\"Yes\",\"qs\":\"OK=1\"}]}}]},"
            + "  {\"id\":\"020\",\"title\":\"Hidden\",\"clsOrInputOrSelectOrStepper\":["
            + "    {\"input\":{\"type\":\"hid\",\"qs\":\"H\"}}]},"
            + "  {\"id\":\"030\",\"title\":\"Card test\",\"bs\":\"cardTest\"}]}}";

    private MenuStructure structure;

    @Before
    public void parse() throws Exception {
        // Set before the parser runs, so any storage it touches lands in the per-test folder.
        System.setProperty("cn1.storage.dir", storage.getRoot().getAbsolutePath());
        // Goes through Codename One's JSONParser, so the parser sees the same map types as for a
        // stored bundle.
        Map<String, Object> map = new JSONParser().parseJSON(new CharArrayReader(MENU.toCharArray()));
        structure = new MenuParser().parseMenuMap(map);
    }

    @Test
    public void menusAndItems() {
        // The root is the Main menu of the map.
        Menu root = structure.getRootMenu();
        assertEquals("Main", root.getTitle());
        assertEquals(2, root.getItems().size());
        MenuItem pay = (MenuItem) root.getItems().get(0);
        assertEquals("Pay", pay.getValue());
        // goto gives the goto path and icon the label; a missing qs gives an empty string, not
        // null.
        assertEquals("7", pay.getGotoPath());
        assertEquals("pay", pay.getLabel());
        assertEquals("", pay.getQs());
        // send TRUE gives true; an item without send gives false.
        assertTrue(pay.getSend());
        MenuItem buy = (MenuItem) root.getItems().get(1);
        assertEquals("010", buy.getAction());
        assertEquals("P=1", buy.getQs());
        assertFalse(buy.getSend());
        // hasMenu looks up by id: menu 7 counts even with no items, while 8 is not defined.
        assertTrue(structure.hasMenu("7"));
        assertFalse(structure.hasMenu("8"));
    }

    @Test
    public void formActionInputs() {
        Action buy = structure.getAction("010");
        // Inputs keep the order of clsOrInputOrSelectOrStepper: field, select, dialog.
        assertEquals(3, buy.getInputs().size());

        FieldInput amount = (FieldInput) buy.getInputs().get(0);
        assertEquals("AMT", amount.getName());
        assertEquals("amt", amount.getType());
        // ml is the maximum and len the minimum length; 10.0 and 1.0 become Integer 10 and 1.
        assertEquals(Integer.valueOf(10), amount.getMaxLength());
        assertEquals(Integer.valueOf(1), amount.getMinLength());
        // def gives the starting value and txt the pattern.
        assertEquals("5", amount.getValue());
        assertEquals("[0-9]*", amount.getPattern());

        SelectInput account = (SelectInput) buy.getInputs().get(1);
        // The select's qs is its query string; the second option keeps its val and its nested
        // input named NR.
        assertEquals("ACC", account.getQueryString());
        assertEquals(2, account.getOptions().size());
        assertEquals("O", account.getOptions().get(1).getValue());
        assertEquals("NR", ((FieldInput) account.getOptions().get(1).getInputs().get(0)).getName());

        DialogInput dialog = (DialogInput) buy.getInputs().get(2);
        assertEquals("Sure?", dialog.getHeading());
        // The content's displayData becomes its title, and a button's qs becomes its token.
        assertEquals("Pay now", dialog.getDialogContent().getTitle());
        DialogButton yes = dialog.getButtons().get(0);
        assertEquals("Yes", yes.getLabel());
        assertEquals("OK=1", yes.getToken());
    }

    @Test
    public void missingMenusGiveNull() {
        // A map with no menus key yields null.
        assertNull(new MenuParser().parseMenuMap(new java.util.HashMap<String, Object>()));
    }
}
