package seo.spider.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import seo.spider.net.DefaultHeaders;
import seo.spider.net.HttpHeader;

/**
 * Extra HTTP request headers sent with every request, starting from the default set.
 */
public class CustomHttpHeadersConfig implements Serializable {

    /**
     * Kept fixed so saved configs stay readable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A copy of the defaults, so editing this list does not change them. The initializer runs only
     * for new configs; a deserialized one keeps its saved headers.
     */
    private final List<HttpHeader> mHeaders = new ArrayList<>(DefaultHeaders.defaultHeaders());

    /**
     * The list itself, which the headers dialog changes in place.
     */
    public List<HttpHeader> getHeaders() {
        return mHeaders;
    }

    @Override
    public String toString() {
        return "CustomHttpHeadersConfig [mHeaders=" + mHeaders + "]";
    }
}
