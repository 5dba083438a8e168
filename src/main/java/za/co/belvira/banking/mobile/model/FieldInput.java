/*
 * An Input for a single form field: type, name, label, value, pattern and optional minimum and
 * maximum lengths. Action.hasVisibleInputs treats a field of type "hid" as not rendered and any
 * other type as visible. The label can be set but not read here.
 */
package za.co.belvira.banking.mobile.model;

import za.co.belvira.banking.mobile.model.input.Input;

public class FieldInput implements Input {

    private String type;
    private String name;
    private String label;
    private String value;
    /**
     * Boxed Integer, so it stays null until setMinLength is called.
     */
    private Integer minLength;
    private String pattern;
    private Integer maxLength;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLabel(String label){
        this.label = label;
    }

    public String getValue(){
        return this.value;
    }
    public void setValue(String value){
        this.value = value;
    }

    public Integer getMinLength() {
        return minLength;
    }

    public void setMinLength(Integer minLength) {
        this.minLength = minLength;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public Integer getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(Integer maxLength) {
        this.maxLength = maxLength;
    }
}
