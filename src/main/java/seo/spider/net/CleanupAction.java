/*
 * A callback with no arguments and no result, run after a retried fetch finishes or fails.
 */
package seo.spider.net;

@FunctionalInterface
interface CleanupAction {
	void perform();
}
