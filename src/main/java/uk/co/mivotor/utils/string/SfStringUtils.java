/*
 * Static string helpers for truncation, quote-style splitting, JavaFX converter creation and gzip
 * round-tripping of UTF-8 text. The truncation helpers and compress cut text through
 * extractSafeSubstring, which moves any index that lands inside a surrogate pair back one char so
 * that no pair is split. compress and uncompress undo each other: an empty string maps to an empty
 * byte array and back. I/O failures are logged rather than thrown.
 */
package uk.co.mivotor.utils.string;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javafx.util.StringConverter;

import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.util.Supplier;

import uk.co.mivotor.utils.utils.ListUtils;

public class SfStringUtils {
    private static final Logger logger = LogManager.getLogger(SfStringUtils.class);

	private SfStringUtils() {
		super();
	}
	
	/**
	 * Keeps the first floor(maxWidth/2)-1 chars and the last ceil(maxWidth/2)-2 chars, joined by
	 * "...", so the result is exactly maxWidth long; e.g. maxWidth 10 on "abcdefghijkl" gives
	 * "abcd...jkl". Only strings shorter than maxWidth pass through unchanged.
	 */
	public static String middleTruncate(final String str, final int maxWidth) {
		if (maxWidth < 3) {
			throw new IllegalArgumentException("maxWidth must be at least 3");
		}

		final StringBuilder output = new StringBuilder();
		
		if (str.length() < maxWidth) {
			output.append(str);
		} else {
			final int leftLength = Math.floorDiv(maxWidth, 2);
			final int rightLength = maxWidth - leftLength;

			output.append(str.substring(0, leftLength - 1));
			output.append("...");
			output.append(str.substring(str.length() - (rightLength - 2)));
		}
		return output.toString();
	}
	
	public static <T> StringConverter<T> createStringConverter(final Function<T, String> toStringFunction, final Function<String, T> fromStringFunction) {
		return new StringConverter<T>() {
			@Override
			public final String toString(final T value) {
				return toStringFunction.apply(value);
			}

			@Override
			public final T fromString(final String value) {
				return fromStringFunction.apply(value);
			}
		};
	}
	
	/**
	 * Prefers the last space in the five chars before approxLength, then the first space in the up
	 * to five chars from approxLength, and otherwise cuts at approxLength; the space itself is
	 * dropped. E.g. approxLength 10 on "hello world again" finds the space at index 5 and gives
	 * "hello". A null string, or one no longer than approxLength, is returned as is.
	 */
	public static String truncateOnSpace(final String s, final int approxLength) {
		if (approxLength < 5) {
			throw new IllegalArgumentException("approxLength must be at least 5");
		}
		
		String trimmed = s;
		if (s != null && s.length() > approxLength){
			final int lookaheadPoint = Math.min(s.length(), approxLength + 5);
			
			int cutPoint = -1;
			int tmp;
			String tmpS;
			// lastIndexOf gives -1 when the window has no space, which makes tmp equal
			// approxLength-6 and fails this test.
			if ((approxLength - 5) <= (tmp = (approxLength - 5) + s.substring(approxLength - 5, approxLength).lastIndexOf(' '))) {
				cutPoint = tmp;
			} else if (-1 != (tmp = (tmpS = s.substring(approxLength, lookaheadPoint)).indexOf(' '))) {
				cutPoint = approxLength + tmp;
			}
			
			if (cutPoint == -1) {
				cutPoint = approxLength;
			}
			trimmed = truncateAtBoundary(s, cutPoint);
		}
		return trimmed;
	}
	
	/**
	 * Cuts s short enough that even its upper- or lower-cased form would fit, because case mapping
	 * can lengthen text; e.g. a 10-char string whose upper case is 11 chars, with desiredLength 8,
	 * is cut at 8 - 1 = 7.
	 */
	public static String truncate(final String s, final int desiredLength) {
		String trimmed = s;
		if (s != null){
			final int originalLen = s.length();
			final int worstLen = Math.max(originalLen, Math.max(s.toUpperCase().length(), s.toLowerCase().length()));
			if (worstLen > desiredLength) {
				final int cutPoint = desiredLength - (worstLen - originalLen);
				trimmed = truncateAtBoundary(s, cutPoint);
			}
		}
		return trimmed;
	}
		
	
	/**
	 * Each escape char toggles a quoted state and is dropped; separators met inside that state are
	 * kept as text. With ',' and ''' the input "a,'b,c',d" gives a, b,c and d, and an empty string
	 * gives one empty element.
	 */
	public static String[] escapedSplit(final String s, final char separator, final char escape) {
		final List<String> split = new ArrayList<>();
		int i = 0;
		StringBuilder builder = new StringBuilder();
		for (int j = 0; j < s.length(); j++) {
			final char c = s.charAt(j);
			if (c == escape) {
				i = i == 0 ? 1 : 0;
			}
			
			if (c == separator && i == 0) {
				split.add(builder.toString());
				builder = new StringBuilder();
			} else {
				if (c != escape) {
					builder.append(c);
				}
			}
		}
		split.add(builder.toString());
		return ListUtils.toArray(split, String.class);
	}
	
	private static String truncateAtBoundary(final String s, final int desiredLength) {
		return extractSafeSubstring(s, 0, desiredLength).getText();
	}
	
	public static byte[] compress(final String input) {
		
		byte[] output = new byte[0];
		
		if (!input.isEmpty()) {
			
	        final int compressionChunkLength = 10000;
	 
			try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
	 
				try (GZIPOutputStream gz = new GZIPOutputStream(baos)) {
	 
			        final int numSplits = (input.length() / compressionChunkLength) + 1;
			        
			        int startIndex = 0;
			        // Runs at least numSplits times and goes on until every char is consumed,
			        // since a backed-off chunk end leaves chars for another pass; surplus passes
			        // write empty chunks. Whole surrogate pairs per chunk stop getBytes from
			        // encoding a lone half as a replacement byte.
			        for(int i = 0; i < numSplits || startIndex < input.length(); i++) {
						final BoundedSubstring safeSubstring = extractSafeSubstring(
								input, startIndex, Math.min(
										startIndex + compressionChunkLength, input.length()));
						
						startIndex = safeSubstring.getEnd();
						gz.write(safeSubstring.getText().getBytes(StandardCharsets.UTF_8));
			        }
	 
					// finish writes the gzip trailer, so it must come before the bytes are taken.
					gz.finish();
					output = baos.toByteArray();
				}
			} catch (final IOException e) {
				// With assertions off, the method returns an empty array unless the bytes were
				// already taken.
				logger.fatal("Exception while compressing string. " + e, e);
				assert false : "Unexpected exception";
			}
		}
		
		return output;
	}
	
	public static String uncompress(final byte[] input) {
		
		String output = "";
		
		if ( input.length > 0 ) {
		
			// Input that is not valid gzip ends in the catch below and yields an empty string.
			try ( GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(input)) ) {
				output = IOUtils.toString(gz, StandardCharsets.UTF_8);
			} catch (final IOException e) {
				logger.fatal("Exception while compressing string. " + e, e);
				assert false : "Unexpected exception";
			}
		}
		
		return output;
	}

	private static BoundedSubstring extractSafeSubstring(final String s, final int startIndex, final int endIndex) {
		
		// The start is adjusted too, so a chunk begins at the same index where the previous
		// chunk's end backed off.
		final int adjustedStart = adjustForSurrogate(s, startIndex);
		final int adjustedEnd = adjustForSurrogate(s, endIndex);
		
		if (logger.isDebugEnabled() && adjustedStart != startIndex) {
			logger.debug((Supplier<Object>) () -> "Backing off start index");
		}
		if (logger.isDebugEnabled() && adjustedEnd != endIndex) {
			logger.debug((Supplier<Object>) () -> "Backing off end index");
		}
		
		final String chunk = s.substring(adjustedStart, adjustedEnd);
		
		return new BoundedSubstring(chunk, adjustedStart, adjustedEnd);
	}
	
	// Steps back one char if the index would split a surrogate pair
	private static int adjustForSurrogate(final String s, final int index) {
		int idx = index;
		// Index 0 and the string length are never moved; e.g. in "a" + a surrogate pair + "b",
		// index 2 becomes 1.
		if (idx > 0 && idx < s.length() && Character.isLowSurrogate(s.charAt(idx))) {
			idx = idx - 1;
		}
		return idx;
	}
}
