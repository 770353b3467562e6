/*
 * Shows custom extraction results. Address, status code and status are followed by one extractor
 * column for each of ten filter slots, and each column is flagged enabled unless its filter type
 * is INACTIVE. While rows arrive, addRowColumns hands each URL to the column populator along with
 * the config and the shared map. Columns the populator reports make the base class renumber the
 * visible list and notify the listener.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.List;

import seo.spider.columndata.AddressColumn;
import seo.spider.columndata.ColumnData;
import seo.spider.columndata.ExtractorColumnData;
import seo.spider.columndata.ExtractorColumnPopulator;
import seo.spider.columndata.StatusCodeColumn;
import seo.spider.columndata.StatusColumn;
import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderCustomExtractionConfig;
import seo.spider.extraction.CustomExtractionInfo;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class CustomExtractionDisplayStrategy extends AbstractDisplayStrategy {

    private final SpiderConfig config;

    /**
     * Public and static so the same ten columns can be appended to another list.
     */
    public static void addCustomExtractionColumns(List<ColumnData> columns, SpiderConfig config) {
        SpiderCustomExtractionConfig customExtractionConfig = config.getCustomExtractionConfig();
        // Reads slots 0 to 9 unconditionally, so the filter list must hold at least ten entries or
        // get throws IndexOutOfBoundsException.
        for (int i = 0; i < 10; i++) {
            CustomExtractionInfo info = customExtractionConfig.getFilters().get(i);
            // The comparison is written on the INACTIVE constant, so a null extraction type counts
            // as enabled rather than throwing.
            boolean enabled = !CustomExtractionInfo.ExtractionType.INACTIVE.equals(info.getExtractionType());
            // One column is added per slot whether or not it is enabled, so the map always holds
            // all ten.
            columns.add(new ExtractorColumnData(i, 0, config, enabled));
        }
    }

    public CustomExtractionDisplayStrategy(SpiderConfig config) {
        super(buildColumns(config), "CustomExtractionDisplayStrategy");
        this.config = config;
    }

    @Override
    protected void addRowColumns(AbstractSpiderUrl source, List<ColumnData> addedColumns) {
        // Passes getColumnMap(), which is the same map the base class renumbers from, so any
        // visibility changes made there are picked up by the rebuild.
        ExtractorColumnPopulator.populate(source, config, getColumnMap(), addedColumns);
    }

    @Override
    protected List<ColumnData> createColumns() {
        return buildColumns(config);
    }

    private static List<ColumnData> buildColumns(SpiderConfig config) {
        List<ColumnData> columns = new ArrayList<>();
        columns.add(new AddressColumn());
        columns.add(new StatusCodeColumn());
        columns.add(new StatusColumn());
        addCustomExtractionColumns(columns, config);
        return columns;
    }
}
