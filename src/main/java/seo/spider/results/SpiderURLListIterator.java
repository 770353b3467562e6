/*
 * Iterates a SpiderURLList by index from zero. hasNext reads the list's size on every call, so
 * elements appended during iteration are still reached.
 */
package seo.spider.results;

import java.util.Iterator;
import java.util.NoSuchElementException;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

final class SpiderURLListIterator implements Iterator<AbstractSpiderUrl> {
	final SpiderURLList list;
	private int i;

	SpiderURLListIterator(SpiderURLList urls) {
		this.list = urls;
		this.i = 0;
	}

	@Override
	public boolean hasNext() {
		return i < list.size();
	}

	public AbstractSpiderUrl nextUrl() {
		if (!hasNext()) {
			throw new NoSuchElementException("No element at index: " + i
					+ ", size: " + list.size());
		}
		// The index moves only after the bounds check passes, so a failed call leaves it
		// unchanged.
		return list.get(i++);
	}

	@Override
	public AbstractSpiderUrl next() {
		return nextUrl();
	}
}
