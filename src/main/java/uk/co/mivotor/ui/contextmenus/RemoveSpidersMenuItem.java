/*
 * Menu item that removes the given crawled URLs through MainController.remove. On a click it logs
 * the event and returns early for an empty list. Otherwise it calls the caller's callback and then
 * does the removal.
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

class RemoveSpidersMenuItem extends ContextMenuItem {

    /**
     * The click handler captures the list by reference, so the list's contents at click time are
     * what get removed.
     */
    RemoveSpidersMenuItem ( final List<AbstractSpiderUrl> spiders,
                            final MainController spiderController,
                            final Callback preSpiderCallback ) {
        super ( UiStrings.contextMenuRemove (),
                event -> removeSpiders ( spiders, spiderController, preSpiderCallback ),
                null,
                FontAwesome.Glyph.TRASH_ALT );
    }

    private static void removeSpiders ( final List<AbstractSpiderUrl> spiders,
                                        final MainController spiderController,
                                        final Callback preSpiderCallback ) {
        UserEventLogger.logUserClick("Remove");

        // The click is still logged when nothing is selected; only the callback and the removal
        // are skipped.
        if ( spiders.isEmpty () ) {
            return;
        }

        // Must run before remove, so any preparation the caller needs happens before the
        // data changes.
        preSpiderCallback.call ();

        spiderController.remove ( spiders );
    }
}
