/*
 * Serializable record of one meta refresh: the raw content value beside the full URL it resolves
 * to, both read-only here.
 */
package seo.spider.data;

import java.io.Serializable;

public class MetaRefresh implements Serializable {

	private static final long serialVersionUID = 1;

	private String mContent;
	private String mFullUrl;

	public String getFullUrl() {
		return mFullUrl;
	}

	public String getContent() {
		return mContent;
	}

	@Override
	public String toString() {
		return "MetaRefresh [mContent=" + mContent + ", mFullUrl=" + mFullUrl + "]";
	}

}
