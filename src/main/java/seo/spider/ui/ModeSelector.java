package seo.spider.ui;

/**
 * The methods in this interface can be used to change panel layouts
 */
public interface ModeSelector {

    /**
     * Each method shows the input panel for one crawl mode.
     */
    void showListMode();

    void showSpiderMode();

    void showUploadMode();

}
