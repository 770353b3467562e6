package seo.spider.io;

/**
 * Adds nothing over SiteMapEntry.
 */
public class SiteMapIndexEntry extends SiteMapEntry {
// no more fields than in the generic entry class
}
