/*
 * Column for one Majestic metric at one request level. On each read it fetches the current results
 * bundle, looks up the level's metrics for the URL in the bundle's primary store, and applies the
 * converter to turn the ApiMetrics2 object into the cell value. The value type is supplied by the
 * caller so that it matches what the converter returns.
 */
package seo.spider.columndata;

import java.util.function.Function;
import java.util.function.Supplier;

import seo.spider.results.SpiderResultsBundle;
import uk.co.mivotor.seospider.api.metrics.ApiMetrics2;
import uk.co.mivotor.seospider.api.majestic.MajesticRequestLevel;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class MajesticColumn extends ColumnData {
    private final MajesticRequestLevel level;
    private final Supplier<SpiderResultsBundle> resultsSupplier;
    private final Function<ApiMetrics2, Object> converter;
    private final Class<?> valueType;

    public MajesticColumn(String metricName
        , MajesticRequestLevel level
        , Supplier<SpiderResultsBundle> resultsSupplier
        , Function<ApiMetrics2, Object> converter
        , Class<?> valueType
    ) {
        // The title joins the metric and the level's display name, and metricName alone goes as
        // the second name.
        super(buildName(metricName, level.getDisplayName()), metricName, 300, true);

        this.level = level;
        this.resultsSupplier = resultsSupplier;
        this.converter = converter;
        this.valueType = valueType;
    }

    /**
     * Gives metricName, then " - ", then api. For example, "X" and "Y" give "X - Y".
     */
    public static String buildName(String metricName, String api) {
        return metricName + " - " + api;
    }

    @Override
    public Class<?> getValueType() {
        return valueType;
    }

    @Override
    public Object getValue(AbstractSpiderUrl link) {
        // The bundle is fetched per call, so a replaced results bundle is picked up without
        // rebuilding the column.
        final SpiderResultsBundle bundle = resultsSupplier.get();

        // The converter runs only when getMetrics has a result for this URL. Otherwise the cell is
        // null rather than a default value.
        return level.getMetrics(
            bundle.primaryStore,
            link
        )
            .map(converter)
            .orElse(null);
    }

}
