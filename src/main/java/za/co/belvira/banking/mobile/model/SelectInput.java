/*
 * An Input for a choice list: display text, a query string, a type, a required flag and lazily
 * created options. Each Option pairs a label with a value and holds its own list of inputs, so
 * inputs can nest under an option. The required flag can be set but not read here.
 */
package za.co.belvira.banking.mobile.model;

import java.util.ArrayList;

import za.co.belvira.banking.mobile.model.input.Input;

public class SelectInput implements Input{

    private String text;
    private String queryString;
    private String type;
    private Boolean required;

    private ArrayList<Option> options;


    public ArrayList<Option> getOptions(){
        if (this.options == null){
            // Raw ArrayList; it is created on the first call and the same list is returned
            // afterwards.
            this.options = new ArrayList();
        }

        return this.options;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getQueryString() {
        return queryString;
    }

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRequired(Boolean required){
        this.required = required;
    }

    @Override
    public String toString(){
        final StringBuffer sb = new StringBuffer("SelectInput{");
        sb.append("options=").append(options);
        sb.append(", txt=").append(text);
        sb.append(", qs=").append(queryString);
        sb.append(", type=").append(type);
        sb.append('}');
        return sb.toString();
    }

    public static class Option {
        private String label;
        private String value;
        /**
         * Unlike the outer list, this one is created with each Option, so getInputs never returns
         * null.
         */
        private ArrayList<Input> inputs = new ArrayList<>();

        public Option(){}

        public Option(String label, String value){
            this();
            this.label = label;
            this.value = value;
        }

        public String getLabel(){
            return this.label;
        }

        public String getValue(){
            return this.value;
        }

        public ArrayList<Input> getInputs(){
            return this.inputs;
        }

        /**
         * Returns only the label and leaves the value out.
         */
        @Override
        public String toString(){
            return this.label;
        }
    }
}
