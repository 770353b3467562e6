/*
 * Menu item that copies a crawled URL's pretty form to the clipboard. The constructor passes
 * ContextMenuItem the label, a click handler, null and a copy icon. The handler logs the click,
 * then writes getPrettyUrl's result to the clipboard.
 */
package uk.co.mivotor.ui.contextmenus;

import org.controlsfx.glyphfont.FontAwesome;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuItem;
import uk.co.mivotor.utils.utils.ClipboardHelpers;

public class CopyPrettyUrlMenuItem extends ContextMenuItem {

    public CopyPrettyUrlMenuItem ( final AbstractSpiderUrl spiderUrl ) {
        super ( UiStrings.contextMenuPrettyUrl (),
                event -> copyPrettyUrl (spiderUrl ),
                null,
                FontAwesome.Glyph.COPY );
    }

    private static void copyPrettyUrl ( final AbstractSpiderUrl spiderUrl ) {
        UserEventLogger.logUserClick("Copy->Pretty URL");
        final String prettyUrl = spiderUrl.getPrettyUrl ();
        ClipboardHelpers.writeToClipboard(prettyUrl);
    }
}
