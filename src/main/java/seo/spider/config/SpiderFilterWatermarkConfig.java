/*
 * Holds the size thresholds used by the spider filters for page titles, descriptions, URIs, H1 and
 * H2 headings, and images. The constructor fills every threshold with a default, reading the two
 * maximum pixel widths from the default SERP layout and using fixed numbers for the rest. Each
 * threshold then has a plain getter and setter, and toString prints them all for logging.
 */
package seo.spider.config;

import java.io.Serializable;

import seo.spider.serps.SerpLayoutFactory;
import seo.spider.serps.SerpTableBuilder;

/**
 * 
 * Watermark configuration parameters for the spider filters. The default maximum pixel widths
 * are taken from the default SERPS layout.
 *
 */
public class SpiderFilterWatermarkConfig implements Serializable {
	
	/**
	 * Serialization version UID 
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The suffix of each name gives its unit: pixels, characters or kilobytes.
	 */
	private int mTitleMinPixels, 
				mTitleMaxPixels,
				mTitleMinCharacters,
				mTitleMaxCharacters,
				mDescriptionMinPixels,
				mDescriptionMaxPixels,
				mDescriptionMinCharacters,
				mDescriptionMaxCharacters,
				mUriMaxCharacters,
				mH1MaxCharacters,
				mH2MaxCharacters,
				mImageMaxSizeKiloBytes,
				mImageAltTextMaxCharacters;

	/**
	 * Creates a SpiderFilterWatermarkConfig with defaults.
	 */
	public SpiderFilterWatermarkConfig() {
		// The layout is consulted only here; because deserialization restores the stored fields
		// without running this constructor, a saved state keeps the widths it was saved with even
		// if the default layout changes.
		SerpTableBuilder layout = SerpLayoutFactory.createDefaultLayout();
		
		// The title minimum is a fixed 200 pixels while the maximum comes from the layout's title
		// rules, so only the upper bound follows the layout.
		mTitleMinPixels = 200;
		mTitleMaxPixels = layout.getTitleRules().getMaxWidth();
		mTitleMinCharacters = 30;
		mTitleMaxCharacters = 65;
		
		// Descriptions follow the same pattern: a fixed 400-pixel minimum, a layout-derived
		// maximum, and a 70 to 155 character range.
		mDescriptionMinPixels = 400;
		mDescriptionMaxPixels = layout.getDescriptionRules().getMaxWidth();
		mDescriptionMinCharacters = 70;
		mDescriptionMaxCharacters = 155;
		
		// URI, H1 and H2 limits are maximums only; these fields have no minimum counterpart.
		mUriMaxCharacters = 115;
		
		mH1MaxCharacters = 70;
		mH2MaxCharacters = 70;
		
		mImageMaxSizeKiloBytes = 100;
		mImageAltTextMaxCharacters = 100;
	}

	public int getTitleMinPixels() {
		return mTitleMinPixels;
	}

	/**
	 * Setters store the value as given with no range check, so a minimum set above its maximum is
	 * kept unchanged.
	 */
	public void setTitleMinPixels(int titleMinPixels) {
		mTitleMinPixels = titleMinPixels;
	}

	public int getTitleMaxPixels() {
		return mTitleMaxPixels;
	}

	public void setTitleMaxPixels(int titleMaxPixels) {
		mTitleMaxPixels = titleMaxPixels;
	}
	
	public int getTitleMinCharacters() {
		return mTitleMinCharacters;
	}

	public void setTitleMinCharacters(int titleMinCharacters) {
		mTitleMinCharacters = titleMinCharacters;
	}

	public int getTitleMaxCharacters() {
		return mTitleMaxCharacters;
	}

	public void setTitleMaxCharacters(int titleMaxCharacters) {
		mTitleMaxCharacters = titleMaxCharacters;
	}

	public int getDescriptionMinPixels() {
		return mDescriptionMinPixels;
	}

	public void setDescriptionMinPixels(int descriptionMinPixels) {
		mDescriptionMinPixels = descriptionMinPixels;
	}
	
	public int getDescriptionMaxPixels() {
		return mDescriptionMaxPixels;
	}
	
	public void setDescriptionMaxPixels(int descriptionMaxPixels) {
		mDescriptionMaxPixels = descriptionMaxPixels;
	}
	
	public int getDescriptionMinCharacters() {
		return mDescriptionMinCharacters;
	}

	public void setDescriptionMinCharacters(int descriptionMinCharacters) {
		mDescriptionMinCharacters = descriptionMinCharacters;
	}

	public int getDescriptionMaxCharacters() {
		return mDescriptionMaxCharacters;
	}

	public void setDescriptionMaxCharacters(int descriptionMaxCharacters) {
		mDescriptionMaxCharacters = descriptionMaxCharacters;
	}
	
	public int getUriMaxCharacters() {
		return mUriMaxCharacters;
	}

	public void setUriMaxCharacters(int uriMaxCharacters) {
		mUriMaxCharacters = uriMaxCharacters;
	}
	
	public int getH1MaxCharacters() {
		return mH1MaxCharacters;
	}

	public void setH1MaxCharacters(int h1MaxCharacters) {
		mH1MaxCharacters = h1MaxCharacters;
	}

	public int getH2MaxCharacters() {
		return mH2MaxCharacters;
	}

	public void setH2MaxCharacters(int h2MaxCharacters) {
		mH2MaxCharacters = h2MaxCharacters;
	}

	public int getImageMaxSizeKiloBytes() {
		return mImageMaxSizeKiloBytes;
	}

	public void setImageMaxSizeKiloBytes(int imageMaxSizeKiloBytes) {
		mImageMaxSizeKiloBytes = imageMaxSizeKiloBytes;
	}

	public int getImageAltTextMaxCharacters() {
		return mImageAltTextMaxCharacters;
	}

	public void setImageAltTextMaxCharacters(int imageAltTextMaxCharacters) {
		mImageAltTextMaxCharacters = imageAltTextMaxCharacters;
	}

	@Override
	public String toString() {
		String sep = System.getProperty("line.separator");
		StringBuilder sb = new StringBuilder();
		// Fields are written one per line with the system line separator, in the same order as
		// they are declared.
		sb.append("SpiderFilterWatermarkConfig [").append( sep );
		sb.append("mTitleMinPixels=").append( mTitleMinPixels ).append( sep );
		sb.append("mTitleMaxPixels=").append( mTitleMaxPixels ).append( sep );
		sb.append("mTitleMinCharacters=").append( mTitleMinCharacters ).append( sep );
		sb.append("mTitleMaxCharacters=").append( mTitleMaxCharacters ).append( sep );
		
		sb.append("mDescriptionMinPixels=").append( mDescriptionMinPixels ).append( sep );
		sb.append("mDescriptionMaxPixels=").append( mDescriptionMaxPixels ).append( sep );
		sb.append("mDescriptionMinCharacters=").append( mDescriptionMinCharacters ).append( sep );
		sb.append("mDescriptionMaxCharacters=").append( mDescriptionMaxCharacters ).append( sep );
		
		sb.append("mUriMaxCharacters=").append( mUriMaxCharacters ).append( sep );
		
		sb.append("mH1MaxCharacters=").append( mH1MaxCharacters ).append( sep );
		sb.append("mH2MaxCharacters=").append( mH2MaxCharacters ).append( sep );
		
		sb.append("mImageMaxSizeKiloBytes=").append( mImageMaxSizeKiloBytes ).append( sep );
		// The last field gets no separator, so the closing bracket follows it directly.
		sb.append("mImageAltTextMaxCharacters=").append( mImageAltTextMaxCharacters );
		sb.append("]");
		return sb.toString();
	}
	
}
