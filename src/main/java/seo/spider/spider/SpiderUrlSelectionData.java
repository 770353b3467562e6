/*
 * Wraps the URLs a user selected; the SERP paused and idle states pass this list to the results
 * manager's removeUrls.
 */
package seo.spider.spider;

import java.util.List;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class SpiderUrlSelectionData {
	
	private final List<AbstractSpiderUrl> urls;

	public SpiderUrlSelectionData(List<AbstractSpiderUrl> urls) {
		super();
		this.urls = urls;
	}

	public List<AbstractSpiderUrl> getUrls() {
		return urls;
	}

	@Override
	public String toString() {
		return "SpiderUrlSelectionData [mUrlToRespider=" + urls.toString() + "]";
	}

}
