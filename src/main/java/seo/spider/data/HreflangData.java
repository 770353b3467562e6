/*
 * Groups hreflang entries by origin (HTML, HTTP header or sitemap) and hands each group out
 * read-only. SpiderURL's hreflang getters fall back to emptyList when no HreflangData is held.
 */
package seo.spider.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HreflangData implements Serializable {

	private static final long serialVersionUID = 1;

	private ArrayList<Hreflang> mHtml = null;
	private ArrayList<Hreflang> mHttp = null;
	private ArrayList<Hreflang> mSiteMap = null;
	
	/**
	 * A null list reads as empty. Otherwise callers get an unmodifiable view, so edits through it
	 * throw, but later changes to the backing list still show.
	 */
	public List<Hreflang> getHtml() { 
		if (mHtml == null) return emptyList(); 
		return Collections.unmodifiableList(mHtml); 
	}
	public List<Hreflang> getHttp() { 
		if (mHttp == null) return emptyList(); 
		return Collections.unmodifiableList(mHttp); 
	}
	public List<Hreflang> getSiteMap() { 
		if (mSiteMap == null) return emptyList(); 
		return Collections.unmodifiableList(mSiteMap); 
	}

	public static List<Hreflang> emptyList() {
		return Collections.unmodifiableList(Collections.emptyList());
	}

	@Override
	public String toString() {
		return "HreflangData [mHtml=" + mHtml + ", mHttp=" + mHttp + ", mSitemap=" + mSiteMap + "]";
	}
}
