/*
 * Shared context for the Majestic request states: a FIFO queue of pending requests, the two
 * executors, completed and total counters, enabled and finished flags, and the progress listener.
 * The current state is not stored here; states get new ones from createState or construct them,
 * and install them through setState, which hands them to the consumer given at construction. No
 * field is volatile and no method synchronizes.
 */
package uk.co.mivotor.seospider.api.majestic;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;
import java.util.function.Supplier;

import uk.co.mivotor.seospider.api.AhrefsRequestObserver;
import uk.co.mivotor.seospider.storage.Normalizer;

/**
 * Holds the data that the MajesticRequestState machine will need.
 */
public class RequestManager {
    private final Supplier<MajesticRequestState2> stateSupplier;
    private final Consumer<MajesticRequestState2> stateConsumer;
    private final ExecutorService serviceExecutor;
    private final ExecutorService responseExecutor;
    /**
     * A LinkedList used as a queue: poll returns null when it is empty, which
     * ResponseReceivedState checks before dispatching.
     */
    private final Queue<MajesticRequest> pendingRequests;
    private final Normalizer requestFactory;
    /**
     * Starts enabled; only setEnabled changes it.
     */
    private boolean enabled = true;
    /**
     * A one-way flag: finish sets it and nothing here clears it.
     */
    private boolean finished = false;
    private int completedCount = 0;
    private int totalCount = 0;
    private AhrefsRequestObserver progressListener;

    public RequestManager(Supplier<MajesticRequestState2> stateSupplier,
                          Consumer<MajesticRequestState2> stateConsumer,
                          ExecutorService serviceExecutor,
                          ExecutorService responseExecutor,
                          Normalizer requestFactory) {
        this.stateSupplier = stateSupplier;
        this.stateConsumer = stateConsumer;
        this.serviceExecutor = serviceExecutor;
        this.responseExecutor = responseExecutor;
        this.pendingRequests = new LinkedList<>();
        this.requestFactory = requestFactory;
    }

    public void setState(MajesticRequestState2 state) {
        // The consumer decides where the current state is kept; this class holds no reference to
        // it.
        stateConsumer.accept(state);
    }

    public Queue<MajesticRequest> getPendingRequests() {
        // Returns the live queue, not a copy; states poll from it directly.
        return pendingRequests;
    }

    public ExecutorService getResponseExecutor() {
        return responseExecutor;
    }

    public ExecutorService getServiceExecutor() {
        return serviceExecutor;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isFinished() {
        return finished;
    }

    public void finish() {
        this.finished = true;
    }

    public int getCompletedCount() {
        return completedCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void incrementCompletedCount() {
        completedCount++;
    }

    public void incrementTotalCount() {
        totalCount++;
    }

    public void resetCounts() {
        // Both counters go back to zero in one chained assignment.
        totalCount = completedCount = 0;
    }

    public AhrefsRequestObserver getProgressListener() {
        // Null until setProgressListener is called; ResponseReceivedState dereferences it, so it
        // must be set before any response is handled.
        return progressListener;
    }

    public void setProgressListener(AhrefsRequestObserver progressListener) {
        this.progressListener = progressListener;
    }

    public MajesticRequestState2 createState() {
        // Each call asks the supplier, so whether a new instance comes back depends on that
        // supplier.
        return stateSupplier.get();
    }

    public Normalizer getRequestFactory() {
        return requestFactory;
    }
}
