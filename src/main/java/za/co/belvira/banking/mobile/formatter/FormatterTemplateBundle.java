/*
 * Groups the output templates for one pair of transaction type code and product type code, keyed
 * by output target. fromMap builds it from a parsed map whose "templates" list holds maps of
 * outputCode and template. Formatters then indexes the results by the code pair. Equality and
 * hashing use only the two codes, so the template map never affects identity.
 */
package za.co.belvira.banking.mobile.formatter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import za.co.belvira.banking.mobile.constants.OutputTarget;

public class FormatterTemplateBundle {

    private String transactionTypeCode;
    private String productTypeCode;
    private Map<OutputTarget, String> formatterTemplates;

    public Map<OutputTarget, String> getFormatterTemplates() {
        return formatterTemplates;
    }

    public void setFormatterTemplates(Map<OutputTarget, String> formatterTemplates) {
        this.formatterTemplates = formatterTemplates;
    }

    public String getTransactionTypeCode() {
        return transactionTypeCode;
    }

    public void setTransactionTypeCode(String transactionTypeCode) {
        this.transactionTypeCode = transactionTypeCode;
    }

    public String getProductTypeCode() {
        return productTypeCode;
    }

    public void setProductTypeCode(String productTypeCode) {
        this.productTypeCode = productTypeCode;
    }

    /**
     * Computes (transaction hash + 305) * 61 + product hash, counting a null code as 0. With both
     * codes null the result is 305 * 61 = 18605.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (transactionTypeCode != null ? transactionTypeCode.hashCode() : 0);
        hash += 305;
        hash *= 61;
        hash += (productTypeCode != null ? productTypeCode.hashCode() : 0);

        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        FormatterTemplateBundle other = (FormatterTemplateBundle) object;

        if ((this.transactionTypeCode == null ? other.transactionTypeCode != null : !this.transactionTypeCode.equals(other.transactionTypeCode))) {
            return false;
        }
        if ((this.productTypeCode == null ? other.productTypeCode != null : !this.productTypeCode.equals(other.productTypeCode))) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return "FormatterTemplateBundle{"
                + "transactionTypeCode=" + transactionTypeCode
                + ", productTypeCode=" + productTypeCode
                + ", formatterTemplate=" + formatterTemplates
                + '}';
    }

    /**
     * The codes are cast to String, so non-string values throw ClassCastException. A missing code
     * leaves that field null.
     */
    public static FormatterTemplateBundle fromMap(Map<String, Object> map) {
        FormatterTemplateBundle bundle = new FormatterTemplateBundle();
        bundle.setProductTypeCode((String) map.get("productTypeCode"));
        bundle.setTransactionTypeCode((String) map.get("transactionTypeCode"));

        Map<OutputTarget, String> formatterTemplates = new HashMap<>();
        // The list is read with raw Map elements, and each element is treated as a
        // string-to-string map holding outputCode and template.
        List<Map> templateList = (List<Map>) map.get("templates");
        for (Map<String, String> templateMap : templateList) {
            String code = templateMap.get("outputCode");
            String template = templateMap.get("template");
            OutputTarget target = OutputTarget.fromName(code);
            // If two templates name the same output target, the later one in the list replaces the
            // earlier one.
            formatterTemplates.put(target, template);
        }

        bundle.setFormatterTemplates(formatterTemplates);
        return bundle;
    }
}
