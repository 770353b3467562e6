/*
 * Splits one group's column headers into batches of at most ten, keeping the input order. The
 * batches are computed eagerly in the constructor, and hasNext and nextBatch then walk the
 * precomputed list. Each batch is made to carry its group's sort metric. When that metric is
 * absent, a header of its type, given the first header's dimension, is inserted at the front.
 */
package seo.spider.googleanalytics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import seo.spider.googleanalytics.columns.GAGroupLabels;

/**
 * Creates batches of at most 10 <code>GAColumnHeader</code>s. A batch that does not
 * yet contain the header for the group of its first item gets that header added at the front.
 */
class GAColumnHeaderBatchIterator implements Iterator {
   
    private final List<List<GAColumnHeader>> batches;
    private final Iterator<List<GAColumnHeader>> batchIterator;
    
    GAColumnHeaderBatchIterator(List<GAColumnHeader> headers) {
        batches = splitIntoBatches(headers);
        batchIterator = batches.iterator();
    }
    
    @Override
    public boolean hasNext() {
        return batchIterator.hasNext();
    }

    public List<GAColumnHeader> nextBatch() {
        return batchIterator.next();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("remove");
    }
    
    public int getBatchCount() {
        return batches.size();
    }

    private List<List<GAColumnHeader>> splitIntoBatches(List<GAColumnHeader> headers) {
        List<List<GAColumnHeader>> result = new ArrayList<>();
        List<GAColumnHeader> batch = newBatch();
        for (GAColumnHeader header : headers) {
            batch.add(header);
            // At nine headers there is still room for one more, so the sort metric header is
            // inserted now if it is absent, and the batch reaches ten and is closed below. If the
            // metric is already present, the batch stays at nine and the next header fills it.
            if (batch.size() == 9) {
                prependDimension(batch);
            }
            if (batch.size() == 10) {
                result.add(batch);
                batch = newBatch();
            }
        }
        // The trailing partial batch also gets the sort metric. Example: 20 headers without it
        // split as 9+1, 9+1 and 2+1, giving three batches of 10, 10 and 3. An empty input gives no
        // batches.
        if (!batch.isEmpty()) {
            prependDimension(batch);
            result.add(batch);
        }
        return result;
    }

    private List<GAColumnHeader> newBatch() {
        return new ArrayList<>(10);
    }

    private void prependDimension(List<GAColumnHeader> batch) {
        GAColumnHeader additionalDimension = createMissingHeader(batch);
        if (additionalDimension != null) {
            batch.add(0, additionalDimension);    
        }
    }

    /**
     * Returns null when any header in the batch already has the sort metric type, so no duplicate
     * is added.
     */
    private GAColumnHeader createMissingHeader(List<GAColumnHeader> batch) {
        GAColumnHeader first = batch.get(0);
        GAColumnHeaderType missingColumnType = GAGroupLabels.sortMetricFor(first.getGroup());
        GAColumnHeader missingHeader = GAColumnHeader.create(missingColumnType);
        missingHeader.setDimension(first.getDimension());
        
        for (GAColumnHeader header : batch) {
            if (header.getColumnHdrType().equals(missingColumnType)) {
                missingHeader = null;
                break;
            }
        }
        return missingHeader;
    }

    @Override
    public Object next() {
        return nextBatch();
    }
}
