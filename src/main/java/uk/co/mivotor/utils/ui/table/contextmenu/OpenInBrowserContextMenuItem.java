/*
 * Adds a localized "open in browser" entry with an external-link icon that logs the click and
 * opens the selected items in the browser.
 */
package uk.co.mivotor.utils.ui.table.contextmenu;

import java.util.List;

import org.controlsfx.glyphfont.FontAwesome;

import uk.co.mivotor.utils.i18n.Keys;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.utils.BrowserOpener;

public class OpenInBrowserContextMenuItem extends ContextMenuItem {

	public OpenInBrowserContextMenuItem(List<String> selectedItems) {
		super(Keys.urlContextMenuOpenInBrowser(), e -> {
			UserEventLogger.logUserClick("Open in BrowserContext");
			// Opens at most the first 50 items, so 120 selected items open 50; an empty list opens
			// nothing.
			selectedItems.subList(0, Math.min(50, selectedItems.size())).forEach(BrowserOpener::open);
		}, null, FontAwesome.Glyph.EXTERNAL_LINK);
	}

}
