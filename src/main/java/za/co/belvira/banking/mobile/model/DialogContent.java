/*
 * Mutable title and message for a dialog; the message has no getter, and toString always returns
 * the fixed text "DialogContent".
 */
package za.co.belvira.banking.mobile.model;

public class DialogContent {
    private String title;
    private String message;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message){
        this.message = message;
    }

    @Override
    public String toString(){
        return "DialogContent";
    }
}
