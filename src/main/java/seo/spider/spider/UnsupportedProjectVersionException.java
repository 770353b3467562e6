package seo.spider.spider;

/**
 * Raised when a saved crawl's file version cannot be loaded by this version.
 */
public class UnsupportedProjectVersionException extends Exception {

    /**
     * Exceptions are Serializable, hence the version id.
     */
    private static final long serialVersionUID = 1L;

    public UnsupportedProjectVersionException(String message) {
        super(message);
    }
}
