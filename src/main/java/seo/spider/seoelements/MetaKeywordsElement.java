/*
 * Sorts internal 2xx HTML pages into four lists by their meta keywords tags: all, missing,
 * duplicate and multiple. processData and removeData both call processLists with an add or a
 * remove consumer and a duplicate callback, so removal retraces the tests that added a page.
 * Duplicates are left to a DuplicateProcessor built from the duplicate list and this object, whose
 * getKeys gives the keywords content of each tag as keys.
 */
package seo.spider.seoelements;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import seo.spider.config.SpiderConfig;
import seo.spider.displaystrategy.MetaKeywordsDisplayStrategy;
import seo.spider.results.ProcessMode;
import seo.spider.results.SpiderURLList;
import seo.spider.spider.SpiderContentTypes;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.MetaTag;
import uk.co.mivotor.seospider.data.ResponseCodes;
import uk.co.mivotor.seospider.storage.DuplicateProcessor;
import uk.co.mivotor.utils.functional.Callback;

public class MetaKeywordsElement extends OverviewTab implements ElementKeyLookup {
   
    private static final String[] filterNames = new String[] {"All", "Missing", "Duplicate", "Multiple"};
    
    private SpiderURLList allUrlLists;
    private SpiderURLList missingUrlList;
    private SpiderURLList duplicateUrlList;
    private SpiderURLList multipleUrlList;
    
    /**
     * Keys are the filterNames strings exactly; an unknown key makes getUrlList return null.
     */
    private Map<String, SpiderURLList> urlListsByName;

    /** Processes duplicate data. */
    private DuplicateProcessor processor;

    /** Creates a new instance */
    public MetaKeywordsElement(final BiFunction<SpiderURLList, ElementKeyLookup, DuplicateProcessor> processorFactory, SpiderConfig config) {
        super(filterNames);

        allUrlLists = new SpiderURLList(new MetaKeywordsDisplayStrategy(config));
        missingUrlList = new SpiderURLList(new MetaKeywordsDisplayStrategy(config));
        duplicateUrlList = new SpiderURLList(new MetaKeywordsDisplayStrategy(config));
        multipleUrlList = new SpiderURLList(new MetaKeywordsDisplayStrategy(config));

        urlListsByName = new HashMap<>();
        urlListsByName.put("All", allUrlLists);
        urlListsByName.put("Missing", missingUrlList);
        urlListsByName.put("Duplicate", duplicateUrlList);
        urlListsByName.put("Multiple", multipleUrlList);
        
        // The processor receives duplicateUrlList and becomes its only writer, since processLists
        // never hands that list to its consumer.
        this.processor = processorFactory.apply(duplicateUrlList, this);
    }
    
    @Override
    public String getTabName() {
        return "Meta Keywords";
    }

    @Override
    public OverviewChartData getChartData() {
        return OverviewChartData.create();
    }

    @Override
    public boolean isFilterable(String key) {
        return !"All".equals(key);
    }

    @Override
    public SpiderURLList getUrlList(String key) {
        return urlListsByName.get(key);
    }

    @Override
    public boolean isRelevant(AbstractSpiderUrl url) {
        // Status class 2 covers every 2xx response; pages outside it never reach any list or the
        // processor.
        return url.isInternal() && ResponseCodes.getStatusClass(url) == 2 &&
            SpiderContentTypes.isHtmlResource(url);
    }

    @Override
    public void processData(AbstractSpiderUrl url, ProcessMode mode) {
    	processLists(url, list -> list.add(url), () -> processor.process(url, mode));    	
    }
    
    @Override
    public void removeData(final AbstractSpiderUrl uu) {
    	processLists(uu, list -> list.remove(uu), () -> processor.handleRemoval(uu));    	
    }
    
    /**
     * All is updated first, then the missing and multiple tests, then the duplicate callback; an
     * irrelevant URL skips all of these.
     */
    private void processLists(final AbstractSpiderUrl url, final Consumer<SpiderURLList> meth, final Callback duplicateCallback) {
    	if (this.isRelevant(url)) {
    		meth.accept(allUrlLists);
    		
    		List<MetaTag> tags = url.getKeywordTags();
    		applyEmptyFilter(tags, meth);
    		applyMultiple(tags, meth);
    		
    		duplicateCallback.call();    		
    	}
    }
    
    private void applyEmptyFilter(final List<MetaTag> tags, final Consumer<SpiderURLList> meth) {
    	// Whether a page counts as missing is decided by isAllBlankValues on its keywords tags.
    	if (isAllBlankValues(tags)) {
    		meth.accept(missingUrlList);
    	}
    }
    
    private void applyMultiple(final List<MetaTag> tags, final Consumer<SpiderURLList> meth) {
    	// Two or more keywords tags put the page here, whatever their content.
    	if (tags.size() > 1) {
    		meth.accept(multipleUrlList);
    	}
    }
    
    @Override
    public void clearResults() {
        urlListsByName.values().forEach(SpiderURLList::clear);
        // The processor is reset along with the lists so its duplicate state starts empty.
        processor.reset();
    }

    @Override
    public int getTotalCount(String key) {
        // The key is ignored, so every filter reports the size of the All list.
        return urlListsByName.get("All").size();
    }

    @Override
    public String getDescription(String key) {
        return "Internal HTML pages with 2xx response";
    }

	@Override
	public List<String> getKeys(final AbstractSpiderUrl url) {
		// One key per keywords tag, in tag order, so a page with two tags gives two keys.
		List<MetaTag> tags = url.getKeywordTags();
		List<String> keys = new LinkedList<>();
		for (MetaTag tag : tags) {
			keys.add(tag.getContent());
		}
		return keys;
	}
}
