/*
 * Reads a fetched XML page as a sitemap and records each listed location on the page's
 * MemorySpiderUrl. It first scans a lower-cased copy of the content for the first start element to
 * pick the SitemapType. It then parses the raw content with that type's reader and rewrites each
 * location against the page URL and the crawl's rewriting config. Surviving locations are added as
 * sitemap links. Malformed XML marks the page with response code 0 and the message "Malformed
 * XML"; any other exception is only logged.
 */
package seo.spider.spider;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.io.Locatable;
import seo.spider.io.SiteMapUrlReader;
import seo.spider.sitemap.SiteMapReader;
import seo.spider.sitemap.SiteMapSource;
import seo.spider.sitemap.XmlStreamReaderFactory;
import seo.spider.url.UrlProcessor;

import uk.co.mivotor.seospider.data.MemorySpiderUrl;

public class XmlPageReader {

	private static final Logger logger = LogManager.getLogger(XmlPageReader.class);

	private final URL url;
	private final MemorySpiderUrl spiderData;
	private final SpiderConfig config;
	
	public XmlPageReader(URL url, MemorySpiderUrl spiderData, SpiderConfig config)  {
		this.url = url;
		this.spiderData = spiderData;
		this.config = config;
	}

	@SuppressWarnings({ "incomplete-switch", "rawtypes", "unchecked" })
	public void read() {
		logger.debug(() -> "XMLPageReader.read()");
		try {
			SitemapType sitemapType = detectSitemapType();
			// Detection reads getContent, while parsing reads getRawContent.
			SiteMapSource siteMapReader = sitemapType.read(spiderData.getRawContent());
			Optional loc;
			// Loops until the source returns an empty Optional. A location whose rewrite comes
			// back empty is dropped.
			while ((loc = siteMapReader.read()).isPresent()) {
				Locatable nextLocation = (Locatable) loc.get();
				Optional<String> rewrittenLink = rewriteLink(nextLocation.getLoc());
				rewrittenLink.ifPresent(link -> spiderData.addSitemapXmlLink(link));
			}
			siteMapReader.close();
		} catch (XMLStreamException ex) {
			logger.warn("XMLStreamException reading XML: "+ ex, ex);
			// A parse failure in either detection or reading lands here. Links added before the
			// failure stay on the page.
			spiderData.setResponseCode(0);
			spiderData.setResponseMessage("Malformed XML");
		} catch (Exception ex) {
			logger.warn("Exception reading XML: "+ ex, ex);
		}
	}


	private SitemapType detectSitemapType() throws XMLStreamException, IOException {
		SitemapType data = SitemapType.NULL;
		// Lower-casing the copy means the root name matches regardless of case. The copy is used
		// only for detection.
		try (InputStream inputStream = IOUtils.toInputStream(spiderData.getContent().toLowerCase(), StandardCharsets.UTF_8)) {
			XMLStreamReader inputFactory = XmlStreamReaderFactory.createReaderWithCharset(inputStream, StandardCharsets.UTF_8);
			while (inputFactory.hasNext()) {
				int event = inputFactory.next();
				logger.debug(() -> "Event: [" + event + "]");
				// Only the first start element, the root, decides the type, and the loop stops
				// there. Content with no element leaves NULL.
				if (event == XMLStreamConstants.START_ELEMENT) {
					final String localName = inputFactory.getLocalName();
					data = sitemapTypeFromRoot(localName);
					break;
				}
			}

			inputFactory.close();
		}
		logger.debug("Detected type: "+ data);
		return data;
	}

	private SitemapType sitemapTypeFromRoot(String localName) {
		SitemapType data;
		data = SitemapType.NULL;
		// Any other root name maps to NULL.
		if ("urlset".equalsIgnoreCase(localName)) {
			data = SitemapType.SITMAP;
		} else if ("sitemapindex".equalsIgnoreCase(localName)) {
			data = SitemapType.SITEMAP_INDEX;
		}
		return data;
	}

	/**
	 * Backs SITMAP through createReader, while SITEMAP_INDEX uses SiteMapReader. Both decode the
	 * text as UTF-8.
	 */
	private static SiteMapSource<? extends Locatable> createPlainReader(String raw) {
		InputStream stream = IOUtils.toInputStream(raw, StandardCharsets.UTF_8);
		return new SiteMapUrlReader(stream, StandardCharsets.UTF_8);
	}
	
	
	static SiteMapSource<? extends Locatable> createSitemapIndexReader(String raw) {
		InputStream stream = IOUtils.toInputStream(raw, StandardCharsets.UTF_8);
		return new SiteMapReader(stream, StandardCharsets.UTF_8);
	}
	
	private Optional<String> rewriteLink(String additionalURLReferrer) {
		return UrlProcessor.resolveLinkOptional(additionalURLReferrer,
				url,
				config.getPersistableState().mUrlReWritingConfig,
				config.getCrawlConfig().getCrawlerMode()
		);
	}
	
	static SiteMapSource createReader(String raw) {
		return createPlainReader(raw);
	}
}
