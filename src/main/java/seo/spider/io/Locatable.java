package seo.spider.io;

/**
 * Objects which expose a location.
 */
public interface Locatable {
	/**
	 * Returns the location url of the object.
	 */
	public String getLoc();
}
