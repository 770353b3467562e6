/*
 * Serializable source-to-destination pair for one stylesheet link on a page; the source is read
 * only by toString.
 */
package seo.spider.data;

import java.io.Serializable;

public class CSSLink implements Serializable{

	private static final long serialVersionUID = 1;

	private String mSource;
	private String mDestination;

	public String getDestination() { return mDestination; }

	@Override
	public String toString() {
		return "CSSLink [mEncodedSource=" + mSource + ", mEncodedDestination=" + mDestination + "]";
	}

}
