package za.co.belvira.banking.mobile.ui.components;

import com.codename1.r.aq;
import com.codename1.r.d_2;
import com.codename1.r.k_2;
import com.codename1.r.m;
import com.codename1.r.p;
import com.codename1.r.x;
import com.codename1.r.b.a_2;
import com.codename1.r.b.b_2;
import za.co.belvira.banking.mobile.singleton.AppState;
import za.co.belvira.banking.mobile.singleton.CurrentView;
import za.co.belvira.banking.mobile.screens.CountryPickerForm;
import za.co.belvira.banking.mobile.ui.util.ImageUtil;
import za.co.belvira.log.Log2;

/**
 * Search bar with a back button, a text field and a search button.
 */
public class AccountSearchBar extends m {
	private aq textField;

	private static final String logTag = AccountSearchBar.class.getSimpleName();

	private CountryPickerForm presenter;

	public AccountSearchBar(CountryPickerForm p) {
		buildLayout();
		presenter = p;
	}

	private void buildLayout() {
		// Set the layout
		com.codename1.r.e.a_2 layout = new com.codename1.r.e.a_2();
		a(layout);

		createBackButton();
		createTextField();
		createSearchButton();

		layout.a(2);
	}

	private void createTextField() {
		textField = new aq();
		m textFieldContainer = new m(new com.codename1.r.e.a_2());
		textFieldContainer.a_("CustomTextField");

		// Style input field
		textField.a_("androidFormLeft");
		textField.bb().b(0, 0, 5, 0);
		textField.bc().b(0, 0, 5, 0);
		textField.be().b(0, 0, 5, 0);
		textField.bd().b(0, 0, 5, 0);

		textField.b(createTextListener());
		textFieldContainer.a((Object) "Center", (k_2) textField);

		this.a((Object) "Center", (k_2) textFieldContainer);
	}

	private void createSearchButton() {
		x img = ImageUtil.loadImage(ProfileSearchBar.class, "search.png");
		x icon = ImageUtil.scaleToScreenHeight(img, 0.05f);

		d_2 searchButton = new d_2();
		searchButton.a_("androidForm");
		searchButton.e(icon);
		// Button width is the icon width plus twice the bX() value of the button.
		searchButton.i(icon.j() + searchButton.bX() * 2);
		searchButton.e(icon);
		searchButton.a(new b_2() {
			@Override
			public void a(a_2 event) {

			}
		});

		a((Object) "East", (k_2) searchButton);
	}

	private void createBackButton() {
		x img = ImageUtil.loadImage(ProfileSearchBar.class, "back.png");
		x icon = ImageUtil.scaleToScreenHeight(img, 0.05f);
		d_2 backButton = new d_2();
		backButton.a_("androidForm");
		backButton.e(icon);
		backButton.i(icon.j() + backButton.bX() * 2);
		backButton.e(icon);
		backButton.a(new b_2() {
			@Override
			public void a(a_2 event) {
				// Runs on its own thread, so the pause in onBack does not freeze the screen.
				new Thread(new Runnable() {
					public void run() {
						onBack();
					}
				}).start();
			}
		});

		a((Object) "West", (k_2) backButton);
	}

	private void onBack() {
		p.c().a(false);

		try {
			// Blocks the calling thread, not the UI thread, for one second before the view is
			// refreshed.
			Thread.sleep(1000);
		} catch (Exception e) {
			Log2.logError(logTag, e, "Thread unable to sleep");
		}
		
		if (AppState.INSTANCE.isActive())
			AppState.INSTANCE.setReady(false);

		// Unlike ProfileSearchBar, the refresh and listener re-initialisation run in a single
		// queued runnable, in that order.
		p.c().a(new Runnable() {
			public void run() {
				refreshView();

				CurrentView.INSTANCE.getView().refreshView();
				presenter.initListeners().c(true);
			}
		});

	}

	private com.codename1.r.b.d createTextListener() {
		return new com.codename1.r.b.d() {
			@Override
			public void a(int charsEntered, int keyCode) {
				presenter.buildCountryList();
				presenter.aN();				
				presenter.H();
			};
		};
	}

	public void refreshView() {
		e();
	}

	public void setFieldText(String text) {
		textField.b(text);
	}

	public String getFieldText() {
		return textField.r();
	}

	public aq getTextField() {
		return textField;
	}

}
