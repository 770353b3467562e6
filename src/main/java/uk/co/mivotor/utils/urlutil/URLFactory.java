package uk.co.mivotor.utils.urlutil;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * The one place URLs are made. Parsing is the JDK's, so a malformed URL or a protocol with no
 * handler, such as "javascript:", throws MalformedURLException with the JDK's message.
 */
public class URLFactory {

    private URLFactory() { }

    public static URL createURL(String spec) throws MalformedURLException {
        // spec must be absolute. A spec with no protocol throws.
        return new URL(spec);
    }

    /**
     * Resolves spec against context, the way a browser resolves a relative link.
     */
    public static URL createURL(URL context, String spec) throws MalformedURLException {
        // An absolute spec ignores context.
        return new URL(context, spec);
    }

    /**
     * A port of -1 means the protocol's default and leaves the port out of the URL. The file part
     * may carry a query and a fragment.
     */
    public static URL createURL(String protocol, String host, int port, String file) throws MalformedURLException {
        // host and file are joined as given, so a file without a leading slash runs into the host
        // name.
        return new URL(protocol, host, port, file);
    }

    /**
     * As createURL, but a non-empty file is given its leading slash when it lacks one, so it can
     * never join onto the host name: "robots.txt" becomes "/robots.txt".
     */
    public static URL createURLSafeFile(String protocol, String host, int port, String file) throws MalformedURLException {
        // file must not be null. An empty file stays empty and gives a URL with no path.
        String safeFile = file.isEmpty() || file.startsWith("/") ? file : "/" + file;
        return new URL(protocol, host, port, safeFile);
    }
}
