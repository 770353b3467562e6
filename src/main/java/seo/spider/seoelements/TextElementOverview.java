/*
 * Abstract tab for one text element of internal 2xx HTML pages. Subclasses supply each page's keys
 * and the length limit. Each relevant page goes into "All", and then into "Over X Characters",
 * "Missing" or "Multiple" depending on its keys. The "Duplicate" list is passed to a
 * DuplicateProcessor made by the injected factory, which also receives this tab as its
 * ElementKeyLookup. processData and removeData share applyToPage, pairing list adds or removes
 * with the processor's process or handleRemoval.
 */
package seo.spider.seoelements;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderFilterWatermarkConfig;
import seo.spider.results.ProcessMode;
import seo.spider.results.SpiderURLList;
import seo.spider.spider.SpiderContentTypes;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.ResponseCodes;
import uk.co.mivotor.seospider.storage.DuplicateProcessor;
import uk.co.mivotor.utils.functional.Callback;

public abstract class TextElementOverview extends OverviewTab implements ElementKeyLookup {

    private static final String[] filterNames = {"All", "Missing", "Duplicate", "Over X Characters", "Multiple"};

    private SpiderURLList allUrls;
    private SpiderURLList missingUrls;
    private SpiderURLList duplicateUrls;
    private SpiderURLList overLengthUrls;
    private SpiderURLList multipleUrls;
    private String label;
    private Map<String, SpiderURLList> urlListsByKey;

    private DuplicateProcessor summary;
    private SpiderConfig config;

    public TextElementOverview(String description,
                               ListContext context,
                               SpiderConfig config,
                               BiFunction<SpiderURLList, ElementKeyLookup, DuplicateProcessor> processorFactory) {
        super(filterNames);
        allUrls = new SpiderURLList(context.getDisplayStrategy());
        missingUrls = new SpiderURLList(context.getDisplayStrategy());
        duplicateUrls = new SpiderURLList(context.getDisplayStrategy());
        overLengthUrls = new SpiderURLList(context.getDisplayStrategy());
        multipleUrls = new SpiderURLList(context.getDisplayStrategy());
        this.label = description;
        urlListsByKey = new HashMap<>();
        urlListsByKey.put("All", allUrls);
        urlListsByKey.put("Missing", missingUrls);
        urlListsByKey.put("Duplicate", duplicateUrls);
        urlListsByKey.put("Over X Characters", overLengthUrls);
        urlListsByKey.put("Multiple", multipleUrls);

        // The factory receives this object before config is assigned.
        summary = processorFactory.apply(duplicateUrls, this);
        this.config = config;
    }

    @Override
    public String getTabName() {
        return label;
    }

    @Override
    public OverviewChartData getChartData() {
        return OverviewChartData.empty();
    }

    @Override
    public boolean isFilterable(String filterName) {
        return !"All".equals(filterName);
    }

    @Override
    public SpiderURLList getUrlList(String key) {
        return urlListsByKey.get(key);
    }

    @Override
    public void clearResults() {
        urlListsByKey.values().forEach(SpiderURLList::clear);
        // The Duplicate list is already emptied by the line above; reset also clears the
        // processor's own state.
        summary.reset();
    }

    @Override
    public void processData(AbstractSpiderUrl url, ProcessMode processMode) {
        applyToPage(url, (list) -> list.add(url), () -> summary.process(url, processMode));
    }

    @Override
    public void removeData(AbstractSpiderUrl url) {
        applyToPage(url, (list) -> list.remove(url), () -> summary.handleRemoval(url));
    }

    /**
     * The processor call comes last, after the list updates for this page.
     */
    private void applyToPage(AbstractSpiderUrl url, Consumer<SpiderURLList> urlListConsumer, Callback summaryCall) {
        if (isRelevant(url)) {
            urlListConsumer.accept(allUrls);
            List<String> keys = extractKeys(url);
            applyOverLength(keys, urlListConsumer);
            applyDuplicate(keys, urlListConsumer);
            applyMultiple(keys, urlListConsumer);
            summaryCall.call();
        }
    }

    private void applyOverLength(List<String> keys, Consumer<SpiderURLList> urlListConsumer) {
        for (String element : keys) {
            // The limit is exclusive and is read from the live config for each key. For example,
            // with a limit of 60 and keys of length 45 and 72, the page is added once; the break
            // stops a second add.
            if (element.length() > getMaxLength(config.getPersistableState().mFilterWaterMarksConfig)) {
                urlListConsumer.accept(overLengthUrls);
                break;
            }
        }
    }

    /**
     * Puts the page in "Missing" when isAllBlank reports every key blank.
     */
    private void applyDuplicate(List<String> keys, Consumer<SpiderURLList> urlListConsumer) {
        if (isAllBlank(keys)) {
            urlListConsumer.accept(missingUrls);
        }
    }

    private void applyMultiple(List<String> keys, Consumer<SpiderURLList> urlListConsumer) {
        // For example, a page with two keys goes into "Multiple"; a page with one key or none does
        // not.
        if (keys.size() > 1) {
            urlListConsumer.accept(multipleUrls);
        }
    }

    @Override
    public int getTotalCount(String key) {
        return urlListsByKey.get("All").size();
    }

    @Override
    public String getDescription(String key) {
        return "Internal HTML pages with 2xx response";
    }

    @Override
    public String toDisplayName(String key) {
        // For example, a limit of 65 shows as "Over 65 Characters". Every other key is shown
        // unchanged.
        String result = key;
        if (key.equals("Over X Characters")) {
            result = "Over " + getMaxLength(config.getPersistableState().mFilterWaterMarksConfig) + " Characters";
        }
        return result;
    }

    @Override
    public boolean isRelevant(AbstractSpiderUrl url) {
        // A status class of 2 means any 2xx response.
        return url.isInternal() && ResponseCodes.getStatusClass(url) == 2 && SpiderContentTypes.isHtmlResource(url);
    }

    @Override
    public List<String> getKeys(AbstractSpiderUrl page) {
        // Lets the duplicate processor see the same keys that the filters above are based on.
        return extractKeys(page);
    }

    protected abstract int getMaxLength(SpiderFilterWatermarkConfig config);

    protected abstract List<String> extractKeys(AbstractSpiderUrl url);

}
