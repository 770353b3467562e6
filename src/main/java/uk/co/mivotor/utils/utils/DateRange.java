/*
 * Holds a start and end LocalDateTime, built directly or from long values via LocalDateUtils, and
 * formats them as "start - end". Equality compares both ends, and hashCode always throws.
 */
package uk.co.mivotor.utils.utils;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Objects;

public class DateRange implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Both ends are built from the long value 0 through LocalDateUtils.toLocalDate.
	 */
	public static final DateRange NULL = new DateRange(0L, 0L);
	private final LocalDateTime mStartDate;
	private final LocalDateTime mEndDate;

	public DateRange(long startDate, long endDate) {
		this(LocalDateUtils.toLocalDate(startDate), LocalDateUtils.toLocalDate(endDate));
	}

	public DateRange(LocalDateTime startDate, LocalDateTime endDate) {
		mStartDate = startDate;
		mEndDate = endDate;
	}

	public DateRange(DateRange dateRange) {
		// Create clones of the other intances dates
		mStartDate = dateRange.mStartDate.plusYears(0);
		mEndDate = dateRange.mEndDate.plusYears(0);
	}

	public LocalDateTime getStartDate() {
		return mStartDate;
	}

	public LocalDateTime getEndDate() {
		return mEndDate;
	}

	public String toLocalisedString() {
		return LocalDateUtils.toLocalisedString(getStartDate()) + " - " + LocalDateUtils.toLocalisedString(getEndDate());
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (this == obj) {
			result = true;
		} else if (obj instanceof DateRange) {
			DateRange other = (DateRange) obj;
			// Objects.equals lets ranges with null ends compare without a NullPointerException.
			result = Objects.equals(mStartDate, other.mStartDate) &&
					Objects.equals(mEndDate, other.mEndDate);
		}
		return result;
	}

	@Override
	public int hashCode() {
		throw new UnsupportedOperationException(); // Should not be put in hash maps/sets
	}

	@Override
	public String toString() {
		return "DateRange [mStartDate=" + mStartDate + ", mEndDate=" + mEndDate + "]";
	}

}
