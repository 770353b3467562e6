/*
 * Connects the ahrefs metrics source to the spider. It holds the authorisation and credit flags
 * and routes crawl data and control calls to an AhrefsMetricsScheduler. onData, cancel, fetch and
 * refresh are queued on one single-thread executor, which the scheduler also receives, so those
 * tasks run one at a time in submission order. setAuthKey checks a key with a subscription lookup
 * before saving it. start and stop copy the authorisation state into config and, when authorised,
 * block until the remaining-rows count has been fetched.
 */
package uk.co.mivotor.seospider.api.ahrefs;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.PersistentConfig;
import seo.spider.config.SpiderConfig;
import seo.spider.configwindows.ahrefs.AhrefsConfigDialog;
import seo.spider.google.service.ServiceLifecycle;
import seo.spider.seoelements.LinkMetricsOverview;

import uk.co.mivotor.seospider.api.ApiDisplayer;
import uk.co.mivotor.seospider.api.ApiSource;
import uk.co.mivotor.seospider.api.MajesticRequestObserver;
import uk.co.mivotor.seospider.api.ahrefs.pod.AhrefsSubscriptionInfo;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.storage.Normalizer;
import uk.co.mivotor.utils.threading.NamedThreadFactory;

public class AhrefsService2 implements ApiSource {

    private static final Logger logger = LogManager.getLogger(AhrefsService2.class);

    private final SpiderConfig config;
    private final ServiceLifecycle googleService;
    private final PersistentConfig settings;
    private final AhrefsService client;
    private final Executor executor;
    private final AhrefsMetricsScheduler worker;

    /**
     * Both flags are set inside client callbacks and read from isAuthorized, isSelected and
     * executor tasks.
     */
    private AtomicBoolean authorised = new AtomicBoolean(false);
    private AtomicBoolean hasCredits = new AtomicBoolean(false);

    public AhrefsService2(final SpiderConfig config, final Normalizer normalizer,
                          final ServiceLifecycle googleService) {
        this.config = config;
        this.googleService = googleService;
        this.settings = config.getPersistentConfig();
        this.client = new AhrefsService();

        // One thread means the scheduler's work and the tasks queued below never run at the same
        // time.
        this.executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("AhrefsService"));
        this.worker = new AhrefsMetricsScheduler(config, client, executor, normalizer);
    }

    public void setAuthKey(final String authKey, final Consumer<AhrefsSubscriptionInfo> callback) {
        client.setToken(authKey);
        // On success the key is saved, the service is started and the credit flag is set. On
        // failure the client token goes back to the last saved key, so a rejected key does not
        // replace a working one. The caller's callback receives the info either way.
        client.getSubscriptionInfo(info -> {
            if (info.isOK()) {
                authorised.set(true);
                settings.setString("ahrefs.authkey", authKey);
                googleService.start();
                // Credits count only when more than zero rows are left. For example, 0 rows left
                // makes isSelected return false.
                hasCredits.set(info.getInfo().getRowsLeft() > 0);
            } else {
                client.setToken(getAuthKey());
            }
            callback.accept(info);
        });
    }

    @Override
    public void clearAuthorization() {
        // Only the flag and the service change here. The saved key stays in settings, and the
        // client keeps its token.
        authorised.set(false);
        googleService.stop();
    }

    public String getAuthKey() {
        return settings.getString("ahrefs.authkey", "");
    }

    public void submitRequest(final MajesticRequestObserver responseHandler) {
        worker.setSession(responseHandler);
    }

    public AhrefsRequestStats getRequestStats() {
        return worker.getLimiter();
    }

    @Override
    public String getServiceName() {
        return "Ahrefs";
    }

    @Override
    public boolean isAuthorized() {
        return authorised.get();
    }

    @Override
    public boolean isConnected() {
        // Reports whether the scheduler has pending work, not the state of a network connection.
        return worker.hasPending();
    }

    @Override
    public boolean isSelected() {
        return hasCredits.get();
    }

    @Override
    public void cancel() {
        // Because reset is queued, it runs after any onData tasks already submitted.
        executor.execute(worker::reset);
    }

    @Override
    public void revoke() {

    }

    @Override
    public void clear() {

    }

    @Override
    public void onData(AbstractSpiderUrl spiderUrl) {
        executor.execute(() -> {
            // The check happens when the task runs, not when the data arrives. A URL queued before
            // authorisation was cleared is still dropped.
            if (isAuthorized() && LinkMetricsOverview.isEligible(spiderUrl)) {
                worker.onUrl(spiderUrl);
            }
        });
    }

    @Override
    public void start() {
        refreshCredits();
    }

    @Override
    public void stop() {
        refreshCredits();
    }

    @Override
    public void fetch(List<String> urls) {
        executor.execute(() -> {
            // Stopping and loading run in one task, so no other queued work falls between them.
            worker.stop();
            worker.loadUniqueItems();
        });
    }

    @Override
    public void reset() {
        // Unlike the other controls, pause runs directly on the caller's thread instead of being
        // queued.
        worker.pause();
    }

    @Override
    public void refresh(List<String> urls) {
        executor.execute(() -> {
            // Items are loaded before resume, within a single task.
            worker.loadUniqueItems();
            worker.resume();
        });
    }

    @Override
    public ApiDisplayer getDisplayer() {
        // Only the window, config, service and coordinator are passed on to the dialog.
        return (window, spiderConfig, results, service, coordinator) ->
                AhrefsConfigDialog.show(window, spiderConfig, service, coordinator);
    }

    @Override
    public String getIconPath() {
        return "ahrefs.png";
    }

    private void refreshCredits() {
        // The config flag is written even when not authorised, so a cleared authorisation shows
        // after the next start or stop.
        config.getAhrefsConfig().setAuthorised(isAuthorized());
        if (isAuthorized()) {
            fetchCredits();
        }
    }

    private void fetchCredits() {
        // With zero permits, acquire blocks until the callback releases one. This turns the
        // asynchronous lookup into a blocking call on the calling thread.
        final Semaphore semaphore = new Semaphore(0);
        client.getSubscriptionInfo(info -> {
            if (info.isOK()) {
                hasCredits.set(info.getInfo().getRowsLeft() > 0);
            } else {
                logger.warn("getSubscriptionInfo() failed when checking credits");
                // A failed lookup counts as having no credits.
                hasCredits.set(false);
            }
            semaphore.release();
        });

        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            logger.warn("Exception updating credits: " + e, e);
        }
    }
}
