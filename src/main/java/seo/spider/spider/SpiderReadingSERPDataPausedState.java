/*
 * Holds a paused SERP import: it keeps the data, the index of the next line and the paused
 * stopwatch. Resume builds a fresh reading state that continues from that line, while clear and
 * remove act without resuming.
 */
package seo.spider.spider;

import seo.spider.time.StopWatch;

public class SpiderReadingSERPDataPausedState extends SpiderState {

	private final SpiderSERPData serpData;
	private final int lineIndex;
	private final StopWatch stopWatch;
	
	public SpiderReadingSERPDataPausedState(SpiderContext spiderContext, SpiderSERPData serpData, int lineIndex, StopWatch stopWatch) {
		super(spiderContext, "SpiderReadingSERPDataPausedState", MemoryMonitoringStatus.DISABLED); 
		this.serpData = serpData;
		this.lineIndex = lineIndex;
		this.stopWatch = stopWatch;
	}

	@Override
	public void onResume() {
		// The reading state's constructor calls start() on this same stopwatch.
		spider.setState(new SpiderReadingSERPDataState(spider, serpData, lineIndex, stopWatch));
	}

	@Override
	public void onClear() {
		// The state is switched to no-data idle before the clear start and end notifications are
		// sent.
		spider.setState(new SpiderNoDataIdleState(spider));
		spider.getSpiderListener().onClearStart();
		spider.getSpiderListener().onClearEnd();
	}

	@Override
	public void onRemove(SpiderUrlSelectionData data) {
		serpData.getResults().removeUrls(data.getUrls(), spider.getSpiderListener());
		spider.getSpiderListener().onComplete();
	}

	
}
