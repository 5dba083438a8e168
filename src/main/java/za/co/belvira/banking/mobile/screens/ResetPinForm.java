/*
 * Collects an SMS code and a new PIN entered twice, then submits them with the stored MSISDN to a
 * ChangePinTask on a background thread. The form is its own TaskListener: withAction opens the
 * login screen, while onStart and onProgress do nothing. The back command also leads to a new
 * login screen.
 */
package za.co.belvira.banking.mobile.screens;

import com.codename1.ui.Container;
import com.codename1.ui.Label;
import com.codename1.ui.Command;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import com.codename1.ui.layouts.BoxLayout;
import com.codename1.ui.layouts.GridLayout;

import java.util.HashMap;
import java.util.Map;

import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.banking.mobile.registration.listeners.TaskListener;
import za.co.belvira.banking.mobile.registration.task.ChangePinTask;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.ui.components.NumericPasswordField;
import za.co.belvira.banking.mobile.ui.components.StyledButton;
import za.co.belvira.banking.mobile.screens.base.BaseScreen;
import za.co.belvira.banking.mobile.ui.util.DialogUtil;
import za.co.belvira.banking.mobile.ui.util.ScreenLayout;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.log.Log2;

/**
 * Screen for resetting the PIN with the code received by SMS.
 * 
 */
public class ResetPinForm extends BaseScreen implements TaskListener {
	
	private NumericPasswordField newPinField;
	
	private NumericPasswordField confirmPinField;
	
	/**
	 * Read from the MSISDN key in Storage by initScreen and passed unchanged to the task.
	 */
	private String msisdn;

	private StyledButton submitButton;
	
	private NumericPasswordField smsPinField;
	
	@Override
	public Map getParams() {
		// Returns what emptyArguments gives, which is null rather than an empty map.
		return this.emptyArguments();
	}

	
	/**
	 * Default constructor, builds the screen immediately.
	 */
	public ResetPinForm() {
		Log2.trace("ResendPinAction", "ResendPinAction entered");
		
		this.initScreen();
	}
	
	
	public void initScreen() {
			
		// Loaded before the screen is built, so the value is in place before any submit can
		// happen.
		this.msisdn = (String) Storage.INSTANCE.loadValue("MSISDN");
			
		this.setLayout(new BoxLayout(2));
		buildScreen(false);
	}
	
	
	@Override
	public void buildScreen(boolean previous) {
		// Build the basic contents
		this.addComponent(ScreenLayout.createScreen(ScreenLayout.createMainContainer(this, LanguageMessages.translate("mobile.resetPin"), ResetPinForm.class, false, false, false, false),
				buildMainPanel(), buildButtonPanel()));
        
		// Back command returns to the login screen
		this.setBackCommand(new Command("Back") {
            @Override
            public void actionPerformed(ActionEvent evt) {
            	// Back navigation builds a fresh LoginScreen instead of returning to an earlier
            	// form.
            	new LoginScreen().onShow(true);
            }
        });

		this.setScrollableY(true);
		
		this.setScrollVisible(false);
		
		// Show the view
		if (previous) {
			this.showBackward();
		}else {
			this.showForward();
		}
	}
	
	@Override
	public void refreshView() {
		// Re-display form
		this.layoutContainer();		
	}
		
	private Container buildMainPanel() {
		// Panel containing the header and the form fields
		Container mainPanel = new Container();
		mainPanel.setLayout(new BoxLayout(2));
		
		// Panel containing form fields
		Container formPanel = new Container();
		formPanel.setLayout(new BoxLayout(2));
		
		// Build form fields
		formPanel.addComponent(buildSmsPinField());
		formPanel.addComponent(buildNewPinField());
		formPanel.addComponent(buildConfirmPinField());
		
		// Build header
		Label header = new Label(LanguageMessages.translate("mobile.resetPinHeader"));
		header.setUIID("androidForm");
		header.setAlignment(4);
		
		// Compile elements
		mainPanel.addComponent(header);
		mainPanel.addComponent(formPanel);
				
		return mainPanel;
	}

	private Container buildSmsPinField() {
		this.smsPinField = new NumericPasswordField();
		
		// Each of the three PIN fields accepts at most 4 characters.
		this.smsPinField.setMaxLength(4);
		
		this.smsPinField.setTitle(LanguageMessages.translate("mobile.smsPin"));
		
		return this.smsPinField;
	}
	
	private Container buildNewPinField() {
		this.newPinField = new NumericPasswordField();
		
		this.newPinField.setMaxLength(4);
		
		this.newPinField.setTitle(LanguageMessages.translate("mobile.newPin"));
		
		return this.newPinField;
	}
	
	private Container buildConfirmPinField() {
		this.confirmPinField = new NumericPasswordField();
		
		this.confirmPinField.setMaxLength(4);
		
		this.confirmPinField.setTitle(LanguageMessages.translate("mobile.confirmPin"));
		
		return this.confirmPinField;
	}
	
	private Container buildButtonPanel() {
		Container buttonPanel = new Container();
		buttonPanel.setLayout(new BoxLayout(2));
		
		Container submitPanel = new Container();
		Container backPanel = new Container();
		
		// Setup the panels
		submitPanel.setLayout(new BoxLayout(2));
		// The one-cell grid holds the centered container that ScreenLayout builds for
		// DynamicStructure.
		backPanel.setLayout(new GridLayout(1,1));
		
		// Setup the button
		this.submitButton = new StyledButton(0, LanguageMessages.translate("mobile.submit"));
		this.submitButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				submitPinReset();
			}
		});
				
		// Add the buttons
		backPanel.addComponent(ScreenLayout.createCenteredContainer(this, DynamicStructure.class));
		
		submitPanel.addComponent(this.submitButton);
		buttonPanel.addComponent(submitPanel);
		buttonPanel.addComponent(backPanel);
		
		return buttonPanel;
	}
		
	
	/**
	 * Only emptiness is checked here. Whether the new and confirm PINs match is not checked, and
	 * all three values go to the task exactly as entered.
	 */
	private void submitPinReset() {
		// Check if all PIN related info was entered
		if (this.smsPinField.getText().length() == 0 ||
				this.newPinField.getText().length() == 0 ||
				this.confirmPinField.getText().length() == 0) {
			
			DialogUtil.showError(LanguageMessages.translate("mobile.codePinNotPresent"));
		} else {
			// All info present, submit changePinTask
			ChangePinTask pinTask = new ChangePinTask(this, this.smsPinField.getText(), this.newPinField.getText(), 
					this.confirmPinField.getText(), this.msisdn);

			// Run the task in the background
			Thread t = new Thread(pinTask);
			// Runs off the UI thread. The task is given this form as its listener, and the screen
			// is not blocked while it runs.
			t.start();
		}
	}


	@Override
	public void onStart() {
		
	}


	@Override
	public void withAction(ServiceResponse serviceResponse) {
		// Return to the login form
		new LoginScreen().onShow(true);
	}

	public HashMap emptyArguments() {
		// Returns null.
		return null;
	}


	@Override
	public void onProgress(ServiceResponse serviceResponse, float pct) {
		// Nothing to do
	}
}
