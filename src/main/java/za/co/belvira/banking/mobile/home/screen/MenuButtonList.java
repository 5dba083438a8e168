/*
 * Fills a horizontally scrollable container with one menu button component per item of the
 * parent's menu, in list order. Each button receives the item's value as its text, the item
 * itself, the parent and the number 3, and each addition is traced to the log.
 */
package za.co.belvira.banking.mobile.home.screen;

import com.codename1.ui.Container;
import com.codename1.ui.layouts.BoxLayout;

import java.util.List;

import za.co.belvira.banking.mobile.model.MenuItem;
import za.co.belvira.banking.mobile.screens.DynamicStructure;
import za.co.belvira.log.Log2;

public class MenuButtonList extends Container {
	private static final String TAG = MenuForm.class.getSimpleName();

	private DynamicStructure parent;

	public MenuButtonList(String title, DynamicStructure parent) {
		this.parent = parent;
		buildButtons();
	}

	private void buildButtons() {
		setScrollableX(true);

		setLayout(new BoxLayout(2));

		List buttons = parent.getMenu().getItems();

		for (int i = 0; i < buttons.size(); i++) {
			za.co.belvira.banking.mobile.ui.components.MenuItem menuButton = new za.co.belvira.banking.mobile.ui.components.MenuItem(((MenuItem) buttons.get(i)).getValue(),
					(MenuItem) buttons.get(i), parent, 3);

			Log2.trace(TAG, "adding menu button item: ", menuButton);
			addComponent(menuButton);
		}
	}
}
