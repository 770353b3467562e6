/*
 * Response shape for a domain rating lookup, holding one nested Domain with two int values. The
 * shown code reads those values only through toString.
 */
package uk.co.mivotor.seospider.api.ahrefs.pod;

import uk.co.mivotor.seospider.api.ApiResponse;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class AhrefsDomainRating extends ApiResponse {

    @DontObfuscate
    public static class Domain {
        private int domain_rating;
        private int ahrefs_top;

        @Override
        public String toString() {
            return "Domain [domain_rating=" + domain_rating + ", hrefs_top=" + ahrefs_top + "]";
        }
    }

    /**
     * There is no setter, so getDomain returns whatever the response object was filled with, which
     * may be null.
     */
    private Domain domain;

    public Domain getDomain() {
        return domain;
    }

    @Override
    public String toString() {
        return "AhrefsDomainRating [domain=" + domain + "]";
    }
}
