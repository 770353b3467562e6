package seo.spider.config;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import seo.spider.extraction.CustomExtractionInfo;

public class SpiderCustomExtractionConfig implements Serializable{
	
	private static final long serialVersionUID = 1L;

	/**
	 * Number of custom extractors.
	 */
	private static final int MAX_EXTRACTORS = 10;

	/**
	 * Current custom extractors keyed by index.
	 */
	private HashMap<Integer, CustomExtractionInfo> mFilters;
	
	public SpiderCustomExtractionConfig() {
		mFilters = new HashMap<Integer, CustomExtractionInfo>();
		mFilters.clear();
		
		for (int i= 0; i < MAX_EXTRACTORS; i++) {
			resetExtractor(i);
		}
	}
	
	/**
	 * @return true if there is at least one custom extractor which is not inactive
	 */
	public boolean hasActiveExtraction() {
		 // Only the values are scanned, so entries under keys outside 0 to MAX_EXTRACTORS - 1 also
		 // count as active.
		 Optional<CustomExtractionInfo> first = mFilters.values().stream().filter(i -> i.getExtractionType() != CustomExtractionInfo.ExtractionType.INACTIVE).findFirst();
		 return first.isPresent();
	}
	
	/**
	 * Resets an extractor to be an INACTIVE extractor
	 * @param index - The extractor index number
	 */
	public void resetExtractor(int index) {
		// The display names are 1-based while the keys are 0-based, so key 0 gets the name
		// "Extractor 1". Resetting replaces the whole entry rather than editing it.
		mFilters.put(index, new CustomExtractionInfo(new StringBuilder().append("Extractor ").append(index + 1).toString(), CustomExtractionInfo.ExtractionType.INACTIVE));
	}
	
	/**
	 * @return The maximum available custom extractors.
	 */
	public int getExtractorCount() {
		return MAX_EXTRACTORS;
	}
	
	/**
	 * This returns the live map, so changes made by callers alter this configuration directly.
	 */
	public Map<Integer, CustomExtractionInfo> getFilters(){
		return mFilters;
	}

	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		
		for(int i=0; i<MAX_EXTRACTORS; i++) {
			sb.append( System.getProperty("line.separator") );
			sb.append("[").append(i).append("] ").append(mFilters.get(i));
		}
		
		return sb.toString();
	}

}
