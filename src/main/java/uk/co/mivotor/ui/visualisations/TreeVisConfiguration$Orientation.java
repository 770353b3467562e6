package uk.co.mivotor.ui.visualisations;

import com.google.gson.annotations.SerializedName;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public enum TreeVisConfiguration$Orientation {
	@SerializedName("right-to-left") RIGHT_TO_LEFT("right-to-left"),
	@SerializedName("left-to-right") LEFT_TO_RIGHT("left-to-right"),
	@SerializedName("top-to-bottom") TOP_TO_BOTTOM("top-to-bottom"),
	@SerializedName("bottom-to-top") BOTTOM_TO_TOP("bottom-to-top"),
	;

	private final String mLocalisedName;

	TreeVisConfiguration$Orientation(String localisedName) {
		mLocalisedName = localisedName;
	}

	@Override
	public String toString() {
		return mLocalisedName;
	}
}
