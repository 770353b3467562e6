/*
 * Holds the saved settings of one table column. The three names are fixed, while width, visibility
 * and the search flag can be changed; sort type is only set by the constructor. The COL_*
 * constants are key stems that PrefsColumnDataIO joins with a column index to store each field.
 */
package uk.co.mivotor.utils.prefs;

import uk.co.mivotor.utils.utils.SortType;

public class PrefsColumnData
{
	/**
	 * A column index is appended to each stem, e.g. "colWidth2", so changing the text of any stem
	 * leaves already saved values unread.
	 */
	public static final String COL_NAME = "colName"; 
	public static final String COL_BASE_NAME = "colBaseName";  
	public static final String COL_GROUP_NAME = "colGroupdName"; 
	public static final String COL_WIDTH = "colWidth";
	public static final String COL_VISIBLE = "colVisible";
	public static final String COL_SORT_TYPE = "colSort";
	public static final String COL_SEARCH_ENABLED = "colSearchEnabled";
	
	/**
	 * The canonical name identifies a column: PrefsColumnDataIO treats an empty one as the end of
	 * the list and a repeated one as a corrupt config.
	 */
	private final String mCanonicalName;
	private final String mBaseName;
	private final String mGroupName;
	
	private double mWidth;
	private boolean mIsVisible;
	/**
	 * Saved by ordinal, so reordering SortType's constants changes what stored values mean.
	 */
	private SortType mSortType;
	private boolean mIsSearchEnabled;
	
	public PrefsColumnData(
			  String canonicalName,
			  String baseName, 
			  String groupName,
			  double width,
			  boolean isVisible,
			  SortType sortType,
			  boolean isSearchEnabled)
	{
		super();
		mCanonicalName = canonicalName;
		mBaseName = baseName;
		mGroupName = groupName;
		mWidth = width;
		mIsVisible = isVisible;
		mSortType = sortType;
		mIsSearchEnabled = isSearchEnabled;
	}

	public String getCanonicalName()
	{
		return mCanonicalName;
	}

	public String getBaseName()
	{
		return mBaseName;
	}

	public String getGroupName()
	{
		return mGroupName;
	}

	public double getWidth()
	{
		return mWidth;
	}
	
	public boolean isVisible()
	{
		return mIsVisible;
	}
	
	public void setWidth(double width)
	{
		mWidth = width;
	}
	
	public void setColVisible(boolean isVisible)
	{
		mIsVisible = isVisible;
	}

	public SortType getSortType()
	{
		return mSortType;
	}
	
	public boolean isSearchEnabled()
	{
		return mIsSearchEnabled;
	}
	
	public void setSearchEnabled(boolean mIsSearchEnabled)
	{
		this.mIsSearchEnabled = mIsSearchEnabled;
	}
	
	@Override
	public String toString()
	{
		return "PrefsColumnData [, mCanonicalName=" + mCanonicalName + ", mBaseName=" + mBaseName
				+ ", mGroupName=" + mGroupName + ", mWidth=" + mWidth + ", mIsVisible=" + mIsVisible
				+ ", mSortType=" + mSortType + ", mIsSearchEnabled=" + mIsSearchEnabled + "]";
	}
	
}
