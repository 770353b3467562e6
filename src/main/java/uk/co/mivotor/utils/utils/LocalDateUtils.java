/*
 * Converts among epoch-millisecond timestamps, LocalDateTime, Instant and DateRange, and formats
 * timestamps as text. Timestamp conversions read LocalDateTime as UTC, while toLocalDateTime and
 * fromLocalDateTime use the system default zone. Range helpers widen a DateRange to whole days, a
 * month or a year, or shift it by one zone offset. Each string formatter goes through
 * formatTimestamp at whole-second precision.
 */
package uk.co.mivotor.utils.utils;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjuster;
import java.time.temporal.TemporalAdjusters;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class LocalDateUtils {
	private LocalDateUtils() {}

	/**
	 * Reads the value as UTC wall-clock time, so 00:00:01.5 on 1 Jan 1970 gives 1500.
	 */
	public static long toTimeStamp(LocalDateTime localTime) {
		Date date = Date.from(localTime.atZone(ZoneOffset.UTC).toInstant());
		return date.getTime();
	}


	/**
	 * Milliseconds are dropped first, so 1500 gives 00:00:01 UTC, and passing that to toTimeStamp
	 * gives 1000. -1500 truncates toward zero, to one second before the epoch.
	 */
	public static LocalDateTime toLocalDate(long timeStampMilli) {
		return Instant.ofEpochSecond(TimeUnit.MILLISECONDS.toSeconds(timeStampMilli))
				.atOffset(ZoneOffset.UTC)
				.toLocalDateTime();
	}


	/**
	 * Counts calendar days inclusively, and moves the start to the next day when its time of day
	 * is later than the end's. Day 1 09:00 to day 3 10:00 gives 2 + 1 = 3. Day 1 10:00 to day 3
	 * 09:00 gives 1 + 1 = 2. Equal values give 1.
	 */
	public static int calculateDays(LocalDateTime start, LocalDateTime end) {
		LocalDate startDate = start.toLocalDate();
		LocalDate endDate = end.toLocalDate();
		LocalTime startTime = start.toLocalTime();
		LocalTime endTime = end.toLocalTime();
		if (startTime.isAfter(endTime)) {
			startDate = startDate.plusDays(1);
		}
		long daysBetween = ChronoUnit.DAYS.between(startDate, endDate);
		return (int)daysBetween + 1;
	}


	/**
	 * Runs from midnight of the start date through 23:59:59 of the end date, so any fraction of
	 * that last second falls outside.
	 */
	public static DateRange toWholeDays(DateRange dateRange) {
		LocalDateTime start = dateRange.getStartDate()
			.toLocalDate()
			.atTime(0, 0);
		LocalDateTime end = dateRange.getEndDate()
			.toLocalDate()
			.atTime(23, 59, 59);
		return new DateRange(start, end);
	}

	/**
	 * Both ends come from the start date's month; the start keeps the start's time of day, while
	 * the end is forced to 23:59:59.
	 */
	public static DateRange toWholeMonth(DateRange dateRange) {
		LocalDateTime start = dateRange.getStartDate();
		LocalDateTime end = start;

		TemporalAdjuster firstDayAdjuster = TemporalAdjusters.firstDayOfMonth();
		start = start.with(firstDayAdjuster);

		TemporalAdjuster lastDayAdjuster = TemporalAdjusters.lastDayOfMonth();
		end = end.with(lastDayAdjuster);
		return new DateRange(start, end.toLocalDate().atTime(23, 59, 59));
	}

	public static DateRange toWholeYear(DateRange dateRange) {
				// Both ends come from the end date's year, and the start keeps its time of day: 10
				// June 08:00 gives 1 January 08:00 to 31 December 23:59:59.
				LocalDateTime start = dateRange.getEndDate();
		LocalDateTime end = start;

		TemporalAdjuster firstDayAdjuster = TemporalAdjusters.firstDayOfYear();
		start = start.with(firstDayAdjuster);

		TemporalAdjuster lastDayAdjuster = TemporalAdjusters.lastDayOfYear();
		end = end.with(lastDayAdjuster);
		return new DateRange(start, end.toLocalDate().atTime(23, 59, 59));
	}

	public static DateRange toUTCTime(ZoneId zoneId, DateRange dateRange) {
		// One offset, looked up at the range start, shifts both ends, so a zone change inside the
		// range is not applied to the end. At +01:00, 10:00 becomes 09:00.
		ZoneOffset zoneOffset = zoneId.getRules().getOffset(dateRange.getStartDate());
		return new DateRange(dateRange.getStartDate().minusSeconds(zoneOffset.getTotalSeconds()), dateRange.getEndDate().minusSeconds(zoneOffset.getTotalSeconds()));
	}

	public static DateRange toAdjustedTime(ZoneId zoneId, DateRange dateRange) {
		// Inverse of toUTCTime, using the same start-based offset.
		ZoneOffset zoneOffset = zoneId.getRules().getOffset(dateRange.getStartDate());
		return new DateRange(dateRange.getStartDate().plusSeconds(zoneOffset.getTotalSeconds()), dateRange.getEndDate().plusSeconds(zoneOffset.getTotalSeconds()));
	}

	private static ZonedDateTime toZonedDateTime(long timeStamp, ZoneId zoneId) {
		LocalDateTime dateTime = toLocalDate(timeStamp);
		// GMT has zero offset, so the UTC value from toLocalDate is taken as-is and then moved to
		// the target zone.
		ZoneId UTC = ZoneId.of("GMT");
		ZonedDateTime zonedDate = ZonedDateTime.of(dateTime, UTC);
		return zonedDate.withZoneSameInstant(zoneId);
	}


	public static String toDateTimeString(long timeStamp, ZoneId zoneId) {
		DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM);
		return formatTimestamp(timeStamp, zoneId, dateTimeFormatter);
	}


	public static String toYearString(long timeStamp, ZoneId zoneId) {
		DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy");
		return formatTimestamp(timeStamp, zoneId, dateTimeFormatter);
	}


	public static String toDateString(long timeStamp, ZoneId zoneId) {
		DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("d MMM");
		return formatTimestamp(timeStamp, zoneId, dateTimeFormatter);
	}


	public static String toMonthString(long timeStamp, ZoneId zoneId) {
		DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("MMM");
		return formatTimestamp(timeStamp, zoneId, dateTimeFormatter);
	}


	public static String to24HourTimeString(long timeStamp, ZoneId zoneId) {
		DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm");
		return formatTimestamp(timeStamp, zoneId, dateTimeFormatter);
	}


	private static String formatTimestamp(long timeStamp, ZoneId zoneId, DateTimeFormatter dateTimeFormatter) {
		return dateTimeFormatter
			.withLocale(Locale.getDefault())
			.format(toZonedDateTime(timeStamp, zoneId));
	}


	public static String toLocalisedString(LocalDateTime dateTime) {
		DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG);
		return dateTime
			.toLocalDate()
			.format(dateTimeFormatter);
	}

	public static String toApacheFormattedDateTime(long timeStamp) {
		// Formatted in UTC so that the literal +0000 holds; timestamp 0 gives
		// [01/Jan/1970:00:00:00 +0000] when the default locale is English.
		DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("dd/MMM/yyyy:HH:mm:ss +0000");
		return String.format("[%s]", formatTimestamp(timeStamp, ZoneId.of("UTC"), dateTimeFormatter));
	}

	public static LocalDateTime toLocalDateTime(Instant instant) {
		return instant.atZone(ZoneId.systemDefault()).toLocalDateTime();
	}


	public static Instant fromLocalDateTime(LocalDateTime dateTime) {
		return dateTime.atZone(ZoneId.systemDefault()).toInstant();
	}
}
