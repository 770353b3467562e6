/*
 * Wraps a PersistentConfig with typed getters and setters for UI state stored under "ui." keys:
 * directories, split positions, stage bounds, the maximised flag, export format, mode and three
 * recent-item lists. Each recent list is kept as numbered keys, prefix plus index. loadList skips
 * blank entries, addToRecentList moves an entry to the front and trims the list, saveList writes
 * it back, and each add method then notifies the listener. The constructor leaves the listener
 * null, so setListener must be called before any add method.
 */
package seo.spider.ui;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import javafx.geometry.Rectangle2D;

import seo.spider.config.PersistentConfig;

/**
 * Stores immediate application state without requiring any look ups to the UI.
 */
public class UiPreferences
{
	/**
	 * Each size bounds both how many numbered keys loadList reads and how many clearList blanks.
	 */
	public static final int RECENT_CRAWLS_SIZE = 10;
	/**
	 * The index is appended to the prefix, giving keys ui.recent_crawl_0 to ui.recent_crawl_9.
	 */
	public static final String RECENT_CRAWLS_KEY = "ui.recent_crawl_";
	public static final int RECENT_FILES_SIZE = 10;
	public static final String RECENT_FILES_KEY = "ui.recent_file_";
	public static final int RECENT_CONFIGS_SIZE = 10;
	public static final String RECENT_CONFIGS_KEY = "ui.recent_config_";
	
	private UpdateListener listener;
	
	private PersistentConfig config;
	
	public UiPreferences(final PersistentConfig config)
	{
		this.config = config;
		listener = null;
	}
	
	public void setListener(final UpdateListener listener)
	{
		this.listener = listener;
	}
	
	public String getOpenSaveDir2()
	{
		// Falls back to the user.home system property, or an empty string if that property is
		// absent.
		return config.getString("ui.open_save_dir", System.getProperty("user.home", ""));
	}
	
	public void setOpenSaveDir(final String openSaveDir)
	{
		config.setString("ui.open_save_dir", openSaveDir);
	}
	
	public String getConfigOpenSaveDir()
	{
		return config.getString("ui.config_open_save_dir_", System.getProperty("user.home", ""));
	}
	
	public void setConfigOpenSaveDir(final String openSaveDir)
	{
		config.setString("ui.config_open_save_dir_", openSaveDir);
	}
	
	public Optional<Double> getOverviewPos() 
	{
		// An unset position comes back as an empty Optional rather than a default number.
		return config.getOptionalDouble("ui.overview.pos");
	}

	public void setOverviewPos(final double split)
	{
		config.setDouble("ui.overview.pos", split);
	}
	
	public Optional<Double> getOverviewGraphPos() 
	{
		return config.getOptionalDouble("ui.overview_graph.pos");
	}

	public void setOverviewGraphPos(final double split)
	{
		config.setDouble("ui.overview_graph.pos", split);
	}
	
	public Optional<Double> getOverviewSiteStructurePos() 
	{
		return config.getOptionalDouble("ui.overview_site_structure.pos");
	}

	public void setOverviewSiteStructurePos(final double split)
	{
		config.setDouble("ui.overview_site_structure.pos", split);
	}
	
	public Optional<Double> getMasterDetailPos() 
	{
		return config.getOptionalDouble("ui.masterdetail.pos");
	}

	public void setMasterDetailPos(final double split)
	{
		config.setDouble("ui.masterdetail.pos", split);
	}
	
	public Rectangle2D getStageBounds(final Rectangle2D drawingDimension)
	{
		// Each value falls back separately to drawingDimension; for example, if only ui.stage.x is
		// stored, y, width and height come from the given rectangle.
		return new Rectangle2D(
				config.getDouble("ui.stage.x", drawingDimension.getMinX()),
				config.getDouble("ui.stage.y", drawingDimension.getMinY()),
				config.getDouble("ui.stage.width", drawingDimension.getWidth()),
				config.getDouble("ui.stage.height", drawingDimension.getHeight()));
	}
	
	public void setStageMaximised(final boolean maximised)
	{
		config.setBoolean("ui.stage.maximised", maximised);
	}
	
	public boolean isStageMaximised()
	{
		return config.getBoolean("ui.stage.maximised", false);
	}
	
	public void setStageBounds(final Rectangle2D bounds)
	{
		config.setDouble("ui.stage.x", bounds.getMinX());
		config.setDouble("ui.stage.y", bounds.getMinY());
		config.setDouble("ui.stage.width", bounds.getWidth());
		config.setDouble("ui.stage.height", bounds.getHeight());
	}
	
	public String getExportFormat()
	{
		return config.getString("ui.export_format", "csv");
	}
	
	public void setExportFormat(final String exportFormat)
	{
		config.setString("ui.export_format", exportFormat);
	}
	
	public SpiderMode getMode()
	{
		// A stored name matching no SpiderMode property name, or a missing one (null here), falls
		// back to SPIDER.
		final String mode = config.getString("ui.mode", null);
		return Stream.of(SpiderMode.values())
				.filter(m -> m.getPropertyName().equals(mode))
				.findAny()
				.orElse(SpiderMode.SPIDER);
	}
	
	public void setMode(final SpiderMode mode)
	{
		config.setString("ui.mode", mode.getPropertyName());
	}
	
	// Properties for recent crawl lists
	
	public void addRecentCrawl(final String filename)
	{
		// Loads the current list, reorders it, saves it, and only then notifies the listener.
		final List<String> recentCrawls = getRecentCrawls();
        addToRecentList(recentCrawls, RECENT_CRAWLS_SIZE, filename);
        saveList(recentCrawls, RECENT_CRAWLS_KEY);
        listener.onUpdate();
	}
	
	public List<String> getRecentCrawls()
	{
		return loadList(RECENT_CRAWLS_SIZE, RECENT_CRAWLS_KEY);
	}
	
	public void clearRecentCrawls()
	{
		// Blanks all ten keys without notifying the listener.
		clearList(RECENT_CRAWLS_SIZE, RECENT_CRAWLS_KEY);
	}
	
	// Properties for recent file lists

	public void addRecentFile(final String filename)
	{
		final List<String> recentFiles = getRecentFiles();
        addToRecentList(recentFiles, RECENT_FILES_SIZE, filename);
        saveList(recentFiles, RECENT_FILES_KEY);
        listener.onUpdate();
	}
	
	public List<String> getRecentFiles()
	{
		return loadList(RECENT_FILES_SIZE, RECENT_FILES_KEY);
	}
	
	public void clearRecentFiles()
	{
		clearList(RECENT_FILES_SIZE, RECENT_FILES_KEY);
	}
	
	// Properties for recent config lists

	public void addRecentConfig(final String filename)
	{
		final List<String> recentFiles = getRecentConfigs();
        addToRecentList(recentFiles, RECENT_CONFIGS_SIZE, filename);
        saveList(recentFiles, RECENT_CONFIGS_KEY);
        listener.onUpdate();
	}
	
	public List<String> getRecentConfigs()
	{
		return loadList(RECENT_CONFIGS_SIZE, RECENT_CONFIGS_KEY);
	}
	
	public void clearRecentConfigs()
	{
		clearList(RECENT_CONFIGS_SIZE, RECENT_CONFIGS_KEY);
	}
	
	@Override
	public String toString()
	{
		final StringBuilder builder = new StringBuilder();
		// Only the open/save directory is included.
		builder.append("UIConfig [");
		builder.append("getOpenSaveDir()=");
		builder.append(getOpenSaveDir2());
		builder.append("]");
		return builder.toString();
	}

	/**
	 * Record recent file list items to config.
	 */
	private void saveList(final List<String> list, final String key)
	{
		// Writes only keys 0 to list size minus one; higher-numbered keys keep whatever values
		// they already had.
		int idx = 0;
		for (final String name : list)
		{
			config.setString(key + idx, name);
			idx++;
		}
	}

	/**
	 * Add the filename to a list, removing duplicates and applying a size limit.
	 * 
	 * @param filename recently opened file name
	 */
    private void addToRecentList(final List<String> list, final int listSize, final String filename)
    {
        // remove duplicates
        final int dupIdx = list.indexOf(filename);
        // Matching is by exact string equality; for example, adding b to [a, b, c] gives [b, a,
        // c].
        if (dupIdx != -1)
        {
            list.remove(dupIdx);
        }

        list.add(0, filename);

        // max list size, drop the oldest entry
        if (list.size() > listSize)
        {
            // After one insert the size is at most listSize plus one, so removing index listSize
            // drops the oldest entry; for example, 10 entries plus a new one gives 11, and index
            // 10 is removed.
            list.remove(listSize);
        }
    }
    
    private void clearList(final int size, final String key)
    {
    	for (int i = 0; i < size; i++)
    	{
    		// Blank strings count as absent, because loadList skips them.
    		config.setString(key + i, "");
    	}
    }

	private List<String> loadList(final int size, final String key)
	{
	    List<String> recentFiles = new LinkedList<>();
		for (int i = 0; i < size; i++)
		{
		    final String value = config.getString(key + i, "");
		    // Blank keys are skipped, so the list is compacted: if keys 0 and 2 are set and key 1
		    // is blank, two entries are returned.
		    if (value.length() > 0)
		    {
		        recentFiles.add(value);
		    }
		}
		return recentFiles;
	}
}
