/*
 * Collects the details for a new account and sends them on a background CreateAccountTask, which
 * reports back through the TaskListener callbacks. Each buildScreen call creates fresh fields, so
 * values the user typed survive a trip to the phone field's contact or country picker only through
 * AppState: getParams stores them before a picker opens, and buildMainPanel restores them when the
 * picker rebuilds this screen. The key "Mobile number" links the phone field, its pickers and
 * these stored values. After a successful submit AppState is reset and the previous menu screen is
 * rebuilt.
 */
package za.co.belvira.banking.mobile.screens;

import com.codename1.ui.Command;
import com.codename1.ui.Container;
import com.codename1.ui.Display;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import com.codename1.ui.layouts.BorderLayout;
import com.codename1.ui.layouts.BoxLayout;
import com.codename1.ui.layouts.GridLayout;

import java.util.HashMap;
import java.util.Map;

import za.co.belvira.banking.mobile.singleton.AppState;
import za.co.belvira.banking.mobile.singleton.MenuNavigator;
import za.co.belvira.banking.mobile.registration.listeners.TaskListener;
import za.co.belvira.banking.mobile.registration.task.CreateAccountTask;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.screens.base.BaseScreen;
import za.co.belvira.banking.mobile.ui.components.AlphanumericInputForm;
import za.co.belvira.banking.mobile.ui.components.NumericField;
import za.co.belvira.banking.mobile.ui.components.NumericPasswordField;
import za.co.belvira.banking.mobile.ui.components.PhoneField;
import za.co.belvira.banking.mobile.ui.components.StyledButton;
import za.co.belvira.banking.mobile.ui.util.DialogUtil;
import za.co.belvira.banking.mobile.ui.util.ScreenLayout;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.banking.mobile.util.StringUtils;
import za.co.belvira.log.Log2;

/**
 * Create account form (menu action "createAccountRequest"): account number, branch code, mobile
 * number, PIN, PIN confirmation and e-mail are sent with CreateAccountTask.
 */
public class CreateAccountForm extends BaseScreen implements TaskListener {

	private NumericField accountNumberField;
	private NumericField branchCodeField;
	private PhoneField mobileField;
	private NumericPasswordField pinField;
	private NumericPasswordField confirmPinField;
	private AlphanumericInputForm emailField;
	private StyledButton submitButton;

	/**
	 * Keeps the entered values in AppState, as the phone field's pickers expect of their caller;
	 * the PINs are not kept.
	 */
	@Override
	public Map getParams() {
		// The map is new on each call and replaces AppState's params whole, so keys stored there
		// earlier are dropped.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("accountNumber", accountNumberField.getText());
		params.put("branchCode", branchCodeField.getText());
		params.put("Mobile number", mobileField.getFullNumber());
		// A country picker opened for key K saves its code as "countryCode_" + K, so this key must
		// match the key given to the PhoneField; with "Mobile number" it is "countryCode_Mobile
		// number".
		params.put("countryCode_Mobile number", mobileField.getCountryCode());
		params.put("email", emailField.getText());
		AppState.INSTANCE.activate();
		AppState.INSTANCE.setParams(params);
		return params;
	}

	public CreateAccountForm() {

		Log2.trace("CreateAccountForm", "CreateAccountForm entered");

		setLayout(new BoxLayout(2));

		buildScreen(false);
	}

	@Override
	public void buildScreen(boolean previous) {

		// A rebuild replaces the earlier contents.
		removeAll();

		Container header = ScreenLayout.createMainContainer(this, LanguageMessages.translate("mobile.createAccount"), CreateAccountForm.class, true, true, true, true);

		addComponent(ScreenLayout.createScreen(header, buildMainPanel(), buildSubmitPanel()));

		// Back rebuilds the menu screen for the id that MenuNavigator.stepBack(1) returns, the
		// same target used after a successful submit.
		setBackCommand(new Command("Back") {

			@Override
			public void actionPerformed(ActionEvent evt) {
				DynamicStructure dsFb = new DynamicStructure(MenuNavigator.INSTANCE.stepBack(1));
				dsFb.buildScreen(true);
			}
		});

		setScrollableY(true);

		setScrollVisible(false);

		// true when returning to this screen; the pickers rebuild it with false, so it slides
		// forward again after a pick.
		if (previous) {
			showBackward();
		} else {
			showForward();
		}
	}

	private Container buildMainPanel() {

		Container mainPanel = new Container();
		mainPanel.setLayout(new BorderLayout());

		Container formPanel = new Container();
		formPanel.setLayout(new BoxLayout(2));

		accountNumberField = new NumericField();
		accountNumberField.setTitle(LanguageMessages.translate("mobile.account"));

		branchCodeField = new NumericField();
		branchCodeField.setTitle(LanguageMessages.translate("mobile.branchCode"));

		mobileField = new PhoneField(this, "Mobile number");
		mobileField.setHint(LanguageMessages.translate("mobile.mobile"));

		pinField = new NumericPasswordField();
		// Each PIN field takes at most four digits; both entries go to CreateAccountTask as typed,
		// and this form does not compare them.
		pinField.setMaxLength(4);
		pinField.setTitle(LanguageMessages.translate("mobile.PIN"));

		confirmPinField = new NumericPasswordField();
		confirmPinField.setMaxLength(4);
		confirmPinField.setTitle(LanguageMessages.translate("mobile.confirmPin"));

		emailField = new AlphanumericInputForm();
		emailField.setTitle(LanguageMessages.translate("mobile.email"));

		// Values kept by getParams come back when the screen is rebuilt after a picker.
		if (AppState.INSTANCE.isActive() && AppState.INSTANCE.getParams() != null
				&& AppState.INSTANCE.getParams().get("accountNumber") != null) {
			Map params = AppState.INSTANCE.getParams();
			// getParams writes all of these keys together, so when accountNumber is present the
			// others are too; the country code is not set here because PhoneField reads it from
			// AppState under its own key.
			accountNumberField.setText(params.get("accountNumber").toString());
			branchCodeField.setText(params.get("branchCode").toString());
			mobileField.setPhoneNumber(params.get("Mobile number").toString());
			emailField.setText(params.get("email").toString());
		}

		formPanel.addComponent(accountNumberField);
		formPanel.addComponent(branchCodeField);
		formPanel.addComponent(mobileField);
		formPanel.addComponent(pinField);
		formPanel.addComponent(confirmPinField);
		formPanel.addComponent(emailField);

		mainPanel.addComponent("Center", formPanel);
		mainPanel.setUIID("androidForm");

		return mainPanel;
	}

	private Container buildSubmitPanel() {

		Container buttonPanel = new Container();
		buttonPanel.setLayout(new BoxLayout(2));

		Container submitPanel = new Container();
		submitPanel.setLayout(new BoxLayout(2));

		Container logoPanel = new Container();
		logoPanel.setLayout(new GridLayout(1, 1));

		submitButton = new StyledButton(0, LanguageMessages.translate("mobile.submit"));
		submitButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				submitAccount();
			}
		});

		logoPanel.addComponent(ScreenLayout.createCenteredContainer(this, DynamicStructure.class));

		submitPanel.addComponent(submitButton);
		buttonPanel.addComponent(submitPanel);
		buttonPanel.addComponent(logoPanel);

		return buttonPanel;
	}

	private void submitAccount() {

		String mobile = mobileField.getFullNumber();
		// The number is sent without its leading '+', as on the other screens.
		if (StringUtils.contains(mobile, "+")) {
			// Only the first character is dropped: "+27821234567" becomes "27821234567", and a
			// lone "+" becomes empty, which fails the check below.
			mobile = mobile.substring(1);
		}

		if (accountNumberField.getText().length() == 0 || branchCodeField.getText().length() == 0
				|| mobile.length() == 0 || pinField.getText().length() == 0
				|| confirmPinField.getText().length() == 0 || emailField.getText().length() == 0) {
			DialogUtil.showError(LanguageMessages.translate("mobile.needAllFieldData"));
			return;
		}

		CreateAccountTask task = new CreateAccountTask(this, accountNumberField.getText(), branchCodeField.getText(),
				mobile, pinField.getText(), confirmPinField.getText(), emailField.getText());
		// The task runs on its own thread, so its callbacks arrive off the UI thread.
		new Thread(task).start();
	}

	@Override
	public void onStart() {
		Log2.trace("CreateAccountForm", "create account request started");
	}

	/**
	 * CreateAccountTask calls this only when the account was created; it shows its own dialogs for
	 * every other outcome, after which the form can be sent again.
	 */
	@Override
	public void withAction(ServiceResponse response) {
		// callSeriallyAndWait runs the dialog and navigation on the UI thread and holds the task's
		// thread until they finish.
		Display.getInstance().callSeriallyAndWait(new Runnable() {

			@Override
			public void run() {
				// Resetting first keeps the submitted values from being restored into this form
				// the next time it is built.
				AppState.INSTANCE.reset();
				DialogUtil.showSuccess(LanguageMessages.translate("mobile.success"));
				DynamicStructure dsFb = new DynamicStructure(MenuNavigator.INSTANCE.stepBack(1));
				dsFb.buildScreen(true);
			}
		});
	}

	@Override
	public void onProgress(ServiceResponse response, float progress) {
		Log2.trace("CreateAccountForm", "create account progress: ", progress);
	}
}
