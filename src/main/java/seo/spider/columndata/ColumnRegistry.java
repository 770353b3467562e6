/*
 * Grows the set of hreflang columns to fit the data. addDefaultColumns puts in an occurrences
 * column plus an index-0 column of each hreflang kind. addIndexedColumns adds higher-numbered
 * columns for a URL with more HTML, HTTP or sitemap hreflang entries. New indexed columns are
 * keyed by display name in columnMap, so repeating the call for later URLs adds only numbers not
 * yet seen. Each new one is also flagged dynamic and appended to activeColumns.
 */
package seo.spider.columndata;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.LinkDetails;

public class ColumnRegistry {
    public static void addDefaultColumns(List<ColumnData> activeColumns) {
        activeColumns.add(new ItemOccurrencesColumn());
        activeColumns.add(new HreflangColumn(0));
        activeColumns.add(new HreflangUrlColumn(0));
        activeColumns.add(new HttpHreflangColumn(0));
        activeColumns.add(new HttpHreflangUrlColumn(0));
        activeColumns.add(new SitemapHreflangColumn(0));
        activeColumns.add(new SitemapHreflangUrlColumn(0));
    }

    public static void addIndexedColumns(AbstractSpiderUrl url, Map<String, ColumnData> columnMap, List<ColumnData> activeColumns) {
        List<LinkDetails> hreflangs = url.getHtmlHreflangs();
        // Starts at 1 because index 0 comes from addDefaultColumns. A URL with 3 HTML hreflangs
        // asks for indexes 1 and 2, and a list of 0 or 1 entries adds nothing.
        for (int i = 1; i < hreflangs.size(); i++) {
            // Copy of i, since a lambda may only capture an effectively final local.
            final int fi = i;
            addColumnIfAbsent(HreflangColumn.toDisplayNumber(i), () -> new HreflangColumn(fi), columnMap, activeColumns);
            addColumnIfAbsent(HreflangUrlColumn.toDisplayNumber(i), () -> new HreflangUrlColumn(fi), columnMap, activeColumns);
        }


        List<?> httpHreflangs = url.getHttpHreflangs();
        for (int i = 1; i < httpHreflangs.size(); i++) {
            final int fi = i;
            addColumnIfAbsent(HttpHreflangColumn.toDisplayNumber(i), () -> new HttpHreflangColumn(fi), columnMap, activeColumns);
            addColumnIfAbsent(HttpHreflangUrlColumn.toDisplayNumber(i), () -> new HttpHreflangUrlColumn(fi), columnMap, activeColumns);
        }

        List<?> siteMapHreflangs = url.getSitemapHreflangs();
        for (int i = 1; i < siteMapHreflangs.size(); i++) {
            final int fi = i;
            addColumnIfAbsent(SitemapHreflangColumn.toDisplayNumber(i), () -> new SitemapHreflangColumn(fi), columnMap, activeColumns);
            addColumnIfAbsent(SitemapHreflangUrlColumn.toDisplayNumber(i), () -> new SitemapHreflangUrlColumn(fi), columnMap, activeColumns);
        }
    }

    private static void addColumnIfAbsent(String name, Supplier<ColumnData> columnData, Map<String, ColumnData> columnMap,
                                          List<ColumnData> activeColumns) {
        // The supplier is only called here, so no column object is built for a name that is
        // already registered.
        if (!columnMap.containsKey(name)) {
            ColumnData data = columnData.get();
            data.setDynamic(true);
            columnMap.put(name, data);
            activeColumns.add(data);
        }
    }
}
