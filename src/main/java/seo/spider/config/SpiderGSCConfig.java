/*
 * Holds the Search Console request settings as a serializable value whose equals and hashCode
 * cover all five fields. Two configs are equal only when the shared Google settings, device,
 * country, operator and query text all match. The filters start as no filter: all devices, no
 * country, no operator and an empty query.
 */
package seo.spider.config;

import java.io.Serializable;
import java.util.Objects;

import seo.spider.google.searchconsole.DeviceType;
import seo.spider.google.searchconsole.FilterOperator;
import uk.co.mivotor.util.iso.Iso31661Alpha3CountryCode;

/**
 * Google Search Console settings: the shared Google service settings, which also hold the date
 * range, and the device, country and search query filters of the request.
 */
public class SpiderGSCConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The other Google service settings use this same object, and getGeneral and getDateRange both
     * return it, so a change made through either one is seen by the other.
     */
    private GASettings mGeneral = new GASettings();
    private DeviceType mDevice = DeviceType.ALL;
    private Iso31661Alpha3CountryCode mCountry = Iso31661Alpha3CountryCode.NONE;
    private FilterOperator mFilterOperator = FilterOperator.NONE;
    private String mSearchQueryFilter = "";

    public GASettings getGeneral() {
        return mGeneral;
    }

    public GASettings getDateRange() {
        return mGeneral;
    }

    public DeviceType getDevice() {
        return mDevice;
    }

    public void setDevice(DeviceType device) {
        mDevice = device;
    }

    public Iso31661Alpha3CountryCode getCountry() {
        return mCountry;
    }

    public void setCountry(Iso31661Alpha3CountryCode country) {
        mCountry = country;
    }

    public FilterOperator getFilterOperator() {
        return mFilterOperator;
    }

    public void setFilterOperator(FilterOperator filterOperator) {
        mFilterOperator = filterOperator;
    }

    public String getSearchQueryFilter() {
        return mSearchQueryFilter;
    }

    public void setSearchQueryFilter(String searchQueryFilter) {
        mSearchQueryFilter = searchQueryFilter;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SpiderGSCConfig other = (SpiderGSCConfig) obj;
        // Enums are compared by identity. The query text goes through Objects.equals, so a null
        // passed to its setter still compares without throwing. mGeneral has no setter, so it is
        // never null here.
        return mGeneral.equals(other.mGeneral) && mDevice == other.mDevice && mCountry == other.mCountry
                && mFilterOperator == other.mFilterOperator && Objects.equals(mSearchQueryFilter, other.mSearchQueryFilter);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, which keeps the two methods
        // consistent.
        return Objects.hash(mGeneral, mDevice, mCountry, mFilterOperator, mSearchQueryFilter);
    }

    @Override
    public String toString() {
        return "SpiderGSCConfig [mGeneral=" + mGeneral + ", mDevice=" + mDevice + ", mCountry=" + mCountry
                + ", mFilterOperator=" + mFilterOperator + ", mSearchQueryFilter=" + mSearchQueryFilter + "]";
    }
}
