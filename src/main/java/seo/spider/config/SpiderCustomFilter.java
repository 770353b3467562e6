package seo.spider.config;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Custom Selector filter for Spider processing rules
 *
 */
public class SpiderCustomFilter implements Serializable{
	
	private static final Logger logger = LogManager.getLogger(SpiderCustomFilter.class.getName());
	
	/**
	 * Serialization version UID
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Current selected mode 
	 */
	private int			mMode;
	/**
	 * mText to match in the CustomFilter.
	 */
	private String		mText;
	
	/**
	 * Pre-Built pattern for match.
	 */
	private Pattern mPattern; 
	
	/**
	 * Custom filter mode text names.
	 */
	public static final String[] MODE_NAMES = {"Contains", "Does Not Contain"};
	
	/**
	 * Creates a new instance of SpiderCustomFilter with default values
	 */
	public SpiderCustomFilter() {
		mMode 		= 0;
		setText("");
	}

	/**
	 * Sets the current mode
	 * @param mode - Mode Index
	 */
	public void setMode(int mode) {
		mMode = mode;		
	}
	
	/**
	 * @return Current mode index. 
	 */
	public int getMode() {
		return mMode;
	}
	
	/**
	 * Sets the current mText field.
	 * @param text - New Custom Text
	 */
	public void setText(String text) {
		try {
			// The pattern is compiled case-insensitively from the original text, so escape classes
			// such as \D or \S keep their meaning. DOTALL lets "." cross line breaks
			// in HTML. If compiling fails, mText and mPattern both keep their previous values.
			mPattern = Pattern.compile( text, Pattern.DOTALL | Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE );
			mText = text;
		} catch(PatternSyntaxException pe) {
			logger.warn("Unable to save custom search text '" + text + "' " + pe, pe);
		}
	}
	
	/**
	 * @return Current custom filter mText.
	 */
	public String getText() {
		return mText;
	}
	
	/**
	 * Counts number of specific instances within the supplied targetText.
	 * This is the entry point method for filter instances.
	 * @param targetText - The targetText to test.
	 * @return Number of instances of the current target text. For mode 'contains', the returned value is the number of regexp
	 * matches. for 'NOT contains' either a 1 or 0 is is return for the absence of target text.  
	 */
	public int countMatches(String targetText) {
		int ret = 0;
		
		// An empty filter text always yields 0 in both modes, so an unused filter never reports
		// "Does Not Contain" hits.
		if (!mText.isEmpty()) {
			if (mMode == 0) { //CONTAINS
				// Every non-overlapping match is counted; for example, the pattern "ab" in "ABxab"
				// gives 2.
				ret = countAllMatches(targetText.toLowerCase()); //Lower-cased like countNoMatch; the pattern ignores case.
			} else if(mMode == 1) { //NOT CONTAINS
				// This mode returns 1 when the text is absent and 0 when it is present, so summing
				// the results across pages counts the pages that lack the text.
				ret = countNoMatch(targetText);
			
			} else {
				logger.warn("Unknown Custom Filter mode:" + mMode);
			}
		}
			
		return ret;
	}
	
	/**
	 * Returns a short summary of the current filter mText.
	 * @return Returns a pretty summary of the filter.
	 */
	public String getSummary() {
		String ret = "";
		
		if (mText.length() > 0) {
			// This assumes mMode is 0 or 1, the indexes into MODE_NAMES; any other value throws
			// here and in toString.
			ret 	+= MODE_NAMES[mMode] + ": " + mText; 			
		}
	
		return ret;
	}
	
	@Override
	public String toString() {
		return "SpiderCustomFilter [mMode=" + MODE_NAMES[mMode] + ", mText=" + mText + "]";
	}
	

	/**
	 * @param targetText
	 * @return The number of instances of Contains regexp text,
	 */
	private int countAllMatches(String targetText) {
		int ret = 0;
		
		try {
			Matcher m = mPattern.matcher( targetText );
			while (m.find()) {
				ret++;
			}
		} catch(Exception re) {
			logger.warn(re.toString() , re);
		}
		
		return ret;
	}
	
	/**
	* @param targetText - Html text to test.
	* @return 0,1 If the not contains regex has a match, we return 0, if there is no match we return 1.
	*/
	private int countNoMatch(String targetText) {
		int ret = 0;
		
		try {
			Matcher m = mPattern.matcher( targetText.toLowerCase() );
			if (m.find() == false) {
				ret = 1;
			}
		} catch(Exception re) {
			logger.warn(re);
		}
		
		return ret;
	}
	
	// Required to recompile the regexp after loading
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		stream.defaultReadObject();
		// mPattern is rebuilt from mText after loading, so a saved filter matches the same way it
		// did before it was saved.
		setText( mText );
	}
	
}
