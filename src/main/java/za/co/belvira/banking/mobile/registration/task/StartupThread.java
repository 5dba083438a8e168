/*
 * Runs the app's startup sequence on a background thread and reports progress and a final outcome
 * to a TaskListener. run calls onStart, then runStartup calls the steps in a fixed order: settings
 * and stored defaults, language packs, institute accounts, formatters, HTTP status request,
 * institute details and the image cache. Most steps call advanceProgress after they succeed, which
 * shares the step counter and turns it into a fraction of stepCount. The first step to throw
 * StartupException stops the sequence, and it becomes an "Error" response carrying the exception
 * message. The version check runs early when the stored app version differs from the built-in
 * literal, otherwise last.
 */
package za.co.belvira.banking.mobile.registration.task;

import com.codename1.io.Util;
import com.codename1.ui.Display;
import com.codename1.ui.Form;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import za.co.belvira.banking.mobile.api.FormatterTemplates;
import za.co.belvira.banking.mobile.api.Institute;
import za.co.belvira.banking.mobile.api.InstituteAccountsLoader;
import za.co.belvira.banking.mobile.api.LanguageLoader;
import za.co.belvira.banking.mobile.exception.StartupException;
import za.co.belvira.banking.mobile.singleton.ImageCache;
import za.co.belvira.banking.mobile.singleton.ServiceRegistry;
import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.banking.mobile.registration.listeners.TaskListener;
import za.co.belvira.banking.mobile.requests.StatusRequest;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.constants.SessionKey;
import za.co.belvira.banking.mobile.output.ExitProcessor;
import za.co.belvira.banking.mobile.overlay.NotificationDialog;
import za.co.belvira.banking.mobile.ui.task.AsyncResultTask;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.banking.mobile.util.StatusHelper;
import za.co.belvira.banking.mobile.util.StringUtils;
import za.co.belvira.flow.model.FlowState;
import za.co.belvira.http.HttpClient;
import za.co.belvira.log.Log2;

public class StartupThread implements Runnable {

	private static final String TAG = StartupThread.class.getSimpleName();

	/**
	 * One-based position in the sequence; advanceProgress reports it, then increments it.
	 */
	private int step;
	/**
	 * Denominator for progress fractions: one slot per ImageCache value plus thirteen.
	 */
	private final int stepCount = ImageCache.values().length + 13;
	private final TaskListener listener;

	public StartupThread(TaskListener listener) {
		this.listener = listener;
	}

	@Override
    public void run() {
		listener.onStart();
        // Reset here so that running the same instance again starts progress from the beginning.
        step = 1;

        ServiceResponse response = runStartup();
        listener.withAction(response);
    }

	private ServiceResponse runStartup () {
		
		ServiceResponse response = new ServiceResponse();
		
		try {
            Settings.INSTANCE.loadSettings();
        	// Read before any step writes APP_VERSION; a missing stored version also counts as
        	// outdated, because isVersionOutdated compares against null.
        	boolean requiresUpdate = isVersionOutdated();
        	checkSendUrl();
        	loadLanguage();
        	loadActiveLanguage();
        	setPrintDefault();
        	setPrinterName();
        	lockOrientation();
        	// When outdated, bundles are downloaded and the version is stored before the data
        	// loads; otherwise the later call finds the version current and only reports progress.
        	if (requiresUpdate) {
				checkVersion();
			}
        	loadInstituteAccounts();
        	loadFormatterTemplates();
        	initTwoDConfig();
        	loadTwoDPollSetting();
        	loadInstituteDetails();
        	loadImageCache();
        	if (!requiresUpdate) {
				checkVersion();
			}
            response.setType("Success");
        } catch (StartupException ex) {
            Log2.logError(TAG, ex, "Failure during StartupThread");
            response.setType("Error");
            response.setContent(ex.getMessage());
            // If the failure came before an app version was stored, all stored values are wiped,
            // so the next start begins from empty storage.
            if (isAppVersionMissing()) {
            	Storage.INSTANCE.clearStorage();
            }
        }
    	return response;
	}
	
	private void advanceProgress () {
		// Example: with seven ImageCache values stepCount is 20, so step 3 reports 0.15; the clamp
		// keeps the fraction at or below 1.
		float progress = ((float) step / (float) stepCount);
		if (progress > 1.0f) {
			progress = 1.0f;
		}
		listener.onProgress(StatusHelper.createStatus("Partial Success"), progress);
		step++;
	}
	
	private void checkSendUrl () throws StartupException {
		// ensureProperty copies the setting into storage when it is absent, so an existing stored
		// value wins.
		if (!ensureProperty("SEND_URL")) {
			throw new StartupException("Could not load default send URL");
		}
		advanceProgress();
	}

	private void loadLanguage () throws StartupException {
		String language;
		// Only in the LOGIN state is the preferred language tried, falling back to the default.
		// Every other case uses the default language directly and reports a connection failure
		// separately from other failures.
		if (Storage.INSTANCE.hasValue("STATE")) {
			if (((String)Storage.INSTANCE.loadValue("STATE")).equals(FlowState.LOGIN.toString())) {
				ServiceResponse response = LanguageLoader.getPreferredLanguage();
				if (!response.getType().equals("Success")) {
					response = LanguageLoader.getDefaultLanguage();
					if (!response.getType().equals("Success")) {
						throw new StartupException("Failed to load language pack");
					}
				}
				language = (String)response.getContent();
			} else {
				ServiceResponse response = LanguageLoader.getDefaultLanguage();
				if (StatusHelper.isConnectionFailure(response)) {
					throw new StartupException("Connection Failure");
				} else if (!StatusHelper.isSuccess(response)) {
					throw new StartupException("Failed to load language pack");
				} else {
					language = (String) response.getContent();
				}
			}
		} else {
			ServiceResponse response = LanguageLoader.getDefaultLanguage();
			if (StatusHelper.isConnectionFailure(response)) {
				throw new StartupException("Connection Failure");
			} else if (!StatusHelper.isSuccess(response)) {
				throw new StartupException("Failed to load language pack");
			} else {
				language = (String) response.getContent();
			}
		}
		Log2.trace(TAG, "Language: ", language);

		// A successful response can still carry no content, and that is treated as a failed load.
		if (language == null) {
			throw new StartupException("Failed to load language pack");
		}

		ServiceResponse response;
		// The second argument is true when the stored version is missing or differs from the
		// literal, and false when it matches. Only the true paths report a connection failure
		// separately.
		if (Storage.INSTANCE.hasValue("APP_VERSION")) {
			if (!((String)Storage.INSTANCE.loadValue("APP_VERSION")).equals("1.2.12")) {
				response = LanguageLoader.retrieveLanguageBundle(language, true);
				if (StatusHelper.isConnectionFailure(response)) {
					throw new StartupException("Connection Failure");
				} else if (!StatusHelper.isSuccess(response)) {
					throw new StartupException("Failed to load languages");
				}
			} else {
				Log2.trace(TAG, "App is up to date regarding language packs");
				response = LanguageLoader.retrieveLanguageBundle(language, false);
				if (!StatusHelper.isSuccess(response)) {
					throw new StartupException("Failed to load languages");
				}
			}
		} else {
			response = LanguageLoader.retrieveLanguageBundle(language, true);
			if (StatusHelper.isConnectionFailure(response)) {
				throw new StartupException("Connection Failure");
			} else if (!StatusHelper.isSuccess(response)) {
				throw new StartupException("Failed to load languages");
			}
		}

		advanceProgress();

	}
	
	private void loadInstituteAccounts () throws StartupException {
		ServiceResponse response = InstituteAccountsLoader.loadInstituteAccounts();
		if (StatusHelper.isConnectionFailure(response)) {
			throw new StartupException("Connection Failure");
		} else if (!StatusHelper.isSuccess(response)) {
			throw new StartupException("Failed to retrieve institute accounts");
		}
		advanceProgress();
	}
	
	private void loadActiveLanguage () throws StartupException {
		Log2.trace(TAG, "loading active language.");
		if (Storage.INSTANCE.hasValue("STATE")) {
			// Outside the "Login" state, or with no state stored, nothing is loaded, but progress
			// still advances.
			if (((String)Storage.INSTANCE.loadValue("STATE")).equals("Login")) {
				ServiceResponse response = LanguageLoader.getPreferredLanguage();
				// An already stored active language is kept. A successful response in that case
				// falls through without error, while a failed one always throws.
				if (response.getType().equals("Success") && !Storage.INSTANCE.hasValue("ACTIVE_LANGUAGE")) {
					LanguageLoader.setActiveLanguage((String) response.getContent());
				} else if (!StatusHelper.isSuccess(response)) {
					throw new StartupException("Failed to load active language");
				}
			}
		}
		advanceProgress();
	}
	
	/**
	 * Returns true at once if the value is already stored. Otherwise it stores the Settings value
	 * and re-checks, returning false if the store left nothing behind.
	 */
	private boolean ensureProperty (String propertyName) {
		if (!Storage.INSTANCE.hasValue(propertyName)) {
			Log2.trace(TAG, "Adding property ", propertyName, " with value ", 
					Settings.INSTANCE.getString(propertyName));
			Storage.INSTANCE.storeValue(propertyName, Settings.INSTANCE.getString(propertyName));
			if (!Storage.INSTANCE.hasValue(propertyName)) {
				return false;
			}
		}		
		return true;
	}
	
	/**
	 * Missing version: just store it. Outdated with an MSISDN stored: download bundles and store
	 * the version only if that succeeds. Outdated without one: store it. A current version leaves
	 * the preset "Success" in place.
	 */
	private void checkVersion () throws StartupException {
		ServiceResponse response = new ServiceResponse();
		response.setType("Success");
		if (isAppVersionMissing()) {
			response = setAppVersion();
		} else {
			if (isVersionOutdated()) {
				if (Storage.INSTANCE.hasValue("MSISDN")) {
					response = downloadBundles();
					if (response.getType().equals("Success")) {
						response = setAppVersion();
					}
				} else {
					response = setAppVersion();
				}
			}
		}
		if (!StatusHelper.isSuccess(response)) {
			if (StatusHelper.isConnectionFailure(response)) {
				throw new StartupException("Connection Failure");
			} else {
				throw new StartupException("Failed to load version");
			}
		}
		advanceProgress();
	}
	
	/**
	 * Blocks the calling thread by polling every 500 ms until the listener fills in result.
	 * Because the polling runs here, a retry can restart the download without returning to
	 * runStartup.
	 */
	private ServiceResponse downloadBundles () {
		final ServiceResponse result = new ServiceResponse();
		TaskListener listener = new TaskListener () {

			@Override
			public void onStart() {
				//no action
			}

			@Override
			public void onProgress(ServiceResponse status, float progress) {
				//no action
			}

			@Override
			public void withAction(ServiceResponse response) {
				// Each non-success outcome shows a dialog offering retry or exit. Retry starts the
				// download again with this listener, whose outcome then ends the wait below.
				if (response.getType().equals("Success")) {
					NotificationDialog dialog = new NotificationDialog(
							LanguageMessages.translate("mobile.confirm"), 
							LanguageMessages.translate("mobile.bundleDownloadSuccess"), 
							NotificationDialog.ButtonType.DONE_BUTTON, false, null);
					dialog.show();
					// Once the bundles arrive, default services are registered again.
					ServiceRegistry.INSTANCE.registerDefaults();
				} else if (response.getType().equals("Connection Failure")) {
					NotificationDialog dialog = new NotificationDialog(
							LanguageMessages.translate("mobile.failedToConnect"),
							LanguageMessages.translate("mobile.connectionFailure"), 
							NotificationDialog.ButtonType.EXIT_RETRY_BUTTON, false, null);
					dialog.show();
					if (dialog.getResult().equals(NotificationDialog.DialogResult.RETRY)) {
						// The retried task reuses this listener. Returning before result is set
						// keeps the wait loop running for the retry's outcome.
						new Thread(new AsyncResultTask(this)).start();
						return;
					} else {
						ExitProcessor.exit();
					}
				} else if (response.getType().equals("Partial Success")) {
					NotificationDialog dialog = new NotificationDialog(
							LanguageMessages.translate("mobile.confirm"), 
							LanguageMessages.translate("mobile.bundleDownloadFailure"), 
							NotificationDialog.ButtonType.EXIT_RETRY_BUTTON, false, null);
					dialog.show();
					if (dialog.getResult().equals(NotificationDialog.DialogResult.RETRY)) {
						new Thread(new AsyncResultTask(this)).start();
						return;
					} else {
						ExitProcessor.exit();
					}
				} else {
					NotificationDialog dialog = new NotificationDialog(
							LanguageMessages.translate("mobile.error"), 
							LanguageMessages.translate("mobile.bundleDownloadFailure"), 
							NotificationDialog.ButtonType.EXIT_RETRY_BUTTON, false, null);
					dialog.show();
					if (dialog.getResult().equals(NotificationDialog.DialogResult.RETRY)) {
						new Thread(new AsyncResultTask(this)).start();
						return;
					} else {
						ExitProcessor.exit();
					}
				}
				// Only reached for outcomes that are not retried; the non-null type ends the wait
				// loop.
				result.setType(response.getType());
				result.setContent(response.getContent());
			}
		};
		AsyncResultTask task = new AsyncResultTask(listener);
		new Thread( task ).start();
		
		// wait until the listener has reported a result
		while (result.getType () == null) {
			try {
				Thread.sleep(500);
			} catch (Exception ex) {
				Log2.logError(TAG, ex, "Unknown Exception");
				// An interrupted sleep sets a type, which ends the wait with an "Error" result.
				result.setType("Error");
			}
		}
		
		return result;
	}
	
	private void lockOrientation () {
		// Written only once; a value already stored survives later changes to the settings.
		if (!Storage.INSTANCE.hasValue("LOCK_ORIENTATION")) {
			// Stored as Preferences reads it: "true" while the settings lock the screen upright.
			Storage.INSTANCE.storeValue("LOCK_ORIENTATION", 
					String.valueOf("LOCK_VERTICAL".equals(Settings.INSTANCE.getString("LOCK_ORIENTATION"))));
		}
		
		advanceProgress();
	}
	
	private void loadFormatterTemplates () throws StartupException{
		ServiceResponse response = new ServiceResponse();
		try {
			// Formatters are registered only when templates were stored earlier, so their absence
			// is not a failure.
			if (Storage.INSTANCE.hasValue("FORMATTER_TEMPLATES")) {
				ServiceRegistry.INSTANCE.register(SessionKey.FORMATTERS, FormatterTemplates.loadFormatter());
			}
			response.setType("Success");
		} catch (Exception ex) {
			Log2.logError(TAG, ex, "Unable to load formatter");
			throw new StartupException("Failed ot load formatters", ex);
		}
		advanceProgress();
	}
	
	/**
	 * Writes the literal version, then reads back presence so that a store that did not take is
	 * reported as "Error".
	 */
	private ServiceResponse setAppVersion () {
		ServiceResponse response = new ServiceResponse();
		Storage.INSTANCE.storeValue("APP_VERSION", "1.2.12");
		if (Storage.INSTANCE.hasValue("APP_VERSION")) {
			response.setType("Success");
		} else {
			response.setType("Error");
			response.setContent("Could not load app version number");
		}
		
		return response;
	}
	
	private void setPrintDefault () throws StartupException {
		if (!Storage.INSTANCE.hasValue("PRINT_ENABLED")) {
			// Stored as a Boolean. Boolean.parseBoolean gives false for null or for any text other
			// than "true" in any case.
			Storage.INSTANCE.storeValue("PRINT_ENABLED", 
					Boolean.parseBoolean(Settings.INSTANCE.getString("PRINT_ENABLED")));
		}
		
		if (!Storage.INSTANCE.hasValue("PRINT_ENABLED")) {
			throw new StartupException("Could not set default print state");
		}
		
		advanceProgress();
	}
	
	private void setPrinterName () throws StartupException {
		if (!Storage.INSTANCE.hasValue("PRINTER_NAME")) {
			Storage.INSTANCE.storeValue("PRINTER_NAME", 
					Settings.INSTANCE.getString("PRINTER_NAME"));
		}
		
		// The re-check turns a store that left no value into a startup failure.
		if (!Storage.INSTANCE.hasValue("PRINTER_NAME")) {
			throw new StartupException("Could not set default printer name");
		}
		
		advanceProgress();
	}

	private void initTwoDConfig () throws StartupException {
		try {
			// Installs a StatusRequest on the shared HttpClient instance. Any exception from that
			// becomes a StartupException.
			HttpClient.getInstance().setRequest(new StatusRequest());
		} catch (Exception ex) {
			throw new StartupException("Failed to set TwoDConfig", ex);
		}
		advanceProgress();
	}
	
	private void loadTwoDPollSetting () throws StartupException {
		try {
			// Kept as the raw setting string, not parsed, and only when nothing is stored yet.
			if (!Storage.INSTANCE.hasValue("2D_POLL_ENABLED")) {
				Storage.INSTANCE.storeValue(
						"2D_POLL_ENABLED", 
						Settings.INSTANCE.getString("2D_POLL_ENABLED"));
			}
		} catch (Exception ex) {
			throw new StartupException("Failed to load TwoDPollEnabled Setting", ex);
		}
		advanceProgress();
	}

	private void loadInstituteDetails () throws StartupException {
		try {
			// The institute is registered only when details were stored earlier; any exception
			// while loading them aborts startup.
			if (Storage.INSTANCE.hasValue("INSTITUTE_DETAILS")) {
				ServiceRegistry.INSTANCE.register(SessionKey.INSTITUTE, Institute.loadStoredInstitute());
			}
		} catch (Exception ex) {
			throw new StartupException("Failed to load institute details", ex);
		}
		advanceProgress();
	}
	
	private void loadImageCache () throws StartupException {
		Log2.trace(TAG, "loadImageCache()");
		// The text resource lists one image resource name per line, resolved against the Form
		// class.
		InputStream inputStream = Display.getInstance().getResourceAsStream(Form.class, "/images.txt");
		
		try {
			String imageList = Util.readToString(inputStream);
			inputStream.close();
			
			String[] imageNames = StringUtils.split(imageList, "\n");
			Log2.trace(TAG, "imageNames length: ", imageNames.length);
			for (String imageName : imageNames) {
				// Skips blank lines and lines starting with "#". Each name is used both as the
				// resource path after "/" and as the cache key.
				if (imageName != null && imageName.length() != 0 && !StringUtils.startsWith(imageName, "#")) {
					InputStream imageStream = Display.getInstance().getResourceAsStream(Form.class, "/" + imageName);
					// A listed image with no resource is skipped without error.
					if (imageStream != null) {
						ByteArrayOutputStream imageBytes = new ByteArrayOutputStream();

						// Copies one byte at a time until read returns -1 at end of stream.
						for (;;) {
							int value = imageStream.read();
							if (value == -1) {
								break;
							}
							imageBytes.write(value);
						}

						imageBytes.flush();
						ImageCache.INSTANCE.putImage(imageName, imageBytes.toByteArray());
						imageBytes.close();
					}
				}
			}
			
		} catch (Exception ex) {
			// Any exception from reading the list or the images ends startup with one generic
			// message.
			Log2.logError(TAG, ex, "Image caching failure");
			throw new StartupException("Image caching failure");
		}
	}
	
	private boolean isAppVersionMissing () {
		return !Storage.INSTANCE.hasValue("APP_VERSION");
	}
	
	/**
	 * True for any stored value other than the literal, including no value at all.
	 */
	private boolean isVersionOutdated () {
		String appVersion = (String)Storage.INSTANCE.loadValue("APP_VERSION");
		return !"1.2.12".equals(appVersion);
	}
}
