/*
 * Loads SERP file lines into a shared synchronized list on one background thread and sends
 * progress to a ProgressReporter. A generation counter lets a newer readFile supersede an older
 * read, and cancel sets a flag. A running read checks both after each row and clears its lines
 * when either applies.
 */
package seo.spider.io;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import uk.co.mivotor.utils.threading.NamedThreadFactory;

/**
 * Reads SERP files on a single background thread and holds the lines read.
 */
public class SerpDataStore {
    private final ExecutorService executor;
    private final Supplier<Integer> limitSupplier;
    private List<SerpFileLine> results;
    private volatile boolean cancelled;
    private final AtomicInteger generation = new AtomicInteger();

    public SerpDataStore(Supplier<Integer> limitSupplier) {
        // One thread means readFile calls queue and run one after another; a queued call that a
        // later readFile has replaced is skipped.
        this.executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("SERPFileReader"));
        this.limitSupplier = limitSupplier;
        this.results = Collections.synchronizedList(new ArrayList<>());
        this.cancelled = false;
    }

    public void readFile(File file, ProgressReporter reporter) {
        results.clear();
        // Resetting the flag here means a cancel issued before this call does not affect the new
        // read.
        cancelled = false;
        // Example: readFile A takes id 1, and readFile B takes id 2 before A starts. A's task then
        // sees generation 2 and never reads.
        int id = generation.incrementAndGet();
        executor.execute(() -> {
            if (id == generation.get()) {
                // The row limit is taken when the task runs, not when readFile was called.
                readInBackground(file, reporter, limitSupplier.get(), id);
            }
        });
    }

    /**
     * Returns the live list that the background thread keeps filling and clearing.
     */
    public List<SerpFileLine> getResults() {
        return results;
    }

    public void cancel() {
        cancelled = true;
        results.clear();
    }

    private void readInBackground(File file, ProgressReporter reporter, int limit, int id) {
        results.clear();
        SerpFileReader reader = new SerpFileReader(file, limit);
        try {
            SerpFileLine line;
            boolean first = true;
            reporter.begin();
            while ((line = reader.nextRow()) != null) {
                results.add(line);
                if (first) {
                    reporter.report(reader.getLog());
                    first = false;
                }
                if (cancelled || id != generation.get()) {
                    reporter.report("User cancelled SERP file reading. All data read so far will be cleared.");
                    results.clear();
                    reader.closeReader();
                    break;
                }
            }
            reporter.report(reader.getLog());
            reporter.update(reader.getRowsRead(), reader.getUniqueCount());
        }
        catch (Exception e) {
            reporter.report(reader.getLog());
            reporter.update(reader.getRowsRead(), reader.getUniqueCount());
        }
    }
}
