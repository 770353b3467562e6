package seo.spider.io;

/**
 * Listener that ignores every event, for reads that need no feedback.
 */
public class NoOpReadListener implements ReadListener {
	
	@Override
	public void readStarted() {
		// do nothing
	}
	
	@Override
	public void readUpdate(String update) {
		// do nothing
	}
	
	@Override
	public void readComplete(int totalUrls, String description) {
		// do nothing
	}
	
	@Override
	public void readFailed(String error) {
		// do nothing
	}
}
