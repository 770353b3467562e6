/*
 * Simulates the analytics integration with fixed in-memory data instead of remote calls.
 * Authorizing with the one accepted name "test_account" sets accountSelected and starts the
 * lifecycle listener, and clearAuthorization undoes both. The account and segment listings are
 * rebuilt as one-item summaries on every call. A fetch sends one progress report and an empty
 * result list to the observer, so setRequestObserver must be called before fetch or the observer
 * call throws a NullPointerException. The account config comes from the in-memory store only while
 * authorized.
 */
package seo.spider.googleanalytics;

import com.google.api.services.analytics.model.AccountSummaries;
import com.google.api.services.analytics.model.AccountSummary;
import com.google.api.services.analytics.model.ProfileSummary;
import com.google.api.services.analytics.model.Segment;
import com.google.api.services.analytics.model.Segments;
import com.google.api.services.analytics.model.WebPropertySummary;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import seo.spider.google.service.AccountStore;
import seo.spider.google.service.InMemoryServiceAccountStore;
import seo.spider.google.service.ServiceLifecycle;

import uk.co.mivotor.seospider.api.AnalyticsRequestObserver;
import uk.co.mivotor.seospider.api.metrics.ApiResults;
import uk.co.mivotor.utils.utils.Progress;

public class MockAnalyticsService extends AbstractGAIntegration {
    /**
     * Used both as the property's websiteUrl and in defaultConfig, so the listed property and the
     * default config point at the same site.
     */
    private static String SERVER_URL = "http://localhost:1234/";

    private static List<ApiResults> EMPTY_LIST = Collections.emptyList();

    private final AccountStore service;
    private final ServiceLifecycle listener;

    /**
     * Gates isAuthorized, getUserName and getAccountConfig; only authorize sets it and only
     * clearAuthorization clears it.
     */
    private boolean accountSelected = false;
    /**
     * True only while fetch is running; fetch runs synchronously, so isConnected sees true only
     * when called from inside the observer callbacks.
     */
    private boolean running = false;
    /**
     * Set at the end of every fetch and reported by isUnavailable until cancel resets it.
     */
    private boolean finished = false;

    private AnalyticsRequestObserver progressListener;

    public MockAnalyticsService(ServiceLifecycle listener) {
        // The store gets defaultConfig as a method reference rather than a ready-made config.
        service = new InMemoryServiceAccountStore("analytics", this::defaultConfig);
        this.listener = listener;
    }

    @Override
    public boolean isAuthorized() {
        return accountSelected;
    }

    @Override
    public boolean isConnected() {
        return running;
    }

    @Override
    public void clearAuthorization() {
        accountSelected = false;
        // Stopping the listener here matches the start in authorize, so listener start and stop
        // follow the authorization flag.
        listener.stop();
    }

    @Override
    public void cancel() {
        // Only resets the flag read by isUnavailable; fetch finishes within one call, so there is
        // nothing running to interrupt.
        finished = false;
    }

    @Override
    public void clear() {

    }

    @Override
    public void fetch(List<String> urls) {
        // The urls argument is ignored. Sequence: running becomes true, one progress report and
        // the shared empty list go to the observer, then finished is true and running is false
        // again.
        running = true;
        progressListener.reportProgress(new Progress(1, ""));
        progressListener.onAnalyticsData(EMPTY_LIST);
        finished = true;
        running = false;
    }

    @Override
    public void reset() {

    }

    @Override
    public void refresh(List<String> urls) {

    }

    @Override
    public AccountSummaries getAccountSummaries() {
        // Builds the profile, then its web property, account and summaries wrapper, each holding
        // the one inner item, filled through put with the API's field names; new objects are made
        // on every call.
        ProfileSummary ps = new ProfileSummary();
        ps.put("id", "1");
        ps.put("kind", "analytics#ProfileSummary");
        ps.put("name", "TEST");
        ps.put("type", "WEB");

        WebPropertySummary wpm = new WebPropertySummary();
        wpm.put("id", "UA-000000-1");
        wpm.put("internalWebPropertyId", "0");
        wpm.put("kind", "analytics#webPropertySummary");
        wpm.put("level", "STANDARD");
        wpm.put("name", "TEST");
        wpm.put("profiles", Arrays.asList(ps));
        wpm.put("websiteUrl", SERVER_URL);

        AccountSummary as = new AccountSummary();
        as.put("id", "1");
        as.put("kind", "analytics#accountSummary");
        as.put("name", "TEST");
        as.put("webProperties", Arrays.asList(wpm));

        AccountSummaries accountSummaries = new AccountSummaries();
        accountSummaries.put("items", Arrays.asList(as));
        accountSummaries.put("itemsPerPage", 1000);
        accountSummaries.put("kind", "analytics#accountSummaries");
        accountSummaries.put("startIndex", 1);
        accountSummaries.put("totalResults", 1);
        accountSummaries.put("username", "test_account");
        return accountSummaries;
    }

    @Override
    public Segments getSegments() {
        // The single built-in segment carries the same name and id ("Organic Traffic", "-5") that
        // defaultConfig stores.
        Segment segment = new Segment();
        segment.put("definition", "");
        segment.put("id", "-5");
        segment.put("kind", "analytics#segment");
        segment.put("name", "Organic Traffic");
        segment.put("segmentId", "gaid::-5");
        segment.put("selfLink", "https://www.googleapis.com/analytics/v3/management/segments/gaid::-5");
        segment.put("type", "BUILT_IN");

        Segments segments = new Segments();
        segments.put("items", Arrays.asList(segment));
        segments.put("itemsPerPage", 1000);
        segments.put("kind", "analytics#segments");
        segments.put("startIndex", 1);
        segments.put("totalResults", 1);
        segments.put("username", "test_account");
        return segments;
    }

    @Override
    public GAAccountConfig getAccountConfig() {
        // While authorized, loads the store entry under "test_account" and casts it; otherwise
        // returns a new blank config without touching the store.
        return accountSelected ? (GAAccountConfig) service.loadAccount(getUserName()) : new GAAccountConfig();
    }

    private GAAccountConfig defaultConfig() {
        return new GAAccountConfig(
                "test_account", "TEST", "TEST", "TEST", "1", "Organic Traffic", "-5", MockAnalyticsService.SERVER_URL
        );
    }

    @Override
    public void authorize(String host, Consumer<String> redirect) {
        // Any other host leaves the state unchanged, and redirect is never called; a null host
        // throws here.
        if (host.equals("test_account")) {
            accountSelected = true;
            listener.start();
        }
    }

    @Override
    public String getUserName() {
        return accountSelected ? "test_account" : "";
    }

    @Override
    public void switchAccount(String accountId, String profileId) {
        // Every call throws an IOException, even though the method declares no checked exception.
        throwSwitchAccountException();
    }

    private void throwSwitchAccountException() {
        try {
            throw new IOException();
        } catch (Throwable ex) {
            // Written as a throw so the compiler sees this path end; rethrowUnchecked never
            // returns normally.
            throw rethrowUnchecked(ex);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site and the cast to an erased type is not
        // checked, so the IOException passes out undeclared.
        throw (T) thrown;
    }

    @Override
    public AccountStore getAccountStore() {
        return service;
    }

    @Override
    public void setRequestObserver(AnalyticsRequestObserver observer) {
        progressListener = observer;
    }

    @Override
    boolean isUnavailable() {
        // True after any completed fetch and false again after cancel.
        return finished;
    }
}
