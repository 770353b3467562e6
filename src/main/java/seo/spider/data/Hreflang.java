/*
 * Serializable record of one hreflang annotation: the language value plus the source and
 * destination URLs it links. HreflangData groups these records by where they were found.
 */
package seo.spider.data;

import java.io.Serializable;

public class Hreflang implements Serializable{

	private static final long serialVersionUID = 1;

	private String mHreflang;
	private String mEncodedSource;
	private String mEncodedDestination;
	
	public String getHreflang() { return mHreflang; }
	public String getEncodedSource() { return mEncodedSource; }
	public String getEncodedDestination() { return mEncodedDestination; }

	@Override
	public String toString() {
		return "Hreflang [mHreflang=" + mHreflang + ", mEncodedSource=" + mEncodedSource + ", mEncodedDestination=" + mEncodedDestination + "]";
	}
}
