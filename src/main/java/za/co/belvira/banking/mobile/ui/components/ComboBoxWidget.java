/*
 * Combo box whose options are drawn by one shared ComboItemRenderer and shown in a plain Dialog
 * with no transitions. createPopupList builds the option list on the combo's own model and
 * restyles the renderer's focus component whenever the selection moves. createPopupDialog wraps
 * that list, stores the dialog in popup and sizes its side margins from the display width.
 * refreshPopup reuses the stored dialog, so createPopupDialog has to run first.
 */
package za.co.belvira.banking.mobile.ui.components;

import com.codename1.ui.List;
import com.codename1.ui.ComboBox;
import com.codename1.ui.Dialog;
import com.codename1.ui.Display;
import com.codename1.ui.animations.CommonTransitions;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import com.codename1.ui.layouts.BoxLayout;
import za.co.belvira.banking.mobile.MobileApp;
import za.co.belvira.log.Log2;

public class ComboBoxWidget<T> extends ComboBox<T> {

	private static final String logTag = ComboBoxWidget.class.getSimpleName();
	private Dialog popup;
	
	// ItemRenderer to style the option items
	private final ComboItemRenderer itemRenderer = new ComboItemRenderer();
	
	/**
	 * Relies on popup having been set by createPopupDialog(List). Calling this before a popup has been created
	 * dereferences null.
	 */
	public void refreshPopup() {
		Display.getInstance().getCurrent().requestFocus();
		Display.getInstance().getCurrent().setFocused(popup);
		showPopupDialog();
		popup.revalidate();
		popup.repaint();
	}
	
	/**
	 * Copies the current style into the unselected, selected and pressed slots so the combo looks
	 * the same in every state; the closing revalidate and repaint need a form to be showing, as
	 * they call Display.getInstance().getCurrent().
	 */
	public ComboBoxWidget() {
		
		setRenderer(itemRenderer);
		setUnselectedStyle(getStyle());
		setSelectedStyle(getStyle()); 
		setPressedStyle(getStyle());
		
		Display.getInstance().getCurrent().revalidate();
		Display.getInstance().getCurrent().repaint();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected List<T> createPopupList() {
        // Sharing getModel() means a selection made in the popup is the combo's own selection.
        final List list = new List<T>(getModel());
        list.setCommandList(isCommandList());
        
        list.setSmoothScrolling(isSmoothScrolling());
        list.setFixedSelection(getFixedSelection());
        list.setRenderer(getRenderer());
        
        list.setItemGap(getItemGap());
        
        list.setUIID("ComboBoxList");
        
        // When this theme constant is true the popup uses itemRenderer directly instead of
        // whatever getRenderer() returns; it defaults to false.
        if (getUIManager().isThemeConstant("otherPopupRendererBool", false)) {
            list.setRenderer(itemRenderer);
        }
        
        list.addSelectionListener(new ActionListener() {
        	@Override
        	public void actionPerformed(ActionEvent event) {
        		// Index 2 switches the shared focus component to the androidFormLeft UIID and
        		// every other index to PopupItem; the style copies after each setUIID carry the
        		// new look into the other states.
        		if (list.getSelectedIndex() == 2) {
        			Log2.trace(logTag, "LAST: " + list.getSelectedItem());
        			itemRenderer.getListFocusComponent(list).setUIID("androidFormLeft");
        			itemRenderer.getListFocusComponent(list).setUnselectedStyle(itemRenderer.getListFocusComponent(list).getStyle());
        			itemRenderer.getListFocusComponent(list).setSelectedStyle(itemRenderer.getListFocusComponent(list).getStyle());        			
        		} else {
        			Log2.trace(logTag, "NOT LAST: " + list.getSelectedItem());
        			itemRenderer.getListFocusComponent(list).setUIID("PopupItem");
        			itemRenderer.getListFocusComponent(list).setUnselectedStyle(itemRenderer.getListFocusComponent(list).getStyle());
        			itemRenderer.getListFocusComponent(list).setPressedStyle(itemRenderer.getListFocusComponent(list).getStyle());
        			itemRenderer.getListFocusComponent(list).setSelectedStyle(itemRenderer.getListFocusComponent(list).getStyle());
        		}
        		
        		Log2.trace(logTag, "POINTER PRESSED. SELECTED: " + list.getSelectedItem());
        	}
        });
        
        itemRenderer.revalidate();
        list.revalidate();
        
        return list;
    }

	@Override
	protected Dialog createPopupDialog(final List<T> list) {
        Dialog dialog = new Dialog() {};
        
        revalidate();
        dialog.setScrollableX(false);
        dialog.getContentPane().setScrollable(false);
        dialog.setScrollable(false);
        dialog.getContentPane().setUIID("ComboBoxPopup");
        dialog.setDisposeWhenPointerOutOfBounds(true);
        
        dialog.setTransitionInAnimator(CommonTransitions.createEmpty());
        dialog.setTransitionOutAnimator(CommonTransitions.createEmpty());
        dialog.setLayout(new BoxLayout(2));
                
        dialog.addComponent(list);
        dialog.revalidate();
        dialog.repaint();
        
        // Stored so refreshPopup can show this same dialog again.
        this.popup = dialog;               
        
        Display.getInstance().getCurrent().requestFocus();       
        // Both values are the display width divided by 12 using integer division. For example, 60
        // gives 5, and anything below 12 gives 0.
        dialog.getStyle().setMargin(1, MobileApp.getDisplayWidth() / 2 / 6);
        dialog.getStyle().setMargin(3, MobileApp.getDisplayWidth() / 2 / 6);
        
        return dialog;
    }
}
