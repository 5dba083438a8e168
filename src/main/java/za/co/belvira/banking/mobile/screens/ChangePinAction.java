package za.co.belvira.banking.mobile.screens;

import com.codename1.r.j_2;
import com.codename1.r.k_2;
import com.codename1.r.p;

import java.util.HashMap;
import java.util.Map;

import za.co.belvira.banking.mobile.MobileApp;
import za.co.belvira.banking.mobile.singleton.MenuNavigator;
import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.banking.mobile.registration.listeners.TaskListener;
import za.co.belvira.banking.mobile.ui.components.NumericPasswordField;
import za.co.belvira.banking.mobile.ui.components.StyledButton;
import za.co.belvira.banking.mobile.registration.task.ChangePinTask;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.screens.base.BaseScreen;
import za.co.belvira.banking.mobile.ui.util.DialogUtil;
import za.co.belvira.banking.mobile.ui.util.ScreenLayout;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.flow.state.forms.ChangePinForm;
import za.co.belvira.log.Log2;

/**
 * Change PIN form
 * 
 */
public class ChangePinAction extends BaseScreen implements TaskListener {

	private String msisdn;
	private NumericPasswordField confirmPinField;
	private NumericPasswordField newPinField;
	private NumericPasswordField oldPinField;
	private StyledButton submitButton;

	@Override
	public Map getParams() {
		return emptyState();
	}

	public ChangePinAction() {

		Log2.trace("ChangePinAction", "changePinAction entered");

		initListeners();
	}

	public void initListeners() {

		// MSISDN is read once when the screen is built; a value stored later is not picked up.
		msisdn = (String) Storage.INSTANCE.loadValue("MSISDN");
		a(new com.codename1.r.e.b_2(2));

		buildScreen(false);
	}

	@Override
	public void buildScreen(boolean start) {

		com.codename1.r.m vTestHeader = ScreenLayout.createMainContainer(this, LanguageMessages.translate("mobile.changePin"), ChangePinForm.class, true, true, true, true);

		com.codename1.r.m main = buildMainPanel();

		com.codename1.r.m submit = buildSubmitPanel();

		com.codename1.r.m vTest = ScreenLayout.createScreen(vTestHeader, main, submit);

		a(vTest);

		j_2 backCommand = new j_2("Back") {

			@Override
			public void a(com.codename1.r.b.a_2 evt) {

				DynamicStructure dsFb = new DynamicStructure("1");
				MenuNavigator.INSTANCE.pushId("1", "");
				dsFb.buildScreen(false);
			}
		};

		d(backCommand);

		E(true);

		s(false);

		if (start) {

			cj();
		} else {

			ck();
		}
	}

	private com.codename1.r.m buildMainPanel() {

		com.codename1.r.m mainPanel = new com.codename1.r.m();

		mainPanel.a(new com.codename1.r.e.a_2());

		mainPanel.a((Object) "Center", (k_2) buildPinFields());

		return mainPanel;
	}

	private com.codename1.r.m buildPinFields() {

		com.codename1.r.m userPasswordPanel = new com.codename1.r.m();

		userPasswordPanel.a(new com.codename1.r.e.b_2(2));

		userPasswordPanel.a(buildOldPinField());

		userPasswordPanel.a(buildNewPinField());

		userPasswordPanel.a(buildConfirmPinField());

		return userPasswordPanel;
	}

	private com.codename1.r.m buildSubmitPanel() {

		com.codename1.r.m initReg = new com.codename1.r.m();

		initReg.a(new com.codename1.r.e.b_2(2));

		com.codename1.r.m formPanel = new com.codename1.r.m();

		com.codename1.r.m forgotPinButtonPanel = new com.codename1.r.m();

		formPanel.a(new com.codename1.r.e.b_2(2));

		forgotPinButtonPanel.a(new com.codename1.r.e.d(1, 1));

		/*
		 * Submit Button
		 */
		submitButton = new StyledButton(0, LanguageMessages.translate("mobile.submit"));
		submitButton.a(submitListener());

		forgotPinButtonPanel.a(ScreenLayout.createCenteredContainer(this, DynamicStructure.class));
		formPanel.a(submitButton);
		formPanel.j(MobileApp.getTimeoutSeconds() / 11);

		initReg.a(formPanel);
		initReg.a(forgotPinButtonPanel);

		return initReg;
	}

	/**
	 * Listener for the submit button
	 */
	private com.codename1.r.b.b_2 submitListener() {

		return new com.codename1.r.b.b_2() {

			@Override
			public void a(com.codename1.r.b.a_2 ae) {
				submitPin();
			}
		};
	}
	

	private void submitPin() {
		// The button is disabled first so a second tap cannot start a second request. It is
		// re-enabled only on empty input or on a non-success response.
		submitButton.v(false);

		// Only empty fields are rejected here; whether the new PIN and its confirmation match is
		// not checked on this screen.
		if (oldPinField.getText().length() == 0 || newPinField.getText().length() == 0
				|| confirmPinField.getText().length() == 0) {
			DialogUtil.showError(LanguageMessages.translate("mobile.codePinNotPresent"));
			submitButton.v(true);
			return;
		}

		ChangePinTask postData = new ChangePinTask(this,oldPinField.getText(),newPinField.getText(),confirmPinField.getText(),
		msisdn);
		// The task runs on its own thread and reports back through withAction.
		new Thread(postData).start();
	}	

	/**
	 * Build old pin field
	 */
	private com.codename1.r.m buildOldPinField() {

		oldPinField = new NumericPasswordField();

		// Each PIN field is set to 4.
		oldPinField.x(4);

		oldPinField.j(LanguageMessages.translate("mobile.oldPin"));

		return oldPinField;
	}

	/**
	 * Build new pin field
	 */
	private com.codename1.r.m buildNewPinField() {

		newPinField = new NumericPasswordField();

		newPinField.x(4);

		newPinField.j(LanguageMessages.translate("mobile.newPin"));

		return newPinField;
	}

	/**
	 * Build confirm pin field
	 */
	private com.codename1.r.m buildConfirmPinField() {

		confirmPinField = new NumericPasswordField();

		confirmPinField.x(4);

		confirmPinField.j(LanguageMessages.translate("mobile.confirmPin"));

		return confirmPinField;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void withAction(ServiceResponse ar) {
		// Comparing "Success" as the receiver means a null type throws instead of counting as a
		// failure. UI work is queued with d() because the callback can come from the task thread.
		if (ar.getType().equals("Success")) {
			p.c().d(new Runnable() {

				@Override
				public void run() {
					refreshView();
					p.c().B().H();
					// The trace is cleared before stepBack, so the step back works on the emptied
					// trace.
					MenuNavigator.INSTANCE.clearTrace();
					DialogUtil.showErrorWithTitleKey(LanguageMessages.translate("mobile.changePinSuccess"),
							true, LanguageMessages.translate("mobile.confirm"));
					DynamicStructure dsFb = null;
					dsFb = new DynamicStructure(
							MenuNavigator.INSTANCE.stepBack(1));
					dsFb.buildScreen(true);

				}
			});
		} else {
			// This runs on the calling thread, not through d() like the success branch.
			submitButton.v(true);
		}
	}

	public HashMap emptyState() {
		return null;
	}

	@Override
	public void onProgress(ServiceResponse ar, float progress) {

	}

	

}
