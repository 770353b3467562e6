/*
 * Sorts crawled images into tabs and counts image links from other pages. Image URLs with a 2xx
 * status go to the All list and, when larger than the configured size limit, to the over-size
 * list. Their registration as sources with the two link counters happens only during crawling.
 * Every other page passes its image links to the counters, which fill the missing-alt-text and
 * long-alt-text lists themselves. Size limits are read from SpiderConfig each time, both for the
 * size check and for the tab labels.
 */
package seo.spider.seoelements;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import seo.spider.config.SpiderConfig;
import seo.spider.displaystrategy.ImagesDisplayStrategy;
import seo.spider.results.ProcessMode;
import seo.spider.results.SpiderResultsBundle;
import seo.spider.results.SpiderURLList;
import seo.spider.spider.SpiderContentTypes;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.ImageLink;
import uk.co.mivotor.seospider.data.ResponseCodes;
import uk.co.mivotor.seospider.storage.InboundLinkCountsDatabase;
import uk.co.mivotor.seospider.storage.ResultsCache;

/**
 * The images overview
 */
public class ImagesOverview extends OverviewTab {
    /**
     * "Over X KB" and "Alt Text Over X Characters" are fixed keys; toDisplayName puts the
     * configured numbers in their place.
     */
    private static final String[] tabNames = {
            "All",
            "Over X KB",
            "Missing Alt Text",
            "Alt Text Over X Characters",
    };
    private final EmptyTitleCollector altTextProcessor;
    /**
     * Despite the name, this counter fills longAltUrls, the alt text length tab; overSizeUrls is
     * filled directly by acceptOverSize.
     */
    private final MaxLengthFilter overSizeProcessor;
    private final SpiderURLList allUrls;
    private final SpiderURLList overSizeUrls;
    private final SpiderURLList missingAltUrls;
    private final SpiderURLList longAltUrls;

    private final Map<String, SpiderURLList> listsByTab;
    private final List<AbstractLinkCounter> linkProcessors;
    private final SpiderConfig config;

    public ImagesOverview(
            Supplier<SpiderResultsBundle> resultsSupplier,
            InboundLinkCountsDatabase inlinksDb,
            ResultsCache linkConfig,
            SpiderConfig config) {
        super(tabNames);
        this.config = config;
        // Each list gets its own strategy instance, built over the same inlink counts and config.
        allUrls = new SpiderURLList(new ImagesDisplayStrategy(inlinksDb, this.config));
        overSizeUrls = new SpiderURLList(new ImagesDisplayStrategy(inlinksDb, this.config));
        missingAltUrls = new SpiderURLList(new ImagesDisplayStrategy(inlinksDb, this.config));
        longAltUrls = new SpiderURLList(new ImagesDisplayStrategy(inlinksDb, this.config));
        this.altTextProcessor = new EmptyTitleCollector(resultsSupplier, linkConfig, missingAltUrls);
        this.overSizeProcessor = new MaxLengthFilter(resultsSupplier, longAltUrls, config);

        // Both counters receive every source and link event, in this order.
        this.linkProcessors = Collections.unmodifiableList(Arrays.asList(
                altTextProcessor,
                overSizeProcessor
        ));

        this.listsByTab = new HashMap<>();
        listsByTab.put("All", allUrls);
        listsByTab.put("Over X KB", overSizeUrls);
        listsByTab.put("Missing Alt Text", missingAltUrls);
        listsByTab.put("Alt Text Over X Characters", longAltUrls);
    }

    @Override
    public String getTabName() {
        return "Images";
    }


    // CHART
    @Override
    public OverviewChartData getChartData() {
        return OverviewChartData.create();
    }

    @Override
    public boolean isFilterable(String tabName) {
        return !"All".equals(tabName);
    }

    @Override
    public SpiderURLList getUrlList(String tabName) {
        return listsByTab.get(tabName);
    }

    @Override
    public void clearResults() {
        listsByTab.values().forEach(SpiderURLList::clear);
        // Resetting also clears each counter's tracked counts, which the list clear above does
        // not.
        linkProcessors.forEach(AbstractLinkCounter::reset);
    }

    @Override
    public boolean isRelevant(AbstractSpiderUrl url) {
        // No internal check: external images with a 2xx status count as well.
        return ResponseCodes.getStatusClass(url) == 2 && SpiderContentTypes.isImage(url);
    }

    @Override
    public void processData(AbstractSpiderUrl url, ProcessMode mode) {
        // An image URL goes into the lists; any other page contributes its image links through
        // addLink instead.
        processImages(url, t -> t.add(url), e -> {
            // Sources are registered with processors only in CRAWL mode. Removal in removeData
            // happens regardless of mode.
            if (mode == ProcessMode.CRAWL) {
                e.addSource(url);
            }
        }, this::addLink);
    }

    @Override
    public void removeData(AbstractSpiderUrl url) {
        // Mirrors processData, but counters drop the source in any mode, and each link from a
        // non-image page is uncounted.
        processImages(url, t -> t.remove(url), e -> e.removeSource(url), this::removeLink);
    }

    public void addLink(ImageLink l) {
        linkProcessors.forEach(e -> e.onLinkFetched(l));
    }

    public void removeLink(ImageLink l) {
        linkProcessors.forEach(e -> e.onLinkRemoved(l));
    }

    public List<ImageLink> getMissingAltTextLinks() {
        // Answers come from the alt-text counter's own data, not from the tab lists.
        return altTextProcessor.findBlankAltTextImages();
    }

    @Override
    public int getTotalCount(String tabName) {
        // The tab name is ignored: every tab reports the size of the All list.
        return listsByTab.get("All").size();
    }

    // DESCRIPTION
    @Override
    public String getDescription(String tabName) {
        return "Images with 2xx response";
    }

    @Override
    public String toDisplayName(String tabName) {
        String displayName = tabName;
        if (tabName.equals("Over X KB")) {
            // With an image limit of 100 the label reads "Over 100 KB"; labels follow the live
            // config at each call.
            displayName = "Over " + this.config.getPersistableState().mFilterWaterMarksConfig.getImageMaxSizeKiloBytes() + " KB";
        } else if (tabName.equals("Alt Text Over X Characters")) {
            displayName = "Alt Text Over " + this.config.getPersistableState().mFilterWaterMarksConfig.getImageAltTextMaxCharacters() + " Characters";
        }
        return displayName;
    }

    private void acceptOverSize(AbstractSpiderUrl imageUrl, Consumer<SpiderURLList> t) {
        // The limit is in kilobytes of 1024 bytes: a limit of 100 gives 102400 bytes, so a
        // 102400-byte image is not over and a 102401-byte image is.
        if (imageUrl.getSize() > 1024 * this.config.getPersistableState().mFilterWaterMarksConfig.getImageMaxSizeKiloBytes()) {
            t.accept(overSizeUrls);
        }
    }

    /**
     * A URL is handled either as an image, through the lists and counters, or as a page whose
     * image links feed linkProcessor, never both.
     */
    private void processImages(AbstractSpiderUrl url, Consumer<SpiderURLList> listAccepter, Consumer<AbstractLinkCounter> listProcessor, Consumer<ImageLink> linkProcessor) {
        if (isRelevant(url)) {
            listAccepter.accept(allUrls);
            acceptOverSize(url, listAccepter);

            linkProcessors.forEach(listProcessor::accept);
        } else {
            url.getImages().forEach(linkProcessor::accept);
        }
    }
}
