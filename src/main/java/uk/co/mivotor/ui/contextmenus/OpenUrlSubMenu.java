/*
 * Open-in-browser sub-menu with a pretty URL entry followed by an ugly URL entry for one crawled
 * URL, labelled from Keys.urlContextMenuOpenInBrowser. It mirrors the copy sub-menu, so both offer
 * the same two forms in the same order.
 */
package uk.co.mivotor.ui.contextmenus;

import java.util.ArrayList;
import java.util.List;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.utils.i18n.Keys;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuItem;

class OpenUrlSubMenu extends ContextMenuItem {

    public OpenUrlSubMenu ( final AbstractSpiderUrl spiderUrl ) {

        super ( Keys.urlContextMenuOpenInBrowser (),
                buildOpenItems ( spiderUrl )
        );
    }

    private static List<ContextMenuItem> buildOpenItems ( final AbstractSpiderUrl spiderUrl ) {
        final List<ContextMenuItem> openItems = new ArrayList<> ();
        openItems.add(new OpenPrettyUrlMenuItem(spiderUrl));
        openItems.add (new OpenUglyUrlMenuItem(spiderUrl));

        return openItems;
    }
}
