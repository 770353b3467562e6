/*
 * Flags URLs whose extracted keys repeat, within one URL or across URLs, by adding them to the
 * shared SpiderURLList and tracking them in existingDuplicates. Keys come from uppercaseKeys, so
 * matching ignores case and skips empty strings. In crawl mode each key is looked up against all
 * stored URLs and then stored with the URL. In other modes the URL's own rows are left out of the
 * lookup and nothing is stored. handleRemoval deletes the URL's rows and unflags a last remaining
 * holder that no longer has any duplicate.
 */
package uk.co.mivotor.seospider.storage.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import seo.spider.results.ProcessMode;
import seo.spider.results.SpiderResultsBundle;
import seo.spider.results.SpiderURLList;
import seo.spider.seoelements.ElementKeyLookup;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.db.DuplicatesStore;
import uk.co.mivotor.seospider.storage.DuplicateProcessor;

public class DuplicateProcessorImpl implements DuplicateProcessor
{
	private final SpiderURLList urls;
	private final Supplier<DuplicatesStore> dbSupplier;

	private final Supplier<SpiderResultsBundle> resultsSupplier;

	/**
	 * Holds URLs already added to urls so flagAsUnique and markDuplicate never add one twice;
	 * unflag removes entries, and reset empties the set.
	 */
	private final Set<AbstractSpiderUrl> existingDuplicates;

	private final ElementKeyLookup keyExtractor;

	public DuplicateProcessorImpl(
			Supplier<DuplicatesStore> dbSupplier,
			Supplier<SpiderResultsBundle> resultsSupplier,
			SpiderURLList urls,
			ElementKeyLookup keyExtractor)
	{
		this.urls = urls;
		this.resultsSupplier = resultsSupplier;
		this.dbSupplier = dbSupplier;
		existingDuplicates = new HashSet<>();
		this.keyExtractor = keyExtractor;
	}

	@Override
	public void process(AbstractSpiderUrl url, ProcessMode mode)
	{
		if (mode == ProcessMode.CRAWL)
		{
			processCrawl(url);
		}
		else
		{
			processOther(url);
		}
	}

	@Override
	public void handleRemoval(AbstractSpiderUrl url)
	{
		// Unflag the url being removed
		unflag(url);
		// Keys are deleted one by one; after each, a sole remaining holder is unflagged only if it
		// no longer shares or repeats any key.
		List<String> keys = uppercaseKeys(url);
		for (String key : keys)
		{
			// Deleting first means the lookup below sees only the other holders; when one is left,
			// the key no longer has a duplicate across URLs.
			dbSupplier.get().delete(key, url.getUrl());

			Set<AbstractSpiderUrl> other = urlsForKey(key);
			// Example: if X and Y shared title key T and X is removed, Y is left alone under T and
			// is unflagged unless Y repeats a key itself or shares another key with some URL.
			if (other.size() == 1)
			{
				AbstractSpiderUrl retained = firstOf(other);
				List<String> retainedKeys = uppercaseKeys(retained);
				// It stays flagged while it repeats one of its keys or shares one with another url.
				if (findDuplicates(retainedKeys).isEmpty()
						&& retainedKeys.stream().allMatch(k -> urlsForKeyAndUrl(k, retained.getUrl()).isEmpty()))
				{
					unflag(retained);
				}
			}
		}
	}

	@Override
	public void reset()
	{
		// Only the in-memory set is emptied; the list and the stored keys stay as they are.
		existingDuplicates.clear();
	}

	public List<String> uppercaseKeys(AbstractSpiderUrl url)
	{
		List<String> keys = new ArrayList<>(keyExtractor.getKeys(url));
		// removeAll drops every empty key, not just the first, and the remaining keys are then
		// upper-cased in place.
		keys.removeAll(Arrays.asList(""));
		keys.replaceAll(String::toUpperCase);
		return keys;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("\n" + "mDuplicates: size = " + urls.size());
		sb.append(", " + urls);
		sb.append("\n");
		sb.append("mExistingDups: size = " + existingDuplicates.size());
		sb.append(", " + existingDuplicates);
		sb.append("\n");
		sb.append("mDuplicateMap: ");
		sb.append(dbSupplier.get());
		return sb.toString();
	}

	/**
	 * Returns each element that appears more than once; for [A, B, A, A] the result is {A}, and
	 * for an empty or all-distinct list it is empty.
	 */
	private <T> Set<T> findDuplicates(Collection<T> listContainingDuplicates)
	{
		final Set<T> setToReturn = new HashSet<>();
		final Set<T> seen = new HashSet<>();

		for (T yourInt : listContainingDuplicates)
		{
			if (!seen.add(yourInt))
			{
				setToReturn.add(yourInt);
			}
		}
		return setToReturn;
	}

	private void processDuplicateGroup(AbstractSpiderUrl url, Set<AbstractSpiderUrl> duplicates)
	{
		// The anchor is whatever the HashSet iterator yields first, so which URL it is does not
		// follow crawl order.
		AbstractSpiderUrl first = firstOf(duplicates);
		// When exactly one URL holds the key and is not yet flagged, that URL is flagged as well,
		// because the current URL now shares its key.
		if (duplicates.size() == 1 && !existingDuplicates.contains(first))
		{
			flagAsUnique(first);
		}
		// Marking is skipped when the anchor is the URL itself, which happens in crawl mode if the
		// key is already stored under it.
		if (!first.equals(url))
		{
			markDuplicate(url, first);
		}
	}

	private void markDuplicate(AbstractSpiderUrl url, AbstractSpiderUrl firstUrl)
	{
		if (!existingDuplicates.contains(url))
		{
			// The duplicate is inserted relative to the anchor URL rather than appended at the
			// end.
			urls.addBefore(firstUrl, url);
			existingDuplicates.add(url);
		}
	}

	private void flagAsUnique(AbstractSpiderUrl url)
	{
		if (!existingDuplicates.contains(url))
		{
			urls.add(url);
			existingDuplicates.add(url);
		}
	}

	private void unflag(AbstractSpiderUrl url)
	{
		urls.remove(url);
		existingDuplicates.remove(url);
	}

	private AbstractSpiderUrl firstOf(Set<AbstractSpiderUrl> urls)
	{
		// Throws NoSuchElementException on an empty set; both callers pass only sets already known
		// to be non-empty.
		return urls.iterator().next();
	}

	private Set<AbstractSpiderUrl> urlsForKey(String key)
	{
		// Stored ids are mapped back to records through urlMap of whichever results bundle the
		// supplier returns at call time.
		Collection<String> urlIds = dbSupplier.get().getUrlsByKey(key);
		return urlIds.stream()
				.map(id -> (AbstractSpiderUrl) resultsSupplier.get().urlMap.get(id))
				.collect(Collectors.toSet());
	}

	private Set<AbstractSpiderUrl> urlsForKeyAndUrl(String key, String url)
	{
		// Works like urlsForKey, but the store leaves out the rows of url itself, so a URL cannot
		// match only against itself.
		Collection<String> urlIds = dbSupplier.get().getOtherUrlsByKey(key, url);
		return urlIds.stream()
				.map(id -> (AbstractSpiderUrl) resultsSupplier.get().urlMap.get(id))
				.collect(Collectors.toSet());
	}

	private void processCrawl(AbstractSpiderUrl url)
	{
		List<String> keys = uppercaseKeys(url);
		// Deduplicated so each distinct key is looked up and stored once, while candidates records
		// the keys this URL repeats; for keys [A, B, A], all is {A, B} and candidates is {A}.
		Set<String> all = new HashSet<>(keys);
		Set<String> candidates = findDuplicates(keys);

		for (String key : all)
		{
			Set<AbstractSpiderUrl> duplicates = urlsForKey(key);
			if (duplicates.isEmpty())
			{
				// A key that is new to the store but repeated within this URL is enough on its own
				// to flag the URL.
				if (candidates.contains(key))
				{
					flagAsUnique(url);
				}
			}
			else
			{
				processDuplicateGroup(url, duplicates);
			}
			// Stored after the lookup, so on first crawl the URL is not part of its own group; the
			// boolean passed says whether this URL repeats the key.
			dbSupplier.get().insert(key, url.getUrl(), candidates.contains(key));
		}
	}

	/**
	 * Unlike processCrawl, this writes nothing and leaves out the URL's own rows, so it can run
	 * for a URL whose keys are already stored without matching that URL against itself.
	 */
	private void processOther(AbstractSpiderUrl url)
	{
		List<String> keys = uppercaseKeys(url);
		Set<String> all = new HashSet<>(keys);
		Set<String> candidates = findDuplicates(keys);

		for (String key : all)
		{
			Set<AbstractSpiderUrl> duplicates = urlsForKeyAndUrl(key, url.getUrl());
			if (duplicates.isEmpty())
			{
				if (candidates.contains(key))
				{
					flagAsUnique(url);
				}
			}
			else
			{
				processDuplicateGroup(url, duplicates);
			}
		}
	}
}
