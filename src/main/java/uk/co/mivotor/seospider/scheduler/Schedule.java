/*
 * An immutable pair of start time and repeat interval, compared by value, so two schedules built
 * from the same instant and interval are equal and hash alike.
 */
package uk.co.mivotor.seospider.scheduler;

import java.time.Instant;
import java.util.Objects;

import uk.co.mivotor.utils.utils.Translatable;

/**
 * When a task first runs and how often it repeats from then on.
 */
public class Schedule {

    /**
     * How often a task repeats after its start time.
     */
    public enum Interval implements Translatable {
        ONCE("Once"),
        DAILY("Daily"),
        WEEKLY("Weekly"),
        MONTHLY("Monthly");

        private final String mLocalizedName;

        Interval(String localizedName) {
            mLocalizedName = localizedName;
        }

        @Override
        public String getLocalizedName() {
            return mLocalizedName;
        }
    }

    private final Instant startTime;

    private final Interval interval;

    public Schedule(Instant startTime, Interval interval) {
        this.startTime = startTime;
        this.interval = interval;
    }

    public Instant getStartTime() {
        return startTime;
    }

    public Interval getInterval() {
        return interval;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (this == obj) {
            result = true;
        } else if (obj instanceof Schedule) {
            Schedule other = (Schedule) obj;
            // Intervals are enum constants, so == is enough; Objects.equals lets two null start
            // times match.
            result = Objects.equals(startTime, other.startTime) && interval == other.interval;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the two fields equals compares, keeping equal schedules in the same hash
        // bucket.
        return Objects.hash(startTime, interval);
    }

    @Override
    public String toString() {
        return "Schedule [mStartTime=" + startTime + ", mInterval=" + interval + "]";
    }
}
