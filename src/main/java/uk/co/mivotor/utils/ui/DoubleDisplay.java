/*
 * Shares three number formatters that print a value with exactly 2, 4 or 10 decimal places.
 */
package uk.co.mivotor.utils.ui;

import java.text.DecimalFormat;

public class DoubleDisplay {
    public static final DecimalFormat TWO_DP_FORMATTER = createFormatter(2);
    public static final DecimalFormat FOUR_DP_FORMATTER = createFormatter(4);

    public static final DecimalFormat TEN_DP_FORMATTER = createFormatter(10);

    private DoubleDisplay() {

    }

    private static DecimalFormat createFormatter(int maxPlaces) {
        // Starts from the default locale's pattern, so grouping and separators follow that locale;
        // equal minimum and maximum fraction digits pad or round to exactly maxPlaces, and the
        // integer minimum keeps the leading 0 in 0.50.
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setMinimumFractionDigits(maxPlaces);
        decimalFormat.setMaximumFractionDigits(maxPlaces);
        decimalFormat.setMinimumIntegerDigits(1);

        return decimalFormat;
    }
}
