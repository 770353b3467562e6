/*
 * Builds the basic crawl-options settings panel: a column of checkboxes bound to the crawl and URL
 * config, followed by three bordered groups for hreflang, AMP and XML sitemaps. createControls
 * returns the nodes in display order, and AbstractSettingsPanel supplies crawlConfig, urlConfig
 * and the panel-wide enabled flag. Each checkbox handler writes its new state into the config at
 * once. Within each group a parent checkbox enables or disables the controls that depend on it,
 * both when the group is built (from the stored config) and later from the parent's own event
 * handler.
 */
package seo.spider.configwindows;

import java.util.Arrays;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import org.apache.commons.lang3.StringUtils;
import org.controlsfx.tools.Borders;

import seo.spider.config.SpiderConfig;

import uk.co.mivotor.seospider.strings.UiStrings;

/**
 * Config panel which lets a user configure crawl options, eg should the link target be followed.
 */
public class CrawlOptionsPane extends AbstractSettingsPanel {

    /**
     * The config is handed to AbstractSettingsPanel, which is where crawlConfig, urlConfig
     * and enabled come from.
     */
    public CrawlOptionsPane(final SpiderConfig config) {
        super(config);
    }

    @Override
    List<Node> createControls(final Pane pane) {
        // The order here is the on-screen order; an empty description string is passed where a box
        // has no extra explanation.
        return Arrays.asList(
                createCheckBox("Check Images", "",
                        crawlConfig.isCheckImages(), event -> crawlConfig.setCheckImages(isSelected2(event))),
                createCheckBox("Check CSS", "",
                        crawlConfig.isCheckCSS(), event -> crawlConfig.setCheckCSS(isSelected2(event))),
                createCheckBox("Check JavaScript", "",
                        crawlConfig.isCheckJavaScript(), event -> crawlConfig.setCheckJavaScript(isSelected2(event))),
                createCheckBox("Check SWF", "",
                        crawlConfig.isCheckSWF(), event -> crawlConfig.setCheckSWF(isSelected2(event))),
                createCheckBox(UiStrings.basicCheckExternalLinks(), "",
                        crawlConfig.isCheckExternalLinks(), event -> crawlConfig.setCheckExternalLinks(isSelected2(event))),
                createCheckBox("Check Links Outside of Start Folder", "",
                        crawlConfig.isCheckLinksOutsideFolder(),
                        event -> crawlConfig.setCheckLinksOutsideFolder(isSelected2(event))),
                createCheckBox(UiStrings.basicFollowInternal(), "",
                        crawlConfig.isFollowInternalNoFollow(), event -> crawlConfig.setFollowInternalNoFollow(isSelected2(event))),
                createCheckBox(UiStrings.basicFollowExternal(), "",
                        crawlConfig.isFollowExternalNoFollow(), event -> crawlConfig.setFollowExternalNoFollow(isSelected2(event))),
                createCheckBox("Crawl All Subdomains", "",
                        urlConfig.isCrawlAllSubdomains(), event -> urlConfig.setCrawlAllSubdomains(isSelected2(event))),
                createCheckBox("Crawl Outside of Start Folder",
                        "When checked, the Spider will crawl www.example.com even when the " +
                                "crawl starts in www.example.com/folder/page.html",
                        urlConfig.isCrawlOutsideStartFolder(),
                        event -> urlConfig.setCrawlOutsideStartFolder(isSelected2(event))),
                createCheckBox(UiStrings.spiderBasicCrawlCanonicals(),
                        "When checked will crawl canonical urls",
                        crawlConfig.isCrawlCanonicals(), event -> crawlConfig.setCrawlCanonicals(isSelected2(event))),
                createCheckBox(UiStrings.basicCrawlRelNextPrev(),
                        UiStrings.basicCrawlRelNextPrevTooltip(),
                        crawlConfig.isCrawlRelNextPrev(), event -> crawlConfig.setCrawlRelNextPrev(isSelected2(event))),
                createRoot(),
                createAmpBox(),
                createSitemapBox()
        );
    }

    /**
     * Short form of the inherited factory that always forwards the panel-wide enabled flag, so
     * callers give only the label, description, initial state and handler.
     */
    private CheckBox createCheckBox(String label, String description, boolean selected, EventHandler<ActionEvent> handler) {
        return createCheckBox(label, description, selected, enabled, handler);
    }

    private Node createRoot() {

        VBox vBoxHreflang = new VBox(10);
        // The dependent crawl box is created first so that the extract box's handler can capture
        // it as a local.
        CheckBox checkHreflang = createCheckBox(UiStrings.basicCrawlHreflang(),
                "When checked will crawl hreflang urls.",
                crawlConfig.isCrawlHreflang(), event -> crawlConfig.setCrawlHreflang(isSelected2(event)));
        // Starts disabled if the panel is disabled or hreflang extraction is off; for example,
        // enabled=true with extractHreflang=false gives a disabled box.
        checkHreflang.setDisable(!enabled || !crawlConfig.isExtractHreflang());
        CheckBox extractHreflang = createCheckBox(UiStrings.basicExtractHreflang(),
                "When checked will read hreflang values",
                crawlConfig.isExtractHreflang(),
                event -> {
                    crawlConfig.setExtractHreflang(isSelected2(event));
                    // Turning extraction off only greys out the crawl box; the stored
                    // crawlHreflang value is left unchanged in the config.
                    checkHreflang.setDisable(!isSelected2(event));
                });
        vBoxHreflang.getChildren().add(extractHreflang);
        vBoxHreflang.getChildren().add(checkHreflang);

        return Borders.wrap(vBoxHreflang)
                .lineBorder().title("hreflang").innerPadding(10, 5, 5, 5).outerPadding(5, 0, 0, 0)
                .buildAll();
    }

    /**
     * Creates the AMP options.
     */
    private Node createAmpBox() {

        // Same two-level pattern as hreflang: the crawl-AMP box exists before the extract box
        // whose handler toggles it.
        CheckBox checkAmp = createCheckBox(UiStrings.basicCrawlAmpHtml(),
                "When checked will crawl AMP urls.",
                crawlConfig.isCrawlAmpHtmlLinks(), event -> crawlConfig.setCrawlAmpHtmlLinks(isSelected2(event)));
        // Disabled unless the panel is enabled and AMP extraction is on.
        checkAmp.setDisable(!enabled || !crawlConfig.isExtractAmpHtmlLinks());
        CheckBox extractAmp = createCheckBox(UiStrings.basicExtractAmpHtml(),
                "When checked will read AMP values.",
                crawlConfig.isExtractAmpHtmlLinks(),
                event -> {
                    crawlConfig.setExtractAmpHtmlLinks(isSelected2(event));
                    // Unchecking extraction leaves crawlAmpHtmlLinks as it was; only the control
                    // is greyed out.
                    checkAmp.setDisable(!isSelected2(event));
                });
        VBox vBoxAmp = new VBox(10, extractAmp, checkAmp);
        return Borders.wrap(vBoxAmp)
                .lineBorder().title("amphtml").innerPadding(10, 5, 5, 5).outerPadding(5, 0, 0, 0)
                .buildAll();
    }

    /**
     * Creates the XML sitemap options.
     *
     * @return - the wrapped sitemap options
     */
    private Node createSitemapBox() {

        // Holds every sitemap sub-option. It is created before the crawl-sitemaps box so that
        // box's handler can disable the whole group at once.
        VBox additionally = new VBox(10);
        // JavaFX disabling passes down to children, so with sitemap crawling off, the
        // auto-discover box, the specified-sitemaps box and the text area are all unusable.
        additionally.setDisable(!crawlConfig.isCrawlSitemaps());

        CheckBox crawlSitemaps = createCheckBox(UiStrings.basicCrawlSitemaps(),
                "Include URLs found in sitemaps in the crawl",
                crawlConfig.isCrawlSitemaps(),
                event -> {
                    crawlConfig.setCrawlSitemaps(isSelected2(event));
                    additionally.setDisable(!isSelected2(event));
                });

        CheckBox autoDiscover = createCheckBox(UiStrings.basicAutoDiscoverSitemaps(),
                "Add sitemaps found in the website's robots.txt sitemap directive to the crawl queue",
                crawlConfig.isAutoDiscoverSitemaps(),
                event -> crawlConfig.setAutoDiscoverSitemaps(isSelected2(event)));

        TextArea urls = new TextArea();
        // Shows one URL per line, using the platform line separator.
        urls.setText(StringUtils.join(crawlConfig.getSitemapUrls(), System.lineSeparator()));
        // The text area has its own gate on crawlSpecifiedSitemaps, separate from the outer
        // group's gate on crawlSitemaps.
        urls.setDisable(!crawlConfig.isCrawlSpecifiedSitemaps());
        // The left margin indents the text area under its checkbox.
        VBox.setMargin(urls, new Insets(0, 0, 0, 24));

        urls.setPrefHeight(80);

        // Every edit rewrites the whole URL list. Splitting on \R treats \n, \r\n and \r alike:
        // "a\r\nb\n" becomes [a, b] because trailing empty strings are dropped, while an empty
        // text area yields a single empty string.
        urls.textProperty().addListener((e, o, n) -> {
            List<String> sitemaps = Arrays.asList(n.split("\\R"));
            crawlConfig.setSitemapUrls(sitemaps);
        });

        urls.setId("config_spider_sitemaps_textarea");

        // Checking this enables the text area; unchecking only disables it and leaves the stored
        // URL list as it is.
        CheckBox spiderSitemapsTextAreaCb = createCheckBox(UiStrings.basicUseTheseSitemaps(),
                "Add the specified URLs to the crawl queue",
                crawlConfig.isCrawlSpecifiedSitemaps(),
                event -> {
                    crawlConfig.setCrawlSpecifiedSitemaps(isSelected2(event));
                    urls.setDisable(!isSelected2(event));
                });

        additionally.getChildren().addAll(new Label("Additionally:"), autoDiscover, spiderSitemapsTextAreaCb, urls);

        // The crawl-sitemaps box stays outside the disabled group so it can always switch the
        // group back on.
        VBox sitemaps = new VBox(10);
        sitemaps.getChildren().addAll(crawlSitemaps, additionally);

        return Borders.wrap(sitemaps)
                .lineBorder().title("XML Sitemaps").innerPadding(10, 5, 5, 5).outerPadding(5, 0, 0, 0)
                .buildAll();
    }

}
