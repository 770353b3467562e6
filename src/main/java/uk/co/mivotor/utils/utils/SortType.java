package uk.co.mivotor.utils.utils;

/**
 * Column sort state, stored in preferences by ordinal: keep the order of the constants.
 */
public enum SortType {
	/**
	 * Preferences hold ordinals 0, 1 and 2, so new constants go after UNSORTED.
	 */
	ASCENDING,
	DESCENDING,
	UNSORTED
}
