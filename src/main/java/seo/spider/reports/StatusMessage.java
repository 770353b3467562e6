package seo.spider.reports;

import seo.spider.util.ErrorMessages;

/** Immutable type to encapsulate a status message */ 
public class StatusMessage {
	private final String message;
	
	public StatusMessage(final String message) {
		// The message is converted to its friendly form once, at construction.
		this.message = ErrorMessages.toFriendlyMessage(message);
	}
	
	public String getMessage() {
		return message;
	}
}
