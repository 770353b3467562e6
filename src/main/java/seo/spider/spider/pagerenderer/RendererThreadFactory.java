package seo.spider.spider.pagerenderer;

import java.util.concurrent.ThreadFactory;

class RendererThreadFactory implements ThreadFactory {

	final PageRenderer2 owner;

	RendererThreadFactory(PageRenderer2 owner) {
		this.owner = owner;
	}

	@Override
	public Thread newThread(Runnable r) {
		Thread t = new Thread(r);
		// Named at creation after the thread that first submits work, e.g. "PageRenderer main".
		t.setName("PageRenderer " + Thread.currentThread().getName());
		return t;
	}
}
