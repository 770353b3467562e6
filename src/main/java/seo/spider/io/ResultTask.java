/*
 * Adapts a ValueSupplier to RetryingFetcher: each fetch stores the supplier's value, and getResult
 * then returns it.
 */
package seo.spider.io;

import seo.spider.net.RetryingFetcher;

public class ResultTask<T> extends RetryingFetcher {
	private final ValueSupplier<T> supplier;
	private T result;
	
	public ResultTask(ValueSupplier<T> supplier) {
		this.supplier = supplier;
	}

	@Override
	protected void fetch() {
		result = supplier.get();	
	}

	public T getResult() {
		return result;
	}
}
