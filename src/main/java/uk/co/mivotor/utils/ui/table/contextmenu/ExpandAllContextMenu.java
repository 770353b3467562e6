/*
 * Tree view menu entry with a plus-square icon that runs the given action, which does the
 * expanding itself.
 */
package uk.co.mivotor.utils.ui.table.contextmenu;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

import org.controlsfx.glyphfont.FontAwesome;

import uk.co.mivotor.utils.i18n.Keys;

public class ExpandAllContextMenu extends ContextMenuItem {
	public ExpandAllContextMenu(EventHandler<ActionEvent> action) {
		super(Keys.contextMenuTreeViewExpandAll(), action, null, FontAwesome.Glyph.PLUS_SQUARE_ALT);
	}
}
