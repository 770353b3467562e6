package seo.spider.spider;

import uk.co.mivotor.utils.utils.DigitalStorageConversions;

/**
 * Free disk space below which crawling and importing stop.
 */
public final class DiskThresholds {

    /**
     * 5 GB, in bytes.
     */
    public static final long MIN_FREE_BYTES = DigitalStorageConversions.toBytes(5.0, DigitalStorageConversions.Unit.GB);

    /**
     * Holds constants only and is never instantiated.
     */
    private DiskThresholds() {
    }
}
