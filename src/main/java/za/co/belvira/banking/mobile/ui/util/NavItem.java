/*
 * Holds one navigation entry: a display label, an id, the Component to show and the Input action
 * tied to it. Its values are fixed by the constructor, since the class has no setters.
 */
package za.co.belvira.banking.mobile.ui.util;

import com.codename1.ui.Component;

import za.co.belvira.banking.mobile.model.input.Input;

public class NavItem {
    
    private String label;
    private Component view;
    private Input action;
    private String id;
    
    public NavItem(String label, String id, Component view, Input action) {
        this.id = id;
        this.label = label;
        this.view = view;
        this.action = action;
    }

    public String getLabel() {
        return label;
    }

    public Component getView() {
        return view;
    }

    public Input getAction() {
        return action;
    }

    public String getId() {
        return id;
    }
}
