package uk.co.mivotor.utils.utils;

public class URLLogUtils {

	private URLLogUtils() {}

	/**
	 * "1 URL", "2 URLs", "1,500 URLs": the count in the user's number format.
	 */
	public static String urlString(final int count) {
		// Only exactly 1 takes the singular, so 0 gives "0 URLs".
		return NumberFormat.USER.format(count) + (count == 1 ? " URL" : " URLs");
	}
}
