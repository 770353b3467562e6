/*
 * Sorts internal 2xx HTML pages into eight lists by their meta description tags: all, missing,
 * duplicate, over or below character and pixel limits, and multiple tags. processData and
 * removeData both run processLists with an add or a remove consumer plus a duplicate callback, so
 * every list is updated by the same tests in both directions. Limits are read from the spider
 * config at each test, and pixel widths come from a default SERP layout. Duplicates are left to a
 * DuplicateProcessor built by the factory from the duplicate list and this object, whose getKeys
 * supplies the description contents as keys.
 */
package seo.spider.seoelements;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import seo.spider.config.SpiderConfig;
import seo.spider.displaystrategy.MetaDescriptionDisplayStrategy;
import seo.spider.results.ProcessMode;
import seo.spider.results.SpiderURLList;
import seo.spider.serps.SerpLayoutFactory;
import seo.spider.serps.SerpTableBuilder;
import seo.spider.spider.SpiderContentTypes;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.MetaTag;
import uk.co.mivotor.seospider.data.ResponseCodes;
import uk.co.mivotor.seospider.storage.DuplicateProcessor;
import uk.co.mivotor.utils.functional.Callback;

public class MetaDescriptionElement extends OverviewTab implements ElementKeyLookup {
   
    private static final String[] filterNames = new String[] {"All", "Missing", "Duplicate", "Over X Characters", "Below X Characters", "Over X Pixels", "Below X Pixels",
                                                             "Multiple"};
    
    private SpiderURLList allUrlLists;
    private SpiderURLList missingUrlList;
    private SpiderURLList duplicateUrlList;
    private SpiderURLList overCharsUrlList;
    private SpiderURLList multipleUrlList;
    private SpiderURLList belowCharsUrlList;
    private SpiderURLList overPixelsUrlList;
    private SpiderURLList belowPixelsUrlList;
    
    /**
     * Keys are the filterNames strings exactly, including the "X" placeholders; toDisplayName only
     * changes what is shown, not the lookup key.
     */
    private Map<String, SpiderURLList> urlListsByName;

    /** Processes duplicate data. */
    private DuplicateProcessor processor;
    
    private SpiderConfig config;

    /** This is used to determine the displayed pixel count. */
    private SerpTableBuilder serpsProvider;
    
    public MetaDescriptionElement(SpiderConfig config, final BiFunction<SpiderURLList, ElementKeyLookup, DuplicateProcessor> processorFactory) {
        super(filterNames);
        
        allUrlLists = new SpiderURLList(new MetaDescriptionDisplayStrategy(config));
        missingUrlList = new SpiderURLList(new MetaDescriptionDisplayStrategy(config));
        duplicateUrlList = new SpiderURLList(new MetaDescriptionDisplayStrategy(config));
        overCharsUrlList = new SpiderURLList(new MetaDescriptionDisplayStrategy(config));
        multipleUrlList = new SpiderURLList(new MetaDescriptionDisplayStrategy(config));
        belowCharsUrlList = new SpiderURLList(new MetaDescriptionDisplayStrategy(config));
        overPixelsUrlList = new SpiderURLList(new MetaDescriptionDisplayStrategy(config));
        belowPixelsUrlList = new SpiderURLList(new MetaDescriptionDisplayStrategy(config));
        // The processor is the only writer of duplicateUrlList; processLists never passes that
        // list to its consumer.
        processor = processorFactory.apply(duplicateUrlList, this);
        this.config = config;
        // Supplies the description rules used to turn tag content into a pixel width for the two
        // pixel filters.
        serpsProvider = SerpLayoutFactory.createDefaultLayout();

        urlListsByName = new HashMap<>();
        urlListsByName.put("All", allUrlLists);
        urlListsByName.put("Missing", missingUrlList);
        urlListsByName.put("Duplicate", duplicateUrlList);
        urlListsByName.put("Over X Characters", overCharsUrlList);
        urlListsByName.put("Multiple", multipleUrlList);
        urlListsByName.put("Below X Characters", belowCharsUrlList);
        urlListsByName.put("Over X Pixels", overPixelsUrlList);
        urlListsByName.put("Below X Pixels", belowPixelsUrlList);
    }
    
    @Override
    public String getTabName() {
        return "Meta Description";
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
        // Status class 2 means any 2xx response; redirects, errors and non-HTML resources are left
        // out of every list.
        return url.isInternal() && ResponseCodes.getStatusClass(url) == 2 &&
            SpiderContentTypes.isHtmlResource(url);
    }
    
    @Override
    public void processData(AbstractSpiderUrl url, ProcessMode mode) {
        processLists(url, list -> list.add(url), () -> processor.process(url, mode));
    }

    @Override
    public void removeData(AbstractSpiderUrl uu) {
        processLists(uu, list -> list.remove(uu), () -> processor.handleRemoval(uu));
    }
    
    /**
     * All is updated first, then the six tag filters, then the duplicate callback; nothing at all
     * happens for an irrelevant URL, including the duplicate step.
     */
    private void processLists(final AbstractSpiderUrl url, final Consumer<SpiderURLList> meth, final Callback duplicateCallback) {
    	if (this.isRelevant(url)) {
    		meth.accept(allUrlLists);
    		
    		// With an empty tag list the four limit loops never run and the size check in
    		// applyMultipleFilter fails, so none of those five lists receives the page.
    		List<MetaTag> tags = url.getMetaDescriptions();
    		applyEmptyFilter(tags, meth);
    		applyOverCharsFilter(tags, meth);
    		applyMultipleFilter(tags, meth);
    		applyBelowCharsFilter(tags, meth);
    		applyOverPixelsFilter(tags, meth);
    		applyBelowPixelsFilter(tags, meth);
    		
    		duplicateCallback.call();    		
    	}
    }
    
    private void applyEmptyFilter(final List<MetaTag> tags, final Consumer<SpiderURLList> meth) {
    	if (isAllBlankValues(tags)) {
    		meth.accept(missingUrlList);
    	}
    }
    
    private void applyOverCharsFilter(final List<MetaTag> tags, final Consumer<SpiderURLList> meth) {
    	for (final MetaTag tag : tags) {
    		// The comparison is strict: with a maximum of 155, a 155-character tag is not over.
    		// The break means a page with tags of 160 and 170 characters goes into the list once.
    		if (tag.getContentLength() > config.getPersistableState().mFilterWaterMarksConfig.getDescriptionMaxCharacters()) {
    			meth.accept(overCharsUrlList);
    			break;
    		}
    	}		
    }
    
    private void applyBelowCharsFilter(final List<MetaTag> tags, final Consumer<SpiderURLList> meth) {
    	for (final MetaTag tag : tags) {
    		// Strictly below the minimum, and again only once per page however many tags fall
    		// short.
    		if (tag.getContentLength() < config.getPersistableState().mFilterWaterMarksConfig.getDescriptionMinCharacters()) {
    			meth.accept(belowCharsUrlList);
    			break;
    		}
    	}    	
    }
    
    private void applyOverPixelsFilter(final List<MetaTag> tags, final Consumer<SpiderURLList> meth) {
    	for (final MetaTag tag : tags) {
    		// Width is measured on the tag content by the layout's description rules, then
    		// compared strictly with the configured maximum; the break keeps one entry per page.
    		if (serpsProvider.getDescriptionRules().getPixelWidth(tag.getContent()) > config.getPersistableState().mFilterWaterMarksConfig.getDescriptionMaxPixels()) {
    			meth.accept(overPixelsUrlList);
    			break;
    		}
    	}    	
    }
    
    private void applyBelowPixelsFilter(final List<MetaTag> tags, final Consumer<SpiderURLList> meth) {
    	for (final MetaTag tag : tags) {
    		// Same measurement as the over-pixels filter, compared strictly with the configured
    		// minimum.
    		if (serpsProvider.getDescriptionRules().getPixelWidth(tag.getContent()) < config.getPersistableState().mFilterWaterMarksConfig.getDescriptionMinPixels()) {
    			meth.accept(belowPixelsUrlList);
    			break;
    		}
    	}    	
    }    
    
    private void applyMultipleFilter(final List<MetaTag> tags, final Consumer<SpiderURLList> meth) {
    	// Any page with two or more description tags, whatever their content.
    	if (tags.size() > 1) {
    		meth.accept(multipleUrlList);
    	}
    }    

    @Override
    public void clearResults() {
        urlListsByName.values().forEach(SpiderURLList::clear);
        // Resetting the processor along with the lists keeps its duplicate state from outliving
        // the pages it counted.
        processor.reset();
    }

    @Override
    public int getTotalCount(String key) {
        // The key is ignored, so each filter reports the size of the All list as its total.
        return urlListsByName.get("All").size();
    }

    @Override
    public String getDescription(String key) {
        return "Internal HTML pages with 2xx response";
    }
    
    @Override
    public String toDisplayName(String filterName) {
    	// The placeholder is replaced by the limit read at call time, e.g. a maximum of 155 gives
    	// "Over 155 Characters"; any other name is returned unchanged.
    	if (filterName.equals("Over X Characters")) {
    		filterName = "Over " + config.getPersistableState().mFilterWaterMarksConfig.getDescriptionMaxCharacters() + " Characters";
    	} else if (filterName.equals("Below X Characters")) {
    		filterName = "Below " + config.getPersistableState().mFilterWaterMarksConfig.getDescriptionMinCharacters() + " Characters";
    	} else if (filterName.equals("Over X Pixels")){
    		filterName = "Over " + config.getPersistableState().mFilterWaterMarksConfig.getDescriptionMaxPixels() + " Pixels";
    	} else if (filterName.equals("Below X Pixels")) {
    		filterName = "Below " + config.getPersistableState().mFilterWaterMarksConfig.getDescriptionMinPixels() + " Pixels";
    	}
    	return filterName;
    }    

	@Override
	public List<String> getKeys(final AbstractSpiderUrl url) {
		// One key per description tag, in tag order and with content unchanged; a page with two
		// tags gives the processor two keys.
		List<String> x = new LinkedList<>();
		for (MetaTag tag : url.getMetaDescriptions()) {
			x.add(tag.getContent());
		}
		return x;
	}
}
