/*
 * Export sub-menu for a row. It holds one ExportFormatMenuItem per tab name from the export model,
 * in that order, followed by a crawl path report item for the given URL. All the items share the
 * same FileExportDialogHandler.
 */
package uk.co.mivotor.ui.contextmenus;

import java.util.List;
import java.util.stream.Collectors;

import seo.spider.ui.ExportModel;
import seo.spider.ui.FileExportDialogHandler;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuItem;

class ExportSubMenu extends ContextMenuItem {

    public ExportSubMenu ( final ExportModel exportModel,
                           final FileExportDialogHandler fileExportDialogHandler,
                           final AbstractSpiderUrl spiderUrl ) {
        super ( "Export",
                buildExportItems ( exportModel,
                                   fileExportDialogHandler,
                                   spiderUrl )
        );
    }

    private static List<ContextMenuItem> buildExportItems ( final ExportModel exportModel,
                                                            final FileExportDialogHandler fileExportDialogHandler,
                                                            final AbstractSpiderUrl spiderUrl ) {

        // If there are no tab names, the sub-menu still holds the crawl path report item.
        final List<String> formats = exportModel.getTabNames ();

        final List<ContextMenuItem> exportItems =
                formats.stream ()
                       .map ( format -> new ExportFormatMenuItem ( format,
                                                                   exportModel,
                                                                   fileExportDialogHandler ) )
                       .collect ( Collectors.toList () );

        // Added after the stream, so the report is last, below all the format items.
        exportItems.add ( new CrawlPathReportMenuItem ( spiderUrl,
                                                        fileExportDialogHandler ) );

        return exportItems;
    }
}
