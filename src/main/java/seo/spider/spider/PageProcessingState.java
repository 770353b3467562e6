/*
 * Per-page scratch state that PageResponseHandler fills during one onFetched call and then reads
 * to report the result. renderResult starts as ResourceData.EMPTY, so a page that was not rendered
 * still yields resources and content.
 */
package seo.spider.spider;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import seo.spider.spider.pagerenderer.ResourceData;

class PageProcessingState {
   final List<String> resourcesToRender;
   List<String> outlinks;
   List<String> linkedResources;
   ResourceData renderResult;
   final PageResponseHandler owner;

   PageProcessingState(PageResponseHandler owner) {
      this.owner = owner;
      this.resourcesToRender = new ArrayList<>();
      this.outlinks = new LinkedList<>();
      this.linkedResources = new LinkedList<>();
      this.renderResult = ResourceData.EMPTY;
   }

}
