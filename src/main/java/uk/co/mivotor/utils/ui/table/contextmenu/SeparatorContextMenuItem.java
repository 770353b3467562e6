package uk.co.mivotor.utils.ui.table.contextmenu;

/**
 * A separator line; TableContextMenu turns the label "-" into a SeparatorMenuItem.
 */
public class SeparatorContextMenuItem extends ContextMenuItem {

	public SeparatorContextMenuItem() {
		// The label "-" alone marks a separator, so other items must not use it.
		super("-");
	}
}
