package seo.spider.google.service;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Helpers shared by the Google service requests.
 */
public class GscServiceUtils {

	/**
	 * Only static helpers; never instantiated.
	 */
	private GscServiceUtils() {
	}

	/**
	 * The Google APIs leave a list out of a response when it is empty; this gives an empty list
	 * for it.
	 */
	public static <T> List<T> nullSafe(List<T> list) {
		return list == null ? Collections.emptyList() : list;
	}

	/**
	 * The date in the form the Google APIs take, for example 2017-03-31.
	 */
	public static String formatDate(Calendar date) {
		// A new formatter on each call, since SimpleDateFormat is not thread-safe. It formats in
		// the JVM default time zone, not the Calendar's own.
		return new SimpleDateFormat("yyyy-MM-dd").format(date.getTime());
	}
}
