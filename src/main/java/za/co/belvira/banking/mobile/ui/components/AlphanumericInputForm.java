package za.co.belvira.banking.mobile.ui.components;

import com.codename1.r.aq;
import com.codename1.r.d_2;
import com.codename1.r.k_2;
import com.codename1.r.m;
import com.codename1.r.x;

import za.co.belvira.banking.mobile.ui.util.ScreenLayout;

/**
 * AlphanumericInputForm take user text based input, parse them via a method for retrieval
 * 
 */
public class AlphanumericInputForm extends com.codename1.r.m {

  protected aq textField;

  protected d_2 iconButton;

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
    a(b());

    // The icon panel built by createRightPanel is placed on the West side, so the icon appears to
    // the left of the field.
    a((Object) "Center", (k_2) com.codename1.r.e.c.c(new k_2[] { createCenterPanel(labelText) }));
    
    a((Object) "West", (k_2) com.codename1.r.e.c.c(new k_2[] { createRightPanel() }));

    O().b(20, 0, 0, 0);

    // Horizontal margins are each one twelfth of the screen size, the same as the search form.
    O().b(1, ScreenLayout.getScreenSize().a() / 12);
    O().b(3, ScreenLayout.getScreenSize().a() / 12);

    E(false);
    // The text field is what receives focus when this form is focused.
    k(textField);
  }

  public void setLength(int length){
    textField.u(length);
  }

  /**
   * Create the icon button shown beside the text field.
   * 
   * @return the create icon button
   */
  protected d_2 createIconButton() {
    final x icon = ScreenLayout.getIconImage(iconName, "androidFormLeft");
    d_2 button = new d_2() {
      @Override
      protected com.codename1.r.c.a_2 g() {
        return new com.codename1.r.c.a_2(icon.j(), icon.k());
      }
    };
    button.e(icon);
    button.a_("androidForm");
    button.O().b(4);
    button.O().b(0, 0, 0, 0);
    button.O().a(0, 0, 0, 0);

    return button;
  }

  /**
   * The component shown beside the text field; subclasses may replace the icon button.
   */
  protected d_2 createInputField() {
    return createIconButton();
  }

  /**
   * The input constraint of the field; 0 accepts any text.
   */
  protected int getConstraint() {
    return 0;
  }

  protected m createRightPanel() {
    iconButton = createInputField();
    m wrapper = new m(new com.codename1.r.e.a_2());
    wrapper.a((Object) "Center", (k_2) com.codename1.r.e.c.c(iconButton));
    wrapper.e(false);

    return wrapper;
  }

  protected m createCenterPanel(String text) {
    this.textField = createTextField(text);

    m wrapper = new m(new com.codename1.r.e.a_2());
    wrapper
        .a((Object) "Center", (k_2) com.codename1.r.e.c.c(textField));
    wrapper.e(false);

    return wrapper;
  }

  @Override
  public void bg() {
    textField.bg();
  }

  protected aq createTextField(String text) {
    aq textField = new aq();

    if (text != null) {
      textField.b(text);
    }

    textField.a_("androidFormLeft");
    textField.e(getConstraint());

    return textField;
  }

  public String getText() {
    return textField.r();
  }

  public String ca() {
    return getText();
  }

  public void h(String s) {
    setText(s);
  }

  public void j(String s) {
    setTitle(s);
  }

  public void x(int maxLength) {
    setMaxLength(maxLength);
  }

  public void a(Integer maxLength) {
    setMaxLength(maxLength);
  }

  /**
   * Moves focus on to the given field once this field holds maxLength characters.
   */
  public void initLayout(final aq nextField) {
    textField.a(new com.codename1.r.b.d() {
      @Override
      public void a(int type, int index) {
        if (textField.r().length() >= maxLength) {
          nextField.bg();
        }
      }
    });
  }

  public void setText(String s) {
    textField.b(s);
  }

  public void setHint(String s) {
    // This sets the field's style name rather than a hint, while getHint reads the hint.
    textField.a_(s);
  }

  public void setTitle(String s) {
    textField.h(s);
  }

  public String getHint() {
    return textField.bI();
  }

  /**
   * Same effect as setLength; the maxLength field itself is not updated.
   */
  public void setMaxLength(int maxLength) {
    textField.u(maxLength);
  }

  @Override
  public String aj() {
    return "CustomTextField";
  }

  @Override
  public com.codename1.r.e.f b() {
    com.codename1.r.e.a_2 boxLayout = new com.codename1.r.e.a_2();
    boxLayout.a(2);

    return boxLayout;
  }

  public void setEnabled(boolean enabled) {
    textField.v(enabled);
  }
}
