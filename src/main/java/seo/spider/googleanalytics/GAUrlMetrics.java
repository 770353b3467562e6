/*
 * Serializable holder of one URL's metric items, read by position and size. toString writes each
 * value followed by a comma, so values 3 and 7 give "3,7,".
 */
package seo.spider.googleanalytics;

import java.io.Serializable;
import java.util.List;

import seo.spider.googleanalytics.metricitems.GAMetricItem;

public class GAUrlMetrics implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<GAMetricItem> mMetrics; 

    public GAMetricItem getMetric(int index) {
        return mMetrics.get(index);
    }   
    
    public int size() {
        return mMetrics.size();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (GAMetricItem item : mMetrics) {
            builder.append(item.getValue()).append(",");
        }
        return builder.toString();
    }

}
