/*
 * Callback pair telling a listener when some work starts and finishes.
 */
package seo.spider.ui;

public interface StartStopListener
{
    void onStart();
    void onFinish();
}
