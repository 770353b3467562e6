/*
 * Holds one URL's clicks, click-through rate, impressions and position, set once in the
 * constructor and never changed. GSCResults maps URL strings to these objects, and the field names
 * equal the keys that GSCMetricsReader reads.
 */
package seo.spider.google.searchconsole;

import java.io.Serializable;

/**
 * GSC metrics per URL.
*/
public class GSCUrlMetrics implements Serializable{
     
    /**
     * serialVersionUID is used for versioning when serialising.
     */
    private static final long serialVersionUID = 1L;         

    private final int mClicks;
    private final double mClickThroughRate;
    private final int mImpressions;
    private final double mPosition;   

    public GSCUrlMetrics(int clicks, double clickThroughRate, int impressions, double position) {
        this.mClicks = clicks;
        this.mClickThroughRate = clickThroughRate;
        this.mImpressions = impressions;
        this.mPosition = position;
    }

    @Override
    public String toString() {
        return "GSCUrlMetrics [mClicks=" + mClicks + ", mClickThroughRate=" + mClickThroughRate + ", mImpressions=" +
               mImpressions + ", mPosition=" + mPosition + "]";
    }    
    
}
