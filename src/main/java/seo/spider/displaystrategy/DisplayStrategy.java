/*
 * Defines what a results view supplies: its columns, indexed by model position and keyed by
 * canonical name, and cell values per URL. It also defines the points at which it may add columns
 * as a crawl goes on: per row, on summary, after the crawl, after a page, and on an event.
 */
package seo.spider.displaystrategy;

import java.util.LinkedHashMap;
import java.util.List;

import seo.spider.columndata.ColumnData;
import seo.spider.results.SpiderUrlListener;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

/*
 * DisplayStrategy defines the way a spider's results should be represented: columns, their specific methods, etc...
 */
public interface DisplayStrategy {

    /**
     * The list order gives the model index used by getCellValue.
     */
    List<ColumnData> getColumns();

    LinkedHashMap<String, ColumnData> getColumnMap();

    /**
     * The column argument is a model index into getColumns.
     */
    Object getCellValue(AbstractSpiderUrl url, int column);

    void updateRowResults(AbstractSpiderUrl source, SpiderUrlListener resultsNotifier);

    /**
     * Rebuilds every column from scratch, replacing the current instances.
     */
    void refreshColumns();

    /**
     * Tells callers when this view expects to be updated.
     */
    UpdateMode getUpdateMode();

    void updateSummaryResults(SpiderUrlListener resultsNotifier);

    void updateAfterCrawl(SpiderUrlListener resultsNotifier);

    void updateAfterPage(SpiderUrlListener resultNotifier);

    void updateOnEvent(SpiderUrlListener resultNotifier);
}
