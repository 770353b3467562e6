/*
 * Builds StAX readers for site map input with DTDs and external entities turned off and adjacent
 * text coalesced. When no charset is given, each candidate encoding is tried in order. A throwaway
 * reader is built on a BufferedInputStream and its first event is pulled between mark and reset.
 * The first encoding that passes is used, with UTF-8 as the fallback when none does. The final
 * reader is then built on that same buffered stream, which is back at its start.
 */
package seo.spider.sitemap;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.utils.DigitalStorageConversions;

public class XmlStreamReaderFactory {

    private static final Logger logger = LogManager.getLogger(XmlStreamReaderFactory.class);

    /**
     * Order matters: UTF-8 is tried first and is also the result when no candidate passes.
     */
    private static final List<String> candidateEncodings =
            Arrays.asList(StandardCharsets.UTF_8.name(),
                    StandardCharsets.UTF_16.name(),
                    StandardCharsets.UTF_16BE.name(),
                    StandardCharsets.UTF_16LE.name());

    private XmlStreamReaderFactory() {

    }

    public static XMLStreamReader createReader(final InputStream stream) {
        try {
            // Buffering provides mark and reset so probe reads can be rewound; the final reader
            // must read from this wrapper, because bytes already pulled into its buffer are gone
            // from the raw stream.
            final BufferedInputStream is = new BufferedInputStream(stream);
            final String encoding = detectEncoding(is);
            return createReaderForEncoding(is, encoding);
        } catch (final Exception ex) {
            throw uncheck(ex);
        }
    }

    public static XMLStreamReader createReaderWithCharset(final InputStream stream, final Charset charset) {
        try {
            return createReaderForEncoding(new BufferedInputStream(stream), charset.name());
        } catch (final Exception ex) {
            throw uncheck(ex);
        }
    }

    private static XMLStreamReader createReaderForEncoding(final BufferedInputStream stream, final String encoding)
            throws FileNotFoundException, XMLStreamException {
        try {
            final XMLInputFactory factory = XMLInputFactory.newInstance();
            // Coalescing merges adjacent text into one event, so loc text normally arrives in a
            // single CHARACTERS event.
            factory.setProperty(XMLInputFactory.IS_COALESCING, true);
            // With DTD and external entity support off, DOCTYPE declarations and external entities
            // are not processed.
            factory.setProperty(XMLInputFactory.SUPPORT_DTD,false);
            factory.setProperty("javax.xml.stream.isSupportingExternalEntities", false);
            return factory.createXMLStreamReader(stream, encoding);
        } catch (final Exception ex) {
            throw uncheck(ex);
        }
    }

    private static String detectEncoding(final BufferedInputStream stream) {

        String encoding =  candidateEncodings.get(0);
        for (String candidateEncoding: candidateEncodings) {
            // Probing stops at the first encoding that passes.
            if (testEncoding(stream, candidateEncoding)) {
                encoding = candidateEncoding;
                break;
            }
        }
        logger.info("Derived encoding " + encoding);
        return encoding;
    }

    private static boolean testEncoding(final BufferedInputStream stream, final String encoding) {
        try {
            // This is the mark limit: if the probe reader consumes more than this before reset,
            // reset can throw an IOException, which is rethrown unchecked.
            final int nbytes = (int) DigitalStorageConversions.convert(10.0, DigitalStorageConversions.Unit.KB,
                    DigitalStorageConversions.Unit.BYTES);
            stream.mark(nbytes);
            boolean success = false;
            try {
                logger.debug("Testing encoding: "+encoding);
                final XMLStreamReader reader = createReaderForEncoding(stream, encoding);
                // Only failures to create the reader or read its first event count as a miss; any
                // other exception propagates from the outer catch.
                success = readFirstEvent(encoding, reader);
            } catch (FileNotFoundException | XMLStreamException ex) {
                logger.warn("Exception creating XMLStreamReader with encoding "+encoding);
            }
            // Reset runs after both outcomes, so every probe and the final reader start at the
            // stream's beginning.
            stream.reset();
            return success;
        } catch (final Exception ex) {
            throw uncheck(ex);
        }
    }

    private static boolean readFirstEvent(final String encoding, final XMLStreamReader reader) {
        // Passing means only that the first event parsed; a stream with no events also passes.
        boolean success = true;
        try {
            if (reader.hasNext()) {
                reader.next();
            }
        } catch (final XMLStreamException ex) {
            logger.debug("Failed to read first event using encoding "+ encoding + " " + ex, ex);
            success = false;
        }
        try {
            // StAX close leaves the underlying input open, so the buffered stream stays usable for
            // the next probe and the final reader.
            reader.close();
        } catch (final XMLStreamException ex) {
            logger.info("Failed to close stream" + ex, ex);
        }
        return success;
    }

    // rethrows the given exception unchanged, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException uncheck(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
