package uk.co.mivotor.seospider.api.majestic.response;

import uk.co.mivotor.utils.utils.DontObfuscate;

/**
 * One anchor text with the number of referring domains that use it. The field names are the JSON
 * keys and, with the row number appended, the metric names the columns read.
 */
@DontObfuscate
public class MajesticAnchorTextMetrics {
    /**
     * There are no getters; renaming a field breaks both the JSON mapping and the metric names.
     */
    private String AnchorText;
    private Integer RefDomains;

    @Override
    public String toString() {
        return "MajesticAnchorTextMetrics [AnchorText=" + AnchorText + ", RefDomains=" + RefDomains + "]";
    }
}
