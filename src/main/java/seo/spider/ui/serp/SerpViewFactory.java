package seo.spider.ui.serp;

import static org.apache.logging.log4j.LogManager.getLogger;

import org.apache.logging.log4j.Logger;

/** {@link SerpViewFactory} creates an implementation of {@link SerpView} that is compatible with the host platform. */
public class SerpViewFactory {

    private static final Logger log = getLogger(SerpViewFactory.class);

    private SerpViewFactory() {}

    /**
     * SerpPanel builds WebViews; if this raises a LinkageError the placeholder view is returned,
     * so callers always get a view. Other errors still propagate.
     */
    public static SerpView create() {
        SerpView view = new UnsupportedSerpView(); // safe default.
        try {
            // JavaFX WebView may throw a LinkageError where it is not supported.
            view = new SerpPanel();
        } catch(LinkageError e ) {
            log.warn("Failed to create SERP Panel, will show unsupported platform placeholder " + e, e);
        }
        return view;
    }
}
