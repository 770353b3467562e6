package seo.spider.configwindows.google.service;

import java.util.Calendar;

/**
 * Holds the begin and end dates that the date range tab shows and sets.
 */
public interface DateRangeHolder {
    /**
     * Begin and end are set separately, so nothing here keeps begin before end.
     */
    Calendar getBeginDate();

    void setBeginDate(Calendar beginDate);

    Calendar getEndDate();

    void setEndDate(Calendar endDate);
}
