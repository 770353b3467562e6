package uk.co.mivotor.utils.urlutil;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Turns an encoded URL into a readable form, decoding percent sequences except reserved characters
 * and invalid UTF-8.
 */
public class SERPURL {

    private static final Logger logger = LogManager.getLogger(SERPURL.class.getName());


    private static final String[] RESERVED_CHARS = {":", "/", "?", "#", "[", "]", "@", "!", "$", "&", "'", "(", ")", "*", "+", ",", "=", ";"};
    private static final Set<String> encodedReservedChars = createEncodedReservedChars();
    
    
    private SERPURL() {}
    
    
    public static String create(String encodedUrl) {
    	
    	String serpUrl = encodedUrl;
    	
    	// Empty input or an invalid protocol returns the input unchanged, as does any exception
    	// below.
    	if (!encodedUrl.isEmpty() && URLUtil.usesValidProtocol(encodedUrl)) {
    		try {
    			// The host comes from URL, since URI gives a null host for some hosts that URL
    			// accepts.
    			URL unEncodedURL = new URL(encodedUrl);
    			URI encodedURI = new URI(encodedUrl);
    			String host = unEncodedURL.getHost();
    			String scheme = encodedURI.getScheme();
    			int port = encodedURI.getPort();
		
    			StringBuilder urlBuilder = new StringBuilder();
    			urlBuilder.append(buildSerpPath(encodedURI.getRawPath(), encodedURI.getPath()));
		
    			// Append the query if available
    			if(null != encodedURI.getQuery()) {
    				urlBuilder.append("?");
    				String encodedQuery = buildSerpPath(encodedURI.getRawQuery(), encodedURI.getQuery());
    				urlBuilder.append(encodedQuery);
    			}
		
    			// Append the ref if available
    			if (null != encodedURI.getFragment()) {
    				// The fragment is used fully decoded, with no reserved-character protection.
    				urlBuilder.append("#").append(encodedURI.getFragment());
    			}
		
    			URL url = URLFactory.createURL(scheme, host, port, urlBuilder.toString());
    			serpUrl = url.toString();
    		} catch (Exception e) {
    			logger.warn("Failed to create SERP url for encodedUrl: " + encodedUrl + ", " + e, e);
    		}
    	}
    	
    	return serpUrl;
    }
    
    private static void traceCharPosition(String string, String str, int pos) {
    	if (logger.isTraceEnabled()) {
			String message = string + "[" + pos + "]: ";
			logger.trace(message + str);
			logger.trace(StringUtils.repeat(" ", pos + message.length()) + "^");
    	}
    }

    /**
     * Builds a display form of a path or query by walking the encoded and decoded forms side by side.
     * Percent-encoded sequences that decode to the matching decoded character are shown decoded, unless they
     * encode a reserved character or an invalid UTF-8 sequence, in which case they stay percent-encoded.
     * If the two forms cannot be fully aligned, the encoded form is returned unchanged.
     *
     * @param encodedPath the raw, percent-encoded form
     * @param decodedPath the decoded form
     * @return the display form, or encodedPath if the forms could not be aligned
     * @throws java.io.UnsupportedEncodingException if UTF-8 isn't recognized
     */
    private static String buildSerpPath(String encodedPath, String decodedPath) throws UnsupportedEncodingException {
        String serpPath = encodedPath;

        StringBuilder sb = new StringBuilder();
        boolean encodedSequenceStarted = false;
        StringBuilder possiblePercentEncodedSequence = new StringBuilder();

        // i walks the encoded text and j the decoded text; one percent sequence in i stands for
        // one character in j.
        int i = 0; // iterating on encodedPath
        int j = 0; // iterating on decodedPath

        for (; i < encodedPath.length() && j < decodedPath.length(); i++) {
            traceCharPosition("encodedStr", encodedPath, i);
            traceCharPosition("decodedStr", decodedPath, j);

            char encodedChar = encodedPath.charAt(i);

            /**
             * A % starts a possible percent-encoded sequence, which is collected until it can be compared with the
             * current decoded character. Characters outside such a sequence are taken from the decoded path.
             * sb will be the final output.
             */
            if (encodedChar == '%') {
                encodedSequenceStarted = true;
                possiblePercentEncodedSequence.append(encodedChar);

            }
            else if (encodedSequenceStarted) {
                possiblePercentEncodedSequence.append(encodedChar);
                boolean matchFound = false;

                // Once a full percent-encoded sequence has been found, then lets do the comparison to see if they are equivalent
                if (possiblePercentEncodedSequence.length() % 3 == 0) {
                    String decodedSequence = URLDecoder.decode(possiblePercentEncodedSequence.toString(), StandardCharsets.UTF_8.name());
                    // Just the first decoded char is compared, so characters outside the BMP,
                    // decoding to two chars, never match here.
                    matchFound = decodedPath.charAt(j) == decodedSequence.charAt(0);

                    // Found match means the sequence decodes to the current decoded character
                    if (matchFound) {
                        // Reserved characters and invalid UTF-8 sequences keep their percent-encoded form
                        if (encodedReservedChars.contains(possiblePercentEncodedSequence.toString()) || decodedSequence.charAt(0) == 65533) {
                            sb.append(possiblePercentEncodedSequence.toString());
                        }
                        else {
                            sb.append(decodedPath.charAt(j));
                        }
                    }
                }

                if (matchFound) {
                    encodedSequenceStarted = false;
                    j++;
                    possiblePercentEncodedSequence = new StringBuilder();
                }
                else {

                    // Check whether the decoded path literally contains the collected sequence
                    matchFound = possiblePercentEncodedSequence.length() % 3 == 0 && StringUtils.substring(
                        decodedPath, j, j + possiblePercentEncodedSequence.length()
                    ).equals(possiblePercentEncodedSequence.toString());
                    if (matchFound) {
                        sb.append(possiblePercentEncodedSequence);
                    }

                    if (matchFound) {
                        j += possiblePercentEncodedSequence.length();
                        encodedSequenceStarted = false;
                        possiblePercentEncodedSequence = new StringBuilder();
                    }
                }
            }

            // Append verbatum and move on
            else {
                sb.append(decodedPath.charAt(j));
                j++;
            }
        }

        /**
         * Only when i and j have both got to the length of the encodedPath and decodedPath respectively then we have
         * finished building the path.
         */
        if (i == encodedPath.length() && j == decodedPath.length()) {
            serpPath = sb.toString();
        }
        return serpPath;
    }

    /**
     * Builds the set of percent-encoded reserved characters, plus the encoded space.
     */
    private static Set<String> createEncodedReservedChars() {
        Set<String> encodedReservedChars = new HashSet<>();
        // Space is added by hand because URLEncoder turns " " into "+", not "%20".
        encodedReservedChars.add("%20");

        for (int i = 0; i < RESERVED_CHARS.length; i++) {
            try {
                // Codes come out uppercase, e.g. "%2F", so a lowercase "%2f" in a URL is not found
                // and gets decoded.
                encodedReservedChars.add(URLEncoder.encode(RESERVED_CHARS[i], StandardCharsets.UTF_8.name()));
            }
            catch (UnsupportedEncodingException e) {
                logger.warn(
                    "Unabled to URL encode " + RESERVED_CHARS[i] + ", SERP urls will be inaccurate " + e, e
                );
            }
        }

        return encodedReservedChars;
    }
}
