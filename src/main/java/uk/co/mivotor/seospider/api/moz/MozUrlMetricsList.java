/*
 * Response wrapper holding the list of MozUrlMetrics rows from one Moz call.
 */
package uk.co.mivotor.seospider.api.moz;

import java.util.List;

import uk.co.mivotor.seospider.api.ApiResponse;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class MozUrlMetricsList extends ApiResponse {
    /**
     * Null until setRows is called or the field is filled by deserialization.
     */
    private List<MozUrlMetrics> mRows;

    public MozUrlMetricsList() {}

    public List<MozUrlMetrics> getRows() {
        return mRows;
    }

    public void setRows(List<MozUrlMetrics> rows) {
        mRows = rows;
    }

    public int size() {
        // Throws NullPointerException while the rows are still null.
        return mRows.size();
    }

    @Override
    public String toString() {
        return "MozUrlMetricsList [mRows=" + mRows + "]";
    }
}
