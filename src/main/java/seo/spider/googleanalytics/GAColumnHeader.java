/*
 * Built from a column header type with create, which copies the type's API name, friendly name and
 * default dimension, then adjusted through setXXValue, setDimension and setTableIndex before use.
 * The setters change the header in place, and copy gives a separate header whose dimension object
 * is shared with the original. Equality covers type, API name, dimension and table index, and the
 * hash uses type, API name and index.
 */
package seo.spider.googleanalytics;

import java.io.Serializable;
import java.util.Objects;

/**
 * One GA metric column: its type, the dimension it is broken down by and its index in the table.
 * For the per-goal types the "XX" in the API name and label is replaced by the goal number.
 * Headers are ordered by table index, then API name.
 */
public class GAColumnHeader implements Serializable, Comparable<GAColumnHeader> {

    private static final long serialVersionUID = 1L;

    private final GAColumnHeaderType mColumnHdrType;
    private String mGaName;
    private String mFriendlyName;
    private GADimension mDimension;
    /**
     * Stays -1 until a table index is set, so unplaced headers sort before any placed one.
     */
    private int mTableIndex = -1;

    private GAColumnHeader(GAColumnHeaderType type) {
        mColumnHdrType = type;
        mGaName = type.getGaName();
        mFriendlyName = type.getFriendlyName();
        mDimension = type.getDefaultDimension();
    }

    /**
     * Copy constructor.
     */
    public GAColumnHeader(GAColumnHeader other) {
        mColumnHdrType = other.mColumnHdrType;
        mGaName = other.mGaName;
        mFriendlyName = other.mFriendlyName;
        mDimension = other.mDimension;
        mTableIndex = other.mTableIndex;
    }

    public static GAColumnHeader create(GAColumnHeaderType type) {
        return new GAColumnHeader(type);
    }

    public static GAColumnHeader copy(GAColumnHeader other) {
        return new GAColumnHeader(other);
    }

    /**
     * For example goal 3 turns "ga:goalXXCompletions" into "ga:goal3Completions".
     */
    public GAColumnHeader setXXValue(int value) {
        // Always starts from the type's names, so calling with 3 then 5 gives
        // "ga:goal5Completions", not a name stuck at 3; names without "XX" stay unchanged.
        mGaName = mColumnHdrType.getGaName().replace("XX", Integer.toString(value));
        mFriendlyName = mColumnHdrType.getFriendlyName().replace("XX", Integer.toString(value));
        // Returns this so the call can be chained after create.
        return this;
    }

    public GAColumnHeaderType getColumnHdrType() {
        return mColumnHdrType;
    }

    public String getGaName() {
        return mGaName;
    }

    public String getFriendlyName() {
        return mFriendlyName;
    }

    public GAColumnHeaderTypeGroup getGroup() {
        return mColumnHdrType.getGroup();
    }

    /**
     * The metric item class that holds this column's values.
     */
    public Class<?> getColumnClass() {
        return mColumnHdrType.getMetricItemClass();
    }

    public GADimension getDimension() {
        return mDimension;
    }

    public void setDimension(GADimension dimension) {
        mDimension = dimension;
    }

    public int getTableIndex() {
        return mTableIndex;
    }

    public void setTableIndex(int tableIndex) {
        mTableIndex = tableIndex;
    }

    @Override
    public int compareTo(GAColumnHeader other) {
        // For example index 2 sorts before index 5; two headers both at index 4 are ordered by API
        // name.
        int result = Integer.compare(mTableIndex, other.mTableIndex);
        if (result == 0) {
            result = mGaName.compareTo(other.mGaName);
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof GAColumnHeader)) return false;
        GAColumnHeader other = (GAColumnHeader) obj;
        // The friendly name is left out of equality.
        return mColumnHdrType == other.mColumnHdrType
                && Objects.equals(mGaName, other.mGaName)
                && Objects.equals(mDimension, other.mDimension)
                && mTableIndex == other.mTableIndex;
    }

    @Override
    public int hashCode() {
        // The dimension is left out of the hash, which still agrees with equals; setTableIndex and
        // setXXValue change the hash, so they belong before the header goes into a hash-based
        // collection.
        return Objects.hash(mColumnHdrType, mGaName, mTableIndex);
    }

    @Override
    public String toString() {
        return "GAColumnHeader [mGaName=" + mGaName + ", mDimension=" + mDimension + ", mTableIndex=" + mTableIndex + "]";
    }
}
