/*
 * Provides a merchant search screen with a search field at the top and, in the centre, either a
 * status view or a result list. Typing enables the search button once the text reaches a
 * configured minimum length. A search shows status state 1 and runs a ReadDeviceTask on a new
 * thread with this screen as its TaskListener. withAction, the TaskListener callback, fills the
 * results or shows an error dialog and re-enables the field. Selections and back presses go to the
 * ContentPanel.
 */
package za.co.belvira.banking.mobile.home.screen;

import com.codename1.ui.Container;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import com.codename1.ui.events.DataChangedListener;
import com.codename1.ui.geom.Dimension;
import com.codename1.ui.layouts.BorderLayout;
import com.codename1.ui.layouts.BoxLayout;
import com.codename1.ui.layouts.FlowLayout;
import com.codename1.ui.list.DefaultListModel;

import java.util.List;

import za.co.belvira.banking.mobile.community.merchant.CommunityMerchant;
import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.banking.mobile.registration.listeners.TaskListener;
import za.co.belvira.banking.mobile.registration.task.ReadDeviceTask;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.ui.components.MerchantSearchContainer;
import za.co.belvira.banking.mobile.ui.components.SearchInputForm;
import za.co.belvira.banking.mobile.ui.components.SectionContainer;
import za.co.belvira.banking.mobile.overlay.ContentPanel;
import za.co.belvira.banking.mobile.ui.util.DialogUtil;
import za.co.belvira.banking.mobile.ui.util.ScreenLayout;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.banking.mobile.util.StatusHelper;
import za.co.belvira.log.Log2;

public class SearchScreen extends Container implements TaskListener {
	private static final String TAG = SearchScreen.class.getSimpleName();
	private final ContentPanel presenter;
	/**
	 * True while resultsPane, not emptyPane, is in the centre; every swap must update it, or removeComponent()
	 * would remove a pane that is not attached.
	 */
	boolean searching;
	private SearchInputForm searchField;
	private Container resultsPane;
	private Container emptyPane;
	private SectionContainer resultList;
	/**
	 * Read once from Settings at construction, so a later change to the setting needs a new
	 * screen.
	 */
	private final int minSearchLength;
	private MerchantSearchContainer statusView;

	public SearchScreen(ContentPanel presenter) {
		this.presenter = presenter;
		this.searching = false;
		minSearchLength = Settings.INSTANCE.getInteger("COMMUNITY_MERCHANT_MINIMUM_SEARCH_LENGTH");
		buildUi();
	}

	private void buildUi() {
		setLayout(new BorderLayout());

		searchField = createSearchField();

		resultList = createResultList();

		resultsPane = new Container(new BoxLayout(2));
		resultsPane.add(resultList);

		statusView = createStatusView();

		emptyPane = new Container(new BoxLayout(2));
		emptyPane.add(statusView);

		addComponent("North", searchField);
		// The screen starts with the status view, centred in a wrapper, and with searching false.
		addComponent("Center", FlowLayout.encloseCenter(emptyPane));
		setScrollableY(true);
	}

	private SearchInputForm createSearchField() {
		final SearchInputForm searchInput = new SearchInputForm();

		searchInput.getAllStyles().setPadding(5, 5, 5, 5);
		searchInput.setText(LanguageMessages.translate("mobile.search") + "...");

		searchInput.getTextField().addDataChangeListener(new DataChangedListener() {

			public void dataChanged(int type, int currentLength) {
				doSearchDataChange();
			}
		});

		searchInput.disableButton();

		searchInput.addIconListener(new ActionListener() {

			public void actionPerformed(ActionEvent ev) {
				doSearch();
			}
		});
		searchInput.addBackListener(new ActionListener() {

			public void actionPerformed(ActionEvent ev) {
				onBack();
			}
		});
		return searchInput;
	}

	private SectionContainer createResultList() {
		final SectionContainer section = new SectionContainer();

		section.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent ev) {
				selectMerchant(section.getSelectedItem());
			}
		});
		return section;
	}

	private MerchantSearchContainer createStatusView() {
		return new MerchantSearchContainer(presenter, 0);
	}

	private void doSearchDataChange() {
		Log2.trace(TAG, "doSearchDataChange entered");
		// With a minimum of 3, "ab" keeps the button disabled and "abc" enables it; the check runs
		// on every change, deletions included.
		if (searchField.getText().length() >= minSearchLength) {
			searchField.enableButton();
		} else {
			searchField.disableButton();
		}
	}

	private void doSearch() {
		// Field and button stay disabled until withAction turns them back on.
		searchField.disableSearch();
		searchField.disableButton();
		// Any earlier results are taken down first, so the status view shows while the task runs.
		if (searching) {
			removeComponent(resultsPane);
			addComponent("Center", FlowLayout.encloseCenter(emptyPane));
			searching = false;
		}
		statusView.showState(1);
		new Thread(new ReadDeviceTask(this, searchField.getText())).start();
	}

	protected Dimension calcPreferredSize() {
		return ScreenLayout.getScreenSize();
	}

	public void selectMerchant(CommunityMerchant merchant) {
		presenter.handleSelection(merchant);
	}

	public void onStart() {
	}

	public void withAction(ServiceResponse response) {
		// On success the response goes to showResults. A connection failure and any other status
		// both show a dialog and state 2, the latter using the response content as the message
		// string. The field is re-enabled in all three cases.
		if (StatusHelper.isSuccess(response)) {
			showResults(response);
		} else if (StatusHelper.isConnectionFailure(response)) {
			DialogUtil.showConnectionFailure();
			statusView.showState(2);
		} else {
			DialogUtil.showError((String) response.getContent());
			statusView.showState(2);
		}
		searchField.enableButton();
		searchField.enableSearch();
		revalidate();
		repaint();
	}

	private void showResults(ServiceResponse response) {
		List list = (List) response.getContent();
		// A null or empty list counts as no results: state 2 shows and the status view returns to
		// the centre.
		if ((list == null) || (list.size() == 0)) {
			statusView.showState(2);
			if (searching) {
				removeComponent(resultsPane);
				addComponent("Center", FlowLayout.encloseCenter(emptyPane));
				searching = false;
			}
		} else {
			// A fresh model wraps each returned list; if results already show only the list is
			// revalidated, otherwise the panes are swapped and searching is set.
			DefaultListModel results = new DefaultListModel<>(list);
			resultList.setModel(results);
			resultList.setScrollVisible(true);
			if (searching) {
				resultList.revalidate();
			} else {
				removeComponent(emptyPane);
				addComponent("Center", resultsPane);
				searching = true;
			}
		}
	}

	public void onBack() {
		presenter.refreshLayout();
	}

	public void onProgress(ServiceResponse response, float progress) {
	}
}
