/*
 * Shows URLs blocked by robots.txt in four fixed columns: address, status code, status and the
 * matched robots.txt line. No hooks are overridden, so the columns do not change during a crawl.
 */
package seo.spider.displaystrategy;

import java.util.ArrayList;
import java.util.List;

import seo.spider.columndata.AddressColumn;
import seo.spider.columndata.ColumnData;
import seo.spider.columndata.MatchedRobotsTxtLineColumn;
import seo.spider.columndata.StatusCodeColumn;
import seo.spider.columndata.StatusColumn;

public class BlockedByRobotsTxtDisplayStrategy extends AbstractDisplayStrategy {

    public BlockedByRobotsTxtDisplayStrategy() {
        // The builder is static because it must run before the object's fields exist.
        super(buildVisibleColumns(), "BlockedByRobotsTxtDisplayStrategy");
    }

    @Override
    protected List<ColumnData> createColumns() {
        // Returns new instances, so a refresh does not keep state from the old columns.
        return buildVisibleColumns();
    }

    private static List<ColumnData> buildVisibleColumns() {
        List<ColumnData> columns = new ArrayList<>();
        columns.add(new AddressColumn());
        columns.add(new StatusCodeColumn());
        columns.add(new StatusColumn());
        columns.add(new MatchedRobotsTxtLineColumn());
        return columns;
    }
}
