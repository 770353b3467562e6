/*
 * Menu entry that asks for a level with TreeLevelDialog, bounded by maxLevel, and passes the
 * chosen level to the handler.
 */
package uk.co.mivotor.utils.ui.table.contextmenu;

import java.util.Optional;

import javafx.stage.Window;

import org.controlsfx.glyphfont.FontAwesome;

import uk.co.mivotor.utils.i18n.Keys;
import uk.co.mivotor.utils.ui.javafx.dialogs.TreeLevelDialog;

public class ExpandToLevelContextMenu extends ContextMenuItem {
	public ExpandToLevelContextMenu(Window parent, int maxLevel, LevelChangedHandler handler) {
		super(Keys.contextMenuTreeViewExpandToLevel(), event -> {
			final Optional<Integer> result;
			// The handler runs only when the dialog returns a level, and an empty result does
			// nothing.
			if ((result = TreeLevelDialog.showAndWait(parent, maxLevel)).isPresent()) {
				handler.handle(result.get());
			}
		}, null, FontAwesome.Glyph.QUESTION_CIRCLE);
	}


	@FunctionalInterface
	public interface LevelChangedHandler {
		void handle(int level);
	}
}
