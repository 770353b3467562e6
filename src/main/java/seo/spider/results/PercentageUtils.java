package seo.spider.results;

import uk.co.mivotor.utils.utils.NumberFormat;

/**
 * Utility methods to get percentages.
 */
public class PercentageUtils {

    /**
     * Get the percentage (to 2 decimal places).
     * <p>
     * Works by dividing the given number by the total, multiplying by 100 and then rounding to the nearest 2nd decimal place.
     *
     * @param number the number
     * @param total  the total
     * @return the percentage
     */
    public static double percentage(int number, int total) {
        double ret = 0;
        // A total of 0 gives 0 instead of NaN or infinity.
        if (total != 0) {
            ret = ((double) number / (double) total) * 100;
            double TWO_DECIMALS = 100;
            // Rounds to two decimals, for example 1 of 3 gives 33.333... then 3333.33 rounded to
            // 3333, giving 33.33.
            ret = Math.round(ret * TWO_DECIMALS) / TWO_DECIMALS;
        }
        return ret;
    }

    /**
     * Formats the rounded value with a trailing percent sign, for example 1 and 3 give 33.33
     * followed by %.
     */
    public static String formatPercentage(int numerator, int denominator) {
        final double num = percentage(numerator, denominator);
        return NumberFormat.USER_TWO_DEC.format(num) + "%";
    }
}
