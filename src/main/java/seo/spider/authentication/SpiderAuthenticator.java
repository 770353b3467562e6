package seo.spider.authentication;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.util.Supplier;

import seo.spider.config.SpiderConfig;
import seo.spider.config.StandardsAuthData;

/**
 * Needs to be installed as a singleton using install()/uninstall(). Checks if authentication
 * information is needed and provides it or asks the user for it.
 * We need to keep track of the previously provided values,
 * so that if the first ones do not match, the next ones get tried.
 * Additionally the user will be prompted for credentials if no known ones already exist
 * or if previous provided ones failed on auth.
 */
public class SpiderAuthenticator extends Authenticator
	{
	private static final Logger log = LogManager.getLogger( SpiderAuthenticator.class.getName() );

	private static AuthenticationPrompter promptHandler;
	private SpiderConfig config;

	/**
	 * Holding previously asked/provided credentials by site.
	 */
	private AuthenticationResponseHistory history;
	/**
	 * Credentials already handed out for each URL, so a repeated challenge for the same URL moves
	 * on to the next stored credential.
	 */
	private Map<String, List<PasswordAuthentication>> responsesByUrl;

	private SpiderAuthenticator(SpiderConfig config)
		{
		this.config = config;
		history = new AuthenticationResponseHistory();
		// Preconfigured credentials are seeded into the history first, so they are tried before
		// the user is ever prompted.
		for ( StandardsAuthData authData : this.config.getAuthConfigs().getStandardsAuthConfig().getAuthData() )
			{
			PasswordAuthentication auth = new PasswordAuthentication( authData.getUserName(), authData.getPassword() );
			AuthenticationRequestData reqData = new AuthenticationRequestData( authData.getHost() );
			history.addAuthentication( reqData, auth );
			}
		responsesByUrl = new HashMap<>();
		}

	public static void install(SpiderConfig config, final AuthenticationPrompter prompter)
		{
		promptHandler = prompter;
		Authenticator.setDefault(new SpiderAuthenticator(config));
		}

	public static void uninstall()
		{
		Authenticator.setDefault(null);
		}

	/**
	 * Leaves promptHandler as it was, so with no prompter installed, running out of stored
	 * credentials yields no credentials when promptUser is reached.
	 */
	public static void installPreconfigured( final SpiderConfig config )
		{
		Authenticator.setDefault( new SpiderAuthenticator( config ) );
		}

	@Override
	protected PasswordAuthentication getPasswordAuthentication()
		{
		// Servers only get credentials when authentication is enabled in the crawl config, but a
		// proxy always does; otherwise an empty username and password are returned.
		boolean requestAuth = config.getCrawlConfig().isRequestAuthentication();
		boolean isProxy = isRequestFromProxy();

		log.debug( (Supplier<Object>) () -> "Requesting Host: " + getRequestingHost() + ", requestAuthentication: " + requestAuth + ", requesterIsProxy: " + isProxy );
		PasswordAuthentication auth = new PasswordAuthentication( "", "".toCharArray() );
		if ( requestAuth || isProxy )
			{
			auth = resolveAuthentication(isProxy);
			}
		return auth;
		}

/**
 * Returns the first stored credential for the host not yet used for this URL, and prompts only
 * once every stored one has been tried.
 */
private PasswordAuthentication resolveAuthentication(boolean isProxy)
		{
		AuthenticationRequestData requestData = new AuthenticationRequestData(getRequestingHost());
		List<PasswordAuthentication> authentications = history.getAuthentications(requestData);

		if ( authentications != null )
			{
			log.debug( (Supplier<Object>) () -> "We have a " + authentications.size() + " responses.");
			List<PasswordAuthentication> responses = responsesForUrl(getRequestingURL().toString());

			for ( PasswordAuthentication authentication : authentications )
				{
				if ( !responses.contains( authentication ) )
					{
					responses.add( authentication );
					return authentication;
					}
				}
			}
		log.debug( "Asking user");
		// If we reached this point, we need to prompt the user for the credentials.
		return promptUser( requestData, isProxy );
		}

	private PasswordAuthentication promptUser(AuthenticationRequestData requestData, boolean isProxy)
		{
		if ( promptHandler == null )
			{
			return null;
			}
		PasswordAuthentication authentication = promptHandler.promptForCredentials(
				history,
				requestData,
				isProxy);
		// Whatever the prompt returns is stored, including empty credentials after a cancel, so a
		// later challenge for another URL on the same host tries them too.
		history.addAuthentication( requestData, authentication );

		return authentication;
		}

	private List<PasswordAuthentication> responsesForUrl( final String url )
		{
		List<PasswordAuthentication> responses = responsesByUrl.get( url );
		if ( responses == null )
			{
			responses = new LinkedList<>();
			responsesByUrl.put( url, responses );
			}
		return responses;
		}

	/**
	 * A request counts as from the proxy only when proxying is enabled and the requesting host
	 * exactly equals the configured proxy host.
	 */
	private boolean isRequestFromProxy()
		{
		boolean proxyEnabled = config.getProxyConfig().getProxySettings().isEnabled();
		boolean isProxyHost = getRequestingHost().equals( config.getProxyConfig().getProxySettings().getHost() );
		return proxyEnabled && isProxyHost;
		}
	}
