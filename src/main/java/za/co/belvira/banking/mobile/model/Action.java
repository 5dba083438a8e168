/*
 * Models a menu action with an id, a title, an optional internal name and a lazily created list of
 * inputs. The two-argument constructor passes a null internal name, which leaves the action
 * non-internal. hasVisibleInputs scans the inputs to decide whether anything would be rendered,
 * and isEnabled returns that same answer.
 */
package za.co.belvira.banking.mobile.model;

import java.util.ArrayList;

import za.co.belvira.banking.mobile.model.input.Input;

public class Action {

    protected String id;
    protected String title;
    protected boolean internal;

    protected String internalName;

    protected ArrayList<Input> inputs;

    public Action(String id, String title){
        this(id, title, null);
    }

    public Action(String id, String title, String internalName){
        this.id = id;
        this.title = title;

        // Any non-null internal name marks the action internal, even an empty one; otherwise
        // internalName stays null.
        if (internalName != null){
            this.internal = true;
            this.internalName = internalName;
        } else {
            this.internal = false;
        }
    }

    /**
     * The list is created on the first call, so inputs added to the returned list are kept.
     * hasVisibleInputs reads the field directly and sees null until this runs.
     */
    public ArrayList getInputs(){
        if (this.inputs == null){
            this.inputs = new ArrayList<>();
        }

        return this.inputs;
    }

    public String getId(){
        return this.id;
    }

    public String getTitle(){
        return this.title;
    }


    public boolean hasVisibleInputs(){
        if (inputs == null || inputs.size() == 0){
            return false;
        }

        for (Input input : inputs){
            // Exact class match, so only FieldInput itself reaches the type check below.
            if (!input.getClass().equals(FieldInput.class)){
                //All input types except FieldInput have UI representation
                return true;
            }

            //Form element is FieldInput.

            FieldInput fieldInput = ((FieldInput)input);

            // Example: two FieldInputs of type "hid" give false, and adding one of type "text"
            // gives true. A FieldInput whose type is null throws here.
            if (!fieldInput.getType().equals("hid")){
                //Only fields of type hid are not rendered.
                return true;
            }
        }

        return false;

    }


    /**
     * A form is opened only when it has inputs to show; one without is submitted at once.
     */
    public boolean isEnabled(){
        return hasVisibleInputs();
    }

    @Override
    public String toString(){
        final StringBuffer sb = new StringBuffer("Action{");
        sb.append("inputs=").append(inputs);
        sb.append(", id=").append(id);
        sb.append(", title=").append(title);
        sb.append(", internal=").append(internal);
        sb.append(", internalName=").append(internalName);
        sb.append('}');
        return sb.toString();
    }
}
