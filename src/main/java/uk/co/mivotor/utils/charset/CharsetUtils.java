/*
 * Turns a charset name into a Charset, falling back to a caller-supplied default when the name
 * cannot be used.
 */
package uk.co.mivotor.utils.charset;

import java.nio.charset.Charset;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CharsetUtils {

    private static final Logger logger = LogManager.getLogger(CharsetUtils.class);

    private CharsetUtils() {
    }

    public static Charset getOrDefault(final String charset, final Charset defaultCharset) {
        Charset result = defaultCharset;
        try {
            // Charset.forName throws subclasses of IllegalArgumentException for illegal or
            // unsupported names, and also for null, so "no-such-charset" or null gives
            // defaultCharset back.
            result = Charset.forName(charset);
        } catch (final IllegalArgumentException ex) {
            logger.debug("Unsupported charset {}, defaulting to {}", charset, result);
        }
        return result;
    }
}
