/*
 * Pulls sitemap index entries one at a time from an XML stream using StAX. Each read creates a
 * fresh ReadState and advances the shared XMLStreamReader until a sitemap element started in that
 * call ends. The reader's position therefore carries over between calls, and each call returns the
 * entry with its trimmed loc text, or empty once the stream runs out. The XML reader is created
 * lazily on the first read, with the given charset or a detected one. close releases it and the
 * underlying stream.
 */
package seo.spider.sitemap;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Optional;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.io.SiteMapIndexEntry;

public class SiteMapReader implements SiteMapSource<SiteMapIndexEntry> {

    private static final Logger logger = LogManager.getLogger( SiteMapReader.class );
    private final InputStream stream;
    private final Charset charset;

    /**
     * Null until the first read and again after close; kept between reads so each call resumes
     * where the last one stopped.
     */
    private XMLStreamReader reader;

    public SiteMapReader(final InputStream stream) {
        this(stream, null);
    }

    public SiteMapReader(final InputStream stream, final Charset charset) {
        this.stream = stream;
        this.reader = null;
        this.charset = charset;
    }

    @Override
    public Optional<SiteMapIndexEntry> read() {
        try {
            ensureReader();
            final ReadState state = new ReadState();
            // Ends at the document's end or at the end tag of the sitemap begun in this call; an
            // entry whose end tag never arrives is still returned with whatever loc it got.
            while (reader.hasNext() && !state.done) {
                switch (reader.next()) {
                    case XMLStreamConstants.START_ELEMENT:
                        logger.debug(() -> "START_ELEMENT: "+reader.getLocalName());
                        readStartElement(state);
                        break;
                    case XMLStreamConstants.CHARACTERS:
                        logger.debug("CHARACTERS");
                        readCharacters(state);
                        break;
                    case XMLStreamConstants.END_ELEMENT:
                        logger.debug(() -> "END_ELEMENT: "+reader.getLocalName());
                        readEndElement(state);
                }
            }
            logger.debug(() -> "Returning siteMapUrl: "+state.siteMapUrl);
            return Optional.ofNullable(state.siteMapUrl);
        } catch(Exception e) {
            throw uncheck(e);
        }
    }

    @Override
    public void close() throws XMLStreamException, IOException {
        try {
            // The stream is closed even when no reader was created, as when nothing was read or
            // the input was not XML.
            if (reader != null) {
                reader.close();
                reader = null;
            }
            stream.close();
        } catch(final Exception e) {
            throw uncheck(e);
        }
    }

    private void readStartElement(final ReadState state) {
        // Every start tag resets inLocTag, so text inside a child element of loc is not taken.
        state.inLocTag = isLocElement();
        if (isSitemapElement()) {
            logger.debug("Reading start of sitemap tag");
            state.siteMapUrl = new SiteMapIndexEntry();
        }
    }

    private void readCharacters(final ReadState state) {
        if (state.inLocTag && (state.siteMapUrl != null)) {
            // Each CHARACTERS event inside loc replaces the previous value rather than appending
            // to it.
            state.siteMapUrl.setLoc(reader.getText().trim());
        }
    }

    /**
     * A loc end tag outside any sitemap just clears the flag; a sitemap end tag with no entry
     * started in this call does not stop the loop.
     */
    private void readEndElement(final ReadState state) {
        if (isLocElement()) {
            state.inLocTag = false;
        } else if (isSitemapElement() && (state.siteMapUrl != null)) {
            state.done = true;
        }
    }

    /**
     * A null charset, as set by the one-argument constructor, selects encoding detection.
     */
    private  void ensureReader() {
        if (reader == null) {
            if (charset == null) {
                reader = XmlStreamReaderFactory.createReader(this.stream);
            } else {
                reader = XmlStreamReaderFactory.createReaderWithCharset(this.stream, this.charset);
            }
        }
    }

    private boolean isLocElement() {
        // Matches the local name case-insensitively, so any namespace prefix is ignored.
        return "loc".equalsIgnoreCase(reader.getLocalName());
    }

    private boolean isSitemapElement() {
        return "sitemap".equalsIgnoreCase(reader.getLocalName());
    }

    // rethrows the given exception unchanged, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException uncheck(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
