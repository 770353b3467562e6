/*
 * Supplies fixed web addresses for help, FAQ, licence, update, privacy and home pages through
 * static methods. Most return a constant. The memory link depends on the running operating system,
 * and the update-check link depends on the edition and version passed in.
 */
package seo.spider.urls;

import org.apache.commons.lang3.SystemUtils;

/**
 * All help links in the app need to be accessible here
 *
 */
public class HelpUrls
	{
	public static String getMemoryHelpUrl()
		{
		// links can be OS specific depending on what help page needs to show
		String url = "https://www.vendor.example/seo-spider/user-guide/general/#memory";
		// Checked in the order Mac, Windows, Linux; on any other system the general memory section
		// is returned.
		if ( SystemUtils.IS_OS_MAC )
			{
			url = "https://www.vendor.example/seo-spider/user-guide/general/#increasing-memory-on-mac-os-x";
			}
		else if ( SystemUtils.IS_OS_WINDOWS )
			{
			url = "https://www.vendor.example/seo-spider/user-guide/general/#increasing-memory-on-windows-32-64-bit";
			}
		else if ( SystemUtils.IS_OS_LINUX )
			{
			url = "https://www.vendor.example/seo-spider/user-guide/general/#increasing-memory-on-ubuntu";
			}

		return url;
		}

	/**
	 * Both licence-key links point to anchors within the FAQ page that getFaqUrl returns.
	 */
	public static String getLicenceKeySaveFaqUrl()
		{
		return "https://www.vendor.example/seo-spider/faq/#why-cant-my-licence-key-be-saved";
		}

	public static String getInvalidLicenceFaqUrl()
		{
		return "https://www.vendor.example/seo-spider/faq/#why-is-my-licence-key-saying-its-invalid";
		}

	public static String getIncludeHelpUrl()
		{
		return "https://www.vendor.example/seo-spider/user-guide/configuration/#include";
		}

	public static String getExcludeHelpUrl()
		{
		return "https://www.vendor.example/seo-spider/user-guide/configuration/#exclude";
		}

	public static String getCustomSearchHelpUrl()
		{
		return "https://www.vendor.example/seo-spider/user-guide/configuration/#custom-search";
		}

	public static String getCustomExtractionHelpUrl()
		{
		return "https://www.vendor.example/seo-spider/user-guide/configuration/#custom-extraction";
		}

	public static String getLatestVersionUrl()
		{
		// Uses a separate download host rather than the main site host used by the other links.
		return "https://download.vendor.example/products/seo-spider/getlatestversion.php";
		}

	/**
	 * The version is inserted with %s without URL encoding, so null becomes the text null. For
	 * example, version 10.0 with isFullEdition false selects the free-edition path with
	 * version=10.0.
	 */
	public static String getCheckUpdatesUrl( String version, final boolean isFullEdition )
		{
		if ( isFullEdition )
			{
			return String.format( "https://www.vendor.example/seo-spider/check-updates/?version=%s", version );
			}
		else
			{
			return String.format( "https://www.vendor.example/seo-spider/check-updates-free/?version=%s", version );
			}
		}

	public static String getUserGuideUrl()
		{
		return "https://www.vendor.example/seo-spider/user-guide/";
		}

	public static String getFaqUrl()
		{
		return "https://www.vendor.example/seo-spider/faq/";
		}

	public static String getSupportUrl()
		{
		return "https://www.vendor.example/seo-spider/support/";
		}

	public static String getLicenceUrl()
		{
		return "https://www.vendor.example/seo-spider/licence/";
		}

	public static String getHomeUrl()
		{
		return "https://www.vendor.example/";
		}

	public static String getRenderingHelpUrl()
		{
		return "https://www.vendor.example/seo-spider/user-guide/configuration/#rendering";
		}

	public static String getSitemapHelpUrl()
		{
		return "https://www.vendor.example/seo-spider/user-guide/general/#xml-sitemap-creation";
		}

	public static String getDiskSpaceFaqUrl()
		{
		return "https://www.vendor.example/seo-spider/faq/#why-am-i-running-out-of-disk-space";
		}

	public static String getPrivacyUrl()
		{
		return "https://www.vendor.example/privacy/";
		}
	}
