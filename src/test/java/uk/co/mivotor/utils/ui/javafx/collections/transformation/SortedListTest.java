package uk.co.mivotor.utils.ui.javafx.collections.transformation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;

import org.junit.jupiter.api.Test;

/**
 * The URL tables show a sorted view of a filtered view of their rows, while the crawl adds and
 * removes rows: the views must stay in order and report each change so a table can follow it.
 */
class SortedListTest {

    @Test
    void sortedFilteredViewFollowsRowChanges() {
        ObservableList<String> rows = FXCollections.observableArrayList("b", "d");
        FilteredList<String> filtered = new FilteredList<>(rows);
        SortedList<String> descending = new SortedList<>(filtered, new SimpleObjectProperty<>(Comparator.reverseOrder()));
        // A null comparator leaves the filtered order as it is.
        SortedList<String> unsorted = new SortedList<>(filtered, new SimpleObjectProperty<>(null));
        List<String> shownDescending = replay(descending);
        List<String> shownUnsorted = replay(unsorted);

        // The source gets an insert in the middle, a removal, a replacement and then a sort, so
        // both views see add, remove, replace and permutation events.
        rows.addAll(1, List.of("a", "e", "c"));
        rows.remove("d");
        rows.set(0, "f");
        FXCollections.sort(rows);

        // The rows go b,d → b,a,e,c,d → b,a,e,c → f,a,e,c → a,c,e,f.
        assertEquals(List.of("f", "e", "c", "a"), descending);
        assertEquals(descending, shownDescending);
        // Without a comparator the view keeps the rows' own order, through the sort too.
        assertEquals(List.of("a", "c", "e", "f"), unsorted);
        assertEquals(unsorted, shownUnsorted);
    }

    /**
     * @return a copy of the list that is kept up to date from its change events alone
     */
    private static List<String> replay(ObservableList<String> list) {
        List<String> copy = new ArrayList<>(list);
        list.addListener((ListChangeListener<String>) c -> {
            while (c.next()) {
                if (c.wasPermutated()) {
                    List<String> before = new ArrayList<>(copy);
                    for (int i = c.getFrom(); i < c.getTo(); i++) {
                        // Element i moved to getPermutation(i). Reading from the snapshot keeps
                        // moved entries from overwriting ones not yet read.
                        copy.set(c.getPermutation(i), before.get(i));
                    }
                } else {
                    // A replacement arrives as a removal and an addition at the same index; a
                    // plain add or remove has one side empty.
                    copy.subList(c.getFrom(), c.getFrom() + c.getRemovedSize()).clear();
                    copy.addAll(c.getFrom(), c.getAddedSubList());
                }
            }
        });
        return copy;
    }
}
