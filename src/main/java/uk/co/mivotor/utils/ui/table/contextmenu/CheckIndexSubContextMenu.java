/*
 * Builds the index-check submenu: a labelled entry without an action whose Google, Yahoo, Bing and
 * All children all check one URL.
 */
package uk.co.mivotor.utils.ui.table.contextmenu;

import java.util.Arrays;

import uk.co.mivotor.utils.i18n.Keys;

public class CheckIndexSubContextMenu extends ContextMenuItem {
	public CheckIndexSubContextMenu(String url) {
		super(Keys.urlContextMenuCheckIndex(),
			Arrays.asList(
				new GoogleContextMenuItem(url),
				new YahooContextMenuItem(url),
				new BingContextMenuItem(url),
				new AllCheckIndexContextMenuItem(url)));
	}
}
