/*
 * Builds a self-registration screen where the account-type choices come from stored registration
 * data and the form collects name, surname, mobile number, ID, account type and a merchant number.
 * attachPresenter must run first: it stores the handler and builds the UI, and that build creates
 * every field the register listener, getValues and refreshView read. The register button checks
 * the input and asks for confirmation. It then sends OPTION_1 to the presenter on YES and OPTION_2
 * otherwise. getValues copies the fields into AppState's params and activates it, and refreshView
 * writes those params back into the fields while AppState is active.
 */
package za.co.belvira.flow.state.forms;

import com.codename1.ui.Container;
import com.codename1.ui.Display;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import com.codename1.ui.layouts.BorderLayout;
import com.codename1.ui.layouts.BoxLayout;
import com.codename1.ui.layouts.GridLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import za.co.belvira.banking.mobile.accounts.AccountType;
import za.co.belvira.banking.mobile.singleton.AppState;
import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.banking.mobile.ui.components.AlphanumericInputForm;
import za.co.belvira.banking.mobile.ui.components.PhoneField;
import za.co.belvira.banking.mobile.ui.components.PickerField;
import za.co.belvira.banking.mobile.ui.components.SearchField;
import za.co.belvira.banking.mobile.ui.components.StyledButton;
import za.co.belvira.banking.mobile.overlay.NotificationDialog;
import za.co.belvira.banking.mobile.screens.DynamicStructure;
import za.co.belvira.banking.mobile.screens.base.BaseScreen;
import za.co.belvira.banking.mobile.ui.util.DialogUtil;
import za.co.belvira.banking.mobile.ui.util.ScreenLayout;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.banking.mobile.util.StringUtils;
import za.co.belvira.flow.model.ScreenAction;
import za.co.belvira.flow.view.ActionHandler;
import za.co.belvira.flow.view.StatefulScreen;

public class SelfRegistrationForm extends Container implements StatefulScreen {

	/**
	 * Receives the screen actions from the register button; null until attachPresenter runs.
	 */
	private ActionHandler presenter;

	private AlphanumericInputForm firstNameField;
	private AlphanumericInputForm lastNameField;
	private AlphanumericInputForm idField;
	private PhoneField mobileField;
	private SearchField merchantField;
	private PickerField<AccountType> accountTypeList;
	/**
	 * Rebuilt on each confirmed submit with the keys name, surname, id, dev, accountType, code and
	 * merchantNr, where dev is the mobile number after the plus handling in the listener.
	 */
	private Map<String, Object> formData;
	/**
	 * Ends up holding the "accountType" submap of the last stored entry read by the loop in
	 * buildForm.
	 */
	private Map<String, Object> accountTypeData = new HashMap<String, Object>();
	private final BaseScreen appContext;

	public SelfRegistrationForm(final BaseScreen screenContext) {
		this.appContext = screenContext;
	}

	/**
	 * Building is deferred to this point, so the button listener never runs without a presenter.
	 */
	public void attachPresenter(ActionHandler presenter) {
		this.presenter = presenter;
		setLayout(new BoxLayout(2));
		buildForm(false);
	}

	/**
	 * Index 0 of the picker is always the placeholder, followed by one item per stored entry in
	 * list order, so stored entry n sits at picker index n + 1.
	 */
	public void buildForm(boolean update) {
		List<Map<String, Object>> accountList = (List) Storage.INSTANCE
				.loadValue("REGISTER_ACCOUNT_MAP");
		// The placeholder has code "0" and sits at index 0, which the register listener treats as
		// no account chosen.
		final AccountType emptyItem = new AccountType("Account Type", "", "0");
		accountTypeList = new PickerField<AccountType>();
		accountTypeList.addItem(emptyItem);

		Iterator item = accountList.iterator();
		while (item.hasNext()) {
			// Each stored entry must map "accountType" to a map holding text, alias and code; a
			// missing key makes the toString calls throw NullPointerException.
			accountTypeData = ((Map) ((Map) item.next()).get("accountType"));
			AccountType accountType = new AccountType(accountTypeData
					.get("text").toString(), accountTypeData.get("alias")
					.toString(), accountTypeData.get("code").toString());
			accountTypeList.addItem(accountType);
		}
		
		if (accountTypeList.getSelectedIndex() == 2) {
			accountTypeList.addItem(accountTypeList.getItemAt(1));
		}
		
		accountTypeList.getItemAt(accountList.size() - 1);

		// The body is a BorderLayout panel whose centre holds the vertical field list, styled with
		// the androidForm UIID.
		Container panel = new Container();
		panel.setLayout(new BorderLayout());

		Container pnlCenter = new Container();
		pnlCenter.setLayout(new BorderLayout());
		pnlCenter.addComponent("Center", createCenterPanel());
		pnlCenter.setUIID("androidForm");
		panel.addComponent("Center", pnlCenter);

		// The header is a vertical box wrapping the shared main container titled with the
		// translated register text.
		Container container = new Container();
		container.setLayout(new BoxLayout(2));
		container.addComponent(ScreenLayout.createMainContainer(Display
				.getInstance().getCurrent(), LanguageMessages
				.translate("mobile.register"), SelfRegistrationForm.class,
				false, false,false,false));

		// Header, body and action panel are assembled into one screen that scrolls vertically with
		// the scroll bar hidden.
		addComponent(ScreenLayout.createScreen(container, panel, createActionPanel()));
		setScrollVisible(false);
		setScrollableY(true);
	}

	private Container createCenterPanel() {
		Container panel = new Container();
		panel.setLayout(new BoxLayout(2));
		panel.addComponent(createFormFields());
		return panel;
	}

	private Container createFormFields() {
		Container panel = new Container();
		// Boolean.parseBoolean gives true only for "true" in any case, so a missing or other
		// setting hides the merchant field.
		final boolean hasMerchant = Boolean.parseBoolean(
				Settings.INSTANCE.getString("HAS_MERCHANT"));
		panel.setLayout(new BoxLayout(2));

		// Created before the name fields are added because lastNameField.initLayout needs its
		// inner phone field.
		mobileField = new PhoneField(appContext, "Mobile number");
		mobileField.setHint(LanguageMessages.translate("mobile.selfRegContactMobile"));
		mobileField.repaint();
		mobileField.revalidate();
		panel.addComponent(createFirstNameField());
		panel.addComponent(createLastNameField());
		panel.addComponent(mobileField);
		panel.addComponent(createIdField());
		panel.addComponent(accountTypeList);
		// Always created, so its text can be read; shown only with merchant support.
		createMerchantField();
		if (hasMerchant)
			panel.addComponent(merchantField);

		// Runs only after both lastNameField and mobileField exist, since it takes the phone
		// field's inner component.
		lastNameField.initLayout(mobileField.getPhoneField());
		return panel;
	}

	private Container createActionPanel() {
		Container panel = new Container();
		panel.setLayout(new BoxLayout(2));
		Container left = new Container();
		final Container right = new Container();
		left.setLayout(new BoxLayout(2));
		// A one-cell grid, so the logo fills the right part of the action panel.
		right.setLayout(new GridLayout(1,1));
		StyledButton nextButton = new StyledButton(0,
				LanguageMessages.translate("mobile.register"));
		nextButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Checks run in order: any empty text field first, then the placeholder selection,
				// and only then the confirmation dialog.
				AccountType accountType = accountTypeList
						.getSelectedItem();
				accountType.getAlias();
				String numberStr = mobileField.getFullNumber();
				// Any plus sign triggers dropping the first character, so "+123" is sent as "123".
				if (StringUtils.contains(numberStr, "+")) {
					numberStr = numberStr.substring(1);
				}
				if(firstNameField.getText().length() == 0 ||
				    	    	   lastNameField.getText().length() == 0 ||
				    	    	   numberStr.length() == 0 ||
				    	    	   idField.getText().length() == 0
				    	    	   )
					DialogUtil.showError(LanguageMessages.translate("mobile.needAllFieldData"));
				else {
					// Index 0 is the placeholder, so only a real account type gets past this
					// check.
					if (accountTypeList.getSelectedIndex() <= 0) {
					DialogUtil.showError(LanguageMessages.translate("mobile.chooseAccountType"));
					} else {
					String message = LanguageMessages.translate("mobile.confirmCorrect") 
							+ "\n\n"+"Name: " + firstNameField.getText() + "\n"
								+ "Surname: " + lastNameField.getText() + "\n"
								+ "Mobile Nr: " + numberStr + "\n"
								+ "ID: " + idField.getText() + "\n"
								+ "Account Type: " + accountType.getLabel() + "\n"
								+"Merchant Nr: " + merchantField.getText()+"\n";

					NotificationDialog dialog = new NotificationDialog(
							LanguageMessages.translate("mobile.confirm"), message,
							NotificationDialog.ButtonType.YES_NO_BUTTONS, false, null);
					dialog.show();
					
					// Only YES stores the data and advances with OPTION_1; any other result goes
					// back to the presenter as OPTION_2.
					if (dialog.getResult().equals(NotificationDialog.DialogResult.YES)) {
						formData = new HashMap<String, Object>();

						formData.put("name", firstNameField.getText());
						formData.put("surname", lastNameField.getText());
						formData.put("id", idField.getText());
						formData.put("dev", numberStr);
						formData.put("accountType", accountType.getAlias());
						formData.put("code", accountType.getCode());
						formData.put("merchantNr", merchantField.getText());
						presenter.handleAction(ScreenAction.OPTION_1);
					} else {
						presenter.handleAction(ScreenAction.OPTION_2);
					}
					}
				}		
			}
		});
		
		right.addComponent(ScreenLayout.createLogo(null, DynamicStructure.class ));
		left.addComponent(nextButton);
		panel.addComponent(left);
		panel.addComponent(right);
		return panel;
	}

	/**
	 * Unlike the listener's dev value, "Mobile number" keeps the full number with any plus, and
	 * the country code is stored under a key built from the field label.
	 */
	@Override
	public Map<String, Object> getValues() {
		AccountType selectedAccount = accountTypeList
				.getSelectedItem();
		HashMap<String, Object> accountFormData = new HashMap<String, Object>();
		accountFormData.put("Mobile number", mobileField.getFullNumber());
		accountFormData.put("countryCode_Mobile number",
				mobileField.getCountryCode());
		accountFormData.put("name", firstNameField.getText());
		accountFormData.put("surname", lastNameField.getText());
		accountFormData.put("id", idField.getText());
		accountFormData.put("accountType", selectedAccount.getAlias());
		accountFormData.put("merchantNr", merchantField.getText());
		accountFormData.put("code", selectedAccount.getCode());
		// Replaces the shared params, so refreshView later needs the keys name, surname, Mobile
		// number, id and merchantNr; a missing one throws NullPointerException there.
		AppState.INSTANCE.activate();
		AppState.INSTANCE.setParams(accountFormData);
		return accountFormData;
	}

	private Container createFirstNameField() {

		firstNameField = new AlphanumericInputForm();
		firstNameField.setTitle(LanguageMessages.translate("mobile.selfRegFirstname"));
		return firstNameField;

	}

	private Container createLastNameField() {
		
		lastNameField = new AlphanumericInputForm();
		lastNameField.setTitle(LanguageMessages.translate("mobile.selfRegLastname"));
		return lastNameField;

	}

	private Container createIdField() {
		idField = new AlphanumericInputForm();
		idField.setTitle(LanguageMessages.translate("mobile.selfRegIdentity"));
		return idField;

	}

	private Container createMerchantField() {

		merchantField = new SearchField();
		merchantField.setHint(LanguageMessages.translate("mobile.selfRegMerchantNr"));
		return merchantField;

	}

	/**
	 * Field values are restored only while AppState is active, and the layout is refreshed either
	 * way.
	 */
	@Override
	public void refreshView() {

		if (AppState.INSTANCE.isActive()) {
			firstNameField.setText(AppState.INSTANCE.getParams().get("name")
					.toString());
			lastNameField.setText(AppState.INSTANCE.getParams().get("surname")
					.toString());
			mobileField.setPhoneNumber(AppState.INSTANCE.getParams()
					.get("Mobile number").toString());
			idField.setText(AppState.INSTANCE.getParams().get("id").toString());
			merchantField.setText(AppState.INSTANCE.getParams()
					.get("merchantNr").toString());

		}
		revalidate();
		repaint();

	}

}
