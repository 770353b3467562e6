/*
 * Restores controls or state from a configuration value of type T.
 */
package uk.co.mivotor.ui.visualisations;

public interface Resettable<T> {
    void reset(T config);
}
