/*
 * Pairs a button label with a value, which getToken returns; toString joins them with no
 * separator, so "Yes" and "1" give "Yes1".
 */
package za.co.belvira.banking.mobile.model;

public class DialogButton {
    private String label;
    private String value;

    public DialogButton(){}

    public DialogButton(String label, String value){
        this();
        this.label = label;
        this.value = value;
    }

    public String getLabel(){
        return this.label;
    }

    public String getToken(){
        return this.value;
    }

    @Override
    public String toString(){
        return label+value;
    }
}
