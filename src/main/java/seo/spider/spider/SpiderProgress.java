/*
 * Immutable snapshot of task counts (completed, active, waiting), with derived totals and a
 * completion percentage rounded to two decimals.
 */
package seo.spider.spider;

import uk.co.mivotor.utils.utils.NumberFormat;

public class SpiderProgress {

	/**
	 * Complete tasks
	 */
	private final int completed;

	/**
	 * Active tasks
	 */
	private final int active;

	/**
	 * Waiting tasks in queue
	 */
	private final int waiting;

	public SpiderProgress(int completed, int active, int waiting) {
		this.completed = completed;
		this.active = active;
		this.waiting = waiting;
	}

	public int getCompleted() {
		return completed;
	}

	public int getActive() {
		return active;
	}

	public int getWaiting() {
		return waiting;
	}

	public int getActiveAndWaiting() {
		return getActive() + getWaiting();
	}

	public int getTotal() {
		return getCompleted() + getActive() + getWaiting();
	}

	public double getPercentComplete() {
		// With a zero total this divides 0.0 by 0.0 and gets NaN. Math.round maps NaN to 0, so an
		// empty crawl reports 0.0%.
		double percent = ((double) getCompleted() / (double) getTotal())*100;
		// Rounds to two decimals. For example, 1 of 3 gives 33.333…, times 100 is 3333.33, rounded
		// to 3333, divided by 100 gives 33.33.
		percent = (double)Math.round(percent * 100) / 100;

		return percent;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("SpiderProgress [");
		builder.append("mActive=").append(NumberFormat.DEV.format(active));
		builder.append(", mCompleted=").append(NumberFormat.DEV.format(completed));
		builder.append(", mWaiting=").append(NumberFormat.DEV.format(waiting));
		builder.append(", mCompleted=").append(getPercentComplete()).append("%");
		builder.append("]");
		
		return builder.toString();
	}
	
	
}
