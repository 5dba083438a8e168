/*
 * A screen with one start button that runs a magnetic-stripe card read through a chain of
 * callbacks. The start button walks the reader types and starts the reader for each MAGNETIC_STRIP
 * entry. onResult then routes by source, action and status: a successful INITIALISE opens the
 * swipe dialog and asks for a READ, and the READ result closes the reader and shows the card
 * number or an error. The magneticReader field is set by the initialise step and disposed by the
 * read step. The back button and failure paths rebuild the previous menu level from MenuNavigator.
 */
package za.co.belvira.banking.mobile.screens;

import com.codename1.ui.Button;
import com.codename1.ui.Command;
import com.codename1.ui.Container;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import com.codename1.ui.layouts.BorderLayout;
import com.codename1.ui.layouts.BoxLayout;
import com.codename1.ui.layouts.GridLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import za.co.belvira.card.reader.ReadCallback;
import za.co.belvira.card.reader.ReaderStatus;
import za.co.belvira.banking.mobile.MobileApp;
import za.co.belvira.banking.mobile.api.MagneticStripReader;
import za.co.belvira.banking.mobile.singleton.CurrentView;
import za.co.belvira.banking.mobile.singleton.MenuNavigator;
import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.banking.mobile.logout.LogoutWatchdog;
import za.co.belvira.banking.mobile.ui.components.MagneticCardForm;
import za.co.belvira.banking.mobile.ui.components.StyledButton;
import za.co.belvira.banking.mobile.overlay.CardPinDialog;
import za.co.belvira.banking.mobile.screens.base.BaseScreen;
import za.co.belvira.banking.mobile.ui.util.DialogUtil;
import za.co.belvira.banking.mobile.ui.util.ScreenLayout;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.card.CardReaderAction;
import za.co.belvira.card.CardSource;
import za.co.belvira.codec.query.QueryStrings;
import za.co.belvira.log.Log2;

/**
 * This class represents a test card reader "screen".
 * 
 *
 */
public class CardTestAction extends BaseScreen implements ReadCallback {

	private static final String tag = CardTestAction.class.getSimpleName();
	
	/**
	 * Swipe dialog, assigned in readMagneticStripCard; every READ handler disposes it, so those
	 * handlers depend on a successful INITIALISE having set it first.
	 */
	private CardPinDialog magneticReader;
	/**
	 * Reader types, loaded once in the constructor; only MAGNETIC_STRIP entries start a reader.
	 */
	private List<CardSource> readers;

	@Override
	public Map getParams() {
		// Always null, because emptyState() returns null.
		return emptyState();
	}
	
	public CardTestAction() {

		Log2.trace(tag, "CardTestAction entered");

		// Loaded before the screen is built and shown, so the start listener always finds the list
		// set.
		populateReaders();
		
		initScreen();
	}

	private void populateReaders() {
		
		Log2.trace(tag, "populateReaders");
		
		readers = MagneticStripReader.getMagneticStripTypes();
	}

	public void initScreen() {

		setLayout(new BoxLayout(2));

		buildScreen(false);
	}
	
	@Override
	public void buildScreen(boolean start) {

		Container titleStrip = new Container();
		
		titleStrip.setLayout(new BoxLayout(2));
		
		titleStrip.addComponent(ScreenLayout.createMainContainer(this, LanguageMessages.translate("mobile.version"), CardTestAction.class, true, true, true, true));

		Container center = new Container();
		
		center.setLayout(new BorderLayout());

		center.addComponent("Center", buildStartPanel());
		
		center.setUIID("androidForm");
		
		Command backCommand = new Command(LanguageMessages.translate("mobile.back")) {

			@Override
			public void actionPerformed(ActionEvent evt) {
				goBack();
			}
		};

		Container cardTestArea = ScreenLayout.createScreen(titleStrip, center, buildFooterPanel());

		addComponent(cardTestArea);

		setScrollVisible(false);

		setScrollableY(true);

		setBackCommand(backCommand);

		// initScreen passes false, which gives a normal show(); true uses the backward transition
		// through showBack().
		if (start) {

			showBack();
		} 
		else {

			show();
		}
	}
	
	private Container buildStartPanel() {
		
		Container startPanel = new Container();
		startPanel.setLayout(new BoxLayout(2));
		
		Button startButton = new Button(LanguageMessages.translate("mobile.startCardProcedure"));
		startButton.setUIID("SubmitButton");
		startButton.getAllStyles().setBgColor(Settings.INSTANCE.getInteger("COLOUR_1").intValue());

		startButton.addActionListener(createStartListener());
		startButton.getAllStyles().setPadding(20, 0, 0, 0);
		
		startPanel.add(startButton);
		
		return startPanel;
	}
	
	private Container buildFooterPanel() {

		Container footerPanel = new Container();

		footerPanel.setLayout(new BoxLayout(2));

		Container footerTitlePanel = new Container();

		Container footer = new Container();

		footerTitlePanel.setLayout(new BoxLayout(2));

		footer.setLayout(new GridLayout(1, 1));
		
		StyledButton backButton = new StyledButton(0, LanguageMessages.translate("mobile.back"));

		backButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				goBack();
			}
		});

		footer.addComponent(ScreenLayout.createCenteredContainer(this, DynamicStructure.class));
		footerTitlePanel.addComponent(backButton);
		// The footer is one eleventh of the display height, for example 1100 pixels gives 100
		// under integer division.
		footerTitlePanel.setPreferredH(MobileApp.getDisplayHeight()
				/ 11);

		footerPanel.addComponent(footerTitlePanel);
		footerPanel.addComponent(footer);

		return footerPanel;
	}
	
	private void goBack() {
		
		// stepBack(1) supplies the id of the previous menu level. That screen is built and shown
		// with the back transition, then this screen lays itself out again.
		DynamicStructure dsFb = new DynamicStructure(
				MenuNavigator.INSTANCE.stepBack(1));
		dsFb.buildScreen(true);

		refreshView();
	}
	
	@Override
	public void refreshView() {

		layoutContainer();
	}
	
	public HashMap emptyState() {
		
		return null;
	}
	
	private ActionListener createStartListener() {
		
		return new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent ae) {
				initiateCardProcedure();
			}
		};
	}
	
	private void initiateCardProcedure() {
		
		Log2.trace(tag, "initiateCardProcedure");

		// Each MAGNETIC_STRIP entry starts the reader, so a list holding it twice starts it twice;
		// other sources are skipped.
		for (CardSource source : readers) {
			
			switch (source) {
			
			case MAGNETIC_STRIP:
				
				initMagneticCard();
				break;
				
			default:
				break;
			}
		}
	}
	
	private void initMagneticCard() {
		
		Log2.trace(tag, "initMagneticCard");
		 
		// This screen is passed as the ReadCallback, so the reader's results come back through
		// onResult.
		MagneticStripReader.startMagneticStrip(this);
	}
	
	@Override
	public void onResult(CardSource source, CardReaderAction action, ReaderStatus status, byte[] data) {
		
		Log2.trace(tag, "onCardCallback: " + source);
		
		// Results from any source other than MAGNETIC_STRIP are dropped.
		switch (source) {
		
		case MAGNETIC_STRIP:
			
			onMagneticStripCallback(action, status, data);
			break;
			
		default:
			break;
		}
	}
	
	private void onMagneticStripCallback(CardReaderAction action, ReaderStatus status, byte[] data) {
		
		Log2.trace(tag, "onMagneticStripCallback: " + action);
		
		// Only INITIALISE and READ are handled; other actions are ignored.
		switch (action) {
		
		case INITIALISE:
			
			onMagneticStripInitialiseCallback(status, data);
			break;
			
		case READ:
			
			onMagneticStripReadCallback(status, data);
			break;

		default:
			break;
		}
	}
	
	private void onMagneticStripInitialiseCallback(ReaderStatus status, byte[] data) {
		
		Log2.trace(tag, "onMagneticStripInitialiseCallback: " + status);
		
		switch (status) {
		
		case SUCCESS:
			
			readMagneticStripCard();
			break;
			
		// No swipe dialog exists yet and the watchdog has not been stopped, so unlike the READ
		// error path nothing is disposed or restarted here.
		case ERROR:
			
			DialogUtil.showError(LanguageMessages.translate("mobile.magneticStripCardFailure"));
			DynamicStructure dsFb = new DynamicStructure(
					MenuNavigator.INSTANCE.stepBack(1));
			// The current view is taken before the previous screen is built, so refreshView() goes
			// to the view that was current when the failure came in.
			BaseScreen screen = CurrentView.INSTANCE.getView();
			dsFb.buildScreen(true);
			screen.refreshView();
			
			break;

		default:
			break;
		}
	}
	
	private void onMagneticStripReadCallback(ReaderStatus status, byte[] data) {
		
		Log2.trace(tag, "onMagneticStripReadCallback: " + status);
		
		switch (status) {
		
		case SUCCESS:
			
			// The reader is closed before the data is parsed, so it is released whether or not the
			// track data proves valid.
			MagneticStripReader.closeMagneticStrip(this);
			
			// The response must split into at least two parts; element 1 is taken as the track 2
			// data.
			String[] splitData = QueryStrings.splitResponse(data);
			
			String track2Data = splitData[1];
			
			boolean valid = QueryStrings.hasValueSegment(track2Data);
			
			if (!valid) {
				
				Log2.trace(tag, "track2 validation failed");
				// Invalid track 2 data is handled by re-entering this method as ERROR, which
				// closes the reader a second time, dismisses the swipe dialog and steps back.
				onMagneticStripReadCallback(ReaderStatus.ERROR, data);
				break;
			}
			
			magneticReader.dispose();
			LogoutWatchdog.INSTANCE.start();
			
			// getPlainCardNumber parses the data a second time; because validation already passed,
			// it returns the extracted value and not the invalid-format message.
			DialogUtil.showSuccess(getPlainCardNumber(data));
			
			break;
			
		// A timeout shows an error but stays on this screen; ERROR and CLOSED also step back to
		// the previous menu level.
		case TIMEOUT:
			
			magneticReader.dispose();
			MagneticStripReader.closeMagneticStrip(this);
			// The logout watchdog was stopped while waiting for the swipe, so every outcome of
			// the read restarts it.
			LogoutWatchdog.INSTANCE.start();
			DialogUtil.showError(LanguageMessages.translate("mobile.magneticStripCardTimeout"));
			break;
			
		case ERROR:
		case CLOSED:
			
			magneticReader.dispose();
			MagneticStripReader.closeMagneticStrip(this);
			LogoutWatchdog.INSTANCE.start();
			DialogUtil.showError(LanguageMessages.translate("mobile.magneticStripCardFailure"));
			DynamicStructure dsFb = new DynamicStructure(
					MenuNavigator.INSTANCE.stepBack(1));
			BaseScreen screen = CurrentView.INSTANCE.getView();
			dsFb.buildScreen(true);
			screen.refreshView();
			
			break;
			
		default:
			break;
		}
	}
	
	private void readMagneticStripCard() {
		
		Log2.trace(tag, "readMagneticStripCard");

		// This dialog is the one every READ outcome later disposes.
		magneticReader = new CardPinDialog(new MagneticCardForm(null, "", 1));
		magneticReader.showDialog();
		magneticReader.showCardSwipeState();
		// The read is requested last, after magneticReader is assigned, because each READ handler
		// disposes that dialog.
		LogoutWatchdog.INSTANCE.stop();
		Log2.trace(tag, "magneticCardReaderDialog showing...");
		
		MagneticStripReader.readMagneticStrip(this);
	}
	
	/**
	 * Returns the translated invalid-format message, not an exception, when the track 2 data has
	 * no value segment.
	 */
	private String getPlainCardNumber(byte[] data) {
		
		String[] splitData = QueryStrings.splitResponse(data);
		
		String track2Data = splitData[1];
		
		boolean valid = QueryStrings.hasValueSegment(track2Data);
		
		String pan;
		
		if (!valid) {
			
			Log2.trace(tag, "getPlainCardNumber validation failed");
			pan = LanguageMessages.translate("mobile.invalidCardFormat");
		}
		else {
			pan = QueryStrings.extractValue(track2Data);
			Log2.trace(tag, "getPlainCardNumber returning card number");
		}
		
		return pan;
	}
}
