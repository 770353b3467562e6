package uk.co.mivotor.utils.ui.javafx.util;

import java.util.List;

import uk.co.mivotor.utils.prefs.PrefsColumnData;

/**
 * Reads and saves the column preferences of one table.
 */
public interface ColumnPrefsAccess {

	/**
	 * The preferences as last stored.
	 */
	List<PrefsColumnData> getColumnPrefs();

	/**
	 * Writes the current preferences back to storage.
	 */
	void saveColumnPrefs();
}
