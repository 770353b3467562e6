/*
 * Shared formatters: DEV always uses the UK locale and USER the default locale at class load. The
 * patterns fix the decimal places, so 2 prints as 2.00, 2 and 2.000.
 */
package uk.co.mivotor.utils.utils;

import java.text.DecimalFormat;
import java.util.Locale;

public class NumberFormat {
	public static final java.text.NumberFormat DEV = java.text.NumberFormat.getNumberInstance(Locale.UK);
	public static final java.text.NumberFormat USER = java.text.NumberFormat.getNumberInstance();
	public static final DecimalFormat USER_TWO_DEC = new DecimalFormat("0.00");
	public static final DecimalFormat USER_NO_DEC = new DecimalFormat("0");
	public static final DecimalFormat DEV_THREE_DEC = new DecimalFormat("0.000");

	private NumberFormat() {}

}
