package seo.spider.google.service;

import uk.co.mivotor.utils.utils.Progress;

public interface ProgressObserver {
	void onProgress(String service, Progress progress);
	void onMessage(String service, String message);
}
