/*
 * Font styles a word cloud can be drawn in; each constant pairs the name a picker shows, through
 * toString, with the CSS value the page is given, which Gson also writes through @SerializedName.
 */
package uk.co.mivotor.ui.visualisations;

import com.google.gson.annotations.SerializedName;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public enum WordCloudFontStyle {
	@SerializedName("normal") NORMAL("Normal", "normal"),
	@SerializedName("italic") ITALIC("Italic", "italic"),
	;

	final String mLocalisedName;
	final String mJsName;

	WordCloudFontStyle(String localisedName, String jsName) {
		mLocalisedName = localisedName;
		mJsName = jsName;
	}

	/**
	 * @return the CSS font-style passed through to the JavaScript layer
	 */
	public String getJsName() {
		return mJsName;
	}

	@Override
	public String toString() {
		return mLocalisedName;
	}
}
