/*
 * Supplies the right-click menu items for a table whose rows are Link objects. A single-cell
 * selection gets four items that copy or open the link's from URL or to URL, and each action logs
 * a user click before acting. A multi-cell selection gets only a generic copy item that delegates
 * to the table copy handler. The single-cell path casts the selection to Link and builds a fresh
 * item list for it.
 */
package seo.spider.ui;

import java.util.Arrays;
import java.util.List;

import org.controlsfx.glyphfont.FontAwesome;

import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuData;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.CopyContextMenuItem;
import uk.co.mivotor.utils.ui.table.contextmenu.TableCopyHandler;
import uk.co.mivotor.utils.utils.BrowserOpener;
import uk.co.mivotor.utils.utils.ClipboardHelpers;

public class UrlContextMenuData
        implements
            ContextMenuData {


    /**
     * Each action closes over this link, so the items always act on the link that was selected
     * when the menu was built; the returned list is fixed-size, from Arrays.asList.
     */
    public List<ContextMenuItem> createContextMenu(Link link, TableCopyHandler copyHandler, Callback callback) {
        return Arrays.asList(
                new ContextMenuItem(
                        "Copy From URL",
                        event -> copyFromUrl(link),
                        null,
                        FontAwesome.Glyph.COPY
                ),
                new ContextMenuItem(
                        "Copy To URL",
                        event -> copyToUrl(link),
                        null,
                        FontAwesome.Glyph.COPY
                ),
                new ContextMenuItem(
                        "Open From in Browser",
                        event -> openFromInBrowser(link)
                ),
                new ContextMenuItem(
                        "Open To in Browser",
                        event -> openToInBrowser(link)
                )
        );
    }


    private void copyFromUrl(Link link) {
        UserEventLogger.logUserClick("Copy From URL");
        // Logging comes first, so the click is recorded even if writing to the clipboard then
        // fails.
        ClipboardHelpers.writeToClipboard(link.getFromUrl());
    }


    private void copyToUrl(Link link) {
        UserEventLogger.logUserClick("Copy To URL");
        // Same order as copyFromUrl, but it copies the link's target URL.
        ClipboardHelpers.writeToClipboard(link.getToUrl());
    }


    private void openFromInBrowser(Link link) {
        UserEventLogger.logUserClick("Open From In Browser");
        // Logged before opening, so the click is recorded even if no browser can be opened.
        BrowserOpener.open(link.getFromUrl());
    }


    private void openToInBrowser(Link link) {
        UserEventLogger.logUserClick("Open To In Browser");
        // Same order as openFromInBrowser, applied to the target URL.
        BrowserOpener.open(link.getToUrl());
    }


    @Override
    public List<ContextMenuItem> getMultiCellSelectContextMenu(List selection, TableCopyHandler copyHandler, Callback callback) {
        // The selection's contents are not examined; the single item hands all copying to the
        // given handler.
        return Arrays.asList(new ContextMenuItem[]{new CopyContextMenuItem(copyHandler)});
    }


    @Override
    public List<ContextMenuItem> getSingleCellSelectContextMenu(Object selection, TableCopyHandler copyHandler, Callback callback) {
        // The selection must be a Link; any other object throws ClassCastException.
        return createContextMenu((Link) selection, copyHandler, callback);
    }
}
