package uk.co.mivotor.utils.utils;

import org.apache.commons.lang3.StringUtils;
import org.apache.tika.Tika;

/**
 * Guesses a MIME type from the file extension at the end of a path or URL, without reading any
 * content.
 */
public class ContentTypeGuessingUtils {

	private static final Tika TIKA = new Tika();

	private ContentTypeGuessingUtils() {}

	/**
	 * A query or fragment is ignored, so "page.html?id=1" gives "text/html". A name with no known
	 * extension gives "application/octet-stream".
	 */
	public static String guessContentType(final String path) {
		// Gives -1 when the path has neither '?' nor '#'.
		final int end = StringUtils.indexOfAny(path, '?', '#');
		// Example: "a/b.pdf#page=2" is looked up as "a/b.pdf".
		return TIKA.detect(end == -1 ? path : path.substring(0, end));
	}
}
