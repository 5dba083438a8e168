/*
 * Checks claim input locally, with no network call. run calls onStart, then builds a
 * ServiceResponse from three field checks and passes it to withAction. Each failed check adds a
 * translated message line. An empty message gives type "Success" with no content; otherwise the
 * type is "Error" and the joined messages are the content.
 */
package za.co.belvira.banking.mobile.registration.task;

import java.util.HashMap;
import java.util.Map;

import za.co.belvira.banking.mobile.singleton.AppState;
import za.co.belvira.banking.mobile.registration.listeners.TaskListener;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.banking.mobile.util.StringUtils;
import za.co.belvira.log.Log2;

public class ValidateClaimTask implements Runnable {

    private final TaskListener callback;
    private final String secretCode;
    private final String mobileNumber;
    private final String amount;

    public ValidateClaimTask(TaskListener callback, String secretCode, String mobileNumber, String amount) {
        this.callback = callback;
        this.secretCode = secretCode;
        this.mobileNumber = mobileNumber;
        this.amount = amount;
    }

    @Override
    public void run() {
        Log2.trace("CHECK TO DISABLE", AppState.INSTANCE.isActive());
        // This AppState check affects only trace logging. Validation proceeds the same either way.
        if (AppState.INSTANCE.isActive()) {
            Log2.trace("SingleClaimFormValidationThread", "CONTACTS TRACKER IS DISABLED NOW");
        }

        callback.onStart();

        ServiceResponse response = buildValidationResult();
        callback.withAction(response);
    }

    private ServiceResponse buildValidationResult() {
        ServiceResponse response = new ServiceResponse();

        StringBuilder builder = new StringBuilder();

        // Failed checks pile up rather than stopping at the first, so the user sees every problem
        // at once.
        if (!StringUtils.isDigits(secretCode)) {
            builder.append(formatFieldError(LanguageMessages.translate("mobile.secretCode")));
            builder.append("\n");
        }

        // The check counts characters, not digits, so any nine characters pass. A null
        // mobileNumber throws here and the listener is never given a response.
        if (mobileNumber.length() < 9) {
            builder.append("Invalid mobile number length.");
            builder.append("\n");
            builder.append("Minimum length is 9 digits.");
            builder.append("\n");
        }

        if (!StringUtils.isDecimal(amount)) {
            builder.append(formatFieldError(LanguageMessages.translate("mobile.amount")));
            builder.append("\n");
        }

        // trim drops the trailing newline. For example, if only the secret code fails, the result
        // is its single message line. If all checks pass, the builder is empty, the message has
        // length 0, and the type becomes "Success".
        String message = builder.toString().trim();
        if (message.length() == 0) {
            response.setType("Success");
        } else {
            response.setType("Error");
            response.setContent(message);
        }

        return response;
    }

    /**
     * The translated field name replaces the "var" placeholder in the mobile.varIsEmpty template,
     * so one template serves both the secret-code and amount checks.
     */
    private String formatFieldError(String field) {
        String message = LanguageMessages.translate("mobile.varIsEmpty");

        Map<String, String> parameters = new HashMap<>();
        parameters.put("var", field);

        return LanguageMessages.substituteVariables(message, parameters);
    }
}
