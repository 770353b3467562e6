package seo.spider.spider;

import uk.co.mivotor.utils.utils.Progress;

/**
 * General callback for crawl progress
 */
public interface ProgressListener {
  /** 
   * A new overall progress update
   * @param progress new progress to display 
   */
  void onProgress(Progress progress);
  
  /** 
   * A task progress update
   * @param taskName human readable name of task
   * @param progress progress to display
   */
  void onTaskProgress(String taskName, Progress progress);
  
  /** 
   * A task message, such as task completed
   * @param taskName human readable name of task
   * 
   * @param message specific task message to display
   */
  void onTaskMessage(String taskName, String message);
  
  /** 
   * The spider overall message, such as sitemap(s) submitted
   * @param message specific overall crawl message to display
   */
  void onMessage(String message);
}
