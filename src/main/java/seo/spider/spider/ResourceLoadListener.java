package seo.spider.spider;

/**
* Listener to determine if the given resources should be loaded by the browser
*/
public interface ResourceLoadListener {
 /**
  * Set whether a given list of resources can be loaded
  * @param canLoadResources whether all resources can be loaded by the browser, true if so
  */
 void canLoadResource(boolean canLoadResources);
}
