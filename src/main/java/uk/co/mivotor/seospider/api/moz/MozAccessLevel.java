/*
 * Moz access tiers, each with a display name and the wait in milliseconds between rate-limited
 * requests.
 */
package uk.co.mivotor.seospider.api.moz;

import uk.co.mivotor.utils.utils.Translatable;

public enum MozAccessLevel implements Translatable {
    /**
     * 5 ms between requests.
     */
    PAID("Paid", 5L),
    /**
     * 10 * 1000 ms, that is 10 seconds between requests.
     */
    FREE("Free", 10 * 1000L);

    final String mLocalizedName;
    final long mRateLimitTimeMillis;

    MozAccessLevel(String localizedName, long rateLimitTimeMillis) {
        mLocalizedName = localizedName;
        mRateLimitTimeMillis = rateLimitTimeMillis;
    }

    @Override
    public String getLocalizedName() {
        // Returns the fixed string; no translation lookup happens here.
        return mLocalizedName;
    }

    public long getRateLimitTimeMillis() {
        return mRateLimitTimeMillis;
    }

}
