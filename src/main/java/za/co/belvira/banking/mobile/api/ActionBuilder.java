package za.co.belvira.banking.mobile.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import za.co.belvira.banking.mobile.singleton.Stepper;
import za.co.belvira.banking.mobile.model.Action;
import za.co.belvira.banking.mobile.model.DialogButton;
import za.co.belvira.banking.mobile.model.DialogContent;
import za.co.belvira.banking.mobile.model.DialogInput;
import za.co.belvira.banking.mobile.model.FieldInput;
import za.co.belvira.banking.mobile.model.SelectInput;
import za.co.belvira.banking.mobile.model.SelectInput.Option;
import za.co.belvira.banking.mobile.model.input.Input;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.log.Log2;

/**
 * Converts the JSON-derived maps for a menu step into Action and Input objects, each wrapped in a
 * ServiceResponse.
 */
public class ActionBuilder {
    private static final String TAG = ActionBuilder.class.getSimpleName();

    /**
     * Returns the step count from a map.
     * 
     * @param map
     *            map containing step configuration info
     * @return service response object containing the step count
     */
    public static ServiceResponse getStepCountFromMap(Map<String, Object> map) {
        Log2.trace(TAG, "getStepCountFromMap entered");
        ServiceResponse response = new ServiceResponse();

        // get step count
        Double stepCount = (Double) map.get("STEP");

        // handle null
        if (stepCount != null) {
            // The cast requires STEP to be a Double, and any other type throws ClassCastException.
            // intValue truncates toward zero, so 3.0 gives 3 and 2.9 gives 2.
            int step = stepCount.intValue();

            response.setType("Success");
            response.setContent(step);
        } else {
            // A missing STEP gives an Error response with no content.
            response.setType("Error");
        }

        Log2.trace(TAG, "getStepCountFromMap exiting");

        return response;
    }

    /**
     * Returns an action object from a json-map object.
     * 
     * @param map
     *            json-map object
     * @return service response object containing action object
     */
    public static ServiceResponse buildAction(Map<String, Object> map, String jsonResponse) {
        Log2.trace(TAG, "buildAction entered");
        ServiceResponse response = new ServiceResponse();

        // get step number
        String key = Integer.toString(Stepper.INSTANCE.getStepCount());
        String actionObjKey = "STEP_DEF_" + key; // use a prefix and add the step number

        Action action;
        // A missing ACTION entry gives a null map, which parseAction turns into a null action.
        Map<String, Object> menu = (Map<String, Object>) map.get("ACTION");
        action = parseAction(menu);

        // Both branches report Success, so callers must check for null content to know whether an
        // action was built.
        if (action == null) {
            response.setType("Success");
            response.setContent(null);
        } else {
            response.setType("Success");
            response.setContent(action);
        }

        Log2.trace(TAG, "buildAction exiting");
        return response;
    }

    /**
     * Converts an action object map into an action object.
     * 
     * @param menuMap
     *            action object map
     * @return action object
     */
    private static Action parseAction(Map<String, Object> menuMap) {
        Action action;

        // A null or empty map gives no action.
        if (menuMap == null || menuMap.isEmpty()) {
            action = null;
        } else {
            String id = (String) menuMap.get("id");
            String title = (String) menuMap.get("title");

            ArrayList<Input> inputs = parseComponents((List<Map<String, Object>>) menuMap.get("clsOrInputOrSelectOrStepper"));

            // If id, title or the component list is missing, no action is built. An empty
            // component list is accepted.
            if (id == null || title == null || inputs == null) {
                action = null;
            } else {
                action = new Action(id, title);
                action.getInputs().addAll(inputs);
            }
        }

        return action;
    }

    /**
     * Converts an array-list of input maps into an array-list of inputs.
     * 
     * @param inputs
     *            array-list of input maps
     * @return array-list of inputs
     */
    private static ArrayList<Input> parseComponents(List<Map<String, Object>> inputs) {
        ArrayList<Input> components = new ArrayList<>();

        if (inputs == null) {
            // Null, not an empty list, marks a missing list. parseAction treats it as failure and
            // parseOption as "no nested inputs".
            components = null;
        } else {
            for (Map<String, Object> input : inputs) {
                components.add(parseComponent(input));
            }
        }

        return components;
    }

    /**
     * Converts an input map into an input object.
     * 
     * @param input
     *            map which represents an input
     * @return input object
     */
    private static Input parseComponent(Map<String, Object> input) {
        Log2.trace(TAG, "getIComponent entered");

        Map<String, Object> inputData;
        // The wrapper key is checked in this order: input, then dialog, then select. If none is
        // present, inputData is null and the next lookup throws NullPointerException.
        if (input.containsKey("input")) {
            inputData = (Map<String, Object>) input.get("input");
        } else if (input.containsKey("dialog")) {
            inputData = (Map<String, Object>) input.get("dialog");
        } else {
            inputData = (Map<String, Object>) input.get("select");
        }

        String type = (String) inputData.get("type");
        Log2.trace(TAG, "input type: ", type);

        // The inner "type" value decides the result, not the wrapper key. Any type other than
        // select or dialog becomes a FieldInput, and a missing type throws NullPointerException.
        return type.equals("select") ? parseSelect(inputData) : type.equals("dialog") ? parseDialog(inputData) :
                parseInput(inputData);
    }

    /**
     * Converts a general input map into a input object.
     * 
     * @param inputMap
     *            map which represents an input
     * @return input object
     */
    private static FieldInput parseInput(Map<String, Object> inputMap) {
        FieldInput input = new FieldInput();

        String type = (String) inputMap.get("type");
        String name = (String) inputMap.get("qs");
        String label = (String) inputMap.get("fmt");
        Double length = (Double) inputMap.get("len");
        Double maxLength = (Double) inputMap.get("ml");
        String pattern = (String) inputMap.get("txt");
        String defaultValue = (String) inputMap.get("def");

        // "len" becomes the minimum length and "ml" the maximum, truncated to int (10.0 gives 10).
        // Absent values stay null rather than 0.
        Integer minLength = length != null ? Integer.valueOf(length.intValue()) : null;
        Integer max = maxLength != null ? Integer.valueOf(maxLength.intValue()) : null;

        input.setValue(defaultValue);
        input.setLabel(label);
        input.setMinLength(minLength);
        input.setMaxLength(max);
        input.setName(name);
        input.setPattern(pattern);
        input.setType(type);

        return input;
    }

    /**
     * Converts a map into a select input object.
     * 
     * @param menuMap
     *            map which represents an input
     * @return select input object
     */
    private static SelectInput parseSelect(Map<String, Object> menuMap) {
        String type = (String) menuMap.get("type");
        String queryString = (String) menuMap.get("qs");
        String pattern = (String) menuMap.get("txt");
        // The display text and the pattern both come from the same "txt" value.
        String selectText = pattern;

        // The "option" list must be present, because parseOptions iterates it without a null
        // check.
        List<Option> options = parseOptions((List<Map<String, Object>>) menuMap.get("option"));

        // The required flag is read from "vertical". When it is missing it defaults to false, and
        // the match ignores case, so "TRUE" gives true and any other value gives false.
        String requiredString = (String) menuMap.get("vertical");
        String defaultBooleanValue = "false";
        if (requiredString == null) {
            requiredString = defaultBooleanValue;
        }

        requiredString = requiredString.toLowerCase();

        SelectInput select = new SelectInput();
        select.setType(type);
        select.setText(selectText);
        select.setQueryString(queryString);
        select.getOptions().addAll(options);
        select.setRequired(Boolean.valueOf(requiredString.equals("true")));

        return select;
    }

    /**
     * Converts a dialog map into a dialog input object.
     * 
     * @param dialog
     *            map which represents a dialog
     * @return dialog input object
     */
    private static DialogInput parseDialog(Map<String, Object> dialog) {
        DialogInput dialogInput = new DialogInput();

        // The cast requires a HashMap specifically. The title comes from displayData and the
        // message from type; a missing key throws NullPointerException on toString.
        HashMap<String, Object> content = (HashMap<String, Object>) dialog.get("deviceMenuDialogContent");
        
        DialogContent dialogContent = new DialogContent();
        dialogContent.setTitle(content.get("displayData").toString());
        dialogContent.setMessage(content.get("type").toString());
        
        ArrayList<Map<String, Object>> buttonGroup = (ArrayList<Map<String, Object>>) dialog.get("buttonGroup");
        ArrayList<DialogButton> buttons = new ArrayList<>();
        // buttonGroup must be present, and every button needs both "text" and "qs".
        for (Map<String, Object> button : buttonGroup) {
            buttons.add(new DialogButton(button.get("text").toString(), button.get("qs").toString()));
        }

        dialogInput.getButtons().addAll(buttons);
        dialogInput.setDialogContent(dialogContent);
        dialogInput.setHeading((String) dialog.get("heading"));
        // The type is set to "dialog" regardless of the map's own value.
        dialogInput.setType("dialog");

        return dialogInput;
    }

    /**
     * Converts an array-list of maps which represents select options into an array-list of select options.
     * 
     * @param options
     *            array-list of maps which represents select options
     * @return array-list of select options
     */
    private static List<Option> parseOptions(List<Map<String, Object>> options) {
        List<Option> parsedOptions = new ArrayList<>();

        // A null list throws NullPointerException here, because there is no missing-list case as
        // in parseComponents.
        for (Map<String, Object> option : options) {
            Option selectOption = parseOption(option);
            parsedOptions.add(selectOption);
        }

        return parsedOptions;
    }

    /**
     * Converts a map which represents a select option into a select option object.
     * 
     * @param option
     *            map which represents a select option
     * @return select option object
     */
    private static Option parseOption(Map<String, Object> option) {
        String value = (String) option.get("val");
        String text = (String) option.get("txt");

        // Nested inputs are optional, and a missing list leaves the option with none.
        ArrayList<Input> parsedInputs = parseComponents((List<Map<String, Object>>) option.get("inputs"));

        // The Option constructor takes the text first, then the value.
        Option selectOption = new Option(text, value);

        if (parsedInputs != null) {
            selectOption.getInputs().addAll(parsedInputs);
        }

        return selectOption;
    }
}
