package uk.co.mivotor.utils.ui.table.contextmenu;

import uk.co.mivotor.utils.i18n.Keys;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.utils.BrowserOpener;

public class WaybackMachineContextMenuItem extends ContextMenuItem {

	public WaybackMachineContextMenuItem(String selectedItem) {
		super(Keys.urlContextMenuWaybackMachine(), e -> {
			UserEventLogger.logUserClick("Wayback Machine Context Menu");
			BrowserOpener.open("http://web.archive.org/web/*/" + selectedItem);
		});
	}
}
