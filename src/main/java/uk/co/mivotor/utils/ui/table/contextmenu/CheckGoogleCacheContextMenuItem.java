/*
 * Context menu entry that logs the click and opens the Google web cache search for the URL. The
 * URL's protocol prefix is removed before it is appended after "cache:".
 */
package uk.co.mivotor.utils.ui.table.contextmenu;

import uk.co.mivotor.utils.i18n.Keys;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.urlutil.URLUtil;
import uk.co.mivotor.utils.utils.BrowserOpener;

public class CheckGoogleCacheContextMenuItem extends ContextMenuItem {

	public CheckGoogleCacheContextMenuItem(String url) {
		super(Keys.urlContextMenuCheckGoogleCache(),
			event -> {
				UserEventLogger.logUserClick("Check Google Cache Context Menu");
				BrowserOpener.open("http://webcache.googleusercontent.com/search?q=cache:" +URLUtil.removeProtocolPrefix(
					url));
			});
	}
}
