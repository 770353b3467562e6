/*
 * Builds product strings from a fixed app name plus the version and qualifier read through one
 * ProjectProperties created at class load; the version-with-qualifier form feeds both the full
 * name and the User-Agent.
 */
package seo.spider.util;

import org.apache.commons.text.WordUtils;

import uk.co.mivotor.utils.systeminfo.ProjectProperties;

/**
 * Provides directly-usable product details such as the product name, version and full name.
 */
public class ProductInfo {
	private static ProjectProperties projectProperties = new ProjectProperties();

	public static String getAppName() {
		return "Example Site Crawler";
	}

	private static String formatQualifier(final String qualifier) {
		// Dashes become spaces and each word is capitalised with the rest lowercased, e.g.
		// "release-candidate" gives "Release Candidate".
		return WordUtils.capitalizeFully(qualifier.replaceAll("-", " "));
	}

	public static String getVersionWithQualifier() {
		final StringBuilder versionBuilder = new StringBuilder();
		versionBuilder.append(getVersion());

		final String qualifierStr = projectProperties.getQualifier();

		// An empty qualifier leaves just the version.
		if (!qualifierStr.isEmpty()) {
			versionBuilder.append(" ");
			versionBuilder.append(formatQualifier(qualifierStr));
		}

		return versionBuilder.toString();
	}

	public static String getVersion() {
		return projectProperties.getVersion();
	}

	public static String getFullName() {
		return getAppName() + " " + getVersionWithQualifier();
	}

	/** @return the app name and version in User-Agent form (name/version) */
	public static String getUserAgent() {
		return getAppName() + "/" + getVersionWithQualifier();
	}
}
