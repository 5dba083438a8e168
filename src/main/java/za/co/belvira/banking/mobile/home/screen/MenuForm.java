/*
 * Lays out the parent's menu items as a vertically scrollable grid of icon buttons coloured in a
 * checkerboard. buildMenu derives a cell size from the screen area, then the column and row
 * counts, and installs a TableLayout of that shape. Only then does it call addMenuButtons, which
 * casts getLayout() to TableLayout and so depends on that order. refresh clears the container and
 * rebuilds against the item list reference taken in the constructor.
 */
package za.co.belvira.banking.mobile.home.screen;

import com.codename1.ui.Container;
import com.codename1.ui.Font;
import com.codename1.ui.Image;
import com.codename1.ui.geom.Dimension;
import com.codename1.ui.table.TableLayout;

import java.util.List;

import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.banking.mobile.model.MenuItem;

import za.co.belvira.banking.mobile.screens.DynamicStructure;
import za.co.belvira.banking.mobile.ui.util.ImageUtil;
import za.co.belvira.banking.mobile.ui.util.ScreenLayout;
import za.co.belvira.log.Log2;

public final class MenuForm extends Container {
	private final static String TAG = MenuForm.class.getSimpleName();
	private DynamicStructure parent;
	private List<MenuItem> menuItems;

	public MenuForm(String title, DynamicStructure parent) {
		this.parent = parent;
		this.menuItems = parent.getMenu().getItems();
		buildMenu();
	}

	private void buildMenu() {
		Log2.trace(TAG, "About to get menu items for parent: ", parent, " and menu is: ", parent.getMenu());

		Dimension screenSize = ScreenLayout.getScreenSize();

		// On a 1080x1920 screen, sqrt(1080*1920*0.05) is about 321.99, so cells are 321 pixels,
		// the icon size is 16 and the column count is 1080/337 = 3.
		int menuCellSize = computeCellSize(screenSize);

		int iconSize = iconSize(menuCellSize);

		int numCols = countColumns(screenSize.getWidth(), menuCellSize, iconSize);

		int numRows = countRows(numCols);

		setScrollableY(true);

		setLayout(createLayout(numRows, numCols));

		addMenuButtons(menuCellSize, numCols);
	}

	private void addMenuButtons(int menuButtonSize, int numCols) {
		boolean colourFlag = true, rowEvenOdd = false;

		TableLayout.Constraint constraint = styleLayout((TableLayout) getLayout(), numCols);

		for (int i = 0; i < menuItems.size(); i++) {
			za.co.belvira.banking.mobile.ui.components.MenuItem menuButton = createMenuButton(menuButtonSize, menuItems.get(i));

			int colour = pickColour(colourFlag, rowEvenOdd);

			// At the end of a row colourFlag stays the same. With an odd column count the row
			// parity flips, so the next row starts with the other colour; with an even count the
			// row already ended on it. This gives a checkerboard; for example, with 2 columns the
			// rows alternate 1,2 and then 2,1.
			if ((i + 1) % numCols == 0) {
				if (numCols % 2 != 0)
					rowEvenOdd = !rowEvenOdd;
			} else {
				colourFlag = !colourFlag;
			}

			String iconName = menuItems.get(i).getLabel() + ".png";

			menuButton.getPressedStyle().setBgColor(colour);
			// The unselected style becomes the same object as the pressed style, so both show this
			// background colour.
			menuButton.setUnselectedStyle(menuButton.getPressedStyle());

			Image icon = ImageUtil.loadImage(MenuForm.class, iconName);
			if (icon == null) {
				icon = ImageUtil.loadImage(MenuForm.class, "default.png");
			}
			Image scaledMenuButtonImage = ImageUtil.scaleToScreenHeight(icon, 0.15F);

			menuButton.setIcon(scaledMenuButtonImage);
			// Height and width are then both replaced by the scaled icon's height plus 50, so
			// buttons end up square and sized by the icon rather than by the cell.
			menuButton.setPreferredSize(new Dimension(menuButtonSize + 50, menuButtonSize + 50));
			menuButton.setPreferredH(scaledMenuButtonImage.getHeight() + 50);
			menuButton.setPreferredW(scaledMenuButtonImage.getHeight() + 50);

			Log2.trace(TAG, "adding menu button item: ", menuButton);

			addComponent(constraint, menuButton);
		}
		revalidate();

		repaint();
	}

	private int pickColour(boolean colourFlag, boolean rowEvenOdd) {
		// Both colours are read from Settings and parsed as decimal integers on every call; a
		// non-numeric value throws NumberFormatException.
		int colour1 = Integer.parseInt(Settings.INSTANCE.getString("COLOUR_1"));
		int colour2 = Integer.parseInt(Settings.INSTANCE.getString("COLOUR_2"));

		int colour = colour1;

		// Without row inversion, colourFlag true gives COLOUR_1 and false gives COLOUR_2;
		// rowEvenOdd swaps the two.
		if (rowEvenOdd) {
			if (!colourFlag)
				colour = colour1;
			else
				colour = colour2;
		} else {
			if (!colourFlag)
				colour = colour2;
			else
				colour = colour1;
		}

		return colour;
	}

	private int iconSize(int menuCellSize) {
		return (int) (menuCellSize * 0.05F);
	}

	private int countRows(int numCols) {
		// Rows round up, so 7 items in 3 columns give 2 plus 1 for the remainder, making 3. Fewer
		// items than columns, or none, give 0, which the next line raises to 1. A column count of
		// zero makes this division throw.
		int numRows = menuItems.size() / numCols;

		numRows = (numRows >= 1) && (menuItems.size() % numCols != 0) ? numRows + 1 : numRows;
		numRows = numRows == 0 ? 1 : numRows;

		return numRows;
	}

	private int countColumns(int screenWidth, int menuButtonSize, int iconSize) {
		return screenWidth / (menuButtonSize + iconSize);
	}

	private int computeCellSize(Dimension screenSize) {
		return (int) Math.sqrt(screenSize.getWidth() * screenSize.getHeight() * 0.05000000074505806D);
	}

	private TableLayout createLayout(int numRows, int numCols) {
		return new TableLayout(numRows, numCols);
	}

	private TableLayout.Constraint styleLayout(TableLayout layout, int numCols) {
		TableLayout.Constraint constraint = layout.createConstraint();
		// One constraint serves every button, with integer division giving 33 for 3 columns.
		constraint.heightPercentage(100 / numCols);

		return constraint;
	}

	private za.co.belvira.banking.mobile.ui.components.MenuItem createMenuButton(int menuButtonSize, MenuItem menuItem) {
		za.co.belvira.banking.mobile.ui.components.MenuItem menuButton = new za.co.belvira.banking.mobile.ui.components.MenuItem(menuItem.getValue(), menuItem, parent, 3);
		menuButton.setAlignment(4);
		menuButton.setTextPosition(2);
		menuButton.setUIID("androidFormMenuButtons");

		menuButton.setTickerEnabled(false);
		menuButton.getStyle().setFont(pickFont(menuButtonSize));
		menuButton.getStyle().getFont().getPixelSize();

		return menuButton;
	}

	private Font pickFont(int menuButtonSize) {
		String longest = "";
		int longestLen = 0;

		Font font = Font.createTrueTypeFont("Calibri", "Calibri.ttf");

		for (int i = 0; i < menuItems.size(); i++) {
			int len = menuItems.get(i).getValue().length();

			if (len > longestLen) {
				longestLen = len;
				longest = menuItems.get(i).getValue();
			}
		}

		int fontSize = 0;
		// The size grows by one from 1 while the longest value is narrower than the cell, stopping
		// at the first size that reaches the cell width or at 38. If the loaded font is already
		// wide enough it is returned underived, and an empty menu yields 38. The font is rebuilt
		// for every button.
		while ((font.stringWidth(longest) < menuButtonSize) && (fontSize != 38)) {
			fontSize++;
			font = font.derive(fontSize, 1);
		}

		return font;
	}

	public void refresh() {
		removeAll();
		buildMenu();
	}
}
