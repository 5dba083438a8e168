/*
 * A menu entry carrying a label, a value, a goto path, an action, a query string, a send flag and
 * a set of roles, all set in the constructor with no setters. Roles has no getter and shows only
 * in toString, which leaves the label out.
 */
package za.co.belvira.banking.mobile.model;

import java.util.Set;

public class MenuItem {

    protected String label;
    protected String value;
    protected String gotoPath;
    protected String action;
    protected String qs;

    protected boolean send;
    protected Set<Integer> roles;


    public MenuItem(String value, String gotoPath, String action, String qs, boolean send, Set<Integer> roles, String label){
        // A null query string is stored as "", so getQs never returns null; all other arguments,
        // roles included, are stored as given.
        if (qs == null){
            qs = "";
        }

        this.value = value;
        this.gotoPath = gotoPath;
        this.action = action;
        this.qs = qs;
        this.send = send;
        this.roles = roles;
        this.label = label;
    }

    public String getLabel(){
        return this.label;
    }

    public String getValue(){
        return this.value;
    }

    public String getGotoPath(){
        return this.gotoPath;
    }

    public String getAction(){
        return this.action;
    }

    public String getQs(){
        return this.qs;
    }

    public boolean getSend(){
        return this.send;
    }

    @Override
    public String toString(){
        final StringBuffer sb = new StringBuffer("MenuItem{");
        sb.append("value=").append(value);
        sb.append(", _goto=").append(gotoPath);
        sb.append(", action=").append(action);
        sb.append(", qs=").append(qs);
        sb.append(", roles=").append(roles);
        sb.append(", send=").append(send);
        sb.append('}');
        return sb.toString();
    }
}
