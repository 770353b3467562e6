/*
 * Defines the sitemap size limit of 50 MB in bytes and the change-frequency values, each with a
 * display name and a lower-case name.
 */
package seo.spider.sitemap;

import org.apache.commons.text.WordUtils;

import uk.co.mivotor.utils.utils.DigitalStorageConversions;
import uk.co.mivotor.utils.utils.Translatable;

public class SiteMapConstants {

	public static final long MAX_SIZE_BYTES = DigitalStorageConversions.toBytes(50.0, DigitalStorageConversions.Unit.MB);

	public enum ChangeFrequency implements Translatable{

		ALWAYS,
		HOURLY,
		DAILY,
		WEEKLY,
		MONTHLY,
		YEARLY,
		NEVER;

		@Override
		public String getLocalizedName() {
			// For example, DAILY gives "Daily" here, and getLowerCaseName gives "daily".
			return WordUtils.capitalizeFully(toString());
		}
		
		public String getLowerCaseName() {
			return toString().toLowerCase();
		}
	}
}
