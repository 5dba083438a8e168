/*
 * Builds a form with an amount and a description, validates it on submit, and posts a request for
 * a 2D payment code through HttpClient, with this screen as the ResultListener. onResult stores
 * each result's TaskType in responseType and sends it to the request, poll or query handler. After
 * a code arrives it is either shown through PrintOutput or passed straight to onHide. When polling
 * is enabled, onHide then asks for the code's status, and any status other than Claimed starts the
 * HttpClient worker. While the worker waits, a countdown thread ticks down secondsRemaining once a
 * second. onFinished stops the worker and returns to the start screen through DynamicStructure.
 */
package za.co.belvira.banking.mobile.screens;

import com.codename1.io.CharArrayReader;
import com.codename1.io.JSONParser;
import com.codename1.ui.Container;
import com.codename1.ui.Display;
import com.codename1.ui.EncodedImage;
import com.codename1.ui.URLImage;
import com.codename1.ui.Image;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import com.codename1.ui.layouts.BorderLayout;
import com.codename1.ui.layouts.BoxLayout;

import java.util.HashMap;
import java.util.Map;

import za.co.belvira.banking.mobile.constants.ResponseField;
import za.co.belvira.banking.mobile.constants.SessionKey;
import za.co.belvira.banking.mobile.constants.TransactionMapKey;
import za.co.belvira.banking.mobile.singleton.MenuNavigator;
import za.co.belvira.banking.mobile.singleton.ServiceRegistry;
import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.banking.mobile.api.FormatterTemplates;
import za.co.belvira.banking.mobile.api.RequestParams;
import za.co.belvira.banking.mobile.formatter.FormatterTemplateBundle;
import za.co.belvira.banking.mobile.logout.LogoutWatchdog;
import za.co.belvira.banking.mobile.output.PrintOutput;
import za.co.belvira.banking.mobile.ui.callback.Listener;
import za.co.belvira.banking.mobile.ui.callback.OutputListener;
import za.co.belvira.banking.mobile.overlay.LoadingOverlay;
import za.co.belvira.banking.mobile.overlay.ProgressOverlay;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.screens.base.BaseScreen;
import za.co.belvira.banking.mobile.ui.components.AlphanumericInputForm;
import za.co.belvira.banking.mobile.ui.components.HintedField;
import za.co.belvira.banking.mobile.ui.components.StyledButton;
import za.co.belvira.banking.mobile.ui.util.DialogUtil;
import za.co.belvira.banking.mobile.ui.util.ImageUtil;
import za.co.belvira.banking.mobile.ui.util.ScreenLayout;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.banking.mobile.util.StatusHelper;
import za.co.belvira.banking.mobile.util.StringUtils;
import za.co.belvira.http.HttpClient;
import za.co.belvira.sdk.core.http.task.listener.ResultListener;
import za.co.belvira.sdk.core.http.model.TaskType;
import za.co.belvira.sdk.core.http.model.TransactionStatus;
import za.co.belvira.http.result.HttpResult;
import za.co.belvira.log.Log2;

/**
 * Screen that takes an amount and a description, requests a 2D payment code
 * and polls until the payment is claimed.
 */
public class QrCodePaymentScreen extends BaseScreen implements ResultListener, Listener, OutputListener {

    private static final String TAG = QrCodePaymentScreen.class.getSimpleName();

    /**
     * Menu id used to look up the title shown in the header and passed to PrintOutput.
     */
    private final String accountId;
    private HintedField amountField;
    private AlphanumericInputForm descriptionField;
    /**
     * Phase of the last result, set in onResult; onHide switches on it, so it expects a result to
     * have arrived first.
     */
    private TaskType responseType;
    /**
     * Code taken from the request response, later used for the status request, the poll worker,
     * the overlay text and as a fallback value in poll data.
     */
    private String qrCode;
    /**
     * Set by onFinished so that POLL_CODE results arriving later are ignored; initScreen and
     * startPolling clear it.
     */
    private boolean pollingStopped;
    private Thread progressThread;
    /**
     * Written by the poll handler and by the countdown thread's UI callback, and read in the
     * countdown loop, hence volatile. Setting it to 0 ends the loop after one more tick: 0 is
     * shown, then it drops to -1 and the while test fails.
     */
    private volatile float secondsRemaining;
    private StyledButton submitButton;
    /**
     * Starts at 1 so the progress fraction has a nonzero divisor before startPolling sets it to
     * the code's TTL.
     */
    private long totalSeconds;

    public QrCodePaymentScreen(final String accountId) {
        this.accountId = accountId;
        totalSeconds = 1;
        
        // The whole form is built in the constructor, so it is ready when the screen is shown.
        initScreen();
    }

    public void initScreen() {
        pollingStopped = false;
        
        buildLayout();
        buildScreen(false);
    }

    @Override
    public void buildScreen(boolean isLoading) {
        ScreenLayout.setLoading(this, isLoading);
    }

    private void buildLayout() {
        setLayout(new BoxLayout(2));
        addComponent(ScreenLayout.createScreen(buildHeader(), buildCenterPanel(), buildFooter()));
        setScrollVisible(false);
        
        setScrollableY(true);
    }

    private Container buildHeader() {
        Container headerContainer = new Container(new BorderLayout());
        // The header title is looked up from the menu structure by accountId.
        headerContainer.addComponent("North",
                ScreenLayout.createMainContainer(this, MenuNavigator.INSTANCE.getMenuStructure().findMenu(accountId).getTitle(),
                        QrCodePaymentScreen.class, true, true, true, true));
        return headerContainer;
    }

    private Container buildCenterPanel() {
        Container contentContainer = new Container();
        contentContainer.setLayout(new BoxLayout(2));
        
        amountField = createAmountField();
        descriptionField = createDescriptionField();
        
        contentContainer.addComponent(amountField);
        contentContainer.addComponent(descriptionField);
        
        return contentContainer;
    }

    private Container buildFooter() {
        Container footerContainer = new Container();
        footerContainer.setLayout(new BoxLayout(2));
        footerContainer.setScrollableX(false);
        
        submitButton = createSubmitButton();
        footerContainer.addComponent(submitButton);
        footerContainer.addComponent(ScreenLayout.createCenteredContainer(this, QrCodePaymentScreen.class));
        
        return footerContainer;
    }

    private HintedField createAmountField() {
        HintedField field = new HintedField();
        field.setTitle(LanguageMessages.translate("mobile.amount"));
        field.setMaxLength(13);
        return field;
    }

    private AlphanumericInputForm createDescriptionField() {
        AlphanumericInputForm field = new AlphanumericInputForm();
        field.setTitle(LanguageMessages.translate("mobile.description"));
        field.setMaxLength(20);
        return field;
    }

    private StyledButton createSubmitButton() {
        StyledButton button = new StyledButton(0,
                LanguageMessages.translate("mobile.submit"));
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // Every tap goes through submit, which disables the button before anything else.
                submit();
            }
        });
        return button;
    }

    private void showStart() {
        // Navigates away by building a fresh DynamicStructure, clearing the menu trace and then
        // emptying this screen through refreshView.
        DynamicStructure dynamicStructure = new DynamicStructure(null);
        MenuNavigator.INSTANCE.clearTrace();
        dynamicStructure.buildScreen(true);
        refreshView();
    }

    private void submit() {
        // Disabled so a second tap cannot post a second request. The validation failure path and
        // each failure branch of the request and poll handlers enable it again.
        submitButton.setEnabled(false);
        ServiceResponse response = validateForm();
        if (StatusHelper.isSuccess(response)) {
            Log2.trace(TAG, "validation was a success upon submit action");
            ProgressOverlay.getInstance().dismiss();
            // The amount is sent in cents, built by parseAmountCents; validation has already
            // rejected empty or non-decimal text.
            Map<String, String> params = RequestParams.buildGetCodeRequest(parseAmountCents(), descriptionField.getText());
            HttpClient.getInstance().postAsync(this, params);
        } else {
            DialogUtil.showError((String) response.getContent());
            submitButton.setEnabled(true);
        }
    }

    private ServiceResponse validateForm() {
        // The description is checked only when the amount passes, so the user sees one error at a
        // time, amount first.
        ServiceResponse response = validateAmount();
        if (StatusHelper.isSuccess(response)) {
            response = validateDescription();
        }
        return response;
    }

    private ServiceResponse validateAmount() {
        ServiceResponse response = new ServiceResponse();
        response.setType("Success");
        String amountRawText = amountField.getText();
        
        // An empty amount yields the translated "is empty" message with its var placeholder
        // replaced by the translated amount label.
        if (amountRawText == null || amountRawText.length() == 0) {
            response.setType("Error");
            String msg = LanguageMessages.translate("mobile.varIsEmpty");
            Map<String, String> variableHash = new HashMap<>();
            variableHash.put("var", LanguageMessages.translate("mobile.amount"));
            Log2.trace(TAG, "Variable line on amount validation: ", msg);
            response.setContent(LanguageMessages.substituteVariables(msg, variableHash));
        } else if (!StringUtils.isDecimal(amountRawText)) {
            response.setType("Error");
            response.setContent(LanguageMessages.translate("mobile.amountInvalid"));
        }
        return response;
    }

    private ServiceResponse validateDescription() {
        ServiceResponse response = new ServiceResponse();
        response.setType("Success");
        String description = descriptionField.getText();
        
        if (description == null || description.length() == 0) {
            response.setType("Error");
            String msg = LanguageMessages.translate("mobile.varIsEmpty");
            Map<String, String> variableHash = new HashMap<>();
            variableHash.put("var", LanguageMessages.translate("mobile.description"));
            Log2.trace(TAG, "Variable line on description validation: ", msg);
            response.setContent(LanguageMessages.substituteVariables(msg, variableHash));
        }
        return response;
    }

    // The entered amount converted to cents, or null when nothing was entered
    private String parseAmountCents() {
        // Multiplies by 100 and rounds to the nearest cent: "12.5" becomes "1250" and
        // "200000.01" becomes "20000001".
        return amountField.getText() != null && amountField.getText().length() != 0
                ? Long.toString(Math.round(Double.parseDouble(amountField.getText()) * 100))
                : null;
    }

    @Override
    public void refreshView() {
        // Clears every component and lays out again; showStart calls this after building the next
        // screen.
        removeAll();
        layoutContainer();
    }

    @Override
    public void onShow() {
        // no logic
    }

    @Override
    public void onHide() {
        Log2.trace(TAG, "outputComplete. currentResponseType: ", responseType);
        // Decides the next step after output finishes, based on which phase produced it. A
        // finished poll hides the progress overlay and returns to the start screen.
        switch (responseType) {
            case REQUEST_CODE:
                if (isPollEnabled()) {
                    // The status request for the received code is answered through onResult, where
                    // QUERY_CODE results go to handleQueryResponse.
                    HttpClient.getInstance().getAsync(this, RequestParams.buildStatusRequest(qrCode));
                    break;
                }
                // falls through when polling is disabled
            case POLL_CODE:
                ProgressOverlay.getInstance().hide();
                showStart();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResult(HttpResult result) {
        Log2.trace(TAG, "onCallback entered. type: ", result.getType(), " ", result.getStatus());
        // Stored before dispatch so a later onHide knows whether it follows the code request or a
        // poll.
        responseType = result.getType();
        switch (responseType) {
            case REQUEST_CODE:
                handleRequestResponse(result);
                break;
            case POLL_CODE:
                // Poll results that arrive after onFinished are dropped.
                if (!pollingStopped) {
                    handlePollResponse(result);
                }
                break;
            case QUERY_CODE:
                handleQueryResponse(result);
                break;
            default:
                break;
        }
    }

    private void handleRequestResponse(HttpResult result) {
        Log2.trace(TAG, "processRequestCodeResponse");
        switch (result.getStatus()) {
            case COMPLETE:
                try {
                    // A null body, a missing data object or JSON that does not parse throws here
                    // and ends in the catch below, which shows an error and enables the button
                    // again.
                    Map<String, Object> parsedMap = new JSONParser().parseJSON(new CharArrayReader(result.getBody().toCharArray()));
                    Map data = (Map) parsedMap.get(TransactionMapKey.DATA.getKey());
                    
                    Log2.trace(TAG, "data size: ", data.size());
                    
                    String transactionCode = (String) parsedMap.get(TransactionMapKey.TRANSACTION_CODE.getKey());
                    // qrCode is read before the response code is checked, so it holds the new
                    // value even when the request is then refused.
                    qrCode = (String) data.get(ResponseField._2D_CODE.getKey());
                    
                    // A response code counts as failure only when present and different from
                    // "000"; a response without a code is treated as accepted.
                    if (parsedMap.containsKey(TransactionMapKey.CODE.toString())
                            && !"000".equals(parsedMap.get(TransactionMapKey.CODE.toString()))) {
                        ProgressOverlay.getInstance().hide();
                        DialogUtil.showConnectionFailure();
                        submitButton.setEnabled(true);
                        break;
                    }
                    
                    System.out.println("transactionCode = " + transactionCode);
                    System.out.println("code = " + qrCode);
                    
                    String shouldPrintQrCodes = Settings.INSTANCE.getString("2D_POLL_PRINT_ENABLED");
                    // With no setting, printing is on. Boolean.parseBoolean makes "TRUE" true and
                    // any text other than true in any case, such as "yes", false.
                    boolean isPrintingEnabled = (shouldPrintQrCodes != null) ? Boolean.parseBoolean(shouldPrintQrCodes) : true;
                    
                    if (isPrintingEnabled) {
                        FormatterTemplateBundle templateBundle = FormatterTemplates.format(transactionCode, null);
                        
                        // Top-level fields other than data are copied into data so the template
                        // can use both sets; a top-level key overwrites a data key with the same
                        // name.
                        for (Map.Entry entry : parsedMap.entrySet()) {
                            if (!((String) entry.getKey()).equals(TransactionMapKey.DATA.getKey())) {
                                data.put(entry.getKey(), entry.getValue());
                            }
                        }
                        
                        Log2.trace(TAG, "About to process output. bundle: ", templateBundle, " data: ", data);
                        
                        new PrintOutput(this).displayTransaction(
                                data,
                                templateBundle,
                                MenuNavigator.INSTANCE.getMenuStructure().findMenu(accountId).getTitle());
                    } else {
                        Log2.trace(TAG, "Skip printing QRs");
                        // With printing off, onHide is called directly, so the flow goes on as if
                        // output had finished.
                        onHide();
                    }
                    
                } catch (Exception e) {
                    Log2.logError(TAG, e, "Error parsing json during processRequestCodeResponse");
                    ProgressOverlay.getInstance().hide();
                    DialogUtil.showError(LanguageMessages.translate("mobile.errorProcess"));
                    submitButton.setEnabled(true);
                }
                break;
            case CONNECTION_FAILURE:
                ProgressOverlay.getInstance().hide();
                DialogUtil.showConnectionFailure();
                submitButton.setEnabled(true);
                break;
            case ERROR:
                ProgressOverlay.getInstance().hide();
                DialogUtil.showError(LanguageMessages.translate("mobile.errorProcess"));
                submitButton.setEnabled(true);
                break;
            default:
                break;
        }
    }

    private void handlePollResponse(HttpResult result) {
        Log2.trace(TAG, "processPollCodeResponse entered. status: ", result.getStatus(), " and content: ", result.getBody());
        switch (result.getStatus()) {
            case COMPLETE:
            case ERROR:
            case TIMEOUT:
                // Any final poll status zeroes the countdown so its thread stops after one more
                // tick.
                secondsRemaining = 0;
                // A final result without a body is reported through PrintOutput as the translated
                // processing error.
                if (result.getBody() == null) {
                    ProgressOverlay.getInstance().hide();
                    LoadingOverlay.getInstance().dismiss();
                    String errorMsg = LanguageMessages.translate("mobile.errorProcess");
                    new PrintOutput(this).processOutput(errorMsg, MenuNavigator.INSTANCE.getMenuStructure().findMenu(accountId).getTitle(), 2);
                } else {
                    try {
                        Map<String, Object> parsedMap = new JSONParser().parseJSON(new CharArrayReader(result.getBody().toCharArray()));
                        Map data = (Map) parsedMap.get(TransactionMapKey.DATA.getKey());
                        
                        Log2.trace(TAG, "data size: ", data.size());
                        
                        FormatterTemplateBundle templateBundle = FormatterTemplates.format(
                                (String) parsedMap.get(TransactionMapKey.TRANSACTION_CODE.getKey()), null);
                        
                        for (Map.Entry entry : parsedMap.entrySet()) {
                            if (!((String) entry.getKey()).equals(TransactionMapKey.DATA.getKey())) {
                                data.put(entry.getKey(), entry.getValue());
                            }
                        }
                        
                        // The printed poll result gets the remembered code when the poll data does
                        // not carry one.
                        if (data.get(ResponseField._2D_CODE.getKey()) == null && qrCode != null) {
                            data.put(ResponseField._2D_CODE.getKey(), qrCode);
                        }
                        
                        if (ProgressOverlay.getInstance().isShowing()) {
                            ProgressOverlay.getInstance().hide();
                        }
                        LoadingOverlay.getInstance().dismiss();
                        
                        // The poll outcome is printed with the same template lookup and merged
                        // data as the request response.
                        new PrintOutput(this).printTransaction(
                                data,
                                templateBundle,
                                MenuNavigator.INSTANCE.getMenuStructure().findMenu(accountId).getTitle());
                        
                    } catch (Exception e) {
                        Log2.logError(TAG, e, "Error parsing json during processPollCodeResponse");
                        ProgressOverlay.getInstance().hide();
                        LoadingOverlay.getInstance().dismiss();
                        new PrintOutput(this).processOutput(LanguageMessages.translate("mobile.errorProcess"), MenuNavigator.INSTANCE.getMenuStructure().findMenu(accountId).getTitle(), 2);
                    }
                }
                break;
            case CONNECTION_FAILURE:
                // A connection failure stops the countdown, clears both overlays and lets the user
                // submit again.
                secondsRemaining = 0;
                DialogUtil.showConnectionFailure();
                ProgressOverlay.getInstance().hide();
                LoadingOverlay.getInstance().dismiss();
                submitButton.setEnabled(true);
                break;
            case WAITING:
                // A WAITING result keeps polling alive and restarts the countdown from the TTL.
                startCountdown(result);
                break;
            default:
                break;
        }
    }

    private void startCountdown(HttpResult result) {
        if (result.getBody() != null) {
            // Reset to the full TTL on every WAITING result, so the countdown starts again from
            // the top each time the worker reports that it is still waiting.
            secondsRemaining = (Long) ServiceRegistry.INSTANCE.lookup(SessionKey._2D_TTL);
            
            // The overlay and its first progress value are set only when the overlay is not
            // already up, so repeated WAITING results don't reopen it.
            if (!LoadingOverlay.getInstance().isShowing()) {
                LoadingOverlay.getInstance().show(true, this,
                        LanguageMessages.translate("mobile.awaitingPayment"));
                
                // Equal to secondsRemaining / totalSeconds; for example, 60 seconds left of 120
                // gives 0.5.
                float progress = (totalSeconds - (totalSeconds - secondsRemaining)) / totalSeconds;
                
                LoadingOverlay.getInstance().updateProgress(
                        ((int) secondsRemaining) + LanguageMessages.translate("mobile.seconds"),
                        progress);
            }
            
            // A countdown thread is started unless one is still running, so a countdown that
            // ended (for example on a connection failure) starts again with the next wait.
            if (progressThread == null || !progressThread.isAlive()) {
                // Counts the remaining seconds down once a second on the UI thread
                progressThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs while the value is zero or more: from 3 it shows 3, 2, 1 and 0,
                        // then the value reaches -1 and the loop ends, about four seconds later.
                        while (secondsRemaining >= 0) {
                            try {
                                // callSeriallyAndWait runs the update on the UI thread and blocks
                                // this thread until it is done, so each decrement happens before
                                // the one-second sleep.
                                Display.getInstance().callSeriallyAndWait(new Runnable() {
                                    @Override
                                    public void run() {
                                        float progressValue = (totalSeconds - (totalSeconds - secondsRemaining)) / totalSeconds;
                                        String message = ((int) secondsRemaining) + " " + LanguageMessages.translate("mobile.seconds");
                                        
                                        LoadingOverlay.getInstance().updateProgress(message, progressValue);
                                        
                                        // The decrement happens inside the UI callback, and the
                                        // LogoutWatchdog is pinged once on every tick.
                                        --secondsRemaining;
                                        LogoutWatchdog.INSTANCE.ping();
                                    }
                                });
                                
                                try {
                                    Thread.sleep(1000);
                                } catch (Exception e) {
                                    Log2.logError(TAG, e, "Failed to sleep");
                                }
                            } catch (Exception ex) {
                                Log2.logError(TAG, ex, "Error in progressUpdaterThread");
                                // Any failure of the UI callback ends the countdown, while a
                                // failed sleep is only logged and the loop goes on.
                                break;
                            }
                        }
                    }
                });
                progressThread.start();
            }
        }
    }

    private void handleQueryResponse(HttpResult result) {
        Log2.trace(TAG, "processQueryCodeResponse entered. status: ", result.getStatus(), " and content: ", result.getBody());
        switch (result.getStatus()) {
            case COMPLETE:
                try {
                    Map<String, Object> parsedMap = new JSONParser().parseJSON(new CharArrayReader(result.getBody().toCharArray()));
                    // The status code inside data is mapped to a TransactionStatus by its label.
                    Map data = (Map) parsedMap.get("data");
                    String statusCode = (String) data.get(ResponseField._2D_STATUS_CODE.getKey());
                    TransactionStatus transactionStatus = TransactionStatus.fromLabel(statusCode);
                    
                    // Claimed ends the flow with a success dialog and the start screen; every
                    // other status starts or resumes polling. A parse failure is only logged and
                    // leaves the screen as it is.
                    switch (transactionStatus) {
                        case Claimed:
                            ProgressOverlay.getInstance().hide();
                            DialogUtil.showSuccess(LanguageMessages.translate("mobile.success"));
                            showStart();
                            break;
                        default:
                            startPolling();
                    }
                } catch (Exception e) {
                    Log2.logError(TAG, e, "Exception parsing json during processQueryCodeResponse");
                }
                break;
            case CONNECTION_FAILURE:
            case ERROR:
            case TIMEOUT:
                // A failed status query returns to the start screen without showing a message.
                ProgressOverlay.getInstance().hide();
                showStart();
                break;
            default:
                break;
        }
    }

    private void startPolling() {
        // With polling disabled, the flow goes straight to the start screen.
        if (isPollEnabled()) {
            Log2.trace(TAG, "About to poll 2D code " + qrCode);
            pollingStopped = false;
            // Sets the divisor for the countdown's progress fraction to the code's TTL.
            totalSeconds = (Long) ServiceRegistry.INSTANCE.lookup(SessionKey._2D_TTL);
            
            if (ProgressOverlay.getInstance().isShowing()) {
                ProgressOverlay.getInstance().hide();
            }
            
            String qrGoogleApi = Settings.INSTANCE.getString("2D_QR_GOOGLE_API");
            
            // When an image service URL is configured, the overlay shows the code as a downloaded
            // image of qrSize by qrSize pixels. The size comes from a setting, or is 384 when the
            // setting is absent, giving chs=384x384.
            if (qrGoogleApi != null && !qrGoogleApi.isEmpty()) {
                int qrSize = Settings.INSTANCE.getInteger("2D_QR_WIDTH_AND_HEIGHT") == null
                        ? 384
                        : Settings.INSTANCE.getInteger("2D_QR_WIDTH_AND_HEIGHT");
                
                String qrUrl = qrGoogleApi + "?cht=qr&chl=" + qrCode + "&choe=UTF-8&chs=" + qrSize + "x" + qrSize;
                // A placeholder image scaled to the same size is shown until the download
                // finishes. The cached image is stored under one fixed name, so each new code
                // reuses that name.
                EncodedImage loadingImage = EncodedImage.createFromImage(ImageUtil.loadImage(QrCodePaymentScreen.class, "generating.png").scaled(qrSize, qrSize), false);
                Image qrImage = URLImage.createCachedImage("Tmp_QR_Code", qrUrl, loadingImage, 1);
                
                LoadingOverlay.getInstance().show(true, this,
                        LanguageMessages.translate("mobile.awaitingPayment"),
                        qrImage,
                        LanguageMessages.translate("mobile.2DCode") + " : " + StringUtils.groupCharacters(qrCode, 3, ' '));
            } else {
                LoadingOverlay.getInstance().show(true, this,
                        LanguageMessages.translate("mobile.awaitingPayment") + " : " + StringUtils.groupCharacters(qrCode, 3, ' '));
            }
            
            // The progress label starts at the full TTL with progress 1.
            LoadingOverlay.getInstance().updateProgress(String.valueOf(totalSeconds), 1);
            // The worker is started for this code; onFinished stops it.
            HttpClient.getInstance().startWorker(this, qrCode);
        } else {
            showStart();
        }
    }

    @Override
    public void onFinished() {
        // Stops the worker, ends the countdown and sets pollingStopped so late poll results are
        // ignored, then returns to the start screen.
        HttpClient.getInstance().stopWorker();
        secondsRemaining = 0;
        
        pollingStopped = true;
        showStart();
    }

    private boolean isPollEnabled() {
        String pollEnabled = (String) Storage.INSTANCE.loadValue("2D_POLL_ENABLED");
        // Only a stored "true", in any case, enables polling; a missing value disables it.
        return pollEnabled == null ? false : "true".equals(pollEnabled.toLowerCase());
    }

    @Override
    public Map<String, Object> getParams() {
        // Returns a new empty map on every call.
        return new HashMap<>();
    }
}
