package uk.co.mivotor.seospider.data;

import java.io.ObjectOutputStream;

import uk.co.mivotor.seospider.storage.Normalizer;

/**
 * A link found on a page. The Comparable order is defined by the implementing types.
 */
public interface Link extends Comparable<Link>
{
	LinkType getType();
	
	LinkScope getScope();
	
	void setScope(LinkScope scope);
	
	/**
	 * The link source
	 */
	String getSource();
	
	/**
	 * The link destination
	 */
	String getDestination();
	
	/**
	 * The source in display form
	 */
	String getDisplaySource();
	
	/**
	 * The destination in display form
	 */
	String getDisplayDestination();

	/**
	 * Anchor text (if any)
	 */
	String getAnchorText();
	
	/**
	 * Alt text (if any)
	 */
	String getAltText();

	boolean isFollow();
	
	/**
	 * The full hreflang value (if any), for example "en-GB"
	 */
	String getHreflang();
	
	boolean isSelfReferencing();
	
	void writeTo(ObjectOutputStream writer);
	
	void setContext(Normalizer settings);

	/**
	 * The destination, under the names callers read it by.
	 */
	default String getUrl()
	{
		return getDestination();
	}

	default String getDestinationUrl()
	{
		return getDestination();
	}

	default String getUri()
	{
		return getDestination();
	}

	default String getToUrl()
	{
		return getDestination();
	}

	/**
	 * The page the link was found on.
	 */
	default String getSourceUrl()
	{
		return getSource();
	}

	default String getFromUrl()
	{
		return getSource();
	}
}
