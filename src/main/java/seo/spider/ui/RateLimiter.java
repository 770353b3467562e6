package seo.spider.ui;

/**
 * Basic utility class for limiting the rate at which certain actions occur.
 */
public class RateLimiter
{
	/** The minimum amount of time between firings, in milliseconds. */
	private final long intervalMillis;
	
	/** The time the last firing occurred. */
	private long lastFiredMillis = 0;

	public RateLimiter(final int intervalMillis)
	{
		this.intervalMillis = intervalMillis;
	}

	/**
	 * 
	 * @return {@code true} if at least {@link #intervalMillis} milliseconds have elapsed since the last firing
	 */
	public boolean isIntervalElapsed()
	{
		final long timeMillis = System.currentTimeMillis();
		// The first call always fires, since lastFiredMillis starts at zero. The timestamp is
		// updated only when the call fires, so a steady stream of calls fires at most once per
		// interval.
		if (timeMillis - lastFiredMillis >= intervalMillis)
		{
			lastFiredMillis = timeMillis;
			return true;
		}
		else
		{
			return false;
		}
	}
}
