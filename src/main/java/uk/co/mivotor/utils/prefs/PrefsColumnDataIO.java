/*
 * Saves and restores an ordered list of PrefsColumnData through a Preferences node, storing each
 * field under a key stem suffixed with the column's position. Reading walks indices from 0 until
 * it finds an empty or absent name. Writing stores a blank name after the last column as the
 * terminator, then saves. A config with a repeated canonical name is wiped and read as empty.
 */
package uk.co.mivotor.utils.prefs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.utils.SortType;

public class PrefsColumnDataIO
{
	private static final Logger log = LogManager.getLogger(PrefsColumnDataIO.class);
	
	private final Preferences prefs;
	
	public PrefsColumnDataIO(Preferences prefs)
	{
		super();
		this.prefs = prefs;
	}
	
	public List<PrefsColumnData> readPrefsColumnDataList()
	{
		List<PrefsColumnData> retList = new ArrayList<>();
		
		
		int colIdx = 0;
		// Stops at the first empty name, e.g. names at 0 and 1 with a blank at 2 yield two
		// columns; anything stored after a gap is ignored.
		for (PrefsColumnData pcd = loadColumnData(colIdx); pcd != null; pcd = loadColumnData(++colIdx))
		{
			retList.add(pcd);
		}
		
		// On a duplicate name the whole store is cleared and saved, and an empty list is returned.
		if (hasDuplicateColumns(retList))
		{
			log.error("Found duplicate columns in config, resetting config");
			prefs.clear();
			prefs.save();
			retList.clear();
		}
		
		return retList;
	}
	
	public void writePrefsColumnDataList(List<PrefsColumnData> prefsList)
	{
		int colIdx = 0;
		for (int i = 0; i < prefsList.size(); ++i)
		{
			writePrefsColumnData(prefsList.get(i), colIdx++);
		}
		
		// The blank name at index size ends the list on the next read; e.g. writing two columns
		// over three saved ones sets colName2 to "" so the stale third column is not loaded back.
		prefs.put(PrefsColumnData.COL_NAME + colIdx, "");
		prefs.save();
	}
	
	/**
	 * The parameter named prefs shadows the field, hence this.prefs; this method does not save.
	 */
	public void writePrefsColumnData(PrefsColumnData prefs, int idx)
	{
		this.prefs.put(PrefsColumnData.COL_NAME + idx, prefs.getCanonicalName() );
		this.prefs.put(PrefsColumnData.COL_BASE_NAME + idx, prefs.getBaseName() );
		this.prefs.put(PrefsColumnData.COL_GROUP_NAME + idx, prefs.getGroupName() );
		this.prefs.putDouble(PrefsColumnData.COL_WIDTH + idx, prefs.getWidth() );
		this.prefs.putBoolean(PrefsColumnData.COL_VISIBLE + idx, prefs.isVisible() );
		this.prefs.putInt(PrefsColumnData.COL_SORT_TYPE + idx, prefs.getSortType().ordinal() );
		this.prefs.putBoolean(PrefsColumnData.COL_SEARCH_ENABLED + idx, prefs.isSearchEnabled() );
	}
	
	public void clear()
	{
		prefs.clear();
	}
	
	private PrefsColumnData loadColumnData(int idx)
	{
		PrefsColumnData colData = null;
		
		final String canonicalName = prefs.get(PrefsColumnData.COL_NAME + idx, ""); 
		if (!canonicalName.isEmpty())
		{
			final String baseName = prefs.get(PrefsColumnData.COL_BASE_NAME + idx, ""); 
			final String groupName = prefs.get(PrefsColumnData.COL_GROUP_NAME + idx, "");
			final double width = prefs.getDouble(PrefsColumnData.COL_WIDTH + idx, 0);
			// Missing fields fall back to width 0, visible, ascending sort and search off.
			final boolean isVisible = prefs.getBoolean(PrefsColumnData.COL_VISIBLE + idx, true);
			// The stored number must be a valid SortType ordinal, otherwise indexing values()
			// throws ArrayIndexOutOfBoundsException.
			final SortType sortType = SortType.values()[prefs.getInt(PrefsColumnData.COL_SORT_TYPE + idx, SortType.ASCENDING.ordinal())];
			final boolean isSearchEnabled = prefs.getBoolean(PrefsColumnData.COL_SEARCH_ENABLED + idx, false);
			
			colData = new PrefsColumnData(canonicalName, baseName, groupName, width, isVisible, sortType, isSearchEnabled);
		}
		
		return colData;
	}
	
	private static boolean hasDuplicateColumns(List<PrefsColumnData> columns)
	{
		boolean containsDuplicateColumns = false;
		
		final Set<String> allColumns = new HashSet<>();
		for (PrefsColumnData column : columns)
		{
			// Set.add returns false for a name already seen, and the first repeat ends the scan.
			final boolean didNotAdd = !allColumns.add(column.getCanonicalName());
			if (didNotAdd)
			{
				containsDuplicateColumns = true;
				break;
			}
		}
		
		return containsDuplicateColumns;
	}
}
