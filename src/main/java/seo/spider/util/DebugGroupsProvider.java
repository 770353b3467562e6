/*
 * Builds the fixed list of debug groups shown to the user, each a label plus the logger names
 * whose output it controls. Most groups cover whole packages, taken from a class inside each, so
 * moving such a class to another package changes what its group covers. Two groups also carry a
 * callback run with the chosen level: rendering switches browser log redirection, and network
 * writes a flag into the passed config, reads its current level back from it and offers only INFO
 * and DEBUG.
 */
package seo.spider.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.Level;

import seo.spider.config.NetworkDebugConfig;
import seo.spider.configwindows.authentication.AuthConfigDialog;
import seo.spider.robots.RobotsGroup;
import seo.spider.extraction.ExtractionManager;
import seo.spider.google.searchconsole.request.AsyncSearchConsoleClient;
import seo.spider.google.searchconsole.ValueCallback;
import seo.spider.google.searchconsole.state.RequestState;
import seo.spider.google.service.AccountStore;
import seo.spider.googleanalytics.AbstractGADimension;
import seo.spider.spider.SpiderImpl;
import seo.spider.spider.ThreadSafeCookieManager;
import seo.spider.spider.pagerenderer.PageRenderer;
import seo.spider.util.events.MemoryMonitor;

import uk.co.mivotor.seospider.api.ApiSource;
import uk.co.mivotor.utils.logging.DebugGroup;

public class DebugGroupsProvider {
	/**
	 * @param networkConfig network config settings. The debug level will be altered and require a restart of the application.
	 * @return the classes/packages that can have their debug output enabled. These will be shown in a GUI.
	 */
	public static List<DebugGroup> buildDebugGroups(final NetworkDebugConfig networkConfig) {
		// Wrapped unmodifiable, so callers cannot add or drop groups. Authentication also names
		// one class by its full name rather than a package. Rendering redirects only at TRACE or
		// finer, so DEBUG leaves it off; the network flag counts only after restart because
		// SystemConfigurator reads it at startup.
		return Collections.unmodifiableList(Arrays.asList(
			new DebugGroup("API", Arrays.asList(
				AbstractGADimension.class.getPackage().getName(),
				AccountStore.class.getPackage().getName(),
				AsyncSearchConsoleClient.class.getPackage().getName(),
				RequestState.class.getPackage().getName(),
				ValueCallback.class.getPackage().getName(),
				ApiSource.class.getPackage().getName()
				)),
			new DebugGroup("Crawl", Arrays.asList(
				SpiderImpl.class.getPackage().getName()
				)),
			new DebugGroup("Forms Based Authentication", Arrays.asList(
				AuthConfigDialog.class.getPackage().getName(),
				ThreadSafeCookieManager.class.getName()
				)),
			new DebugGroup("Rendering Engine", lvlFactory -> BrowserLogRedirector.setLogLevel(lvlFactory.isLessSpecificThan(Level.TRACE)),
				Arrays.asList(
				PageRenderer.class.getPackage().getName()
				)),
			new DebugGroup("robots.txt", Arrays.asList(
				RobotsGroup.class.getPackage().getName()
				)),
			new DebugGroup("Network (restart required)", lvlFactory -> networkConfig.setDebugEnabled(lvlFactory.isLessSpecificThan(Level.DEBUG)),
				() -> networkConfig.isDebugEnabled() ? Level.DEBUG : Level.INFO, Arrays.asList(
						Level.INFO,
						Level.DEBUG
				)),
			new DebugGroup("Custom Extraction", Arrays.asList(
				ExtractionManager.class.getPackage().getName()
				)),
			new DebugGroup("MemoryMonitor", Arrays.asList(
				MemoryMonitor.class.getPackage().getName()
				))
		));
	}
}
