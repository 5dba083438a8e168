package za.co.belvira.banking.mobile.ui.components;

import com.codename1.ui.TextField;
import com.codename1.ui.Button;
import com.codename1.ui.Container;
import com.codename1.ui.Image;
import com.codename1.ui.events.DataChangedListener;
import com.codename1.ui.geom.Dimension;
import com.codename1.ui.layouts.BorderLayout;
import com.codename1.ui.layouts.FlowLayout;
import com.codename1.ui.layouts.Layout;

import za.co.belvira.banking.mobile.ui.util.ScreenLayout;

/**
 * AlphanumericInputForm take user text based input, parse them via a method for retrieval
 * 
 */
public class AlphanumericInputForm extends Container {

  protected TextField textField;

  protected Button iconButton;

  protected int maxLength = 50;

  private String iconName;

  /**
   * Constructor.
   * 
   * @param iconName
   *          an icon name.
   * 
   * @param labelText
   *          the field label. Empty string should be come a form hint.
   */
  public AlphanumericInputForm(String labelText, String iconName) {
    //it only hint at the moment
    this.iconName = iconName;
    initLayout(labelText);
  }

  /**
   * Constructor.
   */
  public AlphanumericInputForm() {
    this(null);
  }

  /**
   * Constructor.
   * 
   * @param labelText
   *          the field label
   */
  public AlphanumericInputForm(String labelText) {
    this(labelText, "alphanumeric.png");
  }

  /**
   * Includes setting up layout properties for this component.
   * 
   * @param labelText
   *          the label text.
   */
  private void initLayout(String labelText) {
    setLayout(getLayout());

    // The icon panel built by createRightPanel is placed on the West side, so the icon appears to
    // the left of the field.
    addComponent("Center", FlowLayout.encloseCenter(createCenterPanel(labelText)));
    
    addComponent("West", FlowLayout.encloseCenter(createRightPanel()));

    getAllStyles().setPadding(20, 0, 0, 0);

    // Horizontal margins are each one twelfth of the screen size, the same as the search form.
    getAllStyles().setPadding(1, ScreenLayout.getScreenSize().getWidth() / 12);
    getAllStyles().setPadding(3, ScreenLayout.getScreenSize().getWidth() / 12);

    setScrollableY(false);
    // The text field is what receives focus when this form is focused.
    setLeadComponent(textField);
  }

  public void setLength(int length){
    textField.setMaxSize(length);
  }

  /**
   * Create the icon button shown beside the text field.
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
    button.getAllStyles().setBgTransparency(4);
    button.getAllStyles().setPadding(0, 0, 0, 0);
    button.getAllStyles().setMargin(0, 0, 0, 0);

    return button;
  }

  /**
   * The component shown beside the text field; subclasses may replace the icon button.
   */
  protected Button createInputField() {
    return createIconButton();
  }

  /**
   * The input constraint of the field; 0 accepts any text.
   */
  protected int getConstraint() {
    return 0;
  }

  protected Container createRightPanel() {
    iconButton = createInputField();
    Container wrapper = new Container(new BorderLayout());
    wrapper.addComponent("Center", FlowLayout.encloseCenter(iconButton));
    wrapper.setFocusable(false);

    return wrapper;
  }

  protected Container createCenterPanel(String text) {
    this.textField = createTextField(text);

    Container wrapper = new Container(new BorderLayout());
    wrapper
        .addComponent("Center", FlowLayout.encloseCenter(textField));
    wrapper.setFocusable(false);

    return wrapper;
  }

  @Override
  public void requestFocus() {
    textField.requestFocus();
  }

  protected TextField createTextField(String text) {
    TextField textField = new TextField();

    if (text != null) {
      textField.setText(text);
    }

    textField.setUIID("androidFormLeft");
    textField.setConstraint(getConstraint());

    return textField;
  }

  public String getText() {
    return textField.getText();
  }

  /**
   * Moves focus on to the given field once this field holds maxLength characters.
   */
  public void initLayout(final TextField nextField) {
    textField.addDataChangedListener(new DataChangedListener() {
      @Override
      public void dataChanged(int type, int index) {
        if (textField.getText().length() >= maxLength) {
          nextField.requestFocus();
        }
      }
    });
  }

  public void setText(String s) {
    textField.setText(s);
  }

  public void setHint(String s) {
    // This sets the field's style name rather than a hint, while getHint reads the hint.
    textField.setUIID(s);
  }

  public void setTitle(String s) {
    textField.setHint(s);
  }

  public String getHint() {
    return textField.getHint();
  }

  /**
   * Same effect as setLength; the maxLength field itself is not updated.
   */
  public void setMaxLength(int maxLength) {
    textField.setMaxSize(maxLength);
  }

  @Override
  public String getUIID() {
    return "CustomTextField";
  }

  @Override
  public Layout getLayout() {
    BorderLayout layout = new BorderLayout();
    layout.setCenterBehavior(2);

    return layout;
  }

  public void setEnabled(boolean enabled) {
    textField.setEnabled(enabled);
  }
}
