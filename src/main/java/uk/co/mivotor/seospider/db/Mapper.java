package uk.co.mivotor.seospider.db;

/**
 * Transforms a value of one type into a value of another.
 */
@FunctionalInterface
public interface Mapper<T, R> {
    R apply(T t);
}
