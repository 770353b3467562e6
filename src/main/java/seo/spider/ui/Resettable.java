/*
 * Single-method contract for objects that can be reset.
 */
package seo.spider.ui;

public interface Resettable {

  void reset();
}
