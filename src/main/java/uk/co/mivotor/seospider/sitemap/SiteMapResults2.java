package uk.co.mivotor.seospider.sitemap;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.SneakyThrows;

import uk.co.mivotor.seospider.data.SitemapHreflangLink;
import uk.co.mivotor.seospider.storage.Normalizer;
import uk.co.mivotor.utils.serialisation.ListSerialiser;

/**
 * The hreflang alternates that XML sitemaps list for each URL, kept until the URL is crawled and
 * they are copied onto its record.
 */
public class SiteMapResults2 {

	/**
	 * Keys are URLs as listed until normalize replaces them with normalized keys.
	 */
	private Map<String, List<SitemapHreflangLink>> hreflangsByUrl = new HashMap<>();

	/**
	 * A URL listed again, for example in a second sitemap, adds its alternates to those already
	 * kept.
	 */
	public synchronized void putHreflangs(String url, List<SitemapHreflangLink> hreflangs) {
		if (!hreflangs.isEmpty()) {
			// The given links are copied into a list owned here, so the caller's list is never
			// kept.
			hreflangsByUrl.computeIfAbsent(url, key -> new ArrayList<>()).addAll(hreflangs);
		}
	}

	/**
	 * Empty when no sitemap listed alternates for the URL, as empty lists are never stored.
	 */
	public synchronized Optional<List<SitemapHreflangLink>> find(String url) {
		return Optional.ofNullable(hreflangsByUrl.get(url));
	}

	public synchronized void mergeFrom(SiteMapResults2 other) {
		other.hreflangsByUrl.forEach(this::putHreflangs);
	}

	public synchronized void normalize(Normalizer normalizer) {
		Map<String, List<SitemapHreflangLink>> normalized = new HashMap<>();
		hreflangsByUrl.forEach((url, links) -> {
			// Links are changed in place and their lists moved, not copied, to the new keys.
			links.forEach(link -> link.setContext(normalizer));
			normalized.put(normalizer.normalizeKey(url), links);
		});
		hreflangsByUrl = normalized;
	}

	public synchronized int size() {
		return hreflangsByUrl.size();
	}

	public synchronized void clear() {
		hreflangsByUrl.clear();
	}

	/**
	 * Layout: a version long, the URL count, then each URL followed by its list of links.
	 */
	@SneakyThrows
	public synchronized void writeTo(ObjectOutputStream out) {
		// Format version; readFrom reads it and does not check it.
		out.writeLong(1L);
		out.writeInt(hreflangsByUrl.size());
		for (Map.Entry<String, List<SitemapHreflangLink>> entry : hreflangsByUrl.entrySet()) {
			out.writeUTF(entry.getKey());
			ListSerialiser.serialise(entry.getValue(), out, (link, stream) -> link.writeTo(stream));
		}
	}

	@SneakyThrows
	public synchronized void readFrom(ObjectInputStream in) {
		in.readLong();
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			String url = in.readUTF();
			List<SitemapHreflangLink> links = ListSerialiser.unserialise(in,
					stream -> (SitemapHreflangLink) SitemapHreflangLink.readLink(stream));
			// Read entries are added to any already held, not replacing them, and empty lists are
			// skipped.
			putHreflangs(url, links);
		}
	}

	@Override
	public synchronized String toString() {
		return "SiteMapResults2 [hreflangsByUrl=" + hreflangsByUrl + "]";
	}
}
