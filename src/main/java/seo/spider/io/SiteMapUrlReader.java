package seo.spider.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.Optional;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.events.XMLEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.sitemap.SiteMapSource;
import seo.spider.sitemap.XmlStreamReaderFactory;
import uk.co.mivotor.seospider.data.SitemapHreflangLink;

/**
 * Read site maps. In particular the url tags in a site map. The alternate tag for hreflang is also consumed. The tags
 * are read in order they appear in site map xml and an instance of the SiteMapUrl is returned on their completion.
 */
public class SiteMapUrlReader implements SiteMapSource<SiteMapUrl> {
    /**
     * Logs at debug each parse event, so enabling debug for this class is verbose on large site
     * maps.
     */
    private static final Logger logger = LogManager.getLogger(SiteMapUrlReader.class);
    /**
     * Lower cased local names of the open elements, innermost last; used to tell a url loc from an
     * image loc.
     */
    private final LinkedList<String> tagStack = new LinkedList<>();
    private final InputStream input;
    private final Charset charset;

    /**
     * Created lazily on the first read so construction does no IO; null again after close.
     */
    private XMLStreamReader reader;

    public SiteMapUrlReader(final InputStream str) {
        this(str, null);
    }

    public SiteMapUrlReader(final InputStream str, final Charset enc) {
        input = str;
        reader = null;
        charset = enc;
    }

    /**
     * Uses the XMLStreamReader with xml pull parser to get the url tags, it's child loc tags (text) and any
     * image:image tags inside a url tag. As the state machine changes the ParseState instance is updated. When a site
     * map url is parsed the done flag is set and the site map url data is returned.
     * 
     * {@inheritDoc}
     */
    @Override
    public Optional<SiteMapUrl> read() throws XMLStreamException {
        ensureReader();
        final ParseState s = new ParseState();
        // Stops after one completed url tag, so each call returns at most one entry and the next
        // call resumes at the following element.
        while (reader.hasNext() && !s.done) {
            switch (reader.next()) {
            case XMLEvent.START_ELEMENT:
                logger.debug(() -> "START_ELEMENT: " + reader.getLocalName());
                readStartElement(s);
                break;
            case XMLEvent.END_ELEMENT:
                logger.debug(() -> "END_ELEMENT: " + reader.getLocalName());
                readEndElement(s);
                break;
            case XMLEvent.CHARACTERS:
                logger.debug("CHARACTERS");
                readCharacters(s);
                break;
            default:
                // ignore
            }
        }
        logger.debug(() -> "Returning siteMapUrl: " + s.url);
        // Empty once the stream ends with no further url tag completed in this call.
        return Optional.ofNullable(s.url);
    }

    /**
     * Close the XMLStreamReader and then the input stream.
     */
    @Override
    public void close() throws XMLStreamException, IOException {
        // Input is closed even if no reader was created, as when closing before any read.
        if (reader != null) {
            reader.close();
            reader = null;
        }
        input.close();
    }

    /**
     * Track entry into a tag, create a new SiteMapUrl for a url tag, read an alternate tag which is a hreflang if
     * present. All tags are added lower case to the tag stack.
     * 
     * @param s parse state
     */
    private void readStartElement(final ParseState s) {
        // Push happens before the checks, so isCurrentTag sees this element.
        tagStack.add(reader.getLocalName().toLowerCase());
        if (isCurrentTag("url")) {
            logger.debug("Reading start of url tag");
            // A new url tag discards any earlier unfinished entry.
            s.url = new SiteMapUrl();
        } else if (isCurrentTag("link") && (s.url != null)) {
            Optional.ofNullable(readAlternateLink(s.url)).filter(Optional::isPresent).map(Optional::get)
                    .ifPresent(s.url::addHreflang);
        }
    }

    /**
     * If the tag stack says we are at a loc tag then we read the loc text. If we are in a url tag then this is the url
     * for a SiteMapUrl. If we are in an image tag this is added to the siteMapUrl as an image url.
     * 
     * @param s parse state
     */
    private void readCharacters(final ParseState s) {
        // For "<image:image><image:loc>x</image:loc>" the stack ends "image","loc", so x becomes
        // an image; a loc under url becomes the page loc.
        if (isCurrentTag("loc") && (s.url != null)) {
            if (isInPath("url")) {
                // Text split across several CHARACTERS events is not joined; the last url piece
                // replaces earlier ones.
                s.url.setLoc(reader.getText().trim());
            } else if (isInPath("image")) {
                s.url.addImage(reader.getText().trim());
            }
        }
    }

    /**
     * Process end of tags, maintain the tag stack.
     * 
     * @param s parse state
     */
    private void readEndElement(final ParseState s) {
        // The check runs before the pop, while the closing url element is still on top.
        if (isCurrentTag("url") && (s.url != null)) {
            // this is the point in time that we are done reading siteMapUrl data
            // instance of SiteMapUrl is returned
            s.done = true;
        }
        // Only checked with assertions enabled; the pop happens regardless.
        assert tagStack.peekLast().equalsIgnoreCase(reader.getLocalName());
        tagStack.removeLast();
    }

    private void ensureReader() {
        if (reader == null) {
            if (charset == null) {
                reader = XmlStreamReaderFactory.createReader(input);
            } else {
                reader = XmlStreamReaderFactory.createReaderWithCharset(input, charset);
            }
        }
    }

    private boolean isInPath(final String tagName) {
        // Checks only the direct parent, not any deeper ancestor.
        return (tagStack.size() >= 2) && tagName.equalsIgnoreCase(tagStack.get(tagStack.size() - 2));
    }

    private boolean isCurrentTag(final String tagName) {
        return tagName.equalsIgnoreCase(tagStack.peekLast());
    }

    private Optional<SitemapHreflangLink> readAlternateLink(final SiteMapUrl siteMapUrl) {
        Optional<SitemapHreflangLink> link = Optional.empty();
        final String rel = reader.getAttributeValue(null, "rel");
        final String hreflang = reader.getAttributeValue(null, "hreflang");
        final String href = reader.getAttributeValue(null, "href");
        logger.debug(() -> "siteMapUrl: " + siteMapUrl + ", rel:" + rel + ", hreflang:" + hreflang + ", href:" + href);
        if ("alternate".equalsIgnoreCase(rel) && (hreflang != null) && (href != null)) {
            // Uses the loc read so far, so a link before the loc tag gets a null loc.
            link = Optional.of(new SitemapHreflangLink(hreflang, siteMapUrl.getLoc(), href));
        }

        return link;
    }

}
