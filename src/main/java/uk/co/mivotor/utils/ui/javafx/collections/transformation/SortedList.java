package uk.co.mivotor.utils.ui.javafx.collections.transformation;

import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.CancellationException;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ObjectPropertyBase;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.transformation.TransformationList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Sorted view of a source list, like the JavaFX SortedList, except that a new comparator is
 * applied on a background thread and can be cancelled. Until the sort finishes the view keeps the
 * previous order, which also places items added to the source meanwhile. A null comparator keeps
 * the source order. Must be changed on the FX thread only.
 */
public class SortedList<T> extends TransformationList<T, T> {

    private static final Logger logger = LogManager.getLogger(SortedList.class);

    /**
     * View index to source index, and the items in view order.
     */
    private int[] sorted;
    private Object[] elements;
    /**
     * Length of sorted and elements, and the source's size once each change has been handled.
     */
    private int size;
    /**
     * The comparator the view is sorted by, which lags behind the comparator property while a sort
     * runs.
     */
    private Comparator<? super T> activeComparator;
    /**
     * The newest sort started, or null once it has been applied or cancelled.
     */
    private SortTask<T> task;
    /**
     * Each sort takes the callback when it starts, so a new callback only affects later comparator
     * changes.
     */
    private Runnable sortCancelCallback = () -> {};
    /**
     * Counts source changes, so a sort computed over an older copy of the source is not applied.
     */
    private int sourceChanges;

    private final ObjectProperty<Comparator<? super T>> comparator = new ObjectPropertyBase<Comparator<? super T>>() {
        @Override
        protected void invalidated() {
            // Binding to the comparator the view is already sorted by asks for no sort.
            if (get() != activeComparator || task != null) {
                startSort(get());
            }
        }

        @Override
        public Object getBean() {
            return SortedList.this;
        }

        @Override
        public String getName() {
            return "comparator";
        }
    };

    public SortedList(ObservableList<T> source, ObservableValue<? extends Comparator<? super T>> comparatorValue) {
        super(source);
        // The first sort runs on the caller's thread, so the view is complete when the constructor
        // returns.
        activeComparator = comparatorValue.getValue();
        final Object[] items = source.toArray();
        sorted = sort(items, activeComparator, null);
        size = sorted.length;
        elements = new Object[size];
        for (int i = 0; i < size; i++) {
            elements[i] = items[sorted[i]];
        }
        // Bound last, after activeComparator is set, so the invalidation from bind finds the same
        // comparator and no task, and starts no second sort.
        comparator.bind(comparatorValue);
    }

    public ObjectProperty<Comparator<? super T>> comparatorProperty() {
        return comparator;
    }

    /**
     * The callback runs on the FX thread once for every comparator change: when its sort has been
     * applied, was cancelled or was replaced by a newer one.
     */
    public void setSortCancelCallback(Runnable sortCancelCallback) {
        this.sortCancelCallback = sortCancelCallback;
    }

    /**
     * Stops the running sort, if any; the view keeps its current order.
     */
    public void cancel() {
        if (task != null) {
            // The sort thread sees the volatile flag at its next comparison and stops, and its
            // finishTask still runs the callback.
            task.cancelled = true;
            task = null;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(index);
        }
        return (T) elements[index];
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
        return sorted[index];
    }

    @Override
    public int getViewIndex(int index) {
        // Takes time linear in the view size. A source index not in the view gives -1.
        for (int i = 0; i < size; i++) {
            if (sorted[i] == index) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void sourceChanged(ListChangeListener.Change<? extends T> c) {
        // Counted first, so a background sort taken from an earlier copy of the source is seen to
        // be stale.
        sourceChanges++;
        beginChange();
        while (c.next()) {
            if (c.wasPermutated()) {
                permute(c);
            } else if (c.wasUpdated()) {
                if (activeComparator != null) {
                    // Re-sorts the view order, not the source: order holds view indexes, and the
                    // stable sort keeps items that still compare equal in their current order.
                    // Example: order [2, 0, 1] puts old view item 2 first.
                    final int[] order = sort(Arrays.copyOf(elements, size), activeComparator, null);
                    final int[] newSorted = new int[size];
                    for (int i = 0; i < size; i++) {
                        newSorted[i] = sorted[order[i]];
                    }
                    // Nested inside this change, so the reorder is reported together with the
                    // updates.
                    applyOrder(activeComparator, newSorted);
                }
                // Updates are reported at the positions the items have after the reorder.
                for (int i = 0; i < size; i++) {
                    if (sorted[i] >= c.getFrom() && sorted[i] < c.getTo()) {
                        nextUpdate(i);
                    }
                }
            } else {
                addRemove(c);
            }
        }
        endChange();
    }

    private void startSort(Comparator<? super T> newComparator) {
        cancel();
        // The source is copied here on the FX thread, so the sort thread never reads the live
        // list.
        final SortTask<T> newTask = new SortTask<>(newComparator, getSource().toArray(), sourceChanges, sortCancelCallback);
        task = newTask;
        final Thread thread = new Thread(() -> runTask(newTask), "SortedList");
        // A daemon thread, so an unfinished sort does not keep the JVM running.
        thread.setDaemon(true);
        thread.start();
    }

    private void runTask(SortTask<T> sortTask) {
        int[] result = null;
        try {
            result = sort(sortTask.items, sortTask.comparator, sortTask);
        } catch (CancellationException e) {
            logger.debug("Sort cancelled");
        } catch (RuntimeException e) {
            logger.error("Sort failed", e);
        }
        final int[] order = result;
        // Posted on every outcome, including cancel and failure, so the callback runs once per
        // sort.
        Platform.runLater(() -> finishTask(sortTask, order));
    }

    private void finishTask(SortTask<T> sortTask, int[] order) {
        // A cancelled or failed sort leaves the view in its previous order.
        if (!sortTask.cancelled && order != null) {
            task = null;
            // Items added or removed during the sort are sorted again here, on the FX thread.
            applyOrder(sortTask.comparator, sortTask.sourceChanges == sourceChanges ? order
                    : sort(getSource().toArray(), sortTask.comparator, null));
        }
        sortTask.finishedCallback.run();
    }

    /**
     * A stable sort of the item indexes.
     *
     * @throws CancellationException when the task is cancelled part way
     */
    private static <T> int[] sort(Object[] items, Comparator<? super T> comparator, SortTask<T> sortTask) {
        // Boxed, so Arrays.sort takes the comparator and uses its stable object sort, which an
        // int[] cannot.
        final Integer[] order = new Integer[items.length];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        // With no comparator the result is the identity order, for example [0, 1, 2].
        if (comparator != null) {
            Arrays.sort(order, (a, b) -> {
                // Checked on every comparison, so a cancel stops a long sort quickly.
                if (sortTask != null && sortTask.cancelled) {
                    throw new CancellationException();
                }
                @SuppressWarnings("unchecked")
                final int result = comparator.compare((T) items[a], (T) items[b]);
                return result;
            });
        }
        return Arrays.stream(order).mapToInt(Integer::intValue).toArray();
    }

    private void applyOrder(Comparator<? super T> newComparator, int[] newSorted) {
        // The inverse of newSorted, from source index to new view index. newSorted must have size
        // entries.
        final int[] newViewIndex = new int[newSorted.length];
        for (int i = 0; i < newSorted.length; i++) {
            newViewIndex[newSorted[i]] = i;
        }
        final int[] perm = new int[size];
        final Object[] newElements = new Object[size];
        for (int i = 0; i < size; i++) {
            // perm maps each old view position to its new one, as nextPermutation expects.
            // Example: sorted [0, 1, 2] and newSorted [2, 0, 1] give perm [1, 2, 0].
            perm[i] = newViewIndex[sorted[i]];
            newElements[perm[i]] = elements[i];
        }
        activeComparator = newComparator;
        sorted = newSorted;
        elements = newElements;
        beginChange();
        nextPermutation(0, size, perm);
        endChange();
    }

    private void permute(ListChangeListener.Change<? extends T> c) {
        for (int i = 0; i < size; i++) {
            // Only source indexes inside the permuted range move. With a comparator the view order
            // stays and only the mapping changes.
            if (sorted[i] >= c.getFrom() && sorted[i] < c.getTo()) {
                sorted[i] = c.getPermutation(sorted[i]);
            }
        }
        // Without a comparator the view follows the source order, so it moves with the source.
        if (activeComparator == null) {
            final int[] perm = new int[size];
            final Object[] newElements = new Object[size];
            for (int i = 0; i < size; i++) {
                // The item at view i goes to its new source index, and the mapping becomes the
                // identity again.
                perm[i] = sorted[i];
                newElements[perm[i]] = elements[i];
                sorted[i] = i;
            }
            elements = newElements;
            nextPermutation(0, size, perm);
        }
    }

    private void addRemove(ListChangeListener.Change<? extends T> c) {
        final int from = c.getFrom();
        final int removedEnd = from + c.getRemovedSize();
        final int shift = c.getAddedSize() - c.getRemovedSize();

        final int[] kept = new int[size];
        final Object[] keptElements = new Object[size];
        int keptCount = 0;
        for (int i = 0; i < size; i++) {
            final int sourceIndex = sorted[i];
            if (sourceIndex >= from && sourceIndex < removedEnd) {
                @SuppressWarnings("unchecked")
                final T removed = (T) elements[i];
                // keptCount is the item's position once earlier removals are taken out, which is
                // where the change reports it.
                nextRemove(keptCount, removed);
            } else {
                // Source indexes past the removed range move by the size difference. Example: 2
                // removed and 3 added at 4 turn 7 into 8.
                kept[keptCount] = sourceIndex >= removedEnd ? sourceIndex + shift : sourceIndex;
                keptElements[keptCount++] = elements[i];
            }
        }

        final Object[] addedElements = c.getAddedSubList().toArray();
        // New items are sorted among themselves first, and keep their source order when the
        // comparator is null.
        final int[] added = sort(addedElements, activeComparator, null);

        // Merges the sorted new items into the kept ones; a new item goes after kept items that
        // compare equal to it.
        final int total = keptCount + added.length;
        sorted = new int[total];
        elements = new Object[total];
        int k = 0;
        int a = 0;
        for (int m = 0; m < total; m++) {
            if (a < added.length && (k == keptCount
                    || isBefore(from + added[a], addedElements[added[a]], kept[k], keptElements[k]))) {
                sorted[m] = from + added[a];
                elements[m] = addedElements[added[a++]];
                // Reported at m, its final position, since the merge fills the view from the
                // start.
                nextAdd(m, m + 1);
            } else {
                sorted[m] = kept[k];
                elements[m] = keptElements[k++];
            }
        }
        size = total;
    }

    @SuppressWarnings("unchecked")
    private boolean isBefore(int sourceIndex, Object item, int otherSourceIndex, Object otherItem) {
        if (activeComparator == null) {
            return sourceIndex < otherSourceIndex;
        }
        return activeComparator.compare((T) item, (T) otherItem) < 0;
    }

    private static final class SortTask<T> {
        private final Comparator<? super T> comparator;
        private final Object[] items;
        private final int sourceChanges;
        private final Runnable finishedCallback;
        /**
         * Volatile because it is set on the FX thread and read by the comparator on the sort
         * thread.
         */
        private volatile boolean cancelled;

        private SortTask(Comparator<? super T> comparator, Object[] items, int sourceChanges, Runnable finishedCallback) {
            this.comparator = comparator;
            this.items = items;
            this.sourceChanges = sourceChanges;
            this.finishedCallback = finishedCallback;
        }
    }
}
