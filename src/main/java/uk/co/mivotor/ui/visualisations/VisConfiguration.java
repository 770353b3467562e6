/*
 * Defines what every visualisation configuration offers: a copy, font, weight and style settings,
 * and a JSON form that defaults to Gson serialisation.
 */
package uk.co.mivotor.ui.visualisations;

import com.google.gson.Gson;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public interface VisConfiguration {
	VisConfiguration copy();

	String getFont();

	void setFont(String font);

	WordCloudFontWeight getFontWeight();

	void setFontWeight(WordCloudFontWeight fontWeight);

	WordCloudFontStyle getFontStyle();

	void setFontStyle(WordCloudFontStyle fontStyle);

	/**
	 * @return JSON representation of this configuration
	 */
	default String toJson() {
		// Gson serialises the runtime class, so the default writes the implementing class's fields
		// and not only those this interface exposes.
		return new Gson().toJson(this);
	}
}
