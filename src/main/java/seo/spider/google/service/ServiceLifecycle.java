package seo.spider.google.service;

/* Start / stop lifecycle of a service */
public interface ServiceLifecycle {
	void start();
	
	void stop();
}
