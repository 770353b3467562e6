package seo.spider.sitemap;

import seo.spider.io.SiteMapEntry;

/**
 * An image of a page, as written to an image sitemap: its location and title.
 */
public class SiteMapUrl extends SiteMapEntry {

    private final String title;

    public SiteMapUrl(String loc, String title) {
        super(loc);
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        // Wraps the parent's text so the location appears alongside the title.
        return "SiteMapUrl [" + super.toString() + ", title=" + title + "]";
    }
}
