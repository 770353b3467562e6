/*
 * Holds one entry of the top inlinks list. It keeps the URL in encoded form, a display form
 * computed once from it at construction, and an inlink count that can be refreshed later.
 */
package seo.spider.results;

import uk.co.mivotor.utils.urlutil.DisplayURL;

/**
 * An entry of the top inlinks list.
 */
public class TopInLinksData {

	private final String encodedUrl;
	private final String displayUrl;
	private int inLinkCount;

	public TopInLinksData(String encodedUrl, int inLinks) {
		this.encodedUrl = encodedUrl;
		this.displayUrl = DisplayURL.makeDisplayUrl(encodedUrl);
		this.inLinkCount = inLinks;
	}

	public String getEncodedUrl() {
		return encodedUrl;
	}

	public String getDisplayUrl() {
		return displayUrl;
	}

	public int getInLinkCount() {
		return inLinkCount;
	}

	/**
	 * This is the only mutable field; changing it does not move the entry within any list that
	 * holds it.
	 */
	public void setInLinkCount(int inLinkCount) {
		this.inLinkCount = inLinkCount;
	}

	@Override
	public String toString() {
		return "TopInLinksData [mEncodedUrl=" + encodedUrl
				+ ", mDisplayUrl=" + displayUrl + ", mNumInLinks="
				+ inLinkCount + "]";
	}
}
