package uk.co.mivotor.seospider.data;

/**
 * Link that carries an hreflang value, with the parts and validity of that value.
 */
public interface LinkDetails extends Link
{
	
	boolean isValid();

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
