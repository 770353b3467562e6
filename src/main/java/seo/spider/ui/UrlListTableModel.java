/*
 * Table model that pairs an imported list of URL items with crawl results. In the constructor,
 * each item is looked up by its encoded URL in the crawl data map, and only matched items become
 * rows. Column 0 shows the item's original URL. Every further column reads the crawled URL's value
 * from the Internal/All URL list, shifted by one, and that list also supplies the headers. rows
 * and items are kept index-aligned.
 */
package seo.spider.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import seo.spider.columndata.ColumnData;
import seo.spider.io.UrlListItem;
import seo.spider.results.ResultsManager;
import seo.spider.results.SpiderURLList;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class UrlListTableModel
        implements
            TableDataSource {


    private final List<String> headers;
    private final List<AbstractSpiderUrl> rows;
    private final SpiderURLList urlList;
    private final List<UrlListItem> items;


    public UrlListTableModel(ResultsManager resultsManager, List<UrlListItem> items) {
        // Supplies both the header names and the cell values for every column after the first.
        this.urlList = resultsManager.getUrlList("Internal", "All");
        // A copy, since buildRows drops the items that were not crawled.
        this.items = new ArrayList<>(items);
        // Needs items to be copied already, since it reads that list and trims it.
        this.rows = buildRows(resultsManager);
        this.headers = buildHeaders();
    }


    @Override
    public int getRowCount() {
        return rows.size();
    }


    @Override
    public int getColumnCount() {
        return headers.size();
    }


    @Override
    public String getColumnName(int column) {
        // Index 0 is the fixed "Original Url" header, and index n is the URL list's column n-1.
        return headers.get(column);
    }


    @Override
    public Object getValueAt(int row, int column) {

        Object result = null;
        // Column 0 reads the imported item rather than the crawled URL; for example, column 3 maps
        // to the URL list's column 2 for the same row.
        if (column == 0) {
            result = items.get(row).getOrigUrl();
        } else {
            result = urlList.getValue(rows.get(row), column - 1);
        }
        return result;
    }


    private List<String> buildHeaders() {

        List<String> headers = new ArrayList<>();
        headers.add("Original Url");
        urlList.getColumns().stream()
                .map(ColumnData::getName)
                .forEach(name -> headers.add(name));
        return headers;

    }


    private List<AbstractSpiderUrl> buildRows(ResultsManager resultsManager) {

        List<AbstractSpiderUrl> rows = new ArrayList<>(items.size());
        Map<String, AbstractSpiderUrl> urlMap = resultsManager.getCrawlData().urlMap;
        // Iterates over a copy, so removing from items inside the loop does not throw
        // ConcurrentModificationException.
        for (UrlListItem item : new ArrayList<>(items)) {
            // Items whose encoded URL was not crawled get no row; for example, 5 items with 2
            // unmatched leave 3 rows and 3 items.
            AbstractSpiderUrl url = urlMap.get(item.getEncodedUrl());
            if (url != null) {
                rows.add(url);
            } else {
                // The item is dropped with its row, so column 0 stays on the row's own item.
                items.remove(item);
            }
        }
        return rows;
    }
}
