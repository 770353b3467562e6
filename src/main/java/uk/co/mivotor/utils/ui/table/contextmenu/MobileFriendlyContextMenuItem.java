package uk.co.mivotor.utils.ui.table.contextmenu;

import uk.co.mivotor.utils.i18n.Keys;

/**
 * Opens the Mobile-Friendly Test for the URL.
 */
public class MobileFriendlyContextMenuItem extends AbstractUrlForwarderContextMenuItem {

	public MobileFriendlyContextMenuItem(String url) {
		super(Keys.urlContextMenuMobileFriendly(),
			"https://search.google.com/test/mobile-friendly?url=", url);
	}
}
