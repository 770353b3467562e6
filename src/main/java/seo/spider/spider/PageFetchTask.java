/*
 * Adapts a page fetcher to the retrying fetch base class, so each attempt calls the fetcher's
 * doFetch.
 */
package seo.spider.spider;

import seo.spider.net.RetryingFetcher;

class PageFetchTask extends RetryingFetcher {

  final PageFetcher fetcher;

  PageFetchTask(PageFetcher fetcher) {
    this.fetcher = fetcher;
  }

  @Override
  protected void fetch() {
    fetcher.doFetch();
  }
}
