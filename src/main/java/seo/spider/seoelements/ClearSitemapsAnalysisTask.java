/*
 * Empties the five lists that the sitemaps crawl analysis fills, so that a later analysis run
 * starts from empty lists. It reaches those lists by name through the owning SitemapsTab's shared
 * map.
 */
package seo.spider.seoelements;

import seo.spider.results.SpiderURLList;

import uk.co.mivotor.seospider.task.AbstractProgressableTask;

class ClearSitemapsAnalysisTask extends AbstractProgressableTask {
   final SitemapsTab owner;

   ClearSitemapsAnalysisTask(SitemapsTab owner) {
      super();
      this.owner = owner;
   }

   /**
    * Leaves the All list and the two sitemap-size lists alone, because processData fills those
    * during the crawl and not during analysis.
    */
   @Override
   protected void doWork() {
      ((SpiderURLList) owner.urlListsByName.get("Non-Indexable URLs In Sitemap")).clear();
      ((SpiderURLList) owner.urlListsByName.get("URLs In Multiple Sitemaps")).clear();
      ((SpiderURLList) owner.urlListsByName.get("Orphan URLs")).clear();
      ((SpiderURLList) owner.urlListsByName.get("URLs Not In Sitemap")).clear();
      ((SpiderURLList) owner.urlListsByName.get("URLs In Sitemap")).clear();
   }

   @Override
   public String getName() {
      return "SitemapsClearAnalysisClearTask";
   }
}
