/*
 * When the AJAX wait timer fires, queues completion of the renderer's current state onto its
 * executor thread.
 */
package seo.spider.spider.pagerenderer;

import java.util.TimerTask;

class AjaxWaitTask extends TimerTask {

	final PageRenderer2 owner;

	AjaxWaitTask(PageRenderer2 owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.runOnExecutor(() -> {
			PageRenderer2.logger.debug(() -> owner.rewriteUrl("ajaxWaitTimerFired"));
			owner.state.complete();
		});
	}
}
