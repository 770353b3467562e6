/*
 * Menu item labelled "Crawl Path Report" that logs the click and passes the crawled URL to
 * FileExportDialogHandler.exportCrawlPath. The URL and the handler are captured when the item is
 * created, so the report covers the row the menu was opened on.
 */
package uk.co.mivotor.ui.contextmenus;

import seo.spider.ui.FileExportDialogHandler;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuItem;

class CrawlPathReportMenuItem extends ContextMenuItem {

    CrawlPathReportMenuItem ( final AbstractSpiderUrl spiderUrl,
                              final FileExportDialogHandler fileExportDialogHandler ) {
        super ( "Crawl Path Report",
                event -> reportCrawlPath ( spiderUrl, fileExportDialogHandler ) );
    }


    private static void reportCrawlPath ( final AbstractSpiderUrl spiderUrl,
                                          final FileExportDialogHandler pathReporter ) {
        UserEventLogger.logUserClick("Crawl Path Report");
        pathReporter.exportCrawlPath ( spiderUrl );
    }
}
