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
     * The config is handed to AbstractSettingsPanel, which is where crawlSettings, scopeSettings
     * and enabled come from.
     */
    public CrawlOptionsPane(final SpiderConfig config) {
        super(config);
    }

    @Override
    List<Node> createControls(final Pane pane) {
        // Controls appear top to bottom in list order, so the flat checkboxes come before the
        // three bordered groups (hreflang, AMP, sitemaps).
        return Arrays.asList(
                createCheckBox("Check Images", "",
                        crawlSettings.isCheckImages(), event -> crawlSettings.setCheckImages(isSelected(event))),
                createCheckBox("Check CSS", "",
                        crawlSettings.isCheckCss(), event -> crawlSettings.setCheckCss(isSelected(event))),
                createCheckBox("Check JavaScript", "",
                        crawlSettings.isCheckJavaScript(), event -> crawlSettings.setCheckJavaScript(isSelected(event))),
                createCheckBox("Check SWF", "",
                        crawlSettings.isCheckSwf(), event -> crawlSettings.setCheckSwf(isSelected(event))),
                createCheckBox(UiStrings.basicCheckExternalLinks(), "",
                        crawlSettings.isCheckExternalLinks(), event -> crawlSettings.setCheckExternalLinks(isSelected(event))),
                createCheckBox("Check Links Outside of Start Folder", "",
                        crawlSettings.isCheckLinksOutsideStartFolder(),
                        event -> crawlSettings.setCheckLinksOutsideStartFolder(isSelected(event))),
                createCheckBox(UiStrings.basicFollowInternal(), "",
                        crawlSettings.isFollowInternal(), event -> crawlSettings.setFollowInternal(isSelected(event))),
                createCheckBox(UiStrings.basicFollowExternal(), "",
                        crawlSettings.isFollowExternal(), event -> crawlSettings.setFollowExternal(isSelected(event))),
                createCheckBox("Crawl All Subdomains", "",
                        scopeSettings.isCrawlAllSubdomains(), event -> scopeSettings.setCrawlAllSubdomains(isSelected(event))),
                createCheckBox("Crawl Outside of Start Folder",
                        "When checked, the Spider will crawl www.example.com even when the " +
                                "crawl starts in www.example.com/folder/page.html",
                        scopeSettings.isCrawlOutsideStartFolder(),
                        event -> scopeSettings.setCrawlOutsideStartFolder(isSelected(event))),
                createCheckBox(UiStrings.spiderBasicCrawlCanonicals(),
                        "When checked will crawl canonical urls",
                        crawlSettings.isCrawlCanonicals(), event -> crawlSettings.setCrawlCanonicals(isSelected(event))),
                createCheckBox(UiStrings.basicCrawlRelNextPrev(),
                        UiStrings.basicCrawlRelNextPrevTooltip(),
                        crawlSettings.isCrawlRelNextPrev(), event -> crawlSettings.setCrawlRelNextPrev(isSelected(event))),
                createRoot(),
                createAmpBox(),
                createSitemapBox()
        );
    }

    /**
     * Passes the panel-wide enabled flag, so a disabled panel disables every checkbox built
     * through this overload.
     */
    private CheckBox createCheckBox(String label, String description, boolean selected, EventHandler<ActionEvent> handler) {
        return createCheckBox(label, description, selected, enabled, handler);
    }

    /**
     * Builds the hreflang group, in which crawling hreflang URLs depends on extracting hreflang
     * values.
     */
    private Node createRoot() {

        VBox vBoxHreflang = new VBox(10);
        CheckBox checkHreflang = createCheckBox(UiStrings.basicCrawlHreflang(),
                "When checked will crawl hreflang urls.",
                crawlSettings.isCrawlHreflang(), event -> crawlSettings.setCrawlHreflang(isSelected(event)));
        // Starts disabled when the panel is disabled or extraction is off, so crawling cannot be
        // switched on without extraction.
        checkHreflang.setDisable(!enabled || !crawlSettings.isExtractHreflang());
        CheckBox extractHreflang = createCheckBox(UiStrings.basicExtractHreflang(),
                "When checked will read hreflang values",
                crawlSettings.isExtractHreflang(),
                event -> {
                    crawlSettings.setExtractHreflang(isSelected(event));
                    // Only the extract choice is checked here; the panel enabled flag is ignored,
                    // as the panel must be enabled for this handler to fire at all.
                    checkHreflang.setDisable(!isSelected(event));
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

        // Same dependency as hreflang: crawling AMP URLs needs AMP extraction.
        CheckBox checkAmp = createCheckBox(UiStrings.basicCrawlAmpHtml(),
                "When checked will crawl AMP urls.",
                crawlSettings.isCrawlAmp(), event -> crawlSettings.setCrawlAmp(isSelected(event)));
        // Starts disabled when the panel is disabled or AMP extraction is off.
        checkAmp.setDisable(!enabled || !crawlSettings.isExtractAmp());
        CheckBox extractAmp = createCheckBox(UiStrings.basicExtractAmpHtml(),
                "When checked will read AMP values.",
                crawlSettings.isExtractAmp(),
                event -> {
                    crawlSettings.setExtractAmp(isSelected(event));
                    // Switching extraction off greys out the crawl box but leaves its stored value
                    // unchanged.
                    checkAmp.setDisable(!isSelected(event));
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

        VBox additionally = new VBox(10);
        // Every option under "Additionally" depends on sitemap crawling, so the whole group is
        // greyed out while it is off.
        additionally.setDisable(!crawlSettings.isCrawlSitemaps());

        CheckBox crawlSitemaps = createCheckBox(UiStrings.basicCrawlSitemaps(),
                "Include URLs found in sitemaps in the crawl",
                crawlSettings.isCrawlSitemaps(),
                event -> {
                    crawlSettings.setCrawlSitemaps(isSelected(event));
                    // Only toggles availability; the auto-discover and custom-sitemap settings
                    // keep their stored values.
                    additionally.setDisable(!isSelected(event));
                });

        CheckBox autoDiscover = createCheckBox(UiStrings.basicAutoDiscoverSitemaps(),
                "Add sitemaps found in the website's robots.txt sitemap directive to the crawl queue",
                crawlSettings.isAutoDiscoverSitemaps(),
                event -> crawlSettings.setAutoDiscoverSitemaps(isSelected(event)));

        TextArea urls = new TextArea();
        // Each custom sitemap sits on its own line, e.g. ["a.xml","b.xml"] becomes "a.xml",
        // newline, "b.xml".
        urls.setText(StringUtils.join(crawlSettings.getCustomSitemaps(), System.lineSeparator()));
        // The text area is usable only while "use these sitemaps" is on, and also greyed out
        // whenever the parent group is disabled.
        urls.setDisable(!crawlSettings.isUseCustomSitemaps());
        // The left inset of 24 lines the text area up under its checkbox label.
        VBox.setMargin(urls, new Insets(0, 0, 0, 24));

        urls.setPrefHeight(80);

        // Every keystroke rewrites the whole list; blank lines are kept as empty entries and are
        // not filtered out.
        urls.textProperty().addListener((e, o, n) -> {
            // \R matches any line break (\n, \r\n or \r), so text pasted from another platform
            // still splits into one URL per line.
            List<String> sitemaps = Arrays.asList(n.split("\\R"));
            crawlSettings.setCustomSitemaps(sitemaps);
        });

        urls.setId("config_spider_sitemaps_textarea");

        CheckBox spiderSitemapsTextAreaCb = createCheckBox(UiStrings.basicUseTheseSitemaps(),
                "Add the specified URLs to the crawl queue",
                crawlSettings.isUseCustomSitemaps(),
                event -> {
                    crawlSettings.setUseCustomSitemaps(isSelected(event));
                    urls.setDisable(!isSelected(event));
                });

        additionally.getChildren().addAll(new Label("Additionally:"), autoDiscover, spiderSitemapsTextAreaCb, urls);

        VBox sitemaps = new VBox(10);
        sitemaps.getChildren().addAll(crawlSitemaps, additionally);

        return Borders.wrap(sitemaps)
                .lineBorder().title("XML Sitemaps").innerPadding(10, 5, 5, 5).outerPadding(5, 0, 0, 0)
                .buildAll();
    }

}
