package seo.spider.authentication;

import java.net.PasswordAuthentication;

/**
 * Handles prompting for user authentication for fetching websites or using proxy servers.
 */
public interface AuthenticationPrompter
	{
	/**
	 * Prompts the user for authentication information.
	 * @param responseHistory  - a {@link AuthenticationResponseHistory} object that may contain
	 * 		previous credentials that the user provided for the same site.
	 * @param requestData  - a {@link AuthenticationRequestData} object that indicates the website
	 * 		or proxy from which we require authentication.
	 * @param requesterIsProxy - if true, the authentication request comes from a proxy server.
	 * @return a {@link PasswordAuthentication} object that contains the authentication information.
	 */
	PasswordAuthentication promptForCredentials(
			AuthenticationResponseHistory responseHistory,
			AuthenticationRequestData requestData,
			boolean requesterIsProxy);
	}
