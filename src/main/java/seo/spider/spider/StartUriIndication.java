/*
 * Wraps the list of start URLs and returns that same list from getStartUris; toString labels it as
 * a store start indication.
 */
package seo.spider.spider;

import java.util.List;

import seo.spider.io.UrlListItem;

public class StartUriIndication {
   private List<UrlListItem> startUris;

   public StartUriIndication(List<UrlListItem> startUris) {
      this.startUris = startUris;
   }

   public List<UrlListItem> getStartUris() {
      return startUris;
   }

   @Override
   public String toString() {
      return "SpiderStoreStartUriIndication [mSiteUrls=" + startUris + "]";
   }
}
