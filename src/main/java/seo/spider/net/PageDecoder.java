/*
 * Turns a fetched response body into a String. First it unwraps the gzip layers named by
 * Content-Encoding or implied by a gz content type. Then it picks a charset: the Content-Type
 * charset parameter if present, else a meta tag in the first 2048 bytes of HTML, else a byte order
 * mark, else UTF-8. ISO-8859-1 is read as WINDOWS-1252, and an unsupported charset name falls back
 * to UTF-8. The detection steps return a CharsetStream because peeking at the head or skipping a
 * BOM replaces the stream that reading must continue from.
 */
package seo.spider.net;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.SequenceInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipException;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.spider.JerichoLogger;
import seo.spider.spider.SpiderContentTypes;

import uk.co.mivotor.utils.contenttype.ContentTypeUtils;
import uk.co.mivotor.utils.io.UnicodeBOMInputStream;

public class PageDecoder {
	private static final Logger logger = LogManager.getLogger(PageDecoder.class.getName());

	private static final net.htmlparser.jericho.Logger jerichoLogger = new JerichoLogger();

	private PageDecoder() {
	}

	/**
	 * expectedByteSize only sizes the StringBuilder, so a negative value makes its constructor
	 * throw. An EOFException or ZipException while reading keeps what was decoded so far; other
	 * IOExceptions are rethrown unchecked.
	 */
	public static final String decodePage(final InputStream inputStream, final int expectedByteSize, final String contentType,
			final String contentEncoding, final String url) {
		try {
			InputStream is = decodeContentEncoding(url, inputStream, contentEncoding, contentType);
			String charset = extractCharsetFromContentType(contentType);
			StringBuilder sb = new StringBuilder(expectedByteSize);
			// Empty means Content-Type was null or had no charset parameter.
			if (charset.length() == 0) {
				logger.debug(() -> "No charset specified in Content-Type header (" + contentType + ") for url: '" + url + "'");
				CharsetStream cs = detectCharset(is, contentType, url);
				charset = cs.getCharset();
				is = cs.getStream();
				if (charset.isEmpty()) {
					logger.debug(() -> "Unable to derive charset for url: '" + url + "' defaulting to '" + "UTF-8" + "'");
					charset = "UTF-8";
				}
			} else {
				logger.debug("Charset from contentType is: '" + charset + "' for url: '" + url + "'");
			}
			// Applied to every source alike, so a meta tag or BOM naming ISO-8859-1 also becomes
			// WINDOWS-1252.
			String charset2 = normalizeCharset(charset);

			InputStreamReader r = null;
			try {
				r = new InputStreamReader(is, charset2);
			} catch (UnsupportedEncodingException e) {
				logUnsupportedEncoding(charset2, e, url);
				// Reuses the same stream, which nothing has read from yet, so no bytes are lost by
				// the fallback.
				r = new InputStreamReader(is, "UTF-8");
			}
			try {
				readAllInto(r, sb);
			} catch (EOFException eofe) {
				logger.warn("Exception '" + eofe + "' occured on page '" + url + "' will continue with partially read data.");
			} catch (ZipException ze) {
				logger.warn("ZipException '" + ze + "' occured on page '" + url + "' will continue with partially read data.");
			}
			return sb.toString();
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	private static final void logUnsupportedEncoding(final String attemptedEncoding, final UnsupportedEncodingException e,
			final String url) {
		logger.info("Unsupported Encoding '" + attemptedEncoding + "' reverting to '" + "UTF-8" + "' on page '" + url + "' "
				+ e.toString()
				+ "'. This could be an error on the site or you may need to install an additional language pack.");
	}

	/**
	 * Returns the smallest value other than -1, or Integer.MAX_VALUE when every value is -1 or the
	 * list is empty. For example, [-1, 12, -1, 20] gives 12. Values below -1 are not skipped.
	 */
	private static final int minPositiveIndex(final List<Integer> ints) {
		int min = Integer.MAX_VALUE;
		Iterator it = ints.iterator();
		for (;;) {
			int i;
			if (it.hasNext()) {
				Integer in = (Integer) it.next();
				if (in.intValue() == -1) {
					continue;
				}
				if (in.intValue() >= min) {
					continue;
				}
				i = in;
			} else {
				return min;
			}
			min = i;
		}
	}

	/**
	 * Returns the parameter lowercased, without quotes and trimmed. Trace for text/html;
	 * charset="UTF-8": charset= is found at 11, so startInd is 19. The quote there moves startInd
	 * to 20, and the closing quote at 25 ends the value. substring(20, 25) gives utf-8.
	 */
	public static final String extractCharsetFromContentType(final String contentType) {
		logger.trace("Looking at '" + contentType + "' to find charset");
		String charset = "";
		// A null header gives an empty charset instead of throwing.
		String ctLowerCase = contentType == null ? "" : contentType.toLowerCase();
		// lastIndexOf, so when the header holds several charset= parameters the last one wins.
		int charsetInd = ctLowerCase.lastIndexOf("charset=");
		if (charsetInd != -1) {
			int startInd = charsetInd + "charset=".length();
			// Keeps charAt in range when the header ends right after charset=.
			if (startInd < contentType.length()) {
				if (ctLowerCase.charAt(startInd) == '"' || ctLowerCase.charAt(startInd) == '\'') {
					startInd++;
				}
			}
			List<Integer> l = new LinkedList<>();
			l.add(Integer.valueOf(ctLowerCase.indexOf(';', startInd)));
			l.add(Integer.valueOf(ctLowerCase.indexOf('"', startInd)));
			l.add(Integer.valueOf(ctLowerCase.indexOf('\'', startInd)));
			// The string length is always in the list, so a value running to the end of the header
			// still gets an end index.
			l.add(Integer.valueOf(ctLowerCase.length()));
			int endInd = minPositiveIndex(l);
			if (endInd != -1) {
				charset = ctLowerCase.substring(startInd, endInd).trim();
			}
		}
		return charset;
	}

	/**
	 * Takes the first meta element, in document order, that is either an http-equiv content-type
	 * with a content attribute or has a charset attribute. An http-equiv match without content is
	 * skipped. A charset attribute is returned as written, not lowercased or trimmed as on the
	 * content-type path. The result is empty when nothing matches.
	 */
	public static final String detectHtmlCharset(final String htmlBody) {
		String charset = "";
		Source htmlSource = new Source(htmlBody);
		htmlSource.setLogger(jerichoLogger);
		for (Element el : htmlSource.getAllElements("meta")) {
			if ("content-type".equalsIgnoreCase(el.getAttributeValue("http-equiv"))) {
				String c = el.getAttributeValue("content");
				if (c == null) {
					continue;
				}
				charset = extractCharsetFromContentType(c);
				break;
			} else if (el.getAttributeValue("charset") == null) {
				continue;
			} else {
				charset = el.getAttributeValue("charset");
				break;
			}
		}
		return charset;
	}

	/**
	 * Reads one char per call and appends it; the reader's own buffering is all there is.
	 */
	private static void readAllInto(final Reader reader, final StringBuilder buffer) throws IOException {
		for (int i = reader.read(); i != -1; i = reader.read()) {
			buffer.append((char) i);
		}
	}

	/**
	 * Requests one byte per read call, so only end of stream (-1) or an EOFException stops the
	 * loop before 2048 bytes. Bytes read before an EOFException are kept. The bytes are taken from
	 * is, so the caller must put them back in front of it.
	 */
	private static final ByteArrayInputStream bufferHead(final InputStream is, final String url) {
		byte[] buf = null;
		ByteArrayInputStream headIs = null;
		int readLength = 0;
		try {
			buf = new byte[2048];
			while (readLength < 2048) {
				int readBytes = is.read(buf, readLength, 1);
				if (readBytes == -1)
					break;
				readLength += readBytes;
			}
		} catch (EOFException eofe) {
			logger.warn("Exception '" + eofe + "' occured on page '" + url + "' will continue with partially read data.");
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
		logger.debug("Read " + readLength + " bytes");
		if (readLength != -1) {
			headIs = new ByteArrayInputStream(buf, 0, readLength);
		}
		return headIs;
	}

	/**
	 * The head is decoded as UTF-8 only to search for meta tags. A head cut in the middle of a
	 * multibyte character gives a replacement character rather than an error.
	 */
	private static final CharsetStream detectMetaCharset(final InputStream is, final String url) {
		CharsetStream cs = new CharsetStream(is, "");
		ByteArrayInputStream headIs = bufferHead(is, url);
		if (headIs != null) {
			try {
				InputStreamReader headReader = new InputStreamReader(headIs, "UTF-8");
				StringBuilder sb = new StringBuilder(2048);

				readAllInto(headReader, sb);
				String header = sb.toString();
				cs.setCharset(detectHtmlCharset(header));
				// Rewind the buffered head and put it back in front of the rest of the stream
				headIs.reset();
				// Without this, the decoded page would lack the head bytes that bufferHead
				// consumed.
				cs.setStream(new SequenceInputStream(headIs, is));
			} catch (IOException e) {
				throw sneakyThrow(e);
			}
		}
		return cs;
	}

	/**
	 * The stream handed back is the BOM-skipping wrapper, and it replaces the input even when no
	 * charset was found, so decodePage reads from it either way.
	 */
	private static final CharsetStream detectBomCharset(InputStream is, final String url) {
		CharsetStream cs;
		try {
			UnicodeBOMInputStream ubis = new UnicodeBOMInputStream(is);
			String charset = ubis.getBOM().getStandardCharsetName();
			ubis.skipBOM();
			cs = new CharsetStream(ubis, charset);
			if (cs.getCharset().isEmpty()) {
				logger.debug(() -> "Unable to find charset from BOM for url '" + url + "'");
			} else {
				logger.debug(() -> "Found charset " + charset + " from BOM for url '" + url + "'");
			}
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
		return cs;
	}

	/**
	 * The meta tag search runs first, and the BOM only when that found nothing, so a meta tag wins
	 * over a BOM. BOM detection reads the stream returned by the meta step, which already has its
	 * head bytes put back.
	 */
	private static final CharsetStream detectCharset(final InputStream is, final String contentType, final String url) {
		CharsetStream cs;
		cs = detectContentTypeCharset(is, contentType, url);
		if (cs.getCharset().isEmpty()) {
			cs = detectBomCharset(cs.getStream(), url);
		}
		return cs;
	}

	/**
	 * Only HTML content types are peeked at. For anything else the stream comes back untouched
	 * with an empty charset.
	 */
	private static final CharsetStream detectContentTypeCharset(final InputStream is, final String contentType, final String url) {
		CharsetStream cs = new CharsetStream(is, "");
		if (SpiderContentTypes.isHtml(contentType)) {
			cs = detectMetaCharset(is, url);
			if (cs.getCharset().isEmpty()) {
				logger.debug(() -> "Unable to find content type of from the start of html document (first 2048 bytes) for url '" + url
						+ "'");
			} else {
				logger.debug("Found charset '" + cs.getCharset() + "' after peaking at the html for url: '" + url + "'");
			}
		}
		return cs;
	}

	/**
	 * Encodings are listed in the order they were applied, so they are unwrapped from last to
	 * first; gzip, gzip wraps two GZIPInputStreams. Other tokens, such as deflate, br or identity,
	 * are only logged and their bytes pass through as they are. A gz content type then adds one
	 * more gzip layer outside those.
	 */
	public static InputStream decodeContentEncoding(final String url, final InputStream is, final String contentEncodingHeader, final String rawContentType) {
		InputStream newIs = is;
		if (contentEncodingHeader != null) {
			String[] encodings = contentEncodingHeader.split(",");
	        logger.debug(() -> "Content-Encoding header for url: " + url + " contains " + encodings.length + " encodings.");
			for (int i = encodings.length - 1; i >= 0; i--) {
				String encoding = encodings[i].trim();
				if ("gzip".equalsIgnoreCase(encoding)) {
					try {
						// The GZIPInputStream constructor reads the gzip header at once, so a body
						// that isn't gzip fails here and not later while reading.
						newIs = new GZIPInputStream(newIs);
		                logger.debug(() -> "Added GZIPInputStream around content for encoding " + encoding + " for url " + url);
					} catch (IOException ioe) {
						throw sneakyThrow(ioe);
					}
				} else {
					logger.warn("Unsupported content encoding: " + encoding + " for url " + url);
				}
			}
		}

		if (rawContentType != null && ContentTypeUtils.isGz(rawContentType)) {
			try {
				newIs = new GZIPInputStream(newIs);
			} catch (IOException ioe) {
				throw sneakyThrow(ioe);
			}
		}

		return newIs;
	}

	/**
	 * Only ISO-8859-1 is remapped, in any letter case. WINDOWS-1252 decodes bytes 0x80 to 0x9F as
	 * printable characters instead of control codes.
	 */
	private static String normalizeCharset(final String charset) {
		String newCharset = charset;
		if ("ISO-8859-1".equalsIgnoreCase(charset)) {
			logger.debug("Updating charset from ISO-8859-1 to WINDOWS-1252");
			newCharset = "WINDOWS-1252";
		}
		return newCharset;
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Callers write throw sneakyThrow(e); T is then inferred as RuntimeException, so the
		// unchecked cast lets the checked exception through unchanged.
		throw (T) thrown;
	}
}
