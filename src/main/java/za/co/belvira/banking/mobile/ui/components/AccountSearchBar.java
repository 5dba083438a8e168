/*
 * Builds a one-row search bar for CountryPickerForm, with a back button on the west, a styled text
 * field in the centre and a search button on the east of a BorderLayout. Every edit to the field
 * makes the presenter rebuild its country list and redraw. The back button starts a worker thread.
 * That thread hides the keyboard, waits one second and clears the app's ready flag when the app is
 * active. It then queues, on the UI thread, a refresh of the views and re-enables editing on the
 * form returned by the presenter's returnToCaller.
 */
package za.co.belvira.banking.mobile.ui.components;

import com.codename1.ui.TextField;
import com.codename1.ui.Button;
import com.codename1.ui.Container;
import com.codename1.ui.Display;
import com.codename1.ui.Image;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import com.codename1.ui.events.DataChangedListener;
import com.codename1.ui.layouts.BorderLayout;
import za.co.belvira.banking.mobile.singleton.AppState;
import za.co.belvira.banking.mobile.singleton.CurrentView;
import za.co.belvira.banking.mobile.screens.CountryPickerForm;
import za.co.belvira.banking.mobile.ui.util.ImageUtil;
import za.co.belvira.log.Log2;

/**
 * Search bar with a back button, a text field and a search button.
 */
public class AccountSearchBar extends Container {
	/**
	 * Created in createTextField during construction, so the accessors below see a field once the
	 * constructor has returned.
	 */
	private TextField textField;

	private static final String logTag = AccountSearchBar.class.getSimpleName();

	private CountryPickerForm presenter;

	/**
	 * buildLayout runs before presenter is assigned; this works because presenter is read only
	 * inside listeners, which fire after construction.
	 */
	public AccountSearchBar(CountryPickerForm presenter) {
		buildLayout();
		this.presenter = presenter;
	}

	private void buildLayout() {
		// Set the layout
		BorderLayout layout = new BorderLayout();
		setLayout(layout);

		createBackButton();
		createTextField();
		createSearchButton();

		layout.setCenterBehavior(2);
	}

	private void createTextField() {
		textField = new TextField();
		Container textFieldContainer = new Container(new BorderLayout());
		textFieldContainer.setUIID("CustomTextField");

		// Style input field
		textField.setUIID("androidFormLeft");
		// Style.setPadding takes top, bottom, left, right, so only the left side gets 5; it is set
		// on all four styles so the text does not shift when the field gains focus or is pressed.
		textField.getStyle().setPadding(0, 0, 5, 0);
		textField.getSelectedStyle().setPadding(0, 0, 5, 0);
		textField.getUnselectedStyle().setPadding(0, 0, 5, 0);
		textField.getPressedStyle().setPadding(0, 0, 5, 0);

		textField.addDataChangeListener(createTextListener());
		textFieldContainer.addComponent("Center", textField);

		this.addComponent("Center", textFieldContainer);
	}

	private void createSearchButton() {
		Image img = ImageUtil.loadImage(ProfileSearchBar.class, "search.png");
		Image icon = ImageUtil.scaleToScreenHeight(img, 0.05f);

		Button searchButton = new Button();
		searchButton.setUIID("androidForm");
		searchButton.setIcon(icon);
		// Button width is the icon width plus twice the button's gap.
		searchButton.setPreferredW(icon.getWidth() + searchButton.getGap() * 2);
		searchButton.setIcon(icon);
		searchButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {

			}
		});

		addComponent("East", searchButton);
	}

	private void createBackButton() {
		Image img = ImageUtil.loadImage(ProfileSearchBar.class, "back.png");
		Image icon = ImageUtil.scaleToScreenHeight(img, 0.05f);
		Button backButton = new Button();
		backButton.setUIID("androidForm");
		backButton.setIcon(icon);
		backButton.setPreferredW(icon.getWidth() + backButton.getGap() * 2);
		backButton.setIcon(icon);
		backButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// Runs on its own thread, so the pause in onBack does not freeze the screen.
				new Thread(new Runnable() {
					public void run() {
						onBack();
					}
				}).start();
			}
		});

		addComponent("West", backButton);
	}

	private void onBack() {
		Display.getInstance().setShowVirtualKeyboard(false);

		try {
			// Blocks the calling thread, not the UI thread, for one second before the view is
			// refreshed.
			Thread.sleep(1000);
		} catch (Exception e) {
			// An interrupted sleep is logged and the back flow carries on with a shorter pause.
			Log2.logError(logTag, e, "Thread unable to sleep");
		}
		
		if (AppState.INSTANCE.isActive())
			AppState.INSTANCE.setReady(false);

		// UI work goes through callSerially because onBack runs on a worker thread; inside, this
		// bar is laid out first, then the current view is refreshed, then the caller's form is
		// made editable again.
		Display.getInstance().callSerially(new Runnable() {
			public void run() {
				refreshView();

				CurrentView.INSTANCE.getView().refreshView();
				presenter.returnToCaller().setEditable(true);
			}
		});

	}

	private DataChangedListener createTextListener() {
		return new DataChangedListener() {
			@Override
			public void dataChanged(int charsEntered, int keyCode) {
				// Fires on each change to the field's text, so the country list is rebuilt per
				// keystroke before the presenter is laid out and repainted.
				presenter.buildCountryList();
				presenter.revalidate();				
				presenter.repaint();
			};
		};
	}

	public void refreshView() {
		layoutContainer();
	}

	public void setFieldText(String text) {
		textField.setText(text);
	}

	public String getFieldText() {
		return textField.getText();
	}

	public TextField getTextField() {
		return textField;
	}

}
