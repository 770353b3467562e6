/*
 * Supplies one value on demand, letting a lambda drive ResultTask.
 */
package seo.spider.io;

@FunctionalInterface
public interface ValueSupplier<T> {
	T get();
}
