/*
 * Bundles every spider configuration object into one serializable state, so a whole configuration
 * is saved and restored as a single object graph. The constructor builds a fresh default for each
 * part, passing the crawl preset flag only to the crawl configuration. On deserialization,
 * readObject first restores the fields found in the stream, then gives any part that came back
 * null a new default, and moves an enabled legacy accept-language setting into the custom headers.
 * toString lists every part on its own line for logging.
 */
package seo.spider.config;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import seo.spider.net.HttpHeader;
import seo.spider.sitemap.SiteMapConfig;

/**
 * Holds persisted configuration state for the spider.
 *
 */
public class SpiderConfigPersistableState implements Serializable {
	
	/**
	 * Kept at 1L so saved states keep loading after fields are added or removed; changing it makes
	 * every existing stream fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Current crawl configuration
	 */
	public SpiderCrawlConfig mCrawlConfig;
	
	/**
	 * Spider exclusions configuration
	 */
	public SpiderConfigExcludeManager mExcludeManger;
	
	/**
	 * Custom filters configuration
	 */
	public SpiderCustomConfig mCustomConfig;
	
	/**
	 * Internal URL Configuration
	 */
	public SpiderInternalURLConfig mInteralURLConfig;
	
	/**
	 * User-Agent configuration
	 */
	public SpiderUserAgentConfig mUserAgentConfig;
	
	/**
	 * Performance configuration
	 */
	public SpiderPerformanceConfig mPerformanceConfig;
	
	/**
	 * Configuration for URL re-writing
	 */
	public SpiderURLReWritingConfig mUrlReWritingConfig;
	
	/**
	 * Filter watermark configuration
	 */
	public SpiderFilterWatermarkConfig mFilterWaterMarksConfig;
	
	/**
	 * Configuration for custom data extractions
	 */
	SpiderCustomExtractionConfig mCustomExtractionConfig;
	
	/**
	 * GA API Configuration
	 */
	SpiderGAConfig mGAConfig;
	
	/**
	 * GSC API Configuration
	 */
	SpiderGSCConfig mGSCConfig;
	
	/**
	 * HTTP accept language config
	 */
	@Deprecated
	AcceptLanguageHeaderConfig mAcceptLanguageHeaderConfig;
	
	/**
	 * Custom Robots.txt text
	 */
	CustomRobotsConfig mCustomRobotsConfig;

	/**
	 * Majestic API Configuration
	 */
	SpiderMajesticConfig mMajesticConfig;

	/**
	 * Ahrefs API Configuration
	 */
	SpiderAhrefsConfig mAhrefsConfig;
		
	/**
	 * Moz API Configuration
	 */
	SpiderMozscapeConfig mSpiderMozscapeConfig;
	
	/**
	 * Custom HTTP Headers
	 */
	CustomHttpHeadersConfig mCustomHttpHeadersConfig;
	
	/**
	 * Sitemap generation
	 */
	SiteMapConfig mSitemapConfig;
	
	/**
	 * Second sitemap configuration, built by createImageSitemap rather than create, so image
	 * sitemap settings are held apart from the page sitemap ones.
	 */
	SiteMapConfig mImagesSitemapConfig;

	/**
	 * Crawl analysis config
	 */
	CrawlAnalysisConfig mCrawlAnalysisConfig;
	
	/**
	 * Builds a default for every part; crawlPreset reaches only SpiderCrawlConfig.
	 */
	public SpiderConfigPersistableState(boolean crawlPreset) {
		
		mCrawlConfig = new SpiderCrawlConfig(crawlPreset);
		mExcludeManger = new SpiderConfigExcludeManager();
		mCustomConfig = new SpiderCustomConfig();
		mInteralURLConfig = new SpiderInternalURLConfig();
		mUserAgentConfig = new SpiderUserAgentConfig();
		mPerformanceConfig = new SpiderPerformanceConfig();
		mUrlReWritingConfig = new SpiderURLReWritingConfig();
		mFilterWaterMarksConfig = new SpiderFilterWatermarkConfig();
		mCustomExtractionConfig = new SpiderCustomExtractionConfig();
		mGAConfig = new SpiderGAConfig();
		mGSCConfig = new SpiderGSCConfig();
		// Left null on new states: the accept-language header is set through
		// mCustomHttpHeadersConfig, and this field is only read when migrating a stream in
		// readObject.
		mAcceptLanguageHeaderConfig = null;
		mCustomRobotsConfig = new CustomRobotsConfig();
		mMajesticConfig = new SpiderMajesticConfig();
		mAhrefsConfig = new SpiderAhrefsConfig();
		mSpiderMozscapeConfig = new SpiderMozscapeConfig();
		mCustomHttpHeadersConfig = new CustomHttpHeadersConfig();
		mSitemapConfig = SiteMapConfig.create();
		mImagesSitemapConfig = SiteMapConfig.createImageSitemap();
		mCrawlAnalysisConfig = new CrawlAnalysisConfig();
	}
	
	// Fills in configurations missing from older saved states
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		// Must run first: it restores every field present in the stream and leaves fields the
		// stream does not contain at null, which the checks below rely on.
		stream.defaultReadObject();
		
		// Each check supplies a default only when the part is null, so values restored from the
		// stream are not overwritten. mCrawlConfig, mExcludeManger and mCustomConfig get no such
		// check and are used as read.
		if(mInteralURLConfig == null) {
			mInteralURLConfig = new SpiderInternalURLConfig();
		}
		
		if (mUserAgentConfig == null) {
			mUserAgentConfig = new SpiderUserAgentConfig();
		}
		
		if (mPerformanceConfig == null ) {
			mPerformanceConfig = new SpiderPerformanceConfig();
		}
		
		if (mUrlReWritingConfig == null) {
			mUrlReWritingConfig = new SpiderURLReWritingConfig();
		}
		
		if (mFilterWaterMarksConfig == null) {
			mFilterWaterMarksConfig = new SpiderFilterWatermarkConfig();
		}
		
		if (mCustomExtractionConfig == null) {
			mCustomExtractionConfig = new SpiderCustomExtractionConfig();
		}
		
		if (mGAConfig == null) {
			mGAConfig = new SpiderGAConfig();
		}
		
		if (mGSCConfig == null) {
			mGSCConfig = new SpiderGSCConfig();
		}
		
		if (mCustomRobotsConfig == null) {
			mCustomRobotsConfig = new CustomRobotsConfig();
		}
		
		if (mMajesticConfig == null) {
			mMajesticConfig = new SpiderMajesticConfig();
		}
		
		if(mAhrefsConfig == null) {
			mAhrefsConfig = new SpiderAhrefsConfig();
		}
		
		if(mSpiderMozscapeConfig == null) {
			mSpiderMozscapeConfig = new SpiderMozscapeConfig();
		}
		
		if (mCustomHttpHeadersConfig == null){
			// The migration sits inside this branch, so it runs only when the stream has no custom
			// headers; the headers config must be created before a header can be added to its
			// list.
			mCustomHttpHeadersConfig = new CustomHttpHeadersConfig();
			// Migrates the deprecated accept language setting into the custom headers
			if (mAcceptLanguageHeaderConfig != null && mAcceptLanguageHeaderConfig.isEnabled()) {
				// Example: an enabled legacy setting with value "en-GB" becomes a header named
				// Accept-Language with value "en-GB".
				mCustomHttpHeadersConfig.getHeaders().add(new HttpHeader("Accept-Language", mAcceptLanguageHeaderConfig.getHeaderValue()));
				// Cleared only after a migration; a legacy setting that is present but disabled
				// stays as read.
				mAcceptLanguageHeaderConfig = null;
			}
		}
		
		if (mSitemapConfig == null) {
			mSitemapConfig = SiteMapConfig.create();
		}
		
		// Built with createImageSitemap, matching the constructor, so a restored state gets the
		// same image defaults as a new one.
		if (mImagesSitemapConfig == null) {
			mImagesSitemapConfig = SiteMapConfig.createImageSitemap();
			
		}
		
		if (mCrawlAnalysisConfig == null) {
			mCrawlAnalysisConfig = new CrawlAnalysisConfig();
		}
	}

	@Override
	public String toString() {
		// Each part goes through StringBuilder.append(Object), so a null part, such as the cleared
		// accept-language field, prints as "null" instead of throwing.
		String sep = System.getProperty("line.separator");
		StringBuilder sb = new StringBuilder();
		sb.append("SpiderConfigPersistableState [" ).append( sep );
		
		sb.append("CrawlConfig=").append( mCrawlConfig ).append( sep );
		sb.append("mExcludeManger=").append( mExcludeManger ).append( sep );
		sb.append("mCustomConfig=").append( mCustomConfig ).append( sep );
		sb.append("mInternalURLConfig= ").append( mInteralURLConfig ).append( sep );
		sb.append("mUserAgentConfig=").append( mUserAgentConfig ).append( sep );
		sb.append("mPerformanceConfig= ").append( mPerformanceConfig ).append( sep );
		sb.append("mUrlReWritingConfig= ").append( mUrlReWritingConfig ).append( sep );
		sb.append("mFilterWaterMarksConfig= ").append( mFilterWaterMarksConfig ).append( sep );
		sb.append("mCustomExtractionConfig= ").append( mCustomExtractionConfig ).append( sep );
		sb.append("mGAConfig= ").append( mGAConfig ).append( sep );
		sb.append("mGSCConfig= ").append( mGSCConfig ).append( sep );
		sb.append("mAcceptLanguageHeaderConfig=").append( mAcceptLanguageHeaderConfig ).append( sep );
		sb.append("mCustomRobotsConfig=").append(mCustomRobotsConfig).append(sep);
		sb.append("mMajesticConfig=").append(mMajesticConfig).append(sep);
		sb.append("mAhrefsConfig=").append(mAhrefsConfig).append(sep);
		sb.append("mSpiderMozscapeConfig=").append(mSpiderMozscapeConfig).append(sep);
		sb.append("mCustomHttpHeadersConfig=").append(mCustomHttpHeadersConfig).append(sep);
		sb.append("mSitemapConfig=").append(mSitemapConfig).append(sep);
		sb.append("mImagesSitemapConfig=").append(mImagesSitemapConfig).append(sep);
		sb.append("mCrawlAnalysisConfig=").append(mCrawlAnalysisConfig).append(sep);

		sb.append("]");
		return sb.toString();
	}

}
