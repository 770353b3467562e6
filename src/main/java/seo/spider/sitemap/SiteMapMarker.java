package seo.spider.sitemap;

/**
 * Carries no members.
 */
class SiteMapMarker {}
