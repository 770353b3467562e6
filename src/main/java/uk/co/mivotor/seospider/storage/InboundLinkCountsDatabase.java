/*
 * Keeps hyperlink, unique hyperlink and image link counts for each destination in a map made by
 * the supplied MapFactory, with string keys and DomainCountsSerializer values. addLinks and
 * removeLinks apply +1 or -1 for each outgoing link of a countable page. Counts return to their
 * earlier values only if a page is removed with the same links it was added with. countsFor stores
 * a fresh zero record the first time a URL is asked for, so even queries for URLs that have never
 * been linked add entries.
 */
package uk.co.mivotor.seospider.storage;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.mapdb.Serializer;

import seo.spider.results.DomainCountsSerializer;
import seo.spider.results.InboundLinkCounts;
import seo.spider.results.MapFactory;
import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.data.HyperLink2;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.PageData;

/**
 * Keeps per-destination inbound link counts, keyed by each link's destination URL.
 */
public class InboundLinkCountsDatabase
{
	private final Map<String, InboundLinkCounts> countsByUrl;

	public InboundLinkCountsDatabase(MapFactory mapFactory)
	{
		countsByUrl = mapFactory.create(
				"SpiderInboundlLinksDatabase",
				Serializer.STRING,
				new DomainCountsSerializer());
	}

	public void removeLinks(AbstractSpiderUrl url)
	{
		// The cast requires every url passed here to also be a PageData, or a ClassCastException
		// is thrown.
		if (isCounted((PageData) url))
		{
			decrement(url);
		}
	}

	public void addLinks(AbstractSpiderUrl url)
	{
		if (isCounted((PageData) url))
		{
			increment(url);
		}
	}

	public InboundLinkCounts countsFor(String url)
	{
		return countsByUrl.computeIfAbsent(url, k -> new InboundLinkCounts());
	}

	public void clear()
	{
		countsByUrl.clear();
	}

	@Override
	public String toString()
	{
		return "SpiderInboundlLinkCountsDatabase [mInboundLinkCountsMap=" + countsByUrl + "]";
	}

	private boolean isCounted(PageData url)
	{
		return url.isCountable();
	}

	private void increment(AbstractSpiderUrl url)
	{
		adjustCounts(url, 1);
		adjustOutboundCounts(url, 1);
	}

	private void decrement(AbstractSpiderUrl url)
	{
		adjustCounts(url, -1);
		adjustOutboundCounts(url, -1);
	}

	private void adjustCounts(AbstractSpiderUrl url, int adjustment)
	{
		adjustDestinations(url.getInternalAhrefs(), adjustment);
		adjustDestinations(url.getExternalAhrefs(), adjustment);
	}

	private void adjustDestinations(List<HyperLink2> hyperlinks, int adjustment)
	{
		// The set is scoped to one call, so a destination linked three times from one page adds 3
		// to its hyperlink count but only 1 to its unique count.
		Set<String> countedUrls = new HashSet<>();
		for (Link hyperlink : hyperlinks)
		{
			InboundLinkCounts counts = countsFor(hyperlink.getDestination());
			int total = counts.getHyperlinkCount() + adjustment;
			counts.setHyperlinkCount(total);
			if (countedUrls.add(hyperlink.getDestination()))
			{
				int unique = counts.getUniqueHyperlinkCount() + adjustment;
				counts.setUniqueHyperlinkCount(unique);
			}
			// The updated object is put back explicitly, so the change is stored whether or not
			// the map hands out its stored instance.
			countsByUrl.put(hyperlink.getDestination(), counts);
		}
	}

	private void adjustOutboundCounts(AbstractSpiderUrl url, int adjustment)
	{
		// Image links only change the image count and have no unique tally, so one image used
		// twice on a page counts 2.
		for (Link imageLink : url.getImages())
		{
			InboundLinkCounts counts = countsFor(imageLink.getDestination());
			int total = counts.getImageLinkCount() + adjustment;
			counts.setImageLinkCount(total);
			countsByUrl.put(imageLink.getDestination(), counts);
		}
	}
}
