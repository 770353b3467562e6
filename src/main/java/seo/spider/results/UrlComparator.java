package seo.spider.results;

import java.util.Comparator;

/**
 * A Comparator of URLs. Normalises them by ignoring case and/or trailing slash
 * if required.
 * 
 */
public class UrlComparator implements Comparator
{
	private final boolean ignoreTrailingSlash;
	private final boolean ignoreCase;

	public UrlComparator(boolean ignoreTrailingSlash, boolean ignoreCase)
	{
		this.ignoreTrailingSlash = ignoreTrailingSlash;
		this.ignoreCase = ignoreCase;
	}

	public int compareNormalised(String url1, String url2)
	{
		// Normalises both sides on every call; case folding uses toLowerCase with the default
		// locale.
		return normalise(url1, this.ignoreTrailingSlash, this.ignoreCase).compareTo(normalise(url2, this.ignoreTrailingSlash, this.ignoreCase));
	}

	@Override
	public int compare(Object o1, Object o2)
	{
		// Non-String arguments throw ClassCastException.
		return compareNormalised((String) o1, (String) o2);
	}

	/**
	 * Normalises a URL: - ignores case by using .toLowerCase() if required -
	 * ignores trailing slash by chopping it off
	 * 
	 * @return normalised url
	 */
	public static String normalise(String url, boolean ignoreTrailingSlash, boolean ignoreCase)
	{
		String u1 = url;
		if (ignoreCase)
		{
			u1 = u1.toLowerCase();

		}
		// Tests the original url but trims u1, and removes only one slash, e.g. "a//" becomes
		// "a/".
		if (ignoreTrailingSlash && url.endsWith("/"))
		{
			u1 = u1.substring(0, u1.length() - 1);
		}
		return u1;
	}
}
