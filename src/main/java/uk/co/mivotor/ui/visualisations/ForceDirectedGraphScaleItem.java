/*
 * Lists the node metrics a graph can be scaled by. Each one pairs a display label, returned by
 * toString for UI controls, with a name for the JavaScript side. @SerializedName holds the same
 * name, so Gson output matches getJsName. Apart from none and depth, each name matches a JSON
 * field key that GraphNode writes.
 */
package uk.co.mivotor.ui.visualisations;

import com.google.gson.annotations.SerializedName;

import seo.spider.googleanalytics.GAColumnHeaderType;

import uk.co.mivotor.seospider.strings.UiStrings;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public enum ForceDirectedGraphScaleItem {
	@SerializedName("none") NONE("None", "none"),
	@SerializedName("depth") DEPTH("Depth", "depth"),
	/**
	 * These labels come from UiStrings and the GA header type when the enum class is initialised.
	 */
	@SerializedName("unique_inlinks") UNIQUE_INLINKS(UiStrings.tableColumnUniqueInlinks(), "unique_inlinks"),
	@SerializedName("unique_outlinks") UNIQUE_OUTLINKS(UiStrings.tableColumnUniqueExternalOutlinks(), "unique_outlinks"),
	/**
	 * The constant name says nofollow, but its label, JSON name and the matching GraphNode field
	 * all count followed external outlinks.
	 */
	@SerializedName("followed_outlinks") NOFOLLOW_OUTLINKS("Followed External Outlinks", "followed_outlinks"),
	@SerializedName("word_count") WORD_COUNT(UiStrings.tableColumnWordCount(), "word_count"),
	@SerializedName("ga_sessions") GA_SESSIONS(GAColumnHeaderType.SESSIONS.getFriendlyName(), "ga_sessions"),
	@SerializedName("gsc_clicks") GSC_CLICKS("GSC Clicks", "gsc_clicks"),
	@SerializedName("ahrefs_url_rating") AHREFS_URL_RATING("Ahrefs URL Rating", "ahrefs_url_rating"),
	@SerializedName("moz_page_authority") MOZ_PAGE_AUTHORITY("Moz Page Authority", "moz_page_authority"),
	@SerializedName("link_score") LINK_VALUE_SCORE("Link Score", "link_score"),
	;

	final String mLocalisedName;
	final String mJsName;

	ForceDirectedGraphScaleItem(String localisedName, String jsName) {
		mLocalisedName = localisedName;
		mJsName = jsName;
	}

	/**
	 * @return the name of the scale item that should be passed through to the JavaScript layer
	 */
	public String getJsName() {
		return mJsName;
	}

	@Override
	public String toString() {
		return mLocalisedName;
	}
}
