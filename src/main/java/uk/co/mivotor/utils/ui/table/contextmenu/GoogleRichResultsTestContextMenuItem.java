/*
 * Context menu entry that opens Google's Rich Results Test in a browser for the given URL.
 */
package uk.co.mivotor.utils.ui.table.contextmenu;

import uk.co.mivotor.utils.i18n.Keys;

public class GoogleRichResultsTestContextMenuItem extends AbstractUrlForwarderContextMenuItem {

	public GoogleRichResultsTestContextMenuItem(String url) {
		super(Keys.urlContextMenuGoogleRichResultsTest(),
			"https://search.google.com/test/rich-results?url=", url);
	}
}
