/*
 * Menu item that opens a crawled URL's pretty form in the browser through BrowserOpener. It uses
 * the same label as the pretty copy item but an external-link icon. The click is logged first, and
 * getPrettyUrl's result is then opened.
 */
package uk.co.mivotor.ui.contextmenus;

import org.controlsfx.glyphfont.FontAwesome;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuItem;
import uk.co.mivotor.utils.utils.BrowserOpener;

public class OpenPrettyUrlMenuItem extends ContextMenuItem {

    public OpenPrettyUrlMenuItem ( final AbstractSpiderUrl spiderUrl ) {
        super ( UiStrings.contextMenuPrettyUrl (),
                event -> openPrettyUrl (spiderUrl ),
                null,
                FontAwesome.Glyph.EXTERNAL_LINK );
    }


    private static void openPrettyUrl ( final AbstractSpiderUrl spiderUrl ) {
        UserEventLogger.logUserClick("Open In Browser->Pretty URL");
        final String prettyUrl = spiderUrl.getPrettyUrl ();
        BrowserOpener.open ( prettyUrl );
    }
}
