/*
 * Read-only accessors for a column's names, group, width, visibility and dynamic and
 * default-search flags.
 */
package uk.co.mivotor.utils.ui.javafx.util;

public interface ColumnPrefsGetter {

	String getCanonicalName();
	String getBaseName();
	String getGroupName();
	double getWidth();
	boolean isVisible();
	boolean isDynamic();
	boolean isDefaultSearchEnabled();

}
