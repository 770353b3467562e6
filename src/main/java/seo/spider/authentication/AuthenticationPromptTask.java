/*
 * Runs an authentication prompt as a Runnable and hands the result to a waiting thread. run shows
 * the prompt unless the history records an earlier cancel for this host, then stores the new
 * cancel choice and releases a semaphore. awaitAuthentication blocks on that semaphore and builds
 * credentials from whatever the prompt passed in through the listener setters.
 */
package seo.spider.authentication;

import java.net.PasswordAuthentication;
import java.util.concurrent.Semaphore;

import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.ui.SpiderAuthenticationPrompt;
import seo.spider.ui.SpiderAuthenticationPrompt.Requester;

public class AuthenticationPromptTask implements Runnable, AuthenticationInputListener
	{
	private static final Logger log = LogManager.getLogger( AuthenticationPromptTask.class.getName() );

	private final javafx.stage.Window window;
	private final AuthenticationResponseHistory history;
	private final AuthenticationRequestData requestData;
	private final Requester requester;
	private String username;
	private String password;
	/**
	 * Starts with zero permits, so awaitAuthentication waits until run has finished.
	 */
	private final Semaphore responseSemaphore;

	public AuthenticationPromptTask(
			final Window window,
			final AuthenticationResponseHistory responseHistory,
			final AuthenticationRequestData requestData,
			final boolean requesterIsProxy)
		{
		this.window = window;
		this.history = responseHistory;
		this.requestData = requestData;
		requester = requesterIsProxy ? Requester.PROXY : Requester.WEBSITE;
		// When the prompt is skipped, these empty strings are what awaitAuthentication returns.
		username = "";
		password = "";
		responseSemaphore = new Semaphore( 0 );
		}

	@Override
	public void run()
		{
		if ( history.shouldPrompt( requestData ) )
			{
			boolean userCancelled = showPrompt();
			history.setCancelled( requestData, userCancelled );
			log.info( "User clicked cancel ? " + userCancelled );
			}

		// Released on both paths, including when prompting is skipped, so the waiting thread is
		// never left blocked by a skipped prompt.
		responseSemaphore.release();
		}

	private boolean showPrompt()
		{
		return SpiderAuthenticationPrompt.prompt( window, requestData, requester, this );
		}

	@Override
	public void setUsername( final String username )
		{
		this.username = username;
		}

	@Override
	public void setPassword( final String password )
		{
		this.password = password;
		}

	public PasswordAuthentication awaitAuthentication()
		{
		try
			{
			responseSemaphore.acquire();
			}
		catch ( InterruptedException e )
			{
			// After an interrupt, the current username and password are still returned, even if
			// run has not finished.
			log.warn( "Failed to aquire semaphore waiting for password authentication" + e, e );
			}

		return new PasswordAuthentication( username, password.toCharArray() );
		}
	}
