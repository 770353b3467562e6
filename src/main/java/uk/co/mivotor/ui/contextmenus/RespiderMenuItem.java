/*
 * Menu item that re-crawls the given URLs through MainController.respider, with a label from
 * UiStrings and a refresh icon. It takes the same steps as the remove item: log the click, stop if
 * there is nothing to do, run the caller's callback, then hand over the list.
 */
package uk.co.mivotor.ui.contextmenus;

import java.util.List;

import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.ui.MainController;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuItem;

class RespiderMenuItem extends ContextMenuItem {
    /**
     * SeoRowContextMenuData builds this item both for a single row, wrapped in a one-element list,
     * and for a multi-cell selection.
     */
    RespiderMenuItem ( final List<AbstractSpiderUrl> spiders,
                       final MainController spiderController,
                       final Callback preSpiderCallback ) {
        super ( UiStrings.contextMenuRespider (),
                event -> respider ( spiders, spiderController, preSpiderCallback ),
                null,
                FontAwesome.Glyph.REFRESH );
    }

    private static void respider ( final List<AbstractSpiderUrl> spiders,
                                   final MainController spiderController,
                                   final Callback preSpiderCallback ) {
        UserEventLogger.logUserClick("Re-Spider");

        // With no rows, neither the callback nor respider is called.
        if ( spiders.isEmpty () ) {
            return;
        }

        // Runs before the rows are passed to respider.
        preSpiderCallback.call ();

        spiderController.respider ( spiders );
    }
}
