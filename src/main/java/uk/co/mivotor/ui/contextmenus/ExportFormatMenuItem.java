/*
 * Menu item that exports one tab of the export model. The tab name serves as the item label, as
 * the log text and as the key for model.getTableView.
 */
package uk.co.mivotor.ui.contextmenus;

import seo.spider.ui.ExportModel;
import seo.spider.ui.FileExportDialogHandler;
import seo.spider.util.TableViewAdapter;

import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuItem;

public class ExportFormatMenuItem extends ContextMenuItem {

    public ExportFormatMenuItem ( final String format,
                                  final ExportModel exportModel,
                                  final FileExportDialogHandler fileExportDialogHandler ) {
        super ( format,
                event -> exportFormat ( format, exportModel, fileExportDialogHandler ) );
    }

    /**
     * The table view is looked up when the item is clicked, not when it is built, and is then
     * wrapped in a TableViewAdapter. The same format string fills all three leading arguments of
     * startExport.
     */
    private static void exportFormat ( final String format,
                                       final ExportModel model,
                                       final FileExportDialogHandler exportHandler ) {
        UserEventLogger.logUserClick( "Export " + format);
        final TableViewAdapter tableViewAdapter = new TableViewAdapter ( model.getTableView( format ) );
        exportHandler.startExport( format, format, format, tableViewAdapter);
    }
}
