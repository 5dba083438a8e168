package za.co.belvira.banking.mobile.ui.components;

import com.codename1.r.ab;
import com.codename1.r.ap;
import com.codename1.r.k_2;
import com.codename1.r.m;
import com.codename1.r.u;
import com.codename1.r.x;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.banking.mobile.screens.FormScreen;
import za.co.belvira.banking.mobile.ui.util.ImageUtil;
import za.co.belvira.banking.mobile.ui.util.ScreenLayout;

/**
 * MerchantSearchContainer Class defines a container for switching between layout 
 * states between its components: a search required panel, a searching panel with a 
 * loader animation and a no results panel. Contains state storage and state switching.
 */
public class MerchantSearchContainer extends m {
	/**
	 * -1 stands for no panel yet, so the first showState call has nothing to remove.
	 */
	private int state = -1;
	private LoaderAnimation searchResults;
	private u searchSource;
	private final m requiredPanel;
	private final m searchingPanel;	
	private final m noResultPanel;
	
	/**
	 * Constructor
	 * @param source source for the loader animation
	 * @param init initial state
	 */
	public MerchantSearchContainer(u source, int init) {
		// Set source
		this.searchSource = source;
		
		// Set the layout 
		a(new com.codename1.r.e.a_2());

		e(false);
		
		// Create different layout states
		this.requiredPanel = this.createRequiredPanel();
		// Must run before showState, because createSearchingPanel assigns searchResults and every
		// branch of showState dereferences it.
		this.searchingPanel = this.createSearchingPanel();
		this.noResultPanel = this.createNoResultPanel();
		
		// Show initial state
		this.showState(init);
	}
	
	/**
	 * Defines how to switch between the states of the search bar
	 * (1: searching, 2: no result, any other value: search required).
	 */
	public void showState(int newState){
		
		// The old panel has to be removed before the new one goes into "Center", or both would
		// occupy the same constraint slot.
		this.clearState();
		
		// Values other than 1 and 2 show the required panel, which a later clearState removes.
		switch(newState){
		case 1 :			
			this.a((Object) "Center", (k_2) this.searchingPanel);
			// The loader animates only while the searching panel is visible. Every other state
			// stops it.
			this.searchResults.start();
			break;
		case 2 :				
			this.a((Object) "Center", (k_2) this.noResultPanel);
			this.searchResults.stop();
			break;
		default :			
			this.a((Object) "Center", (k_2) this.requiredPanel);
			this.searchResults.stop();
			break;
		}
		
		// Stored after the switch so clearState on the next call knows which panel to remove.
		this.state = newState;
		
		this.aN();
		this.H();		
	}
	
	/**
	 * Removes the component of the current state so that the next state's component 
	 * can be added 
	 */
	private void clearState(){
		// 1 and 2 map to their panels; 0 and any other stored value showed the required panel.
		switch(this.state){
		
		case 0 :
			this.b(this.requiredPanel);
			break;
		case 1 :
			this.b(this.searchingPanel);
			break;
		case 2 :				
			this.b(this.noResultPanel);
			break;
		default :			
			this.b(this.requiredPanel);
			break;
		}
	}
	
	/**
	 * Generates the panel for the required state.
	 */
	private m createRequiredPanel(){
		m requiredContainer = new m();
				
		// Set the layout 
		requiredContainer.a(new com.codename1.r.e.b_2(2));
		
		ap noticeLbl = new ap(LanguageMessages.translate("mobile.communityMerchantSearchRequired"));
		noticeLbl.a_("Label");
		noticeLbl.O().b(4);
		noticeLbl.c(false);
		noticeLbl.e(false);
		noticeLbl.f(true);		
		
 		x icon = this.loadIcon("searchBig.png");
 		ab img = new ab(icon);
 		
 		requiredContainer.a(com.codename1.r.e.c.a(new k_2[]{img}));
 		requiredContainer.a(com.codename1.r.e.c.a(new k_2[]{noticeLbl}));
 		
 		// Horizontal padding is 10% of the value returned by getScreenSize().a(). For example,
 		// 1080 gives 108 pixels on each side, truncated by the int cast.
 		int padding = (int) (ScreenLayout.getScreenSize().a() * 0.1f);
 		requiredContainer.O().b(0, 0, padding, padding);
 		 		
		return requiredContainer;
 	}
	
	/**
	 * Generates the panel for the searching state.
	 */
	private m createSearchingPanel(){
		m searchingContainer = new m();
				
		// Set the layout 
		searchingContainer.a(new com.codename1.r.e.b_2(2));
		// Side effect: this sets the searchResults field that showState relies on. It must stay
		// inside a method called from the constructor before showState.
		this.searchResults = new LoaderAnimation(searchSource);
		
		ab searchingLbl = new ab(LanguageMessages.translate("mobile.searching") + "...");

		m loaderContainer = new m(new com.codename1.r.e.b_2(3));
		loaderContainer.r(this.searchResults);
		loaderContainer.r(com.codename1.r.e.c.b(new k_2[]{searchingLbl}));
						
		x icon = this.loadIcon("searchBig.png");
 		ab img = new ab(icon);
 		
 		searchingContainer.a(com.codename1.r.e.c.a(new k_2[]{img}));
 		searchingContainer.a(loaderContainer);
 		
 		int padding = (int) (ScreenLayout.getScreenSize().a() * 0.1f);
 		searchingContainer.O().b(0, 0, padding, padding);
 		
		return searchingContainer;
 	}
	
	/**
	 * Generate the panel for the no results state.
	 */
	private m createNoResultPanel(){
		ap noResultLbl = new ap(LanguageMessages.translate("mobile.communityMerchantNoResult"), 1, 20);
		noResultLbl.a_("Label");
		noResultLbl.O().b(4);
		noResultLbl.c(false);
		noResultLbl.e(false);
		noResultLbl.f(true);
		noResultLbl.g(false);
		noResultLbl.v(100);
		noResultLbl.e(false);
		noResultLbl.s(false);
		
		x icon = this.loadIcon("noResult.png");
 		ab img = new ab(icon);
 		
		m noResultContainer = new m();
		
		// Set the layout 
		noResultContainer.a(new com.codename1.r.e.b_2(2));
 		
 		noResultContainer.a(com.codename1.r.e.c.a(new k_2[]{img}));
 		noResultContainer.a(com.codename1.r.e.c.a(new k_2[]{noResultLbl}));
 		
 		int padding = (int) (ScreenLayout.getScreenSize().a() * 0.1f);
 		noResultContainer.O().b(0, 0, padding, padding);
 		
		return noResultContainer;
 	}
		
	private x loadIcon(String name){
		// Icons are scaled by a factor of 0.3 in both directions through ImageUtil.scaleToScreen.
		return ImageUtil.scaleToScreen(ImageUtil.loadImage(FormScreen.class, name), 0.3f, 0.3f);
	}
	
}
