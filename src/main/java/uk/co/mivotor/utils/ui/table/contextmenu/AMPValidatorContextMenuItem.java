/*
 * Context menu entry that opens the AMP validator in a browser, with the URL appended to the
 * prefix as is.
 */
package uk.co.mivotor.utils.ui.table.contextmenu;

import uk.co.mivotor.utils.i18n.Keys;

public class AMPValidatorContextMenuItem extends AbstractUrlForwarderContextMenuItem {

	public AMPValidatorContextMenuItem(String url) {
		super(Keys.urlContextMenuAMPValidator(), "https://validator.ampproject.org/#url=", url);
	}
}
