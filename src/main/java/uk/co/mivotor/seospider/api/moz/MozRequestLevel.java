/*
 * Levels at which Moz metrics can be requested. Each has a group label, a column label and a
 * function that reduces a URL to the exact URL, its host or its top private domain.
 */
package uk.co.mivotor.seospider.api.moz;

import java.util.function.Function;

import seo.spider.url.UrlNormalizer;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.utils.urlutil.URLUtil;

public enum MozRequestLevel {

    EXACT("URL (Exact URL http + https)", "Exact", url -> url),
    SUBDOMAIN("Subdomain", "Subdomains", UrlNormalizer::getHost),
    /**
     * Java allows the trailing comma before the semicolon, and it adds no constant.
     */
    DOMAIN("Domain", "Domain", UrlNormalizer::getTopPrivateDomain),;

    private final String mGroupName;
    private final String mColumnName;
    private final Function<String, String> mCanonicalUrlFunc;

    MozRequestLevel(String groupName, String columnName, Function<String, String> canonicalUrlFunc) {
        mGroupName = groupName;
        mColumnName = columnName;
        mCanonicalUrlFunc = canonicalUrlFunc;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public String getColumnName() {
        return mColumnName;
    }

    public String canonicalize(String url) {
        // The protocol is added before the level function runs and stripped from its result, so
        // every level returns its value without the protocol prefix.
        String u = URLUtil.addProtocolIfMissing(url);
        return URLUtil.removeProtocolPrefix(mCanonicalUrlFunc.apply(u));
    }

    public String canonicalize(PageData pageData) {
        return canonicalize(pageData.getUrl());
    }
}
