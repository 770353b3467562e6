/*
 * Serializable name and content pair for one meta element of a crawled page, read through plain
 * getters.
 */
package seo.spider.data;

import java.io.Serializable;

public class Meta implements Serializable {

	private static final long serialVersionUID = 1;

	private String mName;
	private String mContent;

	public String getName() {
		return mName;
	}

	public String getContent() {
		return mContent;
	}

	@Override
	public String toString() {
		return "Meta [content=" + mContent + ", name=" + mName + "]";
	}

}
