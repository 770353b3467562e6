/*
 * Label timings plus a total measured from the first start to construction. toString prints the
 * total and each label's share.
 */
package uk.co.mivotor.utils.utils;

import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class PerformanceStatsResult {

	private final Map<String, Long> timings;
	private long totalNanos;


	PerformanceStatsResult(Map<String, Long> timings, long startTime) {
		// Holds the map it is given, so a later clear() on its PerformanceStats also empties it.
		this.timings = timings;
		totalNanos = System.nanoTime() - startTime;
	}


	@Override
	public String toString() {
		String TOTAL_TIME = "\nTotal time=" + TimeUnit.NANOSECONDS.toMillis(totalNanos) + "ms";
		String items = timings.entrySet().stream()
				.map(entry -> {
					String label = entry.getKey();
					long val = entry.getValue();
					// Integer percent, so 250 ms of a 1000 ms total gives 25%.
					long perc = (val * 100) / totalNanos;
					return label + "=" + perc + "% " + Long.toString(TimeUnit.NANOSECONDS.toMillis(val)) + "ms";
				})
				.collect(Collectors.joining("\n"));
		return TOTAL_TIME + "\n" + items;
	}

}
