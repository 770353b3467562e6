/*
 * Single-method interface for anything that can supply a title string.
 */
package seo.spider.ui;

public interface TitleProvider {
    String getTitle();
}
