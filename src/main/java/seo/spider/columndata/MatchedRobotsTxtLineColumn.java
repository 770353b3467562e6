/*
 * String column that returns the URL's getMatchedRobotsTxtLine value unchanged.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

/**
 * Column class for Matched Robots.txt
 */
public class MatchedRobotsTxtLineColumn extends ColumnData {
    public MatchedRobotsTxtLineColumn() {
        super("Matched Robots.txt Line", 600);
    }

    @Override
    public Object getValue(final AbstractSpiderUrl link) {
        return link.getMatchedRobotsTxtLine();
    }

    @Override
    public Class<?> getValueType() {
        return String.class;
    }
}
