package seo.spider.ui;

import javafx.scene.text.TextAlignment;

/**
 * Pane for viewing information for a particular URL, for outlinks.
 */
public class SiteStructureView extends UrlDetailsTab {

    public SiteStructureView(final String title) {
        // The rows are the URL's outbound links.
        super(title, url -> url.getOutboundLinks());
    }

    @Override
    protected void prepare() {
        // Shown when the URL has no outbound links.
        setPlaceholder("No Outlinks found", TextAlignment.CENTER);
    }
}
