package za.co.belvira.banking.mobile.screens;

import com.codename1.r.ab;
import com.codename1.r.d_2;
import com.codename1.r.j_2;
import com.codename1.r.k_2;
import com.codename1.r.p;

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

	private d_2 yesButton;

	private d_2 noButton;

	private ab orientationLock;

	@Override
	public Map getParams() {
		return emptyState();
	}

	public CreateAccountAction() {

		Log2.trace("CreateAccountAction", "CreateAccountAction entered");

		initListeners();
	}

	public void initListeners() {

		a(new com.codename1.r.e.b_2(2));

		buildScreen(false);
	}

	@Override
	public void buildScreen(boolean start) {

		com.codename1.r.m center = ScreenLayout.createMainContainer(this, LanguageMessages.translate("mobile.preferences"), CreateAccountAction.class, true, true, true, true);

		com.codename1.r.m header = buildHeader();

		com.codename1.r.m footer = buildFooterPanel();

		com.codename1.r.m vTest = ScreenLayout.createScreen(center, header, footer);

		a(vTest);

		// Back always rebuilds the screen with id "1" and pushes that id, rather than stepping
		// back through the navigation trace as the footer button does.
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

		// The start flag only picks which of the two show calls runs; the layout is built the same
		// way in both cases.
		if (start) {

			cj();
		} else {

			ck();
		}
	}

	private com.codename1.r.m buildHeader() {

		com.codename1.r.m headerPanel = new com.codename1.r.m();

		headerPanel.a(new com.codename1.r.e.b_2(2));

		headerPanel.a(buildCenterPanel());

		return headerPanel;
	}

	private com.codename1.r.m buildCenterPanel() {

		com.codename1.r.m mainPanel = new com.codename1.r.m();

		mainPanel.a(new com.codename1.r.e.a_2());

		com.codename1.r.m preferenceTablePanel = new com.codename1.r.m();

		preferenceTablePanel.a(new com.codename1.r.e.b_2(3));

		mainPanel.a((Object) "Center", (k_2) buildOrientationPanel());

		return mainPanel;
	}

	private com.codename1.r.m buildOrientationPanel() {

		com.codename1.r.m notifPanel1 = new com.codename1.r.m();
		notifPanel1.a(
				new com.codename1.r.e.d(1, 2));

		com.codename1.r.m notifPanel = new com.codename1.r.m();
		notifPanel.a(new com.codename1.r.e.d(1, 2));

		// Label and buttons are sized from the popup and timeout settings, so they scale with
		// those values; for example a popup setting of 40 gives the label 20 and each button 40 /
		// 8 * 2 = 10 under integer division.
		orientationLock = new ab("Orientation Lock");
		orientationLock
				.i(MobileApp.getPopupSeconds() / 2);

		yesButton = new StyledButton(0, "Yes");
		yesButton.a(new com.codename1.r.b.b_2() {

			@Override
			public void a(com.codename1.r.b.a_2 evt) {
				lockOrientation();
			}

		});
		noButton = new StyledButton(0, "No ");
		noButton.a(new com.codename1.r.b.b_2() {

			@Override
			public void a(com.codename1.r.b.a_2 evt) {
				unlockOrientation();
			}

		});

		notifPanel.a(orientationLock);

		notifPanel1.a(noButton);
		notifPanel1.a(yesButton);
		notifPanel.a(notifPanel1);

		// The stored value is parsed with Boolean.parseBoolean, so anything other than "true"
		// (case ignored) unlocks. This fails if LOCK_ORIENTATION was never stored and loadValue
		// returns null.
		boolean orientation = Boolean.parseBoolean(Storage.INSTANCE.loadValue("LOCK_ORIENTATION").toString());

		// Reapplying the stored choice here also writes it back to storage and sets the button
		// styles. Both buttons must already exist, because each branch restyles both of them.
		if (orientation)
			lockOrientation();
		else
			unlockOrientation();

		yesButton
				.i(MobileApp.getPopupSeconds() / 8 * 2);
		yesButton.j(MobileApp.getTimeoutSeconds() / 10);
		noButton
				.i(MobileApp.getPopupSeconds() / 8 * 2);
		noButton.j(MobileApp.getTimeoutSeconds() / 10);

		return notifPanel;
	}

	private com.codename1.r.m buildFooterPanel() {

		/**
		 * footer panel
		 */
		com.codename1.r.m footerPanel = new com.codename1.r.m();

		footerPanel.a(new com.codename1.r.e.b_2(2));

		/**
		 * inner footer panels
		 */
		com.codename1.r.m footerTitlePanel = new com.codename1.r.m();

		com.codename1.r.m footer = new com.codename1.r.m();

		/*
		 * footer button panel
		 */
		footerTitlePanel.a(new com.codename1.r.e.b_2(2));

		footer.a(new com.codename1.r.e.d(1, 1));

		/*
		 * Back button
		 */
		d_2 backButton = new d_2(
				LanguageMessages.translate("mobile.back"));
		backButton.a_("SubmitButton");
		// The colour settings must be decimal integer strings; Integer.parseInt throws on a
		// missing or hex value.
		backButton.bb()
				.a(Integer.parseInt(Settings.INSTANCE.getString("COLOUR_1")));
		backButton.bc()
				.a(Integer.parseInt(Settings.INSTANCE.getString("COLOUR_2")));

		backButton.a(new com.codename1.r.b.b_2() {

			@Override
			public void a(com.codename1.r.b.a_2 evt) {
				onSubmit();
			}

		});

		footer.a(ScreenLayout.createCenteredContainer(this, DynamicStructure.class));
		footerTitlePanel.a(backButton);
		footerTitlePanel
				.j(MobileApp.getTimeoutSeconds() / 11);

		footerPanel.a(footerTitlePanel);
		footerPanel.a(footer);
		footerPanel.a(false);

		return footerPanel;
	}

	@Override
	public void onStart() {

	}

	/**
	 * Steps one entry back in the menu trace and rebuilds that screen before refreshing this view.
	 */
	private void onSubmit() {

		DynamicStructure dsFb = null;
		dsFb = new DynamicStructure(
				MenuNavigator.INSTANCE.stepBack(1));
		dsFb.buildScreen(true);

		refreshView();
	}

	@Override
	public void withAction(ServiceResponse ar) {

	}

	public HashMap emptyState() {
		return null;
	}

	private void unlockOrientation() {

		yesButton.a_("SubmitGreyButton");
		// The grey colour is given in hex here, unlike the decimal colour settings.
		yesButton.O().a(Integer.parseInt("999999", 16));

		noButton.a_("SubmitButton");
		noButton.bb()
				.a(Integer.parseInt(Settings.INSTANCE.getString("COLOUR_1")));
		noButton.bc()
				.a(Integer.parseInt(Settings.INSTANCE.getString("COLOUR_2")));

		Storage.INSTANCE.storeValue("LOCK_ORIENTATION", "false");

		// Persisting comes before the orientation change and the repaint, so the stored value
		// matches what is on screen even if a later call fails.
		p.c().X();
		aN();
		H();
	}

	private void lockOrientation() {

		noButton.a_("SubmitGreyButton");
		noButton.O().a(Integer.parseInt("999999", 16));
		yesButton.a_("SubmitButton");

		yesButton.bb()
				.a(Integer.parseInt(Settings.INSTANCE.getString("COLOUR_1")));
		yesButton.bc()
				.a(Integer.parseInt(Settings.INSTANCE.getString("COLOUR_2")));

		Storage.INSTANCE.storeValue("LOCK_ORIENTATION", "true");
		p.c().f(true);
		aN();
		H();
	}

	@Override
	public void onProgress(ServiceResponse ar, float progress) {

	}

	

}
