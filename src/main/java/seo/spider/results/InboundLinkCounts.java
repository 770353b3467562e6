/*
 * Mutable holder for three counts of links pointing at a URL: all hyperlinks, unique hyperlinks
 * and image links. All fields start at zero, and DomainCountsSerializer stores them in that order.
 * toString labels them with m-prefixed names that differ from the field names.
 */
package seo.spider.results;

public class InboundLinkCounts {
	private int hyperlinkCount;
	private int uniqueHyperlinkCount;
	private int imageLinkCount;

	public int getHyperlinkCount() {
		return hyperlinkCount;
	}

	public void setHyperlinkCount(final int hyperlinkCount) {
		this.hyperlinkCount = hyperlinkCount;
	}

	public int getUniqueHyperlinkCount() {
		return uniqueHyperlinkCount;
	}

	public void setUniqueHyperlinkCount(final int uniqueHyperlinkCount) {
		this.uniqueHyperlinkCount = uniqueHyperlinkCount;
	}

	public int getImageLinkCount() {
		return imageLinkCount;
	}

	public void setImageLinkCount(final int imageLinkCount) {
		this.imageLinkCount = imageLinkCount;
	}

	@Override
	public String toString()
	{
		return "InboundLinkCounts [mNumHyperLinks=" + hyperlinkCount + ", mNumUniqueHyperLinks=" + uniqueHyperlinkCount
				+ ", mNumImageLinks=" + imageLinkCount + "]";
	}

}
