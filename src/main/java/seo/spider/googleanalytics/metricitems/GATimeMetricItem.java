/*
 * Stores a duration that arrives as seconds, kept internally as an "hh:mm:ss" String.
 * getStringValue turns that String back into a total-seconds string. The two conversions
 * round-trip: "3725.9" is stored as "01:02:05" and reported as "3725".
 */
package seo.spider.googleanalytics.metricitems;

/**
 * A GA Duration metric {@code GAMetricItem} to handle time values (String.)
 */
public class GATimeMetricItem extends AbstractGaMetricItem {

    private static final long serialVersionUID = 1L;

    /**
     * Reformat the value so that it meets the hh:mm:ss format specification.
     *
     *
     * @see seo.spider.googleanalytics.metricitems.AbstractGaMetricItem#parseValue(java.lang.String)
     */
    @Override
    protected Object parseValue(final String value) {

        // The (int) cast drops any fraction, so "12.7" becomes 12 seconds. Non-numeric text throws
        // NumberFormatException.
        return formatSeconds((int) Float.parseFloat(value));
    }

    /**
     *
     * @see seo.spider.googleanalytics.metricitems.GAMetricItem#getValueClass()
     */
    @Override
    public Class<?> getValueClass() {

        return String.class;
    }

    @Override
    public String getStringValue(){
        String stringValue = null;
        if (mItem != null) {
            // Relies on mItem always having the three colon-separated parts written by
            // formatSeconds.
            String[] durationParts = ((String)mItem).split(":");

            int durationHours = Integer.parseInt(durationParts[0]);
            int durationMins = Integer.parseInt(durationParts[1]);
            int durationSeconds = Integer.parseInt(durationParts[2]);

            // Example: "01:02:05" gives 5 + 60*2 + 3600*1 = 3725.
            int durationTotalSeconds = durationSeconds
                + (60* durationMins)
                + (3600 *durationHours);

            stringValue = Integer.toString(durationTotalSeconds);
        }
        return stringValue;
    }


    /**
     * format the given number of seconds into a valid 'hh:mm:ss' string.
     *
     */
    private static String formatSeconds(final int timeInSeconds) {
        // Example for 3725: seconds = 5, minutes = 3720/60 = 62, hours = 62/60 = 1. Minutes then
        // drop to 62 - 60 = 2, giving "01:02:05".
        int lSeconds = timeInSeconds % 60;

        int lMinutes = (timeInSeconds - lSeconds) / 60;

        int lHours = lMinutes / 60;

        lMinutes -= lHours * 60;

        final StringBuilder lStringBuilder = new StringBuilder();
        // %02d pads only to two digits, so 100 or more hours prints three digits, for example
        // "100:00:00".
        lStringBuilder.append(String.format("%02d", lHours));
        lStringBuilder.append(":");
        lStringBuilder.append(String.format("%02d", lMinutes));
        lStringBuilder.append(":");
        lStringBuilder.append(String.format("%02d", lSeconds));

        return lStringBuilder.toString();
    }


}
