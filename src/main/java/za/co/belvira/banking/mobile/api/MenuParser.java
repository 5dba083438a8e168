/*
 * Turns the server's menu definition, given as JSON text or as an already parsed map, into a
 * MenuStructure of menus and actions. Both entry points read the version, menus and processes
 * sections. buildMenus and buildMenuItems then create the menu tree, while buildProcesses,
 * buildInputs and the per-type builders create each action's inputs. Select options can nest
 * further inputs through buildInputs again. Any exception while parsing is logged and turns the
 * result into null; on success the version is stored under MENU_VERSION.
 */
package za.co.belvira.banking.mobile.api;

import com.codename1.io.CharArrayReader;
import com.codename1.io.JSONParser;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import za.co.belvira.banking.mobile.model.Action;
import za.co.belvira.banking.mobile.model.DialogButton;
import za.co.belvira.banking.mobile.model.DialogContent;
import za.co.belvira.banking.mobile.model.DialogInput;
import za.co.belvira.banking.mobile.model.FieldInput;
import za.co.belvira.banking.mobile.model.Menu;
import za.co.belvira.banking.mobile.model.MenuItem;
import za.co.belvira.banking.mobile.model.MenuStructure;
import za.co.belvira.banking.mobile.model.SelectInput;
import za.co.belvira.banking.mobile.model.input.Input;
import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.banking.mobile.util.StringUtils;
import za.co.belvira.log.Log2;

public class MenuParser {

    private static final String TAG = MenuParser.class.getSimpleName();
    /**
     * These fields hold the lists from the latest parse. menus is assigned before processes is
     * built, so a parse that fails inside buildProcesses leaves menus updated while processes
     * keeps its previous value.
     */
    private List<Menu> menus;
    private List<Action> processes;

    /**
     * Ignores its argument and always reports MENU_STRUCTURE.
     */
    public static MenuStructureType structureTypeOf(String pSource) {

        return MenuStructureType.MENU_STRUCTURE;
    }

    /**
     * Returns the top-level "Status" string of a JSON reply, or null when the key is absent or
     * parsing or the cast fails. A null jsonText also ends in null, because the exception is
     * caught.
     */
    public static String parseStatus(final String jsonText) {
        JSONParser jsonp = new JSONParser();
        Map<String, Object> parsed = null;
        try {
            parsed = jsonp.parseJSON(new CharArrayReader(jsonText.toCharArray()));
            return (String) parsed.get("Status");
        } catch (Exception e) {
            Log2.logError(TAG, e, "Error converting json to object");
        }
        return null;
    }

    /**
     * Expects the menu under data.MENU, with the version at the top level. JSON numbers arrive as
     * Double, so a version of 7 is read as 7.0 and truncated to 7 by intValue. A missing section
     * throws inside the try, and the method returns null without storing a version.
     */
    public MenuStructure parseMenuJson(String json) {
        Integer menuVersionId = null;
        try {

            Map<String, Object> parsed = new JSONParser().parseJSON(new CharArrayReader(json.toCharArray()));
            Double ver = (Double) parsed.get("version");
            menuVersionId = ver == null ? null : ver.intValue();
            Map<String, Object> dataResponse = (Map<String, Object>) parsed.get("data");

            Map<String, Object> menusSection = (Map<String, Object>) dataResponse.get("MENU");

            Map<String, Object> menusMap = (Map<String, Object>) menusSection.get("menus");

            Map<String, Object> processesMap = (Map<String, Object>) menusSection.get("processes");
            menus = buildMenus(menusMap);
            processes = buildProcesses(processesMap);

            MenuStructure menuStructure = new MenuStructure(menus, processes, menuVersionId);
            // With no version key this stores the string "null", since null + "" concatenates to
            // "null".
            Storage.INSTANCE.storeValue("MENU_VERSION", menuVersionId + "");
            return menuStructure;
        } catch (Exception e) {
            Log2.logError(TAG, e, "Could not parse JSON");
        }

        return null;
    }

    /**
     * Same as parseMenuJson, but for a map that already is the MENU section: version, menus and
     * processes are read from it directly.
     */
    public MenuStructure parseMenuMap(Map<String, Object> menuResponse){

        Integer menuVersionId = null;

        try{

            Double ver = (Double) menuResponse.get("version");
            menuVersionId = ver == null ? null : ver.intValue();
            Map<String, Object> menuMap = (Map<String, Object>) menuResponse.get("menus");
            Map<String, Object> processesMap = (Map<String, Object>) menuResponse.get("processes");
            menus = buildMenus(menuMap);
            processes = buildProcesses(processesMap);
            MenuStructure menuStructure = new MenuStructure(menus, processes, menuVersionId);
            Storage.INSTANCE.storeValue("MENU_VERSION", menuVersionId + "");

            return  menuStructure;
        } catch (Exception e) {
            Log2.logError(TAG, e, "Could not parse JSON");
        }

        return  null;
    }

    /**
     * Each entry of the "menu" list becomes a Menu with its id, its title and the items built from
     * its "menuitem" list, in server order.
     */
    private List<Menu> buildMenus(Map<String, Object> menuSection){

        List<Menu> menuObjects = new ArrayList<>();
        List<Map<String, Object>> menus = (List<Map<String, Object>>) menuSection.get("menu");

        for (Map<String, Object> objectMap : menus) {
            String menuId = (String) objectMap.get("id");
            String menuTitle = (String) objectMap.get("title");
            List<MenuItem> items = buildMenuItems((List) objectMap.get("menuitem"));


            Menu menuObj = new Menu(menuId, menuTitle);
            menuObj.getItems().addAll(items);
            menuObjects.add(menuObj);
        }
        return menuObjects;
    }

    private List<MenuItem> buildMenuItems(List<Map<String, Object>> itemsSectionMap) {

        List<MenuItem> menuItems = new ArrayList<>();

        for (Map<String, Object> map : itemsSectionMap) {
            // A new role set for each item, so duplicate numbers in rl collapse: "2,5,2" gives
            // {2,5}.
            Set<Integer> rls = new HashSet();
            String value = (String) map.get("value");
            String gotoPar = (String) map.get("goto");
            String action = (String) map.get("action");
            String icon = (String) map.get("icon");
            String qs = (String) map.get("qs");
            // parseBoolean is true only for "true" in any letter case; a missing or other value
            // gives false.
            Boolean send = Boolean.parseBoolean((String) map.get("send"));

            Log2.trace(TAG, "QS on menuItem build: ", qs);
            // A part of rl that is not a number throws NumberFormatException, which aborts the
            // whole parse and makes the public method return null.
            String[] parts = StringUtils.split((String) map.get("rl"), ",");

            if (parts != null) {
                for (String part : parts) {
                    rls.add(Integer.parseInt(part));
                }
            }

            MenuItem menuItem = new MenuItem(value, gotoPar, action, qs, send, rls, icon);
            menuItems.add(menuItem);
        }

        return menuItems;
    }

    /**
     * Builds one Action per entry of the "action" list in one of three forms. An entry with a "bs"
     * name becomes an internal action. When the inputs cannot be built, the action is internal and
     * named by its first input entry. Otherwise the action carries the built inputs.
     */
    private List<Action> buildProcesses(Map<String, Object> processSectionMap) {

        List<Action> actions = new ArrayList<>();
        List<Map<String, Object>> processes = (List<Map<String, Object>>) processSectionMap.get("action");

        for (Map<String, Object> object : processes) {
            String id = (String) object.get("id");
            String title = (String) object.get("title");
            String internal = (String) object.get("bs");

            if (internal != null) {
                Action action = new Action(id, title, internal);
                actions.add(action);
                continue;
            }
            List<Input> inputs = null;
            // size counts every key of the entry, so an entry holding only id and title (two keys)
            // is treated as having no inputs.
            if (object.size() < 3) {
                inputs = null;

            } else {
                List<Map<String, Object>> inputList = (List<Map<String, Object>>) object.get("clsOrInputOrSelectOrStepper");

                inputs = buildInputs(inputList, id);
            }

            // buildInputs returns null when any entry has type "bs"; the first entry's "name" then
            // serves as the internal name.
            if (inputs == null) {
                Log2.trace(TAG, "inputs is null");
                List<Map<String, Object>> inputList = (List<Map<String, Object>>) object.get("clsOrInputOrSelectOrStepper");

                // Internal process: named by its first entry
                Iterator<Map<String, Object>> iterator = inputList.iterator();
                if (iterator.hasNext()) {
                    String name = (String) iterator.next().get("name");
                    Log2.trace(TAG, "internal is: ", name);
                    internal = name;
                    Action action = new Action(id, title, internal);

                    actions.add(action);
                    continue;
                }
            }

            Action action = new Action(id, title);
            action.getInputs().addAll(inputs);

            actions.add(action);
        }

        return actions;
    }

    /**
     * Each entry wraps its definition under "input", "select" or "dialog", falling back to "bs".
     * The inner "type" value, not the wrapper key, picks the builder, and entry order is kept.
     */
    private List<Input> buildInputs(List<Map<String, Object>> inputsSectionMap, String actionId) {

        List<Input> inputs = new ArrayList<>();

        for (Map<String, Object> map : inputsSectionMap) {
            Map<String, Object> iMap;
            Input inputItem = null;

            if (map.containsKey("input")) {
                iMap =  (Map)map.get("input");
            } else if (map.containsKey("select")) {
                iMap = (Map)map.get("select");
            } else if (map.containsKey("dialog")) {
                iMap = (Map)map.get("dialog");
            } else {
                iMap = (Map)map.get("bs");
            }

            if (iMap.get("type").equals("select") || iMap.get("type").equals("menu")) {
                inputItem = buildSelectInput(iMap, actionId);
                Log2.trace(TAG, "New select input retrieved: ", inputItem);
            } else if (iMap.get("type").equals("bs")) {
                // A single "bs" type discards any inputs already built for this list and returns
                // null, which buildProcesses reads as an internal action.
                return null;
            } else if (iMap.get("type").equals("dialog")) {
                inputItem = buildDialogInput(iMap, actionId);

            } else {
                // Any type other than select, menu, bs or dialog is built as a plain text field.
                inputItem = buildTextInput(iMap);

            }

            inputs.add(inputItem);
        }

        return inputs;
    }

    /**
     * Builds a select or menu input whose options, each possibly with nested inputs, come from the
     * "option" list.
     */
    private SelectInput buildSelectInput(Map<String, Object> selectInputMap, String actionId) {
        Log2.trace(TAG, "getSelectInputFromMap entered");

        SelectInput select = new SelectInput();
        List<SelectInput.Option> options = new ArrayList<SelectInput.Option>();

        String qs = (String) selectInputMap.get("qs");
        String txt = (String) selectInputMap.get("txt");
        String type = (String) selectInputMap.get("type");
        // The required flag is taken from the "vertical" key. A missing key counts as false, and
        // the comparison ignores case, so "TRUE" gives true.
        String required = (String) selectInputMap.get("vertical");
        if (required == null) {
            required = "false";
        }

        select.setQueryString(qs);
        select.setText(txt);
        select.setType(type);
        select.setRequired(required.toLowerCase().equals("true") ? true : false);

        Log2.trace(TAG, "optionList: " + selectInputMap.get("option"));

        List<Map<String, Object>> optionList = (List<Map<String, Object>>) selectInputMap.get("option");

        // Options keep server order; a missing option list throws and aborts the parse.
        for (Map<String, Object> optionMap : optionList) {
            SelectInput.Option option = buildSelectOption(optionMap, actionId);

            options.add(option);
        }

        select.getOptions().addAll(options);

        return select;
    }

    /**
     * Builds a dialog whose title comes from displayData and whose message comes from the
     * content's "type" value, plus one button per buttonGroup entry carrying that entry's text and
     * qs. The type is always set to "dialog". A missing content map, button list or button field
     * throws and aborts the parse.
     */
    private DialogInput buildDialogInput(Map<String, Object> dialogInputMap, String actionId) {
        Log2.trace(TAG, "getSelectInputFromMap entered");

        DialogInput dialog = new DialogInput();

        Map<String, Object> dialogContentMap = (HashMap)dialogInputMap.get("deviceMenuDialogContent");
        DialogContent dialogContent = new DialogContent();
        dialogContent.setTitle(dialogContentMap.get("displayData").toString());
        dialogContent.setMessage(dialogContentMap.get("type").toString());

        ArrayList buttons = (ArrayList)dialogInputMap.get("buttonGroup");

        for (Map<String, Object> button : (List<Map<String, Object>>) buttons) {
            dialog.getButtons().add(new DialogButton(button.get("text").toString(), button.get("qs").toString()));
        }
        dialog.setDialogContent(dialogContent);
        dialog.setHeading((String)dialogInputMap.get("heading"));
        dialog.setType("dialog");

        return dialog;
    }

    /**
     * Maps server keys onto a text field: qs is the name, fmt the label, def the initial value and
     * txt the pattern, while ml and len give the maximum and minimum length. Lengths arrive as
     * Double and are truncated, so 12.0 becomes 12; an absent length stays null.
     */
    private FieldInput buildTextInput(Map<String, Object> inputMap) {

        FieldInput inputItem = new FieldInput();
        inputItem.setName((String) inputMap.get("qs"));
        inputItem.setLabel((String) inputMap.get("fmt"));

        Double maxLength = (Double) inputMap.get("ml");
        Double minLength = (Double) inputMap.get("len");
        inputItem.setMaxLength(maxLength == null ? null : maxLength.intValue());
        inputItem.setMinLength(minLength == null ? null : minLength.intValue());
        inputItem.setValue((String) inputMap.get("def"));
        inputItem.setPattern((String) inputMap.get("txt"));
        inputItem.setType((String) inputMap.get("type"));

        return inputItem;
    }

    /**
     * An option's nested inputs recurse through buildInputs with the same action id, so an option
     * can carry further selects, dialogs or text fields.
     */
    private SelectInput.Option buildSelectOption(Map<String, Object> optionMap, String actionId) {

        String txt = (String) optionMap.get("txt");
        String val = (String) optionMap.get("val");

        SelectInput.Option option = new SelectInput.Option(txt, val);

        if (optionMap.containsKey("inputs")) {
            option.getInputs().addAll(buildInputs((List<Map<String, Object>>) optionMap.get("inputs"), actionId));
        }


        return option;
    }

    /**
     * Kinds of menu reply; in this class structureTypeOf only ever returns MENU_STRUCTURE.
     */
    public enum MenuStructureType {
        MENU_STRUCTURE,
        STATUS_RESPONSE,
        INVALID;
    }


}
