/*
 * Font weights for word cloud text: toString gives the name shown to the user, getJsName gives the
 * CSS value sent to the page, and Gson writes that same value through @SerializedName.
 */
package uk.co.mivotor.ui.visualisations;

import com.google.gson.annotations.SerializedName;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public enum WordCloudFontWeight {
	@SerializedName("normal") NORMAL("Normal", "normal"),
	@SerializedName("bold") BOLD("Bold", "bold"),
	;

	final String mLocalisedName;
	final String mJsName;

	WordCloudFontWeight(String localisedName, String jsName) {
		mLocalisedName = localisedName;
		mJsName = jsName;
	}

	/**
	 * @return the CSS font-weight passed through to the JavaScript layer
	 */
	public String getJsName() {
		return mJsName;
	}

	@Override
	public String toString() {
		return mLocalisedName;
	}
}
