/*
 * Column for one Moz metric item. Its title and value type come from the item, and each read
 * passes the URL, the item and the current results bundle to MozMetricsValueReader.getMetricValue.
 */
package seo.spider.columndata;

import java.util.function.Supplier;

import seo.spider.results.SpiderResultsBundle;
import uk.co.mivotor.seospider.api.moz.MozMetricsValueReader;
import uk.co.mivotor.seospider.api.moz.MozRequestLevel;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class MozscapeColumn extends ColumnData {
    private final MozscapeMetricsItem metric;

    /**
     * The supplier is called on every getValue, so the column reads the bundle that is current at
     * that moment.
     */
    final Supplier<SpiderResultsBundle> supplier;

    public MozscapeColumn(MozscapeMetricsItem metric, Supplier<SpiderResultsBundle> supplier) {
        super(buildName(metric.getColumnName(), metric.getRequestLevel()), 200);

        this.metric = metric;
        this.supplier = supplier;
    }

    @Override
    public Object getValue(AbstractSpiderUrl link) {
        return MozMetricsValueReader.getMetricValue(link, metric, supplier.get());
    }

    @Override
    public Class<?> getValueType() {
        // The value type comes from the metric item, so different Moz columns can sort as
        // different types.
        return metric.getColType();
    }

    /**
     * For example, "A" with a level whose column name is "B" gives "Moz A - B".
     * MozscapeColumnVisibility builds its lookup keys with this same method.
     */
    public static String buildName(String api, MozRequestLevel requestLevel) {
        return "Moz " + api + " - " + requestLevel.getColumnName();
    }
}
