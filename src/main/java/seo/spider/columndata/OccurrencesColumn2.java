/*
 * Integer column counting robots directives: the size of the meta robots list plus the size of the
 * X-Robots-Tag list. For example, two meta tags and one header give 3.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class OccurrencesColumn2 extends ColumnData {
    public OccurrencesColumn2() {
        super("Occurrences", 100);
    }

    @Override
    public Object getValue(AbstractSpiderUrl link) {
        return link.getMetaRobots().size() + link.getXRobotsTags().size();
    }

    @Override
    public Class<?> getValueType() {
        return Integer.class;
    }
}
