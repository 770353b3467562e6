package seo.spider.authentication;

import java.net.PasswordAuthentication;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Keeps track of which sites we have prompted the user for more info before.
 * Additionally we also keep track of the responses that the user already provided.
 * If we already asked the user for authentication info and he clicked cancel,
 * we will not prompt them again for the same site.
 */
public class AuthenticationResponseHistory
	{
	/**
	 * Keys compare by host, so entries are shared by every request to the same host.
	 */
	private Map<AuthenticationRequestData, Boolean> cancelledByRequest;
	private Map<AuthenticationRequestData, List<PasswordAuthentication>> authenticationsByRequest;

	public AuthenticationResponseHistory()
		{
		cancelledByRequest = new HashMap<>();
		authenticationsByRequest = new HashMap<>();
		}

	/**
	 * Looks up if the user has been asked before for authentication details about the given site.
	 * If a prompt has never been shown, this method will return true.
	 * If a prompt has been shown before, and the user did not click the cancel button,
	 * we return true. Otherwise we return false.
	 * @param requestData - an {@link AuthenticationRequestData} object indicating the site
	 * 		we are making the check for.
	 * @return true if we should prompt the user, false otherwise.
	 */
	public boolean shouldPrompt( final AuthenticationRequestData requestData )
		{
		boolean prompt = true;
		if ( cancelledByRequest.containsKey( requestData ) )
			{
			prompt = !cancelledByRequest.get( requestData );
			}
		return prompt;
		}

	/**
	 * Credentials build up in insertion order, duplicates included; callers try them in that
	 * order.
	 */
	public void addAuthentication( final AuthenticationRequestData requestData, final PasswordAuthentication authentication )
		{
		List<PasswordAuthentication> authentications = authenticationsByRequest.get( requestData );
		if ( authentications == null )
			{
			authentications = new LinkedList<>();
			}
		authentications.add( authentication );
		authenticationsByRequest.put( requestData, authentications );
		}

	/**
	 * Returns null, not an empty list, for a host that has no credentials.
	 */
	public List<PasswordAuthentication> getAuthentications( AuthenticationRequestData requestData )
		{
		return authenticationsByRequest.get( requestData );
		}

	/**
	 * A later call overwrites the earlier value, so a prompt that is not cancelled lets prompting
	 * resume.
	 */
	public void setCancelled( final AuthenticationRequestData requestData, boolean canceled )
		{
		cancelledByRequest.put( requestData, canceled );
		}


	@Override
	public String toString()
		{
		return "AuthenticationResponseHistory [mResponseData=" + cancelledByRequest.toString() + "]";
		}
	}
