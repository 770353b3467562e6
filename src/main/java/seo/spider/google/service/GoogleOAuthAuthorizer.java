/*
 * Runs Google's installed-application OAuth flow for one scope. Client secrets come from a
 * classpath resource, and tokens are kept in a file data store in the caller's directory. A local
 * server receiver catches the browser redirect. The authorization URL goes to the caller's
 * callback and is then opened in the browser. A usable credential already stored under the key
 * user is loaded by the library instead of prompting. The system properties google.accounts.host
 * and google.oauth2.host can redirect the auth and token hosts.
 */
package seo.spider.google.service;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.extensions.java6.auth.oauth2.AuthorizationCodeInstalledApp;
import com.google.api.client.extensions.jetty.auth.oauth2.LocalServerReceiver;
import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeFlow;
import com.google.api.client.googleapis.auth.oauth2.GoogleClientSecrets;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.store.FileDataStoreFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.function.Consumer;

import lombok.SneakyThrows;

import uk.co.mivotor.utils.utils.BrowserOpener;

public class GoogleOAuthAuthorizer {
	private static final JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
	private HttpTransport httpTransport;
	private final String clientSecretsResource;
	private final String scope;
	/**
	 * Replaced on every authorize2 call and read by runInstalledAppFlow, so the flow uses the
	 * directory of the latest call.
	 */
	private FileDataStoreFactory dataStoreFactory;

	public GoogleOAuthAuthorizer(HttpTransport httpTransport, String clientSecretsResource, String scope) {
		this.httpTransport = httpTransport;
		this.clientSecretsResource = clientSecretsResource;
		this.scope = scope;
	}

	@SneakyThrows
	public Credential authorize2(File dataStoreDir, Consumer<String> authUrlCallback) {
		this.dataStoreFactory = new FileDataStoreFactory(dataStoreDir);

		return runInstalledAppFlow(authUrlCallback);
	}

	private Credential runInstalledAppFlow(Consumer<String> authUrlCallback) throws Exception {
		// load client secrets
		GoogleClientSecrets clientSecrets = GoogleClientSecrets.load(jsonFactory,
			new InputStreamReader(GoogleOAuthAuthorizer.class.getResourceAsStream(clientSecretsResource)));
		// Rejects secrets whose client ID or secret still starts with placeholder text, before any
		// network use.
		if ((clientSecrets.getDetails().getClientId().startsWith("Enter"))
				|| (clientSecrets.getDetails().getClientSecret().startsWith("Enter "))) {
			throw new IOException(
				"Client ID and Secret wrong or missing in: " + clientSecretsResource);
		}

		// set up authorization code flow
		final GoogleAuthorizationCodeFlow flow = new GoogleAuthorizationCodeFlow.Builder(
			httpTransport, jsonFactory, clientSecrets,
			Collections.singleton(scope)).setDataStoreFactory(dataStoreFactory)
			.setAuthorizationServerEncodedUrl(System.getProperty("google.accounts.host", "https://accounts.google.com") + "/o/oauth2/auth")
			.setTokenServerUrl(new GenericUrl(System.getProperty("google.oauth2.host", "https://oauth2.googleapis.com") + "/token"))
			.build();

		// authorize
		return new AuthorizationCodeInstalledApp(flow, new LocalServerReceiver(), in -> {
			// The callback gets the URL before the browser is opened, so the caller already has it
			// whatever the opener does.
			authUrlCallback.accept(in);
			BrowserOpener.open(in);
		}).authorize("user");

	}
}
