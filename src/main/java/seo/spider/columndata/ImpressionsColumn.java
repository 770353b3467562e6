/*
 * Shows a URL's Search Console impressions as an Integer column. Each getValue asks the supplier
 * for the current results bundle and passes it with the URL to GSCMetricsReader.getImpressions.
 */
package seo.spider.columndata;

import java.util.function.Supplier;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import seo.spider.results.SpiderResultsBundle;
import seo.spider.google.searchconsole.GSCMetricsReader;

public class ImpressionsColumn extends ColumnData {
    /**
     * The supplier is read on every getValue call rather than once at construction, so the column
     * follows whichever bundle is current.
     */
    private final Supplier<SpiderResultsBundle> resultsSupplier;

    public ImpressionsColumn(Supplier<SpiderResultsBundle> supplier, boolean visible) {
        super("Impressions", "Impressions", 100, visible);

        this.resultsSupplier = supplier;
    }

    /**
     * Convenience constructor that makes the column visible from the start.
     */
    public ImpressionsColumn(Supplier<SpiderResultsBundle> supplier) {
        this(supplier, true);
    }

    @Override
    public Object getValue(AbstractSpiderUrl link) {
        return GSCMetricsReader.getImpressions(link, resultsSupplier.get());
    }

    @Override
    public Class<?> getValueType() {
        return Integer.class;
    }
}
