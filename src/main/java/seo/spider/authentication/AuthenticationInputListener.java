/*
 * Receives the username and password entered into an authentication prompt.
 */
package seo.spider.authentication;

public interface AuthenticationInputListener
	{
	void setUsername(String username);
	void setPassword(String password);
	}
