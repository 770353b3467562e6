/*
 * When the two-minute back-stop timer fires, queues the current state's back-stop handler onto the
 * renderer's executor thread.
 */
package seo.spider.spider.pagerenderer;

import java.util.TimerTask;

class BackStopTask extends TimerTask {

	final PageRenderer2 owner;

	BackStopTask(PageRenderer2 owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.runOnExecutor(() -> {
			PageRenderer2.logger.debug(() -> owner.rewriteUrl("backStopTimerFired"));
			owner.state.onBackStopTimerFired();
		});
	}

}
