/*
 * Chains the per-group batches of GAColumnHeaderBatchIterator into one sequence over all request
 * groups, in the order the MultiMap's entries iterate. The constructor prepares the first group's
 * batches, and each later group is split only when the current one runs out. A separate pass over
 * all groups counts the total up front.
 */
package seo.spider.googleanalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import seo.spider.util.MultiMap;

/**
 * Creates batches of <code>GAColumnHeader</code>, grouped by their <code>RequestGroup</code>
 * @see MultiMap
 */
public class GARequestBatchIterator implements Iterator {
   
	private Iterator<Map.Entry<RequestGroup, Set<GAColumnHeader>>> groupIterator;
	private GAColumnHeaderBatchIterator currentBatch;
	private final MultiMap<RequestGroup, GAColumnHeader> groupedHeaders;
	private int batchIndex = 0;	
	private int totalBatches;
	
	public GARequestBatchIterator(MultiMap<RequestGroup, GAColumnHeader> groupedHeaders) {
		this.groupedHeaders = groupedHeaders;
		groupIterator = this.groupedHeaders.entries().iterator();
		List<GAColumnHeader> next = Collections.emptyList();
		if (groupIterator.hasNext()) {
			next = new ArrayList<GAColumnHeader>(groupIterator.next().getValue());
		}
		currentBatch = new GAColumnHeaderBatchIterator(next);
		// Splits every group a second time just to count, so the total is known before any batch
		// is taken.
		totalBatches = countBatches();
		
	}
	
	@Override
	public boolean hasNext() {
		// True while the current group has batches left or another group follows; with an empty
		// map both are false from the start.
		return currentBatch.hasNext() || groupIterator.hasNext();
	}

	public List<GAColumnHeader> nextBatch() {
		// Incremented before the batch is taken, so it reads 1 after the first call and equals
		// getTotalBatches after the last.
		batchIndex++;
		if (!currentBatch.hasNext()) {
			List<GAColumnHeader> next = new ArrayList<GAColumnHeader>(groupIterator.next().getValue());
			currentBatch = new GAColumnHeaderBatchIterator(next);
		}
		return currentBatch.nextBatch();
		
	}
	@Override
	public void remove() {
		throw new UnsupportedOperationException("remove");
	}
	
	public int getTotalBatches() {
		return totalBatches;
	}

	public int getBatchIndex() {
		return batchIndex;
	}

	private int countBatches() {
		int result = 0;
		Iterator<Map.Entry<RequestGroup, Set<GAColumnHeader>>> iterator = groupedHeaders.entries().iterator();
		while (iterator.hasNext()) {
			List<GAColumnHeader> next = new ArrayList<GAColumnHeader>(iterator.next().getValue());
			GAColumnHeaderBatchIterator headerBatchIterator = new GAColumnHeaderBatchIterator(next);
			result += headerBatchIterator.getBatchCount();			
		}
		return result;
		
	}

	@Override
	public Object next() {
		return nextBatch();
	}
}
