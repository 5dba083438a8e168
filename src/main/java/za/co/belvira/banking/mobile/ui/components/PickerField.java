/*
 * Builds a full-width picker row from a ComboBoxWidget of T in the centre and an arrow button on
 * the east side, inside a border layout. initLayout creates the list before the arrow button, and
 * makes the list the lead component so the whole row acts through it. Most public methods pass
 * straight through to the list or its model. The preferred size comes from screen width and style
 * height, not from the items.
 */
package za.co.belvira.banking.mobile.ui.components;

import com.codename1.ui.Button;
import com.codename1.ui.ComboBox;
import com.codename1.ui.Container;
import com.codename1.ui.Image;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import com.codename1.ui.geom.Dimension;
import com.codename1.ui.layouts.BorderLayout;
import com.codename1.ui.layouts.Layout;

import za.co.belvira.banking.mobile.ui.util.ImageUtil;
import za.co.belvira.banking.mobile.ui.util.ScreenLayout;

public class PickerField<T> extends Container {
    protected ComboBoxWidget<T> list;
    protected Button arrowButton;
    /**
     * Default edge length for icons from loadIcon when no size is given. Field initializers run
     * before the constructor body, so it is already 50 when initLayout builds the arrow.
     */
    protected int iconSize = 50;

    public PickerField() {
        initLayout();
    }

    private void initLayout() {
        setLayout(getLayout());
        // The list must exist before setLeadComponent(list). The arrow's listener also reads this
        // field when clicked.
        list = createList();
        arrowButton = createArrowButton();

        addComponent("Center", list);
        addComponent("East", arrowButton);
        getAllStyles().setPadding(0, 20);
        // Codename One numbers the sides 0 top, 1 left, 2 bottom, 3 right. Left and right each get
        // a twelfth of the screen width, so a 720-wide screen gives 60 each.
        getAllStyles().setPadding(1, ScreenLayout.getScreenSize().getWidth() / 12);
        getAllStyles().setPadding(3, ScreenLayout.getScreenSize().getWidth() / 12);
        getAllStyles().setPadding(2, 0);
        setScrollableY(false);
        setLeadComponent(list);
    }

    protected Button createArrowButton() {
        Button arrowButton = new Button();
        arrowButton.setIcon(loadIcon("arrowDown.png", null));
        arrowButton.setUIID("androidForm");

        arrowButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                // A click on the arrow is passed to the list's refreshPopup and is not handled
                // here.
                list.refreshPopup();
            }
        });

        return arrowButton;
    }

    Image loadIcon(String iconName, Integer sizeInPixels) {
        if (iconName == null) iconName = "blank.png";

        Image icon = ImageUtil.loadImage(PickerField.class, iconName);

        // When no size is passed, iconSize is used, so the default gives a 50 by 50 box for
        // fitImage.
        int sizeToUse = (sizeInPixels == null) ? iconSize : sizeInPixels;

        return ImageUtil.fitImage(icon, new Dimension(sizeToUse, sizeToUse));
    }

    protected ComboBoxWidget createList() {
        ComboBoxWidget<T> list = new ComboBoxWidget<>();
        list.setUIID("androidFormLeft");

        return list;
    }

    public T getSelectedItem() {
        return list.getSelectedItem();
    }

    public void addItem(T item) {
        list.addItem(item);
    }

    public void removeItem(T item) {
        list.addItem(item);
    }

    public void setSelectedItem(Object item) {
        list.setSelectedItem(item);
    }

    public ComboBox<T> getDisplayComponent() {
        return list;
    }

    /**
     * The index goes straight to the model and is not range-checked here.
     */
    public void setSelectedIndex(int index) {
        list.getModel().setSelectedIndex(index);
    }

    public T getItemAt(int index) {
        return list.getModel().getItemAt(index);
    }

    public int getItemCount() {
        return list.getItemCount();
    }

    /**
     * The text becomes the combo box's hint, which getHint returns. It is not added as an item.
     */
    public void setText(String text) {
        list.setHint(text);
    }

    public String getHint() {
        return list.getHint();
    }

    public void addActionListener(ActionListener listener) {
        list.addActionListener(listener);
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

    @Override
    protected Dimension calcPreferredSize() {
        // The width is always the full screen width. The height is the androidFormLeft style
        // height plus 30, so a style height of 60 gives 90.
        return new Dimension(ScreenLayout.getScreenSize().getWidth(), ScreenLayout.getStyleHeight("androidFormLeft") + 30);
    }

    public ComboBox<T> getModel() {
        return list;
    }

    public int getSelectedIndex() {
        return list.getModel().getSelectedIndex();
    }
}
