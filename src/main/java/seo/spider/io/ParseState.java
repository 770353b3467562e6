package seo.spider.io;

/**
 * State to manage consuming of the site map xml.
 */
class ParseState {
    /**
     * Set when a url end tag is seen; ends the current read loop.
     */
    boolean done;
    SiteMapUrl url;

    public ParseState() {
        done = false;
        url = null;
    }
}
