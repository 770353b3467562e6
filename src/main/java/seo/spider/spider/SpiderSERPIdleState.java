/*
 * The spider rests here after a SERP import completes, still holding the imported data so selected
 * URLs can be removed from its results and completion reported.
 */
package seo.spider.spider;

public class SpiderSERPIdleState extends SpiderBaseState {
	
	final SpiderSERPData serpData;

	SpiderSERPIdleState(SpiderContext spiderContext, SpiderSERPData spiderSERPData) {
		super(spiderContext, "SpiderSERPIdleState");
		this.serpData = spiderSERPData;

	}
	
	@Override
	public void onRemove(SpiderUrlSelectionData data) {
		serpData.getResults().removeUrls(data.getUrls(), spider.getSpiderListener());
		spider.getSpiderListener().onComplete();
	}
}
