package uk.co.mivotor.utils.utils;

/**
 * A value that has a name to show to the user.
 */
public interface Translatable {
	/**
	 * Text shown to the user in place of the value itself.
	 */
	String getLocalizedName();
}
