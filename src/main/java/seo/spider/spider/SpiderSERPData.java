/*
 * Bundles the results manager, config and parsed SERP lines for one import. The reading, paused
 * and idle SERP states share one instance and read lines by index, so the list must not change
 * during an import; config is read only by toString.
 */
package seo.spider.spider;

import java.util.List;

import seo.spider.config.SpiderConfig;
import seo.spider.io.SerpFileLine;
import seo.spider.results.ResultsManager;

public class SpiderSERPData {
	private ResultsManager results;
	private SpiderConfig config;
	private List<SerpFileLine> serpLines;
	
	
	public SpiderSERPData(ResultsManager results, SpiderConfig config, List<SerpFileLine> serpLines) {
		super();
		this.results = results;
		this.config = config;
		this.serpLines = serpLines;
	}
	
	public ResultsManager getResults() {
		return results;
	}
	
	public List<SerpFileLine> getSerpLines() {
		return serpLines;
	}

	@Override
	public String toString() {
		return "SpiderSERPData [SERPFileLines size =" + serpLines.size() +", spiderConfig=" + config + "]";
	}
}
