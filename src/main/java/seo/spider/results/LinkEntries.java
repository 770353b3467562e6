/*
 * Holds the links found on one page as one ordered list and serves typed views of it by filtering
 * on each link's LinkType. Every getter streams the whole list and returns a new list whose
 * elements are cast to the requested type unchecked. A wrong type argument therefore only fails
 * when the caller touches an element. writeTo and readFrom put a leading long in front of the list
 * and delegate each link to its own writeTo and to AbstractLink.readLink.
 */
package seo.spider.results;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import uk.co.mivotor.seospider.data.AbstractLink;
import uk.co.mivotor.seospider.data.AmpHtmlLink;
import uk.co.mivotor.seospider.data.CssLink;
import uk.co.mivotor.seospider.data.HtmlCanonicalLink;
import uk.co.mivotor.seospider.data.HttpCanonicalLink;
import uk.co.mivotor.seospider.data.HyperLink2;
import uk.co.mivotor.seospider.data.ImageLink;
import uk.co.mivotor.seospider.data.JsLink;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.LinkDetails;
import uk.co.mivotor.seospider.data.LinkScope;
import uk.co.mivotor.seospider.data.LinkType;
import uk.co.mivotor.seospider.data.RelNextLink;
import uk.co.mivotor.seospider.data.RelPrevLink;
import uk.co.mivotor.seospider.data.SitemapXmlLink;
import uk.co.mivotor.seospider.data.SwfLink;
import uk.co.mivotor.utils.serialisation.ListSerialiser;

public class LinkEntries {
	/**
	 * Groups used by the grouped getters and removeRedirects; matching is by list membership, so
	 * adding a LinkType here widens each of those methods at once.
	 */
	private static final List<LinkType> redirectTypes = Collections.unmodifiableList(Arrays.asList(LinkType.REDIRECT_HTTP, LinkType.REDIRECT_HSTS,
			LinkType.REDIRECT_JAVASCRIPT, LinkType.REDIRECT_META_REFRESH));
	private static final List<LinkType> hreflangTypes = Collections
			.unmodifiableList(Arrays.asList(LinkType.HREFLANG_HTML, LinkType.HREFLANG_HTTP, LinkType.HREFLANG_SITEMAP));
	private static final List<LinkType> canonicalTypes = Collections
			.unmodifiableList(Arrays.asList(LinkType.CANONICAL_HTML, LinkType.CANONICAL_HTTP));

	/**
	 * Not final because readFrom swaps in the deserialised list; getEntries hands out this same
	 * list, so a caller's edits change this object.
	 */
	private List<Link> entries = new ArrayList<>();

	public LinkEntries() {
	}

	public LinkEntries(final Collection<Link> links) {
		entries.addAll(links);
	}

	public LinkEntries(final LinkEntries other) {
		entries.addAll(other.entries);
	}

	public void add(final Link link) {
		this.entries.add(link);
	}

	/**
	 * Removes only the first element equal to the argument; a link added twice needs two calls.
	 */
	public void remove(final Link entry) {
		entries.remove(entry);
	}

	public List<Link> getEntries() {
		return entries;
	}

	public void removeRedirects() {
		entries.removeIf(link -> redirectTypes.contains(link.getType()));
	}

	public void removeByType(final LinkType type) {
		entries.removeIf(link -> type == link.getType());
	}

	/**
	 * Keeps links whose type equals the argument and whose scope is the same enum constant; the
	 * element type is whatever the caller infers.
	 */
	public <T> List<T> getByTypeAndScope(final LinkType type, final LinkScope scope) {
		return filterByTypeAndPredicate(type, link -> link.getScope() == scope);
	}

	public <T> List<T> getByType(final LinkType type) {
		return filterByTypeAndPredicate(type, link -> true);
	}

	public final List<ImageLink> getImages() {
		return filterByTypeAndPredicate(LinkType.IMAGE, link -> true);
	}

	public final List<JsLink> getJavaScript() {
		return filterByTypeAndPredicate(LinkType.JS, link -> true);
	}

	public final List<CssLink> getStylesheets() {
		return filterByTypeAndPredicate(LinkType.CSS, link -> true);
	}

	public List<SwfLink> getFlash() {
		return filterByTypeAndPredicate(LinkType.SWF, link -> true);
	}

	public List<HyperLink2> getAhrefs() {
		return filterByTypeAndPredicate(LinkType.AHREF, link -> true);
	}

	/**
	 * Returns HTML and HTTP canonicals mixed, in list order, whereas getCanonicalHtml and
	 * getCanonicalHttp each take one type.
	 */
	public List<Link> getCanonicals() {
		return filterByTypes(canonicalTypes);
	}

	public List<HtmlCanonicalLink> getCanonicalHtml() {
		return filterByTypeAndPredicate(LinkType.CANONICAL_HTML, link -> true);
	}

	public List<HttpCanonicalLink> getCanonicalHttp() {
		return filterByTypeAndPredicate(LinkType.CANONICAL_HTTP, link -> true);
	}

	public List<RelNextLink> getNextLinks() {
		return filterByTypeAndPredicate(LinkType.REL_NEXT, link -> true);
	}

	public List<RelPrevLink> getPrevLinks() {
		return filterByTypeAndPredicate(LinkType.REL_PREV, link -> true);
	}

	public final List<LinkDetails> getHreflangHttp()
	{
		return filterByTypeAndPredicate(LinkType.HREFLANG_HTTP, link -> true);
	}

	public final List<LinkDetails> getHreflangHtml()
	{
		return filterByTypeAndPredicate(LinkType.HREFLANG_HTML, link -> true);
	}

	public final List<LinkDetails> getHreflangSitemap()
	{
		return filterByTypeAndPredicate(LinkType.HREFLANG_SITEMAP, link -> true);
	}

	public List<LinkDetails> getHreflangs() {
		return filterByTypes(hreflangTypes);
	}

	public List<Link> getRedirects() {
		return filterByTypes(redirectTypes);
	}

	public List<SitemapXmlLink> getSitemapXml() {
		return getByType(LinkType.SITEMAP_XML);
	}

	public List<AmpHtmlLink> getAmpHtml() {
		return getByType(LinkType.AMPHTML);
	}

	// Serialisation

	@SneakyThrows
	public void writeTo(final ObjectOutputStream stream) {
		// Writes a leading long before the list; readFrom reads it back and ignores its value, so
		// both methods must change together if the layout changes.
		stream.writeLong(1);
		ListSerialiser.serialise(entries, stream, (v, s) -> v.writeTo(s));
	}

	@SneakyThrows
	public static LinkEntries readFrom(final ObjectInputStream stream) {
		stream.readLong();
		LinkEntries result = new LinkEntries();
		// Each link is rebuilt by AbstractLink.readLink, which has to accept whatever each
		// Link.writeTo emitted.
		result.entries = ListSerialiser.unserialise(stream, AbstractLink::readLink);
		return result;
	}

	// Equality

	@Override
	public int hashCode() {
		// Every call throws, so a LinkEntries cannot be put in a HashSet or used as a HashMap key.
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (this == obj) {
			result = true;
		} else if (obj instanceof LinkEntries) {
			final LinkEntries that = (LinkEntries) obj;
			// The lists compare element by element in order, so the same links in a different
			// order are not equal.
			result = Objects.equals(this.entries, that.entries);
		}
		return result;
	}

	// String

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("LinkEntries [");
		builder.append(System.lineSeparator());
		for (final Link link : entries) {
			builder.append(link);
			builder.append(System.lineSeparator());
		}
		builder.append("]");
		return builder.toString();
	}

	// Helpers

	private <T> List<T> filterByTypes(final List<LinkType> types) {
		// Unchecked cast: the matched links can be of several Link subtypes, so T has to be a type
		// every one of them has.
		return entries.stream()
				.filter(link -> types.contains(link.getType()))
				.map(link -> (T) link)
				.collect(Collectors.toList());
	}

	/**
	 * The type check runs first, so the predicate only sees links of the requested type; passing
	 * link -> true gives a plain type filter.
	 */
	private <T> List<T> filterByTypeAndPredicate(final LinkType type, final Function<Link, Boolean> predicate) {
		return entries.stream()
				.filter(link -> link.getType() == type && predicate.apply(link))
				.map(link -> (T) link)
				.collect(Collectors.toList());
	}
}
