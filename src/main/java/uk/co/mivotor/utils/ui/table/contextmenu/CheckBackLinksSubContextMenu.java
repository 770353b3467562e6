/*
 * Builds the backlinks submenu: a labelled entry with no action of its own and four children for
 * the same URL, with All last.
 */
package uk.co.mivotor.utils.ui.table.contextmenu;

import java.util.Arrays;

import uk.co.mivotor.utils.i18n.Keys;

public class CheckBackLinksSubContextMenu extends ContextMenuItem {
	public CheckBackLinksSubContextMenu(String url) {
		super(
			Keys.urlContextMenuBacklinks(),
			Arrays.asList(
				new MajesticContextMenuItem(url),
				new MozLinkExplorerContextMenuItem(url),
				new AhrefsContextMenuItem(url),
				new AllBackLinksContextMenuItem(url)
			)
		);
	}
}
