/*
 * Static factories that build JavaFX FileChooser extension filters for crawl inputs, spreadsheets,
 * sitemaps, gzip files, saved crawl data and configuration files. Each call returns a new filter
 * object, so one chooser's filters are never shared with another's. defaultFilters packs the
 * combined "All" filter first, then the single-type filters it combines, apart from the xls/xlsx
 * split.
 */
package seo.spider.ui.filters;

import java.util.Arrays;
import java.util.List;

import javafx.stage.FileChooser;

public class FileFilters {

    public static FileChooser.ExtensionFilter allCrawlFiles() {
        // The union of the text, csv, Excel, xml and gz patterns that defaultFilters also lists
        // one by one, so a new pattern there belongs here as well.
        return new FileChooser.ExtensionFilter("All", "*.csv", "*.xls", "*.xlsx", "*.xml", "*.txt", "*.gz");
    }

    public static FileChooser.ExtensionFilter allSpreadsheetFiles() {
        // Only csv and Excel patterns, without the xml, txt and gz that allCrawlFiles accepts.
        return new FileChooser.ExtensionFilter("All", "*.csv", "*.xls", "*.xlsx");
    }

    public static FileChooser.ExtensionFilter csvFilter() {
        return new FileChooser.ExtensionFilter("Comma Separated Values", "*.csv");
    }

    public static FileChooser.ExtensionFilter excelFilter() {
        // Covers both Excel extensions; excelWorkbookFilter and excel97Filter each give just one
        // of them.
        return new FileChooser.ExtensionFilter("Excel", "*.xls", "*.xlsx");
    }

    public static FileChooser.ExtensionFilter excelWorkbookFilter() {
        return new FileChooser.ExtensionFilter("Excel Workbook", "*.xlsx");
    }

    public static FileChooser.ExtensionFilter excel97Filter() {
        return new FileChooser.ExtensionFilter("Excel 97-2004 Workbook", "*.xls");
    }

    public static FileChooser.ExtensionFilter sitemapFilter() {
        return new FileChooser.ExtensionFilter("Sitemap/Sitemap Index", "*.xml");
    }

    public static FileChooser.ExtensionFilter gzipFilter() {
        return new FileChooser.ExtensionFilter("Gzipped File", "*.gz");
    }

    public static FileChooser.ExtensionFilter crawlDataFilter() {
        return new FileChooser.ExtensionFilter("Acme Site Auditor Crawl Data", "*.seospider");
    }

    public static FileChooser.ExtensionFilter configFilter() {
        return new FileChooser.ExtensionFilter("Acme Site Auditor Config", "*.seospiderconfig");
    }

    public static FileChooser.ExtensionFilter textFilter() {
        return new FileChooser.ExtensionFilter("Text", "*.txt");
    }

    public static List<FileChooser.ExtensionFilter> defaultFilters() {
        // Arrays.asList returns a fixed-size list, so callers can replace elements but adding or
        // removing throws UnsupportedOperationException.
        return Arrays.asList(allCrawlFiles(), textFilter(), csvFilter(), excelFilter(), sitemapFilter(), gzipFilter());
    }
}
