/*
 * Keeps an ascending array of the source indexes whose items pass the current predicate, and
 * answers get, size and index lookups from it. setPredicate copies the source into a FilterTask
 * and filters that copy on a daemon thread. finishTask then swaps the result in on the FX thread,
 * unless the task was cancelled or failed, and filters again if the source changed after the copy
 * was taken. Between searches, sourceChanged keeps the array sorted and in step with adds,
 * removes, permutations and updates, and fires the matching change events.
 */
package uk.co.mivotor.utils.ui.javafx.collections.transformation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javafx.application.Platform;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.transformation.TransformationList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;

/**
 * Filtered view of a source list, like the JavaFX FilteredList, except that a new predicate is
 * applied on a background thread, reporting progress, and can be cancelled. Until it finishes the
 * view keeps the previous predicate, which also decides for items added to the source meanwhile.
 * Must be changed on the FX thread only.
 */
public class FilteredList<T> extends TransformationList<T, T> {

    private static final Logger logger = LogManager.getLogger(FilteredList.class);
    private static final int PROGRESS_INTERVAL = 1000;

    /**
     * View index to source index, ascending.
     */
    private int[] filtered;
    /**
     * This is the live length of filtered. update can leave spare slots past it, so every scan is
     * bounded by size and not by filtered.length.
     */
    private int size;
    /**
     * The predicate the view shows; null lets every item through.
     */
    private Predicate<? super T> predicate;
    private FilterTask<T> task;
    private Runnable searchFinishedCallback = () -> {};
    /**
     * Counts source changes, so a search result computed over an older copy of the source is not
     * applied.
     */
    private int sourceChanges;

    public FilteredList(ObservableList<T> source) {
        super(source);
        // With no predicate and no task, every index is kept, so the view starts out as the whole
        // source.
        filtered = filter(source.toArray(), null, null, null);
        size = filtered.length;
    }

    /**
     * The callback runs on the FX thread once per search, when it finishes or is cancelled.
     */
    public void setSearchFinishedCallback(Runnable searchFinishedCallback) {
        this.searchFinishedCallback = searchFinishedCallback;
    }

    /**
     * A null predicate shows every item at once. Any other runs in the background, ending with the
     * search finished callback; a search still running is cancelled.
     */
    public void setPredicate(Predicate<? super T> newPredicate, RateLimitedMessageForwarder<Progress> progressForwarder) {
        // Cancelling first means finishTask drops the older search's result, even if that search
        // ends after this one starts.
        cancel();
        if (newPredicate == null) {
            replaceView(null, filter(getSource().toArray(), null, null, null));
        } else {
            // The array copy keeps the background thread off the live list. The recorded
            // sourceChanges lets finishTask detect edits made while the search ran.
            final FilterTask<T> newTask = new FilterTask<>(newPredicate, getSource().toArray(), sourceChanges,
                    progressForwarder, searchFinishedCallback);
            task = newTask;
            final Thread thread = new Thread(() -> runTask(newTask), "FilteredList");
            thread.setDaemon(true);
            thread.start();
        }
    }

    /**
     * Stops the running search, if any; the view keeps its current items.
     */
    public void cancel() {
        if (task != null) {
            // Because the flag is volatile, the filter loop sees it at its next item and returns
            // null. The task's finished callback still runs through finishTask.
            task.cancelled = true;
            task = null;
        }
    }

    @Override
    public T get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(index);
        }
        return getSource().get(filtered[index]);
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public int getSourceIndex(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(index);
        }
        return filtered[index];
    }

    @Override
    public int getViewIndex(int index) {
        // A binary search works here because filtered is ascending; a source index that is not in
        // the view gives -1.
        final int pos = Arrays.binarySearch(filtered, 0, size, index);
        return pos < 0 ? -1 : pos;
    }

    @Override
    protected void sourceChanged(ListChangeListener.Change<? extends T> c) {
        // Counted on every source change, so that a running task can tell its copy of the source
        // is out of date.
        sourceChanges++;
        beginChange();
        while (c.next()) {
            if (c.wasPermutated()) {
                permute(c);
            } else if (c.wasUpdated()) {
                update(c);
            } else {
                addRemove(c);
            }
        }
        endChange();
    }

    private void runTask(FilterTask<T> filterTask) {
        int[] result = null;
        try {
            result = filter(filterTask.items, filterTask.predicate, filterTask, filterTask.progressForwarder);
        } catch (RuntimeException e) {
            logger.error("Search failed", e);
        }
        final int[] matches = result;
        // The view and its change events are only touched on the FX thread.
        Platform.runLater(() -> finishTask(filterTask, matches));
    }

    private void finishTask(FilterTask<T> filterTask, int[] matches) {
        // A cancelled or failed task leaves the view as it was.
        if (!filterTask.cancelled && matches != null) {
            task = null;
            // Items added or removed during the search are filtered again here, on the FX thread.
            replaceView(filterTask.predicate, filterTask.sourceChanges == sourceChanges ? matches
                    : filter(getSource().toArray(), filterTask.predicate, null, null));
        }
        // This runs for every task that reaches finishTask, whether it was cancelled or not, so
        // each search ends with one callback.
        filterTask.finishedCallback.run();
    }

    /**
     * @return the indexes of the items that pass, or null when the task was cancelled
     */
    private static <T> int[] filter(Object[] items, Predicate<? super T> predicate, FilterTask<T> filterTask,
            RateLimitedMessageForwarder<Progress> progressForwarder) {
        // The array is sized for the case where every item passes, then trimmed by copyOf.
        final int[] matches = new int[items.length];
        int count = 0;
        for (int i = 0; i < items.length; i++) {
            if (filterTask != null && filterTask.cancelled) {
                return null;
            }
            // Progress is reported every 1000 items. With 2500 items it is reported at 0, 1000 and
            // 2000, and then flushed after the loop.
            if (progressForwarder != null && i % PROGRESS_INTERVAL == 0) {
                final int searched = i;
                progressForwarder.forward(() -> new Progress((float) searched / items.length,
                        "Searched " + searched + " of " + items.length));
            }
            @SuppressWarnings("unchecked")
            final T item = (T) items[i];
            if (predicate == null || predicate.test(item)) {
                matches[count++] = i;
            }
        }
        if (progressForwarder != null) {
            progressForwarder.flush();
        }
        return Arrays.copyOf(matches, count);
    }

    private boolean matches(T item) {
        return predicate == null || predicate.test(item);
    }

    /**
     * The swap is reported as one removal of every old item and one addition of every new one,
     * both at index 0 and inside a single change.
     */
    private void replaceView(Predicate<? super T> newPredicate, int[] newFiltered) {
        beginChange();
        final List<T> removed = new ArrayList<>(size);
        // The old items are collected before filtered is replaced, because they can only be found
        // through the old indexes.
        for (int i = 0; i < size; i++) {
            removed.add(getSource().get(filtered[i]));
        }
        predicate = newPredicate;
        filtered = newFiltered;
        size = newFiltered.length;
        if (!removed.isEmpty()) {
            nextRemove(0, removed);
        }
        if (size > 0) {
            nextAdd(0, size);
        }
        endChange();
    }

    /**
     * @return the first view index whose source index is at least the given one
     */
    private int findPosition(int sourceIndex) {
        final int pos = Arrays.binarySearch(filtered, 0, size, sourceIndex);
        // On a miss, binarySearch returns -(insertion point) - 1, so -pos - 1 gives the insertion
        // point back. With filtered {2, 5, 9}, index 6 returns -3, which gives position 2.
        return pos < 0 ? -pos - 1 : pos;
    }

    private void addRemove(ListChangeListener.Change<? extends T> c) {
        final int from = c.getFrom();
        final int removedEnd = from + c.getRemovedSize();
        final int shift = c.getAddedSize() - c.getRemovedSize();
        // View positions pos up to end cover the entries whose source index was in the removed
        // range, from up to removedEnd.
        final int pos = findPosition(from);
        final int end = findPosition(removedEnd);

        final List<T> removed = new ArrayList<>(end - pos);
        for (int i = pos; i < end; i++) {
            // The removed items are taken from the change, because the source no longer holds
            // them; filtered[i] - from indexes into getRemoved.
            removed.add(c.getRemoved().get(filtered[i] - from));
        }
        final int[] added = new int[c.getAddedSize()];
        int addedCount = 0;
        // New items are tested against the predicate the view currently shows, not against a
        // pending search's predicate.
        for (int i = from; i < c.getTo(); i++) {
            if (matches(getSource().get(i))) {
                added[addedCount++] = i;
            }
        }

        final int[] result = new int[size - (end - pos) + addedCount];
        System.arraycopy(filtered, 0, result, 0, pos);
        System.arraycopy(added, 0, result, pos, addedCount);
        for (int i = end; i < size; i++) {
            // Later entries move by the added size minus the removed size. Replacing 2 items with
            // 5 at from shifts every later source index by 3.
            result[pos + addedCount + i - end] = filtered[i] + shift;
        }
        filtered = result;
        size = result.length;

        if (!removed.isEmpty()) {
            nextRemove(pos, removed);
        }
        if (addedCount > 0) {
            nextAdd(pos, pos + addedCount);
        }
    }

    private void permute(ListChangeListener.Change<? extends T> c) {
        final int[] oldFiltered = Arrays.copyOf(filtered, size);
        for (int i = 0; i < size; i++) {
            // Only indexes inside the permuted range, from up to to, move.
            if (filtered[i] >= c.getFrom() && filtered[i] < c.getTo()) {
                filtered[i] = c.getPermutation(filtered[i]);
            }
        }
        // Sorting restores ascending order after the permutation.
        Arrays.sort(filtered, 0, size);
        final int[] perm = new int[size];
        for (int i = 0; i < size; i++) {
            // perm maps each old view position to its new one by finding where the permuted source
            // index now sits.
            perm[i] = findPosition(oldFiltered[i] >= c.getFrom() && oldFiltered[i] < c.getTo()
                    ? c.getPermutation(oldFiltered[i]) : oldFiltered[i]);
        }
        nextPermutation(0, size, perm);
    }

    private void update(ListChangeListener.Change<? extends T> c) {
        for (int i = c.getFrom(); i < c.getTo(); i++) {
            final int pos = findPosition(i);
            // pos points at i when i is shown; otherwise it is where i would be inserted.
            final boolean shown = pos < size && filtered[pos] == i;
            final boolean passes = matches(getSource().get(i));
            if (shown && passes) {
                nextUpdate(pos);
            } else if (shown) {
                final T item = getSource().get(i);
                // This closes the gap left by the removed entry; only size shrinks, not
                // filtered.length.
                System.arraycopy(filtered, pos + 1, filtered, pos, size - pos - 1);
                size--;
                nextRemove(pos, item);
            } else if (passes) {
                if (size == filtered.length) {
                    // Growing to size * 2 + 1 means a zero-length array can still grow.
                    filtered = Arrays.copyOf(filtered, size * 2 + 1);
                }
                System.arraycopy(filtered, pos, filtered, pos + 1, size - pos);
                filtered[pos] = i;
                size++;
                nextAdd(pos, pos + 1);
            }
        }
    }

    private static final class FilterTask<T> {
        private final Predicate<? super T> predicate;
        private final Object[] items;
        /**
         * The source change count at the moment the items were copied.
         */
        private final int sourceChanges;
        private final RateLimitedMessageForwarder<Progress> progressForwarder;
        private final Runnable finishedCallback;
        /**
         * This flag is written on the FX thread and read by the filter thread, hence volatile.
         */
        private volatile boolean cancelled;

        private FilterTask(Predicate<? super T> predicate, Object[] items, int sourceChanges,
                RateLimitedMessageForwarder<Progress> progressForwarder, Runnable finishedCallback) {
            this.predicate = predicate;
            this.items = items;
            this.sourceChanges = sourceChanges;
            this.progressForwarder = progressForwarder;
            this.finishedCallback = finishedCallback;
        }
    }
}
