package uk.co.mivotor.seospider.data;

/**
 * Link with extra location details used in the internal and external link lists.
 */
public interface LinkDetails extends Link
{
	
	boolean isInternal();

	String getLanguageSubtag();
	
	String getScriptSubtag();

	String getRegionSubtag();
	
	boolean isXDefault();

	/**
	 * The full hreflang value, for example "en-GB", under the names callers read it by.
	 */
	default String getLanguage()
	{
		return getHreflang();
	}

	default String getLanguageCode()
	{
		return getHreflang();
	}

	/**
	 * x-default entries name no language, so the per-language checks leave them out.
	 */
	default boolean isExcluded()
	{
		return isXDefault();
	}
}
