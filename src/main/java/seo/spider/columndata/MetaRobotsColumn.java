/*
 * Numbered Meta Robots column. Column n shows the content of the URL's nth meta robots tag, or an
 * empty string when the URL has fewer tags.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.MetaTag;

public class MetaRobotsColumn extends ColumnData {
    private int index;


    public MetaRobotsColumn(int column, boolean visible) {
        super(buildName(column), "Meta Robots", 400, visible);
        // Column numbers start at 1 and list indexes at 0, so column 1 reads tags.get(0).
        index = column-1;
    }

    public MetaRobotsColumn(int column) {
        this(column, true);
    }

    /**
     * For example, 2 gives "Meta Robots 2". ShowMetaRobotsColumns uses this same name as its
     * lookup key.
     */
    public static String buildName(int index) {
        return "Meta Robots" + " " + index;
    }

    @Override
    public Object getValue(AbstractSpiderUrl link) {
        // The empty string is the value for a URL without an nth tag.
        String val = "";
        List<MetaTag> tags = link.getMetaRobots();

        // If we have enough tags, get this tag's content.
        if (index < tags.size()) {
            val = tags.get(index).getContent();
        }

        return val;
    }

    @Override
    public Class<?> getValueType() {
        return String.class;
    }
}
