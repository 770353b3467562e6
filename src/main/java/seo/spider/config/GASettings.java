/*
 * Holds the date range and URL-matching options one Google service shares with the crawl. The
 * no-argument constructor builds a one-month range ending now. The copy constructor clones both
 * Calendars so a copy's range can change on its own. The setters store what they are given. equals
 * and hashCode cover every field, so two settings with the same values count as equal.
 */
package seo.spider.config;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Objects;

import seo.spider.configwindows.google.service.DateRangeHolder;

/**
 * Settings shared by the Google services: the date range of the data, how their URLs are matched
 * to crawled URLs, a limit on the number of results, and whether URLs they return that the crawl
 * has not found are crawled.
 */
public class GASettings implements DateRangeHolder, Serializable {

    private static final long serialVersionUID = 1L;

    private Calendar mBeginDate;
    private Calendar mEndDate;
    private boolean mIgnoreUrlTrailingSlash = false;
    private boolean mIgnoreUrlCase = false;
    private boolean mLimitMaxResults = false;
    /**
     * Paired with mLimitMaxResults, which starts false; the cap defaults to 1,000,000.
     */
    private int mMaxResults = 1000000;
    private boolean mCrawlResults = false;

    /**
     * The date range defaults to the last month up to today.
     */
    public GASettings() {
        // Both dates are taken from the clock and the begin date moves back one month; Calendar
        // clamps the day, so 31 March gives the last day of February.
        mEndDate = Calendar.getInstance();
        mBeginDate = Calendar.getInstance();
        mBeginDate.add(Calendar.MONTH, -1);
    }

    public GASettings(GASettings other) {
        // Clones because Calendar is mutable; sharing the objects would let a change to one range
        // move the other's. The other object's dates must be non-null here, or clone throws
        // NullPointerException.
        mBeginDate = (Calendar) other.mBeginDate.clone();
        mEndDate = (Calendar) other.mEndDate.clone();
        mIgnoreUrlTrailingSlash = other.mIgnoreUrlTrailingSlash;
        mIgnoreUrlCase = other.mIgnoreUrlCase;
        mLimitMaxResults = other.mLimitMaxResults;
        mMaxResults = other.mMaxResults;
        mCrawlResults = other.mCrawlResults;
    }

    @Override
    public Calendar getBeginDate() {
        // The stored Calendar itself, so changing it changes this setting.
        return mBeginDate;
    }

    @Override
    public void setBeginDate(Calendar beginDate) {
        // Stores the caller's Calendar, not a copy, and accepts null.
        mBeginDate = beginDate;
    }

    @Override
    public Calendar getEndDate() {
        return mEndDate;
    }

    @Override
    public void setEndDate(Calendar endDate) {
        mEndDate = endDate;
    }

    public boolean getIgnoreUrlTrailingSlash() {
        return mIgnoreUrlTrailingSlash;
    }

    /**
     * The boxed Boolean is unboxed on assignment, so null throws NullPointerException; the same
     * holds for the other Boolean and Integer setters.
     */
    public void setIgnoreUrlTrailingSlash(Boolean ignoreUrlTrailingSlash) {
        mIgnoreUrlTrailingSlash = ignoreUrlTrailingSlash;
    }

    public boolean getIgnoreUrlCase() {
        return mIgnoreUrlCase;
    }

    public void setIgnoreUrlCase(Boolean ignoreUrlCase) {
        mIgnoreUrlCase = ignoreUrlCase;
    }

    public boolean getLimitMaxResults() {
        return mLimitMaxResults;
    }

    public void setLimitMaxResults(Boolean limitMaxResults) {
        mLimitMaxResults = limitMaxResults;
    }

    public int getMaxResults() {
        return mMaxResults;
    }

    public void setMaxResults(Integer maxResults) {
        mMaxResults = maxResults;
    }

    public boolean getCrawlResults() {
        return mCrawlResults;
    }

    public void setCrawlResults(boolean crawlResults) {
        mCrawlResults = crawlResults;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        GASettings other = (GASettings) obj;
        // Calendar.equals compares the time zone and calendar settings as well as the instant, so
        // equal moments in different zones are unequal.
        return mIgnoreUrlTrailingSlash == other.mIgnoreUrlTrailingSlash && mIgnoreUrlCase == other.mIgnoreUrlCase
                && mLimitMaxResults == other.mLimitMaxResults && mMaxResults == other.mMaxResults
                && mCrawlResults == other.mCrawlResults && Objects.equals(mBeginDate, other.mBeginDate)
                && Objects.equals(mEndDate, other.mEndDate);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares, keeping the two consistent.
        return Objects.hash(mBeginDate, mEndDate, mIgnoreUrlTrailingSlash, mIgnoreUrlCase, mLimitMaxResults, mMaxResults,
                mCrawlResults);
    }

    @Override
    public String toString() {
        // Dates print as Date via getTime, with a guard for the null dates the setters allow.
        return "GASettings [mBeginDate=" + (mBeginDate == null ? null : mBeginDate.getTime()) + ", mEndDate="
                + (mEndDate == null ? null : mEndDate.getTime()) + ", mIgnoreUrlTrailingSlash=" + mIgnoreUrlTrailingSlash
                + ", mIgnoreUrlCase=" + mIgnoreUrlCase + ", mLimitMaxResults=" + mLimitMaxResults + ", mMaxResults="
                + mMaxResults + ", mCrawlResults=" + mCrawlResults + "]";
    }
}
