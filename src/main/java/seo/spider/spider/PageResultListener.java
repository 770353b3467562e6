/*
 * Receives the result of each page: onPageProcessed with the link lists, render resources and
 * content, or onPageBlocked with the robots answer.
 */
package seo.spider.spider;

import java.util.List;

import seo.spider.robots.RobotsAnswer;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;

public interface PageResultListener {

   void onPageProcessed(MemorySpiderUrl page, RobotsAnswer robotsAnswer, List<String> ols, List<String> lrs, List<String> resourcesToRender, List<MemorySpiderUrl> loadedResources, byte[] screenshot);

   void onPageBlocked(MemorySpiderUrl page, RobotsAnswer robotsAnswer);
}
