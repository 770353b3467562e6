package seo.spider.googleanalytics;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Metrics keyed by URL.
 */
public class GAMetricsTable implements Serializable {

    private static final long serialVersionUID = 1L;
    private Map<String, GAUrlMetrics> mTable = new HashMap<>();
    /**
     * The longest URL length is tracked starting at 30.
     */
    private int mMaxUrlLen = 30;

    public Set<Map.Entry<String, GAUrlMetrics>> entries() {
        return mTable.entrySet();
    }

}
