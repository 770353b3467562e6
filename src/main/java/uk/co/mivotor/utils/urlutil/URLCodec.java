package uk.co.mivotor.utils.urlutil;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Encodes and decodes URLs, converting java.net.URLs into URIs where needed.
 */
public class URLCodec {

    private static final Logger logger = LogManager.getLogger(URLCodec.class.getName());

    private URLCodec() {}

    /**
     * Encode the input URL by converting it into a URI first, and then printing it as ASCII chars, before turning the
     * resulting String back into a URL.
     */
    public static URL encodeUrl(URL url) throws MalformedURLException, UnsupportedEncodingException, URISyntaxException {
        URI uri = urlToUri(url);
        // Hex digits are uppercased so equal URLs give equal strings.
        return URLFactory.createURL(uppercasePercentEncoding(uri.toASCIIString()));
    }

    /**
     * Decode the input URL by converting it into a URI and then getting its properties, it then builds back the URL
     * without percent encoding.
     */
    public static URL decodeUrl(URL url) throws MalformedURLException {
        // Only return the URL decoded if it has actually been decoded, other pass back the original URL
        URL decodedUrl = url;
        try {
            URI uri = urlToUri(url);

            // The host is taken from the URL rather than the URI
            String host = url.getHost();
            String scheme = uri.getScheme();
            int port = uri.getPort();

            StringBuilder urlBuilder = new StringBuilder();
            // URI getters return decoded components, so the rebuilt URL has no percent encoding.
            urlBuilder.append(uri.getPath());
            // Append the query if available
            if (null != uri.getQuery()) {
                urlBuilder.append("?");
                urlBuilder.append(uri.getQuery());
            }

            // Append the ref if available
            if (null != uri.getFragment()) {
                urlBuilder.append("#").append(uri.getFragment());
            }

            decodedUrl = URLFactory.createURL(scheme, host, port, urlBuilder.toString());
        }
        catch (UnsupportedEncodingException | URISyntaxException e) {
            logger.trace("Exception when creating URI from URL " + url, e);
        }
        return decodedUrl;
    }

    /**
     * Encode the input String by converting it into a URL first, which fails if it is not a well formed
     * URL, and then printing it as ASCII chars.
     */
    public static String encodeUrlString(String urlString)
        throws MalformedURLException, UnsupportedEncodingException, URISyntaxException {
        URL url = URLFactory.createURL(urlString);
        return uppercasePercentEncoding(urlToUri(url).toASCIIString());
    }

    /**
     * Decodes the URL string; if it is not a well formed URL the failure is logged and an empty string returned.
     */
    public static String decodeUrlString(String urlString) {

        // Empty input, or a malformed one, gives an empty string, not the input.
        String decodedUrlString = "";
        if (!urlString.isEmpty()) {

            try {
                URL url = new URL(urlString);
                URL decodedUrl = decodeUrl(url);
                decodedUrlString = decodedUrl.toString();
            }
            catch (MalformedURLException e) {
                logger.warn("Failed to decode url " + urlString + ", " + e, e);
            }
        }

        return decodedUrlString;
    }

    /**
     * Decodes percent-encoded sequences in the input String, leaving invalid sequences as they are.
     */
    public static String decodeString(String inputString) {

        // Consecutive valid %XX groups are decoded together, so a multi-byte UTF-8 character
        // decodes as one character.
        StringBuilder sb = new StringBuilder(inputString.length());

        boolean encodedSequenceStarted = false;
        StringBuilder possiblePercentEncodedSequence = new StringBuilder();

        for (int i = 0; i < inputString.length(); i++) {
            char currentCharacter = inputString.charAt(i);

            if (currentCharacter == '%') {
                possiblePercentEncodedSequence.append(currentCharacter);
                encodedSequenceStarted = true;
            }
            else if (encodedSequenceStarted) {
                possiblePercentEncodedSequence.append(currentCharacter);
                if (possiblePercentEncodedSequence.length() % 3 == 0
                        && !(isPercentEncodedGroup(inputString, i - 2) && isPercentEncodedGroup(inputString, i + 1))) {
                    sb.append(decodeSafely(possiblePercentEncodedSequence.toString()));
                    encodedSequenceStarted = false;
                    possiblePercentEncodedSequence = new StringBuilder();
                }
            }
            else {
                sb.append(currentCharacter);
            }
        }
        sb.append(possiblePercentEncodedSequence);

        return sb.toString();
    }

    /**
     * Decodes the input string repeatedly until it no longer changes
     */
    public static String decodeStringThoroughly(String inputString) {
        String currentString = inputString;
        String previousString = inputString;

        do {
            previousString = currentString;
            currentString = decodeString(previousString);
        } while (!currentString.equals(previousString));

        return currentString;
    }

    /**
     * Converts the two characters following each percent sign to uppercase.
     */
    public static String uppercasePercentEncoding(String input) {
        StringBuilder sb = new StringBuilder();
        int charactersToUpperCase = 0;

        for (int i = 0; i < input.length(); i++) {
            char currentCharacter = input.charAt(i);
            if (charactersToUpperCase > 0) {
                // Only the two characters after '%' are changed, so "%2f" becomes "%2F" and other
                // text keeps its case.
                currentCharacter = Character.toUpperCase(currentCharacter);
                charactersToUpperCase--;
            }
            sb.append(currentCharacter);
            if (currentCharacter == '%') {
                charactersToUpperCase = 2;
            }
        }
        return sb.toString();
    }

    /**
     * Takes a URL object and returns a URI, it needs to be as escaped as required by the URI specification and
     * if it is invalid there will be a URISyntaxException thrown, in case of a URISyntaxException we will build the
     * URI from the URL's components using the multi-argument URI constructor
     */
    public static URI urlToUri(URL url)
        throws UnsupportedEncodingException, URISyntaxException, MalformedURLException {
        URI uri;
        try {
            StringBuilder sb = new StringBuilder();
            String path = url.getPath();
            if (path != null) {
                // Only characters invalid in a URI are escaped; existing %XX sequences stay as
                // they are.
                sb.append(escapePathChars(path));
            }
            if (url.getQuery() != null) {
                sb.append("?");
                sb.append(escapeQueryChars(url.getQuery()));
            }

            URL decodedURL = URLFactory.createURL(
                url.getProtocol(), url.getHost(), url.getPort(), sb.toString() + URLUtil.getRef(url)
            );

            // Throws URISyntaxException for anything still invalid, such as a stray '%'.
            uri = new URI(decodedURL.toString());
        }
        catch (URISyntaxException e) {
            // The URL could not be escaped properly, so use the component constructor instead.
            uri = new URI(
                url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url
                    .getRef()
            );
        }
        return uri;
    }

    private static String escapePathChars(String path) {
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < path.length(); i++) {
            char c = path.charAt(i);
            switch (c) {
                case '<':
                    output.append("%3C");
                    break;
                case '>':
                    output.append("%3E");
                    break;
                case '"':
                    output.append("%22");
                    break;
                case ' ':
                    output.append("%20");
                    break;
                case '{':
                    output.append("%7B");
                    break;
                case '}':
                    output.append("%7D");
                    break;
                case '^':
                    output.append("%5E");
                    break;
                case '\\':
                    output.append("%5C");
                    break;
                // Square brackets are escaped in paths but not in queries.
                case '[':
                    output.append("%5B");
                    break;
                case ']':
                    output.append("%5D");
                    break;
                case '|':
                    output.append("%7C");
                    break;
                case '`':
                    output.append("%60");
                    break;
                default:
                    output.append(c);
                    break;
            }
        }
        return output.toString();
    }

    private static String escapeQueryChars(String query) {
        StringBuilder output = new StringBuilder();
        // With a query chars, don't escape significant chars like ?, /, -, and =
        for (int i = 0; i < query.length(); i++) {
            char c = query.charAt(i);
            switch (c) {
                case '<':
                    output.append("%3C");
                    break;
                case '>':
                    output.append("%3E");
                    break;
                case '"':
                    output.append("%22");
                    break;
                case ' ':
                    output.append("%20");
                    break;
                case '{':
                    output.append("%7B");
                    break;
                case '}':
                    output.append("%7D");
                    break;
                case '^':
                    output.append("%5E");
                    break;
                case '\\':
                    output.append("%5C");
                    break;
                case '|':
                    output.append("%7C");
                    break;
                case '`':
                    output.append("%60");
                    break;
                default:
                    output.append(c);
                    break;
            }
        }
        return output.toString();
    }

    private static boolean isPercentEncodedGroup(String input, int start) {
        return start >= 0 && start + 2 < input.length() && input.charAt(start) == '%'
            && Character.digit(input.charAt(start + 1), 16) >= 0 && Character.digit(input.charAt(start + 2), 16) >= 0;
    }

    /**
     * Decodes the input as UTF-8, returning it unchanged if it is not a valid encoding.
     */
    private static String decodeSafely(String inputString) {

        String decoded = "";
        try {
            decoded = URLDecoder.decode(inputString, StandardCharsets.UTF_8.name());
        }
        catch (IllegalArgumentException e) {
            // Malformed input, such as "%ZZ", is returned as is.
            decoded = inputString;
        }
        catch (UnsupportedEncodingException e) {
            logger.fatal("Encoding UTF-8 not available on platform " + e, e);
            assert false : "UTF-8 not a valid encoding on this system";
            // Exits the whole process, since every decode depends on UTF-8.
            System.exit(1); // Fail early if UTF-8 isn't available.
        }

        return decoded;
    }
}
