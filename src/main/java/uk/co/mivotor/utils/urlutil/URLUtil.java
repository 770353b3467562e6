package uk.co.mivotor.utils.urlutil;

import com.google.common.net.InternetDomainName;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class URLUtil {
    private static final Logger logger = LogManager.getLogger(URLUtil.class);
    public static final String HTTPS_PREFIX = "https://";
    public static final String HTTP_PREFIX = "http://";

    private URLUtil() { }

    /**
     * Builds the URL through URLFactory and then encodes it through URLCodec, so any of the three
     * declared exceptions can come from either step.
     */
    public static URI urlStringToUri(String urlString) throws UnsupportedEncodingException, MalformedURLException, URISyntaxException {
        return URLCodec.urlToUri(URLFactory.createURL(urlString));
    }

    /**
     * Check if the protocol is either https or http.
     */
    public static boolean usesValidProtocol(String urlString) {
        if (!(urlString.startsWith(HTTP_PREFIX) || urlString.startsWith(HTTPS_PREFIX))) {
            return false;
        }
        return true;
    }

    /**
     * Remove protocol from the url
     */
    public static String removeProtocolPrefix(String urlString) {
        String result = urlString;
        // Only the first leading scheme is stripped. replaceFirst takes a regex, but neither
        // prefix holds a regex metacharacter, so the match is literal.
        if (urlString.startsWith(HTTP_PREFIX)) {
            result = urlString.replaceFirst(HTTP_PREFIX, "");
        } else if (urlString.startsWith(HTTPS_PREFIX)) {
            result = urlString.replaceFirst(HTTPS_PREFIX, "");
        }
        return result;
    }

    public static String removePort(String urlString) {
        String result = urlString;
        int lastIndexOf;
        // The port is looked for between the scheme's "://" and the path, which is kept.
        int schemeEnd = urlString.indexOf("://");
        int hostStart = schemeEnd == -1 ? 0 : schemeEnd + 3;
        int pathStart = urlString.indexOf('/', hostStart);
        if (pathStart == -1) {
            pathStart = urlString.length();
        }

        if ((lastIndexOf = urlString.lastIndexOf(':', pathStart)) >= hostStart) {
            result = urlString.substring(0, lastIndexOf) + urlString.substring(pathStart);
        }

        return result;
    }


    /**
     * Get page reference from the URL.
     * i.e. "http://www.example.com/index.html#34" would return "#34"
     */
    public static String getRef(URL url) {
        String fragment = "";
        if (url.getRef() != null) {
            fragment = '#' + url.getRef();
        }
        return fragment;
    }


    /**
     * Get protocol and domain of an url
     * @param urlString Input urlString to parse
     * @return String containing protocol and domain, or null if the url is malformed or does not contain a domain
     */
    public static String getProtocolAndDomain(String urlString) {
        String result = null;

        try {
            URL url = new URL(urlString);

            // The URL constructor accepts inputs like "file:/x" with an empty host, which are
            // turned into the null return below.
            if (url.getHost().isEmpty()) {
                throw new MalformedURLException("No domain in url");
            }

            StringBuilder stringBuilder = new StringBuilder();

            stringBuilder.append(url.getProtocol());
            stringBuilder.append("://");
            stringBuilder.append(url.getHost());

            // output non-standard port, anything other than 80 or 443.
            if (url.getPort() != -1 && url.getPort() != 80 && url.getPort() != 443) {
                stringBuilder.append(":");
                stringBuilder.append(url.getPort());
            }
            result = stringBuilder.toString();
        } catch (MalformedURLException e) {
            // result will remain null
        }

        return result;
    }

    /**
     * Get domain from url
     * @param urlString Input url
     * @return Domain
     */
    public static String getDomain(String urlString) {
        String result = "";

        try {
            URL url = new URL(urlString);

            if (url.getHost().isEmpty()) {
                throw new MalformedURLException("No domain in url");
            }

            StringBuilder stringBuilder = new StringBuilder();

            stringBuilder.append(url.getHost());

            // output non-standard port
            if (url.getPort() != -1 && url.getPort() != 80) {
                stringBuilder.append(":");
                stringBuilder.append(url.getPort());
            }

            result = stringBuilder.toString();
        } catch (MalformedURLException e) {
            logger.trace("Failed to get domain for url: " + urlString + " " + e, e);
        }

        return result;
    }

    public static String getDomainFromProtocollessUrl(String urlString) {
        String result = null;

        try {
            URL url = new URL(addProtocolIfMissing(urlString));

            if (url.getHost().isEmpty()) {
                throw new MalformedURLException("No domain in url");
            }

            StringBuilder stringBuilder = new StringBuilder();

            stringBuilder.append(url.getHost());

            // output non-standard port
            if (url.getPort() != -1 && url.getPort() != 80) {
                stringBuilder.append(":");
                stringBuilder.append(url.getPort());
            }

            result = stringBuilder.toString();

            // The result is already set when this throws, but the catch discards it. Only the null
            // default is returned when the path is non-empty and has no leading slash, such as
            // "a.com?x".
            if(!url.getPath().startsWith("/")) {
                throw new MalformedURLException("Path does not start with a slash");
            }
        } catch (MalformedURLException e) {
            // result will remain null
        }

        return result;
    }


    /*
    * Get protocol from url
     */
    public static String getProtocol(String urlString) {
        String result = "";
        try {
            URI uri = new URI(urlString);
            if (uri.getScheme() != null) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(uri.getScheme());
                stringBuilder.append("://");
                result = stringBuilder.toString();
            }
        } catch (URISyntaxException e) {
        }

        return result;
    }

    /**
     * Split the url string into path components
     * @param urlString String to split -- may be a url fragment or a fully formed url
     * @return List of strings
     */
    public static List<String> getPathComponents(String urlString) {
        List<String> result = new ArrayList<>();
        try {
            URL url = URLFactory.createURL(urlString);

            result.add(url.getProtocol() + '/');

            String namePart = url.getHost();
            int port;
            if ((port = url.getPort()) != -1) {
                namePart = namePart + ":" + port;
            }
            String path = url.getPath().replaceAll("/+","/");

            if (!path.isEmpty()) {
                namePart = namePart + '/';
            }

            if (!namePart.isEmpty()) {
                result.add(namePart);
            }

            String[] pathComponents = path.split("/");

            // split on a leading "/" yields an empty first element, so the loop starts at 1. The
            // last element is handled separately, because it may carry the query and ref.
            for (int i = 1; i < pathComponents.length - 1; i++) {
                pathComponents[i] = pathComponents[i] + '/';
                result.add(pathComponents[i]);
            }

            String finalPart = null;

            if (pathComponents.length > 1) {
                finalPart = pathComponents[pathComponents.length - 1];

                // split drops trailing empty strings. For "/x/y/" the last element is "y", and the
                // slash has to be added back here.
                if (path.endsWith("/")) {
                    result.add(finalPart + '/');
                    finalPart = null;
                }
            }

            String part;

            if ((part = url.getQuery()) != null) {
                if (finalPart != null) {
                    finalPart = finalPart + "?" + part;
                } else {
                    finalPart = '?' + part;
                }
            }

            if ((part = url.getRef()) != null) {
                if (finalPart != null) {
                    finalPart = finalPart + "#" + part;
                } else {
                    finalPart = '#' + part;
                }
            }

            if (finalPart != null) {
                result.add(finalPart);
            }

        } catch (MalformedURLException e) {
            logger.warn("Failed get path components for url '" + urlString + "', " + e, e);
        }

        return result;
    }



    /**
     * Determine if the url is a directory url
     * A directory url is a url with no host, or with no query, no hash and a path ending in a slash
     @param urlString the url
     @return true if a directory url
     */
    public static boolean isDirectoryUrl(String urlString) {
        boolean result = false;
        try {
            URL url = URLFactory.createURL(urlString);

            // Any query or fragment rules out a directory, even when the path ends in "/".
            boolean includesSearch = url.getQuery() != null || url.getRef() != null;
            boolean endsWithSlash = url.getPath().length() > 0 && url.getPath().endsWith("/");
            boolean urlIncomplete = url.getHost().isEmpty();

            // If the URL cannot be parsed, the result stays false.
            result = urlIncomplete || !includesSearch && endsWithSlash;
        } catch (MalformedURLException e) {
            logger.warn("isDirectoryUrl for url '"+urlString+"', "+e, e);
        }
        return result;
    }


    /**
     * Add default protocol (http) to the URL if it doesn't already have it.
     * Default protocol is added only if the URL string does not start with "http", so http and https
     * urls are left unchanged.
     * @param urlString the url.
     * @return urlString prefixed with the default protocol, if it doesn't start with "http".
     */
    public static String addProtocolIfMissing(String urlString) {
        StringBuilder stringBuilder = new StringBuilder();
        // Only the "http" prefix is tested, so a host such as "httpbin.org" without a scheme is
        // left unprefixed.
        if (!urlString.startsWith("http")) {// not prefixed with http or https
            stringBuilder.append(HTTP_PREFIX);
        }
        stringBuilder.append(urlString);
        return stringBuilder.toString();
    }

    /**
     * Return the public suffix of a domain, or an empty string if it has none or is not a valid domain.
     * @param url the domain.
     * @return public suffix of the domain.
     */
    public static String getPublicSuffix(String url){
        String result = "";
        try {
            // This throws IllegalArgumentException for strings that are not domain names,
            // including full URLs with a scheme, which are mapped to an empty string.
            InternetDomainName fromLenient = InternetDomainName.from(url);
            InternetDomainName publicSuffix = fromLenient.publicSuffix();
            if (publicSuffix != null){
                result = publicSuffix.toString();
            }
        }catch(IllegalArgumentException e) {}
        return result;
    }

    public static String makeGaUrlCrawlable(String urlString, String analyticsIdentifiyingPattern) {
        // Plain concatenation. The pattern goes in front of the URL, unchanged.
        String result = analyticsIdentifiyingPattern + urlString;

        return result;
    }

    /**
     * Switch http -> https or https -> http
     * @param  originalUrl the url
     * @return the url with the protocol changed, or originalUrl if protocol unknown
     */
    public static String switchProtocol(String originalUrl) {
        String result = originalUrl;

        String oldProtocol;
        // Extract protocol
        if(!(oldProtocol = getProtocol(originalUrl)).isEmpty()) {

            // Calculate the new protocol
            String newProtocol = oldProtocol.equals(HTTP_PREFIX) ?
                    HTTPS_PREFIX : HTTP_PREFIX;

            // Join the new protocol to the original url minus its old protocol
            result = newProtocol + removeProtocolPrefix(originalUrl);
        }
        return result;
    }
}
