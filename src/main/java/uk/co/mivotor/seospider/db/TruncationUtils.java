package uk.co.mivotor.seospider.db;

import java.text.MessageFormat;
import java.util.Locale;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.string.SfStringUtils;

/**
 * Text field truncation utilities for cases when property values are too long for particular database fields.
 */
public class TruncationUtils {

    private static final Logger logger = LogManager.getLogger(TruncationUtils.class);


    private TruncationUtils() {
    }


    /**
     * Truncates the given property value, logging a warning message if truncation occurs.
     *
     * @param value             the property value
     * @param maxDataBaseLength the maximum length of text permitted for storage in the database
     * @param propertyName      a name for use in log messages to identify the data concerned
     * @return the truncated value, or {@code value} if truncation wasn't needed
     */
    public static String truncate(final String value, final int maxDataBaseLength, final String propertyName) {
        // A null value makes SfStringUtils decide the result; the length check below is skipped
        // when that result is null.
        final String truncatedValue = SfStringUtils.truncate(value, maxDataBaseLength);
        if ((truncatedValue != null) && (truncatedValue.length() < value.length())) {
            logger.warn(format("TRUNCATION! {0} has had its content truncated to [{1,Number,Integer}] characters."
                            + " The input string had [{2,Number,Integer}] characters",
                    propertyName,
                    truncatedValue.length(),
                    value.length()));
        }
        return truncatedValue;
    }

    /**
     * Returns an empty string and logs a warning message if the given property value is too long.
     *
     * @param value             the property value
     * @param maxDataBaseLength the maximum length of text permitted for storage in the database
     * @param propertyName      a name for use in log messages to identify the data concerned
     * @return an empty string if {@code value} is too long, otherwise {@code value}
     */
    public static String truncateToEmpty(final String value, final int maxDataBaseLength, final String propertyName) {
        // Strings longer than the limit are replaced whole by an empty string. One exactly at the
        // limit is kept. Null passes through.
        String returnValue = ((value != null) && (maxDataBaseLength < value.length())) ? "" : value;
        // Warns only when a non-empty input was emptied. An already empty input logs nothing.
        if(returnValue != null && returnValue.isEmpty() && !value.isEmpty()) {
            // The full original value is written to the log.
            logger.warn(format("TRUNCATION! {0} has had its content made empty." + "The input string had [{1,Number,Integer}] characters, and was: [{2}]",
                    propertyName,
                    value.length(), value));
        }
        return returnValue;
    }

    private static String format(final String pattern, final Object... args) {
        // UK locale fixes the digit grouping of the counts, for example 4,001.
        return new MessageFormat(pattern, Locale.UK).format(args, new StringBuffer(), null).toString();
    }

}
