/*
 * Maps the detected root of a sitemap document to a factory that turns its raw text into a
 * SiteMapSource. NULL ignores its input and builds an EmptySiteMapSource.
 */
package seo.spider.spider;

import java.util.function.Function;

import seo.spider.io.Locatable;
import seo.spider.sitemap.EmptySiteMapSource;
import seo.spider.sitemap.SiteMapSource;

enum SitemapType {
	SITMAP(XmlPageReader::createReader),
	SITEMAP_INDEX(XmlPageReader::createSitemapIndexReader),
	NULL(s -> new EmptySiteMapSource());

	private final Function<String, SiteMapSource<? extends Locatable>> mReader;

	SitemapType(Function<String, SiteMapSource<? extends Locatable>> reader) {
		mReader = reader;
	}

	public SiteMapSource<? extends Locatable> read(String spiderData) {
		return mReader.apply(spiderData);
	}
}
