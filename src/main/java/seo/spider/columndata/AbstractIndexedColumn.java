package seo.spider.columndata;

import java.util.List;

import seo.spider.results.SpiderResultsBundle;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.PageData;

/**
 * Abstract column class to reduce boilerplate code when creating dynamic indexed columns
 */
public abstract class AbstractIndexedColumn extends ColumnData {
    // zero-based index of the item this column shows; the constructor takes the one-based index
    private int index;
    private SpiderResultsBundle results;

    protected AbstractIndexedColumn(String name, int index, SpiderResultsBundle results) {
        // The name is a format template; e.g. "X %d" with index 2 becomes "X 2". The width is
        // fixed at 135.
        super(formatLabel(index, name), name, 135, true);
        this.index = index - 1;
        this.results = results;
    }

    @Override
    public Object getValue(AbstractSpiderUrl abstractSpiderUrl) {
        String result = "";
        List<?> items = abstractSpiderUrl.getCanonicals();
        if (index < items.size()) {
            // The HTML canonical at this index is looked up in the results map and cast to
            // PageData before formatting.
            result = formatValue((PageData) results.urlMap.get(items.get(index)));
        }
        return result;
    }

    @Override
    public Class<?> getValueType() {
        return String.class;
    }

    /**
     * Format the incoming value according to field specific values
     *
     * @param pageData page data for the item at this column's index
     * @return the formatted value
     */
    protected abstract String formatValue(PageData pageData);

    private static String formatLabel(int index, String name) {
        // Throws if the name holds a format specifier that does not take an int.
        return String.format(name, index);
    }
}
