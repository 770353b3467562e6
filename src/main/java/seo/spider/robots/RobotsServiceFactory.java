/*
 * Wires the robots service and returns its query entry point; the manager and both async wrappers
 * share one single-thread executor.
 */
package seo.spider.robots;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import seo.spider.config.SpiderConfig;
import seo.spider.spider.HstsPolicy;

import uk.co.mivotor.utils.threading.NamedThreadFactory;

/**
 * Creates an async receiver and registers the listeners
 */
public class RobotsServiceFactory
{
  public static RequestListener create(SpiderConfig config, HstsPolicy spider)
  {
    ExecutorService service = Executors.newSingleThreadExecutor(new NamedThreadFactory("RobotsMain"));
    RobotsManager manager = new RobotsManager(config, spider);
    AsyncRequestListener querySender = new AsyncRequestListener(manager, service);
    // The result listener must be set before any query reaches the manager, since queueDownload
    // passes it to each FetchTask.
    manager.setListener(new AsyncResultListener(manager, service));

    return querySender;
  }
}
