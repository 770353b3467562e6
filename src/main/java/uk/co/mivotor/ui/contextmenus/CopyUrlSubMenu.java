/*
 * Copy sub-menu holding two entries for the same crawled URL, pretty form first and ugly form
 * second. The label comes from Keys.contextMenuCopy, and the child list is built while the
 * sub-menu is constructed.
 */
package uk.co.mivotor.ui.contextmenus;

import java.util.ArrayList;
import java.util.List;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.utils.i18n.Keys;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuItem;

class CopyUrlSubMenu extends ContextMenuItem {

    public CopyUrlSubMenu ( final AbstractSpiderUrl spiderUrl ) {
        super ( Keys.contextMenuCopy (),
                buildCopyItems ( spiderUrl ) );
    }

    private static List<ContextMenuItem> buildCopyItems ( final AbstractSpiderUrl spiderUrl ) {
        final List<ContextMenuItem> copyItems = new ArrayList<> ();
        copyItems.add(new CopyPrettyUrlMenuItem(spiderUrl));
        copyItems.add (new CopyUglyUrlMenuItem(spiderUrl));

        return copyItems;
    }
}
