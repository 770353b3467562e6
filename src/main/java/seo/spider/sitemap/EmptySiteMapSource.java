/*
 * A site map source with no entries: each read returns empty; closing does nothing.
 */
package seo.spider.sitemap;

import java.util.Optional;

import seo.spider.io.SiteMapEntry;

public class EmptySiteMapSource implements SiteMapSource<SiteMapEntry> {
    @Override
    public void close() {

    }

    @Override
    public Optional<SiteMapEntry> read() {
        return Optional.empty();
    }
}
