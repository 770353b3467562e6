/*
 * Builds a top-padded vertical pane holding one check box, which shows the sitemap config's
 * hreflang flag and passes each change to its setter.
 */
package seo.spider.configwindows.sitemap;

import javafx.geometry.Insets;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import seo.spider.sitemap.SiteMapConfig;

/**
 * Edits whether hreflang links are written for each URL in the sitemap.
 */
class HreflangPanel {
    private final SiteMapConfig config;

    private HreflangPanel(final SiteMapConfig config) {
        this.config = config;
    }

    public static Pane create(final SiteMapConfig config) {
        return new HreflangPanel(config).buildPane();
    }

    private Pane buildPane() {
        final VBox pane = new VBox(10);
        pane.setPadding(new Insets(10, 0, 0, 0));

        // Creation is delegated to the sitemap dialog's shared helper, which receives the setter
        // as its change callback.
        SiteMapConfigDialog.createCheckBoxInPane(
                "Include hreflang",
                this.config.isIncludeHreflang(),
                "Will include the hreflang alternates of each URL as xhtml:link elements",
                pane,
                this.config::setIncludeHreflang);

        return pane;
    }
}
