/*
 * Serializable record of one hyperlink found on a page: its source, destination, anchor text and
 * alt text, and whether it is followed.
 */
package seo.spider.data;

import java.io.Serializable;

public class HyperLink implements Serializable {

	private static final long serialVersionUID = 1;

	private String source; // source of the link
	private String destination; // destination of the link
	private String linkText;
	private String altText;
	/**
	 * Holds false when never assigned, the Java default for boolean fields.
	 */
	private boolean follow;

	public String getDestination() {
		return destination;
	}

	public String getLinkText() {
		return linkText;
	}

	public String getAltText() {
		return altText;
	}

	public boolean isFollow() {
		return follow;
	}

	@Override
	public String toString() {
		return "HyperLink [mEncodedSource=" + source + ", mEncodedDestination=" + destination + ", linkText=" + linkText
				+ ", altText=" + altText + ", follow=" + follow + "]";
	}

}
