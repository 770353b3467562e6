/*
 * Gives crawl components shared access to state changes, the page and spider listeners, the worker
 * and main executors, the scheduler, disk monitoring, system info, the buffered page queue and
 * shutdown.
 */
package seo.spider.spider;

import java.util.List;
import java.util.concurrent.ExecutorService;

import uk.co.mivotor.disk.DiskMonitor;
import uk.co.mivotor.utils.utils.SystemInfo;

public interface SpiderContext {

   void setState(SpiderState newState);

   PageResultListener getPageListener();

   ExecutorService getWorkerExecutor();

   ExecutorService getMainExecutor();

   void shutdown();

   SpiderRequestHandler getScheduler();

   DiskMonitor getDiskMonitor();

   SpiderListener getSpiderListener();

   SystemInfo getSystemInfo();

   List<BufferedUrlData> getPageQueue();
}
