/*
 * Builds right-click menus for rows that hold a from URL and a to URL. A single selected cell gets
 * items that copy either URL or open it in a browser, while a multi-cell selection gets only a
 * copy item backed by the table's copy handler. Each action logs the user's click before it writes
 * to the clipboard or opens the browser.
 */
package seo.spider.ui;

import java.util.Arrays;
import java.util.List;

import org.controlsfx.glyphfont.FontAwesome;

import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuData;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.CopyContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.TableCopyHandler;
import uk.co.mivotor.utils.utils.BrowserOpener;
import uk.co.mivotor.utils.utils.ClipboardHelpers;

/**
 * Built context menu data for the image info table.
 */
public class ImageInfoContextMenu implements ContextMenuData {

    public List<ContextMenuItem> buildContextMenu(final ImageInfoRow row, TableCopyHandler copyHandler,
                                                  Callback actionStringCallback) {
        // Each lambda captures the row, so its action uses the row the menu was built for; only
        // the two copy items carry a glyph.
        return Arrays.asList(
                new ContextMenuItem("Copy From URL", event -> copyFromUrl(row), null, FontAwesome.Glyph.COPY),
                new ContextMenuItem("Copy To URL", event -> copyToUrl(row), null, FontAwesome.Glyph.COPY),
                new ContextMenuItem("Open From in Browser", event -> openFromInBrowser(row)),
                new ContextMenuItem("Open To in Browser", event -> openToInBrowser(row))
        );
    }

    @Override
    public List getMultiCellSelectContextMenu(List selectedData, TableCopyHandler copyHandler, Callback actionStringCallback) {
        // A multi-cell selection can span several rows, so it gets only the generic copy item and
        // none of the per-row URL actions.
        return Arrays.asList(new CopyContextMenuItem(copyHandler));
    }

    private void copyFromUrl(final ImageInfoRow row) {
        UserEventLogger.logUserClick("Copy From URL");
        ClipboardHelpers.writeToClipboard(row.getFromUrl());
    }

    private void copyToUrl(final ImageInfoRow row) {
        UserEventLogger.logUserClick("Copy To URL");
        ClipboardHelpers.writeToClipboard(row.getToUrl());
    }

    private void openFromInBrowser(final ImageInfoRow row) {
        UserEventLogger.logUserClick("Open From In Browser");
        BrowserOpener.open(row.getFromUrl());
    }

    private void openToInBrowser(final ImageInfoRow row) {
        UserEventLogger.logUserClick("Open To In Browser");
        BrowserOpener.open(row.getToUrl());
    }

    @Override
    public List getSingleCellSelectContextMenu(Object cellData, TableCopyHandler copyHandler,
                                               Callback actionStringCallback) {
        // The cell data must be an ImageInfoRow, or the cast throws ClassCastException.
        return buildContextMenu((ImageInfoRow) cellData, copyHandler, actionStringCallback);
    }
}
