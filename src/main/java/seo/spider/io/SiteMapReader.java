package seo.spider.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import javax.xml.stream.XMLStreamException;

import lombok.SneakyThrows;
import uk.co.mivotor.seospider.data.LinkDetails;
import uk.co.mivotor.seospider.sitemap.SiteMapResults2;

/**
 * This is a wrapper around the siteMap parser which allows consuming the
 * siteMap one url at a time.
 */
public class SiteMapReader {
	
	private final SiteMapUrlReader parser;

	private final boolean trackStats;
	private final boolean trackUrls;
	private final boolean includeChildren;

	// urls read from the parser but not yet returned
	private final List<String> pending;
	
	private final SiteMapResults2 stats;

	@SneakyThrows
	public SiteMapReader(File file, UrlListFileReaderConfig config) {
		this.pending = new LinkedList<>();
		this.stats = new SiteMapResults2();
		
		// The stream is closed only through close(), so callers must call close().
		this.parser = new SiteMapUrlReader(new FileInputStream(file));

		this.trackStats = config.getSpiderConfig().getCrawlConfig().isExtractHreflang();
		this.trackUrls = config.getSpiderConfig().getCrawlConfig().isCrawlHreflang();
		this.includeChildren = config.getSpiderConfig().getCrawlConfig().isCheckImages();
	}

	public String next() throws XMLStreamException {
		if(pending.isEmpty()) {
			loadNext();
		}
		
		// A null result means the parser is exhausted.
		return pending.isEmpty() ? null : pending.remove(0);
	}

	public SiteMapResults2 getStats() {
		return stats;
	}

	public void close() throws XMLStreamException, IOException {
		parser.close();
	}

	/**
	 * Load the next {@link SiteMapUrl} and check to see if it has any children.
	 * If so add them to the pending queue and record stats
	 */
	private void loadNext() throws XMLStreamException {
		Optional<SiteMapUrl> optUrl = parser.read();
		
		if (optUrl.isPresent()) {
			SiteMapUrl siteMapUrl = optUrl.get();
			pending.add(siteMapUrl.getLoc());
			
			if (trackStats) {
				recordEntry(siteMapUrl);
			}

			// Image urls follow their page's loc in the queue.
			if (includeChildren) {
				pending.addAll(siteMapUrl.getImages());
			}
		}
	}

	/**
	 * Add entry to result metrics object
	 * 
	 * @param siteMapUrl The parsed entry
	 */
	private void recordEntry(SiteMapUrl siteMapUrl) {
		stats.putHreflangs(siteMapUrl.getLoc(), siteMapUrl.getHreflangs());
		
		// Hreflang urls are queued only while stats tracking is also on, since this method only
		// runs when trackStats is set.
		if (trackUrls) {
			for (LinkDetails linkDetails : siteMapUrl.getHreflangs()) {
				pending.add(linkDetails.getUrl());
			}
		}
	}
}
