/*
 * String column that shows each URL's indexability, computed by PageIndexability.getIndexability
 * from the URL and the spider configuration held since construction.
 */
package seo.spider.columndata;

import seo.spider.config.SpiderConfig;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.PageIndexability;

public class IndexabilityColumn extends ColumnData {
    /**
     * The config is kept and passed on every call, so the result depends on the settings as they
     * stand when the cell is read.
     */
    private final SpiderConfig config;

    public IndexabilityColumn(SpiderConfig config) {
        super("Indexability", 135);
        this.config = config;
    }

    @Override
    public Object getValue(AbstractSpiderUrl link) {
        return PageIndexability.getIndexability(link, config);
    }

    @Override
    public Class<?> getValueType() {
        return String.class;
    }
}
