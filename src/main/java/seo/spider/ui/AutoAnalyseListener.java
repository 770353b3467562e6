/*
 * Callback contract with one method that sets a paused flag.
 */
package seo.spider.ui;

public interface AutoAnalyseListener {

  void setPaused(final boolean paused);
}
