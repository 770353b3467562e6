/*
 * A closeable source that yields located site map items, one per read call.
 */
package seo.spider.sitemap;

import java.util.Optional;

import javax.xml.stream.XMLStreamException;

import seo.spider.io.Locatable;

public interface SiteMapSource<T extends Locatable> extends AutoCloseable {
    Optional<T> read() throws XMLStreamException;
}
