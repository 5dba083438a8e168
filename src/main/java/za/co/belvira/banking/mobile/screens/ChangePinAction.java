/*
 * A change-PIN screen with three numeric password fields of up to four digits and a submit button.
 * Submitting checks that no field is empty and then runs a ChangePinTask on a new thread with the
 * three PINs and the MSISDN from Storage. The task reports back through the TaskListener methods.
 * On a "Success" response the menu trace is cleared and the previous menu level is rebuilt. Any
 * other response re-enables the submit button. The back command always goes to menu "1".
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

	/**
	 * Read once from Storage when the screen is set up and passed unchanged to every
	 * ChangePinTask.
	 */
	private String msisdn;
	/**
	 * The three fields are created by the build methods below; submitPin() reads them, so it
	 * relies on buildScreen() having run.
	 */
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

		initScreen();
	}

	public void initScreen() {

		// Loaded before buildScreen so the value is in place before the user can submit.
		msisdn = (String) Storage.INSTANCE.loadValue("MSISDN");
		setLayout(new BoxLayout(2));

		buildScreen(false);
	}

	@Override
	public void buildScreen(boolean start) {

		Container header = ScreenLayout.createMainContainer(this, LanguageMessages.translate("mobile.changePin"), ChangePinForm.class, true, true, true, true);

		Container main = buildMainPanel();

		Container submit = buildSubmitPanel();

		Container screen = ScreenLayout.createScreen(header, main, submit);

		addComponent(screen);

		// The back command does not step back: it always pushes menu "1" onto MenuNavigator and
		// rebuilds that screen.
		Command backCommand = new Command("Back") {

			@Override
			public void actionPerformed(ActionEvent evt) {

				DynamicStructure dsFb = new DynamicStructure("1");
				MenuNavigator.INSTANCE.pushId("1", "");
				dsFb.buildScreen(false);
			}
		};

		setBackCommand(backCommand);

		setScrollableY(true);

		setScrollVisible(false);

		if (start) {

			showBack();
		} else {

			show();
		}
	}

	private Container buildMainPanel() {

		Container mainPanel = new Container();

		mainPanel.setLayout(new BorderLayout());

		mainPanel.addComponent("Center", buildPinFields());

		return mainPanel;
	}

	private Container buildPinFields() {

		Container userPasswordPanel = new Container();

		userPasswordPanel.setLayout(new BoxLayout(2));

		userPasswordPanel.addComponent(buildOldPinField());

		userPasswordPanel.addComponent(buildNewPinField());

		userPasswordPanel.addComponent(buildConfirmPinField());

		return userPasswordPanel;
	}

	private Container buildSubmitPanel() {

		Container initReg = new Container();

		initReg.setLayout(new BoxLayout(2));

		Container formPanel = new Container();

		Container forgotPinButtonPanel = new Container();

		formPanel.setLayout(new BoxLayout(2));

		forgotPinButtonPanel.setLayout(new GridLayout(1, 1));

		/*
		 * Submit Button
		 */
		submitButton = new StyledButton(0, LanguageMessages.translate("mobile.submit"));
		submitButton.addActionListener(submitListener());

		forgotPinButtonPanel.addComponent(ScreenLayout.createCenteredContainer(this, DynamicStructure.class));
		formPanel.addComponent(submitButton);
		// Submit row height is one eleventh of the display height.
		formPanel.setPreferredH(MobileApp.getDisplayHeight() / 11);

		initReg.addComponent(formPanel);
		initReg.addComponent(forgotPinButtonPanel);

		return initReg;
	}

	/**
	 * Listener for the submit button
	 */
	private ActionListener submitListener() {

		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent ae) {
				submitPin();
			}
		};
	}
	

	private void submitPin() {
		// Disabled first so a second tap cannot start another task. The empty-field exit
		// re-enables it here; after a started task only a non-success withAction does.
		submitButton.setEnabled(false);

		// Only emptiness is checked here; whether the new and confirm PINs match is not checked on
		// this screen, and the task receives both.
		if (oldPinField.getText().length() == 0 || newPinField.getText().length() == 0
				|| confirmPinField.getText().length() == 0) {
			DialogUtil.showError(LanguageMessages.translate("mobile.codePinNotPresent"));
			submitButton.setEnabled(true);
			return;
		}

		ChangePinTask postData = new ChangePinTask(this,oldPinField.getText(),newPinField.getText(),confirmPinField.getText(),
		msisdn);
		// Started on its own thread, so submitPin() returns at once while the button stays
		// disabled.
		new Thread(postData).start();
	}	

	/**
	 * Build old pin field
	 */
	private Container buildOldPinField() {

		oldPinField = new NumericPasswordField();

		// Caps input at four characters, so together with the empty check a submitted PIN has one
		// to four digits.
		oldPinField.setMaxLength(4);

		oldPinField.setTitle(LanguageMessages.translate("mobile.oldPin"));

		return oldPinField;
	}

	/**
	 * Build new pin field
	 */
	private Container buildNewPinField() {

		newPinField = new NumericPasswordField();

		newPinField.setMaxLength(4);

		newPinField.setTitle(LanguageMessages.translate("mobile.newPin"));

		return newPinField;
	}

	/**
	 * Build confirm pin field
	 */
	private Container buildConfirmPinField() {

		confirmPinField = new NumericPasswordField();

		confirmPinField.setMaxLength(4);

		confirmPinField.setTitle(LanguageMessages.translate("mobile.confirmPin"));

		return confirmPinField;
	}

	@Override
	public void onStart() {

	}

	@Override
	public void withAction(ServiceResponse ar) {
		// Comparing "Success" as the receiver means a null type throws instead of counting as a
		// failure. UI work is queued with callSeriallyAndWait() because the callback can come from the task thread.
		if (ar.getType().equals("Success")) {
			Display.getInstance().callSeriallyAndWait(new Runnable() {

				@Override
				public void run() {
					// The trace is cleared before stepBack(1) is asked for the target, so the
					// target is taken from the cleared navigator state.
					refreshView();
					Display.getInstance().getCurrent().repaint();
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
			// This runs on the calling thread, not through callSeriallyAndWait() like the success branch.
			submitButton.setEnabled(true);
		}
	}

	/**
	 * Always null; getParams() returns this value.
	 */
	public HashMap emptyState() {
		return null;
	}

	/**
	 * Progress updates from the task are ignored.
	 */
	@Override
	public void onProgress(ServiceResponse ar, float progress) {

	}

	

}
