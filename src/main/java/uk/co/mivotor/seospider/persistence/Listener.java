package uk.co.mivotor.seospider.persistence;

import seo.spider.spider.SpiderStartData;

/**
 * Notified as a project file is loaded.
 */
public interface Listener {
   
   /**
    * When wrapped in AsyncListener, these callbacks run on its executor instead of the calling
    * thread.
    */
   void onStatus(ReadCancelReason status);
   
   void onFinished(SpiderStartData spiderStartData, boolean readWithErrors);
   
   void onProgress(ReadErrorData errorData);

}
