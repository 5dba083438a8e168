package za.co.belvira.banking.mobile.model;

import java.util.List;

import za.co.belvira.banking.mobile.api.Institute;
import za.co.belvira.banking.mobile.institute.ClosedCommunity;

/**
 * The whole menu tree as flat lists of menus and actions, looked up by id.
 */
public class MenuStructure {

    private static final String TAG = MenuStructure.class.getSimpleName();

    private List<Menu> menus;
    private List<Action> actions;
    private Integer version;


    public MenuStructure(List<Menu> menus, List<Action> actions, Integer version){
        this.menus = menus;
        this.actions = actions;
        this.version = version;
    }

    /**
     * A linear scan that returns the first match, or null when nothing matches. A null menus list,
     * or a menu with a null id, throws.
     */
    public Menu findMenu(String id){
        for (Menu menu : menus){
            if (menu.getId().equals(id)){
                return menu;
            }
        }

        return null;
    }

    /**
     * The root is the menu whose id is the string "1", the same id that isRootId tests.
     */
    public Menu getRootMenu(){
        //The root menu has id 1
        return findMenu("1");
    }

    /**
     * A linear scan that returns the first action with a matching id, or null.
     */
    public Action getAction(String id){
        for (Action action : actions){
            if (action.getId().equals(id)){
                return action;
            }
        }

        return null;
    }

    public boolean hasAction(String id){
        return getAction(id) != null;
    }

    /**
     * The action a dynamic menu entry opens, looked up by its id.
     */
    public Action getEntry(String id){
        return getAction(id);
    }

    /**
     * The menu whose title heads a screen opened from the menu.
     */
    public Menu getItem(String id){
        return findMenu(id);
    }

    /**
     * The closed community the app is set up for.
     */
    public ClosedCommunity getEntity(){
        return Institute.getInstituteSettings();
    }

    /**
     * Conditionally test whether a menu object exists in this menu structure based on the id that is specified.
     * For example, does a Menu item exist with id 77777
     * @param id The id of the menu item that needs to be tested.
     * @return {@code true} if a menu with the id exists, else {@code false}
     */
    public boolean hasMenu(String id){
        Menu menu = findMenu(id);
        if (menu == null){
            return false;
        }

        return true;
    }

    /**
     * Returns the live list, so removing from it changes this structure. Stepper relies on this.
     */
    public List getActions(){
        return this.actions;
    }

    /**
     * Tests whether id specified represents the root menu id.
     * @param id The id to test
     * @return {@code true} if id specified is 1, else {@code false}
     */
    public static boolean isRootId(String id){
        // A null id throws.
        return id.equals("1");
    }

    @Override
    public String toString(){
        final StringBuffer sb = new StringBuffer("MenuStructure{");
        sb.append("menus=").append(menus);
        sb.append(", actions=").append(actions);
        sb.append(", version=").append(version);
        sb.append('}');
        return sb.toString();
    }
}
