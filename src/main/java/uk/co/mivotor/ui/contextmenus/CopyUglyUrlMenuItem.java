/*
 * Menu item that copies a crawled URL's ugly form to the clipboard. Unlike the pretty item, the
 * text is not read from the URL object: SpiderUrls.createUglyUrl builds it at click time. The
 * click is logged first, and the result is then written with ClipboardHelpers.
 */
package uk.co.mivotor.ui.contextmenus;

import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.spider.SpiderUrls;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuItem;
import uk.co.mivotor.utils.utils.ClipboardHelpers;

public class CopyUglyUrlMenuItem extends ContextMenuItem {

    public CopyUglyUrlMenuItem ( final AbstractSpiderUrl spiderUrl ) {
        super ( UiStrings.contextMenuUglyUrl (),
                event -> copyUglyUrl ( spiderUrl ),
                null,
                FontAwesome.Glyph.COPY );
    }

    private static void copyUglyUrl ( final AbstractSpiderUrl spiderUrl ) {
        UserEventLogger.logUserClick("Copy->Ugly URL");
        final String uglyUrl = SpiderUrls.createUglyUrl ( spiderUrl );
        ClipboardHelpers.writeToClipboard(uglyUrl);
    }
}
