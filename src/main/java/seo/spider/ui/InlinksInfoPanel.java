/*
 * Lists the inlinks of the selected URL, taken from the storage cache entries for that URL, and
 * shows a placeholder that lists why none may appear.
 */
package seo.spider.ui;

import javafx.scene.text.TextAlignment;

import seo.spider.results.ResultsManager;

/**
 * Pane for viewing information for a particular URL, for inlinks.
 */
public class InlinksInfoPanel extends UrlDetailsTab {

    public InlinksInfoPanel(final String title, final ResultsManager results) {
        super(title, url -> results.getStorageCache().lookup(url.getUrl()).getEntries());
    }

    @Override
    protected void prepare() {
        // Left alignment keeps the bullet lines of the list aligned with each other.
        setPlaceholder(
                "No Inlinks found." +
                        " Possible reasons:" +
                        "\n\u2022 First URL in a crawl" +
                        "\n\u2022 URL uploaded in list mode" +
                        "\n\u2022 Respect canonical/noindex configured" +
                        "\n\u2022 URL removed" +
                        "\n\u2022 URLs respidering" , TextAlignment.LEFT);
    }

}
