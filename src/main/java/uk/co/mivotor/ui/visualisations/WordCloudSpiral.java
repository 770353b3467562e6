package uk.co.mivotor.ui.visualisations;

import com.google.gson.annotations.SerializedName;

import uk.co.mivotor.utils.utils.DontObfuscate;

/**
 * The spiral the word cloud layout places words along; serialised with the configuration.
 */
@DontObfuscate
public enum WordCloudSpiral {
	/**
	 * The only constant; its SerializedName is the value written to configuration.
	 */
	@SerializedName("archimedean") ARCHIMEDEAN,
}
