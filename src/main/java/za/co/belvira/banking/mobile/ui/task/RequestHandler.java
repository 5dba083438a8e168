/*
 * Maps a screen key to a new request screen and also acts as a task listener for bundle loading.
 * createRequest compares the key against fixed strings and returns the matching screen, or null
 * for an unknown key. The upgrade key builds no screen. On a supported device it checks the
 * version: if outdated, it opens the upgrade URL and exits; otherwise it shows an up-to-date
 * message and steps the menu back once. When a response arrives, the overlay is hidden. Then
 * either the menu trace is cleared and the stored structure refreshed, or the response content is
 * shown as an error.
 */
package za.co.belvira.banking.mobile.ui.task;

import com.codename1.ui.Display;

import za.co.belvira.banking.mobile.api.UpgradeContextLoader;
import za.co.belvira.banking.mobile.registration.listeners.TaskListener;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.singleton.MenuNavigator;
import za.co.belvira.banking.mobile.output.ExitProcessor;
import za.co.belvira.banking.mobile.overlay.ProgressOverlay;
import za.co.belvira.banking.mobile.screens.CardTestAction;
import za.co.belvira.banking.mobile.screens.ChangePinAction;
import za.co.belvira.banking.mobile.screens.CreateAccountAction;
import za.co.belvira.banking.mobile.screens.CreateAccountForm;
import za.co.belvira.banking.mobile.screens.DeviceUpdateScreen;
import za.co.belvira.banking.mobile.screens.DynamicStructure;
import za.co.belvira.banking.mobile.screens.PrinterSettingsForm;
import za.co.belvira.banking.mobile.screens.QrCodePaymentScreen;
import za.co.belvira.banking.mobile.screens.VersionScreen;
import za.co.belvira.banking.mobile.screens.base.BaseScreen;
import za.co.belvira.banking.mobile.screens.contract.ScreenContract;
import za.co.belvira.banking.mobile.ui.util.DialogUtil;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.device.DeviceInfo;
import za.co.belvira.log.Log2;

/**
 * 
 * Class to handle request screens.
 * 
 */
public class RequestHandler implements TaskListener {

	private static final String logTag = RequestHandler.class.getSimpleName();

	private DynamicStructure printRequest;
	/**
	 * Default constructor.
	 * 
	 */
	public RequestHandler() {
		super();
	}

	/**
	 * Method to create different functional screens.
	 * 
	 * @param screen Check for type of screen
	 * @return The resultant screen
	 */
	public ScreenContract createRequest(String screen) {
		BaseScreen request = null;
		// Keys are matched exactly and case-sensitively, and the first match wins. A null key
		// throws here.
		if (screen.equals("changePin")) {
			request = new ChangePinAction();
		} else if (screen.equals("version")) {
			request = new VersionScreen();
		} else if (screen.equals("printerSettings")) {
			request = new PrinterSettingsForm(screen);
		} else if (screen.equals("upgradeApp")) {

			// On an unsupported device the upgrade key does nothing, and null is returned.
			if (DeviceInfo.getInstance().isSupported()) {
				UpgradeContextLoader upgradeContextLoader = new UpgradeContextLoader();
				try {
					upgradeContextLoader.createContext();
				} catch (Exception e) {
					// A failed context creation shows a connection error but still goes on to the
					// outdated check below.
					Log2.logError(logTag, e, "Failed creating context");
					DialogUtil.showConnectionFailure();
				}

				if (upgradeContextLoader.isOutdated()) {
					upgradeContextLoader.clearContext();
					// The URL is opened before exit, so the external handler is launched while the
					// app shuts down through the printer-aware exit path.
					Display.getInstance().execute(upgradeContextLoader.getContextUrl());
					ExitProcessor.exit();
				} else {
					final String title = LanguageMessages.translate("mobile.appUpToDate");
					DialogUtil.showErrorWithTitleKey(title, true, LanguageMessages.translate("mobile.upgradeApplication"));
					upgradeContextLoader.clearContext();
					MenuNavigator.INSTANCE.stepBack(1);
				}

			}
		} else if (screen.equals("updateDevice")) {
			request = new DeviceUpdateScreen();
		} else if (screen.equals("createAccountRequest")) {
			request = new CreateAccountForm();
		} else if (screen.equals("Preferences")) {
			request = new CreateAccountAction();
		} else if (screen.equals("2dRequestCodeWithPolling")) {
			Log2.debug(logTag, "2D CODE REQUEST");
			request = new QrCodePaymentScreen(screen);
		} else if (screen.equals("cardTest")) {
			request = new CardTestAction();
		}
		return request;
	}

	@Override
	public void onStart() {
		ProgressOverlay.getInstance().dismiss();
	}

	@Override
	public void withAction(ServiceResponse response) {

		ProgressOverlay.getInstance().hide();

		// Only the exact type "Success" counts. Any other type is treated as an error, and its
		// content is cast to String for display.
		if (response.getType().equals("Success")) {
			MenuNavigator.INSTANCE.clearTrace();
			printRequest.refreshView();
		} else {
			String message = (String) response.getContent();
			DialogUtil.showError(message);
		}

	}

	@Override
	public void onProgress(ServiceResponse response, float completion) {
		// do nothing
	}
}
