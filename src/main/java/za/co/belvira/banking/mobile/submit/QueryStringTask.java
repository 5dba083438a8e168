/*
 * Turns a submitted form into a query string and sends it. run calls onStart, then validates and
 * collects each field in order. If nothing failed, it sends the result of QsRequests.processQs
 * through ResponseService and hands the reply to withAction. A failed check hands withAction the
 * error response instead. A successful build pushes two strings for the action id onto
 * MenuNavigator: the plain pairs plus the session token, then the "decrypted" values.
 */
package za.co.belvira.banking.mobile.submit;

import com.codename1.ui.ComboBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import za.co.belvira.banking.mobile.api.QsRequests;
import za.co.belvira.banking.mobile.model.Action;
import za.co.belvira.banking.mobile.model.FieldInput;
import za.co.belvira.banking.mobile.model.SelectInput;
import za.co.belvira.banking.mobile.model.input.Input;
import za.co.belvira.banking.mobile.response.ResponseService;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.singleton.MenuNavigator;
import za.co.belvira.banking.mobile.singleton.Session;
import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.banking.mobile.registration.listeners.TaskListener;
import za.co.belvira.banking.mobile.ui.components.AlphanumericInputForm;
import za.co.belvira.banking.mobile.ui.components.DecimalField;
import za.co.belvira.banking.mobile.ui.components.HintedField;
import za.co.belvira.banking.mobile.ui.components.MagneticCardForm;
import za.co.belvira.banking.mobile.ui.components.NumericField;
import za.co.belvira.banking.mobile.ui.components.NumericPasswordField;
import za.co.belvira.banking.mobile.ui.components.PasswordField;
import za.co.belvira.banking.mobile.ui.components.PhoneField;
import za.co.belvira.banking.mobile.ui.components.PickerField;
import za.co.belvira.banking.mobile.ui.components.PickerPanel;
import za.co.belvira.banking.mobile.ui.util.NavItem;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.banking.mobile.util.StringUtils;
import za.co.belvira.log.Log2;

public class QueryStringTask implements Runnable {

    /**
     * Set only when buildQueryString succeeds, and run reads it only in that case.
     */
    private String queryString;
    private TaskListener listener;
    private ArrayList<NavItem> fields;
    private Action config;
    private static final String TAG = QueryStringTask.class.getSimpleName();

    public QueryStringTask(TaskListener listener, Action config, ArrayList<NavItem> fields) {
        this.listener = listener;
        this.config = config;
        this.fields = fields;
    }

    @Override
    public void run() {

        // onStart is called before validation; if validation fails, the error response goes to
        // withAction instead of the server's reply.
        listener.onStart();
        ServiceResponse response = buildQueryString();
        // buildQueryString returns only "Error" or "Success", so anything other than "Error" means
        // the string is ready to send.
        if (!response.getType().equals("Error")) {
            response = ResponseService.sendQueryString(queryString);
        } else {
            // A refused request pushed nothing: this empty entry is the one that withAction's
            // error step back takes off, so the form's own entry stays for the next submit.
            MenuNavigator.INSTANCE.pushId(config.getId(), "");
        }
        listener.withAction(response);
    }

    /**
     * Walks the fields in list order and returns at the first failing field. The text of any
     * earlier flagged problem is placed before that field's message.
     */
    private ServiceResponse buildQueryString() {
        ServiceResponse response = new ServiceResponse();
        StringBuilder decryptedQs = new StringBuilder();
        StringBuilder qs = new StringBuilder();
        StringBuilder error = new StringBuilder();

        // A flag set by a bad amount or a select left on its placeholder; it only stops the loop
        // when a later check on that same field sees it, after the empty and length checks.
        int invalidField = 0;
        for (NavItem comp : fields) {
            Input input = comp.getAction();
            // -1 means no minimum, because a non-empty value is never shorter than -1 characters.
            Integer length = -1;
            String type = "";
            // The class is matched exactly, so subclasses of FieldInput or SelectInput fall
            // through with an empty type and fail the empty-value check below.
            if (input.getClass().equals(FieldInput.class)) {
                type = ((FieldInput) input).getType();
                length = ((FieldInput) input).getMinLength();
                if (length == null) {
                    length = -1;
                }
            } else if (input.getClass().equals(SelectInput.class)) {

                type = "select";
                length = -1;

            }
            // local temp value
            String value = null;
            // Each branch casts the view to the component its type implies. A view of another
            // class throws ClassCastException, which leaves buildQueryString and stops run.
            if (type.equals("num")) {
                value = ((NumericField) comp.getView()).getText();
            } else if (type.equals("cntMbl")) {
                value = ((PhoneField) comp.getView()).getFullNumber();

                // substring(1) drops the first character, so "+15550100" becomes "15550100".
                if (StringUtils.contains(value, "+")) {
                    value = value.substring(1);
                }

            } else if (type.equals("eng")) {

                value = ((AlphanumericInputForm) comp.getView()).getText();

            } else if (type.equals("decimal")) {
                value = ((DecimalField) comp.getView()).getText();
            } else if (type.equals("amt") || type.equals("currency")) {
                HintedField amountComponent = ((HintedField) comp.getView());

                // Converts the amount to cents. Math.round absorbs binary rounding: "0.29" times
                // 100 gives just under 29 as a double, and rounding yields "29".
                if (StringUtils.isDecimal(amountComponent.getText())) {
                    value = amountComponent.getText();
                    if (value.equals("")) {
                        error.append("Amount is empty").append("\n");
                        invalidField = 1;
                    } else {
                        // amount converted to cents
                        value = Long.toString(Math.round(Double.parseDouble(value) * 100));
                    }
                } else {

                    // A null value here reaches the empty check below. The response then carries
                    // the amount message followed by the empty-field message for this field's id.
                    value = null;
                    error.append("Invalid amount, only 2 characters after '.'").append("\n");
                    invalidField = 1;

                }

            } else if (type.equals("date")) {
                PickerPanel maskedDateField = (PickerPanel) comp.getView();
                value = StringUtils.formatDateTime(maskedDateField.getDate());
                Log2.trace(TAG, "Does date contain time? The time is: ", maskedDateField.getDate().getTime());
            } else if (type.equals("password")) {
                value = ((PasswordField) comp.getView()).getText();
            } else if (type.equals("pin")) {
                value = ((NumericPasswordField) comp.getView()).getText();
            } else if(type.equals("hid") || type.equals("decrypted")) {

                // The value comes from the FieldInput's stored value, not from the view, and
                // already carries its own label, e.g. "ref=42".
                value = new StringBuilder(comp.getLabel())
                        .append("=").append(((FieldInput) comp.getAction()).getValue()).toString();


            } else if (type.equals("recordstore")) {
                // The label itself is sent as the value, with no "=" pair.
                value = comp.getLabel();
            }
            else if (type.equals("select")){
                if(comp.getView() instanceof PickerField){
                    PickerField picker = (PickerField) comp.getView();
                    value = ((SelectInput.Option) picker.getSelectedItem()).getValue();
                    // The placeholder option adds an error and sets the flag, so the checks below
                    // stop at this field with the error text.
                    if (((SelectInput.Option) picker.getSelectedItem()).getValue().equalsIgnoreCase("_default_")){
                        Log2.trace(TAG, "Invalid Select option selected");
                        error.append(LanguageMessages.translate("mobile.invalidOptionSelected")).append("\n");
                        invalidField = 1;
                    }
                }else{



                    // A ComboBox option with an empty value is skipped by continue. The field is
                    // left out of the string with no error, and its checks are not run.
                    value = ((SelectInput.Option) ((ComboBox) comp.getView()).getSelectedItem()).getValue();


                    if (value.length() == 0) {
                        continue;
                    }
                }
            } else if (type.contains("card") || type.contains("cardPinChange")) {//credit card data and pin
                MagneticCardForm magneticCardForm = (MagneticCardForm) comp.getView();

                value = magneticCardForm.getTrack2Data()
                        + "&"
                        + magneticCardForm.getPinString()
                        + "&ACCESS_TYPE=CARD&REC="
                        + Storage.INSTANCE.loadValue("MSISDN");
            }

            // Validate current component
            if (value == null || value.length() == 0) {
                Log2.trace(TAG, "value is of length 0.");
                if (input.getClass().equals(FieldInput.class)) {
                    Log2.trace(TAG, "Input is of type Input");
                }
                String message = LanguageMessages.translate("mobile.varIsEmpty");
                Map<String, String> substitutions = new HashMap<>();
                substitutions.put("var1", comp.getId());
                StringBuilder errorMessage = error.append(LanguageMessages.substituteVariables(message, substitutions));
                response.setType("Error");
                response.setContent(errorMessage.toString());
                return response;
            } else if (value.length() < length) {
                String message = LanguageMessages.translate(LanguageMessages.translate("mobile.varSubjectMinLength"));
                Map<String, String> substitutions = new HashMap<>();
                substitutions.put("var1", comp.getId());
                substitutions.put("var2", "" + length);
                StringBuilder errorMessage = error.append(LanguageMessages.substituteVariables(message, substitutions));
                response.setType("Error");
                response.setContent(errorMessage.toString());
                return response;
            } else if (invalidField == 1) {
                StringBuilder errorMessage = error.append(LanguageMessages.translate("mobile.oneMoreFieldsInvalid"));
                response.setType("Error");
                response.setContent(errorMessage.toString());
                return response;

            } else if (type.equals("recordstore") || type.equals("hid") || type.equals("decrypted") || type.equals("card") || type.contains("cardPinChange")) {
                //Hidden field or card data. Use value as key, without accompanying label
                if (type.equals("decrypted")) {
                    decryptedQs.append(value);
                    decryptedQs.append("&");
                } else {
                    qs.append(value);
                    qs.append("&");
                }

            } else {
                // Every other field becomes "label=value&", so fields a and b give "a=1&b=2&".
                qs.append(comp.getLabel());
                qs.append("=");
                qs.append(value);
                qs.append("&");
            }
        }

        // Only the decrypted string loses its trailing "&". The plain string keeps it, and when
        // logged in it gains the token followed by another "&".
        if (decryptedQs.length() != 0) {
            decryptedQs = decryptedQs.delete(decryptedQs.length() - 1, decryptedQs.length());//last & trimmed
        }

        if (Session.INSTANCE.isLoggedIn()) {

            qs.append(Session.INSTANCE.getToken());
            qs.append("&");
        }
        Log2.trace(TAG, "FinalQS length: ", qs.length());

        // Both strings go under the same action id, plain first. processQs takes no arguments, and
        // its result is what run sends.
        MenuNavigator.INSTANCE.pushId(config.getId(), qs.toString());
        MenuNavigator.INSTANCE.pushId(config.getId(), decryptedQs.toString());
        queryString = QsRequests.processQs();
        response.setType("Success");
        return response;
    }
}
