/*
 * Converts between Calendar and LocalDate by copying year, month and day, shifting the month for
 * Calendar's zero-based count.
 */
package seo.spider.util;

import java.time.LocalDate;
import java.util.Calendar;

public class DateConversions
{

	public static LocalDate toLocalDate(Calendar calendar)
	{
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int month = calendar.get(Calendar.MONTH) + 1; // Calendar.MONTH is zero-based
		int year = calendar.get(Calendar.YEAR);

		return LocalDate.of(year, month, day);
	}

	public static Calendar toCalendar(LocalDate localDate)
	{
		int day = localDate.getDayOfMonth();
		int month = localDate.getMonthValue() - 1; // Calendar.MONTH is zero-based
		int year = localDate.getYear();

		// Only the date fields are set below, so the time of day stays at the moment of this call.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.DAY_OF_MONTH, day);

		return calendar;
	}
}
