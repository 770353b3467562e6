/*
 * Replaces any message containing "permission denied", in any letter case, with fixed advice;
 * other messages pass through unchanged.
 */
package seo.spider.util;

public class ErrorMessages {
	/**
	 * @return more user-friendly error text.
	 */
	public static String toFriendlyMessage(final String message) {
		String friendlyMessage = message;

		if (message.toLowerCase().contains("permission denied")) {
			friendlyMessage = "Permission denied - please choose another location.";
		}

		return friendlyMessage;
	}
}
