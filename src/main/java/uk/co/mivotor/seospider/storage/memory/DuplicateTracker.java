/*
 * Groups URLs that share a duplicate key and lists them in a SpiderURLList. A sorted multimap maps
 * each non-empty key from the ElementKeyLookup to the URLs that gave it. When a URL joins a key
 * that already has URLs, the first URL of that set is listed, and the newcomer is placed before
 * it. existingDuplicates mirrors the list so no URL is added twice. Removal unlists the URL and
 * unlists a lone partner that no longer shares any key.
 */
package uk.co.mivotor.seospider.storage.memory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import seo.spider.results.ProcessMode;
import seo.spider.results.SpiderURLList;
import seo.spider.seoelements.KeyComparator;
import seo.spider.seoelements.ElementKeyLookup;
import seo.spider.util.MultiMap;

import uk.co.mivotor.seospider.data.AbstractSpiderUrl;
import uk.co.mivotor.seospider.storage.DuplicateProcessor;

public class DuplicateTracker implements DuplicateProcessor {

    private final SpiderURLList urlList;
    private final MultiMap<String, AbstractSpiderUrl> duplicateMap;
    private final Set<AbstractSpiderUrl> existingDuplicates;
    private final ElementKeyLookup listener;

    public DuplicateTracker(
            final SpiderURLList urlList,
            final ElementKeyLookup listener) {

        this.urlList = urlList;
        this.duplicateMap = MultiMap.customSorted(new KeyComparator());
        this.existingDuplicates = new HashSet<>();
        this.listener = listener;
    }

    @Override
    public void process(AbstractSpiderUrl url, ProcessMode mode) {
        // Each key is looked up before the URL is put under it, so a URL's first visit to a key
        // never matches itself.
        for (String key : getDuplicateKeys(url)) {
            Set<AbstractSpiderUrl> matches = duplicateMap.get(key);
            if (matches != null && !matches.isEmpty()) {
                resolveDuplicates(url, matches);
            }
            duplicateMap.put(key, url);
        }
    }

    @Override
    public void handleRemoval(final AbstractSpiderUrl url) {
        // The removed URL leaves the list at once, whatever its keys.
        unregisterDuplicate(url);
        for (String key : getDuplicateKeys(url)) {
            Set<AbstractSpiderUrl> registered = duplicateMap.get(key);
            if (registered != null) {
                removeDuplicateEntry(url, registered);
            }
        }
    }

    @Override
    public void reset() {
        duplicateMap.clear();
        existingDuplicates.clear();
    }

    private void resolveDuplicates(
            final AbstractSpiderUrl url,
            final Set<AbstractSpiderUrl> duplicateSet) {

        // "existing" is whichever URL the set yields first. It is listed only while it is the
        // set's sole member, that is, when the key's first pair forms.
        final AbstractSpiderUrl existing = firstEntry(duplicateSet);
        if (duplicateSet.size() == 1 && !existingDuplicates.contains(existing)) {
            registerDuplicate(existing);
        }

        // Reprocessing a URL already in the set does not mark it as a duplicate of itself.
        if (!existing.equals(url)) {
            markDuplicate(url, existing);
        }
    }

    private void markDuplicate(
            final AbstractSpiderUrl duplicate,
            final AbstractSpiderUrl original) {

        if (!existingDuplicates.contains(duplicate)) {
            // The duplicate is inserted directly before its original in the list.
            urlList.addBefore(original, duplicate);
            existingDuplicates.add(duplicate);
        }
    }

    private void registerDuplicate(final AbstractSpiderUrl url) {
        if (!existingDuplicates.contains(url)) {
            urlList.add(url);
            existingDuplicates.add(url);
        }
    }

    private void removeDuplicateEntry(
            final AbstractSpiderUrl url,
            final Set<AbstractSpiderUrl> duplicateSet) {

        duplicateSet.remove(url);
        // If A and B share only key k, removing B leaves {A}. isUniqueDuplicate(A) is then true,
        // so A is unlisted too.
        if (duplicateSet.size() == 1) {
            AbstractSpiderUrl retained = firstEntry(duplicateSet);
            if (isUniqueDuplicate(retained)) {
                unregisterDuplicate(retained);
            }
        }
    }

    private void unregisterDuplicate(final AbstractSpiderUrl url) {
        urlList.remove(url);
        existingDuplicates.remove(url);
    }

    private AbstractSpiderUrl firstEntry(final Set<AbstractSpiderUrl> set) {
        return set.iterator().next();
    }

    /**
     * True when no key groups the URL with another URL and the URL repeats none of its own keys.
     */
    private boolean isUniqueDuplicate(final AbstractSpiderUrl url) {
        // A key that appears twice in the URL's own key list also counts. During process, its
        // second occurrence finds the set {url}, so the URL is listed alone.
        final Set<String> seen = new HashSet<>();

        for (String key : getDuplicateKeys(url)) {
            Set<AbstractSpiderUrl> registered = duplicateMap.get(key);
            if (registered != null && registered.contains(url) && (registered.size() > 1 || !seen.add(key))) {
                return false;
            }
        }

        return true;
    }

    List<String> getDuplicateKeys(final AbstractSpiderUrl url) {
        // Works on a copy so the lookup's list is left untouched. Every empty-string key is
        // dropped, so empty keys never group URLs.
        List<String> keys = new ArrayList<>(listener.getKeys(url));
        keys.removeAll(Arrays.asList(""));
        return keys;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("\n");
        result.append("mDuplicates: size = " + urlList.size());
        result.append(", " + urlList);
        result.append("\n");
        result.append("mExistingDups: size = " + existingDuplicates.size());
        result.append(", " + existingDuplicates);
        result.append("\n");
        result.append("mDuplicateMap: ");
        result.append(duplicateMap);

        return result.toString();
    }
}
