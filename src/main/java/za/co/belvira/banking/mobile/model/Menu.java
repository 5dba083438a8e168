/*
 * Holds a menu's id and title with its items; MenuStructure finds menus by comparing the id
 * string. The no-argument constructor leaves id and title null.
 */
package za.co.belvira.banking.mobile.model;

import java.util.ArrayList;

/**
 * A menu with an id, a title and its menu items.
 */
public class Menu
{
    /**
     * Stays null until getItems is first called.
     */
    protected ArrayList<MenuItem> menuItems;

    protected String title;
    protected String id;

    public Menu() {}

    public Menu(String id, String title){
        this.id = id;
        this.title = title;
    }

    /**
     * Returns a raw ArrayList, so callers get no element type. The list is created once and the
     * same instance is returned later, so items added to it stay.
     */
    public ArrayList getItems(){
        if (this.menuItems == null){
            this.menuItems = new ArrayList<>();
        }
        return this.menuItems;
    }

    public String getTitle(){
        return this.title;
    }

    public String getId(){
        return this.id;
    }

    @Override
    public String toString(){
        final StringBuffer sb = new StringBuffer("Menu{");
        sb.append("menuItems=").append(menuItems);
        sb.append(", title=").append(title);
        sb.append(", id=").append(id);
        sb.append('}');
        return sb.toString();
    }
}
