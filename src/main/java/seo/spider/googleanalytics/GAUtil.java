/*
 * Static helpers for Google Analytics metrics: rounding, reading a metric from an ApiMetrics2 by
 * column type or by page URL, joining column names for a request, and merging a new response into
 * stored metrics without losing values.
 */
package seo.spider.googleanalytics;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import seo.spider.googleanalytics.metricitems.GAMetricItem;
import seo.spider.results.SpiderResultsBundle;

import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.utils.urlutil.URLUtil;

public class GAUtil {

    public static float roundFloat(float value, int places) {
        // Rounding goes through Float.toString, so it works on the float's shortest decimal form.
        // For example, 2.345f becomes "2.345", and HALF_UP at two places gives 2.35.
        BigDecimal bd = new BigDecimal(Float.toString(value));
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.floatValue();
    }

    public static <T> T getMetricValue(GAColumnHeaderType colType, ApiMetrics2 metrics, GAColumnHeaders colHeaders) {        
        Object value = null;
        for (GAColumnHeader colHeader : colHeaders.getHeaders()) {
            // Only the first header of the requested type is used. The result is null when no
            // header matches or the metrics lack its GA name, and because the cast is unchecked, a
            // wrong T only fails at the caller.
            if (colHeader.getColumnHdrType().equals(colType)) {
                value = findMetric(metrics, colHeader.getGaName()).map(GAMetricItem::getValue).orElse(null);
                break;
            }
        }

        return (T)value;
    }
    
    public static <T> T getMetricValueForUrl(GAColumnHeaderType metricType, PageData url, SpiderResultsBundle results) {
        String noProtoUrl = URLUtil.removeProtocolPrefix(url.getUrl());
        
        Object value = null;
        
        // The lookup key is the URL without its protocol prefix, and results.sortStore must not be
        // null here.
        ApiMetrics2 metrics = results.sortStore.getMetrics( noProtoUrl );
        
        if (metrics != null) {
            value = findMetric(metrics, metricType.getGaName()).map(GAMetricItem::getValue).orElse(null);
        }
        
        return (T)value;
    }
    
    public static String joinColumnNames(List<GAColumnHeader> headers) {
        // GA names are joined with commas, so names a and b give "a,b", and an empty list gives an
        // empty string.
        return headers.stream().map(GAColumnHeader::getGaName).collect(Collectors.joining(","));
    }
    
    /**
     * Merge metrics which have been previously requested so that we don't wipe 
     * out any data received in a previous request.
     */
    public static void mergeMetrics(ApiMetrics2 destination, ApiMetrics2 requested) {
        // Existing non-null values are never overwritten, and missing keys are added. Example:
        // destination {x: null, y: 5} merged with requested {x: 3, y: 7, z: 1} gives {x: 3, y: 5,
        // z: 1}.
        if (!destination.equals(requested)) {            
            for (Map.Entry<String, Object> pair : destination.entries()) {          
                GAMetricItem existingValue = (GAMetricItem) pair.getValue();
                GAMetricItem requestedValue = (GAMetricItem) requested.get(pair.getKey());
                if (existingValue.getValue() == null && requestedValue != null && requestedValue.getValue() != null) {
                    pair.setValue(requestedValue);
                }
            }
            
            for (Map.Entry<String, Object> pair : requested.entries()) {
                Object current = destination.get(pair.getKey());
                if (current == null) {
                    destination.put(pair.getKey(), pair.getValue());
                }
            }
        }
    }
    
    public static Optional<GAMetricItem> findMetric(ApiMetrics2 metrics, String name) {
        // Empty when no metric is stored under the name.
        return Optional.ofNullable((GAMetricItem) metrics.get(name));
    }

}
