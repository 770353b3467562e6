/*
 * Adds a localized W3C markup validator entry by passing the validator's uri prefix and the
 * selected item to the forwarder base class.
 */
package uk.co.mivotor.utils.ui.table.contextmenu;

import uk.co.mivotor.utils.i18n.Keys;

public class W3CValidatorContextMenuItem extends AbstractUrlForwarderContextMenuItem {
	public W3CValidatorContextMenuItem(String selectedItem) {
		super(Keys.urlContextMenuW3CValidator(), "http://validator.w3.org/check?uri=", selectedItem);
	}
}
