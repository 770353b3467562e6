/*
 * Double column for a URL's Search Console position. Each read passes the URL and the current
 * results bundle to GSCMetricsReader.getPosition, and display uses the two-decimal formatter.
 */
package seo.spider.columndata;

import java.util.function.Supplier;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import seo.spider.results.SpiderResultsBundle;
import seo.spider.google.searchconsole.GSCMetricsReader;
import uk.co.mivotor.utils.ui.DoubleDisplay;

public class SearchConsolePositionColumn extends ColumnData {
    /**
     * Read on every getValue, so a replaced results bundle is used without rebuilding the column.
     */
    final Supplier<SpiderResultsBundle> resultsSupplier;

    public SearchConsolePositionColumn(Supplier<SpiderResultsBundle> supplier, boolean visible) {
        super("Position", "Position", 100, visible);

        this.resultsSupplier = supplier;
    }

    /**
     * Convenience constructor that makes the column visible from the start.
     */
    public SearchConsolePositionColumn(Supplier<SpiderResultsBundle> supplier) {
        this(supplier, true);
    }



    @Override
    public Object getValue(AbstractSpiderUrl link) {
        return GSCMetricsReader.getPosition(link, resultsSupplier.get());
    }

    @Override
    public String format(Object value) {
        // Formats to two decimal places, so a position such as 3.456 shows rounded to two
        // decimals.
        return DoubleDisplay.TWO_DP_FORMATTER.format(value);
    }

    @Override
    public Class<?> getValueType() {
        return Double.class;
    }
}
