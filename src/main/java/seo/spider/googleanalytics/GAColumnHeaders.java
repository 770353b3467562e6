package seo.spider.googleanalytics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.googleanalytics.columns.GAColumnHeaderCatalog;
import seo.spider.googleanalytics.columns.GAGroupLabels;
import seo.spider.util.MultiMap;

/**
 * A container of column headers (essentially the equivalent of the table's column keys).
 */
public class GAColumnHeaders implements Serializable {

    private static final Logger logger = LogManager.getLogger(GAColumnHeaders.class.getName());

    private static final long serialVersionUID = 1L;
    /**
     * Column headers keyed by the request group they belong to.
     */
    private MultiMap<RequestGroup, GAColumnHeader> mRequestGroupMap = MultiMap.treeBased();

    /**
     * Next table index to assign; equals the number of column headers added.
     */
    private int mIdx = 0;

    public GAColumnHeaders() {
    }

    /**
     * Copy constructor. Performs a defensive copy.
     */
    public GAColumnHeaders(GAColumnHeaders srcCArr) {
        for (GAColumnHeader h : srcCArr.getHeaders()) {
            add(new GAColumnHeader(h));
        }
    }

    /**
     * Rebuild the "Request Group"-to-"column headers" mapping from the current column headers.
     */
    public void regroup() {
        // Rebuilding from getHeaders keeps each header's existing table index and only recomputes
        // its group key, for example after a header's dimension has changed.
        checkConsistency();
        MultiMap<RequestGroup, GAColumnHeader> tmpRequestGroupMap = MultiMap.treeBased();
        for (GAColumnHeader h : getHeaders()) {
            tmpRequestGroupMap.put(requestGroupOf(h), h);
        }
        mRequestGroupMap = tmpRequestGroupMap;
        checkConsistency();
    }

    public List<GAColumnHeader> getHeaders() {
        // Headers are re-sorted by table index across all groups; two headers with the same index
        // would collapse into one.
        final TreeSet<GAColumnHeader> idxSorted = new TreeSet<>((h1, h2) -> Integer.compare(h1.getTableIndex(), h2.getTableIndex()));
        mRequestGroupMap.values()
                .stream()
                .flatMap(Set::stream)
                .collect(Collectors.toCollection(() -> (idxSorted)));
        return new ArrayList<GAColumnHeader>(idxSorted);
    }

    public List<GAColumnHeader> getVisibleHeaders() {
        return getHeaders()
                .stream()
                .filter(gaColumnHeader -> !gaColumnHeader.getColumnHdrType().isRemovedFromAPI())
                .collect(Collectors.toList());
    }

    public void add(GAColumnHeader h) {
        // Indices are assigned in order of arrival, so the third header added gets index 2.
        h.setTableIndex(mIdx);
        ++mIdx;

        // --> add to request group map
        mRequestGroupMap.put(requestGroupOf(h), h);
        checkConsistency();
    }

    public GAColumnHeader getHeader(int idx) {
        List<GAColumnHeader> headers = getHeaders();
        // Asserts run only when the JVM enables them; otherwise an out-of-range index throws from
        // List.get.
        assert (idx < headers.size());
        GAColumnHeader column = headers.get(idx);
        // This relies on indices being contiguous from 0, so that list position equals table
        // index.
        assert (idx == column.getTableIndex());
        return column;
    }

    /**
     * How many column headers do we have?
     *
     * @return count of all 'registered' column headers.
     */
    public int size2() {
        // This returns the counter rather than counting headers, so it stays in step only while
        // checkConsistency holds.
        return mIdx;
    }

    /**
     * A view of this data organized by request group.
     */
    public GARequestBatchIterator getRequestGroupView() {
        return new GARequestBatchIterator(mRequestGroupMap);
    }

    /**
     * Return a new GAColumnHeaders object containing copies of the column headers of 'toCopy' that match a catalog
     * header, in the order of the catalog.
     */
    public static GAColumnHeaders copyInCatalogOrder(GAColumnHeaders toCopy) {
        GAColumnHeaders result = new GAColumnHeaders();

        List<GAColumnHeader> catalogHeaders = GAColumnHeaderCatalog.getInstance().getHeaders();
        for (GAColumnHeader catalogHeader : catalogHeaders) {
            // Matching is by friendly name, and headers are re-indexed in catalog order; any
            // header with no catalog match is dropped.
            for (GAColumnHeader h : toCopy.getHeaders()) {
                // each catalog header is added at most once
                if (catalogHeader.getFriendlyName().equals(h.getFriendlyName())) {
                    result.add(GAColumnHeader.copy(h));
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result;
        if (this == obj) {
            result = true;
        } else if (!(obj instanceof GAColumnHeaders)) {
            result = false;
        } else {
            GAColumnHeaders other = (GAColumnHeaders) obj;
            result = (Objects.equals(this.mRequestGroupMap, other.mRequestGroupMap)) && (mIdx == other.mIdx);
            if (result) {
                result = contentsEqual(other);
            }
        }
        return result;

    }

    @Override
    public int hashCode() {
        // Instances therefore cannot be used as keys in hash-based collections.
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        return "GAColumnHeaders [mRequestGroupMap=" + mRequestGroupMap + ", mIdx=" + mIdx + "]";
    }

    private boolean contentsEqual(GAColumnHeaders other) {
        boolean result = true;
        // This is reached only when both counters are equal, so indexing by the other's size stays
        // in range for this object too.
        for (int i = 0; i < other.size2(); ++i) {
            if (!getHeader(i).equals(other.getHeader(i))) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Determine which "Request Group" passed 'header' belongs in.
     */
    private RequestGroup requestGroupOf(GAColumnHeader header) {
        String grpLabel = GAGroupLabels.sortMetricFor(header.getGroup()).getGaName();
        return new RequestGroup((header.getDimension()).getApiName(), grpLabel);
    }

    private void checkConsistency() {
        // The check only runs when debug logging is on, because it rebuilds the full header list
        // each time.
        if (logger.isDebugEnabled()) {
            if (mIdx != getHeaders().size()) {
                logger.error(toString());
                logger.error("values: " + getHeaders());
            }
            assert (mIdx == getHeaders().size());
        }
    }

}
