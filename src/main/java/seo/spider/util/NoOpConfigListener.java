/*
 * Implements every persistence callback as an empty method, for callers that must pass a listener.
 */
package seo.spider.util;

import seo.spider.config.ConfigPersistenceListener;

public class NoOpConfigListener implements ConfigPersistenceListener {
	@Override public void onSaved() {}

	@Override public void onSaveError(final String err) {}

	@Override public void onLoaded() {}

	@Override public void onLoadError(final String err) {}

}
