/*
 * String column listing the indexability issues for a URL. It passes the URL and the stored spider
 * configuration to PageIndexability.getIssues on each read.
 */
package seo.spider.columndata;

import seo.spider.config.SpiderConfig;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.PageIndexability;

public class IndexabilityStatusColumn extends ColumnData {
    private final SpiderConfig config;

    public IndexabilityStatusColumn(SpiderConfig config) {
        super("Indexability Status", 200);
        this.config = config;
    }

    @Override
    public Object getValue(final AbstractSpiderUrl link) {
        return PageIndexability.getIssues(link, config);
    }

    @Override
    public Class<?> getValueType() {
        return String.class;
    }
}
