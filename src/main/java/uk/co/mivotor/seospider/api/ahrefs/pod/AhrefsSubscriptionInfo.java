/*
 * Response to a subscription lookup, with a nested Info holding rows left, the row limit and the
 * subscription name. AhrefsService2 checks isOK first, then reads getRowsLeft and treats any value
 * above zero as having credits.
 */
package uk.co.mivotor.seospider.api.ahrefs.pod;

import uk.co.mivotor.seospider.api.ApiResponse;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class AhrefsSubscriptionInfo extends ApiResponse {

    @DontObfuscate
    public static class Info {
        /**
         * Plain int, so it reads 0 when never set, which callers then treat as no credits.
         */
        private int rows_left;
        private int rows_limit;
        private String subscription;

        public int getRowsLeft() {
            return rows_left;
        }

        public int getRowsLimit() {
            return rows_limit;
        }

        public String getSubscription() {
            return subscription;
        }

        @Override
        public String toString() {
            return "Info [rows_left=" + rows_left + ", rows_limit=" + rows_limit + ", subscription=" + subscription
                    + "]";
        }
    }

    private Info info;

    /**
     * Returns the held object itself. Callers read it only after isOK has passed.
     */
    public Info getInfo() {
        return info;
    }

    @Override
    public String toString() {
        return "AhrefsSubscriptionInfo [info=" + info + "]";
    }
}
