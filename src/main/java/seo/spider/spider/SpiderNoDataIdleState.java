/*
 * State for a spider holding no crawl data. All of its behaviour comes from SpiderBaseState.
 */
package seo.spider.spider;

public class SpiderNoDataIdleState extends SpiderBaseState {

	public SpiderNoDataIdleState(SpiderContext spider) {
		super(spider, "SpiderNoDataIdleState");
	}

}
