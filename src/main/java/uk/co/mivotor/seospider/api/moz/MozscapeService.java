/*
 * Connects the crawl to Mozscape. It checks and stores credentials, filters crawled URLs, and
 * hands eligible ones to a MozRequestManager that batches and paces the requests. Credentials and
 * the access level live in persistent settings, and the enabled flag records whether a connection
 * test passed. Crawl callbacks such as onData, cancel, clear, reset and refresh are queued on one
 * service thread, which owns requestedUrls and the manager. Results and progress go to the
 * observer last set by setResult, which is read through suppliers at call time.
 */
package uk.co.mivotor.seospider.api.moz;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.columndata.MozscapeMetricsItem;
import seo.spider.config.PersistentConfig;
import seo.spider.config.SpiderConfig;
import seo.spider.configwindows.mozscape.MozscapeWindow;
import seo.spider.google.service.ServiceLifecycle;
import seo.spider.seoelements.LinkMetricsOverview;

import uk.co.mivotor.seospider.api.ApiDisplayer;
import uk.co.mivotor.seospider.api.ApiSource;
import uk.co.mivotor.seospider.api.MozRequestObserver;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.storage.Normalizer;
import uk.co.mivotor.utils.threading.NamedThreadFactory;

/**
 * The public API, providing an interface to interact with the Mozscape Service.
 */
public class MozscapeService implements ApiSource {

	private static final Logger LOG = LogManager.getLogger(MozscapeService.class);
	private static final String MOZ_ACCESSID_KEY = "moz.accessid";
	private static final String MOZ_SECRETKEY_KEY = "moz.secretkey";
	private static final String MOZ_ACCESS_LEVEL_KEY = "moz.accesslevelkey";
	private final MozscapeAsyncApi asyncApi = new MozscapeAsyncApi();

	private final SpiderConfig spiderConfig;
	private final ServiceLifecycle googleService;
	private final PersistentConfig settings;

	/**
	 * Level-canonicalized keys of URLs already queued, touched only from tasks on the service
	 * thread.
	 */
	private final Set<String> requestedUrls = new HashSet<>();
	private final MozRequestManager requestHandler;
	private final MozRequestStats stats;
	private final Executor executor;

	private AtomicBoolean enabled = new AtomicBoolean(false);
	private MozRequestObserver result;

	public MozscapeService(SpiderConfig spiderConfig, Normalizer normalizer, ServiceLifecycle googleService) {
		this.spiderConfig = spiderConfig;
		this.googleService = googleService;
		this.settings = spiderConfig.getPersistentConfig();

		// Both take a supplier, so a later setResult is seen without rebuilding them.
		stats = new MozRequestStats(() -> result);
		// The same single-thread executor is passed to the manager, so its callbacks and this
		// class's queued tasks never run at the same time.
		executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("MozscapeService"));

		requestHandler = new MozRequestManager(() -> result, this.spiderConfig, normalizer,
			this.asyncApi, stats, this::getAccessLevel, executor);
	}

	public void connect(String accessId, String secretKey, Consumer<ConnectionStatus> callback) {
		// Credentials go to the client before testing; a failed test puts the saved ones back
		// for later requests.
		asyncApi.setCredentials(accessId, secretKey);

		// This callback runs on the async API's request thread, not on the service thread, so the
		// flag is atomic.
		asyncApi.fetchConnectionStatus(status -> {
			if (status.isOK()) {
				// Only save to settings if we have a valid account connected
				settings.setString(MOZ_ACCESSID_KEY, accessId);
				settings.setString(MOZ_SECRETKEY_KEY, secretKey);
				enabled.set(true);
				// The Google service is started here on success and stopped in clearAuthorization.
				googleService.start();
			} else {
				asyncApi.setCredentials(getAccessId(), getSecretKey());
			}
			callback.accept(status);
		});
	}

	@Override
	public void clearAuthorization() {
		enabled.set(false);
		googleService.stop();
	}

	public String getAccessId() {
		return settings.getString(MOZ_ACCESSID_KEY, "");
	}

	public String getSecretKey() {
		return settings.getString(MOZ_SECRETKEY_KEY, "");
	}

	public MozAccessLevel getAccessLevel() {

		MozAccessLevel accessLevel = MozAccessLevel.FREE;

		try {
			accessLevel = MozAccessLevel.valueOf(settings.getString(MOZ_ACCESS_LEVEL_KEY, MozAccessLevel.FREE.toString()));
		} catch (IllegalArgumentException e) {
			LOG.warn("Unknown MozAccessLevel found, resetting to free");
			// An unparseable stored value falls back to FREE and overwrites the setting, so later
			// reads parse cleanly.
			setAccessLevel(accessLevel);
		}

		return accessLevel;
	}

	public void setAccessLevel(MozAccessLevel level) {
		settings.setString(MOZ_ACCESS_LEVEL_KEY, level.toString());
	}

	public MozRequestStats getStats() {
		return stats;
	}

	@Override
	public String getServiceName() {
		return "Mozscape";
	}

	@Override
	public boolean isAuthorized() {
		return enabled.get();
	}

	@Override
	public boolean isConnected() {
		// Reports whether the request manager has pending work, not whether a network link exists.
		return requestHandler.hasPendingWork();
	}

	@Override
	public boolean isSelected() {
		return true;
	}

	@Override
	public void cancel() {
		executor.execute(() -> {
			requestHandler.clear();
			requestedUrls.clear();
		});
	}

	@Override
	public void revoke() {
	}

	@Override
	public void clear() {
		executor.execute(() -> {
			requestedUrls.clear();
		});
	}

	@Override
	public void onData(AbstractSpiderUrl url) {
		executor.execute(() -> {
			// A URL is queued only when connected, eligible for link metrics, and not yet covered
			// by requestedUrls.
			if (isAuthorized() && LinkMetricsOverview.isEligible(url) && !alreadyRequested(url)) {
				markRequested(url);
				requestHandler.addUrl(url);
			}
		});
	}

	@Override
	public void start() {
		saveMetricsItems();
	}

	@Override
	public void stop() {
		saveMetricsItems();
	}

	@Override
	public void fetch(List<String> urls) {
	}

	@Override
	public void reset() {
		executor.execute(() -> requestHandler.pause());
	}

	@Override
	public void refresh(List<String> domains) {
		executor.execute(() -> {
			requestHandler.resume();
		});
	}

	@Override
	public ApiDisplayer getDisplayer() {
		return (mainUiWindow, spiderConfig, googleConfig, apiConfigurator, responsibleCoalitionPartner) -> MozscapeWindow
			.show(mainUiWindow, spiderConfig, apiConfigurator, responsibleCoalitionPartner);
	}

	@Override
	public String getIconPath() {
		return "MozLogo.png";
	}

	public void setResult(MozRequestObserver primaryStore) {
		result = primaryStore;
	}

	private boolean alreadyRequested(AbstractSpiderUrl url) {
		// A URL counts as requested only when its key for every configured level is already in the
		// set.
		List<String> interFormats = getRequestLevels().stream()
			.map(level -> level.canonicalize(url))
			.collect(Collectors.toList());

		boolean alreadyRequested = interFormats.stream()
			.allMatch(requestedUrls::contains);
		LOG.debug(() -> "spiderURL " + url.getUrl() + " alreadyRequested=" + alreadyRequested);
		return alreadyRequested;
	}

	private void markRequested(AbstractSpiderUrl url) {
		Set<MozRequestLevel> levels = getRequestLevels();
		// Only the non-EXACT level keys are recorded, so pages that share a domain or subdomain
		// share those keys.
		levels.remove(MozRequestLevel.EXACT);
		levels.forEach(level -> {
			requestedUrls.add(level.canonicalize(url));
		});
	}

	/**
	 * Distinct levels of the configured metrics, collected into a new set on each call;
	 * markRequested then removes from it.
	 */
	private Set<MozRequestLevel> getRequestLevels() {
		return spiderConfig.getMozscapeConfig().getMetrics()
			.stream()
			.map(MozscapeMetricsItem::getRequestLevel)
			.collect(Collectors.toSet());
	}

	private void saveMetricsItems() {
		// Copies the current authorization flag into the Mozscape config when the service starts
		// and stops.
		spiderConfig.getMozscapeConfig().setAuthorized(isAuthorized());
	}
}
