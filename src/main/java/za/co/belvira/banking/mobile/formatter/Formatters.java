/*
 * Indexes formatter template bundles by their transaction and product type codes, so a caller can
 * fetch the bundle for one pair. fromList builds the whole index from a list of parsed maps. find
 * rebuilds the same composite key through key to look a bundle up, so the two must keep using that
 * one method.
 */
package za.co.belvira.banking.mobile.formatter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Formatters {

    private Map<String, FormatterTemplateBundle> formatters = new HashMap<>();

    public Formatters() {

    }

    private Map<String, FormatterTemplateBundle> getFormatters() {
        return formatters;
    }

    /**
     * Returns null when no bundle was loaded for the pair. For example, find("PAY", "CARD") reads
     * the entry stored under "PAY_CARD".
     */
    public FormatterTemplateBundle find(String transactionTypeCode, String productTypeCode) {
        String key = key(transactionTypeCode, productTypeCode);
        return getFormatters().get(key);
    }

    /**
     * When several maps share both codes, the last one in the list wins, because each put
     * overwrites the same key.
     */
    public static Formatters fromList(List<Map<String, Object>> list) {

        Formatters result = new Formatters();
        for (Map<String, Object> map : list) {
            FormatterTemplateBundle template = FormatterTemplateBundle.fromMap(map);

            String transactionTypeCode = template.getTransactionTypeCode();
            String productTypeCode = template.getProductTypeCode();
            String key = key(transactionTypeCode, productTypeCode);
            result.getFormatters().put(key, template);
        }
        return result;
    }

    /**
     * Joins the codes with an underscore. A null code becomes the text null, as in "PAY_null".
     */
    private static String key(String transactionTypeCode, String productTypeCode) {
        return transactionTypeCode + "_" + productTypeCode;
    }

    /**
     * Adds 291 to the map's hash, so an empty index hashes to 291.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (formatters != null ? formatters.hashCode() : 0);

        hash += 291;
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        Formatters other = (Formatters) object;
        if (this.formatters != other.formatters && (this.formatters == null || !this.formatters.equals(other.formatters))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "Formatters{"
                + "formatters=" + formatters
                + '}';
    }

}
