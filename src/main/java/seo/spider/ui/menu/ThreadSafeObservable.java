package seo.spider.ui.menu;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;

import uk.co.mivotor.utils.ui.javafx.JavaFXExecutor;

/**
 * Passes on the invalidations of an observable that other threads change, on the JavaFX thread,
 * so bindings that depend on it are only ever updated there.
 */
class ThreadSafeObservable implements Observable {

    /**
     * Copy-on-write, so listeners can be added or removed from any thread while a notification
     * goes through the list.
     */
    private final List<InvalidationListener> listeners = new CopyOnWriteArrayList<>();

    ThreadSafeObservable(Observable source) {
        // Every invalidation of the source schedules one pass; listeners are given this wrapper,
        // not the source.
        source.addListener(observable -> JavaFXExecutor.INSTANCE.execute(
                () -> listeners.forEach(listener -> listener.invalidated(this))));
    }

    @Override
    public void addListener(InvalidationListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(InvalidationListener listener) {
        listeners.remove(listener);
    }
}
