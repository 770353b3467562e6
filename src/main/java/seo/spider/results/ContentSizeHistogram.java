/*
 * Builds a histogram of page sizes in eleven 1000-byte buckets, with a running byte total and a
 * count of the URLs counted. add and remove use the same countability test and bucket index.
 * Removing a URL that was added therefore undoes its effect, provided its size has not changed in
 * between.
 */
package seo.spider.results;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;

public class ContentSizeHistogram
{
	private int[] buckets;
	private long totalLength;
	private int count;

	public ContentSizeHistogram()
	{
		this.buckets = new int[11];
		this.clearBuckets();
	}

	public void reset()
	{
		for (int i = 0; i <= 10; i++)
		{
			buckets[i] = 0;
		}
		totalLength = 0;
		count = 0;
	}

	public void clearBuckets()
	{
		for (int i = 0; i <= 10; i++)
		{
			buckets[i] = 0;
			totalLength = 0;
		}
	}

	public final int[] getBuckets()
	{
		return this.buckets;
	}

	public int getCount()
	{
		return this.count;
	}

	/**
	 * Scans from the top bucket down and returns one past the highest non-empty index; counts only
	 * in buckets 0 and 3 give 4, and all-empty gives 0.
	 */
	public int getUsedBucketCount()
	{
		int bucketCount = 0;
		for (int i = buckets.length - 1; i >= 0; i--)
		{
			if (this.buckets[i] > 0)
			{
				bucketCount = i + 1;
				break;
			}
		}
		return bucketCount;
	}

	public double getPercentage(int index)
	{
		double result = 0;
		if (this.getCount() != 0)
		{
			result = PercentageUtils.percentage(this.buckets[index], this.getCount());
		}
		return result;
	}

	public int getAverageLength()
	{
		int result = 0;
		if (this.getCount() != 0)
		{
			// Float division then rounding: a total of 2501 bytes over 2 URLs gives 1250.5, which
			// rounds to 1251.
			result = Math.round((float) totalLength / this.getCount());
		}
		return result;
	}

	public void add(AbstractSpiderUrl spiderUrl)
	{
		if (isCountable(spiderUrl))
		{
			this.buckets[this.bucketIndex(spiderUrl)]++;
			this.totalLength += spiderUrl.getSize();
			this.count++;
		}
	}

	public void remove(AbstractSpiderUrl spiderUrl)
	{
		if (isCountable(spiderUrl))
		{
			this.buckets[this.bucketIndex(spiderUrl)]--;
			this.totalLength -= spiderUrl.getSize();
			this.count--;
		}
	}

	private boolean isCountable(AbstractSpiderUrl spiderUrl)
	{
		return spiderUrl.getSize() != -1 && spiderUrl.isIncludedInSizeStats();
	}

	/**
	 * @return the index i.e. bucket number to count in , the last bucket (10)
	 *         is for everything over 10000 bytes
	 */
	private int bucketIndex(AbstractSpiderUrl spiderUrl)
	{
		// A size of 2500 gives floor(2.5) = 2; every size from 10000 bytes up lands in bucket 10.
		return Math.min((int) Math.floor(spiderUrl.getSize() / 1000.0f), 10);
	}
}
