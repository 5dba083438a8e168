/*
 * Shows a claim screen with secret code, sender number and amount fields, and Skip and Claim
 * buttons. attachPresenter builds the layout and only then calls reset on the presenter. Claim
 * stores the field values in AppState and starts a ValidateClaimTask on a new thread with this
 * form as its listener. withAction clears AppState and shows either the error text or a
 * confirmation dialog whose answer becomes SUCCESS or FAIL for the presenter. While AppState is
 * active, the fields are prefilled from its params when built and again on refreshView.
 */
package za.co.belvira.flow.state.forms;

import com.codename1.ui.Label;
import com.codename1.ui.Container;
import com.codename1.ui.Display;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import com.codename1.ui.layouts.BoxLayout;

import java.util.HashMap;
import java.util.Map;

import za.co.belvira.banking.mobile.MobileApp;
import za.co.belvira.banking.mobile.api.Currency;
import za.co.belvira.banking.mobile.singleton.AppState;
import za.co.belvira.banking.mobile.registration.listeners.TaskListener;
import za.co.belvira.banking.mobile.ui.components.HintedField;
import za.co.belvira.banking.mobile.ui.components.NumericField;
import za.co.belvira.banking.mobile.ui.components.PhoneField;
import za.co.belvira.banking.mobile.ui.components.StyledButton;
import za.co.belvira.banking.mobile.overlay.NotificationDialog;
import za.co.belvira.banking.mobile.overlay.ProgressOverlay;
import za.co.belvira.banking.mobile.registration.task.ValidateClaimTask;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.screens.base.BaseScreen;
import za.co.belvira.banking.mobile.ui.util.DialogUtil;
import za.co.belvira.banking.mobile.ui.util.ScreenLayout;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.banking.mobile.util.StringUtils;
import za.co.belvira.flow.model.ScreenAction;
import za.co.belvira.flow.view.ActionHandler;
import za.co.belvira.flow.view.StatefulScreen;
import za.co.belvira.log.Log2;

public class SendMoneyClaimForm extends Container implements StatefulScreen,
		TaskListener {

	/**
	 * Log tag for the trace calls in this class.
	 */
	private static final String TAG = SendMoneyClaimForm.class.getSimpleName();
	private ActionHandler presenter;
    private NumericField secretCodeField;
    private PhoneField fromNumberField;
    private HintedField amountField;
    private final BaseScreen appContext;

    /**
     * Not read-only: collectFormData also activates AppState and replaces its params.
     */
    @Override
    public Map getValues() {
		return collectFormData();
	}
    
    public SendMoneyClaimForm(final BaseScreen screenContext) {
		this.appContext = screenContext;
	}

	/**
	 * The layout is built before reset is called on the presenter.
	 */
	public void attachPresenter(ActionHandler presenter) {
		this.presenter = presenter;
		buildLayout();
		presenter.reset();
	}
	
	private void buildLayout() {
        setLayout(new BoxLayout(2));
        addComponent(ScreenLayout.createScreen(createHeader(),
                                    createDetailsPanel(),
                                    createButtonPanel()));        
		setScrollableY(true);
		setScrollVisible(false);
	}

	private Container createHeader() {
		Container panel = new Container();
		panel.setLayout(new BoxLayout(2));
        panel.addComponent(ScreenLayout.createMainContainer(
                    Display.getInstance().getCurrent(),
                    LanguageMessages.translate("mobile.sendMoneyClaim"),
                    SendMoneyClaimForm.class, false, false,false,false));
		return panel;
	}

	private Container createDetailsPanel() {
		Container panel = new Container();
		panel.setLayout(new BoxLayout(2));
		panel.addComponent(createSecretCodeField());
		panel.addComponent(createFromNumberField());
        panel.addComponent(createAmountField());
		return panel;
	}
	
	private Container createSecretCodeField() {
        secretCodeField = new NumericField();
        secretCodeField.setTitle("Secret Code");
        // While AppState is active its params must hold SECRET_CODE, or toString throws
        // NullPointerException; the same holds for FROM_NUMBER and AMOUNT below.
        if( AppState.INSTANCE.isActive()) {
        	secretCodeField.setText(AppState.INSTANCE.getParams().get("SECRET_CODE").toString());
        }
		return secretCodeField;
	}

	private Container createFromNumberField() {
		fromNumberField = new PhoneField(appContext,"FROM_NUMBER");
		fromNumberField.setHint("From Number");
		if (AppState.INSTANCE.isActive()) {
			fromNumberField.setPhoneNumber(AppState.INSTANCE.getParams()
					.get("FROM_NUMBER").toString());
		}

		return fromNumberField;
	}

	private Container createAmountField() {
		amountField = new HintedField();
		amountField.setTitle("0.00");
		if (AppState.INSTANCE.isActive()) {
			amountField.setText(AppState.INSTANCE.getParams().get("AMOUNT")
					.toString());
		}
		return amountField;
	}

	private Container createButtonPanel() {
		Container panel = new Container();
        // A horizontal box; each button asks for half the display width so both fit side by side,
        // and the row asks for one eleventh of the display height.
        panel.setLayout(new BoxLayout(1));
        panel.addComponent(createSkipButton());
        panel.addComponent(createClaimButton());
		panel.setPreferredH(MobileApp.getDisplayHeight() / 11);
		return panel;
	}
	
	private StyledButton createSkipButton() {
		final StyledButton button = new StyledButton(0, LanguageMessages.translate("mobile.skip"));
		button.addActionListener(createSkipAction());
		button.setPreferredW(MobileApp.getDisplayWidth() / 2);
		return button;
	}
	
	private StyledButton createClaimButton() {
		final StyledButton button = new StyledButton(0, LanguageMessages.translate("mobile.claim"));
		button.addActionListener(createClaimAction());
		button.setPreferredW(MobileApp.getDisplayWidth() / 2);
		return button;
	}
	
	private ActionListener createSkipAction() {
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Clearing an active AppState before OPTION_1 stops the next build from prefilling
				// the old values.
				if (AppState.INSTANCE.isActive()) {
					Log2.trace(TAG, "CONTACTS TRACKER IS DISABLED NOW");
					AppState.INSTANCE.reset();
				}
				presenter.handleAction(ScreenAction.OPTION_1);
			}
		};
	}
	
	private ActionListener createClaimAction() {
		return new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The values stored here last only until withAction, which resets an active
					// AppState when the task answers.
					collectFormData();
					submitClaim();
				}
			};
	}
	
	private void submitClaim() {
		
		final String fromNumber = fromNumberField.getFullNumber();
		// Any plus sign causes the first character to be dropped, so "+123" is sent as "123".
		final String number = StringUtils.contains(fromNumberField.getFullNumber(), "+") ? fromNumber
				.substring(1) : fromNumber;

		ValidateClaimTask task = new ValidateClaimTask (
				this, secretCodeField.getText(), number, amountField.getText());
		// The task runs on its own thread, so this handler returns before the claim is checked.
		new Thread(task).start();
	}

	public HashMap<String,Object> collectFormData() {
		HashMap<String,Object> params=new HashMap<String,Object>();
		params.put("SECRET_CODE", secretCodeField.getText());
		params.put("FROM_NUMBER", fromNumberField.getFullNumber());
		params.put("AMOUNT", amountField.getText());
		// The country code goes under "countryCode_" followed by the phone field's key.
		params.put("countryCode_" + fromNumberField.getKey(), fromNumberField.getCountryCode());
		
		AppState.INSTANCE.activate();
		AppState.INSTANCE.setParams(params);
		return params;
	}
	
	/**
	 * Holds the calling thread for 300 ms before dismissing the progress overlay; an interrupt is
	 * only logged.
	 */
	@Override
	public void onStart() {
		try {
			Thread.sleep(300);
		} catch (Exception e) {
			Log2.trace(TAG, "Sleep failed");
		}
		ProgressOverlay.getInstance().dismiss();
	}
	
	@Override
	public void onProgress(ServiceResponse response, float progress) {
	}
	
	@Override
	public void withAction(ServiceResponse response) {
		// AppState is reset before the result is read, so a later refreshView keeps the current
		// field text.
		ProgressOverlay.getInstance().hide();
		if (AppState.INSTANCE.isActive()) {
			Log2.trace(TAG, "CONTACTS TRACKER IS DISABLED NOW");
			AppState.INSTANCE.reset();
		}
		// Only a type equal to "Error" shows an error, with the content cast to String; any other
		// type goes to confirmation.
		if (response.getType().equals("Error")) {
			DialogUtil.showError((String)response.getContent());
		}
		else {
			showConfirmation();
		}
	}
	
	private void showConfirmation() {

		String message = buildConfirmationText();
		// Null means the amount was rejected and its error already shown, so the presenter gets no
		// action.
		if ( message != null )
		{
			final NotificationDialog dialog = new NotificationDialog(
				LanguageMessages.translate("mobile.confirm"), message,
				NotificationDialog.ButtonType.YES_NO_BUTTONS, false, null);
			dialog.show();
			if (dialog.getResult().equals(NotificationDialog.DialogResult.YES)) {
				presenter.handleAction(ScreenAction.SUCCESS);
			} else {
				presenter.handleAction(ScreenAction.FAIL);
			}
		}
	}
	
	private String buildConfirmationText() {
		
		StringBuilder text = new StringBuilder();
		
		// The currency symbol is passed through a Label and read back with getText before it
		// prefixes the amount.
		String currency = new Label(Currency.getCurrencySymbol()).getText();

		text.append(LanguageMessages.translate("mobile.confirmCorrect")).append("\n\n")
			.append(formatLine(LanguageMessages.translate("mobile.secretCode"), secretCodeField.getText())).append("\n")
			.append(formatLine(LanguageMessages.translate("mobile.fromNumber"), fromNumberField.getFullNumber())).append("\n");
		
		StringBuilder amountText = new StringBuilder();
		// The amount must pass the decimal check before formatAmount's result is parsed as a long;
		// a result that is not a whole number would throw NumberFormatException.
		if (!StringUtils.isDecimal(amountField.getText())) {
			DialogUtil.showError(LanguageMessages.translate("mobile.amountInvalid"));
			return null;
		}
		amountText.append(StringUtils.formatCents(Long.parseLong(StringUtils
				.formatAmount(amountField.getText()))));
		text.append(formatLine(LanguageMessages.translate("mobile.amount"), currency + amountText)).append("\n");

		return text.toString();
	}

	/**
	 * Joins a title and value as "Title: value", one line of the confirmation text.
	 */
	private String formatLine(String title, String value) {
		return title + ": " + value;
	}

	@Override
	public void refreshView() {
		 // Restores the three fields from an active AppState, then refreshes the layout whether or
		 // not it is active.
		 if(AppState.INSTANCE.isActive()) {
			amountField.setText(AppState.INSTANCE.getParams().get("AMOUNT").toString());
			fromNumberField.setPhoneNumber(AppState.INSTANCE.getParams().get("FROM_NUMBER").toString());
			secretCodeField.setText(AppState.INSTANCE.getParams().get("SECRET_CODE").toString());
	       }
		revalidate();
		repaint();
	}
}
