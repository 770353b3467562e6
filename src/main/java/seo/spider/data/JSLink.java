/*
 * Serializable source-to-destination pair for one script link on a page; only the destination has
 * a getter, and the source appears only in toString.
 */
package seo.spider.data;

import java.io.Serializable;

public class JSLink implements Serializable {

	private static final long serialVersionUID = 1;

	private String mSource;
	private String mDestination;

	public String getDestination() {
		return mDestination;
	}

	@Override
	public String toString() {
		return "JSLink [mEncodedSource=" + mSource + ", mEncodedDestination=" + mDestination + "]";
	}

}
