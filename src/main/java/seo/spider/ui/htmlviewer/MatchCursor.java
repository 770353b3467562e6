/*
 * Steps through an ordered list of [start, end) match offsets, moving forward or backward and
 * wrapping around at either end. The index starts at -1, so the first next() returns the first
 * match and the first previous() returns the last.
 */
package seo.spider.ui.htmlviewer;

import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

import javafx.util.Pair;

class MatchCursor {
    private int currentIndex = -1;
    private List<Pair<Integer, Integer>> matches = new LinkedList<>();

    /**
     * True whenever any match exists, because movement wraps around instead of running out.
     */
    public boolean hasNext() {
        return !matches.isEmpty();
    }

    public Pair<Integer, Integer> next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        currentIndex = nextIndex();
        return matches.get(currentIndex);
    }

    public boolean hasPrevious() {
        return !matches.isEmpty();
    }

    public Pair<Integer, Integer> previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        currentIndex = previousIndex();
        return matches.get(currentIndex);
    }

    public void add(final Pair<Integer, Integer> match) {
        matches.add(match);
    }

    public int size() {
        return matches.size();
    }

    public int currentPosition() {
        // One-based for display, and 0 before any move; with 3 matches, a first previous() sets
        // index 2, giving position 3.
        return currentIndex + 1;
    }

    private int nextIndex() {
        int newCurrentIndex = currentIndex + 1;
        if (newCurrentIndex >= matches.size()) {
            newCurrentIndex = 0;
        }
        return newCurrentIndex;
    }

    private int previousIndex() {
        int newCurrentIndex = currentIndex - 1;
        if (newCurrentIndex < 0) {
            newCurrentIndex = matches.size() - 1;
        }
        return newCurrentIndex;
    }
}
