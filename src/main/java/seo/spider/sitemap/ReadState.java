/*
 * Holds the flags and entry built during one SiteMapReader read call.
 */
package seo.spider.sitemap;

import seo.spider.io.SiteMapIndexEntry;

class ReadState {
    boolean inLocTag = false;
    boolean done = false;
    SiteMapIndexEntry siteMapUrl = null;
}
