/*
 * A preferences screen with one Yes/No toggle for orientation lock. Building the panel reads
 * "LOCK_ORIENTATION" from Storage and applies it at once. Each button writes "true" or "false"
 * back to Storage, locks or unlocks the display orientation, and swaps which button is greyed. The
 * footer button steps back one menu level through MenuNavigator, while the back command always
 * rebuilds menu "1". The TaskListener callbacks do nothing.
 */
package za.co.belvira.banking.mobile.screens;

import com.codename1.ui.Container;
import com.codename1.ui.Label;
import com.codename1.ui.Button;
import com.codename1.ui.Command;
import com.codename1.ui.Display;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import com.codename1.ui.layouts.BorderLayout;
import com.codename1.ui.layouts.BoxLayout;
import com.codename1.ui.layouts.GridLayout;

import java.util.HashMap;
import java.util.Map;

import za.co.belvira.banking.mobile.MobileApp;
import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.banking.mobile.singleton.MenuNavigator;
import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.banking.mobile.registration.listeners.TaskListener;
import za.co.belvira.banking.mobile.ui.components.StyledButton;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.screens.base.BaseScreen;
import za.co.belvira.banking.mobile.ui.util.ScreenLayout;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.log.Log2;

/**
 * Preferences form with the orientation lock setting
 * 
 */
public class CreateAccountAction extends BaseScreen implements TaskListener {

	/**
	 * Yes and No buttons: exactly one is highlighted at a time. Both must exist before
	 * lockOrientation() or unlockOrientation() runs, since each styles both.
	 */
	private Button yesButton;

	private Button noButton;

	private Label orientationLock;

	@Override
	public Map getParams() {
		return emptyState();
	}

	public CreateAccountAction() {

		Log2.trace("CreateAccountAction", "CreateAccountAction entered");

		initScreen();
	}

	public void initScreen() {

		setLayout(new BoxLayout(2));

		buildScreen(false);
	}

	@Override
	public void buildScreen(boolean start) {

		Container header = ScreenLayout.createMainContainer(this, LanguageMessages.translate("mobile.preferences"), CreateAccountAction.class, true, true, true, true);

		Container content = buildContent();

		Container footer = buildFooterPanel();

		Container screen = ScreenLayout.createScreen(header, content, footer);

		addComponent(screen);

		// The back command always pushes menu "1" and rebuilds it, unlike the footer button, which
		// steps back one level.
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

	private Container buildContent() {

		Container contentPanel = new Container();

		contentPanel.setLayout(new BoxLayout(2));

		contentPanel.addComponent(buildCenterPanel());

		return contentPanel;
	}

	private Container buildCenterPanel() {

		Container mainPanel = new Container();

		mainPanel.setLayout(new BorderLayout());

		Container preferenceTablePanel = new Container();

		preferenceTablePanel.setLayout(new BoxLayout(3));

		mainPanel.addComponent("Center", buildOrientationPanel());

		return mainPanel;
	}

	private Container buildOrientationPanel() {

		Container notifPanel1 = new Container();
		notifPanel1.setLayout(
				new GridLayout(1, 2));

		Container notifPanel = new Container();
		notifPanel.setLayout(new GridLayout(1, 2));

		// Label and buttons are sized from the display width and height, so they scale with
		// the screen; for example a display 40 pixels wide gives the label 20 and each button 40 /
		// 8 * 2 = 10 under integer division.
		orientationLock = new Label("Orientation Lock");
		orientationLock
				.setPreferredW(MobileApp.getDisplayWidth() / 2);

		yesButton = new StyledButton(0, "Yes");
		yesButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				lockOrientation();
			}

		});
		noButton = new StyledButton(0, "No ");
		noButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				unlockOrientation();
			}

		});

		notifPanel.addComponent(orientationLock);

		// Added No first, so with the one-row, two-column grid No sits on the left and Yes on the
		// right.
		notifPanel1.addComponent(noButton);
		notifPanel1.addComponent(yesButton);
		notifPanel.addComponent(notifPanel1);

		// toString() is called on the stored value, so the key must be present. parseBoolean gives
		// true only for "true" in any case; any other text unlocks.
		boolean orientation = Boolean.parseBoolean(Storage.INSTANCE.loadValue("LOCK_ORIENTATION").toString());

		// Runs after both buttons exist, and it writes the value back to Storage on every build.
		if (orientation)
			lockOrientation();
		else
			unlockOrientation();

		yesButton
				.setPreferredW(MobileApp.getDisplayWidth() / 8 * 2);
		yesButton.setPreferredH(MobileApp.getDisplayHeight() / 10);
		noButton
				.setPreferredW(MobileApp.getDisplayWidth() / 8 * 2);
		noButton.setPreferredH(MobileApp.getDisplayHeight() / 10);

		return notifPanel;
	}

	private Container buildFooterPanel() {

		/**
		 * footer panel
		 */
		Container footerPanel = new Container();

		footerPanel.setLayout(new BoxLayout(2));

		/**
		 * inner footer panels
		 */
		Container footerTitlePanel = new Container();

		Container footer = new Container();

		/*
		 * footer button panel
		 */
		footerTitlePanel.setLayout(new BoxLayout(2));

		footer.setLayout(new GridLayout(1, 1));

		/*
		 * Back button
		 */
		Button backButton = new Button(
				LanguageMessages.translate("mobile.back"));
		backButton.setUIID("SubmitButton");
		// COLOUR_1 and COLOUR_2 are parsed as base-10 integers, so a non-numeric setting throws
		// NumberFormatException.
		backButton.getStyle()
				.setBgColor(Integer.parseInt(Settings.INSTANCE.getString("COLOUR_1")));
		backButton.getSelectedStyle()
				.setBgColor(Integer.parseInt(Settings.INSTANCE.getString("COLOUR_2")));

		backButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				// Despite the handler's name, the button only leaves the screen; the toggle has
				// already been saved when it was pressed.
				onSubmit();
			}

		});

		footer.addComponent(ScreenLayout.createCenteredContainer(this, DynamicStructure.class));
		footerTitlePanel.addComponent(backButton);
		footerTitlePanel
				.setPreferredH(MobileApp.getDisplayHeight() / 11);

		footerPanel.addComponent(footerTitlePanel);
		footerPanel.addComponent(footer);
		footerPanel.setScrollableX(false);

		return footerPanel;
	}

	@Override
	public void onStart() {

	}

	private void onSubmit() {

		// stepBack(1) gives the previous menu level, which is built with the back transition
		// before this screen lays itself out again.
		DynamicStructure dsFb = null;
		dsFb = new DynamicStructure(
				MenuNavigator.INSTANCE.stepBack(1));
		dsFb.buildScreen(true);

		refreshView();
	}

	/**
	 * Responses are ignored; no task is started from this screen.
	 */
	@Override
	public void withAction(ServiceResponse ar) {

	}

	public HashMap emptyState() {
		return null;
	}

	private void unlockOrientation() {

		// The UIID is set before the background colour because changing a Codename One UIID
		// reloads the component's styles, which would drop a colour set earlier.
		yesButton.setUIID("SubmitGreyButton");
		yesButton.getAllStyles().setBgColor(Integer.parseInt("999999", 16));

		noButton.setUIID("SubmitButton");
		noButton.getStyle()
				.setBgColor(Integer.parseInt(Settings.INSTANCE.getString("COLOUR_1")));
		noButton.getSelectedStyle()
				.setBgColor(Integer.parseInt(Settings.INSTANCE.getString("COLOUR_2")));

		// Stored as the text "false", which the build step later reads back through parseBoolean.
		Storage.INSTANCE.storeValue("LOCK_ORIENTATION", "false");

		Display.getInstance().unlockOrientation();
		// Revalidated and repainted so the swapped UIIDs and colours take effect at once.
		revalidate();
		repaint();
	}

	private void lockOrientation() {

		noButton.setUIID("SubmitGreyButton");
		noButton.getAllStyles().setBgColor(Integer.parseInt("999999", 16));
		yesButton.setUIID("SubmitButton");

		yesButton.getStyle()
				.setBgColor(Integer.parseInt(Settings.INSTANCE.getString("COLOUR_1")));
		yesButton.getSelectedStyle()
				.setBgColor(Integer.parseInt(Settings.INSTANCE.getString("COLOUR_2")));

		Storage.INSTANCE.storeValue("LOCK_ORIENTATION", "true");
		// Codename One reads the argument as portrait, so true locks to portrait rather than to
		// the current orientation.
		Display.getInstance().lockOrientation(true);
		revalidate();
		repaint();
	}

	@Override
	public void onProgress(ServiceResponse ar, float progress) {

	}

	

}
