package za.co.belvira.banking.mobile.ui.components;

import com.codename1.ui.Label;
import com.codename1.ui.TextArea;
import com.codename1.ui.Container;
import com.codename1.ui.Form;
import com.codename1.ui.Image;
import com.codename1.ui.layouts.BorderLayout;
import com.codename1.ui.layouts.BoxLayout;
import com.codename1.ui.layouts.FlowLayout;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.banking.mobile.screens.FormScreen;
import za.co.belvira.banking.mobile.ui.util.ImageUtil;
import za.co.belvira.banking.mobile.ui.util.ScreenLayout;

/**
 * MerchantSearchContainer Class defines a container for switching between layout 
 * states between its components: a search required panel, a searching panel with a 
 * loader animation and a no results panel. Contains state storage and state switching.
 */
public class MerchantSearchContainer extends Container {
	/**
	 * -1 stands for no panel yet, so the first showState call has nothing to remove.
	 */
	private int state = -1;
	private LoaderAnimation loader;
	private Form searchSource;
	private final Container requiredPanel;
	private final Container searchingPanel;	
	private final Container noResultPanel;
	
	/**
	 * Constructor
	 * @param source source for the loader animation
	 * @param init initial state
	 */
	public MerchantSearchContainer(Form source, int init) {
		// Set source
		this.searchSource = source;
		
		// Set the layout 
		setLayout(new BorderLayout());

		setFocusable(false);
		
		// Create different layout states
		this.requiredPanel = this.createRequiredPanel();
		// Must run before showState, because createSearchingPanel assigns loader and every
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
			this.addComponent("Center", this.searchingPanel);
			// The loader animates only while the searching panel is visible. Every other state
			// stops it.
			this.loader.start();
			break;
		case 2 :				
			this.addComponent("Center", this.noResultPanel);
			this.loader.stop();
			break;
		default :			
			this.addComponent("Center", this.requiredPanel);
			this.loader.stop();
			break;
		}
		
		// Stored after the switch so clearState on the next call knows which panel to remove.
		this.state = newState;
		
		this.revalidate();
		this.repaint();		
	}
	
	/**
	 * Removes the component of the current state so that the next state's component 
	 * can be added 
	 */
	private void clearState(){
		// 1 and 2 map to their panels; 0 and any other stored value showed the required panel.
		switch(this.state){
		
		case 0 :
			this.removeComponent(this.requiredPanel);
			break;
		case 1 :
			this.removeComponent(this.searchingPanel);
			break;
		case 2 :				
			this.removeComponent(this.noResultPanel);
			break;
		default :			
			this.removeComponent(this.requiredPanel);
			break;
		}
	}
	
	/**
	 * Generates the panel for the required state.
	 */
	private Container createRequiredPanel(){
		Container requiredContainer = new Container();
				
		// Set the layout 
		requiredContainer.setLayout(new BoxLayout(2));
		
		TextArea noticeLbl = new TextArea(LanguageMessages.translate("mobile.communityMerchantSearchRequired"));
		noticeLbl.setUIID("Label");
		noticeLbl.getAllStyles().setBgTransparency(4);
		noticeLbl.setEditable(false);
		noticeLbl.setFocusable(false);
		noticeLbl.setGrowByContent(true);		
		
 		Image icon = this.loadIcon("searchBig.png");
 		Label img = new Label(icon);
 		
 		requiredContainer.addComponent(FlowLayout.encloseIn(img));
 		requiredContainer.addComponent(FlowLayout.encloseIn(noticeLbl));
 		
 		// Horizontal padding is 10% of the value returned by getScreenSize().getWidth(). For example,
 		// 1080 gives 108 pixels on each side, truncated by the int cast.
 		int padding = (int) (ScreenLayout.getScreenSize().getWidth() * 0.1f);
 		requiredContainer.getAllStyles().setPadding(0, 0, padding, padding);
 		 		
		return requiredContainer;
 	}
	
	/**
	 * Generates the panel for the searching state.
	 */
	private Container createSearchingPanel(){
		Container searchingContainer = new Container();
				
		// Set the layout 
		searchingContainer.setLayout(new BoxLayout(2));
		// Side effect: this sets the loader field that showState relies on. It must stay
		// inside a method called from the constructor before showState.
		this.loader = new LoaderAnimation(searchSource);
		
		Label searchingLbl = new Label(LanguageMessages.translate("mobile.searching") + "...");

		Container loaderContainer = new Container(new BoxLayout(3));
		loaderContainer.add(this.loader);
		loaderContainer.add(FlowLayout.encloseRight(searchingLbl));
						
		Image icon = this.loadIcon("searchBig.png");
 		Label img = new Label(icon);
 		
 		searchingContainer.addComponent(FlowLayout.encloseIn(img));
 		searchingContainer.addComponent(loaderContainer);
 		
 		int padding = (int) (ScreenLayout.getScreenSize().getWidth() * 0.1f);
 		searchingContainer.getAllStyles().setPadding(0, 0, padding, padding);
 		
		return searchingContainer;
 	}
	
	/**
	 * Generate the panel for the no results state.
	 */
	private Container createNoResultPanel(){
		TextArea noResultLbl = new TextArea(LanguageMessages.translate("mobile.communityMerchantNoResult"), 1, 20);
		noResultLbl.setUIID("Label");
		noResultLbl.getAllStyles().setBgTransparency(4);
		noResultLbl.setEditable(false);
		noResultLbl.setFocusable(false);
		noResultLbl.setGrowByContent(true);
		noResultLbl.setSingleLineTextArea(false);
		noResultLbl.setRowsGap(100);
		noResultLbl.setFocusable(false);
		noResultLbl.setScrollVisible(false);
		
		Image icon = this.loadIcon("noResult.png");
 		Label img = new Label(icon);
 		
		Container noResultContainer = new Container();
		
		// Set the layout 
		noResultContainer.setLayout(new BoxLayout(2));
 		
 		noResultContainer.addComponent(FlowLayout.encloseIn(img));
 		noResultContainer.addComponent(FlowLayout.encloseIn(noResultLbl));
 		
 		int padding = (int) (ScreenLayout.getScreenSize().getWidth() * 0.1f);
 		noResultContainer.getAllStyles().setPadding(0, 0, padding, padding);
 		
		return noResultContainer;
 	}
		
	private Image loadIcon(String name){
		// Icons are scaled by a factor of 0.3 in both directions through ImageUtil.scaleToScreen.
		return ImageUtil.scaleToScreen(ImageUtil.loadImage(FormScreen.class, name), 0.3f, 0.3f);
	}
	
}
