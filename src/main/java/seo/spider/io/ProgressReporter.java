package seo.spider.io;

/**
 * Receives progress reports while data is read.
 * 
 * Progress can be reported either as free text or as a number of completed
 * units out of a total (EG 100/200, 2000 urls read).
 */
public interface ProgressReporter {
	/**
	 * Called when reporting begins
	 */
	public void begin();

	/**
	 * Called to report some free text information about what is happening
	 */
	public void report(String msg);

	/**
	 * Called to indicate processing has completed N units (presumably of work)
	 * out of M.
	 * 
	 * @param current
	 *            The current position in the set of units
	 * @param total
	 *            The total number of units
	 */
	public void update(int current, int total);
}
