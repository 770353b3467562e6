/*
 * Menu item that opens a crawled URL's ugly form in the browser. When the item is clicked, the
 * click is logged, SpiderUrls.createUglyUrl produces the text, and the text is passed to
 * BrowserOpener. Its label matches the ugly copy item, and its icon is an external link.
 */
package uk.co.mivotor.ui.contextmenus;

import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.spider.SpiderUrls;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuItem;
import uk.co.mivotor.utils.utils.BrowserOpener;

public class OpenUglyUrlMenuItem extends ContextMenuItem {

    public OpenUglyUrlMenuItem ( final AbstractSpiderUrl spiderUrl ) {
        super ( UiStrings.contextMenuUglyUrl (),
                event -> openUglyUrl ( spiderUrl ),
                null,
                FontAwesome.Glyph.EXTERNAL_LINK );
    }

    private static void openUglyUrl ( final AbstractSpiderUrl spiderUrl ) {
        UserEventLogger.logUserClick("Open In Browser->Ugly URL");
        final String uglyUrl = SpiderUrls.createUglyUrl ( spiderUrl );
        BrowserOpener.open ( uglyUrl );
    }
}
