package za.co.belvira.banking.mobile.ui.components;

import com.codename1.r.ad;
import com.codename1.r.i_2;
import com.codename1.r.o;
import com.codename1.r.p;
import com.codename1.r.b.a_2;
import com.codename1.r.b.b_2;
import za.co.belvira.banking.mobile.MobileApp;
import za.co.belvira.log.Log2;

public class ComboBoxWidget<T> extends i_2<T> {

	private static final String logTag = ComboBoxWidget.class.getSimpleName();
	private o popup;
	
	// ItemRenderer to style the option items
	private final ComboItemRenderer itemRenderer = new ComboItemRenderer();
	
	/**
	 * Relies on popup having been set by a(ad). Calling this before a popup has been created
	 * dereferences null.
	 */
	public void refreshPopup() {
		p.c().B().bg();
		p.c().B().B(popup);
		u();
		popup.aN();
		popup.H();
	}
	
	public ComboBoxWidget() {
		
		a(itemRenderer);
		a(bb());
		c(bb()); 
		b(bb());
		
		p.c().B().aN();
		p.c().B().H();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ad<T> o() {
        final ad list = new ad<T>(F());
        list.d(G());
        
        list.m(aV());
        list.y(bV());
        list.a(bR());
        
        list.x(bT());
        
        list.a_("ComboBoxList");
        
        // The shared itemRenderer is used only when the theme constant "otherPopupRendererBool" is
        // true.
        if (P().a("otherPopupRendererBool", false)) {
            list.a(itemRenderer);
        }
        
        list.c(new b_2() {
        	@Override
        	public void a(a_2 event) {
        		// The entry at index 2 gets the "androidFormLeft" style. All other entries get
        		// "PopupItem".
        		if (list.D() == 2) {
        			Log2.trace(logTag, "LAST: " + list.E());
        			itemRenderer.a(list).a_("androidFormLeft");
        			itemRenderer.a(list).a(itemRenderer.a(list).bb());
        			itemRenderer.a(list).c(itemRenderer.a(list).bb());        			
        		} else {
        			Log2.trace(logTag, "NOT LAST: " + list.E());
        			itemRenderer.a(list).a_("PopupItem");
        			itemRenderer.a(list).a(itemRenderer.a(list).bb());
        			itemRenderer.a(list).b(itemRenderer.a(list).bb());
        			itemRenderer.a(list).c(itemRenderer.a(list).bb());
        		}
        		
        		Log2.trace(logTag, "POINTER PRESSED. SELECTED: " + list.E());
        	}
        });
        
        itemRenderer.aN();
        list.aN();
        
        return list;
    }

	@Override
	protected o a(final ad<T> list) {
        o p = new o() {};
        
        aN();
        p.a(false);
        p.bY().A(false);
        p.A(false);
        p.bY().a_("ComboBoxPopup");
        p.H(true);
        
        p.a(com.codename1.r.a.d.c());
        p.b(com.codename1.r.a.d.c());
        p.a(new com.codename1.r.e.b_2(2));
                
        p.a(list);
        p.aN();
        p.H();
        
        // The popup is kept so that refreshPopup can revalidate it later.
        this.popup = p;               
        
        com.codename1.r.p.c().B().bg();       
        // Both values are getPopupSeconds() divided by 12 using integer division. For example, 60
        // gives 5, and anything below 12 gives 0.
        p.bb().a(1, MobileApp.getPopupSeconds() / 2 / 6);
        p.bb().a(3, MobileApp.getPopupSeconds() / 2 / 6);
        
        return p;
    }
}
