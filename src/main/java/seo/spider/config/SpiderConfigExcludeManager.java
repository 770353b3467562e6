package seo.spider.config;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.regex.PatternSyntaxException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Manages the Configuration for URLs exclusions
 *
 */
public class SpiderConfigExcludeManager implements Serializable {
	
	private static final Logger logger = LogManager.getLogger(SpiderConfigExcludeManager.class.getName());
	
	/**
	 * Serialization version UID
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Raw string version of the exclude list, each exclude seperated by new line in this form.
	 */
	private String mRawExcludeListString;
	
	/**
	 * Parsed list of URL regex's to exclude in spider. Each leaf in this list is a Java regular expression (Non-DOTALL mode) 
	 * used to test a URL.
	 */
	private LinkedList<String> mExcludeList;
	
	/**
	 * Prepares a new empty exclude manager.
	 */
	public SpiderConfigExcludeManager() {
		mRawExcludeListString = "";
		mExcludeList = new LinkedList<String>();
	}
	
	/**
	 * Returns the exclusion list in raw text format, each exclude is delimited by a new-line.
	 * @return Raw text exclude configuration.
	 */
	public synchronized String getRawExcludeListString() {
		return mRawExcludeListString;
	}
	
	/**
	 * Sets the exclude list raw string. The string is updated and split into trimmed, non-empty lines to build
	 * the exclude list. Invalid excludes are ignored when matching.
	 * @param rawExcludeListString New raw exclude string
	 */
	public synchronized void setRawExcludeListString(String rawExcludeListString)  {
		// The raw text is kept verbatim so it can be shown back as entered, while the list holds
		// only the trimmed, non-empty lines derived from it.
		mRawExcludeListString = rawExcludeListString;
				
		mExcludeList.clear();
		// A null argument throws here after the raw string has already been replaced. Splitting on
		// "\n" alone leaves a trailing "\r" on Windows lines, which the trim below removes; for
		// example " a.*\r\n\r\nb " yields the two excludes "a.*" and "b".
		String[] split = rawExcludeListString.split("\n");
		String exclude;
		for (int i = 0 ; i < split.length ; i++) {
			exclude = split[i].trim();
			if (exclude.length() > 0) {
				mExcludeList.add(exclude);
			}
		}
	}
	
	/**
	 * @return <b>TRUE</b> if the supplied URL matches any of the excludes. <b>FALSE</b> If no excludes match the URL.
	 * @param url The URL to check against the configured excludes list.
	 */
	public synchronized boolean isExcluded(String url) {
		// The empty string doubles as the no-match marker, which works because blank excludes are
		// never stored.
		return (findMatchingExclude(url).isEmpty() == false);
	}
	
	/**
	 * @param url URL to test excludes against.
	 * @return The first matching exclude regexp string, If no excludes match the supplied URL the empty String is return.
	 */
	public String findMatchingExclude(String url) {
		String ret = "";
		
		for(String exclude : mExcludeList) {
			try {
				if (url.matches(exclude)){
					ret = exclude;
					break;
				}
			} catch (PatternSyntaxException pe) {
				// A bad pattern is logged on every URL it is tested against and then skipped, so
				// the remaining excludes still apply.
				logger.warn("Invalid exclude provided '" + exclude + "' ignoring, reason: " + pe.toString(), pe );
			}
		}

		return ret;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("SpiderConfigExcludeManager [");
		
		for (String exclude : mExcludeList) {
			sb.append(System.getProperty("line.separator"));
			sb.append(exclude);
		}
		
		sb.append("]");
		return sb.toString();
	}
	
}
