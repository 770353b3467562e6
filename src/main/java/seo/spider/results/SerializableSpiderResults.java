/*
 * Serializable summary with internal and external robots.txt-blocked counters and a flag for
 * whether crawl analysis has happened; the constructor calls reset, which zeroes them all.
 */
package seo.spider.results;

import java.io.Serializable;

public class SerializableSpiderResults implements Serializable
{
	private static final long serialVersionUID = 1L;

	public int mInternalBlockedByRobotsTxt;
	public int mExternalBlockedByRobotsTxt;
	public boolean mCrawlAnalysisHasHappened;
	
	public SerializableSpiderResults()
	{
		reset();
	}
	
	public void reset()
	{
		mInternalBlockedByRobotsTxt = 0;
		mExternalBlockedByRobotsTxt = 0;
		mCrawlAnalysisHasHappened = false;
	}
}
