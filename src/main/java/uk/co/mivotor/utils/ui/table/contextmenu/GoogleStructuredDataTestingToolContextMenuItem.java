/*
 * Context menu entry that opens Google's Structured Data Testing Tool in a browser, with the URL
 * appended unencoded.
 */
package uk.co.mivotor.utils.ui.table.contextmenu;

import uk.co.mivotor.utils.i18n.Keys;

public class GoogleStructuredDataTestingToolContextMenuItem extends
	AbstractUrlForwarderContextMenuItem {

	public GoogleStructuredDataTestingToolContextMenuItem(String url) {
		super(Keys.urlContextMenuGoogleStructuredDataTestingTool(),
			"https://search.google.com/structured-data/testing-tool/u/0/#url=", url);
	}
}
