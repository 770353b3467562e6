package uk.co.mivotor.ui.visualisations;

import uk.co.mivotor.utils.utils.DontObfuscate;

/**
 * The kind of tree a graph page is given: the crawl map, or URLs by directory. The page script
 * reads the constant's name.
 */
@DontObfuscate
public enum VisDataType {
	/**
	 * Renaming a constant breaks the page script, which matches on the name.
	 */
	CRAWL_MAP,
	DIRECTORY
}
