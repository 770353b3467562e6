/*
 * Adds up wall time per label with System.nanoTime, one label running at a time: starting a new
 * label stops the running one, and repeated durations for a label are summed. For example, a at 0
 * ns, b at 5 and getResult at 8 record a=5 and b=3.
 */
package uk.co.mivotor.utils.utils;

import java.util.HashMap;
import java.util.Map;

public class PerformanceStats {

	private final Map<String, Long> timings;
	private long startTime;
	private long lastStart;
	private String currentLabel;
	private boolean stopped;


	public PerformanceStats() {
		timings = new HashMap<>();
		startTime = 0L;
		lastStart = 0L;
		currentLabel = "";
	}


	public void timeStart(String label) {
		long now = System.nanoTime();
		if (currentLabel.isEmpty()) {
			startTime = now;
		} else if (!stopped && !currentLabel.equals(label)) {
			timeStop(currentLabel);
		}
		stopped = false;
		lastStart = now;
		currentLabel = label;
	}


	public void timeStop(String label) {
		long duration = System.nanoTime() - lastStart;
		timings.merge(label, duration, (a, b) -> a + b);
		if (label.equals(currentLabel)) {
			stopped = true;
		}
	}


	/**
	 * Stops the current label if it is still running. With no label used, time is recorded
	 * under "".
	 */
	public PerformanceStatsResult getResult() {
		if (!stopped) {
			timeStop(currentLabel);
		}
		return new PerformanceStatsResult(timings, startTime);
	}


	public void clear() {
		timings.clear();
		startTime = 0L;
		lastStart = 0L;
		currentLabel = "";
		stopped = false;
	}
}
