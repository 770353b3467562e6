/*
 * A TableView whose displayed items are fixed to a pipeline. A backing list feeds a FilteredList,
 * which feeds a SortedList whose comparator comes from the table's comparator property. Callers
 * change rows through getBackingItems, and search sets the filter. search and sort each show a
 * cancellable progress dialog wired to the filtered or sorted list. The ready flag is false during
 * a mouse press, a running search or a running sort, and isReady exposes it.
 */
package seo.spider.ui.table;

import java.util.function.Predicate;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseEvent;
import javafx.util.Callback;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.time.StopWatch;

import uk.co.mivotor.utils.ui.javafx.collections.transformation.FilteredList;
import uk.co.mivotor.utils.ui.javafx.collections.transformation.SortedList;
import uk.co.mivotor.utils.ui.javafx.dialogs.progress.ProgressDialog;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;

public class SortedTableView<T> extends TableView<T> {

    static final Logger LOG = LogManager.getLogger(SortedTableView.class);

    /**
     * Rows are changed only through getBackingItems; setItems must not be called, because the
     * listener below asserts false on any change of the items property.
     */
    private final ObservableList<T> items;
    private final FilteredList<T> filteredItems;
    final SortedList<T> sortedItems;
    private StopWatch stopWatch = new StopWatch();
    private boolean ready = true;
    /**
     * While true, sort() returns at once; the constructor sets it around installing the sort
     * policy.
     */
    boolean itemsUpdating;
    /**
     * Counts sort calls still in progress; only the first one opens a dialog, and the dialog
     * closes when the count falls back to zero.
     */
    int sortDepth = 0;

    private final Callback<TableView<T>, Boolean> sortPolicy = new SortEnabledCallback<T>(this);

    public SortedTableView() {
        super();

        items = FXCollections.observableArrayList();
        filteredItems = new FilteredList<>(items);
        sortedItems = new SortedList<>(filteredItems, comparatorProperty());
        setItems(sortedItems);

        // The table reports not ready while a mouse button is held down on it.
        addEventFilter(MouseEvent.MOUSE_PRESSED, e -> ready = false);
        addEventFilter(MouseEvent.MOUSE_RELEASED, e -> ready = true);

        itemsProperty().addListener((ChangeListener<ObservableList<T>>) (value, oldList, newList) -> {
            // This only has an effect when assertions are enabled.
            assert false : "can't call setItems";
        });

        // Guards against any sort() triggered while the policy is installed.
        itemsUpdating = true;
        setSortPolicy(sortPolicy);
        itemsUpdating = false;
    }

    public void search(Predicate<? super T> predicate) {
        RateLimitedMessageForwarder<Progress> updateMessageForwarder = null;
        // A null predicate clears the filter with no dialog, and the progress forwarder stays
        // null.
        if (predicate != null) {
            stopWatch.start();
            ready = false;
            ProgressDialog progressDialog = new ProgressDialog(getScene().getWindow(), "Searching", ProgressDialog.DialogBehaviour.CANCELLABLE);
            progressDialog.setCancellable(() -> filteredItems.cancel());
            filteredItems.setSearchFinishedCallback(() -> {
                progressDialog.close();
                ready = true;
                LOG.info("Time for search: " + stopWatch.getResult());
            });
            progressDialog.show(new Progress("Please wait"));
            // Progress updates are sent at most once every 500 ms and are applied on the JavaFX
            // thread.
            updateMessageForwarder = new RateLimitedMessageForwarder<>(progress -> Platform.runLater(() -> progressDialog.updateProgress(progress)), 500L);
        }
        filteredItems.setPredicate(predicate, updateMessageForwarder);
    }

    public ObservableList<T> getBackingItems() {
        return items;
    }

    public boolean isReady() {
        return ready;
    }

    @Override
    public void sort() {
        if (itemsUpdating) {
            return;
        }

        LOG.info(getSortOrder().stream()
                .map(c -> c.getText() + " " + c.getSortType())
                .collect(Collectors.joining(", ", "Sort on ", "")));
        // A sort started while another is running shares the first one's dialog and only raises
        // the count.
        if (++sortDepth == 1) {
            stopWatch.start();
            ready = false;
            ProgressDialog progressDialog = new ProgressDialog(getScene().getWindow(), "Sorting Column", ProgressDialog.DialogBehaviour.CANCELLABLE);
            progressDialog.setCancellable(() -> sortedItems.cancel());
            sortedItems.setSortCancelCallback(() -> {
                // Each cancel or finish callback lowers the count; only the call that brings it to
                // zero closes the dialog and logs the time.
                if (--sortDepth == 0) {
                    progressDialog.close();
                    ready = true;
                    LOG.info("Time for sort: " + stopWatch.getResult());
                }
            });
            progressDialog.show(new Progress("Please wait"));
        }
        // super.sort applies the sort policy, which is SortEnabledCallback, before sorting.
        super.sort();
    }
}
