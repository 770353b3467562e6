/*
 * Menu entry with a copy icon that logs the click and asks the handler to copy the current
 * selection.
 */
package uk.co.mivotor.utils.ui.table.contextmenu;

import org.controlsfx.glyphfont.FontAwesome;

import uk.co.mivotor.utils.i18n.Keys;
import uk.co.mivotor.utils.logging.UserEventLogger;

public class CopyContextMenuItem extends ContextMenuItem {

	public CopyContextMenuItem(TableCopyHandler copyHandler) {
		super(Keys.contextMenuCopy(), event -> {
			UserEventLogger.logUserClick("Copy Context Menu");
			copyHandler.copySelectionToClipboard();
		}, null, FontAwesome.Glyph.COPY);

		// The check runs after super and only when assertions are enabled. Otherwise a null
		// handler fails only when the entry is clicked.
		assert copyHandler != null;
	}
}
