/*
 * Holds the user's sitemap options as a serializable set of flags and settings. These cover
 * whether last-modified, priority and change-frequency values are written and how they are chosen,
 * which kinds of page and which response classes are included, and the image-selection rules. The
 * constructor is private, so instances come from the two static factories, and createImageSitemap
 * changes only the HTML and image flags. Defaults come from field initializers, including
 * per-depth priority and change-frequency tables for depths 0 to 5 and today's UTC date. The
 * getters for the maps and the regex list return the live collections, so changes a caller makes
 * through them alter this config.
 */
package seo.spider.sitemap;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import seo.spider.sitemap.SiteMapConstants.ChangeFrequency;

import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.utils.Translatable;

public class SiteMapConfig implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean mIncludeLastMod = true;

	private LastModMode mLastModMode = LastModMode.SERVER_RESPONSE;
	/**
	 * The default custom date is the creation day as a yyyy-MM-dd string in UTC.
	 */
	private String mLastModeCustomDate = createDefaultLastModDate();

	private boolean mIncludePriority = true;
	/**
	 * Maps crawl depth to priority, starting at 1.0 for depth 0 and dropping by 0.1 per level.
	 */
	private HashMap<Integer, Double> mCrawlDepthToPriority = createCrawlDepthPriorities();

	private boolean mIncludeChangeFrequency = true;
	private ChangeFrequencyMode mChangeFrequencyMode = ChangeFrequencyMode.SERVER_RESPONSE;
	/**
	 * Every depth from 0 to 5 starts as DAILY.
	 */
	private HashMap<Integer, ChangeFrequency> mCrawlDepthToChangeFrequency = createCrawlDepthFrequencies();
	
	private boolean mIncludeNoindexPages = false;
	private boolean mIncludeCanonicalised = false;
	private boolean mIncludePaginated = false;
	
	private boolean mIncludeHTML = true;
	private boolean mIncludePdfs = false;
	
	private boolean mIncludeImages = false;
	private boolean mIncludeHreflang = false;
	private boolean mIncludeNoindexImages = false;
	private boolean mIncludeOnlyRelevantImages = true;
	/**
	 * Inlink threshold used when only relevant images are kept. SiteMapFilter keeps an image whose
	 * inbound image plus hyperlink count is at most this value.
	 */
	private int mRelevantImagesInlinks = 10;
	/**
	 * Patterns that let a non-internal image into the sitemap. Each is matched against the whole
	 * entry location.
	 */
	private ArrayList<String> mImageCDNRegexes = new ArrayList<>();
	
	public static SiteMapConfig create(){
		return new SiteMapConfig();
	}
	
	/**
	 * Keeps every default except that pages are no longer included for being HTML, and images are
	 * included.
	 */
	public static SiteMapConfig createImageSitemap(){
		
		SiteMapConfig config = new SiteMapConfig();
		config.setIncludeHTML(false);
		config.setIncludeImages(true);
		
		return config;
	}
	
	/**
	 * Private so that all construction goes through create or createImageSitemap.
	 */
	private SiteMapConfig() {
		//intentionally left empty
	}
	
	public boolean isIncludePriority() {
		return mIncludePriority;
	}
	
	public void setIncludePriority(boolean includePriority) {
		mIncludePriority = includePriority;
	}

	/**
	 * Returns the field itself, so edits to the returned map change this config's priorities.
	 */
	public Map<Integer,Double> getCrawlDepthToPriority() {
		return mCrawlDepthToPriority;
	}

	public boolean isIncludeChangeFrequency() {
		return mIncludeChangeFrequency;
	}

	public void setIncludeChangeFrequency(boolean includeChangeFrequency) {
		mIncludeChangeFrequency = includeChangeFrequency;
	}

	public ChangeFrequencyMode getChangeFrequencyMode() {
		return mChangeFrequencyMode;
	}

	public void setChangeFrequencyMode(ChangeFrequencyMode changeFrequencyMode) {
		mChangeFrequencyMode = changeFrequencyMode;
	}

	/**
	 * Returns the live map, like the priority getter, and depths above 5 have no entry.
	 */
	public Map<Integer,ChangeFrequency> getCrawlDepthToChangeFrequency() {
		return mCrawlDepthToChangeFrequency;
	}

	public boolean isIncludeNoindexPages() {
		return mIncludeNoindexPages;
	}

	public void setIncludeNoindexPages(boolean includeNoindex) {
		mIncludeNoindexPages = includeNoindex;
	}

	public boolean isIncludeCanonicalised() {
		return mIncludeCanonicalised;
	}

	public void setIncludeCanonicalised(boolean includeCanonicalised) {
		mIncludeCanonicalised = includeCanonicalised;
	}

	public boolean isIncludePaginated() {
		return mIncludePaginated;
	}

	public void setIncludePaginated(boolean includePaginated) {
		mIncludePaginated = includePaginated;
	}

	public boolean isIncludeHTML() {
		return mIncludeHTML;
	}

	public void setIncludeHTML(boolean includeHTML) {
		mIncludeHTML = includeHTML;
	}

	public boolean isIncludePdfs() {
		return mIncludePdfs;
	}

	public void setIncludePdfs(boolean includePdfs) {
		mIncludePdfs = includePdfs;
	}

	public boolean isIncludeImages() {
		return mIncludeImages;
	}

	public void setIncludeImages(boolean includeImages) {
		mIncludeImages = includeImages;
	}

	public boolean isIncludeHreflang() {
		return mIncludeHreflang;
	}

	public void setIncludeHreflang(boolean includeHreflang) {
		mIncludeHreflang = includeHreflang;
	}

	public boolean isIncludeNoindexImages() {
		return mIncludeNoindexImages;
	}

	public void setIncludeNoindexImages(boolean includeNoindexImages) {
		mIncludeNoindexImages = includeNoindexImages;
	}

	public boolean isIncludeOnlyRelevantImages() {
		return mIncludeOnlyRelevantImages;
	}

	public void setIncludeOnlyRelevantImages(boolean includeOnlyRelevantImages) {
		mIncludeOnlyRelevantImages = includeOnlyRelevantImages;
	}

	public int getRelevantImagesInlinks() {
		return mRelevantImagesInlinks;
	}

	public void setRelevantImagesInlinks(int relevantImagesInlinks) {
		mRelevantImagesInlinks = relevantImagesInlinks;
	}

	/**
	 * Clears and refills the existing list, so earlier patterns are replaced and the list object
	 * itself stays the same.
	 */
	public void setImageCDNRegexes(List<String> mImageCDNRegexes) {
		this.mImageCDNRegexes.clear();
		this.mImageCDNRegexes.addAll(mImageCDNRegexes);
	}

	/**
	 * The live list, which is also what the filter iterates.
	 */
	public List<String> getImageCDNRegexes() {
		return mImageCDNRegexes;
	}

	public boolean isIncludeLastMod() {
		return mIncludeLastMod;
	}

	public void setIncludeLastMod(boolean includeLastMod) {
		this.mIncludeLastMod = includeLastMod;
	}

	public LastModMode getLastModMode() {
		return mLastModMode;
	}

	public void setLastModMode(LastModMode lastModMode) {
		this.mLastModMode = lastModMode;
	}

	/**
	 * The string is returned as stored, and the setter does no format check.
	 */
	public String getLastModeCustomDate() {
		return mLastModeCustomDate;
	}

	public void setLastModeCustomDate(String lastModeCustomDate) {
		this.mLastModeCustomDate = lastModeCustomDate;
	}

	public boolean isIncludeNoResponse() {
		return mIncludeNoResponse;
	}

	public void setIncludeNoResponse(boolean includeNoResponse) {
		this.mIncludeNoResponse = includeNoResponse;
	}

	public boolean isIncludeBlockedByRobots() {
		return mIncludeBlockedByRobots;
	}

	public void setIncludeBlockedByRobots(boolean includeBlockedByRobots) {
		this.mIncludeBlockedByRobots = includeBlockedByRobots;
	}

	public boolean isInclude2xx() {
		return mInclude2xx;
	}

	public void setInclude2xx(boolean include2xx) {
		this.mInclude2xx = include2xx;
	}

	public boolean isInclude3xx() {
		return mInclude3xx;
	}

	public void setInclude3xx(boolean include3xx) {
		this.mInclude3xx = include3xx;
	}

	public boolean isInclude4xx() {
		return mInclude4xx;
	}

	public void setInclude4xx(boolean include4xx) {
		this.mInclude4xx = include4xx;
	}

	public boolean isInclude5xx() {
		return mInclude5xx;
	}

	public void setInclude5xx(boolean include5xx) {
		this.mInclude5xx = include5xx;
	}

	/**
	 * These status-class flags are declared below the accessors but are still set, like all field
	 * initializers, before the constructor body runs. By default only 2xx responses are included.
	 */
	private boolean mIncludeNoResponse = false; // 0xx
	private boolean mIncludeBlockedByRobots = false; // Blocked by Robots
	private boolean mInclude2xx = true;
	private boolean mInclude3xx = false;
	private boolean mInclude4xx = false;
	private boolean mInclude5xx = false;

	@Override
	public String toString() {
		// The noindex-pages flag is printed under the label mIncludeNoindex.
		return "SiteMapConfig [mIncludeLastMod=" + mIncludeLastMod + ", mLastModMode=" + mLastModMode
				+ ", mLastModeCustomDate=" + mLastModeCustomDate + ", mIncludePriority=" + mIncludePriority
				+ ", mCrawlDepthToPriority=" + mCrawlDepthToPriority + ", mIncludeChangeFrequency="
				+ mIncludeChangeFrequency + ", mChangeFrequencyMode=" + mChangeFrequencyMode
				+ ", mCrawlDepthToChangeFrequency=" + mCrawlDepthToChangeFrequency + ", mIncludeNoindex="
				+ mIncludeNoindexPages + ", mIncludeCanonicalised=" + mIncludeCanonicalised + ", mIncludePaginated="
				+ mIncludePaginated + ", mIncludeHTML=" + mIncludeHTML + ", mIncludePdfs=" + mIncludePdfs
				+ ", mIncludeImages=" + mIncludeImages + ", mIncludeHreflang=" + mIncludeHreflang
				+ ", mIncludeNoindexImages=" + mIncludeNoindexImages + ", mIncludeOnlyRelevantImages="
				+ mIncludeOnlyRelevantImages + ", mRelevantImagesInlinks=" + mRelevantImagesInlinks
				+ ", mImageCDNRegexes=" + mImageCDNRegexes + ", mIncludeNoResponse=" + mIncludeNoResponse
				+ ", mIncludeBlockedByRobots=" + mIncludeBlockedByRobots + ", mInclude2xx=" + mInclude2xx
				+ ", mInclude3xx=" + mInclude3xx + ", mInclude4xx=" + mInclude4xx + ", mInclude5xx=" + mInclude5xx
				+ "]";
	}

	/**
	 * Builds six entries for depths 0 to 5 by repeated double subtraction, so later values carry
	 * rounding. For example, 0.8 - 0.1 gives 0.7000000000000001 for depth 3.
	 */
	private HashMap<Integer, Double> createCrawlDepthPriorities() {
		
		HashMap<Integer, Double> result = new HashMap<>();
		
		double currentPriority = 1.0;
		for (int i = 0; i <= 5; i++) {
			result.put(i, currentPriority);
			currentPriority -= 0.1;
		}
		
		return result;
	}
	
	/**
	 * Only depths 0 to 5 get an entry, so a lookup for a deeper depth returns null from the map.
	 */
	private HashMap<Integer, ChangeFrequency> createCrawlDepthFrequencies() {
		
		HashMap<Integer, ChangeFrequency> result = new HashMap<>();
		
		for (int i = 0; i <= 5; i++) {
			result.put(i, ChangeFrequency.DAILY);
		}
		
		return result;
	}
	
	/**
	 * Formats in UTC so the default date does not follow the machine's zone. Near midnight it can
	 * therefore differ from the local calendar day.
	 */
	private String createDefaultLastModDate(){
		
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf.format(new Date());
	}

	/**
	 * Chooses whether change frequency follows the server response or the per-depth table.
	 */
	public enum ChangeFrequencyMode implements Translatable{
		
		SERVER_RESPONSE(UiStrings.sitemapsChangeFrequencyModeServerResponse()),
		CRAWL_DEPTH(UiStrings.sitemapsChangeFrequencyModeCrawlDepth());
		
		private final String mLocalizedName;
		
		/**
		 * Each label is taken from UiStrings once, when the enum class initializes, and does not
		 * change afterward.
		 */
		private ChangeFrequencyMode(String name){
			mLocalizedName = name;
		}
		
		@Override
		public String getLocalizedName() {
			return mLocalizedName;
		}
		
	}

	/**
	 * Chooses whether last-modified follows the server response or the custom date string.
	 */
	public enum LastModMode implements Translatable{
		
		SERVER_RESPONSE(UiStrings.sitemapsLastModeModeServerResponse()),
		CUSTOM_DATE(UiStrings.sitemapsLastModeModeCustom());
		
		private final String mLocalizedName;
		
		/**
		 * As with the other mode enum, the label is fixed when the class initializes.
		 */
		private LastModMode(String name){
			mLocalizedName = name;
		}
		
		@Override
		public String getLocalizedName() {
			return mLocalizedName;
		}
		
	}
}
