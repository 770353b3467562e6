package uk.co.mivotor.utils.utils;

import java.util.HashMap;
import java.util.Map;

public class PerformanceStats {

	private final Map<String, Long> timings;
	private long startTime;
	private long lastStart;
	private String currentLabel;


	public PerformanceStats() {
		timings = new HashMap<>();
		startTime = 0L;
		lastStart = 0L;
		currentLabel = "";
	}


	/**
	 * Starting a different label implicitly stops the current one. Repeating the same label
	 * restarts its interval without recording it.
	 */
	public void timeStart(String label) {
		long now = System.nanoTime();
		if (currentLabel.isEmpty()) {
			startTime = now;
		} else if (!currentLabel.equals(label)) {
			timeStop(currentLabel);
		}
		lastStart = now;
		currentLabel = label;
	}


	public void timeStop(String label) {
		long duration = System.nanoTime() - lastStart;
		timings.merge(label, duration, (a, b) -> a + b);
	}


	/**
	 * Stops the current label, so each call adds time again. With no label used, time is recorded
	 * under "".
	 */
	public PerformanceStatsResult getResult() {
		timeStop(currentLabel);
		return new PerformanceStatsResult(timings, startTime);
	}


	public void clear() {
		timings.clear();
		startTime = 0L;
		lastStart = 0L;
		currentLabel = "";
	}
}
