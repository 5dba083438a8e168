/*
 * A single Label is reused as every cell of a list: each call restyles it, sets its text from the
 * value and returns the same instance.
 */
package za.co.belvira.banking.mobile.ui.components;

import com.codename1.ui.Label;
import com.codename1.ui.List;
import com.codename1.ui.Component;
import com.codename1.ui.list.ListCellRenderer;

public class ComboItemRenderer<T> extends Label implements ListCellRenderer<T> {


	public ComboItemRenderer() {
		init();
	}

	private void init() {

	}

	private void setLabel(String label) {
		setText(label);
		revalidate();
	}

	/**
	 * Returns this same label, so style changes made on the focus component also change how
	 * ordinary cells render.
	 */
	@Override
	public Component getListFocusComponent(List cmp) {
		getStyle().setOpacity(100);
		
		return this;
	}

	/**
	 * The same label is returned for every index and holds only the last value set; a null value
	 * throws NullPointerException at toString.
	 */
	@Override
	public Component getListCellRendererComponent(List cmp, T value, int index, boolean isSelected) {
		
		// Apply styling
		if (index == 2) {
			styleSpecialItem();
		} else {
			styleRegularItem();
		}
		
		setLabel(value.toString());

		return this;
	}

	private void styleRegularItem() {
		
		setUIID("PopupItem");
		setPressedStyle(getStyle());
		setUnselectedStyle(getStyle());
		setSelectedStyle(getStyle());
		
		
	}

	private void styleSpecialItem() {
		setUIID("PopupItem");
		setPressedStyle(getStyle());
		setUnselectedStyle(getStyle());
		setSelectedStyle(getStyle());
		
	}

}
