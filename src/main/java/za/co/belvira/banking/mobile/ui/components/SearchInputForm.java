package za.co.belvira.banking.mobile.ui.components;

import com.codename1.ui.TextField;
import com.codename1.ui.Button;
import com.codename1.ui.Container;
import com.codename1.ui.Image;
import com.codename1.ui.events.ActionListener;
import com.codename1.ui.geom.Dimension;
import com.codename1.ui.layouts.BorderLayout;
import com.codename1.ui.layouts.FlowLayout;
import com.codename1.ui.layouts.Layout;

import za.co.belvira.banking.mobile.ui.util.ScreenLayout;

/**
 * SearchInputForm get free text input from the user and supply them via a method for retrieval
 * 
 */
public class SearchInputForm extends Container {

  protected TextField textField;

  protected Button iconButton;

  protected Button backButton;

  protected Container centerPanel;

  protected Container rightPanel;

  /**
   * maxLength is not applied to the text field by this class.
   */
  protected int maxLength = 50;

  private String iconName;

  /**
   * Constructor.
   * 
   * @param iconName an icon name.
   * 
   * @param labelText
   *          the field label. Empty string should be come a form hint.
   */
  public SearchInputForm(String labelText, String iconName) {
    //it only hint at the moment
    this.iconName = iconName;
    initLayout(labelText);
  }

  /**
   * Constructor.
   */
  public SearchInputForm() {
    this(null);
  }

  /**
   * Constructor.
   * 
   * @param labelText
   *          the field label
   */
  public SearchInputForm(String labelText) {
    this(labelText, "search.png");
  }

  /**
   * Includes setting up layout properties for this component.
   * 
   * @param labelText
   *          the label text. 
   */
  private void initLayout(String labelText) {
    setLayout(getLayout());

    addComponent("West", createLeftPanel());
    addComponent("Center", createCenterPanel(labelText));
    addComponent("East", createRightPanel());

    getAllStyles().setPadding(20, 0, 0, 0);

    // Left and right margins are each one twelfth of the screen size, for example 720 / 12 = 60.
    getAllStyles().setPadding(1, ScreenLayout.getScreenSize().getWidth() / 12);
    getAllStyles().setPadding(3, ScreenLayout.getScreenSize().getWidth() / 12);

    setScrollableY(false);
    // The text field is what receives focus when this component is focused.
    setLeadComponent(textField);
  }

  /**
   * Registers a listener on the button at the left of the text field.
   * 
   * @param listener
   *          listener called when the left button is clicked
   */
  public void addBackListener(final ActionListener listener) {

    backButton.addActionListener(listener);
  }

  @Override
  protected Dimension calcPreferredSize() {
    // Preferred size is the full screen size by one form-row text height, so every search bar
    // lines up in width.
    return new Dimension(ScreenLayout.getScreenSize().getWidth(), ScreenLayout
        .measureTextHeight("androidFormLeft"));
  }

  /**
   * Create the back text filed button.
   * 
   * @return back text button
   */
  protected Button createBackButton() {
    final Image icon = ScreenLayout.getIconImage("back.png", "androidFormLeft");
    // The button's preferred size is taken from the icon so the icon fixes the hit area.
    Button button = new Button() {
      @Override
      protected Dimension calcPreferredSize() {
        return new Dimension(icon.getWidth(), icon.getHeight());
      }
    };
    button.setIcon(icon);
    button.setUIID("androidFormLeft");
    button.getAllStyles().setBgTransparency(4);
    button.getAllStyles().setPadding(0, 0, 0, 0);
    button.getAllStyles().setMargin(0, 0, 0, 0);

    return button;
  }

  /**
   * Create the icon button, normally this is the right side of of text field.
   * 
   * @return the create icon button
   */
  protected Button createIconButton() {
    final Image icon = ScreenLayout.getIconImage(iconName, "androidFormLeft");
    Button button = new Button() {
      @Override
      protected Dimension calcPreferredSize() {
        return new Dimension(icon.getWidth(), icon.getHeight());
      }
    };
    button.setIcon(icon);
    button.setUIID("androidForm");
    button.getDisabledStyle().setBgColor(Integer.parseInt("cccccc", 16));
    button.getDisabledStyle().setFgColor(Integer.parseInt("666666", 16));
    button.getAllStyles().setBgTransparency(4);
    button.getAllStyles().setPadding(0, 0, 0, 0);
    button.getAllStyles().setMargin(0, 0, 0, 0);

    return button;
  }

  protected Container createRightPanel() {
    iconButton = createIconButton();
    Container wrapper = new Container(new BorderLayout());
    wrapper.addComponent("Center", iconButton);
    wrapper.setUIID("CustomTextField");
    wrapper.setPreferredH(ScreenLayout.measureTextHeight("androidFormLeft"));

    this.rightPanel = wrapper;
    return wrapper;
  }

  protected Container createLeftPanel() {
    // addBackListener attaches to this left button.
    backButton = createBackButton();
    Container wrapper = new Container(new BorderLayout());
    wrapper.addComponent("Center", backButton);
    wrapper.setUIID("CustomTextField");
    wrapper.setPreferredH(ScreenLayout.measureTextHeight("androidFormLeft"));
    return wrapper;
  }

  protected Container createCenterPanel(String text) {
    this.textField = createTextField(text);

    Container wrapper = new Container(new BorderLayout());
    wrapper
        .addComponent("Center", FlowLayout.encloseRight(textField));
    wrapper.setUIID("CustomTextField");
    wrapper.getAllStyles().setPadding(3, 5);
    wrapper.getAllStyles().setPadding(1, 5);
    wrapper.setPreferredH(ScreenLayout.measureTextHeight("androidFormLeft"));

    // enableSearch and disableSearch toggle the centre wrapper together with the text field.
    this.centerPanel = wrapper;

    return wrapper;
  }

  protected TextField createTextField(String text) {
    TextField textField = new TextField();

    if (text != null) {
      textField.setText(text);
    }

    textField.setUIID("androidFormLeft");
    textField.getDisabledStyle().setBgColor(Integer.parseInt("cccccc", 16));
    textField.getDisabledStyle().setFgColor(Integer.parseInt("666666", 16));
    textField.setConstraint(getConstraint());

    return textField;
  }

  protected int getConstraint() {
    return 0;
  }

  public String getText() {
    return textField.getText();
  }

  public TextField getTextField() {
    return textField;
  }

  public void setText(String text) {
    textField.setHint(text);
  }

  public String getHint() {
    return textField.getHint();
  }

  public void addIconListener(ActionListener listener) {
    iconButton.addActionListener(listener);
  }

  /**
   * The isEnabled() checks make enable and disable no-ops when the state is already set, so the icon and
   * its panel are toggled together.
   */
  public void enableButton() {
    if (!iconButton.isEnabled()) {
      iconButton.setEnabled(true);
      rightPanel.setEnabled(true);
    }
  }

  public void disableButton() {
    if (iconButton.isEnabled()) {
      iconButton.setEnabled(false);
      rightPanel.setEnabled(false);
    }
  }

  public void enableSearch() {
    if (!textField.isEnabled()) {
      centerPanel.setEnabled(true);
      textField.setEnabled(true);
    }
  }

  public void disableSearch() {
    if (textField.isEnabled()) {
      // Before disabling, focus is taken from the text field and given to the icon button.
      textField.startEditingAsync();
      iconButton.requestFocus();
      centerPanel.setEnabled(false);
      textField.setEnabled(false);
    }
  }

  @Override
  public Layout getLayout() {
    BorderLayout layout = new BorderLayout();
    layout.setCenterBehavior(2);

    return layout;
  }
}
