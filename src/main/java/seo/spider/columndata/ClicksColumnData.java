/*
 * A table column of per-URL Search Console click counts, typed as Integer, whose value
 * GSCMetricsReader works out from the URL and whatever bundle the supplier returns at the moment
 * of reading.
 */
package seo.spider.columndata;

import java.util.function.Supplier;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import seo.spider.results.SpiderResultsBundle;
import seo.spider.google.searchconsole.GSCMetricsReader;

/**
 * Search Console clicks, read from the current results bundle on each call.
 */
public class ClicksColumnData extends ColumnData {
    private final Supplier<SpiderResultsBundle> resultsSupplier;

    /**
     * Name and base name are both "Clicks" and the width is 100; the supplier is only stored here
     * and is first called when a value is read.
     */
    public ClicksColumnData(Supplier<SpiderResultsBundle> supplier, boolean visible) {
        super("Clicks", "Clicks", 100, visible);

        this.resultsSupplier = supplier;
    }

    /**
     * Same column, made visible.
     */
    public ClicksColumnData(Supplier<SpiderResultsBundle> supplier) {
        this(supplier, true);
    }

    @Override
    public Object getValue(AbstractSpiderUrl link) {
        return GSCMetricsReader.getClicks(link, resultsSupplier.get());
    }

    @Override
    public Class<?> getValueType() {
        return Integer.class;
    }
}
