package uk.co.mivotor.seospider.data;

/**
 * Link with extra location details used in the internal and external link lists.
 */
public interface LinkDetails extends Link
{
	
	boolean isInternal();

	String getAnchor();
	
	String getRawUrl();

	String getResolvedPath();
	
	boolean isImage();

	/**
	 * The full hreflang value, for example "en-GB"; the title carries it.
	 */
	default String getHreflang()
	{
		return getTitle();
	}

	default String getLanguage()
	{
		return getTitle();
	}

	default String getLanguageCode()
	{
		return getTitle();
	}

	/**
	 * x-default entries name no language, so the per-language checks leave them out.
	 */
	default boolean isExcluded()
	{
		return isImage();
	}
}
