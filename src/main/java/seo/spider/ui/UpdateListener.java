/*
 * Callback with no arguments or result, invoked through onUpdate.
 */
package seo.spider.ui;

public interface UpdateListener {
    void onUpdate();
}
