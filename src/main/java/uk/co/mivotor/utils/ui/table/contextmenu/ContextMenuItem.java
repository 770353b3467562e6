/*
 * Describes one context menu entry: a label, an optional action, optional sub-items and an
 * optional FontAwesome glyph. The fields are package-visible and are not copied, so a sub-item
 * list is held as passed.
 */
package uk.co.mivotor.utils.ui.table.contextmenu;

import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

import org.controlsfx.glyphfont.FontAwesome;

public class ContextMenuItem {

	final String label;
	final EventHandler<ActionEvent> action;
	final List<ContextMenuItem> subItems;
	final FontAwesome.Glyph glyph;

	public ContextMenuItem(String label,
						   EventHandler<ActionEvent> action,
						   List<ContextMenuItem> subItems,
						   FontAwesome.Glyph glyph) {
		this.label = label;
		this.action = action;
		this.subItems = subItems;
		this.glyph = glyph;
	}

	public ContextMenuItem(String label, EventHandler<ActionEvent> action) {
		// An entry built this way has no sub-items and no glyph.
		this(label, action, null);
	}

	public ContextMenuItem(String label) {
		this(label, null, null);
	}


	/**
	 * A submenu entry has sub-items but no action of its own.
	 */
	public ContextMenuItem(String label, List<ContextMenuItem> subItems) {
		this(label, null, subItems);
	}

	/**
	 * Gathers the shorter public constructors into the full one, always with a null glyph.
	 */
	private ContextMenuItem(String label,
							EventHandler<ActionEvent> action,
							List<ContextMenuItem> subItems) {

		this(label, action, subItems, null);
	}
}
