package za.co.belvira.banking.mobile.ui.components;

import com.codename1.ui.TextField;
import com.codename1.ui.Button;
import com.codename1.ui.Container;
import com.codename1.ui.Image;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import com.codename1.ui.layouts.BorderLayout;

import java.util.List;

import za.co.belvira.banking.mobile.MobileApp;
import za.co.belvira.banking.mobile.api.MagneticStripReader;
import za.co.belvira.banking.mobile.logout.LogoutWatchdog;
import za.co.belvira.banking.mobile.singleton.CurrentView;
import za.co.belvira.banking.mobile.singleton.MenuNavigator;
import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.ui.callback.Callback;
import za.co.belvira.banking.mobile.overlay.CardPinDialog;
import za.co.belvira.banking.mobile.screens.DynamicStructure;
import za.co.belvira.banking.mobile.screens.FormScreen;
import za.co.belvira.banking.mobile.screens.base.BaseScreen;
import za.co.belvira.banking.mobile.ui.util.DialogUtil;
import za.co.belvira.banking.mobile.ui.util.ImageUtil;
import za.co.belvira.banking.mobile.ui.util.ScreenLayout;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.codec.pin.PinBlockEncryptor;
import za.co.belvira.codec.query.QueryStrings;
import za.co.belvira.log.Log2;
import za.co.belvira.card.reader.ReadCallback;
import za.co.belvira.card.reader.ReaderStatus;
import za.co.belvira.card.CardReaderAction;
import za.co.belvira.card.CardSource;

/**
 * MagneticCardForm handles the magnetic strip interactions.
 * 
 */
public class MagneticCardForm extends Container implements ReadCallback {

  private static final String TAG = MagneticCardForm.class.getSimpleName();

  /**
   * Keys for the encrypted PINs in entry order; getPinString supports at most three entries before
   * indexing past this array.
   */
  private static final String[] CSEC_KEYS = { "CSEC", "CSEC1", "CSEC2" };

  private List<CardSource> cardReaders;

  private boolean readersAvailable;

  protected int procedureType;

  private Button cardButton;

  private Button cardField;

  private CardPinDialog magneticReader;

  private byte[] track2Data;

  private String[] pinValues;

  private final Callback callback;

  /**
   * Constructor.
   * 
   * @param callback
   *          Called when the procedure has been completed.
   * @param startButtonTitle
   *          Text to display when no card reader is available.
   */
  public MagneticCardForm(final Callback callback, final String startButtonTitle, int procedureType) {
    Log2.trace(TAG, "constructor entered: " + procedureType);
    this.callback = callback;
    this.procedureType = procedureType;

    populateReaders();

    setLayout(new BorderLayout());
    // Both side margins get a twelfth of the display width, for example 60 gives 60 / 2 / 6 =
    // 5.
    getStyle().setMargin(1, MobileApp.getDisplayWidth() / 2 / 6);
    getStyle().setMargin(3, MobileApp.getDisplayWidth() / 2 / 6);

    // With no readers, cardButton and cardField stay null, so the card panel and button methods
    // must not be reached.
    if (!readersAvailable) {
      // No card readers - show an empty panel with 'not supported' text in text field.
      String message = startButtonTitle;
      if (message == null || message.trim().length() == 0) {
        message = LanguageMessages.translate("mobile.notSupported");
      }
      addComponent("Center", createTextPanel(message));
    } else {
      // Card readers available - create a card-icon/button to start the procedure
      cardField = new Button();
      Image cardIcon = ImageUtil.scaleToScreenHeight(ImageUtil.loadImage(FormScreen.class, "card.png"), 0.05f);

      cardButton = new Button(LanguageMessages.translate("mobile.startCardProcedure"));
      cardButton.setUIID("SubmitButton");
      cardButton.setIcon(cardIcon);
      cardButton.getAllStyles().setBgColor(Settings.INSTANCE.getInteger("COLOUR_1").intValue());
      cardButton.addActionListener(createCardListener());
      cardButton.getAllStyles().setPadding(20, 0, 0, 0);

      addComponent("Center", cardButton);

    }
  }

  /**
   * Sets up the card reader types available for reading.
   */
  private void populateReaders() {
    Log2.trace(TAG, "populateReaders");
    cardReaders = MagneticStripReader.getMagneticStripTypes();
    readersAvailable = cardReaders.size() != 0;
  }

  /**
   * Runs the appropriate card-read procedure.
   */
  private void initiateCardProcedure() {
    Log2.trace(TAG, "initiateCardProcedure");

    // Only magnetic-strip sources start a procedure; other source types are skipped.
    for (CardSource source : cardReaders) {
      switch (source) {
        case MAGNETIC_STRIP:
          initMagneticCard();
          break;
      }
    }
  }

  /**
   * Magnetic card procedure.
   */
  private void initMagneticCard() {
    Log2.trace(TAG, "initMagneticCard");
    MagneticStripReader.startMagneticStrip(this);
  }

  /**
   * Shows the card dialog and starts reading the magnetic strip.
   */
  private void readMagneticStripCard() {
    Log2.trace(TAG, "readMagneticStripCard");
    magneticReader = new CardPinDialog(this);
    magneticReader.showDialog();
    magneticReader.showCardSwipeState();
    // The logout watchdog is paused while the card dialog is open and is restarted on PIN entry,
    // cancel, timeout or a failed read.
    LogoutWatchdog.INSTANCE.stop();
    
    Log2.trace(TAG, "magneticCardReaderDialog showing...");
    MagneticStripReader.readMagneticStrip(this);
  }

  /**
   * Callback from the CardPinDialog when the pin has been input.
   * 
   * @param entries
   *          Entered PIN values.
   */
  public void pinEntered(final String... entries) {
    Log2.trace(TAG, "pinEntered");

    // PINs are encrypted against the plain card number from track 2; without valid track data
    // pinValues stays null, so getPinString returns null.
    if (QueryStrings.isValidResponse(track2Data)) {
      // Encrypt the PIN(s)
      String cardNumber = getPlainCardNumber();
      pinValues = new String[entries.length];

      for (int i = 0; i < entries.length; i++) {
        String pinValue = entries[i];
        String encryptedPin = PinBlockEncryptor.encryptPin(pinValue, cardNumber);
        pinValues[i] = encryptedPin;
      }
    } else {
      pinValues = null;
    }
    
    // The start button is replaced by the masked card panel before the dialog closes and the
    // callback fires.
    removeAll();
    addComponent("Center", createCardPanel());
    magneticReader.dispose();

    //reset the logout watchdog.
    LogoutWatchdog.INSTANCE.start();
    
    if (callback != null) {
      callback.onDone();
    }
  }

  /**
   * Callback from the CardPinDialog when the dialog has been cancelled.
   */
  public void procedureCancelled() {
    Log2.trace(TAG, "procedureCancelled");
    LogoutWatchdog.INSTANCE.start();
    MagneticStripReader.closeMagneticStrip(this);
  }

  /**
   * Generates the card-display panel.
   * 
   * @return Magnetic card-display panel.
   */
  public Container createCardPanel() {
    Image cardIcon = ImageUtil.scaleToScreenHeight(ImageUtil.loadImage(FormScreen.class, "cardIcon.png"), 0.05f);
    //apply custom card-field styling
    if (cardField.getParent() != null) {
      cardField.getParent().removeComponent(cardField);
    }
    cardField.setUIID("androidForm");
    cardField.setIcon(cardIcon);

    TextField textField = new TextField(getMaskedCardNumber());
    textField.setUIID("Field");
    Container cardWrapper = new Container();
    BorderLayout layout = new BorderLayout();
    cardWrapper.setLayout(layout);
    cardWrapper.addComponent("Center", textField);
    cardWrapper.addComponent("West", cardField);
    cardWrapper.setUIID("CustomTextField");

    layout.setCenterBehavior(2);
    //make the card-field un-editable
    textField.setEnabled(false);
    cardWrapper.getStyle().setPadding(20, 0, 0, 0);

    return cardWrapper;
  }

  /**
   * Generates a card-icon panel showing the given text.
   * 
   * @return Card-icon panel with the text.
   */
  public Container createTextPanel(String text) {
    Image cardIcon = ImageUtil.scaleToScreenHeight(ScreenLayout.loadOrDefaultImage(FormScreen.class, "card.png"), 0.05f);
    //apply custom card-field styling
    Button cardIconField = new Button();
    cardIconField.setUIID("androidForm");
    cardIconField.setIcon(cardIcon);

    TextField textField = new TextField();
    textField.setUIID("Field");
    textField.setHint(text);
    Container cardWrapper = new Container();
    BorderLayout layout = new BorderLayout();
    cardWrapper.setLayout(layout);
    cardWrapper.addComponent("Center", textField);
    cardWrapper.addComponent("West", cardIconField);
    cardWrapper.setUIID("CustomTextField");

    layout.setCenterBehavior(2);
    cardWrapper.getStyle().setPadding(20, 0, 0, 0);

    return cardWrapper;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onResult(CardSource source, CardReaderAction action, ReaderStatus status, byte[] config) {
    Log2.trace(TAG, "onCardCallback: " + source);
    switch (source) {
      case MAGNETIC_STRIP:
        onMagneticStripCallback(action, status, config);
        break;
    }
  }

  /**
   * Handles magnetic-strip interactions.
   * 
   * @param status
   *          Status of the callback.
   * @param action
   *          The action to take.
   * @param config
   *          Any extra data to return (such as card-number).
   */
  private void onMagneticStripCallback(CardReaderAction action, ReaderStatus status, byte[] config) {
    Log2.trace(TAG, "onMagneticStripCallback: " + action);
    switch (action) {
      case INITIALISE:
        onMagneticStripInitialiseCallback(status, config);
        break;
      case READ:
        onMagneticStripReadCallback(status, config);
        break;
    }
  }

  /**
   * Handles magnetic-strip interactions.
   * 
   * @param status
   *          Status of the callback.
   * @param config
   *          Any extra data to return (such as card-number).
   */
  private void onMagneticStripInitialiseCallback(ReaderStatus status, byte[] config) {
    Log2.trace(TAG, "onMagneticStripInitialiseCallback: " + status);
    switch (status) {
      case SUCCESS:
        readMagneticStripCard();

        break;
      case ERROR:
        //display message and return to payment screen.
        DialogUtil.showError(LanguageMessages.translate("mobile.magneticStripCardFailure"));

        // Steps the menu back one level and rebuilds that screen before closing the current view.
        String menuId = MenuNavigator.INSTANCE.stepBack(1);
        DynamicStructure ds = new DynamicStructure(menuId);
        BaseScreen baseScreen = CurrentView.INSTANCE.getView();
        ds.buildScreen(true);
        baseScreen.dispose();

        break;
    }
  }

  /**
   * Handles magnetic-strip interactions.
   * 
   * @param status
   *          Status of the callback.
   * @param config
   *          Any extra data to return (such as card-number).
   */
  private void onMagneticStripReadCallback(ReaderStatus status, byte[] config) {
    Log2.trace(TAG, "onMagneticStripReadCallback: " + status);
    switch (status) {
      case SUCCESS:
        MagneticStripReader.closeMagneticStrip(this);
        
        String[] parts = QueryStrings.splitResponse(config);

        
        // A track without a value segment is rerouted through the ERROR branch, which closes the
        // reader and steps the menu back one level.
        if (!QueryStrings.hasValueSegment(parts[1])) {
          // bad format
          Log2.trace(TAG, "track2 validation failed");
          onMagneticStripReadCallback(ReaderStatus.ERROR, config);
  
          return;
        }

        // Track data is stored only after validation, and it is what the PIN step and the getters
        // read.
        this.track2Data = config;

        magneticReader.showPinState(new String(config), procedureType);
        break;
      case ERROR:
      case CLOSED:
        magneticReader.dispose();
        MagneticStripReader.closeMagneticStrip(this);

        //reset the logout watchdog.
        LogoutWatchdog.INSTANCE.start();

        //display message and return to payment screen.
        DialogUtil.showError(LanguageMessages.translate("mobile.magneticStripCardFailure"));

        String menuId = MenuNavigator.INSTANCE.stepBack(1);
        DynamicStructure ds = new DynamicStructure(menuId);
        BaseScreen baseScreen = CurrentView.INSTANCE.getView();
        ds.buildScreen(true);
        baseScreen.dispose();

        break;
      // A timeout closes the dialog and reader but leaves the screen in place, so the user can try
      // again.
      case TIMEOUT:
        magneticReader.dispose();
        MagneticStripReader.closeMagneticStrip(this);
        
        //reset the logout watchdog.
        LogoutWatchdog.INSTANCE.start();

        DialogUtil.showError(LanguageMessages.translate("mobile.magneticStripCardTimeout"));

        break;
    }
  }

  private String getPlainCardNumber() {
    String[] parts = QueryStrings.splitResponse(track2Data);
    String result;

    // When the format is invalid, the translated error text is returned in place of a card number,
    // and it is what the PIN gets encrypted with.
    if (!QueryStrings.hasValueSegment(parts[1])) {
      //bad format
      Log2.trace(TAG, "getPlainCardNumber validation failed");
      result = LanguageMessages.translate("mobile.invalidCardFormat");
    } else {
      result = QueryStrings.extractValue(parts[1]);

      Log2.trace(TAG, "getPlainCardNumber returning card number");
    }

    return result;
  }

  private String getMaskedCardNumber() {
    String[] parts = QueryStrings.splitResponse(track2Data);
    String result;

    if (!QueryStrings.hasValueSegment(parts[1])) {
      //bad format
      result = LanguageMessages.translate("mobile.invalidCardFormat");
    } else {
      result = QueryStrings.maskValue(parts[1]);
    }

    return result;
  }

  /**
   * Creates the listener that will respond to this button's events.
   * 
   * @return Card button listener.
   */
  private ActionListener createCardListener() {
    return new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent ae) {
        // The result is always "Success" here, so the button always starts the procedure.
        ServiceResponse response = createSuccessResult();
        if ("Success".equals(response.getType())) {
          initiateCardProcedure();
        } else {
          DialogUtil.showError(response.getContent().toString());
        }
      }
    };
  }

  public String getMaskedValue() {
    // Throws if no card has been read, because track2Data is split without a null check.
    return QueryStrings.maskValue(QueryStrings.splitResponse(track2Data)[1]);
  }

  public String getTrack2Data() {
    if (track2Data == null) {
      return null;
    }
    // Formats the track as a "TR2=<value>" parameter, or returns null before any read.
    return "TR2=" + QueryStrings.extractValue(QueryStrings.splitResponse(track2Data)[1]);
  }

  /**
   * Builds "CSEC=a&CSEC1=b" for two entries; the entries are joined with & and there is no
   * trailing separator.
   */
  public String getPinString() {

    if (pinValues == null) {
      return null;
    } else {
      StringBuilder stringBuilder = new StringBuilder();

      for (int i = 0; i < pinValues.length; i++) {
        stringBuilder.append(CSEC_KEYS[i]);
        stringBuilder.append("=");
        stringBuilder.append(pinValues[i]);
        if (i < pinValues.length - 1) {
          stringBuilder.append("&");
        }
      }
      return stringBuilder.toString();
    }
  }

  public ServiceResponse createSuccessResult() {
    ServiceResponse result = new ServiceResponse();
    result.setType("Success");
    return result;
  }

}
