/*
 * Builds a form screen from the menu-structure action looked up by formId. Each input becomes a
 * view in a vertical container, or a view-less entry for hidden and record-store inputs, and is
 * tracked as a NavItem. A NavItem goes into entries or, when it comes from a picker's selected
 * option, into per-picker maps, so a new selection can remove and rebuild just those views.
 * Submitting reads each entry's view by type, validates it, asks for confirmation and runs a
 * QueryStringTask on its own thread, which reports back through onStart and withAction.
 * collectFormValues saves the values into AppState so a rebuilt screen can refill its fields.
 */
package za.co.belvira.banking.mobile.screens;

import com.codename1.codescan.CodeScanner;
import com.codename1.codescan.ScanResult;
import com.codename1.io.CharArrayReader;
import com.codename1.io.JSONParser;
import com.codename1.ui.Button;
import com.codename1.ui.ComboBox;
import com.codename1.ui.Command;
import com.codename1.ui.Container;
import com.codename1.ui.Dialog;
import com.codename1.ui.Display;
import com.codename1.ui.Label;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import com.codename1.ui.geom.Dimension;
import com.codename1.ui.layouts.BorderLayout;
import com.codename1.ui.layouts.BoxLayout;
import com.codename1.ui.layouts.GridLayout;
import com.codename1.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import za.co.belvira.banking.mobile.MobileApp;
import za.co.belvira.banking.mobile.api.ActionBuilder;
import za.co.belvira.banking.mobile.api.Currency;
import za.co.belvira.banking.mobile.api.FormatterTemplates;
import za.co.belvira.banking.mobile.formatter.FormatterTemplateBundle;
import za.co.belvira.banking.mobile.api.TransactionNumber;
import za.co.belvira.banking.mobile.constants.ErrorCodes;
import za.co.belvira.banking.mobile.constants.TransactionMapKey;
import za.co.belvira.banking.mobile.logout.LogoutWatchdog;
import za.co.belvira.banking.mobile.model.Action;
import za.co.belvira.banking.mobile.model.DialogButton;
import za.co.belvira.banking.mobile.model.DialogContent;
import za.co.belvira.banking.mobile.model.DialogInput;
import za.co.belvira.banking.mobile.model.FieldInput;
import za.co.belvira.banking.mobile.model.SelectInput;
import za.co.belvira.banking.mobile.model.input.Input;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.singleton.AppState;
import za.co.belvira.banking.mobile.singleton.MenuNavigator;
import za.co.belvira.banking.mobile.singleton.Session;
import za.co.belvira.banking.mobile.singleton.Stepper;
import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.banking.mobile.registration.listeners.TaskListener;
import za.co.belvira.banking.mobile.ui.components.AlphanumericInputForm;
import za.co.belvira.banking.mobile.ui.components.DatePickerForm;
import za.co.belvira.banking.mobile.ui.components.DecimalField;
import za.co.belvira.banking.mobile.ui.components.HintedField;
import za.co.belvira.banking.mobile.ui.components.MagneticCardForm;
import za.co.belvira.banking.mobile.ui.components.NumericField;
import za.co.belvira.banking.mobile.ui.components.NumericPasswordField;
import za.co.belvira.banking.mobile.ui.components.PasswordField;
import za.co.belvira.banking.mobile.ui.components.PhoneField;
import za.co.belvira.banking.mobile.ui.components.PickerField;
import za.co.belvira.banking.mobile.ui.components.PickerPanel;
import za.co.belvira.banking.mobile.ui.components.StyledButton;
import za.co.belvira.banking.mobile.ui.components.TimePicker;
import za.co.belvira.banking.mobile.overlay.NotificationDialog;
import za.co.belvira.banking.mobile.overlay.ProgressOverlay;
import za.co.belvira.banking.mobile.ui.callback.OutputListener;
import za.co.belvira.banking.mobile.output.PrintOutput;
import za.co.belvira.banking.mobile.screens.base.BaseScreen;
import za.co.belvira.banking.mobile.submit.QueryStringTask;
import za.co.belvira.banking.mobile.ui.util.DialogUtil;
import za.co.belvira.banking.mobile.ui.util.NavItem;
import za.co.belvira.banking.mobile.ui.util.ScreenLayout;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.banking.mobile.util.StringUtils;
import za.co.belvira.log.Log2;

/**
 * Acts as the TaskListener for its own QueryStringTask submits and as the OutputListener passed to
 * PrintOutput on success.
 */
public final class FormScreen extends BaseScreen implements TaskListener, OutputListener {

    private static final String TAG = FormScreen.class.getSimpleName();
    /**
     * The action looked up by formId in initScreen; its inputs drive addComponents and it is
     * handed to every QueryStringTask.
     */
    private Action form;
    /**
     * NavItems of the top-level inputs in the order they were registered; submitForm also appends
     * picker-dependent NavItems to it before reading values.
     */
    private ArrayList<NavItem> entries;
    private Container container;
    /**
     * For each picker, the NavItems created for its currently selected option; registerComponent
     * fills it while activeCombo is set.
     */
    private Map<PickerField<SelectInput.Option>, ArrayList<NavItem>> dynamicEntries;
    /**
     * For each picker, the views inserted for its selected option, which clearComboOptions removes
     * from container when the selection changes.
     */
    private Map<PickerField<SelectInput.Option>, ArrayList<Container>> dynamicComponents;
    /**
     * Non-null only while onComboChanged is adding an option's inputs, which tells
     * registerComponent to file them under that picker instead of entries.
     */
    private PickerField activeCombo;
    /**
     * Insertion position in container for the next view; addComponents increments it before each
     * input and resets it to the last index when done.
     */
    private int componentIndex;
    private StyledButton submitButton;
    /**
     * Cleared by showDialog during addComponents, which runs before buildScreen reads it, so a
     * dialog form gets an empty container instead of the submit panel.
     */
    private boolean showSubmit;
    /**
     * Size of the last picker entry list submitForm appended to entries; a single count is shared
     * by every picker.
     */
    private int optionCount = 0;
    /**
     * True once submitForm has appended picker entries to entries; withAction and
     * clearComboOptions reset it so the next submit appends again.
     */
    private boolean hasEntries = false;
    /**
     * Set after the automatic submit in initScreen; restartFlow checks it to decide whether to
     * rebuild the root menu.
     */
    private boolean bypassInput = false;
    private final String formId;

    /**
     * Returns collectFormValues, which also activates AppState with the collected params as a side
     * effect.
     */
    @Override
    public Map getParams() {
        return collectFormValues();
    }

    /**
     * initScreen may submit straight away from here, before any view exists, when the action has
     * no visible inputs.
     */
    public FormScreen(String id) {

        this.formId = id;
        initScreen();

    }

    /**
     * Initializes the form state and submits at once when the form has no
     * visible inputs
     */
    public void initScreen() {
        
        // Reset to true on every rebuild; only a dialog input processed afterwards can clear it
        // again.
        showSubmit = true;

        // Fresh maps drop any picker-dependent entries and views from a previous build of this
        // screen.
        dynamicEntries = new HashMap<>();
        dynamicComponents = new HashMap<>();

        // Starts at -1 so the first increment in addComponents puts the first view at index 0.
        componentIndex = -1;

        // The action must exist in the menu structure, since hasVisibleInputs is called on it at
        // once.
        form = MenuNavigator.INSTANCE.getMenuStructure().getAction(formId);
        entries = new ArrayList<>();

        // Box axis 2 is the vertical axis in Codename One, so components stack top to bottom.
        setLayout(new BoxLayout(2));
        // With no visible inputs the form submits straight away, from inside the constructor,
        // before any view is built. submitButton is still null at that point, which is why
        // submitForm null-checks it. A rebuild of the same screen does not submit again.
        if (!form.hasVisibleInputs() && !bypassInput) {
            Log2.trace(TAG, "Bypassing input");
            submitForm();
            bypassInput = true;
        }


    }

    /**
     * Builds the full view tree and shows the screen; isTerminal picks a backward transition.
     */
    @Override
    public void buildScreen(boolean isTerminal) {

        Log2.trace(TAG, "display entered");

        // When AppState holds saved values, the screen is emptied and reinitialised so the add
        // methods refill the fields from AppState params; addComponents resets AppState
        // afterwards.
        if (AppState.INSTANCE.isActive()) {
            removeAll();
            initScreen();
        }
        // Marking the session logged out here means that submitForm, for a non-empty form, always
        // goes through the confirmation dialog after a build.
        Session.INSTANCE.setLoggedIn(false);

        // UI
        Container northSection = new Container();
        northSection.setLayout(new BoxLayout(2));

        Container centerSection = ScreenLayout.createMainContainer(this, this.form.getTitle(), FormScreen.class, true, true, true, true);

        northSection.addComponent(centerSection);

        Container center = new Container();
        center.setLayout(new BorderLayout());

        container = new Container();
        container.setLayout(new BoxLayout(2));

        // Generate components from inputs from the structure
        addComponents(this.form.getInputs(), -1);     // iterate over inputs and add to screen

        center.addComponent("Center", container);

        // showSubmit is read only now, after addComponents has processed any dialog input, so this
        // order decides whether the submit panel appears.
        addComponent(ScreenLayout.createScreen(northSection, center, showSubmit ? buildSubmitPanel() : new Container()));

        setScrollableY(true);
        setScrollVisible(false);
        // Commands
        setBackCommand(new Command("Back") {
            @Override
            public void actionPerformed(ActionEvent evt) {
                new DynamicStructure(MenuNavigator.INSTANCE.stepBack(1)).buildScreen(true);
                refreshView();
            }
        });

        // Terminal builds use showBack, the reverse transition, as used when returning to a
        // screen.
        if (isTerminal) {
            showBack();
        } else {
            show();
        }

        revalidate();
        repaint();

        Log2.trace(TAG, "End of display. Form contains ", container.getComponentCount(), " components");

    }

    /**
     * Builds a view for each input by resolved type and inserts it at componentIndex; idx other
     * than -1 restarts insertion just after that position, for a picker's option inputs. For
     * example, a picker at index 2 passes 2, so its option's first input lands at 3 and the second
     * at 4.
     */
    public void addComponents(ArrayList<Input> inputs, int idx) {

        FieldInput fieldInput;
        SelectInput selectInput;
        DialogInput dialogInput;
        String type = "";

        Log2.trace(TAG, "addToForm comps size: ", inputs.size());

        if (idx != -1) {
            componentIndex = idx;
            Log2.trace(TAG, "idx overidden to: ", componentIndex);
        }

        // Type is resolved per input: FieldInput types come from the input, while SelectInput and
        // DialogInput default to select and dialog when their type is null.
        for (Input input : inputs) {

            Log2.trace(TAG, "addToForm: o class: ", input.getClass());

            fieldInput = null;
            selectInput = null;
            dialogInput = null;
            type = "";

            // Exact class comparison means subclasses of these input classes keep type "" and fall
            // to the final else branch.
            if (input.getClass().equals(FieldInput.class)) {
                fieldInput = (FieldInput) input;
                type = fieldInput.getType();
                Log2.trace(TAG, "input type text: ", fieldInput.getPattern());
            } else if (input.getClass().equals(SelectInput.class)) {
                selectInput = (SelectInput) input;
                type = selectInput.getType();

                if (type == null) {
                    type = "select";

                }
                
                Log2.trace(TAG, "input type text: ", selectInput.getText());
                
            } else if (input.getClass().equals(DialogInput.class)) {
                dialogInput = (DialogInput) input;
                type = dialogInput.getType();

                if (type == null) {
                    type = "dialog";
                }
            }

            Log2.trace(TAG, "type: ", type);

            // Incremented before dispatch so each add method inserts at the position after the
            // previous view.
            componentIndex++;
            Log2.trace(TAG, "idx: ", componentIndex);

            // Depending on type create fields/components
            if (type.equals("num")) {

                addNumberInput(fieldInput);

            } else if (type.equals("cntMbl")) {

                addContactInput(fieldInput);

            } else if (type.equals("eng")) {

                addEnglishInput(fieldInput);

            } else if (type.equals("currency")) {

                addCurrencyInput(fieldInput);

            } else if (type.equals("decimal")) {

                addDecimalInput(fieldInput);

            } else if (type.equals("date")) {

                addDateInput(fieldInput);

            } else if (type.equals("password")) {

                addPasswordInput(fieldInput);

            } else if (type.equals("amt")) {

                addCurrencyInput(fieldInput);

            } else if (type.equals("card")) {

                addCardInput(fieldInput, 1);

            } else if (type.equals("cardPinChange")) {

                addCardInput(fieldInput, 2);

            } else if (type.equals("pin")) {

                addPinInput(fieldInput);

            } else if (type.equals("dialog")) {

                // The dialog is shown during building and may submit the form from here; no view
                // is added to container.
                showDialog(dialogInput);

            } else if (type.equals("hid") || type.equals("decrypted")) {

                // Hidden and decrypted inputs get a NavItem with no view; the index is rolled back
                // because nothing was inserted in container.
                NavItem nav = new NavItem(fieldInput.getName(), null, null, fieldInput);
                registerComponent(nav, null);

                componentIndex--;
                continue;

            } else if (type.equals("recordstore")) {

                // The counter is incremented before the stored value is read; the label carries
                // name and value, for example name COUNT with stored 7 gives "COUNT=7", or
                // "COUNT=null" when nothing is stored.
                TransactionNumber.incrementCounter(fieldInput.getName());

                StringBuilder sb = new StringBuilder(fieldInput.getName());
                sb.append("=");
                if (Storage.INSTANCE.hasValue(fieldInput.getName())) {

                    sb.append(Storage.INSTANCE.loadValue(fieldInput.getName()));
                } else {
                    sb.append("null");
                }

                NavItem nav = new NavItem(sb.toString(), null, null, fieldInput);
                registerComponent(nav, null);

                componentIndex--;
                continue;

            } else if (type.equals("select")) {

                Log2.trace(TAG, "select type on addToForm");
                addSelectInput(selectInput, componentIndex);

            } else if (type.equals("menu")) {

                addMenuInput(selectInput);

            } else {
                // Unknown types add no view, so the increment is undone to keep the next insertion
                // position unchanged.
                componentIndex--;
            }
        }

        // AppState is reset once all add methods in this pass have read its params.
        AppState.INSTANCE.reset();

        // Resynchronises with the real container size, so the next top-level input is appended at
        // the end; four views give index 3.
        componentIndex = container.getComponentCount() - 1;
    }

    /**
     * Adds a numeric field for the input, with a scan button for 2D codes
     */
    private void addNumberInput(FieldInput fieldInput) {

        // Init subclasses of fields
        NumericField view = new NumericField();
        view.setTitle(fieldInput.getPattern());
        view.setMaxLength(fieldInput.getMaxLength().intValue());

        if (AppState.INSTANCE.isActive()) {
            if (fieldInput.getName().equals(AppState.INSTANCE.getReturnTarget())) {

                view.requestFocus();
            }
        }

        if (AppState.INSTANCE.isActive()) {

            String param = (String) AppState.INSTANCE.getParams().get(fieldInput.getName());

            if (param != null && !param.equals("NO_VALUE")) {
                view.setText(param);
            }

        } else if (fieldInput.getValue() != null) {
            view.setText(fieldInput.getValue());
        }

        final NavItem nav = new NavItem(fieldInput.getName(), fieldInput.getPattern(), view, fieldInput);

        container.addComponent(componentIndex, view);
        registerComponent(nav, view);

        // Only the input named 2D_CODE gets a scan button.
        if (!fieldInput.getName().equals("2D_CODE")) {
            return;
        }

        // The scan wrapper is inserted at the field's own index, so it sits directly above the
        // field; it is not registered, so no entry is read for it.
        addScanButton(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // The logout timer is stopped while the scanner is open and restarted in each of
                // the three callbacks, whatever the outcome.
                LogoutWatchdog.INSTANCE.stop();
                CodeScanner.getInstance().scanQRCode(new ScanResult() {
                    @Override
                    public void scanCompleted(String contents, String formatName, byte[] rawBytes) {

                        // The scanned text replaces anything typed in the field.
                        view.setText(contents);

                        LogoutWatchdog.INSTANCE.start();

                    }

                    @Override
                    public void scanCanceled() {
                        LogoutWatchdog.INSTANCE.start();
                    }

                    @Override
                    public void scanError(int errorCode, String message) {
                        Dialog.show("Error", message, "OK", null);
                        LogoutWatchdog.INSTANCE.start();
                    }
                });
            }
        });

    }

    /**
     * Adds a magnetic card view for the input
     *
     * @param procedureType 1 for card input, 2 for card PIN change
     */
    private void addCardInput(FieldInput fieldInput, int procedureType) {

        // The procedure type given by addComponents distinguishes plain card entry (1) from card
        // PIN change (2).
        MagneticCardForm view
                = new MagneticCardForm(
                        null,
                        fieldInput.getPattern(),
                        procedureType);

        final NavItem nav = new NavItem(fieldInput.getName(), fieldInput.getPattern(), view, fieldInput);

        container.addComponent(componentIndex, view);
        registerComponent(nav, view);

    }

    /**
     * Adds a contact number view for the input
     */
    private void addContactInput(FieldInput fieldInput) {
        // Init subclasses of fields
        PhoneField view = new PhoneField(this, fieldInput.getName());
        view.setMaxLength(fieldInput.getMaxLength().intValue());

        if (AppState.INSTANCE.isActive()) {

            // optionCount is zeroed whenever a saved contact field is restored, which changes how
            // the next submitForm merges picker entries.
            optionCount = 0;
            String key = fieldInput.getName();
            String ccKey = "countryCode_" + key;
            // Both the "countryCode_" key and the plain key must be present in the params, since
            // toString is called on the values directly.
            String countryCode = AppState.INSTANCE.getParams().get(ccKey).toString();

            view.setCountryCode(StringUtil.replaceAll(countryCode, " ", ""));

            String contactNumber = AppState.INSTANCE.getParams().get(key).toString();

            if (!contactNumber.equals("NO_VALUE") || contactNumber.equals("")) {
                Log2.trace(TAG, "Contact Number: ", contactNumber);
                view.setPhoneNumber(StringUtil.replaceAll(contactNumber, " ", ""));
                view.setHint(fieldInput.getPattern());
            }
        } else {
            view.setHint(fieldInput.getPattern());
        }
        if (AppState.INSTANCE.isActive()) {
            if (fieldInput.getName().equals(AppState.INSTANCE.getReturnTarget())) {
                view.requestFocus();
            }
        }

        // A default value on the input is applied last, so it replaces a number restored from
        // AppState.
        if (fieldInput.getValue() != null) {
            view.setPhoneNumber(fieldInput.getValue());
        }

        final NavItem nav = new NavItem(fieldInput.getName(), fieldInput.getPattern(), view, fieldInput);

        container.addComponent(componentIndex, view);
        registerComponent(nav, view);

    }

    /**
     * Adds a currency view for the input
     */
    private void addCurrencyInput(FieldInput fieldInput) {
        // Init subclasses of fields
        HintedField view = new HintedField();
        view.setMaxLength(fieldInput.getMaxLength().intValue());
        view.setTitle("0.00");

        if (fieldInput.getValue() != null) {
            view.setText(fieldInput.getValue());
        }
        if (AppState.INSTANCE.isActive()) {
            String value = AppState.INSTANCE.getParams().get(fieldInput.getName()).toString();
            // Values saved as "NO_VALUE" or "0.0" leave the field as it is; other values pass
            // through formatAmount and then formatCents for display.
            if (!value.equals("NO_VALUE") && !value.equals("0.0")) {

                view.setText(StringUtils.formatCents(Long.parseLong(StringUtils.formatAmount(value))));

            }
        }

        if (AppState.INSTANCE.isActive()) {
            if (fieldInput.getName().equals(AppState.INSTANCE.getReturnTarget())) {
                view.requestFocus();
            }
        }

        final NavItem nav = new NavItem(fieldInput.getName(), fieldInput.getPattern(), view, fieldInput);

        container.addComponent(componentIndex, view);
        registerComponent(nav, view);

    }

    /**
     * Adds an english text view for the input
     */
    private void addEnglishInput(FieldInput fieldInput) {
        // Init subclasses of fields
        AlphanumericInputForm view = new AlphanumericInputForm();
        view.setMaxLength(fieldInput.getMaxLength().intValue());
        view.setTitle(fieldInput.getPattern());

        if (AppState.INSTANCE.isActive()) {

            String value = AppState.INSTANCE.getParams().get(fieldInput.getName()).toString();
            if (!value.equals("NO_VALUE")) {
                view.setText(value);
            }
        } else if (fieldInput.getValue() != null) {
            view.setText(fieldInput.getValue());
        }

        final NavItem nav = new NavItem(fieldInput.getName(), fieldInput.getPattern(), view, fieldInput);

        container.addComponent(componentIndex, view);
        registerComponent(nav, view);

    }

    /**
     * Adds a decimal view for the input
     */
    private void addDecimalInput(FieldInput fieldInput) {
        // Init subclasses of fields
        DecimalField view = new DecimalField();
        view.setMaxLength(fieldInput.getMaxLength().intValue());
        view.setTitle(fieldInput.getPattern());

        if (fieldInput.getValue() != null) {
            view.setText(fieldInput.getValue());
        }

        final NavItem nav = new NavItem(fieldInput.getName(), fieldInput.getPattern(), view, fieldInput);

        container.addComponent(componentIndex, view);
        registerComponent(nav, view);

    }

    /**
     * Adds a password view for the input
     */
    private void addPasswordInput(FieldInput fieldInput) {
        // Init subclasses of fields
        PasswordField view = new PasswordField();
        view.setMaxLength(fieldInput.getMaxLength().intValue());
        view.setTitle("PIN");

        if (fieldInput.getValue() != null) {
            view.setText(fieldInput.getValue());
        }

        final NavItem nav = new NavItem(fieldInput.getName(), fieldInput.getPattern(), view, fieldInput);

        container.addComponent(componentIndex, view);
        registerComponent(nav, view);

    }

    /**
     * Adds a pin view for the input
     */
    private void addPinInput(FieldInput fieldInput) {
        // Init subclasses of fields
        NumericPasswordField pin = new NumericPasswordField();
        pin.setMaxLength(fieldInput.getMaxLength().intValue());
        pin.setTitle("PIN");

        if (fieldInput.getValue() != null) {
            pin.setText(fieldInput.getValue());
        }

        final NavItem nav = new NavItem(fieldInput.getName(), fieldInput.getPattern(), pin, fieldInput);

        container.addComponent(componentIndex, pin);
        registerComponent(nav, pin);

    }

    /**
     * Shows a notification dialog built from the input and submits the form when the custom button
     * result comes back.
     */
    private void showDialog(DialogInput dialogInput) {

        // Removes the submit panel from this build, so the dialog's button is the only way to
        // submit.
        showSubmit = false;

        DialogContent content = dialogInput.getDialogContent();
        content.getTitle();

        ArrayList<DialogButton> buttons = dialogInput.getButtons();

        NotificationDialog nd = new NotificationDialog(dialogInput.getHeading(), content.getTitle(),
                NotificationDialog.ButtonType.NO_BUTTONS, false, buttons);

        // show dialog
        nd.showDialog();

        // The result is read right after showDialog returns, so this relies on the dialog blocking
        // until the user answers; only CUSTOM_BUTTON submits.
        if (nd.getResult().equals(NotificationDialog.DialogResult.CUSTOM_BUTTON)) {

            submitForm();

        }
    }

    /**
     * Adds a date view for the input
     */
    private void addDateInput(FieldInput fieldInput) {

        Log2.trace(TAG, "adding date time input");

        // Creating wrapping panel for datepicker to center picker
        Container wrapper = new Container();
        wrapper.setLayout(new BorderLayout());

        DatePickerForm dp = new DatePickerForm(5);
        TimePicker tp = new TimePicker();

        PickerPanel pp = new PickerPanel(dp, tp);

        final NavItem nav = new NavItem(fieldInput.getName(), fieldInput.getPattern(), pp, fieldInput);

        // Set date picker
        wrapper.addComponent("North", createDescriptionLabel(fieldInput.getPattern()));
        wrapper.addComponent("Center", pp);

        wrapWithScroll(wrapper);

        container.addComponent(componentIndex, wrapper);
        // The wrapper, not the panel, is registered as the view to remove, since the wrapper is
        // what sits in container.
        registerComponent(nav, wrapper);

    }

    /**
     * Inserts a full-width scan button at the current componentIndex without advancing it or
     * registering an entry.
     */
    private void addScanButton(ActionListener l) {

        Container wrapper = new Container();
        wrapper.setLayout(new BorderLayout());

        StyledButton scanButton = new StyledButton(0, LanguageMessages.translate("Scan"));

        wrapper.addComponent("Center", scanButton);

        wrapWithScroll(wrapper);

        container.addComponent(componentIndex, wrapper);

        scanButton.addActionListener(l);

    }

    /**
     * Adds a select input field to the screen
     */
    private void addSelectInput(SelectInput selectInput, final int index) {

        final PickerField<SelectInput.Option> picker = new PickerField<>();

        SelectInput.Option defaultOption = new SelectInput.Option(LanguageMessages.translate("mobile.pleaseSelect"), "_default_");

        picker.addItem(defaultOption);
        picker.setText(defaultOption.getLabel());

        ArrayList<SelectInput.Option> options = selectInput.getOptions();

        for (SelectInput.Option option : options) {
            picker.addItem(option);
        }

        Log2.trace(TAG, "building select. options: ", options, " size: ", options.size());
        final NavItem nav = new NavItem(selectInput.getQueryString(), selectInput.getText(), picker, selectInput);

        picker.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                SelectInput.Option item = (SelectInput.Option) picker.getSelectedItem();
                // index is the picker's own position, so option inputs are always inserted
                // directly after it.
                onComboChanged(picker, item, index);
            }
        });

        // The placeholder is selected before the listener result is needed, so the first
        // onComboChanged starts from the placeholder.
        picker.setSelectedItem(defaultOption);

        container.addComponent(componentIndex, picker);
        registerComponent(nav, picker);

        // activate comboActionListener for first combo
        onComboChanged(picker, (SelectInput.Option) picker.getSelectedItem(), index);

    }

    /**
     * Adds a button per option of the select input, followed by a back button
     */
    private void addMenuInput(SelectInput selectInput) {

        Container wrapper = new Container(new BoxLayout(2));

        ArrayList<SelectInput.Option> options = selectInput.getOptions();
        for (final SelectInput.Option option : options) {

            Button button = new Button(option.getLabel());
            setUIID("androidForm");

            // Button padding is a tenth of the display height. For example, a display 300 pixels
            // high gives 30.
            int padding = (int) (MobileApp.getDisplayHeight() * 0.1);
            button.setPreferredH(padding);
            button.setHeight(padding);

            button.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {

                    // The synthetic action id is the option value plus "_FAKE"; it is created and
                    // added to the menu structure only if missing, so repeated taps reuse it.
                    final String fakeId = option.getValue() + "_FAKE";
                    if (MenuNavigator.INSTANCE.getMenuStructure().getAction(fakeId) == null) {
                        Action newForm = new Action(fakeId, option.getLabel());

                        for (Input inp : option.getInputs()) {
                            newForm.getInputs().add(inp);
                        }

                        MenuNavigator.INSTANCE.getMenuStructure().getActions().add(newForm);

                    }

                    final FormScreen screen = new FormScreen(fakeId);

                    // The current form is pushed onto the navigation trace before the new screen
                    // opens, so stepping back returns here.
                    MenuNavigator.INSTANCE.pushId(formId, selectInput.getQueryString());
                    // Building is deferred to the UI thread with callSerially, after this listener
                    // returns.
                    Display.getInstance().callSerially(new Runnable() {
                        @Override
                        public void run() {

                            screen.buildScreen(false);
                            refreshView();

                        }
                    });
                }
            });
            wrapper.addComponent(button);

        }

        Button back = new Button(LanguageMessages.translate("mobile.back"));
        back.setUIID("MenuItemBack");

        back.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {

                // The previous id opens as a terminal form screen when it is an action, else as a menu.
                final String previousId = MenuNavigator.INSTANCE.stepBack(1);

                if (MenuNavigator.INSTANCE.getMenuStructure().hasAction(previousId)) {

                    Display.getInstance().callSerially(new Runnable() {
                        @Override
                        public void run() {
                            FormScreen screen = new FormScreen(previousId);
                            screen.buildScreen(true);

                            refreshView();
                        }
                    });
                } else {

                    Display.getInstance().callSerially(new Runnable() {
                        @Override
                        public void run() {

                            new DynamicStructure(previousId).buildScreen(true);

                            refreshView();
                        }
                    });

                }

                // The synthetic action for this screen is dropped from the menu structure after
                // going back, so reopening it rebuilds it from the option's inputs; a menu's own
                // action stays, so that the menu can open it again.
                if (formId.endsWith("_FAKE")) {
                    MenuNavigator.INSTANCE.getMenuStructure().getActions().remove(MenuNavigator.INSTANCE.getMenuStructure().getAction(formId));
                }
            }
        });

        wrapper.addComponent(back);

        wrapWithScroll(wrapper);

        container.addComponent(componentIndex, wrapper);

    }

    /**
     * Builds the submit button and the centred container below it; the button is disabled by
     * submitForm and re-enabled on each failure or cancel path.
     */
    private Container buildSubmitPanel() {
        Container buttonFormPanel = new Container();
        buttonFormPanel.setLayout(new BoxLayout(2));

        Container panel = new Container();
        Container panel2 = new Container();

        panel.setLayout(new BoxLayout(2));
        panel2.setLayout(new GridLayout(1, 1));

        submitButton = new StyledButton(0, LanguageMessages.translate("mobile.submit"));
        submitButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
              submitForm();
            }
        });

        panel2.addComponent(ScreenLayout.createCenteredContainer(this, DynamicStructure.class));
        panel.addComponent(submitButton);

        buttonFormPanel.addComponent(panel);
        buttonFormPanel.addComponent(panel2);

        return buttonFormPanel;
    }

    /**
     * Collects, validates and summarises every entry, then submits through a QueryStringTask on a
     * new thread. submitButton may still be null here when called from initScreen, before any view
     * exists.
     */
    private void submitForm() {

        Log2.trace(TAG, "doSubmitAction: ");

        String value = null;

        if (submitButton != null) {
            submitButton.setEnabled(false);
        }

        PhoneField phoneField;
        HintedField amountField;
        DecimalField decimalField;

        AlphanumericInputForm alphaInput;

        MagneticCardForm magneticCardForm;

        PickerField picker;

        PickerPanel dateField;
        StringBuilder errors = new StringBuilder();
        StringBuilder formattedInfo = new StringBuilder();

        formattedInfo.append(LanguageMessages.translate("mobile.confirmCorrect"));
        formattedInfo.append("\n");
        formattedInfo.append("\n");

        // Merges picker-dependent entries into entries. The first submit appends each picker's
        // list and records its size. Later, a list no longer than optionCount trims the tail of
        // entries by the difference: with optionCount 3 and a list now holding 1, the last two
        // entries go and optionCount becomes 1.
        for (ArrayList<NavItem> combo : dynamicEntries.values()) {

            if (hasEntries && combo.size() <= optionCount) {

                int size = entries.size();
                int currentCount = optionCount;
                int toRemove = currentCount - combo.size();

                if (toRemove > 0) {
                    for (int i = size - 1; i >= size - toRemove; i--) {
                        entries.remove(i);
                    }
                    optionCount -= toRemove;
                }
            } else {
                entries.addAll(combo);
                hasEntries = true;
                optionCount = combo.size();

            }
        }

        // Each entry's view is cast by the entry's input type, so the view class must match what
        // the add method created for that type.
        for (final NavItem e : entries) {

            e.getId();
            Input input = e.getAction();

            String type = "";
            if (input.getClass().equals(FieldInput.class)) {
                type = ((FieldInput) input).getType();
            } else if (input.getClass().equals(SelectInput.class)) {
                type = "select";
            }

            if (type.equals("num")) {

                value = ((NumericField) e.getView()).getText();

            } else if (type.equals("cntMbl")) {

                phoneField = (PhoneField) e.getView();
                value = phoneField.getFullNumber();

            } else if (type.equals("eng")) {

                alphaInput = (AlphanumericInputForm) e.getView();
                value = alphaInput.getText();

            } else if (type.equals("currency")) {

                amountField = (HintedField) e.getView();
                value = amountField.getText();

            } else if (type.equals("amt")) {

                // The amount always passes through formatAmount; text that fails isDecimal also
                // adds an error, so the submit stops after the loop.
                amountField = (HintedField) e.getView();
                boolean isDecimal = StringUtils.isDecimal(amountField.getText());

                if (!isDecimal) {
                    errors.append("Invalid amount, only 2 characters after '.'\n");
                    value = amountField.getText();
                    value = StringUtils.formatAmount(value);

                } else {
                    value = amountField.getText();
                    value = StringUtils.formatAmount(value);
                }

            } else if (type.equals("decimal")) {

                decimalField = (DecimalField) e.getView();
                value = decimalField.getText();

            } else if (type.equals("select")) {

                // A picker still on its placeholder adds an error and skips the length check and
                // summary for that entry.
                if (e.getView() instanceof PickerField) {

                    picker = (PickerField) e.getView();
                    value = ((SelectInput.Option) picker.getSelectedItem()).getLabel();

                    if (((SelectInput.Option) picker.getSelectedItem()).getValue().equalsIgnoreCase("_default_")) {

                        Log2.trace(TAG, "Invalid Select option selected");
                        errors.append(LanguageMessages.translate("mobile.invalidOptionSelected")).append("\n");
                        continue;
                    }

                } else {
                    // Other combo views are read by label, and an empty label skips the entry
                    // entirely.
                    value = ((SelectInput.Option)((ComboBox) e.getView()).getSelectedItem()).getLabel();
                    if (value.length() == 0) {
                        continue;
                    }
                }

            } else if (type.equals("date")) {
                dateField = (PickerPanel) e.getView();

                value = StringUtils.formatDateTime(dateField.getDate());
                
                Log2.trace(TAG, "Does date contain time? The time is: ",
                        dateField.getDate().getTime());

            } else if (type.equals("password")) {

                value = ((PasswordField) e.getView()).getText();

            } else if (type.equals("pin")) {

                value = ((NumericPasswordField) e.getView()).getText();

            } else if (type.equals("hid") || type.equals("decrypted")) {

                // Hidden values are sent as "label=value" built from the input's fixed value, not
                // from any view.
                value = new StringBuilder(e.getLabel()).append("=")
                        .append(((FieldInput) e.getAction()).getValue()).toString();

            } else if (type.equals("recordstore")) {

                // The record-store label already holds "name=value" from addComponents.
                value = e.getLabel();

            } else if (type.contains("card") || type.contains("cardPinChange")) {

                magneticCardForm = (MagneticCardForm) e.getView();
                value = magneticCardForm.getMaskedValue();
            } else {
                value = null;
            }

            // Checks if length allowed for inputs have been violated
            int minLength = -1;
            String inputType = "";
            Input action = e.getAction();

            if (action.getClass().equals(FieldInput.class)) {

                inputType = ((FieldInput) action).getType();
                Integer min = ((FieldInput) action).getMinLength();

                if (min != null) {
                    minLength = min;
                } else {
                    minLength = -1;
                }

            } else if (action.getClass().equals(SelectInput.class)) {
                inputType = "select";
                minLength = -1;
            }

            // An empty value adds a varIsEmpty message naming the entry id; this takes precedence
            // over the minimum length check.
            if (value.length() == 0) {
                Log2.trace(TAG, "value is of length 0.");

                String errorTemplate = LanguageMessages.translate("mobile.varIsEmpty");
                Map<String, String> tokens = new HashMap<>();
                tokens.put("var", e.getId());
                errors.append(LanguageMessages.substituteVariables(errorTemplate, tokens));
                errors.append("\n");

            } else if (value.length() < minLength) {

                String errorTemplate = LanguageMessages.translate(
                        LanguageMessages.translate("mobile.varSubjectMinLength"));
                Map<String, String> tokens = new HashMap<>();
                tokens.put("var", e.getId());
                tokens.put("var2", minLength + "");

                errors.append(LanguageMessages.substituteVariables(errorTemplate, tokens));
                errors.append("\n");
                errors.append(e.getId()).append(" must be at least ").append(minLength).append(" in length").append("\n");
            }

            // Amount type is shown with the currency symbol
            if (inputType.equals("amt")) {

                String currency = Currency.getCurrencySymbol();
                formattedInfo.append(e.getId()).append(": ").append(currency);

                long valueDKK = Long.parseLong(value);
                formattedInfo.append(StringUtils.formatCents(valueDKK)).append("\n");

            } else if (inputType.equals("card") || inputType.contains("cardPinChange")) {

                formattedInfo.append(LanguageMessages.translate("mobile.card")).append(": ").append(value).append("\n");

            } else if (!inputType.equals("hid") || inputType.equals("decrypted")) {

                formattedInfo.append(e.getId()).append(": ").append(value).append("\n");

            } 
            
        }

        // Any collected error stops the submit: all messages are shown together and the button is
        // re-enabled.
        if (!errors.toString().equals("")) {
            DialogUtil.showError(errors.toString());

            if (submitButton != null) {
                submitButton.setEnabled(true);
            }

            return;

        } else if (!entries.isEmpty() && !Session.INSTANCE.isLoggedIn()) {

            NotificationDialog nd = new NotificationDialog(LanguageMessages.translate("mobile.confirm"),
                    formattedInfo.toString(),
                    NotificationDialog.ButtonType.YES_NO_BUTTONS, false, null);

            nd.show();

            if (nd.getResult().equals(NotificationDialog.DialogResult.YES)) {

                Log2.trace(TAG, "Inputs: ", entries);

                // Calls service
                QueryStringTask task = new QueryStringTask(this, form, entries);
                Thread process = new Thread(task);
                process.start();

            } else {

                if (submitButton != null) {
                    submitButton.setEnabled(true);
                }

                return;
            }
        } else {
            // Calls service
            QueryStringTask task = new QueryStringTask(this, form, entries);
            Thread process = new Thread(task);
            process.start();

        }

    }

    public String getFormId() {
        return formId;
    }

    // Listeners for task
    @Override
    public void onStart() {
        Log2.trace(TAG, "start submit");
        ProgressOverlay.getInstance().show();
    }

    // Post transaction handler
    @Override
    public void withAction(final ServiceResponse res) {

        Log2.trace(TAG, "completing submit. responseType: ", res.getType());
        ProgressOverlay.getInstance().hide();

        if (res.getType().equals("Success")) {

            handleSuccess((String) res.getContent(), this.form.getTitle());

        } else if (res.getType().equals("Connection Failure")) {
            
            DialogUtil.showConnectionFailure();
            // The stepper's parent step count is set to 2 to match the two-step navigation back.
            Stepper.INSTANCE.setParentStepCount(2);
            
            MenuNavigator.INSTANCE.stepBack(2);
            
            if (submitButton != null) {                
                submitButton.setEnabled(true);
            }

        } else if (res.getType().equals("Error")) {

            DialogUtil.showError((String) res.getContent());
            MenuNavigator.INSTANCE.stepBack(1);

            if (submitButton != null) {      
                submitButton.setEnabled(true);
            }

        }

        // Remove dynamic generated info for queries; the next submit appends it again
        for (ArrayList<NavItem> combo : dynamicEntries.values()) {
            entries.removeAll(combo);
        }
        hasEntries = false;
    }

    /**
     * Handles server success response
     * @param responseStr the JSON response
     */
    private void handleSuccess(String responseStr, String fileName) {

        Log2.trace(TAG, "doSuccessAction. content: ", responseStr);
        PrintOutput printOutput = new PrintOutput(this);

        try {

            Map<String, Object> responseMap = new JSONParser().parseJSON(new CharArrayReader(responseStr.toCharArray()));

            String code = ((String) responseMap.get(TransactionMapKey.CODE.getKey()));

            if (code.equals(ErrorCodes.PENDING_CODE)) {

                startStepper(responseStr);

            } else {

                String transactionCode = ((String) responseMap.get(TransactionMapKey.TRANSACTION_CODE.getKey()));
                String stan = ((String) responseMap.get(TransactionMapKey.STAN.getKey()));
                String stanley = ((String) responseMap.get(TransactionMapKey.STANLEY.getKey()));
                String shortMessage = ((String) responseMap.get(TransactionMapKey.SHORT_MESSAGE.getKey()));
                String description = ((String) responseMap.get(TransactionMapKey.DESCRIPTION.getKey()));
                Map transactionData = (Map) responseMap.get(TransactionMapKey.DATA.getKey());

                // The copies are made before the GENERAL default below, so the data map keeps the
                // transaction code exactly as received, possibly null.
                transactionData.put(TransactionMapKey.CODE.getKey(), code);
                transactionData.put(TransactionMapKey.STAN.getKey(), stan);
                transactionData.put(TransactionMapKey.STANLEY.getKey(), stanley);
                transactionData.put(TransactionMapKey.SHORT_MESSAGE.getKey(), shortMessage);
                transactionData.put(TransactionMapKey.DESCRIPTION.getKey(), description);
                transactionData.put(TransactionMapKey.TRANSACTION_CODE.getKey(), transactionCode);

                if (transactionCode == null) {

                    transactionCode = "GENERAL";

                }
                // PRODUCT_CODE is read from the response's data map and, with transactionCode,
                // picks the formatter template bundle.
                String productCode = (String) transactionData.get("PRODUCT_CODE");
                FormatterTemplateBundle rawData = FormatterTemplates.format(transactionCode, productCode);

                printOutput.printTransaction(transactionData, rawData, LanguageMessages.translate("mobile.response"));

            }

        } catch (Exception ex) {
            Log2.warn(TAG, "Could not parse JSON ", ex);

        }
    }

    /**
     * Turns a pending response into the next step's form: the step id is built, the action is
     * constructed from the response's data, registered in the menu structure and opened.
     */
    private void startStepper(String responseStr) {

        // The stepper is activated only once per flow; the first form's title becomes the step id
        // base for later steps.
        if (!Stepper.INSTANCE.isActive()) {
            Stepper.INSTANCE.setActive(true);
            Stepper.INSTANCE.setCurrentStepId(this.form.getTitle());
        }

        try {
            Map<String, Object> inputMap = (Map<String, Object>) new JSONParser()
                    .parseJSON(new CharArrayReader(responseStr.toCharArray())).get("data");

            StringBuilder sb = new StringBuilder();
            // The id is the step id base, "Step" and the step count plus one; for example base
            // Transfer with 2 steps gives "Transfer Step 3".
            sb.append(Stepper.INSTANCE.getCurrentStepId()).append(" ").append("Step ").append(Stepper.INSTANCE.getStepCount() + 1);
            final String id = sb.toString();

            ServiceResponse response = ActionBuilder.buildAction(inputMap, id);

            if (response.getType().equals("Error")) {
                // Failures from either builder jump to the catch block, which reports them through
                // withAction as an Error response.
                throw new Exception();
            }

            ServiceResponse response2 = ActionBuilder.getStepCountFromMap(inputMap);

            if (response2.getType().equals("Error")) {
                throw new Exception();
            }

            final Action action = (Action) response.getContent();
            Stepper.INSTANCE.setTotalSteps((Integer) response2.getContent());
            Stepper.INSTANCE.pushStep(action.getId());

            // The action must be in the menu structure before the new FormScreen is built, since
            // initScreen looks it up by id.
            MenuNavigator.INSTANCE.getMenuStructure().getActions().add(action);

            Display.getInstance().callSerially(new Runnable() {
                @Override
                public void run() {

                    FormScreen screen = new FormScreen(action.getId());
                    screen.buildScreen(false);

                    refreshView();
                }
            });

            refreshView();

        } catch (Exception ex) {
            Log2.logError(TAG, ex, "Error creating stepper");

            ServiceResponse err = new ServiceResponse();
            err.setType("Error");
            err.setContent(LanguageMessages.translate("mobile.errorProcess"));

            // Reuses the Error branch of withAction, so the user sees the translated message and
            // the trace steps back one.
            withAction(err);

        }
    }

    /**
     * Deactivates the stepper and resets the navigation trace to just id "1", rebuilding the root
     * menu only when this form did not submit automatically.
     */
    private void restartFlow() {
        // reset the stepper
        Stepper.INSTANCE.setActive(false);

        MenuNavigator.INSTANCE.clearTrace();
        MenuNavigator.INSTANCE.pushId("1", "");

        if (!bypassInput) {
            DynamicStructure newForm = new DynamicStructure("1");

            refreshView();
            newForm.buildScreen(true);
        } else {
            refreshView();
        }

    }

    /**
     * Add a panel to a scrollable container
     *
     * @param c component
     */
    private void wrapWithScroll(Container c) {
        int height = (int) ((double) Display.getInstance().getDisplayHeight() * 1.0);
        setScrollSize(new Dimension(c.getPreferredW(), height));
    }

    /**
     * Rebuilds the inputs attached to a combo after its selection changed
     *
     * @param cb the combo view
     * @param item the current selected item
     * @param idx index at which the option's inputs are inserted
     */
    private void onComboChanged(PickerField<SelectInput.Option> cb, SelectInput.Option item, int idx) {

        Log2.trace(TAG, "doCmbOptionsAction... cb hash: ", cb.hashCode());

        clearComboOptions(cb);  // clear a selected combos options

        // Was a selection made?
        if (item.getInputs().size() == 0) {
            Log2.trace(TAG, "remove dynamic key...");

            dynamicComponents.remove(cb);

        } else {

            // While activeCombo is set, registerComponent files each new input under this picker,
            // so it can be removed on the next change; it is cleared straight after.
            activeCombo = cb;
            activeCombo.setUIID("Combo");

            addComponents(item.getInputs(), idx);         // build additional inputs in newly added container
            activeCombo = null;

            revalidate();
            repaint();  // refresh the screen

        }
    }

    /**
     * Removes the view components added for a combo from the screen and
     * clears its collected entries
     *
     * @param cb the combo view
     */
    private void clearComboOptions(PickerField<SelectInput.Option> cb) {

        Log2.trace(TAG, "removeComponents...");

        if (dynamicComponents.get(cb) != null) {
            for (Container e : dynamicComponents.get(cb)) {
                container.removeComponent(e);
                componentIndex--;

                Log2.trace(TAG, "removing component. idx: ", componentIndex);
            }
            Log2.trace(TAG, "Form: ", container);
            revalidate();

            ArrayList<NavItem> navItems = dynamicEntries.get(cb);
            if (navItems != null) {
                // Entries a submit already appended go too, so the next submit appends the new ones.
                entries.removeAll(navItems);
                hasEntries = false;
                navItems.clear();
            } else {
                navItems = new ArrayList<NavItem>();
            }
            // The picker keeps an empty list afterwards, so registerComponent reuses it for the
            // next option.
            dynamicEntries.put(cb, navItems);
        }

    }

    /**
     * Adds view and action components to map for later checking
     *
     * @param nav
     * @param comp
     */
    private void registerComponent(NavItem nav, Container comp) {

        Log2.trace(TAG, "addToDynamicComponents...");

        if (activeCombo == null) {
            entries.add(nav);
        } else {
            ArrayList<NavItem> navItems = dynamicEntries.get(activeCombo);
            ArrayList<Container> comps = dynamicComponents.get(activeCombo);

            if (comps == null) {
                comps = new ArrayList<Container>();
            }
            if (navItems == null) {
                navItems = new ArrayList<NavItem>();
            }
            // An input without a view (hidden, record store) is filed with its entry alone.
            if (comp != null) {
                comps.add(comp);
            }

            navItems.add(nav);

            dynamicComponents.put(activeCombo, comps);
            dynamicEntries.put(activeCombo, navItems);
        }

    }

    /**
     * creates a label for additional info
     *
     * @param description
     * @return
     */
    private Label createDescriptionLabel(String description) {
        Label label = new Label(description);
        label.setUIID("androidForm");
        return label;
    }

    @Override
    public void onShow() {
    }

    /**
     * Hiding this screen always restarts the flow, stopping the stepper and resetting navigation.
     */
    @Override
    public void onHide() {
        restartFlow();
    }


    @Override
    public void onProgress(ServiceResponse res, float progress) {
        
    }

    /**
     * Loop through the form elements and return the information related to the
     * form.
     */
    public HashMap collectFormValues() {

        String value = null;

        PhoneField phoneField;
        HintedField amountField;
        DecimalField decimalField;

        AlphanumericInputForm alphaInput;

        PickerPanel dateField;
        StringBuilder labelAndValue = new StringBuilder();

        HashMap params = new HashMap<>();

        String countryCode;

        // Picker-dependent entries are appended to entries here as well, with no check for ones
        // already present.
        for (ArrayList<NavItem> combo : dynamicEntries.values()) {

            entries.addAll(combo);

        }

        for (final NavItem e : entries) {

            e.getId();
            Input input = e.getAction();

            String type = "";
            if (input.getClass().equals(FieldInput.class)) {
                type = ((FieldInput) input).getType();
            } else if (input.getClass().equals(SelectInput.class)) {
                type = "select";
            }

            if (type.equals("num")) {

                value = ((NumericField) e.getView()).getText();
                Log2.trace(TAG, "Form infooooooooooo: ", value);

            } else if (type.equals("cntMbl")) {

                phoneField = (PhoneField) e.getView();
                Log2.trace(TAG, "getInformationnnnnnnnnnnn(): ", phoneField);
                value = phoneField.getFullNumber();

                countryCode = phoneField.getCountryCode();

                // Stored under "countryCode_" plus the field key, the same key addContactInput
                // reads when restoring.
                params.put("countryCode_" + phoneField.getKey(), countryCode);

            } else if (type.equals("eng")) {

                alphaInput = (AlphanumericInputForm) e.getView();
                value = alphaInput.getText();

            } else if (type.equals("currency") || type.equals("amt")) {

                amountField = (HintedField) e.getView();
                // The text is kept as typed; the amount branch below turns it into cents once.
                value = amountField.getText();

            } else if (type.equals("decimal")) {

                decimalField = (DecimalField) e.getView();
                value = decimalField.getText();

            } else if (type.equals("date")) {

                dateField = (PickerPanel) e.getView();
                value = StringUtils.formatDateTime(dateField.getDate());

            } else if (type.equals("password")) {

                value = ((PasswordField) e.getView()).getText();

            } else if (type.equals("pin")) {

                value = ((NumericPasswordField) e.getView()).getText();

            } else if (type.equals("hid") || type.equals("decrypted")) {

                labelAndValue = new StringBuilder(e.getLabel());
                labelAndValue.append("=");
                labelAndValue.append(((FieldInput) e.getAction()).getValue());

                value = labelAndValue.toString();

            } else if (type.equals("recordstore")) {

                value = e.getLabel();

            } else {

                value = null;

            }

            int minLength = -1;
            String inputType = "";
            Input action = e.getAction();

            if (action.getClass().equals(FieldInput.class)) {

                inputType = ((FieldInput) action).getType();
                Integer min = ((FieldInput) action).getMinLength();

                if (min != null) {
                    minLength = min;
                } else {
                    minLength = -1;
                }

            } else if (action.getClass().equals(SelectInput.class)) {
                inputType = "select";
                minLength = -1;
            }

            // Null or empty values are stored as "NO_VALUE", the marker the add methods treat as
            // no saved value.
            if (value != null && value.length() != 0) {
                // Amount type is stored formatted in cents
                if (inputType.equals("amt")) {

                    // Amounts go through formatAmount and then formatCents, the same chain
                    // addCurrencyInput applies when restoring, and skip the plain put below.
                    long valueDKK = Long.parseLong(StringUtils.formatAmount(value));
                    String ammount = StringUtils.formatCents(valueDKK);
                    params.put(e.getLabel(), String.valueOf(ammount));
                    continue;
                }
                Log2.trace(TAG, "Form info: ", e.getLabel());
                params.put(e.getLabel(), value);

            } else {

                params.put(e.getLabel(), "NO_VALUE");
            }

        }

        AppState.INSTANCE.activate();
        // The form id and this class's name start the saved flow in AppState.
        AppState.INSTANCE.initFlow(getFormId(), TAG, params);
        Log2.trace(TAG, "Form info: ", params.keySet());
        return params;
    }
}
