/*
 * Shows four fixed columns for the AJAX crawling view: pretty URL, ugly URL, status code and
 * status. No hooks are overridden, so the set never grows during a crawl.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.List;

import seo.spider.columndata.ColumnData;
import seo.spider.columndata.PrettyUrlColumn;
import seo.spider.columndata.StatusCodeColumn;
import seo.spider.columndata.StatusColumn;
import seo.spider.columndata.UglyUrlColumn;

public class AjaxCrawlingDisplayStrategy extends AbstractDisplayStrategy {

    public AjaxCrawlingDisplayStrategy() {
        // A static builder is used because subclass fields do not exist yet while the superclass
        // constructor runs.
        super(buildVisibleColumns(), "AJAXCrawlingDisplayStrategy");
    }

    @Override
    protected List<ColumnData> createColumns() {
        // Builds fresh column instances on each refresh rather than reusing the old ones.
        return buildVisibleColumns();
    }

    private static List<ColumnData> buildVisibleColumns() {
        List<ColumnData> columns = new ArrayList<>();
        columns.add(new PrettyUrlColumn());
        columns.add(new UglyUrlColumn());
        columns.add(new StatusCodeColumn());
        columns.add(new StatusColumn());
        return columns;
    }
}
