/*
 * Tree view menu entry with a minus-square icon that runs the given action. The collapsing itself
 * is left to that handler.
 */
package uk.co.mivotor.utils.ui.table.contextmenu;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

import org.controlsfx.glyphfont.FontAwesome;

import uk.co.mivotor.utils.i18n.Keys;

public class CollapseAllContextMenu extends ContextMenuItem {
	public CollapseAllContextMenu(EventHandler<ActionEvent> action) {
		super(Keys.contextMenuTreeViewCollapseAll(), action, null, FontAwesome.Glyph.MINUS_SQUARE_ALT);
	}
}
