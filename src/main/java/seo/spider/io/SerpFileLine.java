/*
 * Holds the url, title and description read from one row. Equality and hashing use all three
 * fields, and two null fields count as equal.
 */
package seo.spider.io;

/**
 * One row from a SERP file 
 */
public class SerpFileLine {
	final String url, title, description;
	
	public SerpFileLine(String url, String title, String description) {
		this.url = url;
		this.title = title;
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The fields are combined with the multiplier 31 in the order description, title, url, and
		// a null field adds 0; with all three null the result is ((1*31)*31)*31 = 29791.
		result = prime * result + ((description == null) ? 0 : description.hashCode());
		result = prime * result + ((title == null) ? 0 : title.hashCode());
		result = prime * result + ((url == null) ? 0 : url.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison rather than instanceof, so an instance of a subclass never equals
		// a plain SerpFileLine.
		if (getClass() != obj.getClass())
			return false;
		SerpFileLine other = (SerpFileLine) obj;
		if (description == null) {
			if (other.description != null)
				return false;
		} else if (!description.equals(other.description))
			return false;
		if (title == null) {
			if (other.title != null)
				return false;
		} else if (!title.equals(other.title))
			return false;
		if (url == null) {
			if (other.url != null)
				return false;
		} else if (!url.equals(other.url))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "SERPFileLine [mUrl=" + url + ", mTitle=" + title + ", mDescription=" + description + "]";
	}
}
