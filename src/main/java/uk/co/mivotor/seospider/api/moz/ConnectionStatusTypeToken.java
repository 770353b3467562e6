/*
 * Gson type token whose getType yields ConnectionStatus, used when parsing connection-check
 * responses.
 */
package uk.co.mivotor.seospider.api.moz;

import com.google.gson.reflect.TypeToken;

class ConnectionStatusTypeToken extends TypeToken<ConnectionStatus> {

	final MozscapeApiClient client;

	ConnectionStatusTypeToken(MozscapeApiClient client) {
		this.client = client;
	}

}
