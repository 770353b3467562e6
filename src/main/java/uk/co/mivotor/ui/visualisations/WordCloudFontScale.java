package uk.co.mivotor.ui.visualisations;

import com.google.gson.annotations.SerializedName;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public enum WordCloudFontScale {
	/**
	 * The serialised and JS names are the same string. If they diverge, saved configurations stop
	 * matching a constant.
	 */
	@SerializedName("linear") LINEAR("Linear", "linear"),
	@SerializedName("log") LOG("Log", "log"),
	@SerializedName("sqrt") SQRT("Square Root", "sqrt"),
	;

	final String mLocalisedName;
	final String mJsName;

	WordCloudFontScale(String localisedName, String jsName) {
		mLocalisedName = localisedName;
		mJsName = jsName;
	}

	/**
	 * @return the name of the d3 scale that maps word counts to font sizes
	 */
	public String getJsName() {
		return mJsName;
	}

	@Override
	public String toString() {
		return mLocalisedName;
	}
}
