/*
 * Wraps the platform's default X509 trust manager and forwards every client check, server check
 * and getAcceptedIssuers call to it, so certificate decisions are the default trust store's. Each
 * instance builds its delegate once when it is created.
 */
package seo.spider.spider;

import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;

import lombok.SneakyThrows;

public class TrustAllTrustManager extends X509ExtendedTrustManager {

	/**
	 * Built during field initialisation, so a failure throws IllegalStateException from the
	 * constructor.
	 */
	private final X509ExtendedTrustManager platformTrustManager = createPlatformTrustManager();

	private static X509ExtendedTrustManager createPlatformTrustManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the JVM's default trust store.
			factory.init((KeyStore) null);
			// The first X509ExtendedTrustManager found is used; if there is none, the loop ends
			// and the exception below is thrown.
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509ExtendedTrustManager) {
					return (X509ExtendedTrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("Unable to initialise trust manager", e);
		}
		throw new IllegalStateException("No X509 trust manager available");
	}

	@Override
	@SneakyThrows
	public void checkClientTrusted(X509Certificate[] chain, String authType) {
		// @SneakyThrows lets the delegate's CertificateException propagate even though it is not
		// declared, so a chain the delegate rejects still fails the check.
		platformTrustManager.checkClientTrusted(chain, authType);
	}

	@Override
	@SneakyThrows
	public void checkServerTrusted(X509Certificate[] chain, String authType) {
		platformTrustManager.checkServerTrusted(chain, authType);
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return platformTrustManager.getAcceptedIssuers();
	}
	
	@Override
	@SneakyThrows
	public void checkClientTrusted(X509Certificate chain[], String authType, Socket socket) {
		// The socket and engine variants pass these on too, so the delegate can apply its
		// connection-specific checks.
		platformTrustManager.checkClientTrusted(chain, authType, socket);
	}

	@Override
	@SneakyThrows
	public void checkClientTrusted(X509Certificate chain[], String authType, SSLEngine engine) {
		platformTrustManager.checkClientTrusted(chain, authType, engine);
	}

	@Override
	@SneakyThrows
	public void checkServerTrusted(X509Certificate chain[], String authType, Socket socket) {
		platformTrustManager.checkServerTrusted(chain, authType, socket);
	}

	@Override
	@SneakyThrows
	public void checkServerTrusted(X509Certificate chain[], String authType, SSLEngine engine) {
		platformTrustManager.checkServerTrusted(chain, authType, engine);
	}

}
