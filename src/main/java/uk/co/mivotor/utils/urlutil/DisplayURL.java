/*
 * Turns URL strings into readable display forms through SERPURL.create. The unknown-source variant
 * first percent-encodes the input with URLCodec, and returns the input unchanged if that encoding
 * fails.
 */
package uk.co.mivotor.utils.urlutil;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DisplayURL {
	
	private DisplayURL() {}

	private static final Logger logger = LogManager.getLogger(DisplayURL.class);
	
    public static String makeDisplayUrl(String itemURL) {
    	return SERPURL.create(itemURL);
    }
    
    public static String makeDisplayUrlFromUnknownSource(String itemURL) {
    	// Starting from the input means an encoding failure returns the original string rather
    	// than null.
    	String displayURL = itemURL;
    	
        try {
            displayURL = SERPURL.create(URLCodec.encodeUrlString(itemURL));
        }
		catch (MalformedURLException | UnsupportedEncodingException | URISyntaxException e) {
			logger.warn("Failed to create display url for '" + itemURL + "', " + e, e);
		}
        
        return displayURL;
    }
}
