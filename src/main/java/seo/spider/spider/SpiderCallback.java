/*
 * Callback that sets a boolean flag, either globally or for one named config.
 */
package seo.spider.spider;

public interface SpiderCallback {

	public void setFlag(boolean flag);

	public void setFlagFor(String configName, boolean flag);

}
