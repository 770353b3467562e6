/*
 * Contract for a details view: show a selected URL, or clear.
 */
package seo.spider.ui;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public interface DetailTab {

  void onUrlSelected(AbstractSpiderUrl currentUrlData);

  void clear();
}
