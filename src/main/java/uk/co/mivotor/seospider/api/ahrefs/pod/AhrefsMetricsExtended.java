/*
 * Response shape for extended link metrics, holding one nested Metrics object of twenty int
 * counters. The shown code reads them only to build toString text.
 */
package uk.co.mivotor.seospider.api.ahrefs.pod;

import uk.co.mivotor.seospider.api.ApiResponse;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class AhrefsMetricsExtended extends ApiResponse {

    /**
     * Metrics is private, so code outside this class cannot name the type returned by getMetrics.
     * Callers can use that result only through Object methods such as toString.
     */
    @DontObfuscate
    private static class Metrics {
        /**
         * The counters are int, so any field never assigned reads as 0, not null. A real zero
         * therefore cannot be told apart from an unset value.
         */
        private int backlinks;
        private int refpages;
        private int pages;
        private int text;
        private int image;
        private int sitewide;
        private int not_sitewide;
        private int nofollow;
        private int dofollow;
        private int redirect;
        private int canonical;
        private int gov;
        private int edu;
        private int html_pages;
        private int links_internal;
        private int links_external;
        private int refdomains;
        private int refclass_c;
        private int refips;
        private int linked_root_domains;

        @Override
        public String toString() {
            // The text lists all twenty counters in declaration order.
            return "Metrics [backlinks=" + backlinks + ", refpages=" + refpages + ", pages=" + pages + ", text=" + text
                    + ", image=" + image + ", sitewide=" + sitewide + ", not_sitewide=" + not_sitewide + ", nofollow="
                    + nofollow + ", dofollow=" + dofollow + ", redirect=" + redirect + ", canonical=" + canonical
                    + ", gov=" + gov + ", edu=" + edu + ", html_pages=" + html_pages + ", links_internal="
                    + links_internal + ", links_external=" + links_external + ", refdomains=" + refdomains
                    + ", refclass_c=" + refclass_c + ", refips=" + refips + ", linked_root_domains="
                    + linked_root_domains + "]";
        }
    }

    /**
     * There is no setter, so getMetrics returns the object the response was filled with, or null
     * if none was set.
     */
    private Metrics metrics;

    public Metrics getMetrics() {
        return metrics;
    }

    @Override
    public String toString() {
        return "AhrefsMetricsExtended [metrics=" + metrics + "]";
    }
}
