/*
 * Exception raised when a saved crawl was made by a newer program version than the running one. It
 * builds an HTML message that names both display versions and links to the update page for the
 * running version and platform.
 */
package seo.spider.spider;

import seo.spider.urls.HelpUrls;
import seo.spider.util.ProductInfo;
import uk.co.mivotor.utils.updatechecker.SoftwareVersion;

public class LoadingFromNewerVersionException extends UnsupportedProjectVersionException {

    private static final long serialVersionUID = 1L;

    public LoadingFromNewerVersionException(SoftwareVersion projectVersion, SoftwareVersion currentVersion,
                                            final boolean isLinux) {
        super(buildMessage(projectVersion, currentVersion, isLinux));
    }

    /**
     * The message contains markup, namely line breaks and a link, so it needs a display that
     * renders HTML. isLinux only affects which update link is produced.
     */
    private static String buildMessage(SoftwareVersion projectVersion, SoftwareVersion currentVersion, final boolean isLinux) {
        StringBuilder builder = new StringBuilder();
        builder.append("Unable to load crawl from version ")
                .append(projectVersion.getDisplayVersion())
                .append(" as it is newer than the current version, ")
                .append(currentVersion.getDisplayVersion())
                .append(".<br/><br/>")
                .append("Please <a href='")
                .append(HelpUrls.getCheckUpdatesUrl(ProductInfo.getVersion(), isLinux))
                .append("'>upgrade</a> to load this crawl.");
        return builder.toString();
    }
}
