/*
 * Serializable source-to-destination pair for one SWF path found on a page; only the destination
 * is exposed outside toString.
 */
package seo.spider.data;

import java.io.Serializable;

public class SWFLink implements Serializable {

	private static final long serialVersionUID = 1;

	private String mSource;
	private String mDestination;

	public String getDestination() {
		return mDestination;
	}

	@Override
	public String toString() {
		return "SWFLink [mEncodedSource=" + mSource + ", mEncodedDestination=" + mDestination + "]";
	}

}
