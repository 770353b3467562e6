/*
 * Front end for Majestic lookups during a crawl. It turns crawled URLs into requests, feeds them
 * to the state machine and controls starting, pausing, resuming and clearing. Every public
 * operation except the subscription lookup is posted as a task to the service executor. The
 * subscription lookup runs on the timer executor and posts its callback back to the service
 * executor. While the service is running, a daemon timer flushes the index-item buffer every 10
 * seconds, so a partial batch still goes out.
 */
package uk.co.mivotor.seospider.api.majestic;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import seo.spider.config.SpiderConfig;

import uk.co.mivotor.seospider.api.AhrefsRequestObserver;
import uk.co.mivotor.seospider.api.majestic.response.MajesticSubscriptionInfo;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.storage.Normalizer;

public class MajesticService {
    private final SpiderConfig config;
    final ExecutorService executor;
    private final ExecutorService timerExecutor;
    private final MajesticApiClient client; // responsible for interacting with API

    private final Set<String> activeItems;
    private final Set<String> activeAnchorItems;
    private final AnchorTextRequestFactory anchorTextFactory;
    final BufferedIndexItemRequestFactory indexItemFactory;

    /**
     * The current state. It is replaced through the setter lambda passed to RequestManager, and
     * factories and requests read it through suppliers, so each read sees the latest state.
     */
    MajesticRequestState2 manager; // responsible for state of requests
    private Timer timer;

    public MajesticService(SpiderConfig config, MajesticClient uiClient, ExecutorService executor,
                           ExecutorService timerExecutor, Normalizer keyNormalizer) {
        manager = new IdleState(new RequestManager(() -> manager, s -> manager = s,
                executor, timerExecutor, keyNormalizer));
        // The majestic.host system property overrides the API host, and /api/json is appended to
        // it.
        client = new MajesticApiClient("MAJESTIC_PRIVATE_KEY", System.getProperty("majestic.host", "https://api.majestic.com") + "/api/json");
        this.config = config;
        this.executor = executor;
        this.timerExecutor = timerExecutor;

        // One set per command. A key queued for a command is not requested again for it until
        // reset or shutdown clears the sets.
        activeItems = new HashSet<>();
        activeAnchorItems = new HashSet<>();
        anchorTextFactory = new AnchorTextRequestFactory(config, client, uiClient, () -> manager, activeAnchorItems);
        indexItemFactory = new BufferedIndexItemRequestFactory(config, client, uiClient, () -> manager, activeItems);
    }

    public boolean isEnabled() {
        // The answer comes from the current state: true while awaiting a response, and in the idle
        // state true only when requests are pending.
        return manager.isComplete();
    }

    public void queueRequests(AbstractSpiderUrl spiderUrl) {
        executor.execute(() -> {
            // Each command runs only when some enabled column uses it, so with no anchor-text
            // column that factory is skipped entirely.
            if (isRequestTypeEnabled("GetIndexItemInfo")) {
                List<MajesticRequest> requests = indexItemFactory.createRequests(spiderUrl);
                for (MajesticRequest request : requests) {
                    manager.addRequest(request);
                }
            }
            if (isRequestTypeEnabled("GetAnchorText")) {
                List<MajesticRequest> requests = anchorTextFactory.createRequests(spiderUrl);
                for (MajesticRequest request : requests) {
                    manager.addRequest(request);
                }
            }
        });
    }

    public void start() {
        executor.execute(() -> {
            // Counts are reset on start but not on resume, so a resumed crawl keeps its counts.
            manager.getContext().setEnabled(true);
            manager.getContext().resetCounts();
            startTimer();
        });
    }

    public void stop() {
        executor.execute(() -> {
            manager.pause();
            stopTimer();
        });
    }

    public void resume() {
        executor.execute(() -> {
            manager.getContext().setEnabled(true);
            manager.resume3();
            startTimer();
        });
    }

    public void dispatchCallback(AhrefsRequestObserver listener) {
        executor.execute(() -> manager.getContext().setProgressListener(listener));
    }

    public void flushPendingRequest() {
        executor.execute(() -> {
            // Sends a partial batch at once instead of waiting for 30 items or the next timer
            // tick.
            indexItemFactory.flushBuffer().ifPresent(request -> manager.addRequest(request));
        });
    }

    public void shutdown() {
        executor.execute(() -> {
            manager.getContext().setEnabled(false);
            manager.getContext().resetCounts();
            // Shutdown also drops buffered items, while reset keeps the buffer but stops the
            // timer.
            indexItemFactory.clearBuffer();
            activeItems.clear();
            activeAnchorItems.clear();
        });
    }

    public void reset() {
        executor.execute(() -> {
            manager.getContext().resetCounts();
            activeItems.clear();
            activeAnchorItems.clear();
            stopTimer();
        });
    }

    public void fetchSubscriptionInfo(String accessToken, Consumer<MajesticSubscriptionInfo> callback) {
        timerExecutor.execute(() -> {
            // This blocking call also stores the token in the client for all later commands.
            MajesticSubscriptionInfo response = client.getSubscriptionInfo(accessToken);
            executor.execute(() -> {
                callback.accept(response);
            });
        });
    }

    private boolean isRequestTypeEnabled(String commandName) {
        return config.getMajesticConfig().getEnabledColumns().stream().anyMatch(mi -> mi.getCommand().equals(commandName));
    }

    private void startTimer() {
        this.timer = new Timer(true);
        // The first flush comes after 10 s and then every 10 s; the timer thread is a daemon, so
        // it does not keep the JVM alive.
        this.timer.schedule(new ServiceTimerTask(this), TimeUnit.SECONDS.toMillis(10), TimeUnit.SECONDS.toMillis(10));
    }

    private void stopTimer() {
        this.timer.cancel();
    }

}
