/*
 * An Input describing a dialog, with a heading, a type, a DialogContent and a lazily created list
 * of buttons. The content string has no setter and only appears in toString.
 */
package za.co.belvira.banking.mobile.model;

import java.util.ArrayList;

import za.co.belvira.banking.mobile.model.input.Input;

public class DialogInput implements Input {

    private String heading;
    private String content;
    private DialogContent dialogContent;
    private String type;

    private ArrayList<DialogButton> buttons;


    /**
     * The list is created on the first call, so buttons added to the returned list are kept;
     * toString reads the field and prints null before that.
     */
    public ArrayList<DialogButton> getButtons() {
        if (this.buttons == null){
            this.buttons = new ArrayList<>();
        }
        return this.buttons;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public DialogContent getDialogContent() {
        return dialogContent;
    }

    public void setDialogContent(DialogContent dialogContent) {
        this.dialogContent = dialogContent;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString(){
        final StringBuffer sb = new StringBuffer("DialogInput{");
        sb.append("buttons=").append(buttons);
        sb.append(", heading=").append(heading);
        sb.append(", content=").append(content);
        sb.append(", dialogContent=").append(dialogContent);
        sb.append(", type=").append(type);
        sb.append('}');
        return sb.toString();
    }

}
