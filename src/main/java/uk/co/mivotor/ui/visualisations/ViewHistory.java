/*
 * Keeps a back/forward history of VisSession entries, like a browser, with a cursor at the current
 * entry. addView drops every entry ahead of the cursor, resetting its surface first, and then
 * appends a session whose surface comes from VisualisationFactory. next and previous move the
 * cursor and return null once it reaches either end. After each change the three boolean
 * properties are recomputed so UI controls can bind to them.
 */
package uk.co.mivotor.ui.visualisations;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

public class ViewHistory implements Iterable<VisSession>  {

    private List<VisSession> history = new ArrayList<>();
    /**
     * -1 means there is no current entry, so current() must only be called when the history has
     * entries.
     */
    private int position = -1;
    private BooleanProperty atStart = new SimpleBooleanProperty(true);
    private BooleanProperty atEnd = new SimpleBooleanProperty(true);
    private BooleanProperty empty = new SimpleBooleanProperty(true);

    public Visualisation addView(final VisConfiguration config, final String url, final Object parent) {
        // Example: with 4 entries and position 1, entries 2 and 3 are reset and removed, the new
        // session goes in at index 2, and position becomes 2.
        if (position < (history.size() - 1)) {
            history.subList(position + 1, history.size()).forEach(view -> view.getSurface().reset());
            // Clearing the subList view removes those entries from the backing list itself.
            history.subList(position + 1, history.size()).clear();
        }
        history.add(new VisSession(config, url, VisualisationFactory.create(parent)));
        position += 1;
        updateProperties();
        return history.get(position).getSurface();
    }

    public void clear() {
        history.forEach(view -> view.getSurface().reset());
        history.clear();
        position = -1;
        updateProperties();
    }

    public boolean isEmpty() {
        return history.isEmpty();
    }

    public VisSession next() {
        VisSession view = null;
        if (position < (history.size() - 1)) {
            // The pre-increment moves the cursor before the read, so the returned session is the
            // new current one.
            view = history.get(++position);
        }
        updateProperties();
        return view;
    }

    public VisSession previous() {
        VisSession view = null;
        if (position > 0) {
            view = history.get(--position);
        }
        updateProperties();
        return view;
    }

    public VisSession current() {
        return history.get(position);
    }

    public BooleanProperty atStartProperty() {
        return atStart;
    }

    public BooleanProperty atEndProperty() {
        return atEnd;
    }

    public BooleanProperty emptyProperty() {
        return empty;
    }

    @Override
    public Iterator<VisSession> iterator() {
        return history.iterator();
    }

    private void updateProperties() {
        // An empty history counts as being at both the start and the end, so navigation stays
        // disabled.
        atStart.set(history.isEmpty() || position == 0);
        atEnd.set(history.isEmpty() || position == history.size() - 1);
        empty.set(history.isEmpty());
    }
}
