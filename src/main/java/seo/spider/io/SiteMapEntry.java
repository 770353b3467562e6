/*
 * Abstract base for sitemap entries that carry a location string, which defaults to empty.
 * Equality compares only the location, and hashCode always throws.
 */
package seo.spider.io;

import java.util.Objects;

public abstract class SiteMapEntry implements Locatable {
	private String loc;

	public SiteMapEntry() {
		this("");
	}

	public SiteMapEntry(String loc) {
		this.loc = loc;
	}

	final public void setLoc(String loc) {
		this.loc = loc;
	}

	@Override
	final public String getLoc() {
		return loc;
	}

	@Override
	public String toString() {
		return "SiteMapEntry [mLoc=" + loc + "]";
	}

	@Override
	public int hashCode() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean equals(Object obj) {
		boolean result;

		if (this == obj) {
			result = true;
		} else if (obj instanceof SiteMapEntry) {
			SiteMapEntry that = (SiteMapEntry) obj;
			result = Objects.equals(this.loc, that.loc);
		} else {
			result = false;
		}

		return result;
	}
}
