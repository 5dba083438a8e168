package za.co.belvira.banking.mobile.ui.components;

import com.codename1.r.ab;
import com.codename1.r.ad;
import com.codename1.r.k_2;
import com.codename1.r.f.c;

public class ComboItemRenderer<T> extends ab implements c<T> {


	public ComboItemRenderer() {
		init();
	}

	private void init() {

	}

	private void setLabel(String label) {
		b(label);
		aN();
	}

	@Override
	public k_2 a(ad cmp) {
		// The same renderer instance is returned for every cell, so the styling set here applies
		// to every cell.
		bb().h(100);
		
		return this;
	}

	@Override
	public k_2 a(ad cmp, T value, int index, boolean isSelected) {
		
		// Apply styling
		if (index == 2) {
			styleSpecialItem();
		} else {
			styleRegularItem();
		}
		
		// A null value throws NullPointerException here.
		setLabel(value.toString());

		return this;
	}

	private void styleRegularItem() {
		
		a_("PopupItem");
		b(bb());
		a(bb());
		c(bb());
		
		
	}

	private void styleSpecialItem() {
		a_("PopupItem");
		b(bb());
		a(bb());
		c(bb());
		
	}

}
