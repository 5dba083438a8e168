package za.co.belvira.banking.mobile.ui.components;

import com.codename1.r.aq;
import com.codename1.r.d_2;
import com.codename1.r.k_2;
import com.codename1.r.m;
import com.codename1.r.x;

import za.co.belvira.banking.mobile.ui.util.ScreenLayout;

/**
 * SearchInputForm get free text input from the user and supply them via a method for retrieval
 * 
 */
public class SearchInputForm extends m {

  protected aq textField;

  protected d_2 iconButton;

  protected d_2 searchButton;

  protected m leftPanel;

  protected m rightPanel;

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
    a(b());

    a((Object) "West", (k_2) createLeftPanel());
    a((Object) "Center", (k_2) createCenterPanel(labelText));
    a((Object) "East", (k_2) createRightPanel());

    O().b(20, 0, 0, 0);

    // Left and right margins are each one twelfth of the screen size, for example 720 / 12 = 60.
    O().b(1, ScreenLayout.getScreenSize().a() / 12);
    O().b(3, ScreenLayout.getScreenSize().a() / 12);

    E(false);
    // The text field is what receives focus when this component is focused.
    k(textField);
  }

  /**
   * Registers a listener on the button at the left of the text field.
   * 
   * @param fSearchButtonActionListener
   *          listener called when the left button is clicked
   */
  public void addSearchListener(final com.codename1.r.b.b_2 fSearchButtonActionListener) {

    searchButton.a(fSearchButtonActionListener);
  }

  @Override
  protected com.codename1.r.c.a_2 g() {
    // Preferred size is the full screen size by one form-row text height, so every search bar
    // lines up in width.
    return new com.codename1.r.c.a_2(ScreenLayout.getScreenSize().a(), ScreenLayout
        .measureTextHeight("androidFormLeft"));
  }

  /**
   * Create the back text filed button.
   * 
   * @return back text button
   */
  protected d_2 createBackButton() {
    final x icon = ScreenLayout.getIconImage("back.png", "androidFormLeft");
    // The button's preferred size is taken from the icon so the icon fixes the hit area.
    d_2 button = new d_2() {
      @Override
      protected com.codename1.r.c.a_2 g() {
        return new com.codename1.r.c.a_2(icon.j(), icon.k());
      }
    };
    button.e(icon);
    button.a_("androidFormLeft");
    button.O().b(4);
    button.O().b(0, 0, 0, 0);
    button.O().a(0, 0, 0, 0);

    return button;
  }

  /**
   * Create the icon button, normally this is the right side of of text field.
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
    button.bf().a(Integer.parseInt("cccccc", 16));
    button.bf().e(Integer.parseInt("666666", 16));
    button.O().b(4);
    button.O().b(0, 0, 0, 0);
    button.O().a(0, 0, 0, 0);

    return button;
  }

  protected m createRightPanel() {
    iconButton = createIconButton();
    m wrapper = new m(new com.codename1.r.e.a_2());
    wrapper.a((Object) "Center", (k_2) iconButton);
    wrapper.a_("CustomTextField");
    wrapper.j(ScreenLayout.measureTextHeight("androidFormLeft"));

    this.rightPanel = wrapper;
    return wrapper;
  }

  protected m createLeftPanel() {
    // The back button is stored as searchButton, so addSearchListener attaches to the left button.
    searchButton = createBackButton();
    m wrapper = new m(new com.codename1.r.e.a_2());
    wrapper.a((Object) "Center", (k_2) searchButton);
    wrapper.a_("CustomTextField");
    wrapper.j(ScreenLayout.measureTextHeight("androidFormLeft"));
    return wrapper;
  }

  protected m createCenterPanel(String text) {
    this.textField = createTextField(text);

    m wrapper = new m(new com.codename1.r.e.a_2());
    wrapper
        .a((Object) "Center", (k_2) com.codename1.r.e.c.b(new k_2[] { textField }));
    wrapper.a_("CustomTextField");
    wrapper.O().b(3, 5);
    wrapper.O().b(1, 5);
    wrapper.j(ScreenLayout.measureTextHeight("androidFormLeft"));

    // The centre wrapper is stored as leftPanel, and enableSearch and disableSearch toggle it
    // together with the text field.
    this.leftPanel = wrapper;

    return wrapper;
  }

  protected aq createTextField(String text) {
    aq textField = new aq();

    if (text != null) {
      textField.b(text);
    }

    textField.a_("androidFormLeft");
    textField.bf().a(Integer.parseInt("cccccc", 16));
    textField.bf().e(Integer.parseInt("666666", 16));
    textField.e(getTextFieldPadding());

    return textField;
  }

  protected int getTextFieldPadding() {
    return 0;
  }

  public String getText() {
    return textField.r();
  }

  public aq getTextField() {
    return textField;
  }

  public void setText(String text) {
    textField.h(text);
  }

  public String getHint() {
    return textField.bI();
  }

  public void addIconListener(com.codename1.r.b.b_2 listener) {
    iconButton.a(listener);
  }

  public void a(com.codename1.r.b.b_2 listener) {
    addSearchListener(listener);
  }

  public void b(com.codename1.r.b.b_2 listener) {
    addIconListener(listener);
  }

  /**
   * The by() checks make enable and disable no-ops when the state is already set, so the icon and
   * its panel are toggled together.
   */
  public void enableButton() {
    if (!iconButton.by()) {
      iconButton.v(true);
      rightPanel.v(true);
    }
  }

  public void disableButton() {
    if (iconButton.by()) {
      iconButton.v(false);
      rightPanel.v(false);
    }
  }

  public void enableSearch() {
    if (!textField.by()) {
      leftPanel.v(true);
      textField.v(true);
    }
  }

  public void disableSearch() {
    if (textField.by()) {
      // Before disabling, focus is taken from the text field and given to the icon button.
      textField.ch();
      iconButton.bg();
      leftPanel.v(false);
      textField.v(false);
    }
  }

  @Override
  public com.codename1.r.e.f b() {
    com.codename1.r.e.a_2 boxLayout = new com.codename1.r.e.a_2();
    boxLayout.a(2);

    return boxLayout;
  }
}
