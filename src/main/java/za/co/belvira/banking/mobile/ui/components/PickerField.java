package za.co.belvira.banking.mobile.ui.components;

import com.codename1.r.d_2;
import com.codename1.r.i_2;
import com.codename1.r.k_2;
import com.codename1.r.m;
import com.codename1.r.b.b_2;
import com.codename1.r.e.f;

import za.co.belvira.banking.mobile.ui.util.ImageUtil;
import za.co.belvira.banking.mobile.ui.util.ScreenLayout;

/**
 * Row holding a picker list in the center and a drop-down arrow button on the east edge; the whole
 * row takes the "CustomTextField" style.
 */
public class PickerField<T> extends m {
    protected ComboBoxWidget<T> list;
    protected d_2 arrowButton;
    protected int iconSize = 50;

    public PickerField() {
        initLayout();
    }

    private void initLayout() {
        a(b());
        list = createList();
        arrowButton = createArrowButton();

        a((Object) "Center", (k_2) list);
        a((Object) "East", (k_2) arrowButton);
        // Side margins are one twelfth of the screen width, so the inset grows with the device: a
        // 720 pixel wide screen gets 60 on each side.
        O().b(0, 20);
        O().b(1, ScreenLayout.getScreenSize().a() / 12);
        O().b(3, ScreenLayout.getScreenSize().a() / 12);
        O().b(2, 0);
        // Focus is handed to the inner list, so the row itself is kept out of the focus cycle.
        E(false);
        k(list);
    }

    protected d_2 createArrowButton() {
        d_2 arrowButton = new d_2();
        arrowButton.e(loadIcon("arrowDown.png", null));
        arrowButton.a_("androidForm");

        arrowButton.a(new b_2() {
            @Override
            public void a(com.codename1.r.b.a_2 evt) {
                // Tapping the arrow reopens the list's popup, so the arrow and the list open the
                // same chooser.
                list.refreshPopup();
            }
        });

        return arrowButton;
    }

    com.codename1.r.x loadIcon(String iconName, Integer sizeInPixels) {
        // A null name falls back to "blank.png", so the loader is never given a null path.
        if (iconName == null) iconName = "blank.png";

        com.codename1.r.x icon = ImageUtil.loadImage(PickerField.class, iconName);

        // A null size means the field-wide iconSize, 50 by default, and the icon is fitted to a
        // square of that size.
        int sizeToUse = (sizeInPixels == null) ? iconSize : sizeInPixels;

        return ImageUtil.fitImage(icon, new com.codename1.r.c.a_2(sizeToUse, sizeToUse));
    }

    protected ComboBoxWidget createList() {
        ComboBoxWidget<T> list = new ComboBoxWidget<>();
        list.a_("androidFormLeft");

        return list;
    }

    public T getSelectedItem() {
        return list.E();
    }

    public void addItem(T item) {
        list.c(item);
    }

    public void removeItem(T item) {
        list.c(item);
    }

    public void setSelectedItem(Object item) {
        list.a(item);
    }

    public i_2<T> getDisplayComponent() {
        return list;
    }

    public void setSelectedIndex(int index) {
        list.F().b(index);
    }

    public T getItemAt(int index) {
        return list.F().a(index);
    }

    public int getItemCount() {
        return list.C();
    }

    public void setText(String text) {
        list.b(text);
    }

    public String getHint() {
        return list.bI();
    }

    public void addActionListener(b_2 listener) {
        list.a(listener);
    }

    @Override
    public String aj() {
        return "CustomTextField";
    }

    @Override
    public f b() {
        com.codename1.r.e.a_2 flowLayout = new com.codename1.r.e.a_2();

        flowLayout.a(2);

        return flowLayout;
    }

    @Override
    protected com.codename1.r.c.a_2 g() {
        // Preferred size is full screen width and the "androidFormLeft" style height plus 30
        // pixels.
        return new com.codename1.r.c.a_2(ScreenLayout.getScreenSize().a(), ScreenLayout.getStyleHeight("androidFormLeft") + 30);
    }

    public i_2<T> getModel() {
        return list;
    }

    public int getSelectedIndex() {
        return list.F().a();
    }
}
