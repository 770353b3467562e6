/*
 * Forwards page results to a delegate until disable is called; after that, both processed and
 * blocked pages are dropped without notice.
 */
package seo.spider.spider;

import java.util.List;

import seo.spider.robots.RobotsAnswer;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;

public class SwitchablePageResultListener implements PageResultListener {

   final PageResultListener delegate;
   /**
    * Starts true, and disable is the only writer, so once switched off the listener stays off.
    */
   private boolean enabled;

   public SwitchablePageResultListener(PageResultListener delegate) {
      this.delegate = delegate;
      this.enabled = true;
   }

   @Override
   public void onPageProcessed(MemorySpiderUrl page, RobotsAnswer robotsAnswer, List<String> outlinks, List<String> linkedResources, List<String> resourcesToRender, List<MemorySpiderUrl> loadedResources, byte[] screenshot) {
      if (enabled) {
         delegate.onPageProcessed(page, robotsAnswer, outlinks, linkedResources, resourcesToRender, loadedResources, screenshot);
      }
   }

   @Override
   public void onPageBlocked(MemorySpiderUrl page, RobotsAnswer robotsAnswer) {
      if (enabled) {
         delegate.onPageBlocked(page, robotsAnswer);
      }
   }

   public void disable() {
      enabled = false;
   }
}
