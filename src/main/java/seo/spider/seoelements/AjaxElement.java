/*
 * Sorts crawled URLs into three lists for the AJAX tab: every relevant URL, those whose address is
 * a hashbang URL, and those flagged as escaped fragments. processData and removeData both go
 * through applyAjaxFilter, passing an add or a remove as a consumer, so a URL is removed by the
 * same tests that added it. The key-to-list map built in the constructor is what getUrlList,
 * clearResults and getTotalCount read.
 */
package seo.spider.seoelements;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import javafx.scene.paint.Color;

import seo.spider.displaystrategy.AjaxCrawlingDisplayStrategy;
import seo.spider.results.ProcessMode;
import seo.spider.results.SpiderURLList;
import seo.spider.spider.SpiderUrls;
import seo.spider.url.UrlFragmentUtils;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.utils.ui.ColorUtils;

public class AjaxElement extends OverviewTab {

    /** Names of filters for this type of element. */
    private static final String[] filterNames = new String[] {"All", "With hash fragment", "Without hash fragment"};

    private SpiderURLList allUrls;
    private SpiderURLList withoutFragmentUrls;
    private SpiderURLList withFragmentUrls;
    /**
     * Keys are the filterNames strings exactly; a key not among them makes getUrlList return null.
     */
    private Map<String, SpiderURLList> urlListsByKey;

    /** Creates a new instance */
    public AjaxElement() {
        super(filterNames);

        allUrls = new SpiderURLList(new AjaxCrawlingDisplayStrategy());
        withoutFragmentUrls = new SpiderURLList(new AjaxCrawlingDisplayStrategy());
        withFragmentUrls = new SpiderURLList(new AjaxCrawlingDisplayStrategy());

        urlListsByKey = new HashMap<>();
        urlListsByKey.put("All", allUrls);
        urlListsByKey.put("With hash fragment", withFragmentUrls);
        urlListsByKey.put("Without hash fragment", withoutFragmentUrls);
    }

    @Override
    public String getTabName() {
        return "AJAX";
    }

    @Override
    public OverviewChartData getChartData() {
        Map<String, Color> valueToColor = new HashMap<>();
        valueToColor.put("With hash fragment", ColorUtils.DARK_GREEN);
        valueToColor.put("Without hash fragment", ColorUtils.MID_GREEN);
        return OverviewChartData.create(valueToColor);
    }

    @Override
    public boolean isFilterable(String key) {
        // Only "All" is excluded; any other string, even one that is not a filter name, counts as
        // filterable.
        return !"All".equals(key);
    }

    @Override
    public SpiderURLList getUrlList(String key) {
        return urlListsByKey.get(key);
    }

    @Override
    public void clearResults() {
        urlListsByKey.values().forEach(SpiderURLList::clear);
    }

    @Override
    public boolean isRelevant(AbstractSpiderUrl url) {
        // A URL counts here only when it is internal and SpiderUrls.needsUglyUrl accepts it.
        return url.isInternal() && SpiderUrls.needsUglyUrl(url);
    }

    @Override
    public void processData(AbstractSpiderUrl url, ProcessMode mode) {
    	applyAjaxFilter(url, list -> list.add(url));
    }

    @Override
    public void removeData(final AbstractSpiderUrl uu) {
    	applyAjaxFilter(uu, list -> list.remove(uu));    	
    }
    
    private void applyWithFragment(final AbstractSpiderUrl url, final Consumer<SpiderURLList> meth) {
    	// Tested on the raw URL string, independently of the escaped-fragment flag checked below.
    	if (UrlFragmentUtils.isHashbangUrl(url.getUrl())) {
     		meth.accept(withFragmentUrls);
    	}
    }
    
    private void applyWithoutFragment(final AbstractSpiderUrl url, final Consumer<SpiderURLList> meth) {
    	if (url.isEscapedFragment()) {
    		meth.accept(withoutFragmentUrls);
    	}   	
    }
    
    /**
     * The two sub-filters are tested separately, so a relevant URL can land in both, in one, or
     * only in All. Removal removes only what isRelevant and the sub-filters still match, so they
     * must answer as they did when the URL was added.
     */
    private void applyAjaxFilter(final AbstractSpiderUrl url, final Consumer<SpiderURLList> meth) {
    	if (this.isRelevant(url)) {
    		meth.accept(allUrls);
    		
    		applyWithFragment(url, meth);
    		applyWithoutFragment(url, meth);
    	}
    }
    
    @Override
    public int getTotalCount(String key) {
        // The key is ignored: with 10 relevant URLs, 3 of them hashbang, the "With hash fragment"
        // key still reports 10.
        return urlListsByKey.get("All").size();
    }

    @Override
    public String getDescription(String key) {
        // The same text is returned for every key.
        return "Internal pages crawled in escaped fragment form";
    }
}
