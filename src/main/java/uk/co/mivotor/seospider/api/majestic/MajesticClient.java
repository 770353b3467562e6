/*
 * Exposes Majestic link metrics as an ApiSource by wrapping a MajesticService, which does the
 * queuing and request work. connect checks a key by fetching subscription info. On success it
 * saves the key to preferences, sets the connected and credit flags, and starts the lifecycle
 * service. The ApiSource crawl callbacks map directly onto state machine calls, and pages seen
 * during a crawl are queued only while connected. start and stop both resync the config's enabled
 * flag with the connection state and, when connected, block while credits are re-read.
 */
package uk.co.mivotor.seospider.api.majestic;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.function.Consumer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.PersistentConfig;
import seo.spider.config.SpiderConfig;
import seo.spider.configwindows.majestic.MajesticConfigWindow;
import seo.spider.google.service.ServiceLifecycle;
import seo.spider.seoelements.LinkMetricsOverview;

import uk.co.mivotor.seospider.api.AhrefsRequestObserver;
import uk.co.mivotor.seospider.api.ApiDisplayer;
import uk.co.mivotor.seospider.api.ApiSource;
import uk.co.mivotor.seospider.api.majestic.response.MajesticSubscriptionInfo;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.storage.Normalizer;
import uk.co.mivotor.utils.threading.NamedThreadFactory;

public class MajesticClient implements ApiSource {
    private final static Logger logger = LogManager.getLogger(MajesticClient.class);

    private final MajesticService stateMachine;

    private final SpiderConfig config;
    private final ServiceLifecycle googleService;
    private final PersistentConfig preferences;
    private final ExecutorService requestExecutor;
    private final ExecutorService responseExecutor;
    /**
     * These flags are volatile because they are written inside fetchSubscriptionInfo callbacks and
     * read by whichever thread queries the client.
     */
    private volatile boolean connected = false;
    private volatile boolean hasCredits = false;

    public MajesticClient(SpiderConfig config,
                          Normalizer requestFactory,
                          ServiceLifecycle service) {
        this.config = config;
        this.googleService = service;
        this.preferences = config.getPersistentConfig();
        // Each of the two single-thread executors has its own named thread, so requests run one at
        // a time in submission order, and so do responses.
        this.requestExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("MajesticServiceRequest"));
        this.responseExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("MajesticService"));
        // The service receives this client and both executors; it is built last so that config and
        // both executors are already assigned.
        this.stateMachine = new MajesticService(this.config,
                this,
                this.responseExecutor,
                this.requestExecutor,
                requestFactory);
    }

    public void connect(String key, Consumer<MajesticSubscriptionInfo> infoConsumer) {
        stateMachine.fetchSubscriptionInfo(key, info -> {
            // Only an OK result stores the key and sets connected; a failed result leaves the
            // previous flags and stored key untouched.
            if (info.isOK()) {
                logger.info("Sucessfully connected to Majestic");
                preferences.setString("majestic.authkey", key);
                connected = true;
                // Credits count as available only when the total is above zero, so a total of 0
                // leaves isSelected false.
                hasCredits = info.getTotalCredits() > 0;
                googleService.start();
            } else {
                logger.warn("Majestic failed to connect " + info);
            }
            // The caller's consumer runs after the flags are updated, on both success and failure,
            // so it can read isAuthorized and isSelected straight away.
            infoConsumer.accept(info);
        });
    }

    @Override
    public void clearAuthorization() {
        logger.info("Disconnected from Majestic");
        // Only connected is cleared; the stored key and hasCredits stay as they were, so
        // getAuthKey still returns the last accepted key.
        connected = false;
        googleService.stop();
    }

    public String getAuthKey() {
        // Returns an empty string when no key has been stored yet.
        return preferences.getString("majestic.authkey", "");
    }

    @Override
    public String getServiceName() {
        return "Majestic";
    }

    @Override
    public void start() {
        updateAuthorization();
    }

    @Override
    public void stop() {
        updateAuthorization();
    }

    @Override
    public void fetch(List<String> list) {
        // The list argument is ignored here, as it is in refresh.
        stateMachine.start();
    }

    @Override
    public void reset() {
        stateMachine.stop();
    }

    @Override
    public void refresh(List<String> list) {
        stateMachine.resume();
    }

    @Override
    public boolean isAuthorized() {
        return connected;
    }

    @Override
    public boolean isConnected() {
        // Reflects the state machine's enabled flag, which can differ from isAuthorized, the
        // result of the last connect or clearAuthorization.
        return stateMachine.isEnabled();
    }

    @Override
    public boolean isSelected() {
        return hasCredits;
    }

    @Override
    public void cancel() {
        stateMachine.shutdown();
    }

    @Override
    public void clear() {
        stateMachine.reset();
    }

    public void setListener(AhrefsRequestObserver listener) {
        stateMachine.dispatchCallback(listener);
    }

    @Override
    public void onData(AbstractSpiderUrl data) {
        // Only queue requests for eligible pages once authorized
        if (isAuthorized() && LinkMetricsOverview.isEligible(data)) {
            stateMachine.queueRequests(data);
        }
    }

    @Override
    public void revoke() {
        stateMachine.flushPendingRequest();
    }

    @Override
    public ApiDisplayer getDisplayer() {
        // The third displayer argument is dropped; only the window, config, source and coordinator
        // reach the config window.
        return (window, spiderConfig, ignored, source, coordinator) ->
                MajesticConfigWindow.show(window, spiderConfig, source, coordinator);
    }

    @Override
    public String getIconPath() {
        return "majestic.png";
    }

    private void updateAuthorization() {
        // Keeps the config's Majestic enabled flag equal to the connection state; for example,
        // after clearAuthorization it becomes false and no credit check is made.
        config.getMajesticConfig().setEnabled(isAuthorized());

        if (isAuthorized()) {
            refreshCredits();
        }
    }

    /**
     * Blocks until the subscription info has been fetched and the credit flag updated.
     */
    private void refreshCredits() {
        // The semaphore starts with zero permits, so acquire waits for the callback's release; if
        // the callback runs before acquire is reached, the permit is already there and acquire
        // returns at once.
        Semaphore semaphore = new Semaphore(0);
        stateMachine.fetchSubscriptionInfo(getAuthKey(), info -> {
            if (info.isOK()) {
                hasCredits = info.getTotalCredits() > 0;
            } else {
                logger.warn("Majestic failed to get subscription info when updating credits " + info);
                hasCredits = false;
            }
            // The permit is released on both branches, so the waiting thread is freed whether the
            // fetch succeeds or fails.
            semaphore.release();
        });

        try {
            // If the callback is never invoked, the calling thread stays blocked here.
            semaphore.acquire();
        } catch (InterruptedException eX) {
            // On interrupt the wait ends early, and hasCredits keeps its prior value unless the
            // callback has already run.
            logger.warn("Exception updating credits: " + eX, eX);
        }
    }

}
