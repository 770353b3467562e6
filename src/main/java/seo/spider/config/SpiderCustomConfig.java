package seo.spider.config;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * Manages an array of Custom filters
 *
 */
public class SpiderCustomConfig implements Serializable {
	
	/**
	 * Serialization version UID
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Number of custom filters.
	 */
	private static final int MAX_FILTERS = 10;
	
	/**
	 * Current list of custom filters.
	 */
	private Vector<SpiderCustomFilter> 	mFilters;
	
	/**
	 * Creates a new instance of SpiderCustomConfig
	 */
	public SpiderCustomConfig() {
		super();
		
		// Every slot is filled with a default filter, so callers address filters by index and
		// never find an empty slot.
		mFilters = new Vector<SpiderCustomFilter>(MAX_FILTERS);
		for(int i=0; i<MAX_FILTERS; i++) {
			mFilters.add( new SpiderCustomFilter() );
		}
	}
	
	// Pads states saved with fewer filters
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		// States saved with fewer filters are padded up to MAX_FILTERS, so getFilter and toString
		// can index 0 to MAX_FILTERS - 1 without going out of bounds. A list saved with more
		// entries is kept as it is.
		stream.defaultReadObject();
		while (mFilters.size() < MAX_FILTERS) {
			mFilters.add(new SpiderCustomFilter()); 
		}
	}
	/**
	 * @return The maximum available custom filters.
	 */
	public int getFilterCount() {
		return MAX_FILTERS;
	}
	
	/**
	 * @param index Index of the custom filter
	 * @return Custom filter instance.
	 */
	public SpiderCustomFilter getFilter(int index) {
		// Throws ArrayIndexOutOfBoundsException when the index is outside 0 to MAX_FILTERS - 1.
		return mFilters.elementAt(index);	
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("SpiderCustomConfig [");
		
		for(int i=0; i<MAX_FILTERS; i++) {
			sb.append( System.getProperty("line.separator") );
			sb.append("[").append(i).append("]").append(mFilters.elementAt(i));
		}
		
		sb.append("]");
		return sb.toString();
	}
	
}
