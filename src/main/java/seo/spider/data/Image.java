/*
 * Serializable record of one image reference on a page, keeping source, destination and alt text;
 * the source is read only by toString.
 */
package seo.spider.data;

import java.io.Serializable;

public class Image implements Serializable{

	private static final long serialVersionUID = 1;

	private String source;
	private String destination;
	private String altText;

	public String getDestination() {
		return destination;
	}

	public String getAltText() {
		return altText;
	}

	@Override
	public String toString() {
		return "Image [mEncodedSource=" + source + ", mEncodedDestination=" + destination + ", altText=" + altText + "]";
	}

}
