package uk.co.mivotor.ui.visualisations;

import com.google.gson.annotations.SerializedName;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public enum WordCloudColourMode {
	/**
	 * The SerializedName and the JS name are the same string, so saved configuration and the page
	 * agree. Change both together.
	 */
	@SerializedName("scheme") COLOUR_SCHEME("Colour Scheme", "scheme"),
	@SerializedName("user") USER_COLOUR("User Colour", "user"),
	;

	final String mLocalisedName;
	final String mJsName;

	WordCloudColourMode(String localisedName, String jsName) {
		mLocalisedName = localisedName;
		mJsName = jsName;
	}

	/**
	 * @return whether the JavaScript layer colours words from the scheme or with the user colour
	 */
	public String getJsName() {
		return mJsName;
	}

	@Override
	public String toString() {
		// Gives the display name, not the constant name.
		return mLocalisedName;
	}
}
